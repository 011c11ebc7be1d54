/*
 * Picks one of two prices URL templates by base currency. It then reads bid, ask, volume, high,
 * low and last from the ticker object of the response.
 */
package com.dralevan.coinarbitrages.model.parser;

import android.util.Log;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONArray;
import org.json.JSONObject;

public class SevenNineSix extends ExchangeParser {

    private static final String logTag = SevenNineSix.class.getName();

    public SevenNineSix(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        try {
            // The prices URL field holds a JSON array of templates. Index 0 is used when the base
            // currency's name is BTC, index 1 otherwise.
            JSONArray urlTemplates = new JSONArray(exchange.getPricesUrl());
            String urlTemplate = urlTemplates.getString(tableCurrencyPair.getBaseCurrency()
                .getName().equals("BTC") ? 0 : 1);
            // The template is returned as stored, with no pair substituted into it.
            return urlTemplate;
        } catch (Exception ex) {
            // An unparsable templates string, a missing array index or a null base currency all
            // end up here. The error is logged and null is returned instead of a URL.
            Log.e(logTag, "Error while reading prices url: " + tableCurrencyPair, ex);
            return null;
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        jo = jo.getJSONObject("ticker");
        // Every field is required: getDouble throws if any one is missing or not numeric.
        tableTicker.bid = jo.getDouble("buy");
        tableTicker.ask = jo.getDouble("sell");
        tableTicker.volume = jo.getDouble("vol");
        tableTicker.high = jo.getDouble("high");
        tableTicker.low = jo.getDouble("low");
        tableTicker.last = jo.getDouble("last");
    }

}
