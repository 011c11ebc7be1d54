package com.dralevan.coinarbitrages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralevan.coinarbitrages.data.BaseEntity;
import com.dralevan.coinarbitrages.data.Currency;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A specific implementation of list adapter (ArrayAdapter) for listing either currencies or exchanges,
 * which can be selected as favorites.
 *
 * The list items and their summary info are loaded by a background task (DataLoader).
 */
class CoinListAdapter extends ArrayAdapter<ListItem> implements View.OnClickListener {
    private static final String TAG = CoinListAdapter.class.getName();

    private final ExchangeDatabase database;
    private final ArrayList<ListItem> selectedItems = new ArrayList<>();
    private final int listType;
    private DataLoader loader;

    /**
     * Task class which loads & displays list items in the background
     */
    private class DataLoader extends BackgroundTask<Void, Object, Void> {
        /**
         * Filled in onPreExecute. Values are cast to BaseEntity, and to Currency for the currency
         * list.
         */
        private Map<String, ?> markets; // either currency map or exchange map
        /**
         * Set at the end of doInBackground even after a cancel. getView, reload, isLoaded and
         * getSelectedMarkets all depend on it.
         */
        private volatile boolean loaded;

        @Override
        protected Void doInBackground(Void... params) {
            // First add the favorite markets & calculate the summary info of each one
            for (ListItem item : selectedItems) {
                if (isCancelled())
                    break;

                // Only calculate the summary info here for favorite items (Selected == true)
                if (listType == R.id.ti_currencies)
                    item.summary = getContext().getString(R.string.currency_traded_in_exchanges, ((Currency) item.market).getExchangeCount());
                else
                    item.summary = getContext().getString(R.string.currency_pairs_are_traded_in_exchange, database.countCurrenciesForExchange(item.market.getName()));

                // Disabled favorites stay in selectedItems, so getSelectedMarkets still returns
                // them even though no row shows them.
                if (item.market.isEnabled()) // Not displaying disabled items
                    publishProgress(0, item);
            }

            // Then add markets which are not currently in the favorite list & calculate the summary info of each one
            for (Object o : markets.values()) {
                if (isCancelled())
                    break;

                ListItem item = new ListItem(getContext(), (BaseEntity) o);

                if (listType == R.id.ti_currencies)
                    item.summary = getContext().getString(R.string.currency_traded_in_exchanges, ((Currency) o).getExchangeCount());
                else
                    item.summary = getContext().getString(R.string.currency_pairs_are_traded_in_exchange, database.countCurrenciesForExchange(item.market.getName()));

                // ListItem equality compares markets, so favorites already published by the first
                // loop are skipped here.
                if (!selectedItems.contains(item) && item.market.isEnabled()) // Not displaying disabled items
                    publishProgress(0, item);
            }

            if (!isCancelled())
                publishProgress(1, null); // This is to order the list lastly

            loaded = true;
            return null;
        }

        @Override
        protected void onPreExecute() {
            String[] keys;
            if (listType == R.id.ti_currencies) {
                // Get currency list from database
                markets = database.getCurrencies();

                // Parse favorite currencies config (falls back to the default list if it was not edited in Settings)
                String currencies = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getContext().getString(R.string.setting_currency_list), AppUtils.getDefaultCurrencyList());
                // Splitting on '[', ']' and ',' parses a List.toString() value such as "[BTC,
                // ETH]" into "", "BTC" and " ETH"; the loop below trims the padded pieces and
                // skips the empty ones.
                keys = currencies.split("[\\[\\],]");
            } else { // (listType == R.id.ti_exchanges)
                // Get exchange list from database
                markets = database.getAllExchanges();

                // Parse favorite exchanges config (falls back to the default list if it was not edited in Settings)
                String exchanges = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getContext().getString(R.string.setting_exchange_list), AppUtils.getDefaultExchangeList());
                keys = exchanges.split("[\\[\\],]");
            }

            // Keys that are not in the market map are dropped without notice.
            for (String key : keys) {
                key = key.trim();
                if (key.isEmpty())
                    continue;

                // Add selected market to the favorite list (if used to be one of the favorites)
                if (markets.containsKey(key)) {
                    ListItem item = new ListItem(getContext(), (BaseEntity) markets.get(key));
                    item.selected = true;
                    if (!selectedItems.contains(item)) // Adding the favorite only once, in case of duplicate config
                        selectedItems.add(item);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // values[0] is the action: 0 adds values[1], and 1 sorts the whole list and carries a
            // null item.
            int action = (int) values[0];
            ListItem item = (ListItem) values[1];

            if (action == 0) {
                // Adding the item into the list relevantly (either selected or not)
                if (selectedItems.contains(item)) {
                    // Favorites are moved to the top. Each new one lands above the previous one,
                    // so their final order is fixed only by the sort in action 1.
                    remove(item);
                    insert(item, 0);
                } else {
                    add(item);
                }
            } else if (action == 1) {
                // Favorites come first, then the natural market order inside each group.
                sort(new Comparator<ListItem>() {
                    @Override
                    public int compare(ListItem o1, ListItem o2) {
                        if (selectedItems.contains(o1) && !selectedItems.contains(o2))
                            return -1;
                        else if (!selectedItems.contains(o1) && selectedItems.contains(o2))
                            return 1;
                        else return o1.compareTo(o2);
                    }
                });
                // Running the filter again with no constraint makes every loaded item visible
                // after the sort.
                getFilter().filter(null);
            }
        }
    }

    public CoinListAdapter(Context context, int listType, ExchangeDatabase database) {
        // Resource id 0 is never used because getView inflates its own row layout.
        super(context, 0, new ArrayList<>()); // Provide with an empty list, which will be inserted (filled) onProgressUpdate

        this.listType = listType;
        this.database = database;
        loader = new DataLoader();
        loader.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR); // Start running the loader task in the background
    }

    /**
     * cancel(true) stops both loops at their next isCancelled check. loaded still becomes true, so
     * reload works afterwards.
     */
    public void cancelLoading() {
        if (loader != null)
            loader.cancel(true);
    }

    /**
     * @return list of favorite markets (either currencies or exchanges)
     */
    public List<BaseEntity> getSelectedMarkets() {
        while (!loader.loaded); // Waiting while the list is being loaded on background...

        // Collect the favorite markets (without duplicates) for returning
        List<BaseEntity> list = new ArrayList<>();
        // The same market can appear in selectedItems twice because onClick adds without a
        // duplicate check; list.contains filters those out.
        for (ListItem item : selectedItems) {
            if (!list.contains(item.market))
                list.add(item.market);
        }
        return list;
    }

    public boolean isLoaded() {
        return loader.loaded;
    }

    /**
     * Returns a "market item" (either a currency or an exchange) in the list depending on the specified position
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (null == convertView) { // Generate a new template (row) only if there is no more row to recycle (old)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_list_item, parent, false);
            // Recycled rows already carry this listener, so it is attached only once per inflated
            // row.
            convertView.setOnClickListener(this); // Enabling the row itself for clicking logic
        }
        // This is set on every call, not only for new rows, because a recycled row may now show a
        // different position. onClick reads it back.
        convertView.setTag(position); // Storing the displayed item's position so we can use it onClick

        // Assigning selected/not property to the item
        CheckBox cbSel = convertView.findViewById(R.id.cb_item_selected);
        cbSel.setChecked(getItem(position).selected);
        cbSel.setOnClickListener(this);

        // [1] Assigning the name of the item (name and display name for currencies, display name for exchanges)
        TextView textView = convertView.findViewById(R.id.tv_item_name);
        if (listType == R.id.ti_currencies)
            textView.setText(getItem(position).toString());
        else
            textView.setText(getItem(position).market.getDisplayName());

        // [2] Assigning the icon as an image (if available) or a default icon resource
        ImageView imageView = convertView.findViewById(R.id.iv_icon);
        byte[] imageData = getItem(position).market.getIcon();
        if (imageData != null) // If the icon data is available...
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
        else {
            if (listType == R.id.ti_currencies)
                imageView.setImageResource(R.drawable.ic_currency_no_icon);
            else
                imageView.setImageResource(R.drawable.ic_exchange_no_icon);
        }

        // [3] Assigning summary info of the item (calculated by the background task)
        textView = convertView.findViewById(R.id.tv_item_details);
        textView.setText(getItem(position).summary);

        // Disabling the row while the data is being loaded on background
        AppUtils.setEnabledRecursive(convertView, loader.loaded);

        return convertView;
    }

    /**
     * Reloading the list (to get newer data changes)
     */
    public void reload() {
        // A reload is ignored while a load is running, so two loaders never add into the same
        // list.
        if (!loader.loaded)
            return;

        clear(); // Clears the list elements at UI
        selectedItems.clear(); // Clears favorites

        // Starting the background task again
        loader = new DataLoader();
        loader.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Row or checkbox click for either selecting/deselecting a market to/from your favorites or showing details of it
     */
    @Override
    public void onClick(View view) {
        if (view instanceof CheckBox) {
            // Add/remove the clicked item to/from the favorite list
            CheckBox cb = (CheckBox) view;
            // This assumes the checkbox is a direct child of the row, whose tag holds the position
            // set in getView.
            View rowView = (View) cb.getParent();
            ListItem item = getItem((int) rowView.getTag());
            item.selected = cb.isChecked();
            if (cb.isChecked())
                selectedItems.add(item);
            else
                selectedItems.remove(item);

        } else if (view instanceof RelativeLayout) {
            // Show details of the specific item at a new screen (Activity)
            ListItem item = getItem((int) view.getTag());
            // Only a RelativeLayout row root reaches this branch, so the row layout's root must
            // stay a RelativeLayout.
            Intent intent;
            if (listType == R.id.ti_currencies) {
                // The context must be an Activity for the casts below. Request code 1 marks
                // currency details and 0 marks exchange details.
                intent = new Intent(getContext(), CurrencyDetailsActivity.class);
                intent.putExtra(AppConstants.CURRENCY_NAME_EXTRA, item.market.getName());
                ((Activity) getContext()).startActivityForResult(intent, 1);
            } else { // if (listType == R.id.ti_exchanges)
                intent = new Intent(getContext(), ExchangeDetailsActivity.class);
                intent.putExtra(AppConstants.EXCHANGE_NAME_EXTRA, item.market.getName());
                ((Activity) getContext()).startActivityForResult(intent, 0);
            }
        }
    }
}
