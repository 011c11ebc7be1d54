/*
 * A modal dialog that edits alarm settings and saves them to the default SharedPreferences. Each
 * counter currency in the bottom navigation has its own values, keyed by the menu item's title: an
 * on/off flag, and a spread limit plus price-down and price-up percentages for every currency row.
 * The constructor loads all stored values into HashMaps that are kept as view tags. Key events,
 * number-picker choices and switching navigation items update those maps under the currently
 * selected title. The OK button writes every map entry back in one editor batch, together with the
 * period and the sound, vibration and light flags.
 */
package com.dralevan.coinarbitrages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import com.dralevan.coinarbitrages.data.BaseEntity;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the listener for its own buttons, navigation, enable checkbox, period spinner, tabs, and
 * the fields and picker buttons of the currency rows; the bulk row has its own listener.
 */
class AlarmDialog extends AlertDialog implements DialogInterface.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnKeyListener, View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Its tag is a HashMap from navigation title to Boolean, so each counter currency keeps its
     * own enable flag while only one is shown.
     */
    private final CheckBox enableCheckBox;

    /**
     * Rows of price-down/price-up fields, one per currency after the bulk row; this list and
     * spreadItems swap inside scrollView by tab.
     */
    private final LinearLayout priceItems;
    private final LinearLayout spreadItems;
    private final View dialogView;
    private final LinearLayout notificationAttributes;
    /**
     * Hosts exactly one of the two row lists at a time.
     */
    private final ScrollView scrollView;
    private final BottomNavigationView navigation;
    /**
     * Used to find each currency's row by its name tag when the navigation item changes.
     */
    private final List<BaseEntity> currencies;
    private final Spinner periodSpinner;

    /**
     * The realCurrency argument renames one navigation item, and since titles act as preference
     * keys, it also decides the keys under which that item's values are read and saved.
     */
    public AlarmDialog(Context context, List<BaseEntity> currencies, ExchangeDatabase dbHandler, String realCurrency) {
        super(context);
        this.currencies = currencies;
        setTitle(R.string.menu_alarm);
        setCancelable(true);

        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alarm, null, false);
        scrollView = dialogView.findViewById(R.id.sv_alarms);
        this.notificationAttributes = dialogView.findViewById(R.id.ll_alarm_notification_attributes);
        this.navigation = dialogView.findViewById(R.id.navigation);
        MenuItem navRealCurrency = this.navigation.getMenu().findItem(R.id.it_nav_real_counter_currency);
        // getIdentifier returns 0 when no drawable named ic_nav_<code> exists, so the next line
        // falls back to the generic icon.
        int resId = getContext().getResources().getIdentifier("ic_nav_" + realCurrency.toLowerCase(Locale.ENGLISH), "drawable", getContext().getPackageName());
        navRealCurrency.setIcon(resId == 0 ? R.drawable.ic_currency_no_icon : resId);
        // The title must be set before the loops below read menu titles, or this item's values
        // would load under the title from the layout.
        navRealCurrency.setTitle(realCurrency);

        // With no stored period, 0 is looked up; if no spinner entry has that value, the spinner
        // stays on position 0.
        long period = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong(getContext().getString(R.string.setting_alarm_period), 0);
        boolean soundEnabled = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getString(R.string.setting_alarm_sound_enabled), false);
        boolean vibrationEnabled = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getString(R.string.setting_alarm_vibration_enabled), false);
        boolean lightEnabled = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getString(R.string.setting_alarm_light_enabled), true);

        HashMap<String, Boolean> enableFlags = new HashMap<>();
        for (int i = 0; i < this.navigation.getMenu().size(); i++) {
            String key = this.navigation.getMenu().getItem(i).getTitle().toString();
            // One flag per navigation title, formatted into the preference key and defaulting to
            // off.
            enableFlags.put(key, PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(getContext().getString(R.string.setting_alarm_enabled, key), false));
        }
        enableCheckBox = dialogView.findViewById(R.id.cb_alarm_enable);
        enableCheckBox.setText(getContext().getString(R.string.alarm_enable, this.navigation.getMenu().findItem(this.navigation.getSelectedItemId()).getTitle()));

        enableCheckBox.setTag(enableFlags);
        // The map was filled for every menu title just above, so the lookup for the selected title
        // is never null when unboxed.
        enableCheckBox.setChecked(enableFlags.get(this.navigation.getMenu().findItem(this.navigation.getSelectedItemId()).getTitle().toString()));
        enableCheckBox.setOnCheckedChangeListener(this);
        this.navigation.setOnNavigationItemSelectedListener(this);

        priceItems = new LinearLayout(getContext());
        priceItems.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        priceItems.setOrientation(LinearLayout.VERTICAL);

        spreadItems = new LinearLayout(getContext());
        spreadItems.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        spreadItems.setOrientation(LinearLayout.VERTICAL);

        // The first row of each list edits all currencies at once
        BulkCurrency bulkCurrency = new BulkCurrency();
        // The bulk row goes in first, at index 0, and is its own listener; copyToOtherRows depends
        // on this and skips index 0.
        spreadItems.addView(createSpreadItemView(bulkCurrency, bulkCurrency));
        priceItems.addView(createPriceItemView(bulkCurrency, bulkCurrency));

        for (BaseEntity c : currencies) {
            // Currency rows use the dialog as listener, so edits only touch that row's maps.
            spreadItems.addView(createSpreadItemView(c, this));
            priceItems.addView(createPriceItemView(c, this));
        }

        // The spread list is shown first, matching tab 0.
        scrollView.addView(spreadItems);

        this.periodSpinner = dialogView.findViewById(R.id.sp_alarm_period);
        ArrayAdapter<Pair<String, Long>> adapterAlarmPeriods = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, AppUtils.getAlarmPeriods(getContext()));
        adapterAlarmPeriods.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.periodSpinner.setAdapter(adapterAlarmPeriods);
        this.periodSpinner.setOnItemSelectedListener(this);

        // Selects the entry whose Long period equals the stored one; without a match the spinner
        // stays on the adapter's first entry.
        for (int i = 0; i < this.periodSpinner.getAdapter().getCount(); i++) {
            Pair<String, Long> pair = (Pair<String, Long>) this.periodSpinner.getAdapter().getItem(i);
            if (pair.second.equals(period)) {
                this.periodSpinner.setSelection(i);
                break;
            }
        }

        // Rows are editable only while the enable checkbox is both enabled and checked; the same
        // rule is reapplied wherever either state changes.
        AppUtils.setEnabledRecursive(spreadItems, enableCheckBox.isEnabled() && enableCheckBox.isChecked());
        AppUtils.setEnabledRecursive(priceItems, enableCheckBox.isEnabled() && enableCheckBox.isChecked());

        CheckBox alarmLightItem = dialogView.findViewById(R.id.cb_alarm_light);
        CheckBox alarmSoundItem = dialogView.findViewById(R.id.cb_alarm_sound);
        CheckBox alarmVibrationItem = dialogView.findViewById(R.id.cb_alarm_vibration);
        alarmLightItem.setChecked(lightEnabled);
        alarmVibrationItem.setChecked(vibrationEnabled);
        alarmSoundItem.setChecked(soundEnabled);

        setView(dialogView);
        // Both buttons route to onClick(DialogInterface, int).
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.button_ok), this);
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.button_cancel), this);
        TabLayout tabLayout = dialogView.findViewById(R.id.tl_alarms);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Builds one row. Each field's tag maps every navigation title to its stored percentage,
     * defaulting to 0. The row shows the value for the selected title, and each picker button
     * carries its field as its tag. The bulk row also loads and later saves values under the bulk
     * name.
     */
    private View createPriceItemView(BaseEntity currency, Object listener) {
        HashMap<String, Float> priceAlarmValuesDown = new HashMap<>();
        HashMap<String, Float> priceAlarmValuesUp = new HashMap<>();
        for (int i = 0; i < this.navigation.getMenu().size(); i++) {
            String key = this.navigation.getMenu().getItem(i).getTitle().toString();
            // The preference key combines the currency name and the counter-currency title.
            priceAlarmValuesDown.put(key, PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat(getContext().getString(R.string.setting_alarm_price_down_pct, currency.getName(), key), 0F));
            priceAlarmValuesUp.put(key, PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat(getContext().getString(R.string.setting_alarm_price_up_pct, currency.getName(), key), 0F));
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alarm_price_item, null, false);
        TextView textView = view.findViewById(R.id.tv_currency_name);
        textView.setText(currency.getName());
        ImageView icon = view.findViewById(R.id.iv_icon);
        byte[] imageBytes = currency.getIcon();
        // getIcon may return null; the placeholder drawable is then used.
        if (imageBytes != null) {
            icon.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        } else {
            icon.setImageResource(R.drawable.ic_currency_no_icon);
        }
        EditText text = view.findViewById(R.id.et_alarm_price_down_precentage);
        text.setTag(priceAlarmValuesDown);
        // Shows the Float as text, so a stored 0 appears as "0.0".
        text.setText(String.valueOf(((HashMap) text.getTag()).get(this.navigation.getMenu().findItem(this.navigation.getSelectedItemId()).getTitle().toString())));
        text.setOnKeyListener((View.OnKeyListener) listener);
        EditText textUp = view.findViewById(R.id.et_alarm_price_up_precentage);
        textUp.setTag(priceAlarmValuesUp);
        textUp.setText(String.valueOf(((HashMap) textUp.getTag()).get(this.navigation.getMenu().findItem(this.navigation.getSelectedItemId()).getTitle().toString())));
        textUp.setOnKeyListener((View.OnKeyListener) listener);

        // Tagging the button with its field lets onClick(View) find the field to edit.
        view.findViewById(R.id.bt_alarm_price_down_precentage_np).setTag(text);
        view.findViewById(R.id.bt_alarm_price_down_precentage_np).setOnClickListener((View.OnClickListener) listener);
        view.findViewById(R.id.bt_alarm_price_up_precentage_np).setTag(textUp);
        view.findViewById(R.id.bt_alarm_price_up_precentage_np).setOnClickListener((View.OnClickListener) listener);

        // The name tag lets onNavigationItemSelected find the row with findViewWithTag, and lets
        // the save loop rebuild preference keys.
        view.setTag(currency.getName());
        return view;
    }

    /**
     * Same scheme as createPriceItemView, but with one spread-limit field whose default is 5
     * instead of 0.
     */
    private View createSpreadItemView(BaseEntity currency, Object listener) {

        HashMap<String, Float> spreadLimits = new HashMap<>();
        for (int i = 0; i < this.navigation.getMenu().size(); i++) {
            String key = this.navigation.getMenu().getItem(i).getTitle().toString();
            spreadLimits.put(key, PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat(getContext().getString(R.string.setting_alarm_spread_limit, currency.getName(), key), 5F));
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alarm_spread_item, null, false);
        TextView textView = view.findViewById(R.id.tv_currency_name);
        textView.setText(currency.getName());
        ImageView icon = view.findViewById(R.id.iv_icon);
        byte[] imageBytes = currency.getIcon();
        if (imageBytes != null) {
            icon.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        } else {
            icon.setImageResource(R.drawable.ic_currency_no_icon);
        }
        EditText text = view.findViewById(R.id.et_alarm_spread_limit);
        text.setTag(spreadLimits);
        text.setText(String.valueOf(((HashMap) text.getTag()).get(this.navigation.getMenu().findItem(this.navigation.getSelectedItemId()).getTitle().toString())));
        text.setOnKeyListener((View.OnKeyListener) listener);
        view.findViewById(R.id.bt_alarm_spread_limit_np).setTag(text);
        view.findViewById(R.id.bt_alarm_spread_limit_np).setOnClickListener((View.OnClickListener) listener);

        view.setTag(currency.getName());
        return view;
    }

    /**
     * Opens a second dialog with one picker for whole numbers (0 to 100) and one for tenths (0 to
     * 9), seeded from the field text. Text that does not parse leaves both pickers at 0. The
     * caller's listener reads the pickers back when OK is pressed.
     */
    private void showNumberPicker(String number, final DialogInterface.OnClickListener okListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.number_picker_title);
        builder.setCancelable(true);
        float value = 0f;
        try {
            value = Float.parseFloat(number);
        } catch (Exception ignored) {
        }
        LinearLayout numberPickerView = (LinearLayout) getLayoutInflater().inflate(R.layout.float_value_picker, null);
        NumberPicker integerPart = numberPickerView.findViewById(R.id.integer_part);
        integerPart.setMinValue(0);
        integerPart.setMaxValue(100);
        integerPart.setValue(0);
        // The int cast truncates, so 12.75 gives 12.
        integerPart.setValue((int) value);
        NumberPicker decimalPart = numberPickerView.findViewById(R.id.decimal_part);
        decimalPart.setMinValue(0);
        decimalPart.setMaxValue(9);
        decimalPart.setValue(0);
        // Keeps one decimal digit, truncated. For example, "12.75" gives integer part 12 and
        // decimal part (int)(127.5) % 10 = 7, shown as 12.7 (and "12.7" stays 12.7).
        decimalPart.setValue((int) (value * 10) % 10);

        builder.setView(numberPickerView);
        builder.setPositiveButton(R.string.button_ok, okListener);
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    // Tab 0 shows the spread limits, tab 1 the price thresholds
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A ScrollView accepts only one direct child, so the old list must be removed before the
        // other is added.
        this.scrollView.removeAllViews();
        if (tab.getPosition() == 1) {
            this.scrollView.addView(priceItems);
        } else if (tab.getPosition() == 0) {
            this.scrollView.addView(spreadItems);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Stores the value of every shown field under the selected counter currency, as onKey does,
     * since a soft keyboard commits text without key events.
     */
    private void keepShownValues() {
        // Each row holds only some of these ids; findViewById returns null for the others, and
        // those are skipped.
        for (LinearLayout items : new LinearLayout[] {spreadItems, priceItems}) {
            for (int i = 0; i < items.getChildCount(); i++) {
                for (int id : new int[] {R.id.et_alarm_spread_limit, R.id.et_alarm_price_down_precentage, R.id.et_alarm_price_up_precentage}) {
                    View text = items.getChildAt(i).findViewById(id);
                    if (text != null) {
                        // onKey ignores the key code and event; it only parses the text, so it can
                        // be reused here with placeholder arguments.
                        onKey(text, KeyEvent.KEYCODE_UNKNOWN, null);
                    }
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The navigation still reports the previous item, so the shown values are kept under it.
        keepShownValues();
        // The newly chosen title; the currency rows and the checkbox are reloaded from their maps
        // for it.
        String key = this.navigation.getMenu().findItem(item.getItemId()).getTitle().toString();
        for (BaseEntity c : currencies) {
            String currencyName = c.getName();
            View spreadView = spreadItems.findViewWithTag(currencyName);
            EditText text = spreadView.findViewById(R.id.et_alarm_spread_limit);
            text.setText(String.valueOf(((HashMap) text.getTag()).get(key)));
        }

        for (BaseEntity c : currencies) {
            String currencyName = c.getName();
            View priceView = priceItems.findViewWithTag(currencyName);
            EditText text = priceView.findViewById(R.id.et_alarm_price_down_precentage);
            text.setText(String.valueOf(((HashMap) text.getTag()).get(key)));
            text = priceView.findViewById(R.id.et_alarm_price_up_precentage);
            text.setText(String.valueOf(((HashMap) text.getTag()).get(key)));
        }

        // The bulk row is not in currencies, so its fields keep their text here.
        enableCheckBox.setText(getContext().getString(R.string.alarm_enable, key));
        // The listener is detached because onCheckedChanged would store the new item's flag under
        // the still-selected previous title.
        enableCheckBox.setOnCheckedChangeListener(null);
        enableCheckBox.setChecked((Boolean) ((HashMap) enableCheckBox.getTag()).get(key));

        AppUtils.setEnabledRecursive(spreadItems, enableCheckBox.isEnabled() && enableCheckBox.isChecked());
        AppUtils.setEnabledRecursive(priceItems, enableCheckBox.isEnabled() && enableCheckBox.isChecked());
        enableCheckBox.setOnCheckedChangeListener(this);
        // Returning true lets the navigation mark the item as selected.
        return true;
    }

    /**
     * Records the flag under the selected title and enables or disables the rows to match.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((HashMap) enableCheckBox.getTag()).put(this.navigation.getMenu().findItem(this.navigation.getSelectedItemId()).getTitle().toString(), isChecked);

        AppUtils.setEnabledRecursive(spreadItems, enableCheckBox.isEnabled() && enableCheckBox.isChecked());
        AppUtils.setEnabledRecursive(priceItems, enableCheckBox.isEnabled() && enableCheckBox.isChecked());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            SharedPreferences.Editor defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            // Captures text typed since the last key event, so the maps are current before they
            // are written.
            keepShownValues();

            // Runs from index 0, so the bulk row's values are saved under the bulk name as well.
            for (int i = 0; i < this.spreadItems.getChildCount(); i++) {
                final View spreadItem = this.spreadItems.getChildAt(i);
                String currencyName = (String) spreadItem.getTag();
                for (int j = 0; j < this.navigation.getMenu().size(); j++) {
                    String key = this.navigation.getMenu().getItem(j).getTitle().toString();
                    defaultPrefs.putFloat(getContext().getString(R.string.setting_alarm_spread_limit, currencyName, key), (Float) ((HashMap) spreadItem.findViewById(R.id.et_alarm_spread_limit).getTag()).get(key));
                }
            }

            for (int i = 0; i < this.priceItems.getChildCount(); i++) {
                final View priceItem = this.priceItems.getChildAt(i);
                String currencyName = (String) priceItem.getTag();
                for (int j = 0; j < this.navigation.getMenu().size(); j++) {
                    String key = this.navigation.getMenu().getItem(j).getTitle().toString();

                    // The editor has not been applied yet, so these reads still return the
                    // previously saved values for comparison.
                    float initialPercentageUp = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat(getContext().getString(R.string.setting_alarm_price_up_pct, currencyName, key), 0F);
                    float initialPercentageDown = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat(getContext().getString(R.string.setting_alarm_price_down_pct, currencyName, key), 0F);
                    float percentageUp = (Float) ((HashMap) priceItem.findViewById(R.id.et_alarm_price_up_precentage).getTag()).get(key);
                    // A changed threshold drops the stored last ticker values of this currency and counter currency
                    if ((Float) ((HashMap) priceItem.findViewById(R.id.et_alarm_price_down_precentage).getTag()).get(key) != initialPercentageDown
                            || percentageUp != initialPercentageUp) {
                        // The prefix is the part of the ticker-last resource string before its
                        // first '%', which assumes the string has a format specifier.
                        String name = getContext().getString(R.string.setting_alarm_ticker_last);
                        name = name.substring(0, name.indexOf('%'));
                        // For currency "ABC" and counter "EUR", the suffix is "_ABC_EUR"; keys
                        // with both the prefix and this suffix are queued for removal.
                        String suffix = String.format("_%1$s_%2$s", currencyName, key);
                        // getAll reflects committed values only, so removals and puts queued in
                        // this editor are not seen here.
                        Map<String, ?> allEntries = PreferenceManager.getDefaultSharedPreferences(getContext()).getAll();
                        for (String lastKey : allEntries.keySet()) {
                            if (lastKey.startsWith(name) && lastKey.endsWith(suffix)) {
                                defaultPrefs.remove(lastKey);
                            }
                        }
                    }
                    defaultPrefs.putFloat(getContext().getString(R.string.setting_alarm_price_down_pct, currencyName, key), (Float) ((HashMap) priceItem.findViewById(R.id.et_alarm_price_down_precentage).getTag()).get(key));
                    defaultPrefs.putFloat(getContext().getString(R.string.setting_alarm_price_up_pct, currencyName, key), (Float) ((HashMap) priceItem.findViewById(R.id.et_alarm_price_up_precentage).getTag()).get(key));
                }
            }

            // The map has an entry for every navigation title, so every counter currency's flag is
            // written.
            for (String key : (Set<String>) ((HashMap) this.enableCheckBox.getTag()).keySet()) {
                defaultPrefs.putBoolean(getContext().getString(R.string.setting_alarm_enabled, key), (Boolean) ((HashMap) this.enableCheckBox.getTag()).get(key));
            }

            Spinner spinner = dialogView.findViewById(R.id.sp_alarm_period);
            Pair<String, Long> period = (Pair<String, Long>) spinner.getSelectedItem();
            // The selected Pair's Long is unboxed into the period preference.
            defaultPrefs.putLong(getContext().getString(R.string.setting_alarm_period), period.second);

            CheckBox soundItem = dialogView.findViewById(R.id.cb_alarm_sound);
            defaultPrefs.putBoolean(getContext().getString(R.string.setting_alarm_sound_enabled), soundItem.isChecked());
            CheckBox vibrationItem = dialogView.findViewById(R.id.cb_alarm_vibration);
            defaultPrefs.putBoolean(getContext().getString(R.string.setting_alarm_vibration_enabled), vibrationItem.isChecked());
            CheckBox lightItem = dialogView.findViewById(R.id.cb_alarm_light);
            defaultPrefs.putBoolean(getContext().getString(R.string.setting_alarm_light_enabled), lightItem.isChecked());

            // All queued puts and removals are written together; apply does not block on the disk
            // write.
            defaultPrefs.apply();

            dialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the period spinner is handled. Position 0 disables the enable checkbox and the
        // notification attributes. The rows stay active only if the checkbox is still enabled and
        // checked.
        if (adapterView == this.periodSpinner) {
            this.enableCheckBox.setEnabled(adapterView.getSelectedItemPosition() != 0);
            AppUtils.setEnabledRecursive(this.notificationAttributes, this.enableCheckBox.isEnabled());

            AppUtils.setEnabledRecursive(spreadItems, this.enableCheckBox.isEnabled() && this.enableCheckBox.isChecked());
            AppUtils.setEnabledRecursive(priceItems, this.enableCheckBox.isEnabled() && this.enableCheckBox.isChecked());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            ((HashMap) v.getTag()).put(this.navigation.getMenu().findItem(this.navigation.getSelectedItemId()).getTitle().toString(), Float.parseFloat(((EditText) v).getText().toString()));
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // The picker button's tag is the field it edits, set when the row was built.
        final EditText percentageText = (EditText) v.getTag();

        showNumberPicker(percentageText.getText().toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NumberPicker integerPart = ((NumberPicker) ((AlertDialog) dialog).findViewById(R.id.integer_part));
                NumberPicker decimalPart = ((NumberPicker) ((AlertDialog) dialog).findViewById(R.id.decimal_part));
                // Picks 12 and 7 give 12 + 7/10 = 12.7; picks 100 and 5 give 100.5, which the next
                // line caps at 100.
                float value = integerPart.getValue() + (float) decimalPart.getValue() / 10;
                value = value > 100 ? 100 : value;
                // setText raises no key events, so the map is updated directly on the next line.
                percentageText.setText(String.valueOf(value));
                ((HashMap) percentageText.getTag()).put(AlarmDialog.this.navigation.getMenu().findItem(AlarmDialog.this.navigation.getSelectedItemId()).getTitle().toString(), value);
            }
        });
    }

    class BulkCurrency extends BaseEntity implements View.OnKeyListener, View.OnClickListener {
        @Override
        public int compareTo(Object o) {
            // Treats every comparison as equal.
            return 0;
        }

        @Override
        public byte[] getIcon() {
            // Returns a fresh 32x32 fully transparent PNG, which the row builders decode, so the
            // bulk row's icon slot stays blank.
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.TRANSPARENT);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            bitmap.recycle();
            return byteArray;
        }

        @Override
        public String getName() {
            // The same string serves as the bulk row's tag and in its preference keys.
            return getContext().getString(R.string.alarm_bulk);
        }

        @Override
        public String getDisplayName() {
            return getContext().getString(R.string.alarm_bulk);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Copies the text as it stands when the event fires into every row below, then lets
            // the field handle the key.
            copyToOtherRows(v);
            return false;
        }

        @Override
        public void onClick(View v) {
            final EditText spreadText = (EditText) v.getTag();

            showNumberPicker(spreadText.getText().toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NumberPicker integerPart = ((NumberPicker) ((AlertDialog) dialog).findViewById(R.id.integer_part));
                    NumberPicker decimalPart = ((NumberPicker) ((AlertDialog) dialog).findViewById(R.id.decimal_part));
                    float value = integerPart.getValue() + (float) decimalPart.getValue() / 10;
                    value = value > 100 ? 100 : value;
                    spreadText.setText(String.valueOf(value));
                    // Copies the picked value to every currency row as well; the bulk field's own
                    // map is not updated here.
                    copyToOtherRows(spreadText);
                }
            });
        }

        // Copies the bulk row's value into the same field of every currency row below it
        private void copyToOtherRows(View view) {
            // The field's index in its parent is used to find the matching field in each other
            // row. This assumes every row's root has, as its first child, a group with the fields
            // in the same order. The great-grandparent must be the row list.
            int viewIndex = ((ViewGroup) view.getParent()).indexOfChild(view);
            ViewGroup listView = ((ViewGroup) view.getParent().getParent().getParent());
            // Starts at 1 to skip the bulk row at index 0.
            for (int i = 1; i < listView.getChildCount(); i++) {
                EditText editText = (EditText) ((ViewGroup) ((ViewGroup) listView.getChildAt(i)).getChildAt(0)).getChildAt(viewIndex);
                // Copies the text even when it does not parse; the map below then keeps its
                // earlier value.
                editText.setText(((EditText) view).getText());
                try {
                    ((HashMap) editText.getTag()).put(AlarmDialog.this.navigation.getMenu().findItem(AlarmDialog.this.navigation.getSelectedItemId()).getTitle().toString(), Float.parseFloat(editText.getText().toString()));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
