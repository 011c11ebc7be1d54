package com.dralevan.coinarbitrages.data;

/**
 * The class representing the currency symbol - either a prefix or postfix symbol.
 */
public class CurrencySymbol {
    public final String symbol;
    /**
     * True shows the symbol before the value, false after it. The one-argument constructor uses
     * false.
     */
    public final boolean symbolFirst;


    /**
     * Instantiates a new Currency symbol shown after the value.
     *
     * @param symbol the symbol
     */
    public CurrencySymbol(String symbol) {
        this(symbol, false);
    }


    /**
     * Instantiates a new Currency symbol.
     *
     * @param symbol     the symbol
     * @param symbolFirst true for displaying '$4' or false for '3_'
     */
    public CurrencySymbol(String symbol, boolean symbolFirst) {
        this.symbol = symbol;
        this.symbolFirst = symbolFirst;
    }
}
