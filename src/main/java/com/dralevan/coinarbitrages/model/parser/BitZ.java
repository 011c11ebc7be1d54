/*
 * Reads pair ids from the keys of the "data" object, derives upper-case base and counter from
 * them, and fetches each ticker by the raw id. The ticker response also wraps its fields in
 * "data", and the last price comes from "now".
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BitZ extends ExchangeParser {
    public BitZ(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPairTable) {
        // The id is used as listed by the exchange, without case changes, so it matches the key it
        // came from.
        return String.format(exchange.getPricesUrl(), currencyPairTable.getPairId());
    }

    @Override
    protected void parsePairsJson(int requestType, String json, final List<CurrencyPair> currencyPairs) throws Exception {
        JSONObject dataObj = new JSONObject(json).getJSONObject("data");
        // The key order of a JSONObject is not fixed, so the pair list order can vary between
        // runs.
        for (Iterator<String> iter = dataObj.keys(); iter.hasNext(); ) {
            String pairId = iter.next();
            // "eth_btc" gives base ETH, counter BTC and id "eth_btc"; a key without '_' makes
            // substring(0, -1) throw and aborts the whole list.
            currencyPairs.add(new CurrencyPair(
                    pairId.substring(0, pairId.indexOf('_')).toUpperCase(Locale.ENGLISH),
                    pairId.substring(pairId.indexOf('_') + 1).toUpperCase(Locale.ENGLISH),
                    pairId));
        }
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject quoteObj, Ticker tickerTable, CurrencyPair currencyPairTable) throws Exception {
        // Unwraps "data" before reading fields; a missing wrapper throws.
        quoteObj = quoteObj.getJSONObject("data");
        tickerTable.bid = quoteObj.getDouble("bidPrice");
        tickerTable.ask = quoteObj.getDouble("askPrice");
        tickerTable.volume = quoteObj.getDouble("volume");
        tickerTable.high = quoteObj.getDouble("high");
        tickerTable.low = quoteObj.getDouble("low");
        tickerTable.last = quoteObj.getDouble("now");
    }
}
