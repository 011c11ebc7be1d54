/*
 * Reads the exchange's symbol list and ticker answer into CurrencyPair and Ticker values. Pairs
 * keep the symbol "name" as pair id, and getTickerUrl inserts it into the single prices URL
 * template. One ticker answer fills all seven Ticker fields, timestamp included, whatever the
 * request type.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BtcTurk extends ExchangeParser {
    public BtcTurk(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // "numerator" is the base and "denominator" the counter; "name" (e.g. "BTCTRY") is the
        // pair id. Only TRADING symbols are kept.
        JSONArray symbols = jsonObject.getJSONObject("data").getJSONArray("symbols");
        for (int i = 0; i < symbols.length(); i++) {
            JSONObject symbol = symbols.getJSONObject(i);
            // The match is exact and case-sensitive; any other status drops the symbol.
            if (!"TRADING".equals(symbol.getString("status"))) continue;
            response.add(new CurrencyPair(symbol.getString("numerator"), symbol.getString("denominator"),
                    symbol.getString("name")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // The ticker of the asked pair is the only element of "data".
        jsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
        // Fields are set one by one, so a missing key throws out of the method after the earlier
        // fields were already written; org.json's getDouble also accepts numbers sent as strings.
        ticker.bid = jsonObject.getDouble("bid");
        ticker.ask = jsonObject.getDouble("ask");
        ticker.volume = jsonObject.getDouble("volume");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        ticker.last = jsonObject.getDouble("last");
        ticker.timestamp = jsonObject.getLong("timestamp");
    }
}
