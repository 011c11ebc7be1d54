package com.dralevan.coinarbitrages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;

import java.util.Arrays;

/**
 * Favourite currencies and exchanges (one tab each), the real counter currency, the lowest volume
 * and the pair synchronization period. Everything is saved when the screen is left.
 */
public class SettingsActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private CoinListAdapter currencyAdapter;
    private CoinListAdapter exchangeAdapter;
    private ListView marketList;
    private Spinner realCurrencySpinner;
    private Spinner syncPeriodSpinner;
    private EditText lowestVolumeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_settings);
        setContentView(R.layout.activity_settings);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        realCurrencySpinner = findViewById(R.id.sp_real_counter_currency);
        realCurrencySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, AppUtils.getSupportedCurrencies()));
        realCurrencySpinner.setSelection(Arrays.asList(AppUtils.getSupportedCurrencies())
                .indexOf(preferences.getString(getString(R.string.setting_real_counter_currency), AppUtils.getCurrencyCode())));

        lowestVolumeText = findViewById(R.id.et_lowest_volume);
        lowestVolumeText.setText(String.valueOf(preferences.getFloat(getString(R.string.setting_lowest_volume), AppUtils.getDefaultFloat())));

        syncPeriodSpinner = findViewById(R.id.sp_synch_pairs_period);
        syncPeriodSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, AppUtils.getSyncPeriods(this)));
        long syncPeriod = preferences.getLong(getString(R.string.setting_synch_pairs_period), 0L);
        for (int i = 0; i < syncPeriodSpinner.getAdapter().getCount(); i++) {
            if (((Pair<String, Long>) syncPeriodSpinner.getAdapter().getItem(i)).second == syncPeriod) syncPeriodSpinner.setSelection(i);
        }

        ExchangeDatabase database = ExchangeDatabase.getInstance(getApplicationContext());
        currencyAdapter = new CoinListAdapter(this, R.id.ti_currencies, database);
        exchangeAdapter = new CoinListAdapter(this, R.id.ti_exchanges, database);
        marketList = findViewById(R.id.lv_markets);
        marketList.setAdapter(currencyAdapter);
        ((TabLayout) findViewById(R.id.tl_settings)).addOnTabSelectedListener(this);
    }

    // Tab 0 lists the currencies, tab 1 the exchanges
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        marketList.setAdapter(tab.getPosition() == 0 ? currencyAdapter : exchangeAdapter);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Saved on every pause, so a details screen opened from here reads the current favourites;
     * its RESULT_OK (request 1 currency, 0 exchange) means it changed them and the list reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) (requestCode == 1 ? currencyAdapter : exchangeAdapter).reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // Lists are stored in List.toString form, "[A, B]"; entities print as their names
        if (currencyAdapter.isLoaded()) editor.putString(getString(R.string.setting_currency_list), currencyAdapter.getSelectedMarkets().toString());
        if (exchangeAdapter.isLoaded()) editor.putString(getString(R.string.setting_exchange_list), exchangeAdapter.getSelectedMarkets().toString());
        editor.putString(getString(R.string.setting_real_counter_currency), (String) realCurrencySpinner.getSelectedItem());
        try {
            editor.putFloat(getString(R.string.setting_lowest_volume), Float.parseFloat(lowestVolumeText.getText().toString()));
        } catch (Exception ignored) {
        }
        long syncPeriod = ((Pair<String, Long>) syncPeriodSpinner.getSelectedItem()).second;
        boolean syncPeriodChanged = syncPeriod != preferences.getLong(getString(R.string.setting_synch_pairs_period), 0L);
        editor.putLong(getString(R.string.setting_synch_pairs_period), syncPeriod);
        editor.apply();
        if (syncPeriodChanged) SynchPairsWorker.enqueueSync(this, true);
    }

    @Override
    protected void onDestroy() {
        currencyAdapter.cancelLoading();
        exchangeAdapter.cancelLoading();
        super.onDestroy();
    }
}
