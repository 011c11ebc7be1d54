package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Kraken extends ExchangeParser {
    public Kraken(Exchange exchange) {
        super(exchange);
        aliases.put("XBT", "BTC");
        aliases.put("XDG", "DOGE");
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // Pairs are keyed by Kraken's name (e.g. "XXBTZUSD"), kept as pair id because the ticker
        // answer is keyed by it. Codes come from "wsname" ("XBT/USD"); entries without one are
        // skipped.
        jsonObject = jsonObject.getJSONObject("result");
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String pairId = iterator.next();
            String wsName = jsonObject.getJSONObject(pairId).optString("wsname");
            if (!wsName.contains("/")) continue;
            response.add(new CurrencyPair(wsName.substring(0, wsName.indexOf('/')),
                    wsName.substring(wsName.indexOf('/') + 1), pairId));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // Each field is an array: a, b, c start with the price; v, h, l hold today and the last
        // 24 hours, the latter is read.
        jsonObject = jsonObject.getJSONObject("result").getJSONObject(currencyPair.getPairId());
        ticker.ask = jsonObject.getJSONArray("a").getDouble(0);
        ticker.bid = jsonObject.getJSONArray("b").getDouble(0);
        ticker.last = jsonObject.getJSONArray("c").getDouble(0);
        ticker.volume = jsonObject.getJSONArray("v").getDouble(1);
        ticker.high = jsonObject.getJSONArray("h").getDouble(1);
        ticker.low = jsonObject.getJSONArray("l").getDouble(1);
    }
}
