/*
 * Binds a list of ArbitrageItem to rows of a list view. getView reuses a recycled row and its
 * ViewHolder where it can, otherwise it inflates a new one. It then fills in the name, spread, buy
 * and sell lines, status message, progress bar and icon from the item at that position. The
 * adapter keeps the caller's list itself rather than a copy, so changes to that list appear on the
 * next getView.
 */
package com.dralevan.coinarbitrages;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralevan.coinarbitrages.data.BaseEntity;

import java.util.ArrayList;

// It just shows results from Arbitrage Items
public class CurrencyListAdapter extends BaseAdapter {

    private final ArrayList<ArbitrageItem> currencies;
    private final Context context;
    private final LayoutInflater inflater;

    public CurrencyListAdapter(Context context, ArrayList<ArbitrageItem> currencyList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.currencies = currencyList;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public ArbitrageItem getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View cv = convertView;
        ViewHolder holder;
        // Reuse the recycled row's holder, or inflate a new row
        if (cv != null && cv.getTag() != null) {
            holder = (ViewHolder) cv.getTag();
        } else {
            // The row is inflated without a parent, so the inflater does not apply the layout
            // parameters of the layout's root.
            cv = inflater.inflate(R.layout.arbitrage_list_item, null);

            holder = new ViewHolder();
            holder.setIconView((ImageView) cv.findViewById(R.id.iv_icon));
            holder.setCurrencyNameView((TextView) cv.findViewById(R.id.tv_currency_name));
            holder.setSpreadView((TextView) cv.findViewById(R.id.tv_spread));
            holder.setBuyExchangeView((TextView) cv.findViewById(R.id.tv_buy_exchange_data));
            holder.setSellExchangeView((TextView) cv.findViewById(R.id.tv_sell_exchange_data));
            holder.setMessageView((TextView) cv.findViewById(R.id.tv_message));
            holder.setProgressBar((ProgressBar) cv.findViewById(R.id.pb_in_progress));

            cv.setTag(holder);
        }

        final ArbitrageItem item = getItem(pos);

        // Without a display name the row shows only the name. Otherwise it formats both into the
        // currency_name string.
        if (item.getCurrency().getDisplayName() == null) {
            holder.getCurrencyNameView().setText(item.getCurrency().getName());
        } else {
            holder.getCurrencyNameView().setText(context.getString(R.string.currency_name, item.getCurrency().getName(), item.getCurrency().getDisplayName()));
        }

        // Spread and prices are shown only when both exchange names are set. The spread uses 4
        // decimal places and prices use 9. If either name is missing, all three views show
        // no_data.
        if (item.getBuyExchangeName() != null && item.getSellExchangeName() != null) {
            holder.getSpreadView().setText(context.getString(R.string.max_spread, AppUtils.formatDecimal(item.getMaxSpread(), AppConstants.SPREAD_DECIMAL_PLACES)));
            holder.getBuyExchangeView().setText(context.getString(R.string.buy_exchange_data, item.getBuyExchangeName(), AppUtils.formatDecimal(item.getBuyExchangePrice(), AppConstants.PRICE_DECIMAL_PLACES)));
            holder.getSellExchangeView().setText(context.getString(R.string.sell_exchange_data, item.getSellExchangeName(), AppUtils.formatDecimal(item.getSellExchangePrice(), AppConstants.PRICE_DECIMAL_PLACES)));
        } else {
            holder.getSpreadView().setText(context.getString(R.string.no_data));
            holder.getBuyExchangeView().setText(context.getString(R.string.no_data));
            holder.getSellExchangeView().setText(context.getString(R.string.no_data));
        }

        // While IN_PROGRESS, the fetching-prices text gets the click hint appended.
        if (item.getStatus() == BaseEntity.LoadState.IN_PROGRESS) {
            // This compares the message with the resource text, so the click hint is added only
            // when the message equals that text in the current locale.
            if (context.getString(R.string.spread_message_fetching_prices).equals(item.getMessage())) {
                holder.getMessageView().setText(String.format("%s %s", item.getMessage(), context.getString(R.string.spread_message_click)));
            } else {
                holder.getMessageView().setText(item.getMessage());
            }
        } else {
            holder.getMessageView().setText(item.getMessage());
        }

        // Visibility is set on each bind because a recycled row keeps whatever visibility it had
        // before.
        switch (item.getStatus()) {
            case NONE:
            case FINISHED:
                holder.getProgressBar().setVisibility(View.INVISIBLE);
                break;
            case IN_PROGRESS:
                holder.getProgressBar().setVisibility(View.VISIBLE);
                break;
        }

        // The icon bytes are decoded on each getView call. A null array shows the placeholder
        // drawable instead.
        byte[] photo = item.getCurrency().getIcon();
        if (photo != null) {
            holder.getIconView().setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        } else {
            holder.getIconView().setImageResource(R.drawable.ic_currency_no_icon);
        }

        cv.setTag(holder);

        return cv;
    }

}
