/*
 * Reads the exchange's spot instrument list and ticker answer into CurrencyPair and Ticker values.
 * Each live instrument keeps "instId" as pair id, which getTickerUrl inserts into the single
 * prices URL template. The ticker record inside "data" fills all seven fields whatever the request
 * type.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkEx extends ExchangeParser {
    public OkEx(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Spot instruments under "data"; only "live" ones are kept. "instId" (e.g. "BTC-USDT") is
        // the pair id.
        JSONArray instruments = jsonObject.getJSONArray("data");
        for (int i = 0; i < instruments.length(); i++) {
            JSONObject instrument = instruments.getJSONObject(i);
            // Exact, case-sensitive match; any other state drops the instrument.
            if (!"live".equals(instrument.getString("state"))) continue;
            response.add(new CurrencyPair(instrument.getString("baseCcy"), instrument.getString("quoteCcy"),
                    instrument.getString("instId")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // The ticker is the first element of "data"; values come as strings.
        jsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
        // org.json's getDouble parses string values, so "30000.1" gives 30000.1; a string that is
        // not a number throws a JSONException.
        ticker.bid = jsonObject.getDouble("bidPx");
        ticker.ask = jsonObject.getDouble("askPx");
        ticker.volume = jsonObject.getDouble("vol24h");
        ticker.high = jsonObject.getDouble("high24h");
        ticker.low = jsonObject.getDouble("low24h");
        ticker.last = jsonObject.getDouble("last");
        // getLong parses the string "ts" the same way.
        ticker.timestamp = jsonObject.getLong("ts");
    }
}
