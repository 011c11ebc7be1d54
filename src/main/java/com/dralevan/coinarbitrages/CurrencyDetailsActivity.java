package com.dralevan.coinarbitrages;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.coinarbitrages.data.Currency;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;

import java.util.ArrayList;

/**
 * Shows a currency with the exchanges that trade it, and lets the user add it to or remove it from
 * the favourite currencies (saved on leaving, reported as RESULT_OK when changed).
 */
public class CurrencyDetailsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Currency currency;
    private boolean inCurrencyList;
    private final ArrayList<String> selectedCurrencies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_currency_details);
        setContentView(R.layout.activity_currency_details);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ExchangeDatabase database = ExchangeDatabase.getInstance(getApplicationContext());
        currency = database.getCurrency(getIntent().getStringExtra(AppConstants.CURRENCY_NAME_EXTRA));
        ((TextView) findViewById(R.id.tv_currency_name)).setText(new ListItem(this, currency).toString());
        byte[] icon = currency.getIcon();
        if (icon != null) {
            ((ImageView) findViewById(R.id.iv_icon)).setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        } else {
            ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_currency_no_icon);
        }
        ListView exchangeList = findViewById(R.id.lv_exchanges);
        exchangeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, database.getExchangesForCurrency(currency.getName())));
        exchangeList.setOnItemClickListener(this);

        // The list is stored in the form "[name1, name2, ...]"
        for (String name : PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.setting_currency_list), AppUtils.getDefaultCurrencyList()).split("[\\[\\],]")) {
            if (!name.trim().isEmpty()) selectedCurrencies.add(name.trim());
        }
        inCurrencyList = selectedCurrencies.contains(currency.getName());
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, ExchangeDetailsActivity.class)
                .putExtra(AppConstants.EXCHANGE_NAME_EXTRA, ((Exchange) parent.getItemAtPosition(position)).getName())
                .putExtra(AppConstants.CURRENCY_NAME_EXTRA, currency.getName()));
    }

    private void saveCurrencyList() {
        if (inCurrencyList != selectedCurrencies.contains(currency.getName())) {
            if (inCurrencyList) selectedCurrencies.add(currency.getName());
            else selectedCurrencies.remove(currency.getName());
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(getString(R.string.setting_currency_list), selectedCurrencies.toString()).apply();
            setResult(RESULT_OK);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_currency_details, menu);
        menu.findItem(R.id.menu_add_remove).setIcon(inCurrencyList ? R.drawable.ic_menu_selected : R.drawable.ic_menu_not_selected);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_remove) {
            // Only toggles in memory; the list is written when leaving through back or up.
            inCurrencyList = !inCurrencyList;
            item.setIcon(inCurrencyList ? R.drawable.ic_menu_selected : R.drawable.ic_menu_not_selected);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        saveCurrencyList();
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        saveCurrencyList();
        finish();
        return true;
    }
}
