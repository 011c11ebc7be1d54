/*
 * Reads the exchange's symbol list and ticker answer into CurrencyPair and Ticker values. Each
 * trading symbol keeps its lower-case "symbol" as pair id, which getTickerUrl inserts into the
 * single prices URL template. A ticker answer is a flat object from which all seven fields,
 * timestamp "at" included, are read whatever the request type.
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

public class Wazirx extends ExchangeParser {
    public Wazirx(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Codes come in lower case and are upper-cased with Locale.ENGLISH; the lower-case
        // "symbol" (e.g. "btcinr") is the pair id. Only "trading" symbols are kept.
        JSONArray symbols = jsonObject.getJSONArray("symbols");
        for (int i = 0; i < symbols.length(); i++) {
            JSONObject symbol = symbols.getJSONObject(i);
            // Exact, case-sensitive match; any other status drops the symbol.
            if (!"trading".equals(symbol.getString("status"))) continue;
            // A fixed locale keeps the result the same on any device; a Turkish default locale
            // would give a dotted capital İ for "i".
            response.add(new CurrencyPair(symbol.getString("baseAsset").toUpperCase(Locale.ENGLISH),
                    symbol.getString("quoteAsset").toUpperCase(Locale.ENGLISH),
                    symbol.getString("symbol")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("bidPrice");
        ticker.ask = jsonObject.getDouble("askPrice");
        ticker.volume = jsonObject.getDouble("volume");
        ticker.high = jsonObject.getDouble("highPrice");
        ticker.low = jsonObject.getDouble("lowPrice");
        ticker.last = jsonObject.getDouble("lastPrice");
        // A missing "at" throws after the six prices have been written.
        ticker.timestamp = jsonObject.getLong("at");
    }
}
