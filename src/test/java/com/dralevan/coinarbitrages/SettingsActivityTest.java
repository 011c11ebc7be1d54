/*
 * Drives the settings screen, and the currency details screen that it opens, under Robolectric.
 * The tests check that choices are written to the default shared preferences when the screen
 * pauses, and that favourites changed elsewhere show up once it resumes. The list's state is read
 * through its CoinListAdapter, turned into 'name:checked' text and polled with the shared await
 * until its loader has filled it. The first test also checks that a saved sync period enqueues
 * exactly one periodic sync work.
 */
package com.dralevan.coinarbitrages;

import static com.dralevan.coinarbitrages.ArbitrageDetailsActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> settings;
    /**
     * Only the second test builds this controller, hence the null check in tearDown; both tests
     * build the settings controller.
     */
    private ActivityController<CurrencyDetailsActivity> currencyDetails;

    @After
    public void tearDown() throws Exception {
        if (currencyDetails != null) currencyDetails.destroy();
        settings.destroy();
        TestSupport.resetApp();
    }

    /** The first rows of the list as "name:checked" once its loader has finished. */
    private static String firstRows(ListView list, int count) {
        // Returning 'loading' until the adapter reports it has loaded keeps await polling instead
        // of reading an empty list.
        if (!((CoinListAdapter) list.getAdapter()).isLoaded()) return "loading";
        StringBuilder text = new StringBuilder();
        // Taking the minimum with the adapter's count lets a short list give fewer rows than asked
        // for.
        for (int i = 0; i < Math.min(count, list.getAdapter().getCount()); i++) {
            // Each row is built fresh by getView with no recycled view, which reads the checkbox
            // state without laying out the list.
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.tv_item_name)).getText()).append(':')
                    .append(((CheckBox) row.findViewById(R.id.cb_item_selected)).isChecked()).append(' ');
        }
        return text.toString();
    }

    private ListView startSettings() throws Exception {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ListView list = settings.get().findViewById(R.id.lv_markets);
        // Favourites first; the list holds the virtual currencies traded on two exchanges at least
        await("BTC (Bitcoin):true ETH (Ethereum):true LTC (Litecoin):true ", () -> firstRows(list, 9));
        return list;
    }

    @Test
    public void favouritesRealCurrencyLowestVolumeAndSyncPeriodAreSavedOnLeaving() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        ListView list = startSettings();
        SettingsActivity activity = settings.get();

        // Unchecking the first favourite, BTC, leaves it out of the saved currency list, which
        // then starts at ETH.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_item_selected).performClick();
        ((TabLayout) activity.findViewById(R.id.tl_settings)).getTabAt(1).select();
        // Tab 1 fills the same list with exchanges; unchecking Binance below drops it from the
        // saved exchange list.
        await("Binance:true Bitfinex:true Bithumb:true ", () -> firstRows(list, 3));
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_item_selected).performClick();
        // Clicking the row itself, rather than its checkbox, starts the exchange details for a
        // result.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExchangeDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("Binance", details.intent.getStringExtra(AppConstants.EXCHANGE_NAME_EXTRA));
        ((Spinner) activity.findViewById(R.id.sp_real_counter_currency)).setSelection(1);
        ((EditText) activity.findViewById(R.id.et_lowest_volume)).setText("250");
        ((Spinner) activity.findViewById(R.id.sp_synch_pairs_period)).setSelection(1);
        // Pausing is what writes the settings; the assertions below read them back.
        settings.pause();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("[ETH, LTC, BCH, XRP]", preferences.getString(app.getString(R.string.setting_currency_list), null));
        assertEquals("[OkEx, Huobi, Bithumb, Bitfinex, Kraken, CexIo, KuCoin, Gdax, BitZ, Bittrex]",
                preferences.getString(app.getString(R.string.setting_exchange_list), null));
        // Spinner position 1 gives EUR as the real counter currency and a one-day period of 86 400
        // 000 ms for the pair sync.
        assertEquals("EUR", preferences.getString(app.getString(R.string.setting_real_counter_currency), null));
        assertEquals(250f, preferences.getFloat(app.getString(R.string.setting_lowest_volume), 0), 0);
        assertEquals(86400000L, preferences.getLong(app.getString(R.string.setting_synch_pairs_period), 0));
        // A nonzero sync period enqueues the periodic pair sync as one unique work item.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(AppConstants.PERIODIC_SYNC_WORKER_NAME).get().size());
    }

    @Test
    public void currencyDetailsListItsExchangesAndRemovesItFromTheFavourites() throws Exception {
        ListView list = startSettings();
        // Row 1 is ETH, since favourites come first, and its details are started with request code
        // 1.
        list.getAdapter().getView(1, null, list).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        settings.pause();

        // The details screen is built from the very intent that settings started, so its result
        // can be handed back with that intent.
        currencyDetails = Robolectric.buildActivity(CurrencyDetailsActivity.class, opened.intent).setup();
        CurrencyDetailsActivity activity = currencyDetails.get();
        assertEquals("ETH (Ethereum)", ((TextView) activity.findViewById(R.id.tv_currency_name)).getText().toString());
        ListView exchanges = activity.findViewById(R.id.lv_exchanges);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < exchanges.getAdapter().getCount(); i++) names.append(exchanges.getAdapter().getItem(i)).append(' ');
        assertEquals("Bit2c BitBay BitMarket24PL Bitbank Koinim ", names.toString());
        // A null view still triggers the item-click listener for position 1, BitBay in the list
        // above.
        exchanges.performItemClick(null, 1, 0);
        Intent exchange = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangeDetailsActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("BitBay ETH", exchange.getStringExtra(AppConstants.EXCHANGE_NAME_EXTRA) + " " + exchange.getStringExtra(AppConstants.CURRENCY_NAME_EXTRA));

        // The add/remove menu item takes ETH out of the favourites, and pressing back sets the
        // result code that settings then receives.
        shadowOf(activity).clickMenuItem(R.id.menu_add_remove);
        activity.onBackPressed();
        // receiveResult delivers that result to the resumed settings with the original request
        // intent, which makes the list reload.
        shadowOf(settings.resume().get()).receiveResult(opened.intent, shadowOf(activity).getResultCode(), null);
        // Back in the settings, the list reloads the saved favourites
        await("BTC (Bitcoin):true LTC (Litecoin):true ETH (Ethereum):false ", () -> firstRows(list, 3));
    }
}
