/*
 * Parses market data from Exmo, whose one prices URL returns every market in a single JSON object
 * keyed by pair symbol. The same object serves as the pair list, built from its keys, and as the
 * ticker source, where one market's entry is picked out by key.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exmo extends ExchangeParser {
    public Exmo(Exchange exchange) {
        super(exchange);
    }

    /**
     * Every pair shares the same URL, so the pair and request type are ignored.
     */
    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return exchange.getPricesUrl();
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Only the key names are used here. A key such as "BTC_USD" yields base "BTC", counter
        // "USD" and pair id "BTC_USD". Keys with no underscore or with more than one split into
        // other than two parts and are skipped.
        JSONArray jsonArray = jsonObject.names();
        for (int i = 0; i < jsonArray.length(); i++) {
            String symbol = jsonArray.getString(i);
            if (symbol != null) {
                String[] parts = symbol.split("_");
                if (parts.length == 2) {
                    response.add(new CurrencyPair(parts[0], parts[1], symbol));
                }
            }
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // The lookup key joins the base and counter currencies with "_" and must match a key in
        // the response; getJSONObject throws if it does not.
        JSONObject marketJsonObject = jsonObject.getJSONObject(currencyPair.getBaseCurrency() + "_" + currencyPair.getCounterCurrency());
        ticker.bid = marketJsonObject.getDouble("buy_price");
        ticker.ask = marketJsonObject.getDouble("sell_price");
        ticker.volume = marketJsonObject.getDouble("vol");
        ticker.high = marketJsonObject.getDouble("high");
        ticker.low = marketJsonObject.getDouble("low");
        ticker.last = marketJsonObject.getDouble("last_trade");
    }
}
