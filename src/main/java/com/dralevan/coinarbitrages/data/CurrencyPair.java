/*
 * Pairs a base and a counter Currency with an optional exchange-specific id, and orders and
 * matches pairs by the two currency names with case ignored. The pair id takes no part in
 * comparing, so a pair built from two names alone finds the stored pair that carries the id.
 */
package com.dralevan.coinarbitrages.data;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Class representing a CurrencyPair.
 */
public class CurrencyPair implements Comparable<CurrencyPair> {
    private final Currency baseCurrency;
    private final Currency counterCurrency;
    private final String pairId;

    public CurrencyPair(String base, String counter, String pairId) {
        // Name-only currencies with id 0, type 0 and exchange count 0, which makes them report not
        // enabled.
        this.baseCurrency = new Currency(0, base, null, 0, null, 0);
        this.counterCurrency = new Currency(0, counter, null, 0, null, 0);

        this.pairId = pairId;
    }

    public CurrencyPair(Currency base, Currency counter, String pairId) {
        this.baseCurrency = base;
        this.counterCurrency = counter;

        this.pairId = pairId;
    }

    @Override
    public int compareTo(CurrencyPair that) throws NullPointerException {
        int res;
        if (this.baseCurrency == null || that.baseCurrency == null ||
                this.counterCurrency == null || that.counterCurrency == null)
            throw new NullPointerException();

        // Base first, then counter: [BTC, USD] against [btc, EUR] ties on base and is decided by
        // USD versus EUR.
        res = this.baseCurrency.compareTo(that.baseCurrency);
        if (res == 0)
            res = this.counterCurrency.compareTo(that.counterCurrency);
        return res;
    }

    @Override
    public boolean equals(Object other) {
        return this.compareTo((CurrencyPair) other) == 0;
    }

    @Override
    public int hashCode() {
        // From the two currencies alone, as equals compares them.
        return 31 * baseCurrency.hashCode() + counterCurrency.hashCode();
    }

    public Currency getBaseCurrency() {
        return baseCurrency;
    }

    public String getBaseName() {
        // Locale.ENGLISH keeps lower-casing independent of the device locale.
        return baseCurrency.getName().toLowerCase(Locale.ENGLISH);
    }

    public Currency getCounterCurrency() {
        return counterCurrency;
    }

    public String getCounterName() {
        return counterCurrency.getName().toLowerCase(Locale.ENGLISH);
    }

    public String getPairId() {
        return pairId;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("[%s, %s]", baseCurrency, counterCurrency);
    }
}
