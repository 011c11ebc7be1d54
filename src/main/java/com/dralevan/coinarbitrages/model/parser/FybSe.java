/*
 * Reads a FybSe ticker, which supplies only a bid and an ask; the high, low and volume fields are
 * never set here. The URL template is filled with the counter currency alone.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import org.json.JSONObject;

public class FybSe extends ExchangeParser {
    public FybSe(Exchange exchange) {
        super(exchange);
    }

    @Override
    public String getTickerUrl(int requestType, CurrencyPair currencyPair) {
        return String.format(exchange.getPricesUrl(), currencyPair.getCounterCurrency());
    }

    @Override
    protected void parseTickerObject(int requestType, JSONObject jsonObject, Ticker ticker, CurrencyPair currencyPair) throws Exception {
        ticker.bid = jsonObject.getDouble("bid");
        // With no last-trade field read, the ask price also serves as the last price.
        ticker.last = ticker.ask = jsonObject.getDouble("ask");
    }
}
