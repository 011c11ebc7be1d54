/*
 * Builds pairs from a flat list of underscore-joined names. For the ticker it reads only one rate,
 * as the last price, and leaves bid, ask and volume untouched.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShapeShift extends ExchangeParser {

    public ShapeShift(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return String.format(exchange.getPricesUrl(), tableCurrencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestCode, JSONObject jo, List<CurrencyPair> currencyPairs)
        throws Exception {
        JSONArray pairs = jo.getJSONArray("pairs");
        for (int i = 0; i < pairs.length(); i++) {
            String pair = pairs.getString(i);
            // Splits at the first underscore: btc_ltc gives base btc and counter btc's partner
            // ltc, and btc_ltc is kept as the pair id for the ticker URL. A name with no
            // underscore makes substring(0, -1) throw.
            currencyPairs.add(new CurrencyPair(
                    pair.substring(0, pair.indexOf('_')),
                    pair.substring(pair.indexOf('_') + 1),
                    pair
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        tableTicker.last = jo.getDouble("rate");
    }
}
