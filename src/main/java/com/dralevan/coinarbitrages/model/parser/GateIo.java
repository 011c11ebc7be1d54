/*
 * Parses Gate.io data: the pair list is a top-level JSON array of symbol strings, and each ticker
 * is a flat object for one pair. The ticker URL template takes the pair's base and counter names
 * rather than the currency objects used by most other parsers. Pairs are stored with upper-case
 * codes but keep the exchange's original symbol as their id.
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

public class GateIo extends ExchangeParser {
    public GateIo(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(),
                currencyPair.getBaseName(),
                currencyPair.getCounterName());
    }

    @Override
    protected void parsePairsJson(int requestType, String jsonString, List<CurrencyPair> response) throws Exception {
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            String symbol = jsonArray.getString(i);
            if (symbol != null) {
                String[] parts = symbol.split("_");
                if (parts.length == 2) {
                    // Upper-casing with Locale.ENGLISH keeps the result independent of the device
                    // locale, for example Turkish dotless i. "eth_btc" becomes base "ETH" and
                    // counter "BTC" with id "eth_btc".
                    response.add(
                            new CurrencyPair(parts[0].toUpperCase(Locale.ENGLISH), parts[1].toUpperCase(Locale.ENGLISH), symbol)
                    );
                }
            }
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("highestBid");
        ticker.ask = jsonObject.getDouble("lowestAsk");
        // Volume is read from "quoteVolume"; high and low come from the 24-hour fields.
        ticker.volume = jsonObject.getDouble("quoteVolume");
        ticker.high = jsonObject.getDouble("high24hr");
        ticker.low = jsonObject.getDouble("low24hr");
        ticker.last = jsonObject.getDouble("last");
    }
}
