/*
 * Chooses between two fixed ticker URLs by base currency and copies six numeric fields from a flat
 * ticker object. The prices setting is a JSON array of at least two URLs, and neither one is
 * formatted with pair data.
 */
package com.dralevan.coinarbitrages.model.parser;

import android.util.Log;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONArray;
import org.json.JSONObject;

public class BitKonan extends ExchangeParser {
    /**
     * Uses the fully qualified class name as log tag.
     */
    static private final String LOG_TAG = BitKonan.class.getName();

    public BitKonan(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        try {
            JSONArray priceUrlsArray = new JSONArray(exchange.getPricesUrl());
            // A base named "BTC" uses the first URL and any other base uses the second;
            // requestType plays no part.
            if (currencyPairTable.getBaseCurrency().getName().equals("BTC")) {
                return priceUrlsArray.getString(0);
            } else {
                return priceUrlsArray.getString(1);
            }
        } catch (Exception e) {
            // A malformed array or a missing index logs the pair and returns null.
            Log.e(LOG_TAG, "Error while reading prices url: " + currencyPairTable, e);
            return null;
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        // Each field must be present and numeric, otherwise getDouble throws out of this method.
        tickerTable.bid = quoteObj.getDouble("bid");
        tickerTable.ask = quoteObj.getDouble("ask");
        tickerTable.volume = quoteObj.getDouble("volume");
        tickerTable.high = quoteObj.getDouble("high");
        tickerTable.low = quoteObj.getDouble("low");
        tickerTable.last = quoteObj.getDouble("last");
    }
}
