package com.dralevan.coinarbitrages;

import android.content.Context;

import com.dralevan.coinarbitrages.data.BaseEntity;

/**
 * A custom class for injecting a "selected" boolean value to a "market item" (either a currency or an exchange)
 */
class ListItem implements Comparable<ListItem> {
    BaseEntity market;
    boolean selected;
    String summary; // Summary info
    private final Context context;

    public ListItem(Context context, BaseEntity market) {
        this.context = context;
        this.market = market;
    }

    @Override
    public int compareTo(ListItem another) {
        // Both ordering and equality follow the market's compareTo.
        return market.compareTo(another.market);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality means the markets compare equal. The adapter's contains and remove calls rely
        // on this.
        return compareTo((ListItem) obj) == 0;
    }

    /**
     * This result will be displayed on title in "market item" rows
     * @return "name (display name)" string, or only the name if there is no display name
     */
    @Override
    public String toString() {
        if (market.getDisplayName() != null) // in case if there is a full name provided for the currency's short name
            return context.getString(R.string.currency_name_with_spaces, market.getName(), market.getDisplayName());
        else
            return market.getName();
    }
}
