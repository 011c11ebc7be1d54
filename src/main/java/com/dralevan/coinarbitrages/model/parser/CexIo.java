/*
 * Reads the exchange's pair list and ticker answer into CurrencyPair and Ticker values. Pairs are
 * stored without a pair id, so getTickerUrl builds each ticker URL from the base and counter
 * codes. A ticker answer is one flat object whose seven fields are all read, with requestType
 * unused.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CexIo extends ExchangeParser {
    public CexIo(Exchange exchange) {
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
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // "symbol1" is the base and "symbol2" the counter; the URL needs no pair id.
        JSONArray pairs = jsonObject.getJSONObject("data").getJSONArray("pairs");
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            // Every entry is kept, with no status check; getPairId gives null for these pairs,
            // which is why the URL uses the codes.
            response.add(new CurrencyPair(pair.getString("symbol1"), pair.getString("symbol2"), null));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // Unlike the pairs answer, the ticker keys sit at the top level with no "data" wrapper.
        ticker.bid = jsonObject.getDouble("bid");
        ticker.ask = jsonObject.getDouble("ask");
        ticker.volume = jsonObject.getDouble("volume");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        ticker.last = jsonObject.getDouble("last");
        ticker.timestamp = jsonObject.getLong("timestamp");
    }
}
