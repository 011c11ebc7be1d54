/*
 * Lists pairs from the data array. Tickers come from one response shared by all pairs, since the
 * prices URL takes no pair. parseTickerObject scans that array for the entry whose id equals the
 * pair id stored when the pairs were listed.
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

public class Simex extends ExchangeParser {

    private static final String logTag = Simex.class.getName();

    public Simex(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return exchange.getPricesUrl();
    }

    @Override
    protected void parsePairsObject(int requestCode, JSONObject jo, List<CurrencyPair> currencyPairs)
        throws Exception {
        JSONArray pairs = jo.getJSONArray("data");
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            // Names are upper-cased with Locale.ENGLISH so the result does not depend on the
            // device locale, as it would for the letter i under a Turkish locale. The id is kept
            // unchanged so tickers can be matched against it.
            currencyPairs.add(new CurrencyPair(
               pair.getJSONObject("base").getString("name").toUpperCase(Locale.ENGLISH),
               pair.getJSONObject("quote").getString("name").toUpperCase(Locale.ENGLISH),
               pair.getString("id")
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        JSONArray pricesList = jo.getJSONArray("data");
        for (int i = 0; i < pricesList.length(); i++) {
            JSONObject pricesList1 = pricesList.getJSONObject(i);
            String id = pricesList1.getString("id");

            // Entries for other pairs are skipped. If no entry matches, the ticker is left as it
            // was.
            if (!id.equals(tableCurrencyPair.getPairId())) continue;

            // A null or absent field becomes 0 instead of throwing, so an incomplete entry still
            // yields a ticker.
            tableTicker.high = pricesList1.isNull("high_price") ? 0 : pricesList1.getDouble("high_price");
            tableTicker.low = pricesList1.isNull("low_price") ? 0 : pricesList1.getDouble("low_price");

            tableTicker.bid = pricesList1.isNull("buy_price") ? 0 : pricesList1.getDouble("buy_price");
            tableTicker.ask = pricesList1.isNull("sell_price") ? 0 : pricesList1.getDouble("sell_price");

            tableTicker.last = pricesList1.isNull("last_price") ? 0 : pricesList1.getDouble("last_price");
            tableTicker.volume = pricesList1.isNull("base_volume") ? 0 : pricesList1.getDouble("base_volume");
            // Stops at the first match, so any later entry with the same id is ignored.
            break;
        }
    }
}
