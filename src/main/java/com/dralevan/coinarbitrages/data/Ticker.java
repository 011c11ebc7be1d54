/*
 * Mutable snapshot of one pair's market prices and volume, filled field by field by an
 * ExchangeParser.
 */
package com.dralevan.coinarbitrages.data;

import java.io.Serializable;

/**
 * Class representing a Ticker.
 */
public class Ticker implements Serializable {
    /**
     * Marks a field no response has set yet; reset puts it in every field except base and counter.
     */
    public static final int UNSET = -1;

    public String base;
    public String counter;
    public double bid;
    public double ask;
    public double high;
    public double low;
    public double volume;
    public double last;
    public long timestamp;

    public Ticker() {
        reset();
    }

    public void reset() {
        this.bid = UNSET;
        this.ask = UNSET;
        this.high = UNSET;
        this.low = UNSET;
        this.volume = UNSET;
        this.last = UNSET;
        this.timestamp = UNSET;
    }
}
