package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

/**
 * Reads an itBit ticker for one pair. Before the base currency goes into the URL it is translated
 * to the exchange's own code. The ticker fields come from a flat object using the 24-hour keys for
 * volume, high and low, and "lastPrice" for last.
 */
public class ItBit extends ExchangeParser {
    public ItBit(Exchange exchange) {
        super(exchange);
    }

    /**
     * Only "BTC" is rewritten, to "XBT", and the match is exact and case-sensitive. Every other
     * code, including null, is returned unchanged.
     */
    private String toItBitCode(String baseCurrency) {
        if ("BTC".equals(baseCurrency))
            return "XBT";
        else
            return baseCurrency;
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        // The base code is translated, but the counter currency is not, so a counter of "BTC"
        // would stay "BTC".
        return String.format(exchange.getPricesUrl(),
                toItBitCode(currencyPair.getBaseCurrency().getName()),
                currencyPair.getCounterCurrency().getName());
    }


    @Override
    protected String parseTickerFromJson(int requestType, JSONObject jsonObject, CurrencyPair currencyPair) throws Exception {
        // Returns the response's "message" string to the base class; getString throws if the key
        // is absent.
        return jsonObject.getString("message");
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker,
                                     CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("bid");
        ticker.ask = jsonObject.getDouble("ask");
        ticker.volume = jsonObject.getDouble("volume24h");
        ticker.high = jsonObject.getDouble("high24h");
        ticker.low = jsonObject.getDouble("low24h");
        ticker.last = jsonObject.getDouble("lastPrice");
    }
}
