/*
 * Synchronizes the currency pairs of the one exchange shown in ExchangeDetailsActivity, reached
 * through SyncConfirmListener. onPreExecute builds a non-cancelable dialog with a progress bar, a
 * status line and three collapsible result tables. doInBackground hands those tables to the
 * database update and publishes status steps as it goes. A final empty update switches the dialog
 * to its finished state and reloads the activity's tickers.
 */
package com.dralevan.coinarbitrages;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

class SyncPairsTask extends BackgroundTask<Void, Object, Void> {
     /**
      * Package-visible because CancelSyncListener dismisses the dialog and reads the bar's
      * maximum.
      */
     AlertDialog dialog;
     ProgressBar progressBar;
     final SyncConfirmListener listener;
     private TextView statusText;
     private TableLayout newCurrenciesTable;
     private TableLayout newPairsTable;
     private TableLayout removedPairsTable;
     /**
      * One listener serves all three section headers; each header's tag holds the ScrollView it
      * shows or hides.
      */
     private final View.OnClickListener toggleListener = new ToggleDetailsListener(this);

     SyncPairsTask(final SyncConfirmListener listener) {
          this.listener = listener;
     }

     @Override
     protected void onProgressUpdate(Object... values) {
          if (values != null && values.length != 0) {
               if (values.length == 1 && (Integer)values[0] == this.progressBar.getMax()) {
                    this.progressBar.setProgress((Integer)values[0]);
                    this.statusText.setText(R.string.sync_updating_database);
               } else {
                    this.progressBar.setProgress((Integer)values[0]);
                    this.statusText.setText((String)values[1]);
               }
          } else {
               // An empty update marks the end of the synchronization
               this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.button_ok);
               this.dialog.setCancelable(true);
               this.statusText.setText(R.string.sync_synchronization_finished);
               this.listener.activity.swipeRefresh.setRefreshing(true);
               this.listener.activity.onRefresh();
          }

     }

     @Override
     protected Void doInBackground(Void... voids) {
          boolean succeed = false;
          // The first update shows progress 0 with the synchronizing message for the exchange's
          // display name.
          Object[] progress = new Object[]{0, null};
          ExchangeDetailsActivity activity = this.listener.activity;
          progress[1] = activity.getString(R.string.sync_synchronizing_pairs, this.listener.activity.exchange.getDisplayName());
          this.publishProgress(progress);
          // The three tables built in onPreExecute are passed in to be filled with the results; on
          // success the status line becomes the display name, with progress 0.
          if (this.listener.activity.exchangeManager.updateCurrencyPairs(new String[]{this.listener.activity.exchange.getName()}, true, this.newCurrenciesTable, this.newPairsTable, this.removedPairsTable)) {
               this.publishProgress(0, this.listener.activity.exchange.getDisplayName());
               succeed = true;
          }

          // A single value, which onProgressUpdate compares with the bar's maximum.
          this.publishProgress(100);
          if (succeed) {
               // Currency cleanup runs only after a successful pair update.
               this.listener.activity.exchangeManager.cleanupCurrencies();
          }

          // The empty update marks the end, whether or not the update succeeded.
          this.publishProgress();
          return null;
     }

     @Override
     protected void onPreExecute() {
          super.onPreExecute();
          // Runs before doInBackground, so the tables and status views exist when the background
          // work uses them.
          AlertDialog.Builder builder = new AlertDialog.Builder(this.listener.activity);
          LayoutInflater inflater = this.listener.activity.getLayoutInflater();
          View view = inflater.inflate(R.layout.synch_pairs_result, null);
          builder.setTitle(R.string.menu_synhronize_pairs).setView(view);
          this.dialog = builder.create();
          this.progressBar = view.findViewById(R.id.progressbar);
          this.statusText = view.findViewById(R.id.tv_sync_status);
          this.newCurrenciesTable = view.findViewById(R.id.tl_sync_new_currencies);
          this.newPairsTable = view.findViewById(R.id.tl_sync_new_currency_pairs);
          this.removedPairsTable = view.findViewById(R.id.tl_sync_currency_pairs_removed);
          TextView newCurrenciesHeader = view.findViewById(R.id.tv_sync_new_currencies);
          // Each header ends in one marker character that ToggleDetailsListener replaces when its
          // section is toggled.
          newCurrenciesHeader.setText(this.listener.activity.getString(R.string.sync_new_currencies, "\u1431"));
          TextView newPairsHeader = view.findViewById(R.id.tv_sync_new_currency_pairs);
          newPairsHeader.setText(this.listener.activity.getString(R.string.sync_new_currency_pairs, "\u1431"));
          TextView removedPairsHeader = view.findViewById(R.id.tv_sync_currency_pairs_removed);
          removedPairsHeader.setText(this.listener.activity.getString(R.string.sync_currency_pairs_removed, "\u1431"));
          newCurrenciesHeader.setTag(view.findViewById(R.id.sv_sync_new_currencies));
          newPairsHeader.setTag(view.findViewById(R.id.sv_sync_new_currency_pairs));
          removedPairsHeader.setTag(view.findViewById(R.id.sv_sync_currency_pairs_removed));
          newCurrenciesHeader.setOnClickListener(this.toggleListener);
          newPairsHeader.setOnClickListener(this.toggleListener);
          removedPairsHeader.setOnClickListener(this.toggleListener);
          // The dialog stays open until the end-of-sync update makes it cancelable.
          this.dialog.setCancelable(false);
          this.statusText.setText(this.listener.activity.getString(R.string.sync_synchronizing_pairs, ""));
          // The button is added with no listener, and after show its view gets CancelSyncListener
          // directly. getButton returns the view only after show, and a listener set on the view
          // replaces the dialog's own handler, so a click does not dismiss the dialog by itself.
          this.dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.listener.activity.getString(R.string.button_cancel), (DialogInterface.OnClickListener)null);
          this.dialog.show();
          this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new CancelSyncListener(this));
     }
}
