/*
 * Reads the exchange's market list and ticker answers into CurrencyPair and Ticker values. The
 * prices URL setting holds a JSON array of URL templates, and the request type picks the template.
 * In parseTickerObject the same type picks the fields: type 0 fills bid, ask and last, and a
 * non-zero type fills volume, high and low. A full Ticker therefore needs both answers parsed into
 * it. Pairs keep the market symbol as pair id for getTickerUrl to insert.
 */
package com.dralevan.coinarbitrages.model.parser;

import android.util.Log;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bittrex extends ExchangeParser {
    private final static String LOG_TAG = Bittrex.class.getSimpleName();

    public Bittrex(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        // The prices URL setting is a JSON array: entry 0 gives the prices, entry 1 the 24-hour
        // summary. Both take the pair id. A failure is logged and gives null.
        try {
            JSONArray priceUrlsArray = new JSONArray(exchange.getPricesUrl());
            // For example, type 1 with pair id "BTC-USD" formats the second template with
            // "BTC-USD"; an index past the array's end throws and ends in the catch.
            return String.format(priceUrlsArray.getString(requestType), currencyPair.getPairId());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while reading prices url.", e);
            return null;
        }
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Only ONLINE markets are kept; "symbol" (e.g. "BTC-USD") is the pair id.
        JSONArray markets = jsonObject.getJSONArray("pairs");
        for (int i = 0; i < markets.length(); i++) {
            JSONObject market = markets.getJSONObject(i);
            // The match is case-sensitive, so a status of "online" or any other value skips the
            // market.
            if (!"ONLINE".equals(market.getString("status"))) continue;
            response.add(new CurrencyPair(market.getString("baseCurrencySymbol"),
                    market.getString("quoteCurrencySymbol"), market.getString("symbol")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        if (requestType == 0) {
            ticker.bid = jsonObject.getDouble("bidRate");
            ticker.ask = jsonObject.getDouble("askRate");
            ticker.last = jsonObject.getDouble("lastTradeRate");
        } else {
            ticker.volume = jsonObject.getDouble("volume");
            ticker.high = jsonObject.getDouble("high");
            ticker.low = jsonObject.getDouble("low");
        }
    }
}
