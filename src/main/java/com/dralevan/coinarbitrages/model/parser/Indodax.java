/*
 * Reads an Indodax ticker for one pair from the "ticker" object of the response. The URL template
 * is filled with the pair id, and the request type is not used. Volume is keyed by the base name,
 * so pairs with different bases read different volume fields.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class Indodax extends ExchangeParser {
    public Indodax(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // Values are read from the nested "ticker" object. Volume comes from "vol_" and the base
        // name, e.g. "vol_btc".
        JSONObject marketJsonObject = jsonObject.getJSONObject("ticker");
        ticker.bid = marketJsonObject.getDouble("buy");
        ticker.ask = marketJsonObject.getDouble("sell");
        ticker.volume = marketJsonObject.getDouble("vol_" + currencyPair.getBaseName());
        ticker.high = marketJsonObject.getDouble("high");
        ticker.low = marketJsonObject.getDouble("low");
        ticker.last = marketJsonObject.getDouble("last");
    }
}
