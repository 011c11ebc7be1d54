/*
 * Parses bitFlyer's product list and tickers for this class and for BitFlyerFX, which inherits
 * everything. Pairs and prices URLs come from the exchange settings, and the pairs setting is a
 * JSON array indexed by request type. Pair parsing splits each product code at its first '_' and
 * keeps a code only when its "FX_" prefix matches the running class.
 */
package com.dralevan.coinarbitrages.model.parser;

import android.util.Log;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BitFlyer extends ExchangeParser {
    private final static String LOG_TAG = BitFlyer.class.getSimpleName();

    public BitFlyer(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getPairsUrl(int requestType) {
        // A malformed array or an out-of-range requestType logs the error and returns null.
        try {
            JSONArray urlArray = new JSONArray(exchange.getPairsUrl());
            return urlArray.getString(requestType);
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            return null;
        }
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        return String.format(exchange.getPricesUrl(), currencyPairTable.getBaseCurrency(), currencyPairTable.getCounterCurrency());
    }

    @Override
    protected void parsePairsJson(int requestType, String json, final List<CurrencyPair> currencyPairs) throws Exception {
        JSONArray pairsArray = new JSONArray(json);

        for (int i = 0; i < pairsArray.length(); i++) {
            String pairId = pairsArray.getJSONObject(i).getString("product_code");
            // Codes without '_' cannot be split into base and counter, so they are skipped.
            if (!pairId.contains("_")) {
                continue;
            }

            // The check compares simple class names, so only these two classes add pairs; any
            // other subclass gets an empty list.
            if (getClass().getSimpleName().equals(BitFlyer.class.getSimpleName()) && !pairId.startsWith("FX_")) {
                // BitFlyer pairs don't have prefix, BitFlyerFX pairs starts with FX_
                currencyPairs.add(new CurrencyPair(pairId.substring(0, pairId.indexOf('_')),
                        pairId.substring(pairId.indexOf('_') + 1), pairId));
            } else if (getClass().getSimpleName().equals(BitFlyerFX.class.getSimpleName()) && pairId.startsWith("FX_")) {
                // "FX_BTC_JPY" becomes "BTC_JPY", giving base BTC, counter JPY, and a stored pair
                // id without the prefix.
                pairId = pairId.substring(3);
                currencyPairs.add(new CurrencyPair(pairId.substring(0, pairId.indexOf('_')),
                        pairId.substring(pairId.indexOf('_') + 1), pairId));
            }
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        tickerTable.bid = quoteObj.getDouble("best_bid");
        tickerTable.ask = quoteObj.getDouble("best_ask");
        // Volume is read from "volume_by_product" and the last price from "ltp".
        tickerTable.volume = quoteObj.getDouble("volume_by_product");
        tickerTable.last = quoteObj.getDouble("ltp");
    }
}
