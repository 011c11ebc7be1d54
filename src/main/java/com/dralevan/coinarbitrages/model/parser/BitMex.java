/*
 * Lists BitMEX instruments from a top-level JSON array and fetches each ticker by instrument
 * symbol. The symbol is stored as the pair id, and getTickerUrl puts that id into the prices
 * template, so the two are linked through the id.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BitMex extends ExchangeParser {
    public BitMex(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // Only the pair id fills the template; base and counter are not used here.
        return String.format(exchange.getPricesUrl(), currencyPairTable.getPairId());
    }

    @Override
    protected void parsePairsJson(int requestType, String json, final List<CurrencyPair> currencyPairs) throws Exception {
        JSONArray pairsArray = new JSONArray(json);

        for (int i = 0; i < pairsArray.length(); i++) {
            JSONObject jsonObj = pairsArray.getJSONObject(i);
            String pairId = jsonObj.getString("symbol");
            // "rootSymbol" becomes the base and "quoteCurrency" the counter, while "symbol" is
            // kept as the id used in the URL.
            String base = jsonObj.getString("rootSymbol");
            String quote = jsonObj.getString("quoteCurrency");
            currencyPairs.add(new CurrencyPair(base, quote, pairId));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        // Reads the first element of the "ticker" array, so an empty array throws.
        JSONObject tickerObj = quoteObj.getJSONArray("ticker").getJSONObject(0);
        tickerTable.high = tickerObj.getDouble("highPrice");
        tickerTable.low = tickerObj.getDouble("lowPrice");
        tickerTable.bid = tickerObj.getDouble("bidPrice");
        tickerTable.ask = tickerObj.getDouble("askPrice");
        // Volume comes from "volume24h"; each key must be present and numeric.
        tickerTable.volume = tickerObj.getDouble("volume24h");
        tickerTable.last = tickerObj.getDouble("lastPrice");
    }
}
