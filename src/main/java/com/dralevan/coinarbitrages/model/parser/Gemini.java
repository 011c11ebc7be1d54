/*
 * Parses Gemini data: the pair list is a JSON array of six-letter symbol strings, and each ticker
 * holds bid, ask and last price plus a nested "volume" object. That nested object is keyed by
 * currency name and also carries the timestamp. The URL template takes the base and then the
 * counter currency.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gemini extends ExchangeParser {
    public Gemini(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(),
                currencyPair.getBaseCurrency(),
                currencyPair.getCounterCurrency());
    }

    @Override
    protected void parsePairsJson(int requestType, String jsonString, List<CurrencyPair> response) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            String symbol = jsonArray.getString(i);
            // The split is fixed-width: "btcusd" gives base "BTC" from letters 0 to 2 and counter
            // "USD" from letters 3 to 5, with id "btcusd". A symbol shorter than six characters
            // makes substring throw, and any letters past the sixth are dropped from the codes.
            response.add(
                    new CurrencyPair(symbol.substring(0, 3).toUpperCase(Locale.ENGLISH),
                            symbol.substring(3, 6).toUpperCase(Locale.ENGLISH),
                            symbol));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("bid");
        ticker.ask = jsonObject.getDouble("ask");
        ticker.last = jsonObject.getDouble("last");
        // The base currency's name selects the volume entry, so a response whose volume key
        // differs from that name makes getDouble throw.
        ticker.volume = jsonObject.getJSONObject("volume").getDouble(currencyPair.getBaseCurrency().getName());
        ticker.timestamp = jsonObject.getJSONObject("volume").getLong("timestamp");
    }
}
