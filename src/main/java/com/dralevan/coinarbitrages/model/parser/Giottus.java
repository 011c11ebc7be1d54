/*
 * Parses Giottus data from one shared URL whose response holds a "prices" object of last prices
 * keyed by "BASE/COUNTER". It also holds a "market" object with top-of-book entries under the same
 * keys. Pairs are built from the keys of "prices", and each ticker reads its own entry from both
 * objects.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Giottus extends ExchangeParser {
    public Giottus(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return exchange.getPricesUrl();
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        jsonObject = jsonObject.getJSONObject("prices");
        JSONArray jsonArray = jsonObject.names();
        for (int i = 0; i < jsonArray.length(); i++) {
            String pair = jsonArray.getString(i);
            // The key is split at its first '/', and the whole key stays as the pair id so it can
            // index both "prices" and "market" later. A key without '/' makes substring(0, -1)
            // throw.
            response.add(new CurrencyPair(pair.substring(0, pair.indexOf('/')), pair.substring(pair.indexOf('/') + 1), pair));
        }
    }

    @Override
    protected String parseTickerFromJson(int requestType, JSONObject jsonObject, CurrencyPair currencyPair) throws Exception {
        // Returns the response's "message" string to the base class; getString throws if the key
        // is absent.
        return jsonObject.getString("message");
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        ticker.last = jsonObject.getJSONObject("prices").getDouble(currencyPair.getPairId());

        JSONObject marketObject = jsonObject.getJSONObject("market").getJSONObject(currencyPair.getPairId());

        // A missing top bid arrives as JSON null, which getString returns as the text "null". The
        // side is then skipped and ticker.bid keeps its earlier value.
        String buy = marketObject.getString("top_bid");
        if (!buy.equals("null")) {
            // Only the number before the first space is parsed, e.g. "0.05 BTC" gives 0.05. A
            // value with no space makes indexOf return -1 and substring throw.
            ticker.bid = Double.parseDouble(buy.substring(0, buy.indexOf(' ')));
        }

        // The same rules as the bid apply to the top ask: "null" is skipped, and parsing stops at
        // the first space.
        String sell = marketObject.getString("top_ask");
        if (!sell.equals("null")) {
            ticker.ask = Double.parseDouble(sell.substring(0, sell.indexOf(' ')));
        }
    }
}
