/*
 * Runs the spread calculation through WorkManager on its own executors, against a market-data
 * server that serves the spread price table. The tests check the results broadcast for each
 * currency, the caching, cancellation, and the alarms that the periodic run posts. setUp stores a
 * USD→EUR rate of 0.5 and synchronizes pairs for three exchanges before every test. A local
 * broadcast receiver collects results and keeps the last item per currency. awaitRun and idleUntil
 * poll the main looper, because results arrive there while the work runs on other threads. Prices
 * are changed between runs by editing the server's price rows in place.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Callable;

import marketdata.MarketDataServer;

/** The spread calculation run through WorkManager on the prices of src/test/resources/spread.txt. */
@RunWith(RobolectricTestRunner.class)
public class SpreadCalculatorWorkerTest {
    /**
     * ExchangeRatesTest serves the same table.
     */
    static final String TABLE = "src/test/resources/spread.txt";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MarketDataServer server;

    /** Idles the main looper (where local broadcasts arrive) until done, for at most 30 s. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // 600 rounds of 50 ms give the 30-second bound.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle delivers any broadcasts still queued, and the assertion fails the test if
        // the bound ran out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("work did not finish", done.call());
    }

    /** Runs the action and waits until the spread work it enqueued (and any other) has finished. */
    static void awaitRun(Context context, Runnable action) throws Exception {
        WorkManager workManager = WorkManager.getInstance(context);
        // Ids present before the action are recorded, so spread work that finished earlier is not
        // taken for the run that the action enqueues.
        Set<UUID> before = new HashSet<>();
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(AppConstants.SPREAD_WORKER_NAME).get()) before.add(info.getId());
        action.run();
        idleUntil(() -> {
            boolean started = false;
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork(AppConstants.SPREAD_WORKER_NAME).get()) {
                // Any unfinished work, new or old, keeps the wait going.
                if (!info.getState().isFinished()) return false;
                // Only an id not seen before sets started; if the action enqueues nothing, the
                // wait ends in the timeout assertion.
                started |= !before.contains(info.getId());
            }
            return started;
        });
    }

    @Before
    public void setUp() throws Exception {
        // PRESERVE_EXECUTORS lets the worker use its own thread pools, which
        // spreadRulesAndPairFallbacks counts.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        server = MarketDataServer.start(TABLE);
        // This rate converts the EUR prices in the table to USD for every test.
        TestSupport.putRates("USD", Map.<String, Object>of("EUR", 0.5));
        // Pairs for the three exchanges that the results name are stored before any calculation
        // runs.
        ExchangeDatabase.getInstance(app).updateCurrencyPairs(new String[]{"Binance", "KuCoin", "CexIo"}, true, null, null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetApp();
    }

    /** Runs the calculation for a counter currency; the last broadcast item of each currency. */
    private Map<String, ArbitrageItem> run(String counter, boolean forced, Runnable onFirstResult) throws Exception {
        Map<String, ArbitrageItem> items = new HashMap<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback runs once, on the first delivery, before any item is stored, so the
                // cancel test acts while the first currency is being calculated.
                if (items.isEmpty() && onFirstResult != null) onFirstResult.run();
                ArbitrageItem item = (ArbitrageItem) intent.getSerializableExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA);
                // Keyed by currency name, so a later broadcast for the same currency replaces the
                // earlier one.
                items.put(item.getCurrency().getName(), item);
            }
        };
        // The receiver is registered before enqueueing, so no early result is missed, and
        // unregistered after the wait, so later runs do not add to this map.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(AppConstants.SPREAD_RESULT_ACTION));
        awaitRun(app, () -> SpreadCalculatorWorker.enqueue(app, counter, null, forced));
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        return items;
    }

    /**
     * Gives the item's message if it has one, otherwise 'buyExchange buyPrice sellExchange
     * sellPrice', for example 'Binance 80.0 CEX.IO 100.0'.
     */
    private static String result(ArbitrageItem item) {
        return item.getMessage() != null ? item.getMessage() : item.getBuyExchangeName() + " " + item.getBuyExchangePrice()
                + " " + item.getSellExchangeName() + " " + item.getSellExchangePrice();
    }

    /**
     * Every matching row is changed in place; the tests below use column 4 for the ask that a buy
     * uses and column 8 for the volume.
     */
    private void setPrice(String exchange, String base, int column, String value) {
        for (String[] row : server.prices) if (row[0].equals(exchange) && row[1].equals(base)) row[column] = value;
    }

    /**
     * Counts threads carrying the default executor naming 'pool-N-thread-M', to see when the fetch
     * threads have ended.
     */
    private static long poolThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("pool-\\d+-thread-\\d+")).count();
    }

    @Test
    public void spreadRulesAndPairFallbacks() throws Exception {
        // Counting before the run lets the check below allow for pool threads that were already
        // alive.
        long threads = poolThreads();
        Map<String, ArbitrageItem> items = run("USD", true, null);
        // The fetch threads end with each currency's calculation, and the result carries its time
        idleUntil(() -> poolThreads() <= threads);
        assertTrue(items.get("BTC").getTimestamp() > 0);
        // Lowest ask at Binance's BTC/USDT (USD falls back to USDT), highest bid at CEX.IO's BTC/EUR
        // (first real currency), 50 EUR at 0.5 EUR per USD
        assertEquals("Binance 80.0 CEX.IO 100.0", result(items.get("BTC")));
        // 25 = (100 − 80) / 80 × 100 percent.
        assertEquals(25.0, items.get("BTC").getMaxSpread(), 0);
        assertEquals("Binance 11.0 CEX.IO 12.0", result(items.get("ETH")));

        // Tickers whose volume is under the lowest volume are left out
        setPrice("Binance", "BTC", 8, "100");
        // With a lowest volume of 500, Binance's BTC ticker at volume 100 drops out, so KuCoin's
        // ask of 95 becomes the lowest.
        prefs.edit().putFloat(app.getString(R.string.setting_lowest_volume), 500f).commit();
        assertEquals("KuCoin 95.0 CEX.IO 100.0", result(run("USD", true, null).get("BTC")));
    }

    @Test
    public void messagesWhenNoSpreadCanBeShown() throws Exception {
        Map<String, ArbitrageItem> items = run("USD", true, null);
        assertEquals("Not enough exchanges trade [LTC, USD].", result(items.get("LTC")));
        assertEquals("Not enough exchanges trade [BCH, USD].", result(items.get("BCH")));
        // Two exchanges, but the highest bid is below the lowest ask
        assertEquals("The spread can not be calculated.", result(items.get("XRP")));
    }

    @Test
    public void resultsAreCachedForTenMinutesUnlessForced() throws Exception {
        // This first plain run fetches prices and stores the results with their time.
        run("USD", false, null);
        setPrice("Binance", "BTC", 4, "70");
        // Within ten minutes a plain run rebroadcasts the stored results without fetching
        Map<String, ArbitrageItem> cached = run("USD", false, null);
        // All five stored results are rebroadcast, and BTC still carries the ask of 80 from before
        // the price change.
        assertEquals(5, cached.size());
        assertEquals(80.0, cached.get("BTC").getBuyExchangePrice(), 0);
        // A forced run skips the stored results and sees the new ask of 70.
        assertEquals(70.0, run("USD", true, null).get("BTC").getBuyExchangePrice(), 0);
    }

    @Test
    public void cancelBroadcastStopsTheCalculation() throws Exception {
        // The cancel goes out as an app-wide broadcast from inside the first result's delivery.
        Map<String, ArbitrageItem> items = run("USD", true, () -> app.sendBroadcast(new Intent(AppConstants.SPREAD_CALC_CANCEL_ACTION)));
        // The currencies after the one being calculated are never started
        assertFalse(items.containsKey("XRP"));
    }

    /** Schedules the periodic calculation, lets it run once; the notified titles naming the kind. */
    private String runPeriodic(String kind) throws Exception {
        // Sets a 15-minute alarm period with alarms enabled for USD; the enabled key is formatted
        // with the counter currency.
        prefs.edit().putLong(app.getString(R.string.setting_alarm_period), 15 * AppConstants.ONE_MINUTE_MILLIS)
                .putBoolean(app.getString(R.string.setting_alarm_enabled, "USD"), true).commit();
        SpreadCalculatorWorker.schedulePeriodic(app, true);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        WorkInfo info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(AppConstants.PERIODIC_SPREAD_WORKER_NAME).get().get(0);
        // The test driver runs the periodic work only after both its constraints and its initial
        // delay are marked met.
        driver.setAllConstraintsMet(info.getId());
        driver.setInitialDelayMet(info.getId());
        // A positive last-run time shows that the periodic run has reached the point where it
        // records its time.
        idleUntil(() -> prefs.getLong(app.getString(R.string.setting_alarm_last_run_time), 0) > 0);
        TreeSet<String> titles = new TreeSet<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf turns a missing title into 'null', so contains never sees null.
            String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
            if (title.contains(kind)) titles.add(title);
        }
        return titles.toString();
    }

    /**
     * The key is a string resource formatted with args, for example a spread limit for BTC and
     * USD.
     */
    private void putFloat(int key, float value, Object... args) {
        prefs.edit().putFloat(app.getString(key, args), value).commit();
    }

    @Test
    public void periodicRunPostsSpreadAlarmsAtOrAboveTheLimit() throws Exception {
        putFloat(R.string.setting_alarm_spread_limit, 25f, "BTC", "USD");
        putFloat(R.string.setting_alarm_spread_limit, 9f, "ETH", "USD");
        // BTC's 25% is at its limit, ETH's 9.09% above; the others (0%) are below the default 5%
        assertEquals("[BTC/USD spread alarm, ETH/USD spread alarm]", runPeriodic("spread"));
    }

    @Test
    public void periodicRunPostsPriceAlarmsAgainstTheStoredBaseline() throws Exception {
        putFloat(R.string.setting_alarm_price_up_pct, 10f, "BTC", "USD");
        putFloat(R.string.setting_alarm_price_down_pct, 10f, "ETH", "USD");
        putFloat(R.string.setting_alarm_price_up_pct, 10f, "XRP", "USD");
        // Baselines are stored per exchange, currency and counter; no baseline is stored for
        // KuCoin's BTC.
        putFloat(R.string.setting_alarm_ticker_last, 70f, "Binance", "BTC", "USD");
        putFloat(R.string.setting_alarm_ticker_last, 12f, "Binance", "ETH", "USD");
        putFloat(R.string.setting_alarm_ticker_last, 1.45f, "KuCoin", "XRP", "USD");
        // BTC rose 14% (up limit 10) and ETH fell 12.5% (down limit 10) at Binance; XRP rose 3.4%
        assertEquals("[BTC/USD price alarm at Binance, ETH/USD price alarm at Binance]", runPeriodic("price"));
        // An alarm moves the baseline to the price; a first-seen price becomes the baseline
        assertEquals(80f, prefs.getFloat(app.getString(R.string.setting_alarm_ticker_last, "Binance", "BTC", "USD"), 0), 0);
        // KuCoin's BTC had no baseline, so its price is written as the first one.
        assertEquals(92f, prefs.getFloat(app.getString(R.string.setting_alarm_ticker_last, "KuCoin", "BTC", "USD"), 0), 0);
        // XRP's move stayed under its 10% limit, so its baseline stays at 1.45.
        assertEquals(1.45f, prefs.getFloat(app.getString(R.string.setting_alarm_ticker_last, "KuCoin", "XRP", "USD"), 0), 0);
    }
}
