/*
 * Shows one exchange's currency pairs, optionally only those for one currency, as a table of bid,
 * ask, last and volume. TickerLoadTask fetches one ticker per pair on a background pool and stores
 * it in the shared tickers map; each published progress value goes to updateUi, which redraws one
 * row or the whole sorted table. Header clicks set the sort column and direction, then force a
 * full redraw. The menu toggles whether the exchange is in the stored exchange list, which is
 * written on back or up; it can also restart the load, or confirm and run SyncPairsTask through
 * SyncConfirmListener.
 */
package com.dralevan.coinarbitrages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralevan.coinarbitrages.data.BaseEntity;
import com.dralevan.coinarbitrages.data.Currency;
import com.dralevan.coinarbitrages.data.CurrencyPair;
import com.dralevan.coinarbitrages.data.Exchange;
import com.dralevan.coinarbitrages.data.ExchangeDatabase;
import com.dralevan.coinarbitrages.data.Ticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExchangeDetailsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
     private static final String TAG = ExchangeDetailsActivity.class.getName();
     /**
      * The current load; replaced on each refresh, cancelled on destroy and before a
      * synchronization, and read by SyncConfirmListener.
      */
     TickerLoadTask tickerTask;
     Exchange exchange;
     ExchangeDatabase exchangeManager;
     SwipeRefreshLayout swipeRefresh;
     private TableLayout tickerTable;
     private TableRow headerRow;
     private Currency currency;
     /**
      * Written by the background load and read on the UI thread; its key set decides which rows
      * exist and in what order they are rebuilt.
      */
     private final Map<CurrencyPair, Ticker> tickers = new ConcurrentHashMap<>();
     /**
      * Set from the background thread and read only in updateUi, where it decides whether the
      * in-progress indicator shows.
      */
     private BaseEntity.LoadState syncStatus = BaseEntity.LoadState.NONE;
     /**
      * Index of the clicked header cell; -1 means unsorted, so the comparator returns 0 for every
      * pair and the map's own key order is kept.
      */
     private int sortColumn = -1;
     private boolean sortAscending = true;
     /**
      * Toggled only in memory by the menu; it is compared with selectedExchanges and persisted
      * when the screen is left by back or up.
      */
     private boolean inExchangeList;
     /**
      * Exchange names parsed from preferences in onCreate; saveExchangeList adds or removes this
      * exchange and writes the list back.
      */
     private final ArrayList<String> selectedExchanges = new ArrayList();

     /**
      * Finds or creates the row for one pair and fills its four value cells from tickers. New
      * cells copy the header cells' layout params so columns line up, and are tagged with string
      * resource ids so they can be found by tag later. The pair must already be in tickers. Header
      * listeners are re-attached on every call.
      */
     private void updateRow(CurrencyPair currencyPair) {
          TextView currencyPairName = (TextView)this.headerRow.getChildAt(0);
          currencyPairName.setOnClickListener(this);
          TextView bidText = (TextView)this.headerRow.getChildAt(1);
          bidText.setOnClickListener(this);
          TextView askText = (TextView)this.headerRow.getChildAt(2);
          askText.setOnClickListener(this);
          TextView lastText = (TextView)this.headerRow.getChildAt(3);
          lastText.setOnClickListener(this);
          TextView volumeText = (TextView)this.headerRow.getChildAt(4);
          volumeText.setOnClickListener(this);
          // Rows are keyed by the pair's string, so repeated updates reuse a row; a new row is
          // appended, so during a load rows appear in fetch order.
          TableRow tableRow = this.tickerTable.findViewWithTag(currencyPair.toString());
          if (tableRow == null) {
               tableRow = new TableRow(this);
               tableRow.setPadding(this.headerRow.getPaddingLeft(), this.headerRow.getPaddingTop(), this.headerRow.getPaddingRight(), this.headerRow.getPaddingBottom());
               tableRow.setTag(currencyPair.toString());
               tableRow.setBackgroundResource(R.drawable.table_row_click);
               TextView tmpText = new TextView(this);
               tmpText.setLayoutParams(currencyPairName.getLayoutParams());
               tmpText.setTag(R.string.exchange_details_pair);
               tableRow.addView(tmpText);
               tmpText = new TextView(this);
               tmpText.setLayoutParams(bidText.getLayoutParams());
               tmpText.setTag(R.string.ticker_bid);
               tableRow.addView(tmpText);
               tmpText = new TextView(this);
               tmpText.setLayoutParams(askText.getLayoutParams());
               tmpText.setTag(R.string.ticker_ask);
               tableRow.addView(tmpText);
               tmpText = new TextView(this);
               tmpText.setLayoutParams(lastText.getLayoutParams());
               tmpText.setTag(R.string.ticker_last);
               tableRow.addView(tmpText);
               tmpText = new TextView(this);
               tmpText.setLayoutParams(volumeText.getLayoutParams());
               tmpText.setTag(R.string.ticker_volume);
               tableRow.addView(tmpText);
               this.tickerTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
          }

          // Stripes are recomputed on every update because a full rebuild can move a row; e.g.
          // index 0 gets table_row_click and index 1 gets table_row_click_alt.
          int rowIndex = this.tickerTable.indexOfChild(tableRow);
          tableRow.setBackground(this.getDrawable(rowIndex % 2 == 0 ? R.drawable.table_row_click : R.drawable.table_row_click_alt));
          Ticker ticker = this.tickers.get(currencyPair);
          ((TextView)tableRow.findViewWithTag(R.string.exchange_details_pair)).setText(currencyPair.toString());
          TextView textView = tableRow.findViewWithTag(R.string.ticker_bid);
          // A field equal to Ticker.UNSET is shown as the no-data text rather than a formatted
          // number.
          double value = ticker.bid;
          textView.setText(value == Ticker.UNSET ? this.getString(R.string.no_data) : AppUtils.formatDecimal(value, AppConstants.PRICE_DECIMAL_PLACES));
          textView = tableRow.findViewWithTag(R.string.ticker_ask);
          value = ticker.ask;
          textView.setText(value == Ticker.UNSET ? this.getString(R.string.no_data) : AppUtils.formatDecimal(value, AppConstants.PRICE_DECIMAL_PLACES));
          textView = tableRow.findViewWithTag(R.string.ticker_last);
          value = ticker.last;
          textView.setText(value == Ticker.UNSET ? this.getString(R.string.no_data) : AppUtils.formatDecimal(value, AppConstants.PRICE_DECIMAL_PLACES));
          textView = tableRow.findViewWithTag(R.string.ticker_volume);
          value = ticker.volume;
          // Volume uses its own decimal place count, unlike the three price columns.
          textView.setText(value == Ticker.UNSET ? this.getString(R.string.no_data) : AppUtils.formatDecimal(value, AppConstants.VOLUME_DECIMAL_PLACES));
     }

     /**
      * OK starts a pair synchronization through SyncConfirmListener; Cancel just closes. Besides
      * the menu item, a load that finds no pairs also opens this dialog.
      */
     private void showSyncConfirmDialog(int messageId) {
          final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
          dialogBuilder.setMessage(messageId);
          dialogBuilder.setPositiveButton(R.string.button_ok, new SyncConfirmListener(this));
          dialogBuilder.setNegativeButton(R.string.button_cancel, null);
          dialogBuilder.show();
     }

     /**
      * Writes preferences only when the toggle disagrees with the stored list, and then sets
      * RESULT_OK; otherwise RESULT_CANCELED from onCreate stands. The list is saved with
      * List.toString, the "[a, b]" form onCreate parses; e.g. stored [A, B] with C toggled on
      * becomes "[A, B, C]".
      */
     private void saveExchangeList() {
          if (this.inExchangeList && !this.selectedExchanges.contains(this.exchange.getName())) {
               this.selectedExchanges.add(this.exchange.getName());
               final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
               prefsEditor.putString(this.getString(R.string.setting_exchange_list), this.selectedExchanges.toString());
               prefsEditor.apply();
               this.setResult(RESULT_OK);
          } else if (!this.inExchangeList && this.selectedExchanges.contains(this.exchange.getName())) {
               this.selectedExchanges.remove(this.exchange.getName());
               final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
               prefsEditor.putString(this.getString(R.string.setting_exchange_list), this.selectedExchanges.toString());
               prefsEditor.apply();
               this.setResult(RESULT_OK);
          }

     }

     /**
      * Synchronized on the activity, the same lock doInBackground takes to clear tickers. The
      * arguments choose the redraw: processedPairCount 0 blanks all values, a non-null pair
      * updates just that row, and otherwise the table is rebuilt in sorted order. Called from the
      * load's progress updates and after header clicks.
      */
     private synchronized void updateUi(int processedPairCount, int totalPairCount, CurrencyPair pair) {
          if (this.exchange.getDisplayName() == null) {
               ((TextView)this.findViewById(R.id.tv_exchange_name)).setText(this.exchange.getName());
          } else {
               ((TextView)this.findViewById(R.id.tv_exchange_name)).setText(this.exchange.getDisplayName());
          }

          ((TextView)this.findViewById(R.id.tv_base_url)).setText(Html.fromHtml(this.getString(R.string.html_link_home_page, this.exchange.getBaseUrl())));
          TextView currPairExchCount;
          // With a currency the count text also names it; both texts show processed out of total.
          if (this.currency == null) {
               currPairExchCount = this.findViewById(R.id.tv_exchange_pair_count);
               currPairExchCount.setText(this.getString(R.string.currency_pairs_in_exchange, processedPairCount, totalPairCount));
          } else {
               currPairExchCount = this.findViewById(R.id.tv_exchange_pair_count);
               currPairExchCount.setText(this.getString(R.string.currency_pairs_in_exchange_for_currency, processedPairCount, totalPairCount, this.currency.getName()));
          }

          // Driven only by syncStatus, so the indicator follows the load's state, not the counts
          // passed in.
          switch (this.syncStatus) {
               case NONE:
               case FINISHED:
                    // INVISIBLE keeps the space of the layout.
                    this.findViewById(R.id.pb_in_progress).setVisibility(View.INVISIBLE);
                    break;
               case IN_PROGRESS:
                    this.findViewById(R.id.pb_in_progress).setVisibility(View.VISIBLE);
                    break;
               default:
                    break;
          }

          byte[] exchangeIcon = this.exchange.getIcon();
          if (exchangeIcon != null) {
               ((ImageView)this.findViewById(R.id.iv_icon)).setImageBitmap(BitmapFactory.decodeByteArray(exchangeIcon, 0, exchangeIcon.length));
          } else {
               ((ImageView)this.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_exchange_no_icon);
          }


          // The load's first update (0, total, null) lands here; rows from an earlier load stay
          // visible with blank values until their pairs are fetched again. A sort click with an
          // empty map also lands here.
          if (processedPairCount == 0) {
               // Nothing loaded yet: clear all value columns, keep the pair names
               for(int i = 0; i < this.tickerTable.getChildCount(); ++i) {
                    TableRow tableRow = (TableRow)this.tickerTable.getChildAt(i);

                    for(int j = 1; j < tableRow.getChildCount(); ++j) {
                         ((TextView)tableRow.getChildAt(j)).setText(R.string.no_data);
                    }
               }
          } else if (pair != null) {
               this.updateRow(pair);
          } else {
               // A full rebuild removes every row, so updateRow recreates them in sorted order and
               // the stripes restart at index 0.
               this.tickerTable.removeAllViews();
               Iterator iterator = this.getSortedPairs().iterator();

               while(iterator.hasNext()) {
                    CurrencyPair sortedPair = (CurrencyPair)iterator.next();
                    this.updateRow(sortedPair);
               }
          }

     }

     /**
      * Used by swipe, the refresh menu item and the end of a synchronization; the old task is
      * cancelled with interruption before a new one starts and clears the map.
      */
     @Override
     public void onRefresh() {
          if (this.tickerTask != null) {
               this.tickerTask.cancel(true);
          }

          this.tickerTask = new TickerLoadTask();
          this.tickerTask.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
     }

     /**
      * Sorts a snapshot of the key set. Column 0 uses the pair's own ordering, columns 1 to 4
      * compare bid, ask, last and volume with Double.compare, and any other column leaves the
      * order unchanged. Descending swaps the arguments; e.g. bids 2.0 and 1.5 sort as 1.5, 2.0
      * ascending and 2.0, 1.5 descending.
      */
     public List<CurrencyPair> getSortedPairs() {
          List<CurrencyPair> pairs = new ArrayList(this.tickers.keySet());
          Comparator comparator = new Comparator<CurrencyPair>() {
               @Override
               public int compare(CurrencyPair first, CurrencyPair second) {
                    Ticker firstTicker = ExchangeDetailsActivity.this.tickers.get(first);
                    Ticker secondTicker = ExchangeDetailsActivity.this.tickers.get(second);
                    if (ExchangeDetailsActivity.this.sortColumn == 0) {
                         return ExchangeDetailsActivity.this.sortAscending ? first.compareTo(second) : second.compareTo(first);
                    } else if (ExchangeDetailsActivity.this.sortColumn == 1) {
                         return ExchangeDetailsActivity.this.sortAscending ? Double.compare(firstTicker.bid, secondTicker.bid) : Double.compare(secondTicker.bid, firstTicker.bid);
                    } else if (ExchangeDetailsActivity.this.sortColumn == 2) {
                         return ExchangeDetailsActivity.this.sortAscending ? Double.compare(firstTicker.ask, secondTicker.ask) : Double.compare(secondTicker.ask, firstTicker.ask);
                    } else if (ExchangeDetailsActivity.this.sortColumn == 3) {
                         return ExchangeDetailsActivity.this.sortAscending ? Double.compare(firstTicker.last, secondTicker.last) : Double.compare(secondTicker.last, firstTicker.last);
                    } else {
                         return ExchangeDetailsActivity.this.sortColumn == 4 ? (ExchangeDetailsActivity.this.sortAscending ? Double.compare(firstTicker.volume, secondTicker.volume) : Double.compare(secondTicker.volume, firstTicker.volume)) : 0;
                    }
               }
          };
          Collections.sort(pairs, comparator);
          return pairs;
     }

     @Override
     public void onBackPressed() {
          // The list is saved and the result set before super finishes the activity, so the caller
          // receives RESULT_OK.
          this.saveExchangeList();
          super.onBackPressed();
     }

     /**
      * Other clicks come from the header cells, whose index in the header row is the sort column.
      */
     @Override
     public void onClick(View view) {
          if (view.getId() == R.id.tv_base_url) {
               Intent intent = new Intent(this, WebViewActivity.class);
               intent.putExtra(AppConstants.URL_EXTRA, this.exchange.getBaseUrl());
               this.startActivity(intent);
          } else {
               // Clicking the current sort column again reverses the order
               if (sortColumn == headerRow.indexOfChild(view)) {
                    // E.g. clicking the bid header twice sorts ascending, then descending;
                    // clicking another header starts ascending again.
                    sortAscending = !sortAscending;
               } else {
                    sortAscending = true;
               }

               sortColumn = headerRow.indexOfChild(view);
               // Both counts are the map size and the pair is null, so updateUi takes the full
               // rebuild path.
               this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         updateUi(tickers.size(), tickers.size(), null);
                    }
               });
          }

     }

     /**
      * Views and the exchange must be set up before the load starts, because its progress updates
      * use the table, the header row and the exchange.
      */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          this.setTitle(R.string.activity_exchange_details);
          this.setContentView(R.layout.activity_exchange_details);
          if (this.getSupportActionBar() != null) {
               this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          }

          this.swipeRefresh = this.findViewById(R.id.srl_swipe_refresh);
          this.swipeRefresh.setOnRefreshListener(this);
          this.tickerTable = this.findViewById(R.id.tl_pairs);
          this.headerRow = (TableRow)((TableLayout)this.findViewById(R.id.tl_header)).getChildAt(0);
          this.exchangeManager = ExchangeDatabase.getInstance(this.getApplicationContext());
          this.exchange = this.exchangeManager.getExchange(this.getIntent().getStringExtra(AppConstants.EXCHANGE_NAME_EXTRA), true);
          if (this.getIntent().hasExtra(AppConstants.CURRENCY_NAME_EXTRA)) {
               // Without this extra currency stays null, and the load shows every pair of the
               // exchange.
               this.currency = this.exchangeManager.getCurrency(this.getIntent().getStringExtra(AppConstants.CURRENCY_NAME_EXTRA));
          }

          SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
          // The list is stored in the form "[name1, name2, ...]"
          String[] storedExchanges = preferences.getString(this.getString(R.string.setting_exchange_list), AppUtils.getDefaultExchangeList()).split("[\\[\\],]");
          String[] exchangeNames = storedExchanges;
          int count = storedExchanges.length;

          for(int i = 0; i < count; ++i) {
               String name = exchangeNames[i];
               name = name.trim();
               if (!name.isEmpty()) {
                    this.selectedExchanges.add(name);
               }
          }

          this.inExchangeList = this.selectedExchanges.contains(this.exchange.getName());
          // Default result; saveExchangeList switches it to RESULT_OK only when the list changes.
          this.setResult(RESULT_CANCELED);
          ((TextView)this.findViewById(R.id.tv_base_url)).setMovementMethod(LinkMovementMethod.getInstance());
          // Starts the first load immediately; later loads come from onRefresh.
          this.tickerTask = new TickerLoadTask();
          this.tickerTask.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
     }

     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
          this.getMenuInflater().inflate(R.menu.menu_exchange_details, menu);
          // The icon mirrors inExchangeList, which the menu item toggles later.
          menu.findItem(R.id.menu_add_remove).setIcon(this.inExchangeList ? R.drawable.ic_menu_selected : R.drawable.ic_menu_not_selected);
          return super.onCreateOptionsMenu(menu);
     }

     @Override
     protected void onDestroy() {
          // Cancelling stops the fetch loop at its next check, and onProgressUpdate drops late
          // updates.
          if (this.tickerTask != null) {
               this.tickerTask.cancel(true);
          }

          super.onDestroy();
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
          int itemId = item.getItemId();
          if (itemId == R.id.menu_add_remove) {
               // Only the in-memory flag and icon change here; preferences are written on back or
               // up.
               this.inExchangeList = !this.inExchangeList;
               item.setIcon(this.inExchangeList ? R.drawable.ic_menu_selected : R.drawable.ic_menu_not_selected);
          } else if (itemId == R.id.menu_refresh) {
               // Shows the swipe indicator; the new task's onPreExecute turns it off again,
               // leaving the in-progress bar as the load indicator.
               this.swipeRefresh.setRefreshing(true);
               this.onRefresh();
          } else if (itemId == R.id.menu_sync_pairs) {
               this.showSyncConfirmDialog(R.string.sync_single_are_you_sure);
          }

          return super.onOptionsItemSelected(item);
     }

     @Override
     public boolean onSupportNavigateUp() {
          // Saves the list before finishing, as onBackPressed does.
          this.saveExchangeList();
          this.finish();
          return true;
     }

     /**
      * Each progress update carries (processed count, total count, pair or null), which map
      * directly onto updateUi's arguments.
      */
     class TickerLoadTask extends BackgroundTask<Void, Object, Void> {
          /**
           * Set in doInBackground and read by onPostExecute to detect an exchange with no pairs.
           */
          private List<CurrencyPair> pairs;

          @Override
          protected void onProgressUpdate(Object... values) {
               // Once cancelled, for instance after being replaced by a new load, updates are
               // dropped so an old task does not draw over a newer one.
               if (!this.isCancelled()) {
                    ExchangeDetailsActivity.this.updateUi((Integer)values[0], (Integer)values[1], (CurrencyPair)values[2]);
               }

          }

          @Override
          protected Void doInBackground(Void... voids) {
               // Starts from an empty map so pairs removed since the last load disappear. Cleared
               // under updateUi's lock, so a redraw never looks up a pair that has just gone.
               synchronized (ExchangeDetailsActivity.this) {
                    ExchangeDetailsActivity.this.tickers.clear();
               }
               // Makes updateUi show the in-progress indicator until the load ends.
               ExchangeDetailsActivity.this.syncStatus = BaseEntity.LoadState.IN_PROGRESS;
               // The exchange is read again from the database, which a synchronization may have
               // changed.
               ExchangeDetailsActivity.this.exchange = ExchangeDetailsActivity.this.exchangeManager.getExchange(ExchangeDetailsActivity.this.exchange.getName(), true);

               // A null currency is passed when no currency extra was given.
               this.pairs = ExchangeDetailsActivity.this.exchange.getPairsFor(ExchangeDetailsActivity.this.currency);
               // Zero processed selects updateUi's blanking path before any ticker arrives.
               this.publishProgress(0, this.pairs.size(), null);
               int processed = 0;

               // processed counts the current pair before the cancellation check, so each later
               // update reports how many pairs have been attempted.
               for (CurrencyPair pair : this.pairs) {
                    ++processed;
                    if (this.isCancelled()) {
                         break;
                    }

                    Ticker ticker = new Ticker();

                    // A failed fetch is logged after a 100 ms pause, but the finally block still
                    // stores the ticker and publishes, so every attempted pair gets a row, showing
                    // no-data for fields the parser left unset.
                    try {
                         ExchangeDetailsActivity.this.exchange.getParser().fetchTicker(ticker, pair);
                    } catch (Exception fetchError) {
                         try {
                              Thread.sleep(100L);
                         } catch (Exception ignored) {
                         }

                         Log.e(ExchangeDetailsActivity.TAG, "Error while fetching ticker: " + pair + "@" + String.valueOf(ExchangeDetailsActivity.this.exchange), fetchError);
                    } finally {
                         ExchangeDetailsActivity.this.tickers.put(pair, ticker);
                         this.publishProgress(processed, this.pairs.size(), pair);
                    }
               }

               // When not cancelled, a final (n, n, null) update rebuilds the whole table sorted,
               // and FINISHED hides the indicator. When cancelled, the indicator is hidden
               // directly on the UI thread, because onProgressUpdate now drops updates.
               if (!this.isCancelled()) {
                    ExchangeDetailsActivity.this.syncStatus = BaseEntity.LoadState.FINISHED;
                    this.publishProgress(this.pairs.size(), this.pairs.size(), null);
               } else {
                    ExchangeDetailsActivity.this.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              ExchangeDetailsActivity.this.findViewById(R.id.pb_in_progress).setVisibility(View.INVISIBLE);
                         }
                    });
               }

               return null;
          }

          @Override
          protected void onPostExecute(Void result) {
               // An exchange with no pairs offers a synchronization so pairs can be fetched.
               if (this.pairs.size() == 0) {
                    ExchangeDetailsActivity.this.showSyncConfirmDialog(R.string.sync_no_exchanges);
               }

          }

          @Override
          protected void onPreExecute() {
               super.onPreExecute();
               // Stops the swipe indicator as soon as the load begins; progress is shown by the
               // in-progress bar instead.
               ExchangeDetailsActivity.this.swipeRefresh.setRefreshing(false);
          }

          private TickerLoadTask() {
          }
     }
}
