/*
 * Fills a ticker from one shared prices response that holds two maps keyed by pair: one is read
 * for the bid and the other for the ask. Last is copied from the ask.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class SatoshiTango extends ExchangeParser {

    public SatoshiTango(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return exchange.getPricesUrl();
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        // The key is the counter name followed by the base name with no separator; counter ARS and
        // base BTC give ARSBTC. If the pair is missing from either map, getDouble throws.
        String currencyPairId = tableCurrencyPair.getCounterName() + tableCurrencyPair.getBaseName();
        jo = jo.getJSONObject("data");
        JSONObject bid = jo.getJSONObject("compra");
        JSONObject ask = jo.getJSONObject("venta");
        tableTicker.bid = bid.getDouble(currencyPairId);
        tableTicker.ask = ask.getDouble(currencyPairId);
        tableTicker.last = tableTicker.ask;
    }
}
