package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bitfinex extends ExchangeParser {
    public Bitfinex(Exchange exchange) {
        super(exchange);
        // Bitfinex's own short codes
        aliases.put("UST", "USDT");
        aliases.put("DSH", "DASH");
        aliases.put("IOT", "IOTA");
        aliases.put("QTM", "QTUM");
        aliases.put("YYW", "YOYOW");
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // The answer is a list holding one list of names: "BTCUSD" splits after three letters,
        // longer codes are joined by ':' ("AAVE:USD"). The pair id is "t" + name.
        JSONArray names = jsonObject.getJSONArray("pairs").getJSONArray(0);
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            int colon = name.indexOf(':');
            response.add(colon < 0
                    ? new CurrencyPair(name.substring(0, 3), name.substring(3), "t" + name)
                    : new CurrencyPair(name.substring(0, colon), name.substring(colon + 1), "t" + name));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // [BID, BID_SIZE, ASK, ASK_SIZE, DAILY_CHANGE, DAILY_CHANGE_RELATIVE, LAST_PRICE, VOLUME,
        // HIGH, LOW]
        JSONArray values = jsonObject.getJSONArray("ticker");
        ticker.bid = values.getDouble(0);
        ticker.ask = values.getDouble(2);
        ticker.last = values.getDouble(6);
        ticker.volume = values.getDouble(7);
        ticker.high = values.getDouble(8);
        ticker.low = values.getDouble(9);
    }
}
