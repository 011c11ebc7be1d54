/*
 * The pairs response is a bare JSON array, not an object, so this class overrides the raw-JSON
 * hook. Each ticker is fetched by formatting the base and counter currencies into the prices URL.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SouthXChange extends ExchangeParser {

    public SouthXChange(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return String.format(
            exchange.getPricesUrl(),
            tableCurrencyPair.getBaseCurrency(),
            tableCurrencyPair.getCounterCurrency()
        );
    }

    @Override
    protected void parsePairsJson(int requestCode, String json, List<CurrencyPair> currencyPairs)
        throws Exception {
        // Each row is a nested array whose first two strings are base and counter. Extra elements
        // are ignored. The pair gets a null id because the ticker URL is built from the
        // currencies, not the id.
        JSONArray pairs = new JSONArray(json);
        for (int i = 0; i < pairs.length(); i++) {
            JSONArray pairRow = pairs.getJSONArray(i);
            currencyPairs.add(new CurrencyPair(
                    pairRow.getString(0), //base
                    pairRow.getString(1), //counter
                    null
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        tableTicker.bid = jo.getDouble("Bid");
        tableTicker.ask = jo.getDouble("Ask");
        tableTicker.volume = jo.getDouble("Volume24Hr");
        tableTicker.last = jo.getDouble("Last");
    }
}
