/*
 * Lists pairs from an array of single-key objects and fetches each ticker by putting the pair name
 * into the prices URL. It copies bid, ask, volume, high, low and the price field as last from the
 * response.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeOgre extends ExchangeParser {

    public TradeOgre(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return String.format(
                exchange.getPricesUrl(),
                tableCurrencyPair.getPairId()
        );
    }

    @Override
    protected void parsePairsJson(int requestCode, String json, List<CurrencyPair> currencyPairs)
        throws Exception {
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            // Only the first key of each object is read, as the pair name; its value is ignored.
            String name = item.names().getString(0);
            // The part after the dash becomes the base and the part before it the counter: BTC-XMR
            // gives base XMR, counter BTC and id BTC-XMR. A name with no dash takes the whole name
            // as base and then makes substring(0, -1) throw.
            currencyPairs.add(new CurrencyPair(
                    name.substring(name.indexOf('-') + 1),
                    name.substring(0, name.indexOf('-')),
                    name
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        tableTicker.bid = jo.getDouble("bid");
        tableTicker.ask = jo.getDouble("ask");
        tableTicker.volume = jo.getDouble("volume");
        tableTicker.high = jo.getDouble("high");
        tableTicker.low = jo.getDouble("low");
        tableTicker.last = jo.getDouble("price");
    }
}
