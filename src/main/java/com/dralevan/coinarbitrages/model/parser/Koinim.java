/*
 * Builds ticker URLs from a pair's base and counter codes and reads the exchange's flat ticker
 * answer into a Ticker. It overrides only URL building and ticker parsing, with no
 * parsePairsObject, and the request type changes nothing.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

/**
 * Koinim lists no markets: its pairs come from the database.
 */
public class Koinim extends ExchangeParser {
    public Koinim(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        // The template takes the base currency first, then the counter currency.
        return String.format(exchange.getPricesUrl(),
                currencyPair.getBaseCurrency(),
                currencyPair.getCounterCurrency());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("bid");
        ticker.ask = jsonObject.getDouble("ask");
        ticker.volume = jsonObject.getDouble("volume");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        // No timestamp key is read, so ticker.timestamp keeps whatever value it already held.
        ticker.last = jsonObject.getDouble("last_order");
    }
}
