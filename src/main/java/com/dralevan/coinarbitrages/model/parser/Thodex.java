/*
 * Lists pairs from the result array. Each ticker is fetched by putting the pair's keyname into the
 * prices URL, and the result object of that response fills the Ticker.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Thodex extends ExchangeParser {

    private static final String logTag = Thodex.class.getName();

    public Thodex(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return String.format(exchange.getPricesUrl(), tableCurrencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestCode, JSONObject jo, List<CurrencyPair> currencyPairs)
        throws Exception {
        JSONArray pairs = jo.getJSONArray("result");
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            // stock_keyname is taken as the base, money_keyname as the counter and keyname as the
            // pair id.
            currencyPairs.add(new CurrencyPair(
                pair.getString("stock_keyname"),
                pair.getString("money_keyname"),
                pair.getString("keyname")
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        jo = jo.getJSONObject("result");
        tableTicker.volume = jo.getDouble("volume");
        tableTicker.high = jo.getDouble("high");
        tableTicker.low = jo.getDouble("low");
        tableTicker.last = jo.getDouble("last");
        // Bid and ask come from the close and open fields. All six reads throw if their key is
        // missing.
        tableTicker.bid = jo.getDouble("close");
        tableTicker.ask = jo.getDouble("open");
    }
}
