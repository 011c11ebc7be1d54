/*
 * Turns one exchange's JSON into currency pairs and ticker values for the shared ExchangeParser
 * flow. Pairs come from the keyed entries under status.message. Each pair's id is later put into
 * the prices URL to fetch its ticker, and the result object of that response fills the Ticker.
 */
package com.dralevan.coinarbitrages.model.parser;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeParser;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RightBtc extends ExchangeParser {

    public RightBtc(Exchange exchangeTable) {
        super(exchangeTable);
    }

    @Override
    public String getTickerUrl(int requestCode, CurrencyPair tableCurrencyPair) {
        return String.format(exchange.getPricesUrl(), tableCurrencyPair.getPairId());
    }

    @Override
    protected void parsePairsObject(int requestCode, JSONObject jo, List<CurrencyPair> currencyPairs)
        throws Exception {
        JSONObject messages = jo.getJSONObject("status").getJSONObject("message");
        JSONArray messagesNames = messages.names();
        for (int i = 0; i < messagesNames.length(); i++) {
            // Each key of the message object leads to one pair entry. The key itself is not kept;
            // the entry's name field becomes the pair id.
            JSONObject message = messages.getJSONObject(messagesNames.getString(i));
            currencyPairs.add(new CurrencyPair(
                    message.getString("bid_asset_symbol"),
                    message.getString("ask_asset_symbol"),
                    message.getString("name")
            ));
        }
    }

    @Override
    protected void parseTickerObject(int requestCode, JSONObject jo, Ticker tableTicker,
        CurrencyPair tableCurrencyPair) throws Exception {
        jo = jo.getJSONObject("result");

        // Bid and ask are written only when present and non-null, so a missing side keeps the
        // ticker's earlier value. The fields below are required, and getDouble throws if any is
        // absent.
        if (!jo.isNull("buy")) {
            tableTicker.bid = jo.getDouble("buy");
        }

        if (!jo.isNull("sell")) {
            tableTicker.ask = jo.getDouble("sell");
        }

        tableTicker.volume = jo.getDouble("vol");
        tableTicker.high = jo.getDouble("high");
        tableTicker.low = jo.getDouble("low");
        tableTicker.last = jo.getDouble("last");
        tableTicker.timestamp = jo.getLong("date");
    }

}
