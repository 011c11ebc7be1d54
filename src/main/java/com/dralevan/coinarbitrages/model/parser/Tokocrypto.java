/*
 * Uses two endpoints chosen by requestCode. Code 0 reads a trade list for last price, volume and
 * time. Any other code reads an order book for the best bid and ask. Both URL templates sit in one
 * JSON array indexed by requestCode, and getTickerUrl strips the type suffix added to each pair id
 * at listing.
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

public class Tokocrypto extends ExchangeParser {

    private static final String logTag = Tokocrypto.class.getSimpleName();

    public Tokocrypto(Exchange exchangeTable) {
        super(exchangeTable);
        aliases.put("YOYO", "YOYOW");
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        try {
            JSONArray prices = new JSONArray(exchange.getPricesUrl());
            if (requestCode == 0) {
                // For example, id BTC_USDT_1 is cut at its last underscore to BTC_USDT. For code 0
                // only, the remaining underscores are also removed, giving BTCUSDT.
                return String.format(prices.getString(requestCode),
                    tableCurrencyPair.getPairId()
                        .substring(0, tableCurrencyPair.getPairId().lastIndexOf('_'))
                        .replace("_", "")
                );
            } else {
                return String.format(prices.getString(requestCode),
                    tableCurrencyPair.getPairId()
                        .substring(0, tableCurrencyPair.getPairId().lastIndexOf('_'))
                );
            }
        } catch (Exception ex) {
            // A bad templates string, a requestCode past the end of the array or an id with no
            // underscore all end up here, and null is returned instead of a URL.
            Log.e(logTag, "Error while reading prices url.", ex);
            return null;
        }
    }

    @Override
    protected void parsePairsJson(int requestCode, String json, List<CurrencyPair> currencyPairs)
        throws Exception {
        JSONObject object = new JSONObject(json);
        JSONArray pairs = object.getJSONObject("data")
                    .getJSONArray("list");

        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            currencyPairs.add(new CurrencyPair(
                    pair.getString("baseAsset"),
                    pair.getString("quoteAsset"),
                    pair.getString("symbol") + '_' + pair.getString("type")
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        if (requestCode == 0) {
            // Only the element at index 4 is read, so a list with fewer than five entries throws.
            jo = jo.getJSONArray("ticker")
                    .getJSONObject(4);

            tableTicker.volume = jo.getDouble("quoteQty");
            tableTicker.timestamp = jo.getLong("time");
            tableTicker.last = jo.getDouble("price");
        } else {
            jo = jo.getJSONObject("data");
            // The first entry on each side is taken and its first value used, so an empty side
            // throws.
            tableTicker.bid = jo.getJSONArray("bids").getJSONArray(0).getDouble(0);
            tableTicker.ask = jo.getJSONArray("asks").getJSONArray(0).getDouble(0);
        }
    }

}
