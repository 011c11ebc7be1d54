/*
 * Reads the exchange's market list and ticker list into CurrencyPair and Ticker values, matching
 * markets by source and target coin codes instead of a pair id. getTickerUrl returns the prices
 * URL unchanged, so each ticker request fetches the full list. parseTickerObject then scans that
 * list for the wanted pair, one linear search per pair. The request type plays no part.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One answer, a list of every market's ticker, serves both pairs and tickers.
 */
public class VeBitcoin extends ExchangeParser {
    public VeBitcoin(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return exchange.getPricesUrl();
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // "SourceCoinCode" is the base and "TargetCoinCode" the counter.
        JSONArray markets = jsonObject.getJSONArray("pairs");
        for (int i = 0; i < markets.length(); i++) {
            JSONObject market = markets.getJSONObject(i);
            // Every entry is kept, with a null pair id, because tickers are later found by their
            // codes.
            response.add(new CurrencyPair(market.getString("SourceCoinCode"), market.getString("TargetCoinCode"), null));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // The first entry whose codes match the pair is read; without one the ticker is left
        // unchanged.
        JSONArray markets = jsonObject.getJSONArray("ticker");
        for (int i = 0; i < markets.length(); i++) {
            JSONObject market = markets.getJSONObject(i);
            // equals is case-sensitive, so a pair whose codes differ in case from the answer's
            // never matches.
            if (currencyPair.getBaseCurrency().equals(market.getString("SourceCoinCode"))
                    && currencyPair.getCounterCurrency().equals(market.getString("TargetCoinCode"))) {
                // No timestamp is read, so ticker.timestamp is left as it was.
                ticker.bid = market.getDouble("Bid");
                ticker.ask = market.getDouble("Ask");
                ticker.volume = market.getDouble("Volume");
                ticker.high = market.getDouble("High");
                ticker.low = market.getDouble("Low");
                ticker.last = market.getDouble("Last");
                break;
            }
        }
    }
}
