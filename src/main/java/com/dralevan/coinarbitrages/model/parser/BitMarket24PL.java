/*
 * Formats a prices URL from base and counter currency and copies ticker fields while tolerating
 * null values for all of them except the last price.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class BitMarket24PL extends ExchangeParser {
    public BitMarket24PL(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // requestType is ignored, and a single template serves every pair.
        return String.format(exchange.getPricesUrl(), currencyPairTable.getBaseCurrency(), currencyPairTable.getCounterCurrency());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        // any field except "last" may be null
        if (!quoteObj.isNull("bid")) tickerTable.bid = quoteObj.getDouble("bid");
        // isNull is also true for an absent key, so a missing field is skipped as well and keeps
        // the value the Ticker already held.
        if (!quoteObj.isNull("ask")) tickerTable.ask = quoteObj.getDouble("ask");
        if (!quoteObj.isNull("volume")) tickerTable.volume = quoteObj.getDouble("volume");
        if (!quoteObj.isNull("high")) tickerTable.high = quoteObj.getDouble("high");
        if (!quoteObj.isNull("low")) tickerTable.low = quoteObj.getDouble("low");
        // "last" is read without a check, so a null or absent last price throws and fails this
        // ticker.
        tickerTable.last = quoteObj.getDouble("last");
    }
}
