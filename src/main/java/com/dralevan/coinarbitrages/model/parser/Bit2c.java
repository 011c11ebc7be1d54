/*
 * Fills base and counter currency into one prices URL template for every request type, and copies
 * four numeric fields from a flat ticker object.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class Bit2c extends ExchangeParser {
    public Bit2c(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // requestType is ignored; the template's first placeholder gets the base currency and the
        // second gets the counter.
        return String.format(exchange.getPricesUrl(),
                currencyPairTable.getBaseCurrency(),
                currencyPairTable.getCounterCurrency());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable,
                                     CurrencyPair currencyPairTable) throws Exception {
        // Each key must be present and numeric, otherwise getDouble throws out of this method.
        tickerTable.bid = quoteObj.getDouble("h");
        tickerTable.ask = quoteObj.getDouble("l");
        tickerTable.volume = quoteObj.getDouble("a");
        tickerTable.last = quoteObj.getDouble("ll");
    }
}
