/*
 * Reads the exchange's symbol list and market-detail answer into CurrencyPair and Ticker values.
 * Pair codes are upper-cased for the app, while the original lower-case symbol stays the pair id
 * that getTickerUrl inserts into the single prices URL template. A ticker answer keeps its
 * timestamp at the top level and the prices under "tick"; all seven fields are read whatever the
 * request type.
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

public class Huobi extends ExchangeParser {
    public Huobi(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Codes come in lower case and are upper-cased with Locale.ENGLISH; the lower-case
        // "symbol" (e.g. "btcusdt") is the pair id. Only "online" symbols are kept.
        JSONArray symbols = jsonObject.getJSONArray("data");
        for (int i = 0; i < symbols.length(); i++) {
            JSONObject symbol = symbols.getJSONObject(i);
            if (!"online".equals(symbol.getString("state"))) continue;
            // A fixed locale keeps the result the same on every device; under a Turkish default
            // locale "i" would turn into a dotted capital İ, and a code such as "link" would no
            // longer come out as "LINK".
            response.add(new CurrencyPair(symbol.getString("base-currency").toUpperCase(Locale.ENGLISH),
                    symbol.getString("quote-currency").toUpperCase(Locale.ENGLISH),
                    symbol.getString("symbol")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // Read first, since the next line rebinds jsonObject to the nested "tick" object and the
        // top-level "ts" would then be out of reach.
        ticker.timestamp = jsonObject.getLong("ts");
        jsonObject = jsonObject.getJSONObject("tick");
        // "bid" and "ask" are [price, size] arrays; "amount" is the volume in the base currency.
        ticker.bid = jsonObject.getJSONArray("bid").getDouble(0);
        ticker.ask = jsonObject.getJSONArray("ask").getDouble(0);
        ticker.volume = jsonObject.getDouble("amount");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        ticker.last = jsonObject.getDouble("close");
    }
}
