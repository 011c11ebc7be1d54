/*
 * Robolectric tests of the launcher list screen, which enqueues a unique spread-calculation work
 * when it starts and shows one row per favourite currency for the counter currency picked in the
 * bottom navigation. startLauncher builds the activity on real WorkManager executors and idles the
 * main looper until that work has finished, so each test reads the list only after a calculation.
 * TestSupport.resetApp runs after each test. The tests cover the default menu and rows, the
 * replacement of an older stored database by the bundled one, and how rows follow a price change,
 * a swipe and a counter change against a local market-data server.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Executors;

import marketdata.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class ArbitrageListActivityTest {

    /**
     * Starts the launcher and waits for the spread calculation it enqueues. WorkManager keeps its
     * own executors: the worker queries WorkManager from doWork, which a synchronous task executor
     * would deadlock.
     */
    static ArbitrageListActivity startLauncher() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        ArbitrageListActivity activity = Robolectric.buildActivity(ArbitrageListActivity.class).setup().get();
        WorkManager workManager = WorkManager.getInstance(activity);
        // get(0) expects the activity to have enqueued the unique work during setup; the loop ends
        // once the work succeeded, failed or was cancelled, or after 600 rounds of 50 ms, without
        // failing on timeout.
        for (int i = 0; i < 600 && !workManager.getWorkInfosForUniqueWork(AppConstants.SPREAD_WORKER_NAME).get().get(0).getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever the finished work posted to the main thread, so the list
        // shows its results.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void resetApp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void launcherShowsCounterCurrenciesAndOneRowPerFavouriteCurrency() throws Exception {
        ArbitrageListActivity activity = startLauncher();

        Menu counters = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < counters.size(); i++) titles.append(counters.getItem(i).getTitle()).append(' ');
        // Menu titles in order, each followed by a space.
        assertEquals("USD BTC ETH USDT ", titles.toString());

        ListView list = activity.findViewById(R.id.lv_arbitrage_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(((ArbitrageItem) list.getAdapter().getItem(i)).getCurrency().getName()).append(' ');
        assertEquals("BTC ETH LTC BCH XRP ", rows.toString());
    }

    @Test
    public void anOlderStoredDatabaseIsReplacedByTheBundledOneAtStart() throws Exception {
        // Closes the shared instance first so the test can edit the copied file directly.
        ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("exchanges_data.db").getPath();
        try (SQLiteDatabase stored = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            // Empties the exchanges table and stamps an older version, 27, so a replacement at
            // start shows as the table being full again.
            stored.execSQL("DELETE FROM exchanges");
            stored.setVersion(27);
        }
        startLauncher();

        ExchangeDatabase database = ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication());
        // After start, all 55 bundled exchanges are back and the database is not reported as
        // upgraded.
        assertFalse(database.isDatabaseUpgraded());
        assertEquals(55, database.getAllExchanges().size());
    }

    /** The rows as shown: currency, spread, buy, sell, message. */
    private static String[] rows(ArbitrageListActivity activity) {
        ListView list = activity.findViewById(R.id.lv_arbitrage_list);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position, so the
            // texts match its current item.
            View row = list.getAdapter().getView(i, null, list);
            rows[i] = "";
            for (int id : new int[]{R.id.tv_currency_name, R.id.tv_spread, R.id.tv_buy_exchange_data, R.id.tv_sell_exchange_data, R.id.tv_message}) {
                // Each cell is followed by " | ", so a row with an empty message ends in "|  | ".
                rows[i] += ((TextView) row.findViewById(id)).getText() + " | ";
            }
        }
        return rows;
    }

    @Test
    public void arbitrageListFollowsCounterCurrencyAndSwipe() throws Exception {
        MarketDataServer server = MarketDataServer.start(SpreadCalculatorWorkerTest.TABLE);
        try {
            // Half a euro per dollar, for any exchange quoting in euros.
            TestSupport.putRates("USD", Map.<String, Object>of("EUR", 0.5));
            // Syncs the pairs directly on a single-thread executor, so the database knows which
            // exchanges list which pairs before the launcher calculates.
            TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), SynchPairsWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
            ArbitrageListActivity activity = startLauncher();
            // Buying at 80 and selling at 100 gives (100 − 80) / 80 = 25%.
            assertEquals("BTC (Bitcoin) | Max spread: 25.00% | Buy at Binance: 80.0000000 | Sell at CEX.IO: 100.000000 |  | ", rows(activity)[0]);
            // Rows keep the favourite order, so index 2 is LTC, which gets a message instead of a
            // spread.
            assertEquals("LTC (Litecoin) | N/A | N/A | N/A | Not enough exchanges trade [LTC, USD]. | ", rows(activity)[2]);

            // A swipe fetches the prices again
            for (String[] row : server.prices) if (row[0].equals("Binance") && row[1].equals("BTC")) row[4] = "50";
            SpreadCalculatorWorkerTest.awaitRun(activity, activity::onRefresh);
            // With Binance at 50, (100 − 50) / 50 gives the 100% spread.
            assertEquals("BTC (Bitcoin) | Max spread: 100.0% | Buy at Binance: 50.0000000 | Sell at CEX.IO: 100.000000 |  | ", rows(activity)[0]);

            BottomNavigationView navigation = activity.findViewById(R.id.navigation);
            // Choosing BTC as the counter leaves BTC with no spread against itself.
            SpreadCalculatorWorkerTest.awaitRun(activity, () -> navigation.setSelectedItemId(R.id.it_nav_btc));
            assertEquals("BTC (Bitcoin) | N/A | N/A | N/A | The currency is the counter currency. | ", rows(activity)[0]);
        } finally {
            // Stopped even when an assertion fails, so the next test can start its own server.
            server.stop();
        }
    }
}
