/*
 * Builds each ticker URL by formatting the base and counter currencies into the prices template.
 * It then copies bid, ask, volume, high, low and last from the top level of the response.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class SurBitCoin extends ExchangeParser {

    public SurBitCoin(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return String.format(exchange.getPricesUrl(), tableCurrencyPair.getBaseCurrency(),
            tableCurrencyPair.getCounterCurrency());
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        // Each getDouble throws on a missing key, so a partial response stops partway, with the
        // earlier fields already set.
        tableTicker.bid = jo.getDouble("buy");
        tableTicker.ask = jo.getDouble("sell");
        tableTicker.volume = jo.getDouble("vol");
        tableTicker.high = jo.getDouble("high");
        tableTicker.low = jo.getDouble("low");
        tableTicker.last = jo.getDouble("last");
    }
}
