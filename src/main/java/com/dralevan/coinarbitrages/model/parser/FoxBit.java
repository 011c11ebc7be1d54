/*
 * Reads a FoxBit ticker for one pair from a flat JSON object. The URL template gets the base and
 * then the counter currency, in that order. The bid comes from "buy" and the ask from "sell"; the
 * other fields map directly, and the request type is ignored.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class FoxBit extends ExchangeParser {
    public FoxBit(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(),
                currencyPair.getBaseCurrency(),
                currencyPair.getCounterCurrency());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker,
                                     CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("buy");
        ticker.ask = jsonObject.getDouble("sell");
        ticker.volume = jsonObject.getDouble("vol");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        ticker.last = jsonObject.getDouble("last");
    }
}
