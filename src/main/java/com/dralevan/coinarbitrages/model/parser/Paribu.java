package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One answer holds every market, keyed by "BASE_COUNTER" symbols; it serves pairs and tickers.
 */
public class Paribu extends ExchangeParser {
    public Paribu(Exchange exchange) {
        super(exchange);
        // Paribu quotes the Turkish lira as TL
        aliases.put("TL", "TRY");
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return exchange.getPricesUrl();
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // The symbol is kept as pair id because the ticker answer is keyed by it.
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String symbol = iterator.next();
            String[] parts = symbol.split("_");
            if (parts.length == 2) {
                response.add(new CurrencyPair(parts[0], parts[1], symbol));
            }
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        jsonObject = jsonObject.getJSONObject(currencyPair.getPairId());
        ticker.bid = jsonObject.getDouble("highestBid");
        ticker.ask = jsonObject.getDouble("lowestAsk");
        ticker.volume = jsonObject.getDouble("volume");
        ticker.high = jsonObject.getDouble("high24hr");
        ticker.low = jsonObject.getDouble("low24hr");
        ticker.last = jsonObject.getDouble("last");
    }
}
