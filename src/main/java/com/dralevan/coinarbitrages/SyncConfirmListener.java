/*
 * Starts a pair synchronization for the activity's exchange when OK is pressed, first cancelling
 * the running ticker load without interrupting it.
 */
package com.dralevan.coinarbitrages;

import android.content.DialogInterface;

class SyncConfirmListener implements DialogInterface.OnClickListener {
     final ExchangeDetailsActivity activity;

     SyncConfirmListener(final ExchangeDetailsActivity activity) {
          this.activity = activity;
     }

     @Override
     public void onClick(DialogInterface dialog, int which) {
          this.activity.tickerTask.cancel(false);
          new SyncPairsTask(this).executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
     }
}
