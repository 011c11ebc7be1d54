/*
 * Holds one currency's best arbitrage result: max spread, buy and sell exchange names, prices and
 * urls. It also keeps a status message, a load state, a timestamp and a map from exchange name to
 * ticker. Equality, ordering and hash come from the currency alone, so two items for the same
 * currency are equal whatever their spreads. Access to the ticker map is synchronized on the item.
 * sortTickers rebuilds the map in a new order, and getExchangeNames then returns names in that
 * order. CurrencyListAdapter reads the getters to draw each row.
 */
package com.dralevan.coinarbitrages;

import androidx.annotation.NonNull;

import com.dralevan.coinarbitrages.data.BaseEntity;
import com.dralevan.coinarbitrages.data.Currency;
import com.dralevan.coinarbitrages.data.Ticker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// A currency with its best arbitrage data and exchange tickers. An item to show in CurrencyListAdapter
public class ArbitrageItem implements Comparable<ArbitrageItem>, Serializable, Cloneable {

    private double maxSpread;
    private String buyExchangeName;
    private String sellExchangeName;
    private double buyExchangePrice;
    private double sellExchangePrice;
    private String buyExchangeUrl;
    private String sellExchangeUrl;

    private String message;

    private Currency currency;

    /**
     * The LinkedHashMap keeps insertion order. sortTickers writes its sorted order back into this
     * map, and getExchangeNames returns the keys in that order. The map is guarded by the item's
     * lock.
     */
    private final Map<String, Ticker> tickers = new LinkedHashMap<>();
    /**
     * The item starts as NONE. CurrencyListAdapter shows the row's progress bar only while this is
     * IN_PROGRESS.
     */
    private BaseEntity.LoadState status = BaseEntity.LoadState.NONE;
    private long timestamp;

    public ArbitrageItem(Currency currency) {
        this.currency = currency;
    }

    public void setBuyExchangeName(String buyExchangeName) {
        this.buyExchangeName = buyExchangeName;
    }

    public void setBuyExchangePrice(double buyExchangePrice) {
        this.buyExchangePrice = buyExchangePrice;
    }

    public void setBuyExchangeUrl(String buyExchangeUrl) {
        this.buyExchangeUrl = buyExchangeUrl;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setMaxSpread(double maxSpread) {
        this.maxSpread = maxSpread;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSellExchangeName(String sellExchangeName) {
        this.sellExchangeName = sellExchangeName;
    }

    public void setSellExchangePrice(double sellExchangePrice) {
        this.sellExchangePrice = sellExchangePrice;
    }

    public void setSellExchangeUrl(String sellExchangeUrl) {
        this.sellExchangeUrl = sellExchangeUrl;
    }

    public void setStatus(BaseEntity.LoadState status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // sortKey 0 sorts by exchange name, 1 to 4 by the ticker's bid, ask, last and volume
    public synchronized void sortTickers(final int sortKey, final boolean ascending) {
        // Sorts a copy of the keys, then refills the map in that order.
        List<String> mapKeys = new ArrayList<>(tickers.keySet());
        // This shallow copy keeps the tickers reachable after tickers.clear() below. The cast
        // depends on tickers being a LinkedHashMap.
        final Map<String, Ticker> mapValues = (Map<String, Ticker>) ((LinkedHashMap<String, Ticker>) tickers).clone();

        Collections.sort(mapKeys, new Comparator<String>() {
            public int compare(String o1, String o2) {
                // The comparator reads tickers while it is still full, because the sort finishes
                // before the map is cleared.
                Ticker v1 = tickers.get(o1);
                Ticker v2 = tickers.get(o2);
                // With sortKey 0, case is ignored. For example, keys "b" and "A" sorted ascending
                // give A, b.
                if (sortKey == 0) {
                    return ascending ? o1.compareToIgnoreCase(o2) : o2.compareToIgnoreCase(o1);
                } else {
                    // If either ticker is null, or the sortKey is unknown, the pair compares
                    // equal. Collections.sort is stable, so such entries keep their relative
                    // order.
                    if (v1 != null && v2 != null) {
                        if (sortKey == 1) {
                            // Swapping the arguments to Double.compare gives descending order. For
                            // example, bids 5.0 and 7.0 sorted descending put 7.0 first.
                            return ascending ? Double.compare(v1.bid, v2.bid) : Double.compare(v2.bid, v1.bid);
                        } else if (sortKey == 2) {
                            return ascending ? Double.compare(v1.ask, v2.ask) : Double.compare(v2.ask, v1.ask);
                        } else if (sortKey == 3) {
                            return ascending ? Double.compare(v1.last, v2.last) : Double.compare(v2.last, v1.last);
                        } else if (sortKey == 4) {
                            return ascending ? Double.compare(v1.volume, v2.volume) : Double.compare(v2.volume, v1.volume);
                        } else {
                            return 0;
                        }
                    }
                    return 0;
                }
            }
        });

        // Clearing the map and reinserting every key is how a LinkedHashMap gets a new iteration
        // order.
        tickers.clear();
        for (String key : mapKeys) {
            tickers.put(key, mapValues.get(key));
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by currency only. The cast throws ClassCastException if other is not an
        // ArbitrageItem.
        return other != null && this.compareTo((ArbitrageItem) other) == 0;
    }

    @Override
    public int hashCode() {
        // The currency's hash, to agree with equals.
        return currency.hashCode();
    }

    /**
     * A second put for the same exchange replaces its ticker but keeps that exchange's position in
     * the order.
     */
    public synchronized void putTicker(String exchangeName, Ticker ticker) {
        tickers.put(exchangeName, ticker);
    }

    public synchronized void clearTickers() {
        tickers.clear();
    }

    @Override
    protected synchronized ArbitrageItem clone() {
        // The copy shares the same Currency and Ticker objects, but its map is new. Later
        // putTicker, clearTickers or sortTickers calls on one item do not change the other.
        ArbitrageItem item = new ArbitrageItem(currency);
        item.maxSpread = maxSpread;
        item.buyExchangeName = buyExchangeName;
        item.buyExchangeUrl = buyExchangeUrl;
        item.buyExchangePrice = buyExchangePrice;
        item.sellExchangeName = sellExchangeName;
        item.timestamp = timestamp;
        item.sellExchangeUrl = sellExchangeUrl;
        item.sellExchangePrice = sellExchangePrice;
        item.status = status;
        item.message = message;
        for (String ex : tickers.keySet()) {
            item.tickers.put(ex, tickers.get(ex));
        }
        return item;
    }

    @Override
    public int compareTo(ArbitrageItem other) throws NullPointerException {
        // Ordering delegates to Currency.compareTo. It throws NullPointerException when this
        // item's currency is null.
        return currency.compareTo(other.currency);
    }

    public String getBuyExchangeName() {
        return buyExchangeName;
    }

    public double getBuyExchangePrice() {
        return buyExchangePrice;
    }

    public String getBuyExchangeUrl() {
        return buyExchangeUrl;
    }

    public Currency getCurrency() {
        return currency;
    }

    public double getMaxSpread() {
        return maxSpread;
    }

    public String getMessage() {
        return message;
    }

    public String getSellExchangeName() {
        return sellExchangeName;
    }

    @NonNull
    @Override
    public String toString() {
        return currency.getName();
    }

    public double getSellExchangePrice() {
        return sellExchangePrice;
    }

    public String getSellExchangeUrl() {
        return sellExchangeUrl;
    }

    public BaseEntity.LoadState getStatus() {
        return status;
    }

    public synchronized Ticker getTicker(String ex) {
        return tickers.get(ex);
    }

    /**
     * Returns a copy of the keys in their current order, so callers can iterate it without holding
     * the item's lock.
     */
    public synchronized List<String> getExchangeNames() {
        List<String> names = new ArrayList<>(tickers.keySet());
        return names;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
