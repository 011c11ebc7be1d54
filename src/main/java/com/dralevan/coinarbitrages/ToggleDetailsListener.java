package com.dralevan.coinarbitrages;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

class ToggleDetailsListener implements View.OnClickListener {
     final SyncPairsTask syncPairsTask;

     ToggleDetailsListener(SyncPairsTask syncPairsTask) {
          this.syncPairsTask = syncPairsTask;
     }

     // Shows or hides the section held in the tag and swaps the trailing arrow character
     @Override
     public void onClick(View view) {
          // The tag is the ScrollView set in SyncPairsTask.onPreExecute.
          TextView header = (TextView)view;
          ScrollView details = (ScrollView)view.getTag();
          if (details.getVisibility() == View.VISIBLE) {
               details.setVisibility(View.GONE);
               // Assumes the text ends with exactly one marker character, which is replaced.
               header.setText(String.format("%s\u142f", header.getText().toString().substring(0, header.getText().toString().length() - 1)));
          } else {
               details.setVisibility(View.VISIBLE);
               header.setText(String.format("%s\u1431", header.getText().toString().substring(0, header.getText().toString().length() - 1)));
          }

     }
}
