/*
 * Robolectric tests of the arbitrage details screen, which shows one table row per exchange for
 * the item in the static ArbitrageDetailsActivity.currentArbitrage, priced in the counter currency
 * passed as an intent extra. Each test sets currentArbitrage before calling start, which records
 * the controller so tearDown can destroy the screen, stop any market-data server and clear the
 * static item. Results arrive on the main looper from background work, so assertions go through
 * await, which idles the looper until a text snapshot built by rows matches. The tests cover a
 * swipe refresh against a local market-data server, header sorting, a replaced item, and red
 * volume cells.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.dralevan.coinarbitrages.data.BaseEntity;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.dralevan.coinarbitrages.data.Ticker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import marketdata.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class ArbitrageDetailsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by start, kept so tearDown can destroy each screen a test opened.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Only the tests that serve market data set this; it stays null otherwise, which tearDown
     * checks.
     */
    private MarketDataServer server;

    @After
    public void tearDown() throws Exception {
        // A screen left open keeps polling into the next test
        for (ActivityController<?> controller : started) controller.destroy();
        if (server != null) server.stop();
        // The field is static, so without this one test's item would be shown by the next test's
        // screen.
        ArbitrageDetailsActivity.currentArbitrage = null;
        TestSupport.resetApp();
    }

    /**
     * Idles the main looper, where background tasks deliver, until the screen shows the expected
     * text (at most 30 s).
     */
    static void await(String expected, Supplier<String> actual) throws InterruptedException {
        // The check comes before idling, so text already on screen returns at once; after 600
        // rounds the assertion below fails with the last text seen.
        for (int i = 0; i < 600 && !expected.equals(actual.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives background threads time to post their results before the next idle.
            Thread.sleep(50);
        }
        assertEquals(expected, actual.get());
    }

    /** The first cells of each row of the table: cells separated by spaces, rows ended by "|". */
    static String rows(TableLayout table, int cells) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // With cells 2, a row holding "Binance" and "3.0" adds "Binance 3.0|"; every child
            // must be a TableRow with at least that many TextViews, or the cast or the getText
            // call throws.
            for (int j = 0; j < cells; j++) text.append(((TextView) row.getChildAt(j)).getText()).append(j < cells - 1 ? " " : "|");
        }
        return text.toString();
    }

    /**
     * Builds the screen with the counter currency and lowest volume as extras and runs setup
     * (create, start, resume); callers set currentArbitrage first.
     */
    private ArbitrageDetailsActivity start(String counter, float lowestVolume) {
        ActivityController<ArbitrageDetailsActivity> controller = Robolectric.buildActivity(ArbitrageDetailsActivity.class,
                new Intent(app, ArbitrageDetailsActivity.class).putExtra(AppConstants.SELECTED_COUNTER_CURRENCY_EXTRA, counter)
                        .putExtra(AppConstants.LOWEST_VOLUME_EXTRA, lowestVolume));
        // Recorded before setup, so tearDown still destroys the screen if setup throws.
        started.add(controller);
        return controller.setup().get();
    }

    @Test
    public void swipeRecalculatesTheCurrencyOnEachExchangeAndARowOpensTheExchange() throws Exception {
        server = MarketDataServer.start("stubs/data/market.txt");
        // Real executors for WorkManager, as in ArbitrageListActivityTest.startLauncher, instead
        // of a synchronous test executor.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        // The favourite exchanges are exactly the three whose rows the refresh is expected to
        // show.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.setting_exchange_list), "[Binance, KuCoin, CexIo]").apply();
        ExchangeDatabase database = ExchangeDatabase.getInstance(app);
        // Loads these exchanges' pairs from the served market data, so the refresh finds an ETH
        // pair on each.
        database.updateCurrencyPairs(new String[]{"Binance", "KuCoin", "CexIo"}, true, null, null, null);
        // A rate of 0.92 EUR per USD lets the CEX.IO ETH/EUR ticker be shown in dollars.
        TestSupport.putRates("USD", Map.of("EUR", 0.92));
        // The item starts with no tickers; only the refresh below fills the table.
        ArbitrageDetailsActivity.currentArbitrage = new ArbitrageItem(database.getCurrency("ETH"));
        ArbitrageDetailsActivity activity = start("USD", 0);
        TableLayout table = activity.findViewById(R.id.tl_tickers);

        activity.onRefresh();
        // ETH/USDT on Binance and KuCoin (1:1), ETH/EUR on CEX.IO at 0.92 EUR a dollar; the last column shows ticker.volume
        await("Binance 3010.00000 3012.00000 3011.00000 9000.0|KuCoin 3005.00000 3008.00000 3006.00000 4000.0|"
                + "CEX.IO 3032.60869 3043.47826 3038.04347 150.00|", () -> rows(table, 5));
        // After the refresh the first row is Binance, so the click must open Binance's details for
        // ETH.
        table.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching the screen, so its target
        // and extras can be checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Binance", next.getStringExtra(AppConstants.EXCHANGE_NAME_EXTRA));
        assertEquals("ETH", next.getStringExtra(AppConstants.CURRENCY_NAME_EXTRA));
    }

    /**
     * Bid, ask and last are equal, so every price column sorts the rows the same way; the USD
     * counter matches the screen's counter.
     */
    private Ticker ticker(double bid, double volume) {
        Ticker ticker = new Ticker();
        ticker.counter = "USD";
        ticker.bid = ticker.ask = ticker.last = bid;
        ticker.volume = volume;
        return ticker;
    }

    /** Shows BTC as the list does after a calculation: Binance bid 3 volume 50, KuCoin 1/500, CEX.IO 2/none. */
    private ArbitrageDetailsActivity showTickers(float lowestVolume) throws Exception {
        ArbitrageItem item = new ArbitrageItem(ExchangeDatabase.getInstance(app).getCurrency("BTC"));
        item.putTicker("Binance", ticker(3, 50));
        item.putTicker("KuCoin", ticker(1, 500));
        // A negative volume is expected to show as N/A in the volume column.
        item.putTicker("CexIo", ticker(2, -1));
        ArbitrageDetailsActivity.currentArbitrage = item;
        ArbitrageDetailsActivity activity = start("USD", lowestVolume);
        // Waiting for all three rows keeps the callers from reading a table still being filled.
        await("Binance 50.000|KuCoin 500.00|CEX.IO N/A|", () -> volumes(activity));
        return activity;
    }

    private static String volumes(ArbitrageDetailsActivity activity) {
        // Removes the three price cells between name and volume, so "Binance p p p 50.000|"
        // becomes "Binance 50.000|"; [^|] keeps each match inside one row.
        return rows(activity.findViewById(R.id.tl_tickers), 5).replaceAll(" [^|]* [^|]* [^|]* ", " ");
    }

    @Test
    public void headerClickSortsAscendingThenDescendingAndAnotherColumnStartsAscending() throws Exception {
        ArbitrageDetailsActivity activity = showTickers(0);
        TableLayout table = activity.findViewById(R.id.tl_tickers);
        TableRow header = (TableRow) ((TableLayout) activity.findViewById(R.id.tl_header)).getChildAt(0);

        // Cell 1 is the bid column; a first click sorts ascending: KuCoin 1, CEX.IO 2, Binance 3.
        header.getChildAt(1).performClick();
        await("KuCoin 1.00000000|CEX.IO 2.00000000|Binance 3.00000000|", () -> rows(table, 2));
        // A second click on the same header reverses the order.
        header.getChildAt(1).performClick();
        await("Binance|CEX.IO|KuCoin|", () -> rows(table, 1));
        // Switching to the volume column starts ascending again, and the N/A volume of CEX.IO
        // sorts before 50 and 500.
        header.getChildAt(4).performClick();
        await("CEX.IO N/A|Binance 50.000|KuCoin 500.00|", () -> volumes(activity));
    }

    @Test
    public void aNewerResultWithFewerExchangesDropsTheOtherRows() throws Exception {
        ArbitrageDetailsActivity activity = showTickers(0);
        ArbitrageItem newer = new ArbitrageItem(ExchangeDatabase.getInstance(app).getCurrency("BTC"));
        newer.putTicker("KuCoin", ticker(1, 500));
        // The open screen is expected to pick up the replaced static item without a restart and
        // drop the Binance and CEX.IO rows.
        ArbitrageDetailsActivity.currentArbitrage = newer;
        await("KuCoin 500.00|", () -> volumes(activity));
    }

    @Test
    public void volumesBelowTheLowestVolumeAreRedUnlessItIsZero() throws Exception {
        // Each run opens its own screen; both stay in started and are destroyed in tearDown.
        for (float lowestVolume : new float[]{100, 0}) {
            TableLayout table = showTickers(lowestVolume).findViewById(R.id.tl_tickers);
            boolean[] red = new boolean[3];
            // Cell 4 of each row is the volume, in the order the tickers were put: Binance,
            // KuCoin, CEX.IO.
            for (int i = 0; i < 3; i++) red[i] = ((TextView) ((TableRow) table.getChildAt(i)).getChildAt(4)).getCurrentTextColor() == Color.RED;
            // With 100, only Binance's 50 falls below and is red, since KuCoin has 500 and
            // CEX.IO's N/A is not coloured; with 0 no cell is red; the lowest volume appears in
            // both strings so a failure names its run.
            assertEquals(lowestVolume + ": " + (lowestVolume == 0 ? "[false, false, false]" : "[true, false, false]"), lowestVolume + ": " + Arrays.toString(red));
        }
    }
}
