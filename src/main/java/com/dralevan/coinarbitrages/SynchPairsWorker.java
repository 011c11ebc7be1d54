package com.dralevan.coinarbitrages;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dralevan.coinarbitrages.data.ExchangeDatabase;

import java.util.concurrent.TimeUnit;

/**
 * Periodically synchronizes the pairs of every enabled exchange with the database.
 */
public class SynchPairsWorker extends Worker {

    public SynchPairsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * A stored period of 0 (the default) cancels the periodic work. Without replace, an existing
     * schedule is kept unchanged.
     */
    public static void enqueueSync(Context context, boolean replace) {
        long period = PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.setting_synch_pairs_period), 0L);
        if (period == 0) {
            WorkManager.getInstance(context).cancelUniqueWork(AppConstants.PERIODIC_SYNC_WORKER_NAME);
        } else {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SynchPairsWorker.class, period, TimeUnit.MILLISECONDS)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(AppConstants.PERIODIC_SYNC_WORKER_NAME,
                    replace ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        ExchangeDatabase database = ExchangeDatabase.getInstance(getApplicationContext());
        database.updateCurrencyPairs(null, true, null, null, null);
        database.cleanupCurrencies();
        return Result.success();
    }
}
