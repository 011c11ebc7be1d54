/*
 * Parses Hotbit data from one shared URL. The pair list comes from the "result" array, with
 * "stock" as base, "money" as counter and "name" as pair id. Each ticker is found by scanning the
 * "ticker" array of the full response for the matching symbol.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hotbit extends ExchangeParser {
    public Hotbit(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        // All pairs use the same URL, so the response carries every market and the parser picks
        // out one.
        return exchange.getPricesUrl();
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        JSONArray jsonArray = jsonObject.getJSONArray("result");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject symbol = jsonArray.getJSONObject(i);
            response.add(new CurrencyPair(symbol.getString("stock"), symbol.getString("money"), symbol.getString("name")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // This is a linear search that stops at the first matching symbol. If no entry matches,
        // the loop ends without touching the ticker, so it keeps whatever values it had.
        JSONArray jsonArray = jsonObject.getJSONArray("ticker");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject marketObject = jsonArray.getJSONObject(i);
            String pair = marketObject.getString("symbol");

            // The wanted symbol is the base and counter currencies joined by "_"; the comparison
            // is case-sensitive.
            if (!pair.equals(currencyPair.getBaseCurrency() + "_" + currencyPair.getCounterCurrency())) {
                continue;
            } else {
                ticker.volume = marketObject.getDouble("vol");
                ticker.last = marketObject.getDouble("last");
                ticker.bid = marketObject.getDouble("buy");
                ticker.ask = marketObject.getDouble("sell");
                ticker.high = marketObject.getDouble("high");
                ticker.low = marketObject.getDouble("low");
                break;
            }
        }
    }
}
