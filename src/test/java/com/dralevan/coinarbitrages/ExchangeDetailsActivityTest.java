/*
 * Robolectric tests of the exchange details screen, which lists an exchange's pairs with their
 * tickers in a sortable table, optionally only the pairs containing one currency, and of the
 * favourite toggle it shares with the currency details screen. start builds a screen from
 * name/value extras and records its controller, which tearDown destroys unless the activity is
 * already destroyed. showBinance serves market data, syncs Binance's pairs and waits for the pair
 * count before a test reads rows. The await and rows helpers come from
 * ArbitrageDetailsActivityTest.
 */
package com.dralevan.coinarbitrages;

import static com.dralevan.coinarbitrages.ArbitrageDetailsActivityTest.await;
import static com.dralevan.coinarbitrages.ArbitrageDetailsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;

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

import marketdata.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeDetailsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private MarketDataServer server;

    @After
    public void tearDown() throws Exception {
        // Skips activities the test has already destroyed, as the favourites test does when it
        // leaves through the system path.
        for (ActivityController<?> controller : started) if (!controller.get().isDestroyed()) controller.destroy();
        if (server != null) server.stop();
        TestSupport.resetApp();
    }

    /** Starts the screen with the given extras (name, value, ...). */
    private <T extends Activity> ActivityController<T> start(Class<T> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        // Extras come as name/value pairs; an odd count makes extras[i + 1] throw.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        started.add(controller);
        // setup runs create, start and resume and returns the same controller.
        return controller.setup();
    }

    /** Binance's tickers from the market-data stand-in, its pairs synchronised into the database. */
    private ExchangeDetailsActivity showBinance() throws Exception {
        server = MarketDataServer.start("stubs/data/market.txt");
        // Syncs only Binance, so the screen finds its four pairs.
        ExchangeDatabase.getInstance(app).updateCurrencyPairs(new String[]{"Binance"}, true, null, null, null);
        ExchangeDetailsActivity activity = start(ExchangeDetailsActivity.class, AppConstants.EXCHANGE_NAME_EXTRA, "Binance").get();
        // Waiting for the count text keeps a test from reading the table while it is still
        // loading.
        await("Pairs: 4 / 4", () -> ((TextView) activity.findViewById(R.id.tv_exchange_pair_count)).getText().toString());
        return activity;
    }

    private static String sortedRows(ExchangeDetailsActivity activity) {
        // Row order depends on the sort state, so rows are compared as sorted strings; split drops
        // the empty string after the last "|", so the joined text has no closing "|".
        String[] rows = rows(activity.findViewById(R.id.tl_pairs), 5).split("\\|");
        Arrays.sort(rows);
        return String.join("|", rows);
    }

    @Test
    public void showsTheExchangesTickersRefreshesThemAndOpensItsPage() throws Exception {
        // Even with no synced pairs, the base URL opens the exchange's site.
        ExchangeDetailsActivity noPairs = start(ExchangeDetailsActivity.class, AppConstants.EXCHANGE_NAME_EXTRA, "Binance").get();
        noPairs.findViewById(R.id.tv_base_url).performClick();
        assertEquals("https://www.binance.com", shadowOf(noPairs).getNextStartedActivity().getStringExtra(AppConstants.URL_EXTRA));

        ExchangeDetailsActivity activity = showBinance();
        assertEquals("Binance", ((TextView) activity.findViewById(R.id.tv_exchange_name)).getText().toString());
        assertEquals("[BTC, USDT] 48100.0000 48150.0000 48120.0000 1200.5|[ETH, BTC] 0.06300000 0.06320000 0.06310000 5000.0|"
                + "[ETH, USDT] 3010.00000 3012.00000 3011.00000 9000.0|[LTC, USDT] 180.200000 180.600000 180.400000 20000", sortedRows(activity));

        // The first served row is Binance BTC/USDT, and column 3 becomes its bid after the
        // refresh.
        server.prices.get(0)[3] = "48500";
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // The first 22 characters are the first sorted row's pair and bid: "[BTC, USDT]", a space
        // and "48500.0000".
        await("[BTC, USDT] 48500.0000", () -> sortedRows(activity).substring(0, 22));

        activity.findViewById(R.id.tv_base_url).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.binance.com", page.getStringExtra(AppConstants.URL_EXTRA));

        // A second screen for the same exchange, limited to the pairs containing ETH.
        ExchangeDetailsActivity eth = start(ExchangeDetailsActivity.class, AppConstants.EXCHANGE_NAME_EXTRA, "Binance", AppConstants.CURRENCY_NAME_EXTRA, "ETH").get();
        await("Pairs with ETH: 2 / 2", () -> ((TextView) eth.findViewById(R.id.tv_exchange_pair_count)).getText().toString());
        assertEquals("[ETH, BTC] 0.06300000 0.06320000 0.06310000 5000.0|[ETH, USDT] 3010.00000 3012.00000 3011.00000 9000.0", sortedRows(eth));
    }

    @Test
    public void headerClickSortsAscendingThenDescendingAndAnotherColumnStartsAscending() throws Exception {
        ExchangeDetailsActivity activity = showBinance();
        TableLayout table = activity.findViewById(R.id.tl_pairs);
        TableRow header = (TableRow) ((TableLayout) activity.findViewById(R.id.tl_header)).getChildAt(0);

        // Cell 1 is the bid; ascending gives 0.063, 180.2, 3010 and 48100.
        header.getChildAt(1).performClick();
        await("[ETH, BTC]|[LTC, USDT]|[ETH, USDT]|[BTC, USDT]|", () -> rows(table, 1));
        header.getChildAt(1).performClick();
        await("[BTC, USDT]|[ETH, USDT]|[LTC, USDT]|[ETH, BTC]|", () -> rows(table, 1));
        // Cell 0 sorts by pair name, and it starts ascending again.
        header.getChildAt(0).performClick();
        await("[BTC, USDT]|[ETH, BTC]|[ETH, USDT]|[LTC, USDT]|", () -> rows(table, 1));
        header.getChildAt(4).performClick();
        // Two clicks on the volume column give descending: 20000, 9000, 5000, 1200.5.
        header.getChildAt(4).performClick();
        await("[LTC, USDT]|[ETH, USDT]|[ETH, BTC]|[BTC, USDT]|", () -> rows(table, 1));
    }

    /** Favourite exchanges (exchange details) and currencies (currency details) are saved when leaving by back or up only. */
    @Test
    public void addOrRemoveFromTheFavouritesIsSavedOnlyOnBackOrUp() throws Exception {
        // Each entry gives the screen class, the extra's name and value, and the setting that
        // stores the favourites.
        Object[][] screens = {{ExchangeDetailsActivity.class, AppConstants.EXCHANGE_NAME_EXTRA, "Binance", R.string.setting_exchange_list},
                {CurrencyDetailsActivity.class, AppConstants.CURRENCY_NAME_EXTRA, "BTC", R.string.setting_currency_list}};
        for (Object[] screen : screens) {
            String name = (String) screen[2], setting = app.getString((Integer) screen[3]);
            StringBuilder saved = new StringBuilder();
            // removed, then left by the system: nothing saved; removed and added again, back: nothing saved;
            // removed, up: saved; added, back: saved
            for (int leave = 0; leave < 4; leave++) {
                // Unchecked cast of the class taken from the Object table.
                ActivityController<? extends Activity> controller = start((Class<? extends Activity>) screen[0], (String) screen[1], name);
                Activity activity = controller.get();
                // Run 1 toggles twice, back to the starting state; the other runs toggle once.
                for (int toggles = leave == 1 ? 2 : 1; toggles > 0; toggles--) shadowOf(activity).clickMenuItem(R.id.menu_add_remove);
                // The system path: pause, stop and destroy without back or up.
                if (leave == 0) controller.pause().stop().destroy();
                else if (leave == 2) shadowOf(activity).clickMenuItem(android.R.id.home);
                else activity.onBackPressed();
                String list = PreferenceManager.getDefaultSharedPreferences(app).getString(setting, null);
                // A result code of 0 is RESULT_CANCELLED and -1 is RESULT_OK; a null list means
                // the setting was never written.
                saved.append(shadowOf(activity).getResultCode()).append(' ').append(list == null ? null : list.contains(name)).append(',');
            }
            // Each run starts from what the previous run saved, so run 3's single toggle adds back
            // the name that run 2 removed.
            assertEquals(name, "0 null,0 null,-1 false,-1 true,", saved.toString());
        }
    }
}
