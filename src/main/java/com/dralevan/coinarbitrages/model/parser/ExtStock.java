/*
 * Parses ExtStock responses, where the configured prices URL is itself a JSON array of URL
 * templates, one per request type. Request type 0 loads per-market statistics (last, volume, high,
 * low) for all pairs at once. Any other type loads one pair's order book, from which only the best
 * bid and ask are taken. getTickerUrl and parseTickerObject must therefore agree on which index
 * means which request.
 */
package com.dralevan.coinarbitrages.model.parser;

import android.util.Log;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtStock extends ExchangeParser {
    private static final String LOG_TAG = ExtStock.class.getSimpleName();

    public ExtStock(Exchange exchange) {
        super(exchange);
    }

    /**
     * Returns null when the stored URL text is not a JSON array, the index is out of range or
     * formatting fails; the error is logged, not thrown.
     */
    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        try {
            JSONArray jsonArray = new JSONArray(exchange.getPricesUrl());
            //[0]を取得
            if (requestType == 0) {
                return jsonArray.getString(requestType);
            }

            // Non-zero request types fill the template's placeholder with the pair id, so the
            // template at index 1 must contain exactly the placeholder the pair id should go into.
            String pricesUrl = String.format(jsonArray.getString(requestType), currencyPair.getPairId());
            return pricesUrl;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while reading prices url.", e);
        }
        return null;
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Pairs come from the keys of the "data" object, split at the first "_": "ETH_BTC" gives
        // base "ETH" and counter "BTC". A key with no "_" makes indexOf return -1, and
        // substring(0, -1) throws.
        jsonObject = jsonObject.getJSONObject("data");
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            response.add(new CurrencyPair(key.substring(0, key.indexOf("_")),
                    key.substring(key.indexOf("_") + 1), key));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker,
                                     CurrencyPair currencyPair) throws Exception {
        //[0]を取得
        if (requestType == 0) {
            jsonObject = jsonObject.getJSONObject("data");
            jsonObject = jsonObject.getJSONObject(currencyPair.getPairId());
            ticker.last = jsonObject.getDouble("last_price");
            ticker.volume = jsonObject.getDouble("base_volume");
            ticker.high = jsonObject.getDouble("high");
            ticker.low = jsonObject.getDouble("low");
        } else {
            // Each side is an array of [price, amount] rows. Element [0][0] is the price of the
            // first row, read as the best price; an empty book makes getJSONArray(0) throw.
            jsonObject = jsonObject.getJSONObject("data");
            ticker.bid = jsonObject.getJSONArray("bids").getJSONArray(0).getDouble(0);
            ticker.ask = jsonObject.getJSONArray("asks").getJSONArray(0).getDouble(0);
        }
    }
}
