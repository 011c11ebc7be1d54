/*
 * Parses HitBTC data: the pair list is the "symbols" array of a response object, and each ticker
 * is a flat object for one symbol. The symbol string becomes the pair id, and it is also what
 * fills the ticker URL template. Ticker fields map by their plain names.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HitBtc extends ExchangeParser {
    public HitBtc(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        JSONArray jsonArray = jsonObject.getJSONArray("symbols");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject symbol = jsonArray.getJSONObject(i);
            // HitBTC calls the base currency "commodity" and the counter currency "currency".
            // getString throws on a missing key, so one malformed entry aborts the whole list.
            String baseCurrency = symbol.getString("commodity");
            String counterCurrency = symbol.getString("currency");
            String pairId = symbol.getString("symbol");
            if (baseCurrency != null && counterCurrency != null && pairId != null) {
                response.add(new CurrencyPair(baseCurrency, counterCurrency, pairId));
            }
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("bid");
        ticker.ask = jsonObject.getDouble("ask");
        ticker.volume = jsonObject.getDouble("volume");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        ticker.last = jsonObject.getDouble("last");
    }
}
