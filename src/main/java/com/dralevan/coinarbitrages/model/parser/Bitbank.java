/*
 * Formats a prices URL from the pair's base and counter names and reads a ticker nested under
 * "data", including a long timestamp.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class Bitbank extends ExchangeParser {
    public Bitbank(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // Uses getBaseName and getCounterName, not the currency objects the other parsers pass to
        // the template.
        return String.format(exchange.getPricesUrl(),
                currencyPairTable.getBaseName(),
                currencyPairTable.getCounterName());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteJsonObject, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        // Unwraps the "data" object before reading fields; a missing wrapper throws.
        quoteJsonObject = quoteJsonObject.getJSONObject("data");
        tickerTable.high = quoteJsonObject.getDouble("high");
        tickerTable.low = quoteJsonObject.getDouble("low");
        // "buy" is stored as bid and "sell" as ask.
        tickerTable.bid = quoteJsonObject.getDouble("buy");
        tickerTable.ask = quoteJsonObject.getDouble("sell");
        tickerTable.last = quoteJsonObject.getDouble("last");
        tickerTable.volume = quoteJsonObject.getDouble("vol");
        // The timestamp is read as a long; a missing key throws like the price fields.
        tickerTable.timestamp = quoteJsonObject.getLong("timestamp");
    }
}
