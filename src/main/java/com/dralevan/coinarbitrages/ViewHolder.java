/*
 * Caches the seven views of one list row. CurrencyListAdapter finds them once when it inflates the
 * row and reuses them each time the row is recycled. The setters are called only at inflation, and
 * the getters on every bind. Each field stays null until its setter runs.
 */
package com.dralevan.coinarbitrages;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

// Holds the views of one row of CurrencyListAdapter
public class ViewHolder {
    /**
     * A holder belongs to exactly one row and is attached to it through the row's tag.
     */
    private ImageView iconView;
    private TextView currencyNameView;
    private TextView spreadView;
    private TextView buyExchangeView;
    private TextView sellExchangeView;
    private TextView messageView;
    private ProgressBar progressBar;

    public ImageView getIconView() {
        return iconView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getBuyExchangeView() {
        return buyExchangeView;
    }

    public TextView getCurrencyNameView() {
        return currencyNameView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getSellExchangeView() {
        return sellExchangeView;
    }

    public TextView getSpreadView() {
        return spreadView;
    }

    public void setIconView(ImageView ivIcon) {
        this.iconView = ivIcon;
    }

    public void setProgressBar(ProgressBar pbInProgress) {
        this.progressBar = pbInProgress;
    }

    public void setBuyExchangeView(TextView tvBuyExchangeData) {
        this.buyExchangeView = tvBuyExchangeData;
    }

    public void setCurrencyNameView(TextView tvCurrencyName) {
        this.currencyNameView = tvCurrencyName;
    }

    public void setMessageView(TextView tvMessage) {
        this.messageView = tvMessage;
    }

    public void setSellExchangeView(TextView tvSellExchangeData) {
        this.sellExchangeView = tvSellExchangeData;
    }

    public void setSpreadView(TextView tvSpread) {
        this.spreadView = tvSpread;
    }

}
