package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Binance extends ExchangeParser {
    public Binance(Exchange exchange) {
        super(exchange);
        aliases.put("YOYO", "YOYOW");
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Only markets in TRADING status are kept; "symbol" (e.g. "ETHBTC") is the pair id.
        JSONArray symbols = jsonObject.getJSONArray("symbols");
        for (int i = 0; i < symbols.length(); i++) {
            JSONObject symbol = symbols.getJSONObject(i);
            if (!"TRADING".equals(symbol.getString("status"))) continue;
            response.add(new CurrencyPair(symbol.getString("baseAsset"), symbol.getString("quoteAsset"),
                    symbol.getString("symbol")));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // Prices come as strings; getDouble parses them.
        ticker.bid = jsonObject.getDouble("bidPrice");
        ticker.ask = jsonObject.getDouble("askPrice");
        ticker.volume = jsonObject.getDouble("volume");
        ticker.high = jsonObject.getDouble("highPrice");
        ticker.low = jsonObject.getDouble("lowPrice");
        ticker.last = jsonObject.getDouble("lastPrice");
        ticker.timestamp = jsonObject.getLong("closeTime");
    }
}
