package com.dralevan.coinarbitrages.model.parser;

import android.util.Log;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bithumb extends ExchangeParser {
    private final static String LOG_TAG = Bithumb.class.getSimpleName();

    public Bithumb(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        // The prices URL setting is a JSON array: entry 0 is the ticker, entry 1 the order book.
        // Both take base then counter. A failure is logged and gives null.
        try {
            JSONArray priceUrlsArray = new JSONArray(exchange.getPricesUrl());
            return String.format(priceUrlsArray.getString(requestType),
                    currencyPair.getBaseCurrency(), currencyPair.getCounterCurrency());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while reading prices url.", e);
            return null;
        }
    }

    @Override
    protected void parsePairsObject(int requestType, JSONObject jsonObject, List<CurrencyPair> response) throws Exception {
        // The all-tickers answer is keyed by base code, every market is quoted in KRW. Its "date"
        // entry is not an object and is skipped.
        jsonObject = jsonObject.getJSONObject("data");
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String base = iterator.next();
            if (jsonObject.optJSONObject(base) != null) {
                response.add(new CurrencyPair(base, "KRW", null));
            }
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        jsonObject = jsonObject.getJSONObject("data");
        if (requestType == 0) {
            ticker.last = jsonObject.getDouble("closing_price");
            ticker.high = jsonObject.getDouble("max_price");
            ticker.low = jsonObject.getDouble("min_price");
            ticker.volume = jsonObject.getDouble("units_traded_24H");
            ticker.timestamp = jsonObject.getLong("date");
        } else {
            // The order book levels are objects; the best one is first.
            ticker.bid = jsonObject.getJSONArray("bids").getJSONObject(0).getDouble("price");
            ticker.ask = jsonObject.getJSONArray("asks").getJSONObject(0).getDouble("price");
        }
    }
}
