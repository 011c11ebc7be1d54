/*
 * Handles an exchange where every pair is quoted in INR and a single URL returns the prices for
 * all pairs. Pair parsing takes the base code from the only key of each entry in "pairs". Ticker
 * parsing scans the full "ticker" array for the entry whose code, mapped through aliases, matches
 * the pair's base currency.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bitbns extends ExchangeParser {
    public Bitbns(Exchange exchange) {
        super(exchange);
        // Maps the exchange's code SIA to SC, so ticker entries under SIA match a pair whose base
        // is SC.
        aliases.put("SIA", "SC");
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // The same URL serves every pair and request type, so each ticker fetch gets the full
        // list.
        return exchange.getPricesUrl();
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject json, List<CurrencyPair> currencyPairs) throws Exception {
        JSONArray pairsArray = json.getJSONArray("pairs");
        for (int i = 0; i < pairsArray.length(); i++) {
            JSONObject pairEntry = pairsArray.getJSONObject(i);
            // Each entry's first key is taken as the base code, which relies on one key per entry.
            String currencyBase = pairEntry.names().getString(0);
            // The counter is fixed to INR and the pair id is null, since the ticker URL never
            // needs an id.
            CurrencyPair pair = new CurrencyPair(currencyBase, "INR", null);
            currencyPairs.add(pair);
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteJsonObject, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        JSONArray tickerArray = quoteJsonObject.getJSONArray("ticker");

        for (int i = 0; i < tickerArray.length(); i++) {
            JSONObject tickerObj = tickerArray.getJSONObject(i);
            String pairName = tickerObj.names().getString(0);
            // The code is translated through aliases before the comparison, since a pair may be
            // stored under the mapped code.
            if (aliases.containsKey(pairName)) {
                pairName = aliases.get(pairName);
            }
            if (currencyPairTable.getBaseCurrency().equals(pairName)) {
                // The entry itself stays under the exchange's own code.
                quoteJsonObject = tickerObj.getJSONObject(tickerObj.names().getString(0));
                // Only bid, ask and last are filled; volume, high and low are left unchanged.
                tickerTable.bid = quoteJsonObject.getDouble("buyPrice");
                tickerTable.ask = quoteJsonObject.getDouble("sellPrice");
                tickerTable.last = quoteJsonObject.getDouble("lastTradePrice");
                // Stops at the first match; if no entry matches, the Ticker stays untouched and no
                // exception is thrown.
                break;
            }
        }
    }
}
