/*
 * Runs as a WorkManager background job that fetches tickers for each configured currency from each
 * configured exchange, finds the cheapest buy price and the highest sell price, and reports the
 * spread between them. doWork sets up shared state, then calls runCalculation once per counter
 * currency. runCalculation either rebroadcasts fresh cached results or calls calculateSpread for
 * each item. calculateSpread fetches prices in parallel through PriceFetchTask and recomputes the
 * spread with updateMinMaxPrices after each fetch completes. Progress goes out as local broadcasts
 * carrying clones of the item, and spread or price alarms are raised as notifications.
 */
package com.dralevan.coinarbitrages;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.MenuInflater;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dralevan.coinarbitrages.data.BaseEntity;
import com.dralevan.coinarbitrages.data.Currency;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SpreadCalculatorWorker extends Worker {
  private static final String TAG = SpreadCalculatorWorker.class.getName();
  
  /**
   * Static, so results outlive a single worker run and are shared by later runs in the same
   * process. Keyed by counter currency, each list holds one ArbitrageItem per configured base
   * currency. runCalculation uses it to decide whether fresh data can be rebroadcast without
   * fetching.
   */
  private static final Map<Currency, List<ArbitrageItem>> arbitrageListCache = new ConcurrentHashMap<>();
  /**
   * Per-run list of enabled exchanges, refilled by loadSettings. calculateSpread reads it when
   * submitting fetches, and updateMinMaxPrices reads it when resolving buy and sell exchanges.
   */
  private final List<Exchange> exchanges = new CopyOnWriteArrayList<>();

  /**
   * Minimum ticker volume, read from settings in loadSettings; zero disables the volume filter in
   * updateMinMaxPrices.
   */
  private float lowestVolume;
  /**
   * Taken from the DISPLAY_NOTIFICATIONS_EXTRA input on each run; only the periodic request sets
   * it to true.
   */
  private boolean showAlarms;
  private NotificationManager notificationManager;
  private ExchangeDatabase exchangeManager;

  private Currency usdCurrency;
  private Currency usdtCurrency;


  public SpreadCalculatorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  /**
   * Resets the item, fetches one ticker per exchange that lists a usable pair, and recomputes the
   * spread as results arrive. It then raises spread and price alarms when enabled and sets a final
   * status message. Each broadcast carries a clone, so receivers get a snapshot that later changes
   * to the item do not alter. Any Throwable is caught and turned into the item's message, so the
   * FINISHED broadcast at the end is always sent.
   */
  private void calculateSpread(ArbitrageItem arbitrageListData, Currency counterCurrency) {
    Context applicationContext = getApplicationContext();

    String errorMessage = null;
    try {
      System.gc();

      AppUtils.clearArbitrageRecord(arbitrageListData);
      arbitrageListData.setStatus(BaseEntity.LoadState.IN_PROGRESS);
      arbitrageListData.setMessage(applicationContext.getString(R.string.spread_message_fetching_prices));

      // First broadcast: the item is cleared and marked IN_PROGRESS before any network call.
      LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(AppConstants.SPREAD_RESULT_ACTION)
          .putExtra(AppConstants.COUNTER_CURRENCY_EXTRA, counterCurrency.getName())
          .putExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA, arbitrageListData.clone()));

      // Loads the exchange rates for this counter currency before any fetch starts, because
      // updateMinMaxPrices converts every ticker price through exchangeManager.convertPrice.
      exchangeManager.loadExchangeRates(counterCurrency);
      ExecutorService threadPool = Executors.newFixedThreadPool(20);
      ArrayList<Future<Pair<Exchange, Ticker>>> futureTickers = new ArrayList<>();
      // Stops submitting work as soon as the worker is stopped. Exchanges without a matching or
      // substitute pair get no ticker, so they are absent from getExchangeNames.
      for (int i = 0 ; i < exchanges.size() && !isStopped(); i++) {
        Exchange exchange = exchanges.get(i);
        CurrencyPair currencyPair = findPairTable(exchange, arbitrageListData.getCurrency(), counterCurrency);

        if (currencyPair != null) {
          // Prepare an empty ticker result.
          arbitrageListData.putTicker(exchange.getName(), new Ticker());
          // The task receives the Ticker just stored in the item, so whatever the parser sets on
          // it can be seen through arbitrageListData while the loop below reads it.
          futureTickers.add(threadPool.submit(new PriceFetchTask(exchange, arbitrageListData.getTicker(exchange.getName()), currencyPair)));
        }
      }
      // Submitted fetches still run; the pool's threads end once they are done.
      threadPool.shutdown();

      // Second broadcast: it lists the exchanges now being fetched, each with an empty ticker.
      LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(AppConstants.SPREAD_RESULT_ACTION)
          .putExtra(AppConstants.COUNTER_CURRENCY_EXTRA, counterCurrency.getName())
          .putExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA, arbitrageListData.clone()));

      // Polls every 100 ms until every future is done or the worker is stopped. Each finished
      // future is handled exactly once because it is removed from futureTickers.
      while (!isStopped()) {
        boolean completed = true;
        // Iterates over a clone, so removing finished futures from futureTickers does not disturb
        // the iteration.
        for (Future<Pair<Exchange, Ticker>> future: (ArrayList<Future<Pair<Exchange, Ticker>>>) futureTickers.clone()) {
          if (future.isDone()) {
            try {
              futureTickers.remove(future);
              // Per-pair alarm thresholds in percent; the default 0 means that direction is
              // switched off.
              float pricePctDown = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
                  applicationContext.getString(R.string.setting_alarm_price_down_pct, arbitrageListData.getCurrency().getName(), counterCurrency.getName()),
                  0.0F);
              float pricePctUp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
                  applicationContext.getString(R.string.setting_alarm_price_up_pct, arbitrageListData.getCurrency().getName(), counterCurrency.getName()),
                  0.0F);
              // Stored baseline price for this exchange and pair; -1 means no baseline has been
              // saved yet.
              float lastPrice = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
                  applicationContext.getString(R.string.setting_alarm_ticker_last,
                      future.get().first, arbitrageListData.getCurrency().getName(), counterCurrency.getName()), -1f);

              // Saves the first valid fetched price as the baseline, and only when an up or down
              // alarm is set and no baseline exists yet. Later baselines are written only when a
              // price alarm fires.
              if (future.get().second.last != Ticker.UNSET && (pricePctDown != 0 || pricePctUp != 0) && lastPrice == -1f) {
                SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
                preferenceEditor.putFloat(applicationContext.getString(R.string.setting_alarm_ticker_last, future.get().first,
                    arbitrageListData.getCurrency().getName(), counterCurrency.getName()), (float) future.get().second.last);
                preferenceEditor.apply();
              }

              // Recomputed after every completed fetch, so the UI sees the best buy and sell move
              // as results arrive, not only at the end.
              updateMinMaxPrices(PriceMethod.MIN_ASK_MAX_BID, arbitrageListData, counterCurrency);
              LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(AppConstants.SPREAD_RESULT_ACTION)
                  .putExtra(AppConstants.COUNTER_CURRENCY_EXTRA, counterCurrency.getName())
                  .putExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA, arbitrageListData.clone()));
            } catch (Exception ex) {
              // Errors for one exchange are logged and do not stop the handling of the other
              // futures.
              Log.e(TAG, "Error while fetching ticker results.", ex);
            }
          } else {
            completed = false;
          }
        }

        // Check if all thread present in futures are completed.
        if (completed) {
          break;
        }

        try {
          Thread.sleep(100);
        } catch (Exception ex) { /* Do nothing. */ }
      }

      // The spread alarm id is SPREAD_ALARM_NOTIFICATION_ID_BASE + counter id * 10000 + currency id.
      // For counter id 2 and currency id 7 that is SPREAD_ALARM_NOTIFICATION_ID_BASE + 20007. Ids
      // stay distinct only while currency ids are below 10000. Any previous spread alarm for the pair
      // is cleared first, so one is shown only while the spread still meets the limit.
      notificationManager.cancel((int) (AppConstants.SPREAD_ALARM_NOTIFICATION_ID_BASE + (counterCurrency.getId() * 10000) + arbitrageListData.getCurrency().getId()));
      // Alarms are evaluated only once all fetches are done or the worker is stopped, using
      // whatever prices were gathered by then.
      if (showAlarms) {
        PendingIntent pending = PendingIntent.getActivity(applicationContext, 0, new Intent(applicationContext, ArbitrageListActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_UPDATE_CURRENT);
        // The result is 0 to 7, built from DEFAULT_LIGHTS, DEFAULT_SOUND and DEFAULT_VIBRATE. It
        // also picks the channel id from AppConstants.ALARM_CHANNEL_IDS. Lights default to on; sound
        // and vibration default to off.
        int alarmFlags = 0;
        // Example: lights on and sound on gives 4 | 1 = 5, so the notification uses
        // ALARM_CHANNEL_IDS[5].
        if (PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getBoolean(applicationContext.getString(R.string.setting_alarm_light_enabled), true)) {
          alarmFlags |= Notification.DEFAULT_LIGHTS;
        }
        if (PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getBoolean(applicationContext.getString(R.string.setting_alarm_sound_enabled), false)) {
          alarmFlags |= Notification.DEFAULT_SOUND;
        }
        if (PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getBoolean(applicationContext.getString(R.string.setting_alarm_vibration_enabled), false)) {
          alarmFlags |= Notification.DEFAULT_VIBRATE;
        }

        // Spread limit in percent, 5 by default. It is compared with getMaxSpread, which
        // updateMinMaxPrices computes as a percentage.
        double triggerSpread = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
            applicationContext.getString(R.string.setting_alarm_spread_limit, arbitrageListData.getCurrency().getName(), counterCurrency.getName()),
            5.0F);
        // Example: a max spread of 6.2 with the default limit of 5 posts the alarm; 4.9 posts
        // nothing, and the earlier cancel leaves no stale alarm.
        if (arbitrageListData.getMaxSpread() >= triggerSpread) {
          NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, AppConstants.ALARM_CHANNEL_IDS[alarmFlags])
              .setSmallIcon(R.mipmap.ic_launcher)
              .setContentTitle(applicationContext.getString(R.string.notification_max_spread_title,
                  arbitrageListData.getCurrency().getName(), counterCurrency.getName()))
              .setContentText(applicationContext.getString(R.string.max_spread, AppUtils.formatDecimal(arbitrageListData.getMaxSpread(), AppConstants.SPREAD_DECIMAL_PLACES)) + ","
                  + applicationContext.getString(R.string.buy_exchange_data, arbitrageListData.getBuyExchangeName(), AppUtils.formatDecimal(arbitrageListData.getBuyExchangePrice(), AppConstants.PRICE_DECIMAL_PLACES)) + ","
                  + applicationContext.getString(R.string.sell_exchange_data, arbitrageListData.getSellExchangeName(), AppUtils.formatDecimal(arbitrageListData.getSellExchangePrice(), AppConstants.PRICE_DECIMAL_PLACES)))
              .setPriority(NotificationCompat.PRIORITY_DEFAULT)
              .setContentIntent(pending)
              .setOngoing(false);

          builder.setDefaults(alarmFlags);
          notificationManager.notify((int) (AppConstants.SPREAD_ALARM_NOTIFICATION_ID_BASE + (counterCurrency.getId() * 10000) + arbitrageListData.getCurrency().getId()), builder.build());
        }

        float pricePctDown = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
            applicationContext.getString(R.string.setting_alarm_price_down_pct, arbitrageListData.getCurrency().getName(), counterCurrency.getName()),
            0.0F);
        float pricePctUp = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
            applicationContext.getString(R.string.setting_alarm_price_up_pct, arbitrageListData.getCurrency().getName(), counterCurrency.getName()),
            0.0F);

        // Price alarms are checked per exchange only when at least one direction has a threshold.
        if (pricePctUp != 0 || pricePctDown != 0) {
          for (String exchangeName : arbitrageListData.getExchangeNames()) {
            float lastPrice = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
                applicationContext.getString(R.string.setting_alarm_ticker_last, exchangeName, arbitrageListData.getCurrency().getName(), counterCurrency.getName()), -1f);
            float currentPrice = (float) arbitrageListData.getTicker(exchangeName).last;

            // Percent change from the baseline. Example: baseline 50 and current 56 give (56 / 50)
            // * 100 - 100 = 12. With an up threshold of 10 the alarm fires; a down threshold only
            // fires for negative changes.
            float changePct = ((currentPrice / lastPrice) * 100) - 100;
            // An alarm is raised only with a saved baseline and a fetched price. The direction
            // checks require a positive threshold and a change beyond it.
            if (lastPrice != -1 && currentPrice != Ticker.UNSET && ((pricePctUp > 0 && changePct > 0 && changePct > pricePctUp)
                || (pricePctDown > 0 && changePct < 0 && Math.abs(changePct) > pricePctDown))) {
              NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, AppConstants.ALARM_CHANNEL_IDS[alarmFlags])
                  .setSmallIcon(R.mipmap.ic_launcher)
                  .setContentTitle(applicationContext.getString(R.string.notification_price_limit_title,
                      arbitrageListData.getCurrency().getName(), counterCurrency.getName(), exchangeName))
                  .setContentText(applicationContext.getString(R.string.last_price, AppUtils.formatDecimal(currentPrice, AppConstants.PRICE_DECIMAL_PLACES), AppUtils.formatDecimal(changePct, 3)))
                  .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                  .setContentIntent(pending)
                  .setOngoing(false);

              // The id depends only on the pair, not on the exchange, so a later exchange firing
              // in this loop replaces the earlier exchange's price notification for the same pair.
              notificationManager.notify((int) (AppConstants.PRICE_ALARM_NOTIFICATION_ID_BASE + (counterCurrency.getId() * 10000) + arbitrageListData.getCurrency().getId()), builder.build());

              // Save current value for the next change calculation.
              SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
              // After an alarm the baseline moves to the current price, so the next alarm measures
              // change from here and does not fire again for the same move.
              preferenceEditor.putFloat(applicationContext.getString(R.string.setting_alarm_ticker_last, exchangeName,
                  arbitrageListData.getCurrency().getName(), counterCurrency.getName()), currentPrice);
              preferenceEditor.apply();
            }
          }
        }
      }
    } catch (Throwable ex) {
      Log.e(TAG, "Unexpected error occurred.", ex);
      errorMessage = "Unexpected error occurred:" + ex.getMessage();
    }

    // The timestamp is the reference for the ten-minute freshness check in runCalculation.
    arbitrageListData.setTimestamp(System.currentTimeMillis());
    // A stopped run clears the message without judging the result. Otherwise the checks come in
    // order: error, same currency, at least two exchanges with a buy and sell found, and otherwise
    // too few exchanges.
    if (!isStopped()) {
      if (errorMessage != null) {
        arbitrageListData.setMessage(errorMessage);
      } else if (counterCurrency.equals(arbitrageListData.getCurrency())) {
        arbitrageListData.setMessage(applicationContext.getString(R.string.spread_message_same_currency));
      } else if (arbitrageListData.getExchangeNames().size() != 0 && arbitrageListData.getExchangeNames().size() != 1) {
        if (arbitrageListData.getBuyExchangeName() != null && arbitrageListData.getSellExchangeName() != null) {
          arbitrageListData.setMessage(null);
        } else {
          arbitrageListData.setMessage(applicationContext.getString(R.string.spread_message_can_not_be_calculated));
        }
      } else {
        arbitrageListData.setMessage(applicationContext.getString(R.string.spread_message_not_enough_exchanges,
            "[" + arbitrageListData.getCurrency().getName() + ", " + counterCurrency.getName() + "]"));
      }
    } else {
      arbitrageListData.setMessage(null);
    }

    arbitrageListData.setStatus(BaseEntity.LoadState.FINISHED);
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(AppConstants.SPREAD_RESULT_ACTION)
        .putExtra(AppConstants.COUNTER_CURRENCY_EXTRA, counterCurrency.getName())
        .putExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA, arbitrageListData.clone()));
  }

  /**
   * Decides between a full recalculation and a rebroadcast of cached items for one counter
   * currency. A recalculation rebuilds the exchange and item lists from settings first.
   */
  private void runCalculation(Currency selectedCounterCurrency) {
    if (!arbitrageListCache.containsKey(selectedCounterCurrency)) {
      arbitrageListCache.put(selectedCounterCurrency, new CopyOnWriteArrayList<ArbitrageItem>());
    }

    // An update is needed when forced, when there are no records or when the TTL of an entry elapses.
    // TTL is calculated using last update/cancel time.
    boolean updateNeeded = getInputData().getBoolean(AppConstants.FORCE_EXTRA, true) || arbitrageListCache.get(selectedCounterCurrency).isEmpty();
    if (!updateNeeded) {
      // Check TTL for the entries in the cache. If an entry has same currency, no TTL is calculated.
      updateNeeded = true;
      // Example: items updated 3 and 12 minutes ago give true && false, so updateNeeded flips to
      // true and a refetch runs. If both are under ten minutes it stays false. Items whose
      // currency equals the counter currency are ignored.
      for (ArbitrageItem arbitrageListData: arbitrageListCache.get(selectedCounterCurrency)) {
        if (!arbitrageListData.getCurrency().equals(selectedCounterCurrency)) {
          updateNeeded &= arbitrageListData.getTimestamp() + AppConstants.TEN_MINUTES_MILLIS > System.currentTimeMillis();
        }
      }

      updateNeeded = !updateNeeded;
    }

    // Update is needed, run regular flow.
    if (updateNeeded) {
      exchanges.clear();
      arbitrageListCache.get(selectedCounterCurrency).clear();

      // Clears and refills both the shared exchanges list and the cached item list from the saved
      // settings before any spread is calculated.
      loadSettings(exchanges, arbitrageListCache.get(selectedCounterCurrency));

      // Calculate prices and read from cache into the result view.
      if (!getInputData().hasKeyWithValueOfType(AppConstants.CURRENCY_LIST_CURRENCY_NAME_EXTRA, String.class)) {
        // Start calculation in a worker.
        for (ArbitrageItem arbitrageListData : arbitrageListCache.get(selectedCounterCurrency)) {
          if (isStopped()) {
            break;
          }

          calculateSpread(arbitrageListData, selectedCounterCurrency);
        }
      } else {
        // Start calculation in a worker, for a given currency.
        calculateForCurrencyCode(getInputData().getString(AppConstants.CURRENCY_LIST_CURRENCY_NAME_EXTRA), selectedCounterCurrency);
      }

      SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
      // Saved last-run time that schedulePeriodic uses to set the first delay of the periodic job.
      preferenceEditor.putLong(getApplicationContext().getString(R.string.setting_alarm_last_run_time), System.currentTimeMillis());
      preferenceEditor.apply();
    } else {
      // Cached items are fresh enough, so they are only rebroadcast, with no network calls.
      for (ArbitrageItem arbitrageListData : arbitrageListCache.get(selectedCounterCurrency)) {
        if (isStopped()) {
          break;
        }

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(AppConstants.SPREAD_RESULT_ACTION)
            .putExtra(AppConstants.COUNTER_CURRENCY_EXTRA, selectedCounterCurrency.getName())
            .putExtra(AppConstants.CURRENCY_LIST_DATA_EXTRA, arbitrageListData.clone()));
      }
    }
  }

  /**
   * Looks up the currency by code and runs a spread calculation for it alone.
   */
  private void calculateForCurrencyCode(String selectedCurrencyCode, Currency counterCurrency) {
    ArbitrageItem arbitrageListData = new ArbitrageItem(exchangeManager.getCurrency(selectedCurrencyCode));
    calculateSpread(arbitrageListData, counterCurrency);
  }

  /**
   * Sets the item's best buy (lowest price) and best sell (highest price) across its tickers,
   * after converting each price into the counter currency. It uses two separate passes over a
   * snapshot of the exchange names.
   */
  private void updateMinMaxPrices(PriceMethod priceMethod, ArbitrageItem arbitrageListData, Currency counterCurrency) {
    Exchange maxBidExchange = null, minAskExchange = null;

    String[] exchangeNames = arbitrageListData.getExchangeNames().toArray(new String[0]);
    double minAskPrice = Double.MAX_VALUE;
    for (String exchangeName : exchangeNames) {
      if (isStopped()) {
        break;
      }

      try {
        Ticker ticker = arbitrageListData.getTicker(exchangeName);

        // Check if ticker is for high volume currency.
        if (lowestVolume != 0 && ticker.volume != Ticker.UNSET && ticker.volume < lowestVolume) {
          continue;
        }

        double minReferencePrice = 0;
        // LAST compares last prices on both sides. MIN_ASK_MAX_BID uses ask for buying and bid for
        // selling, and falls back to the last price when those are unset or zero.
        switch (priceMethod) {
          case LAST:
            if (ticker.last != Ticker.UNSET && ticker.last != 0) {
              minReferencePrice = exchangeManager.convertPrice(ticker.counter, counterCurrency.getName(), ticker.last);
            }
            break;
          case MIN_ASK_MAX_BID:
            if (ticker.ask != Ticker.UNSET && ticker.ask != 0) {
              minReferencePrice = exchangeManager.convertPrice(ticker.counter, counterCurrency.getName(), ticker.ask);
            } else if (ticker.last != Ticker.UNSET && ticker.last != 0) {
              minReferencePrice = exchangeManager.convertPrice(ticker.counter, counterCurrency.getName(), ticker.last);
            }
            break;
        }

        // With <=, a later exchange at an equal price takes over as the buy exchange.
        if (minReferencePrice != 0 && minReferencePrice <= minAskPrice) {
          minAskPrice = minReferencePrice;
          // Find exchange instance for the current name to set the lowest prices buy exchange.
          for (Exchange exchange : exchanges) {
            if (exchange.equals(exchangeName)) {
              minAskExchange = exchange;
              break;
            }
          }
        }
      } catch (Exception ex) {
        Log.e(TAG, "Error while calculating min price: " + exchangeName, ex);
      }
    }

    double maxBidPrice = 0;
    for (String exchangeName : exchangeNames) {
      if (isStopped()) {
        break;
      }

      try {
        Ticker ticker = arbitrageListData.getTicker(exchangeName);

        // Check if ticker is for high volume currency.
        if (lowestVolume != 0 && ticker.volume != Ticker.UNSET && ticker.volume < lowestVolume) {
          continue;
        }

        double maxReferencePrice = 0;
        switch (priceMethod) {
          case LAST:
            if (ticker.last != Ticker.UNSET && ticker.last != 0) {
              maxReferencePrice = exchangeManager.convertPrice(ticker.counter, counterCurrency.getName(), ticker.last);
            }
            break;
          case MIN_ASK_MAX_BID:
            if (ticker.bid != Ticker.UNSET && ticker.bid != 0) {
              maxReferencePrice = exchangeManager.convertPrice(ticker.counter, counterCurrency.getName(), ticker.bid);
            } else if (ticker.last != Ticker.UNSET && ticker.last != 0) {
              maxReferencePrice = exchangeManager.convertPrice(ticker.counter, counterCurrency.getName(), ticker.last);
            }
            break;
        }

        // With >=, a later exchange at an equal price takes over as the sell exchange.
        if (maxReferencePrice != 0 && maxReferencePrice >= maxBidPrice) {
          maxBidPrice = maxReferencePrice;
          // Find exchange instance for the current name to set the highest prices sell exchange.
          for (Exchange exchange : exchanges) {
            if (exchange.equals(exchangeName)) {
              maxBidExchange = exchange;
              break;
            }
          }
        }
      } catch (Exception ex) {
        Log.e(TAG, "Error while calculating max price: " + exchangeName, ex);
      }
    }

    // Example: min ask 100 and max bid 102 give (102 / 100) * 100 - 100 = 2 percent. When no price
    // is found, minAskPrice stays Double.MAX_VALUE and maxBidPrice stays 0, so the item keeps the
    // values cleared at the start of calculateSpread.
    if (maxBidPrice >= minAskPrice) {
      arbitrageListData.setMaxSpread(((maxBidPrice / minAskPrice) * 100) - 100);
      arbitrageListData.setBuyExchangeName(minAskExchange.getDisplayName());
      arbitrageListData.setBuyExchangeUrl(minAskExchange.getBaseUrl());
      arbitrageListData.setBuyExchangePrice(minAskPrice);
      arbitrageListData.setSellExchangeName(maxBidExchange.getDisplayName());
      arbitrageListData.setSellExchangeUrl(maxBidExchange.getBaseUrl());
      arbitrageListData.setSellExchangePrice(maxBidPrice);
    }

    Log.v(TAG, "Max bid: " + maxBidPrice + " " + maxBidExchange + ", Min ask: " + minAskPrice + " " + minAskExchange);
  }

  /**
   * Returns the pair used to price baseCurrency on this exchange, or null. The direct pair is
   * tried first. For a real-currency counter, USD may be replaced by USDT when the exchange lists
   * USDT. Otherwise the first real currency or USDT in the exchange's currency list that pairs
   * with the base is used. Non-real counters without a direct pair give null.
   */
  private CurrencyPair findPairTable(Exchange exchange, Currency baseCurrency, Currency realCounterCurrency) {
    // If pair is not available, check if it is a real currency. For USD, try to see if USDT is listed on the exchange,
    // otherwise use the first real currency or USDT that has a pair with the base currency.
    if (!exchange.hasPair(baseCurrency, realCounterCurrency)) {
      if (exchangeManager.isRealCurrency(realCounterCurrency.getName())) {
        if (realCounterCurrency.equals(usdCurrency) && exchange.containsCurrency(usdtCurrency)) {
          realCounterCurrency = usdtCurrency;
        } else {
          boolean found = false; // If another real currency is found, skip later currencies in the list.
          for (Currency currency : exchange.getCurrencies()) {
            if ((exchangeManager.isRealCurrency(currency.getName()) || currency.equals(usdtCurrency)) && exchange.hasPair(baseCurrency, currency)) {
              realCounterCurrency = currency;

              found = true;
              break;
            }
          }

          if (!found) {
            realCounterCurrency = null;
          }
        }

        if (realCounterCurrency != null) {
          // Covers the USDT substitution, which checks only that the exchange lists USDT, not that
          // the pair exists.
          if (!exchange.hasPair(baseCurrency, realCounterCurrency)) {
            realCounterCurrency = null;
          }
        }
      } else {
        realCounterCurrency = null;
      }
    }

    return realCounterCurrency == null ? null : exchange.findPair(baseCurrency, realCounterCurrency);
  }

  /**
   * Blocks on the WorkManager query and reports whether any work with the tag, or the class name
   * when the tag is null, is in the RUNNING state. Any failure counts as not running.
   */
  public static boolean isRunning(Context context, String tagName) {
    try {
      boolean running = false;

      List<WorkInfo> workInfos = WorkManager.getInstance(context).getWorkInfosByTag(tagName == null ? SpreadCalculatorWorker.class.getName() : tagName).get();
      for (WorkInfo workInfo: workInfos) {
        running |= workInfo.getState() == WorkInfo.State.RUNNING;
      }

      return running;
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return false;
  }

  /**
   * Enqueues a one-off run for a counter currency, and for a single currency when an item is
   * given. Under the unique name with REPLACE, a pending or running request of that name is
   * replaced.
   */
  public static void enqueue(Context context, String selectedCounterCurrencyName, ArbitrageItem arbitrageItem, boolean forced) {
    Data.Builder inputData = new Data.Builder()
        .putString(AppConstants.SELECTED_COUNTER_CURRENCY_EXTRA, selectedCounterCurrencyName)
        .putBoolean(AppConstants.FORCE_EXTRA, forced);
    if (arbitrageItem != null) {
      inputData.putString(AppConstants.CURRENCY_LIST_CURRENCY_NAME_EXTRA, arbitrageItem.getCurrency().getName());
    }

    OneTimeWorkRequest spreadCalculatorWorkRequest = new OneTimeWorkRequest.Builder(SpreadCalculatorWorker.class)
        .setInputData(inputData.build())
        .addTag(SpreadCalculatorWorker.class.getName())
        .build();
    WorkManager.getInstance(context).enqueueUniqueWork(AppConstants.SPREAD_WORKER_NAME, ExistingWorkPolicy.REPLACE, spreadCalculatorWorkRequest);
  }

  /**
   * A saved period of 0 cancels the periodic job. Any other value schedules it with a network
   * constraint, notifications and forced recalculation, retrying with a linear backoff starting at
   * 10 seconds.
   */
  public static void schedulePeriodic(Context context, boolean replaceWorker) {
    try {
      long sharedPrefPeriod = PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.setting_alarm_period), 0L);
      if (sharedPrefPeriod == 0) {
        WorkManager.getInstance(context).cancelUniqueWork(AppConstants.PERIODIC_SPREAD_WORKER_NAME);
      } else {
        Constraints.Builder workBuilderConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED);
        PeriodicWorkRequest.Builder spreadCalculatorWorkRequestBuilder = new PeriodicWorkRequest.Builder(SpreadCalculatorWorker.class, sharedPrefPeriod, TimeUnit.MILLISECONDS)
            .setInputData(new Data.Builder()
                .putBoolean(AppConstants.DISPLAY_NOTIFICATIONS_EXTRA, true)
                .putBoolean(AppConstants.FORCE_EXTRA, true)
                .build())
            .addTag(SpreadCalculatorWorker.class.getName())
            .setConstraints(workBuilderConstraints.build())
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS);
        // Example: last run 10 minutes ago with a 15-minute period gives a 5-minute delay. An
        // overdue or never-run job gets delay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // Start the first run one period after the last calculation.
          long delay = PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.setting_alarm_last_run_time), 0L)
              + sharedPrefPeriod - System.currentTimeMillis();
          spreadCalculatorWorkRequestBuilder.setInitialDelay(delay > 0 ? delay : 0, TimeUnit.MILLISECONDS);
        }

        // replaceWorker chooses between replacing the existing periodic job and keeping it
        // unchanged.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(AppConstants.PERIODIC_SPREAD_WORKER_NAME, replaceWorker ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP, spreadCalculatorWorkRequestBuilder.build());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns early when work carrying the SPREAD_WORKER_NAME tag is running. Otherwise it
   * initialises exchangeManager, the USD and USDT currencies and notificationManager, which the
   * calculation methods depend on. It registers a receiver that stops the worker on the cancel
   * broadcast, then runs calculations and unregisters the receiver at the end. Every path returns
   * success.
   */
  @NonNull
  @Override
  public Result doWork() {
    Context applicationContext = getApplicationContext();
    if (isRunning(applicationContext, AppConstants.SPREAD_WORKER_NAME)) {
      return Result.success();
    }

    exchangeManager = ExchangeDatabase.getInstance(getApplicationContext());
    usdtCurrency = exchangeManager.getCurrency("USDT");
    usdCurrency = exchangeManager.getCurrency("USD");

    notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

    // Listen for cancellations.
    IntentFilter intentFilter = new IntentFilter(AppConstants.SPREAD_CALC_CANCEL_ACTION);
    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

    BroadcastReceiver spreadCalcCancelReceiver = new BroadcastReceiver() {
      @SuppressLint("RestrictedApi")
      @Override
      public void onReceive(Context context, Intent intent) {
        // stop makes isStopped return true, which ends the fetch, polling and item loops at their
        // next check.
        stop(WorkInfo.STOP_REASON_CANCELLED_BY_APP);
      }
    };
    applicationContext.registerReceiver(spreadCalcCancelReceiver, intentFilter);

    // Notify listeners started.
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(AppConstants.SPREAD_CALC_STARTED_ACTION));

    // Update this on every invocation.
    showAlarms = getInputData().getBoolean(AppConstants.DISPLAY_NOTIFICATIONS_EXTRA, false);

    // Ongoing notification shown while the worker runs in the foreground.
    Notification notification = new NotificationCompat.Builder(applicationContext, "1000")
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(applicationContext.getString(R.string.app_name))
        .setContentText(applicationContext.getString(R.string.notification_calculating))
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setDefaults(0)
        .setOngoing(true)
        .build();

    // Mark the Worker as important
    setForegroundAsync(new ForegroundInfo(AppConstants.CALCULATING_NOTIFICATION_ID, notification));

    // Check if a counter currency argument is existing.
    if (getInputData().hasKeyWithValueOfType(AppConstants.SELECTED_COUNTER_CURRENCY_EXTRA, String.class)) {
      // Start calculation in a worker.
      runCalculation(exchangeManager.getCurrency(getInputData().getString(AppConstants.SELECTED_COUNTER_CURRENCY_EXTRA)));
    } else {
      // With no counter currency given, the titles of the navigation menu serve as the list of
      // counter currencies. A real-currency title is replaced by the user's chosen real counter
      // currency, and only currencies with alarms enabled are calculated.
      PopupMenu popup = new PopupMenu(applicationContext, null);
      MenuInflater menuInflater = new MenuInflater(applicationContext);
      menuInflater.inflate(R.menu.nav_arbitrage_list, popup.getMenu());
      for (int i = 0; i < popup.getMenu().size(); i++) {
        String currencyName = popup.getMenu().getItem(i).getTitle().toString();
        if (exchangeManager.isRealCurrency(currencyName)) {
          currencyName = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(applicationContext.getString(R.string.setting_real_counter_currency), AppUtils.getCurrencyCode());
        }

        if (PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(applicationContext.getString(R.string.setting_alarm_enabled, currencyName), false)) {
          runCalculation(exchangeManager.getCurrency(currencyName));
        }
      }
    }
    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(AppConstants.SPREAD_CALC_FINISHED_ACTION));

    applicationContext.unregisterReceiver(spreadCalcCancelReceiver);
    return Result.success();
  }

  /**
   * Clears both lists and refills them from comma-separated settings strings, and reads the
   * minimum volume setting. It returns the configured real counter currency.
   */
  public Currency loadSettings(List<Exchange> exchangeList, List<ArbitrageItem> arbitrageList) {
    Context applicationContext = getApplicationContext();

    exchangeList.clear();
    arbitrageList.clear();

    String[] currencies = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        .getString(applicationContext.getString(R.string.setting_currency_list), AppUtils.getDefaultCurrencyList())
        .split("[\\[\\],]");
    for (String currency: currencies) {
      currency = currency.trim();
      if (!currency.isEmpty()) {
        Currency currencyInstance = exchangeManager.getCurrency(currency);
        if (currencyInstance != null && !arbitrageList.contains(currencyInstance)) {
          arbitrageList.add(new ArbitrageItem(currencyInstance));
        }
      }
    }

    String[] exchangeNames = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        .getString(applicationContext.getString(R.string.setting_exchange_list), AppUtils.getDefaultExchangeList())
        .split("[\\[\\],]");
    for (String exchangeName: exchangeNames) {
      exchangeName = exchangeName.trim();
      if (!exchangeName.isEmpty()) {
        Exchange exchange = exchangeManager.getExchange(exchangeName, true);
        // Unknown names are dropped and repeated exchanges are added only once.
        if (exchange != null && !exchangeList.contains(exchange)) {
          exchangeList.add(exchange);
        }
      }
    }

    lowestVolume = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat(
        applicationContext.getString(R.string.setting_lowest_volume), AppUtils.getDefaultFloat());

    String realCounterCurrencyCode = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(
        applicationContext.getString(R.string.setting_real_counter_currency), AppUtils.getCurrencyCode());
    return exchangeManager.getCurrency(realCounterCurrencyCode);
  }

  public enum PriceMethod {
    LAST, MIN_ASK_MAX_BID
  }

  /**
   * Fetches one ticker on a pool thread. Parser errors are only logged, so the future still
   * completes normally with the exchange and its ticker, which may be left unset.
   */
  private static class PriceFetchTask implements Callable<Pair<Exchange, Ticker>> {
    private final Exchange exchange;
    private final Ticker ticker;
    private final CurrencyPair currencyPairTable;

    public PriceFetchTask(Exchange exchange, Ticker ticker, CurrencyPair currencyPairTable) {
      this.exchange = exchange;
      this.currencyPairTable = currencyPairTable;
      this.ticker = ticker;
    }

    @Override
    public Pair<Exchange, Ticker> call() {
      try {
        exchange.getParser().fetchTicker(ticker, currencyPairTable);
      } catch (Exception ex) {
        Log.e(TAG, "Error while fetching ticker: " + exchange, ex);
      }

      return new Pair<>(exchange, ticker);
    }
  }
}
