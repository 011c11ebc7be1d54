/*
 * Parses GDAX data: the pair list is a JSON array of product objects, and each ticker is a flat
 * object for one product. The URL template takes the base and then the counter currency. The
 * ticker provides bid, ask, volume and a last price, while high and low are left unset.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gdax extends ExchangeParser {
    public Gdax(Exchange exchange) {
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
        // Each product object supplies its base and quote codes plus an "id", which becomes the
        // pair id. getString throws if any of the three keys is missing, which aborts the whole
        // list.
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            response.add(new CurrencyPair(
                    jsonObject.getString("base_currency"),
                    jsonObject.getString("quote_currency"),
                    jsonObject.getString("id")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker,
                                     CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("bid");
        ticker.ask = jsonObject.getDouble("ask");
        ticker.volume = jsonObject.getDouble("volume");
        // The last trade price is read from the "price" field.
        ticker.last = jsonObject.getDouble("price");
    }
}
