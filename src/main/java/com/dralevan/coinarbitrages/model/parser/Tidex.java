/*
 * Lists visible pairs from the pairs object and maps two custom codes onto USD and EUR. Each
 * ticker is fetched with the exchange's own pair name in the URL. The ticker response is keyed by
 * that same name, so parsing relies on the pair id saved when the pairs were listed.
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

public class Tidex extends ExchangeParser {

    public Tidex(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        String pairId = tableCurrencyPair.getPairId();
        // A pair with no id gets one built as base_counter: base ETH and counter BTC give ETH_BTC.
        if (tableCurrencyPair.getPairId() == null) {
            pairId = String.format(
                    "%1$s_%2$s",
                    tableCurrencyPair.getBaseName(),
                    tableCurrencyPair.getCounterName()
            );
        }

        return String.format(exchange.getPricesUrl(), pairId);
    }

    @Override
    protected void parsePairsObject(int requestCode, JSONObject jo, List<CurrencyPair> currencyPairs)
        throws Exception {
        jo = jo.getJSONObject("pairs");
        JSONArray jsonNames = jo.names();
        for (int i = 0; i < jsonNames.length(); i++) {
            String name = jsonNames.getString(i);
            if (name == null) continue;

            JSONObject pair = jo.getJSONObject(name);
            // A hidden flag of 1 skips the pair, and getInt throws if the flag is missing.
            if (pair.getInt("hidden") == 1) continue;

            String[] pairs = name.split("_");
            // Only names with exactly one underscore are kept: eth_btc passes, while eth and a_b_c
            // are skipped.
            if (pairs.length != 2) continue;

            String baseCurrency = pairs[0].toUpperCase(Locale.ENGLISH);
            String counterCurrency = pairs[1].toUpperCase(Locale.ENGLISH);

            // Tidex uses their own, custom codes in order to represent USD and EUR
            if (counterCurrency.equals("WUSD")) counterCurrency = "USD";
            if (counterCurrency.equals("WEUR")) counterCurrency = "EUR";
            if (baseCurrency.equals("WUSD")) baseCurrency = "USD";
            if (baseCurrency.equals("WEUR")) baseCurrency = "EUR";

            // The raw name, not the mapped codes, is kept as the pair id, because the ticker URL
            // and the ticker response both use it.
            currencyPairs.add(new CurrencyPair(baseCurrency, counterCurrency, name) );
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        // The response object is keyed by pair id, so the stored id has to match the key exactly,
        // or getJSONObject throws.
        jo = jo.getJSONObject(tableCurrencyPair.getPairId());
        tableTicker.bid = jo.getDouble("buy");
        tableTicker.ask = jo.getDouble("sell");
        tableTicker.volume = jo.getDouble("vol");
        tableTicker.high = jo.getDouble("high");
        tableTicker.low = jo.getDouble("low");
        tableTicker.last = jo.getDouble("last");
        tableTicker.timestamp = jo.getLong("updated");
    }
}
