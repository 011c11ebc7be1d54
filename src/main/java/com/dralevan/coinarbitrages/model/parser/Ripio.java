/*
 * Reads bid and ask from the rates object of one fixed prices URL. The URL takes no pair, so every
 * pair requested gets the same response and the same two rates.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class Ripio extends ExchangeParser {

    public Ripio(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return exchange.getPricesUrl();
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        jo = jo.getJSONObject("rates");
        tableTicker.bid = jo.getDouble("ARS_SELL");
        tableTicker.ask = jo.getDouble("ARS_BUY");
        // Last mirrors the ask, so it has to be assigned after ask.
        tableTicker.last = tableTicker.ask;
    }
}
