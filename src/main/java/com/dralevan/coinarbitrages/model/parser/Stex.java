/*
 * Lists active pairs from the data array and fetches each ticker by putting the pair id into the
 * prices URL. The data object of the ticker response fills every price field and the timestamp.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stex extends ExchangeParser {

    public Stex(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return String.format(exchange.getPricesUrl(), tableCurrencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestCode, JSONObject jo, List<CurrencyPair> currencyPairs)
        throws Exception {
        JSONArray pairs = jo.getJSONArray("data");
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            // Inactive pairs are dropped here, so they never get an id and are never requested. A
            // missing active flag makes getBoolean throw.
            if (!pair.getBoolean("active")) continue;
            currencyPairs.add(new CurrencyPair(
                    pair.getString("currency_code"),
                    pair.getString("market_code"),
                    pair.getString("id")
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        jo = jo.getJSONObject("data");

        // Every field is required. getDouble or getLong throws at the first absent key, and by
        // then the fields before it have already been overwritten.
        tableTicker.ask = jo.getDouble("ask");
        tableTicker.bid = jo.getDouble("bid");
        tableTicker.last = jo.getDouble("last");
        tableTicker.low = jo.getDouble("low");
        tableTicker.high = jo.getDouble("high");
        tableTicker.volume = jo.getDouble("volume");
        tableTicker.timestamp= jo.getLong("timestamp");
    }

}
