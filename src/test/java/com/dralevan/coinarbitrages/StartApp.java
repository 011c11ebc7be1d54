package com.dralevan.coinarbitrages;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.testing.TestWorkerBuilder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import marketdata.MarketDataServer;

/**
 * Not a test: starts the app under Robolectric against the market-data stand-in and prints the
 * rows of the launcher once its spread calculation has run. As root (the stand-in serves port 443):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MarketDataServer server = MarketDataServer.start("stubs/data/market.txt");
        // The realtime database holds the USD rates; dated long ago, so the app refreshes them
        HashMap<String, Object> usdRates = new HashMap<>();
        usdRates.put("date", "2000-01-01 00:00:00");
        usdRates.put("rates", Map.of("EUR", 1, "TRY", 1));
        FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference("coin_arbitrages/exchange_rates/USD").setValue(usdRates);
        // The exchanges' pairs, as the periodic pair synchronization loads them
        TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), SynchPairsWorker.class, Executors.newSingleThreadExecutor()).build().doWork();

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
        server.stop();
    }
}
