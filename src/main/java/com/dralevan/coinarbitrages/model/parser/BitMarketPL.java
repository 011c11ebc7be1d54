/*
 * Handles two kinds of pair, ordinary markets and swap pairs whose counter currency is "SWAP". The
 * prices setting is a JSON array whose index 0 is the market ticker template and index 1 the swap
 * template. isSwapPair drives both the URL choice and the response parsing, so the two must agree
 * for a given pair.
 */
package com.dralevan.coinarbitrages.model.parser;

import android.util.Log;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONArray;
import org.json.JSONObject;

public class BitMarketPL extends ExchangeParser {
    static private final String LOG_TAG = BitMarketPL.class.getName();
    /**
     * Counter-currency marker that sets swap pairs apart from ordinary markets.
     */
    static private final String SWAP_TYPE = "SWAP";

    public BitMarketPL(Exchange exchange) {
        super(exchange);
    }

    private boolean isSwapPair(CurrencyPair currencyPair) {
        return currencyPair.getCounterCurrency().equals(SWAP_TYPE);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        try {
            JSONArray pairsArr = new JSONArray(exchange.getPricesUrl());
            // Swap pairs use template 1 and others template 0; both get base then counter as
            // arguments.
            return String.format(pairsArr.getString(isSwapPair(currencyPairTable) ? 1 : 0),
                    currencyPairTable.getBaseCurrency(), currencyPairTable.getCounterCurrency());
        } catch (Exception e) {
            // A malformed array or a missing index logs the pair and returns null.
            Log.e(LOG_TAG, "Error while reading pairs url: " + currencyPairTable, e);
            return null;
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        if (isSwapPair(currencyPairTable)) {
            // A swap response is read only for "cutoff", stored as the last price; the other
            // Ticker fields are left as they were.
            tickerTable.last = quoteObj.getDouble("cutoff");
        } else {
            // Ordinary markets need all six keys present and numeric, or getDouble throws.
            tickerTable.bid = quoteObj.getDouble("bid");
            tickerTable.ask = quoteObj.getDouble("ask");
            tickerTable.volume = quoteObj.getDouble("volume");
            tickerTable.high = quoteObj.getDouble("high");
            tickerTable.low = quoteObj.getDouble("low");
            tickerTable.last = quoteObj.getDouble("last");
        }
    }
}
