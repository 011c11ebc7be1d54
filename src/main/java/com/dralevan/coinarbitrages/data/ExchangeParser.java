/*
 * Base class for per-exchange parsers that fetch pairs and tickers from the exchange's urls and
 * turn the JSON into CurrencyPair and Ticker objects. The fetch loops and clean-up live here,
 * while subclasses supply urls and fill in parsePairsObject, parseTickerObject or
 * parseTickerFromJson, whose defaults do nothing or throw. When the exchange's pairs or prices url
 * is itself a JSON array, its length sets how many requests are made, and each request's step
 * index is passed down to the url and parsing hooks. Parsers compare and equal by exchange name.
 */
package com.dralevan.coinarbitrages.data;

import android.util.Log;

import com.dralevan.coinarbitrages.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class representing the parser for corresponding Exchange.
 */
public abstract class ExchangeParser implements Comparable<ExchangeParser> {
    public static final boolean DEBUG = false;

    private static final String TAG = ExchangeParser.class.getName();

    /**
     * Maps a currency name as the exchange spells it to the name used in the app; pair names
     * matching a key, with case ignored, are renamed after parsing.
     */
    protected HashMap<String, String> aliases;
    protected Exchange exchange;

    {
        aliases = new HashMap<>();
    }

    /**
     * Creates a new ExchangeParser and associates it with given Exchange.
     *
     * @param exchange - the {@link Exchange} whose name and urls are derived by parser.
     */
    public ExchangeParser(Exchange exchange) {
        this.exchange = exchange;
    }

    private Ticker parseTickerResponse(int step, String res, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        parseTickerJson(step, res, ticker, currencyPair);

        // Zero or negative, including the UNSET value a fresh ticker has, means the response gave
        // no time, so the current time is used.
        if (ticker.timestamp <= 0)
            ticker.timestamp = System.currentTimeMillis();
        else
            ticker.timestamp = AppUtils.toMillis(ticker.timestamp);

        return ticker;
    }

    @Override
    public int compareTo(ExchangeParser other) throws NullPointerException {
        return exchange.getName().compareToIgnoreCase(other.exchange.getName());
    }

    @Override
    public boolean equals(Object other) {
        return this.exchange.getName().equals(((ExchangeParser) other).exchange.getName());
    }

    public void loadPairs() throws Exception {
        List<CurrencyPair> pairs = new ArrayList<>();
        // The exchange is emptied before any request, so it has no pairs while loading and stays
        // empty if a fetch or parse throws.
        exchange.clearPairs();
        int steps = 1;
        try {
            steps = new JSONArray(exchange.getPairsUrl()).length();
        } catch (Exception e) {
            // Not a JSON array of urls: a single request is made
        }

        for (int step = 0; step < steps; ++step) {
            String url = getPairsUrl(step);
            // A subclass returning null for a step skips that request.
            if (url != null) {
                Log.v(TAG, exchange.getName() + ": " + url);
                String res = AppUtils.fetchText(url);
                parsePairs(step, res, pairs);
            }
        }

        // Pairs are added only after every step has succeeded.
        for (CurrencyPair currencyPair : pairs) {
            exchange.addPair(currencyPair);
        }
    }

    public Ticker fetchTicker(Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // A ticker passed in is not reset, so fields that no step sets keep their earlier values.
        if (ticker == null)
            ticker = new Ticker();

        ticker.base = currencyPair.getBaseCurrency().getName();
        ticker.counter = currencyPair.getCounterCurrency().getName();
        int steps = 1;
        try {
            steps = new JSONArray(exchange.getPricesUrl()).length();
        } catch (Exception e) {
            // Not a JSON array of urls: a single request is made
        }

        for (int step = 0; step < steps; ++step) {
            // Each step's response is parsed into the same ticker, so later steps can add or
            // overwrite fields.
            String url = getTickerUrl(step, currencyPair);
            Log.v(TAG, url);
            String res = AppUtils.fetchText(url);
            parseTickerResponse(step, res, ticker, currencyPair);
        }

        return ticker;
    }

    public int getDelay() {
        return 0;
    }

    public String getPairsUrl(int step) {
        return exchange.getPairsUrl();
    }

    public abstract String getTickerUrl(int step, CurrencyPair currencyPair);

    public String getName() {
        return exchange.getName();
    }

    protected void parsePairsJson(int step, String res, List<CurrencyPair> pairs) throws Exception {
        // A bare top-level array is wrapped as {"pairs": [...]} so subclasses always receive a
        // JSONObject.
        if (res.startsWith("["))
            res = "{\"pairs\":" + res + "}";

        JSONObject responseObj = new JSONObject(res);

        parsePairsObject(step, responseObj, pairs);
    }

    public final void parsePairs(int step, String res, List<CurrencyPair> pairs) throws Exception {
        parsePairsJson(step, res, pairs);

        // Clean up and reformat
        CurrencyPair currencyPair = null;
        // Walking backwards lets remove(i) drop entries without shifting ones not yet visited. The
        // list holds pairs from earlier steps too, so those are checked again.
        for (int i = pairs.size() - 1; i >= 0; --i) {
            currencyPair = pairs.get(i);
            if (
                currencyPair == null ||
                currencyPair.getBaseCurrency().getName() == null ||
                currencyPair.getBaseCurrency().getName().isEmpty() ||
                currencyPair.getCounterCurrency().getName() == null ||
                currencyPair.getCounterCurrency().getName().isEmpty()
            ) {
                pairs.remove(i);
            } else {
                for (String key : aliases.keySet()) {
                    if (currencyPair.getBaseCurrency().equals(key)) {
                        currencyPair.getBaseCurrency().setName(aliases.get(key));
                    }
                    if (currencyPair.getCounterCurrency().equals(key)) {
                        currencyPair.getCounterCurrency().setName(aliases.get(key));
                    }
                }
            }
        }
    }

    protected String parseTickerString(int step, String res, CurrencyPair currencyPair) throws Exception {
        JSONObject responseObj = new JSONObject(res);

        return parseTickerFromJson(step, responseObj, currencyPair);
    }

    protected String parseTickerFromJson(int step, JSONObject responseObj, CurrencyPair currencyPair) throws Exception {
        // The default fails, so parseResponse works only where a subclass overrides this.
        throw new Exception();
    }

    public final String parseResponse(int step, String res, CurrencyPair currencyPair) throws Exception {
        return parseTickerString(step, res, currencyPair);
    }

    protected void
    parseTickerJson(int step, String res, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        // Same wrapping as for pairs, under the key ticker.
        if (res.startsWith("["))
            res = "{\"ticker\":" + res + "}";

        JSONObject responseObj = new JSONObject(res);

        parseTickerObject(step, responseObj, ticker, currencyPair);
    }

    @Override
    public String toString() {
        return exchange.getName();
    }

    protected void parsePairsObject(int step, JSONObject res, List<CurrencyPair> pairs) throws Exception {
    }

    protected void parseTickerObject(int step, JSONObject res, Ticker ticker, CurrencyPair currencyPair) throws Exception {
    }
}
