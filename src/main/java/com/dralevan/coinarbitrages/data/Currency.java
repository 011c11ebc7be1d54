/*
 * Holds one currency's name, display text, icon, type and exchange count for the UI and for pair
 * matching. Identity goes only by name with case ignored: compareTo, equals and hashCode all use
 * it, and compareTo also accepts a bare String or an ArbitrageItem, so a currency can be matched
 * against raw names.
 */
package com.dralevan.coinarbitrages.data;

import android.util.Log;

import com.dralevan.coinarbitrages.ArbitrageItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Locale;

/**
 * Class representing the Currency entity.
 */
public class Currency extends BaseEntity {
    private static final String TAG = Currency.class.getName();

    private String name;
    private final String displayName;
    /**
     * Stored as an ordinal of CurrencyType, which getType turns back into the enum, so it must lie
     * within 0 to 2.
     */
    private int type = CurrencyType.VIRTUAL.ordinal();
    private byte[] icon;
    private final long id;
    private final int exchangeCount;

    public Currency(long id, String name, String displayName, int type, byte[] icon, int exchangeCount) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.icon = icon;
        this.exchangeCount = exchangeCount;
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is neither a String nor an ArbitrageItem is cast to Currency.
        if (another instanceof String) {
            return this.getName().compareToIgnoreCase(another.toString());
        } else if (another instanceof ArbitrageItem) {
            return this.getName().compareToIgnoreCase(((ArbitrageItem) another).getCurrency().getName());
        } else {
            return this.getName().compareToIgnoreCase(((Currency) another).getName());
        }
    }

    @Override
    public String getDisplayName() {
        // A display name written as a JSON array yields its second element, e.g. ["btc","Bitcoin"]
        // gives Bitcoin; a malformed array is logged and gives null.
        if (displayName != null && displayName.startsWith("[")) {
            try {
                return new JSONArray(displayName).getString(1);
            } catch (JSONException e) {
                Log.e(TAG, "Error while parsing display name: " + displayName, e);
                return null;
            }
        }

        return displayName;
    }

    @Override
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }

    @Override
    public byte[] getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        // Case is ignored here as in compareTo, so equal currencies hash alike.
        return name.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        // Overrides the inherited flag: a currency counts as enabled only with an exchange count
        // of at least 2, so a count of 1 gives false.
        return exchangeCount >= 2;
    }

    public int getExchangeCount(){return exchangeCount;}

    public long getId() {
        return this.id;
    }

    public CurrencyType getType() {
        return CurrencyType.values()[type];
    }

    @Override
    public String toString() {
        return name;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setType(CurrencyType type) {
        this.type = type.ordinal();
    }

    public enum CurrencyType {
        REAL, VIRTUAL, BOTH;

        CurrencyType() {
        }
    }
}
