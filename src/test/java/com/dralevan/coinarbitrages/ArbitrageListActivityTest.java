package com.dralevan.coinarbitrages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        for (int i = 0; i < 600 && !workManager.getWorkInfosForUniqueWork(AppConstants.SPREAD_WORKER_NAME).get().get(0).getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void closeDatabase() {
        ExchangeDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void launcherShowsCounterCurrenciesAndOneRowPerFavouriteCurrency() throws Exception {
        ArbitrageListActivity activity = startLauncher();

        Menu counters = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < counters.size(); i++) titles.append(counters.getItem(i).getTitle()).append(' ');
        assertEquals("USD BTC ETH USDT ", titles.toString());

        ListView list = activity.findViewById(R.id.lv_arbitrage_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(((ArbitrageItem) list.getAdapter().getItem(i)).getCurrency().getName()).append(' ');
        assertEquals("BTC ETH LTC BCH XRP ", rows.toString());
    }
}
