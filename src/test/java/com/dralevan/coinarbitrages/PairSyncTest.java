/*
 * Exercises the pair synchronization of the exchange details screen under Robolectric, against
 * market-data servers that each test starts itself. Tests open the Binance details activity and
 * wait on the main looper until its ticker task has finished. They then drive dialogs and menu
 * items and read the screen's table rows back as plain text. One test holds the markets answer on
 * a latch, so that pressing Cancel can be checked while the run is still going. Another uses
 * WorkManager's test driver to run the periodic synchronization that a boot broadcast schedules.
 * Servers stay up until tearDown stops them and resets the app through TestSupport.
 */
package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import marketdata.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class PairSyncTest {
    /**
     * Each test starts at most one of these servers, so tearDown checks both for null before
     * stopping them.
     */
    private MarketDataServer marketData;
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        if (marketData != null) marketData.stop();
        // A delay of 0 makes the HttpServer stop without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
        TestSupport.resetApp();
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give the 20-second bound; the condition is checked before every
        // idle, so a condition that already holds costs no wait.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs whatever the work that satisfied the condition posted to the looper,
        // and the assertion fails the test if the bound ran out instead.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The exchange name goes in the extra the activity reads; setup() takes it through create,
     * start and resume, and returning only after the first ticker load has finished means callers
     * see a filled table.
     */
    private static ExchangeDetailsActivity openBinance() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailsActivity.class).putExtra(AppConstants.EXCHANGE_NAME_EXTRA, "Binance");
        ExchangeDetailsActivity activity = Robolectric.buildActivity(ExchangeDetailsActivity.class, intent).setup().get();
        await(() -> activity.tickerTask.getStatus() == BackgroundTask.Status.FINISHED);
        return activity;
    }

    /**
     * A TextView gives its text; any other view is cast to a TableLayout and its rows become
     * 'first second' pairs joined by ', '. Cells are read recursively, so a row with cells
     * 'Binance' and 'NEWC' gives 'Binance NEWC'.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((TableLayout) view).getChildCount(); i++) {
            TableRow row = (TableRow) ((TableLayout) view).getChildAt(i);
            // Only the first row gets no separator, so two rows read 'A x, B y' with no leading
            // comma.
            text.append(i == 0 ? "" : ", ").append(text(row.getChildAt(0))).append(' ').append(text(row.getChildAt(1)));
        }
        return text.toString();
    }

    /** Waits for the synchronization dialog's button to turn into OK and for the tickers it reloads. */
    private static void awaitSyncEnd(ExchangeDetailsActivity activity, AlertDialog dialog) throws InterruptedException {
        // The button alone is not enough, because the ticker reload runs after the synchronization
        // ends; reading rows before it finished would see the old table.
        await(() -> text(dialog.getButton(DialogInterface.BUTTON_NEUTRAL)).equals("OK")
                && activity.tickerTask.getStatus() == BackgroundTask.Status.FINISHED);
    }

    @Test
    public void anExchangeWithoutPairsOffersTheSynchronization() throws Exception {
        // The final row list shows the four pairs with bids that the synchronization finds in this
        // market file.
        marketData = MarketDataServer.start("stubs/data/market.txt");
        ExchangeDetailsActivity activity = openBinance();

        // With no pairs stored for Binance, opening the screen leaves the offer as the latest
        // dialog.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sync_no_exchanges), text(offer.findViewById(android.R.id.message)));
        // Accepting replaces the offer with the synchronization dialog; idling lets that dialog
        // show before it is fetched as the latest one.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitSyncEnd(activity, (AlertDialog) ShadowDialog.getLatestDialog());

        assertEquals("[[BTC, USDT] 48100.0000, [ETH, BTC] 0.06300000, [ETH, USDT] 3010.00000, [LTC, USDT] 180.200000]", shownPairs(activity));
    }

    /** The screen's rows, sorted: pair and bid. */
    private static String shownPairs(ExchangeDetailsActivity activity) {
        // The TreeSet sorts rows by text, so the result does not depend on the order in which the
        // screen adds them; two identical rows would collapse into one.
        TreeSet<String> rows = new TreeSet<>();
        TableLayout tickers = activity.findViewById(R.id.tl_pairs);
        for (int i = 0; i < tickers.getChildCount(); i++) rows.add(text(((TableRow) tickers.getChildAt(i)).getChildAt(0)) + " " + text(((TableRow) tickers.getChildAt(i)).getChildAt(1)));
        return rows.toString();
    }

    /**
     * The menu's synchronization, once confirmed, lists the new currencies, the new pairs and the
     * removed pairs in its dialog; each header shows or hides its table. The dialog's button
     * cancels while the synchronization runs, which does not close the dialog, and closes it once
     * the synchronization has finished.
     */
    @Test
    public void syncDialogListsTheChangesAndItsButtonCancelsThenCloses() throws Exception {
        // The latch holds the markets answer back until Cancel has been pressed, so cancelling is
        // seen mid-run; the 20-second wait bounds the hold if countDown is never reached.
        CountDownLatch answer = new CountDownLatch(1);
        // Against the two stored pairs, this listing keeps BTCUSDT, adds ETHBTC and NEWCBTC, and
        // lacks XRPBTC, which is why XRP/BTC ends up as the removed pair.
        byte[] markets = ("{\"symbols\":[{\"symbol\":\"BTCUSDT\",\"status\":\"TRADING\",\"baseAsset\":\"BTC\",\"quoteAsset\":\"USDT\"},"
                + "{\"symbol\":\"ETHBTC\",\"status\":\"TRADING\",\"baseAsset\":\"ETH\",\"quoteAsset\":\"BTC\"},"
                + "{\"symbol\":\"NEWCBTC\",\"status\":\"TRADING\",\"baseAsset\":\"NEWC\",\"quoteAsset\":\"BTC\"}]}").getBytes(StandardCharsets.UTF_8);
        // Every path but the exchange-info one gets a 404, and a length of -1 sends it with no
        // body, so no ticker data arrives.
        server = MarketDataServer.serve(List.of("api.binance.com"), exchange -> {
            boolean pairs = exchange.getRequestURI().getPath().equals("/api/v3/exchangeInfo");
            try {
                // Only the pairs request blocks; an interrupt just ends the wait early and the
                // answer is sent anyway.
                if (pairs) answer.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(pairs ? 200 : 404, pairs ? markets.length : -1);
            exchange.getResponseBody().write(pairs ? markets : new byte[0]);
            exchange.close();
        });
        ExchangeDatabase database = ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Stored before the screen opens, these two pairs form the state that the synchronization
        // compares the listing against.
        database.insertPair("Binance", new CurrencyPair("BTC", "USDT", "BTCUSDT"));
        database.insertPair("Binance", new CurrencyPair("XRP", "BTC", "XRPBTC"));
        ExchangeDetailsActivity activity = openBinance();

        // The menu item first asks for confirmation; only the positive button starts the run.
        shadowOf(activity).clickMenuItem(R.id.menu_sync_pairs);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sync_single_are_you_sure), text(confirm.findViewById(android.R.id.message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waiting for the synchronizing status ensures the run has reached the blocked request
        // before Cancel is pressed.
        await(() -> text(dialog.findViewById(R.id.tv_sync_status)).equals(activity.getString(R.string.sync_synchronizing_pairs, "Binance")));
        assertEquals("Cancel", text(dialog.getButton(DialogInterface.BUTTON_NEUTRAL)));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling while the run goes on does not close the dialog; it only switches the status
        // line.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sync_cancelling_synchronization), text(dialog.findViewById(R.id.tv_sync_status)));

        // Releasing the answer lets the run end; as the assertions below show, it still reports
        // the changes it found.
        answer.countDown();
        awaitSyncEnd(activity, dialog);
        assertEquals(activity.getString(R.string.sync_synchronization_finished), text(dialog.findViewById(R.id.tv_sync_status)));
        assertEquals("Binance NEWC", text(dialog.findViewById(R.id.tl_sync_new_currencies)));
        assertEquals("Binance [ETH, BTC], Binance [NEWC, BTC]", text(dialog.findViewById(R.id.tl_sync_new_currency_pairs)));
        assertEquals("Binance [XRP, BTC]", text(dialog.findViewById(R.id.tl_sync_currency_pairs_removed)));
        // The screen shows the synchronized pairs (the stand-in answers no ticker)
        assertEquals("[[BTC, USDT] N/A, [ETH, BTC] N/A, [NEWC, BTC] N/A]", shownPairs(activity));
        // Clicking the removed-pairs header toggles this scroll view between VISIBLE and GONE, and
        // while it is collapsed the header gains a trailing marker character.
        View removed = dialog.findViewById(R.id.sv_sync_currency_pairs_removed);
        assertEquals(View.VISIBLE, removed.getVisibility());
        TextView removedHeader = dialog.findViewById(R.id.tv_sync_currency_pairs_removed);
        removedHeader.performClick();
        assertEquals(View.GONE, removed.getVisibility());
        assertEquals("Removed pairs \u142f", text(removedHeader));
        removedHeader.performClick();
        assertEquals(View.VISIBLE, removed.getVisibility());

        // Once the run has finished, the same neutral button, now reading OK, closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * After boot the periodic pair synchronization is scheduled with the stored period; each run
     * stores the pairs the exchanges list; a period of 0 cancels it at the next boot.
     */
    @Test
    public void bootSchedulesThePeriodicSynchronization() throws Exception {
        marketData = MarketDataServer.start("stubs/data/market.txt");
        Context context = RuntimeEnvironment.getApplication();
        // PRESERVE_EXECUTORS keeps WorkManager's own threads, so the work runs asynchronously and
        // is polled with await rather than finishing inside the calls.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        // One day in milliseconds, 86 400 000, is the period the boot handling reads when it
        // schedules the sync.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(context.getString(R.string.setting_synch_pairs_period), 24 * 3600 * 1000L).commit();
        // Idling the looper delivers the boot broadcast before WorkManager is queried.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        WorkManager workManager = WorkManager.getInstance(context);
        // The periodic work is found by its unique name, and the first entry is the one that the
        // boot scheduled.
        WorkInfo sync = workManager.getWorkInfosForUniqueWork(AppConstants.PERIODIC_SYNC_WORKER_NAME).get().get(0);
        ExchangeDatabase database = ExchangeDatabase.getInstance(context);
        assertEquals(0, database.countCurrenciesForExchange("KuCoin"));
        // Marking the constraints met lets the test driver start the first run.
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(sync.getId());
        // Three KuCoin currencies show that the run stored its pairs; ENQUEUED again means the
        // periodic work is waiting for its next period and is no longer running.
        await(() -> database.countCurrenciesForExchange("KuCoin") == 3 && state(workManager) == WorkInfo.State.ENQUEUED);
        assertEquals(4, database.countCurrenciesForExchange("Binance"));

        // An extra KuCoin row for KCS/USDT gives KuCoin a fourth currency on the next run.
        marketData.prices.add(new String[]{"KuCoin", "KCS", "USDT", "1", "2", "1.5", "3", "0.5", "10"});
        // A later run needs both the period delay and the constraints marked met.
        WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(sync.getId());
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(sync.getId());
        await(() -> database.countCurrenciesForExchange("KuCoin") == 4 && state(workManager) == WorkInfo.State.ENQUEUED);

        // A stored period of 0 makes the next boot cancel the unique work, which then reports
        // CANCELLED.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(context.getString(R.string.setting_synch_pairs_period), 0).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.CANCELLED, state(workManager));
    }

    /**
     * The future's checked exceptions are wrapped in an AssertionError, so the state can be read
     * inside a BooleanSupplier lambda.
     */
    private static WorkInfo.State state(WorkManager workManager) {
        try {
            return workManager.getWorkInfosForUniqueWork(AppConstants.PERIODIC_SYNC_WORKER_NAME).get().get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
