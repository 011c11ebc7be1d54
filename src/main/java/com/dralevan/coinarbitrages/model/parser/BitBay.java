/*
 * Formats one prices URL from base and counter currency, and maps a flat ticker object's fields to
 * the Ticker, using "max" and "min" for high and low.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class BitBay extends ExchangeParser {
    public BitBay(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // requestType is ignored, so every request uses the same single template.
        return String.format(exchange.getPricesUrl(), currencyPairTable.getBaseCurrency(), currencyPairTable.getCounterCurrency());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        // A missing or non-numeric key makes getDouble throw and ends parsing for this ticker.
        tickerTable.bid = quoteObj.getDouble("bid");
        tickerTable.ask = quoteObj.getDouble("ask");
        tickerTable.volume = quoteObj.getDouble("volume");
        tickerTable.high = quoteObj.getDouble("max");
        tickerTable.low = quoteObj.getDouble("min");
        tickerTable.last = quoteObj.getDouble("last");
    }
}
