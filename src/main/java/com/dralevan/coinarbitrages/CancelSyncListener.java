/*
 * Handles the neutral button of the synchronization dialog: once the task reports FINISHED it
 * dismisses the dialog; otherwise it sets the task's progress bar to its maximum and shows the
 * cancelling message.
 */
package com.dralevan.coinarbitrages;

import android.view.View;

class CancelSyncListener implements View.OnClickListener {
     final SyncPairsTask syncPairsTask;

     CancelSyncListener(final SyncPairsTask syncPairsTask) {
          this.syncPairsTask = syncPairsTask;
     }

     @Override
     public void onClick(View view) {
          if (this.syncPairsTask.getStatus() == BackgroundTask.Status.FINISHED) {
               this.syncPairsTask.dialog.dismiss();
          } else {
               this.syncPairsTask.publishProgress(this.syncPairsTask.progressBar.getMax(), this.syncPairsTask.listener.activity.getString(R.string.sync_cancelling_synchronization));
          }

     }
}
