package com.dralevan.coinarbitrages;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the launcher under Robolectric, lets the spread calculation run and prints the
 * rows it shows. mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ArbitrageListActivity activity = ArbitrageListActivityTest.startLauncher();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        System.out.println("Counter currency: " + navigation.getMenu().findItem(navigation.getSelectedItemId()).getTitle());
        ListView list = activity.findViewById(R.id.lv_arbitrage_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.tv_currency_name, R.id.tv_spread, R.id.tv_buy_exchange_data, R.id.tv_sell_exchange_data, R.id.tv_message}) {
                line.append(((TextView) row.findViewById(id)).getText()).append(" | ");
            }
            System.out.println(line);
        }
    }
}
