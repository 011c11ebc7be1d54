/*
 * Reads the exchange's symbol list and 24-hour statistics answer into CurrencyPair and Ticker
 * values. Each tradable symbol keeps its "symbol" as pair id, which getTickerUrl inserts into the
 * single prices URL template. Each statistics answer fills all seven Ticker fields whatever the
 * request type.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KuCoin extends ExchangeParser {
    public KuCoin(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Markets with trading disabled are skipped; "symbol" (e.g. "BTC-USDT") is the pair id.
        JSONArray symbols = jsonObject.getJSONArray("data");
        for (int i = 0; i < symbols.length(); i++) {
            JSONObject symbol = symbols.getJSONObject(i);
            // getBoolean throws if "enableTrading" is missing, which ends the whole loop with a
            // JSONException instead of skipping one entry.
            if (!symbol.getBoolean("enableTrading")) continue;
            response.add(new CurrencyPair(symbol.getString("baseCurrency"), symbol.getString("quoteCurrency"),
                    symbol.getString("symbol")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // The 24-hour statistics sit under "data"; "buy" is the best bid and "sell" the best ask.
        jsonObject = jsonObject.getJSONObject("data");
        ticker.bid = jsonObject.getDouble("buy");
        ticker.ask = jsonObject.getDouble("sell");
        ticker.volume = jsonObject.getDouble("vol");
        ticker.high = jsonObject.getDouble("high");
        ticker.low = jsonObject.getDouble("low");
        ticker.last = jsonObject.getDouble("last");
        // getLong drops any fraction of "time"; as with the prices, a missing key throws after the
        // earlier fields are set.
        ticker.timestamp = jsonObject.getLong("time");
    }
}
