/*
 * Builds Binance TR ticker URLs and parses its pair list and two kinds of price response into the
 * shared CurrencyPair and Ticker objects. The prices URL setting holds a JSON array of format
 * strings, and requestType picks one both for the URL and for the response shape. The pair id is
 * built during pair parsing as symbol plus "_" plus type, and getTickerUrl cuts that last part
 * back off, so the two methods must keep the same id layout.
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

public class BinanceTr extends ExchangeParser {
    private final static String LOG_TAG = BinanceTr.class.getSimpleName();

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // Any failure is logged and returns null, such as malformed URL JSON, a missing array
        // index, or a pair id with no '_' (substring(0, -1) throws).
        try {
            JSONArray priceUrlsArray = new JSONArray(exchange.getPricesUrl());
            // For an id "ABC_XYZ_1", the text before the last '_' is "ABC_XYZ": request 0 strips
            // underscores to "ABCXYZ", and the other request keeps "ABC_XYZ".
            if (requestType == 0) {
                return String.format(priceUrlsArray.getString(requestType),
                        currencyPairTable.getPairId().substring(0, currencyPairTable.getPairId().lastIndexOf('_')).replace("_", ""));
            } else {
                return String.format(priceUrlsArray.getString(requestType),
                        currencyPairTable.getPairId().substring(0, currencyPairTable.getPairId().lastIndexOf('_')));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while reading prices url.", e);
            return null;
        }
    }

    public BinanceTr(Exchange exchange) {
        super(exchange);
        // Adds a mapping from the exchange's code YOYO to YOYOW in the inherited aliases map.
        aliases.put("YOYO", "YOYOW");
    }

    @Override
    protected void parsePairsJson(int requestType, String json, List<CurrencyPair> currencyPairs) throws Exception {
        JSONArray pairsArray = new JSONObject(json).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < pairsArray.length(); i++) {
            JSONObject pairObj = pairsArray.getJSONObject(i);
            CurrencyPair pairInfo = new CurrencyPair(pairObj.getString("baseAsset"),
                    pairObj.getString("quoteAsset"), pairObj.getString("symbol") + "_" + pairObj.getString("type"));
            currencyPairs.add(pairInfo);
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject pricesObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        if (requestType == 0) {
            // Request 0 reads the fifth element of the "ticker" array, so a shorter array throws.
            JSONObject quoteObj = pricesObj.getJSONArray("ticker").getJSONObject(4);
            tickerTable.volume = quoteObj.getDouble("quoteQty");
            tickerTable.timestamp = quoteObj.getLong("time");
            tickerTable.last = quoteObj.getDouble("price");
        } else {
            JSONObject quoteObj = pricesObj.getJSONObject("data");
            // The other request takes the price of the first bid and first ask level, index 0 of
            // each inner array.
            tickerTable.bid = quoteObj.getJSONArray("bids").getJSONArray(0).getDouble(0);
            tickerTable.ask = quoteObj.getJSONArray("asks").getJSONArray(0).getDouble(0);
        }
    }
}
