/*
 * Parses Graviex data: the pair list is a JSON array of market objects with a "name" and an "id",
 * and each ticker response wraps its values in a "ticker" object. The URL template is filled with
 * the pair id taken from "id". Bid and ask come from "buy" and "sell".
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Graviex extends ExchangeParser {
    public Graviex(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsJson(int requestType, String jsonString, List<CurrencyPair> response) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String name = jsonObject.getString("name");
            // The display name is split at its first '/', e.g. "ETH/BTC" gives base "ETH" and
            // counter "BTC", while the separate "id" field becomes the pair id used in ticker
            // URLs. A name without '/' makes substring(0, -1) throw.
            response.add(new CurrencyPair(name.substring(0, name.indexOf('/')), name.substring(name.indexOf('/') + 1),
                    jsonObject.getString("id")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker,
                                     CurrencyPair currencyPair) throws Exception {
        jsonObject = jsonObject.getJSONObject("ticker");
        ticker.bid = jsonObject.getDouble("buy");
        ticker.ask = jsonObject.getDouble("sell");
        ticker.volume = jsonObject.getDouble("vol");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        ticker.last = jsonObject.getDouble("last");
    }
}
