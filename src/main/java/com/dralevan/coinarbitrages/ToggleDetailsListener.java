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
          TextView textV = (TextView)view;
          ScrollView details = (ScrollView)view.getTag();
          if (details.getVisibility() == 0) {
               details.setVisibility(8);
               // Assumes the text ends with exactly one marker character, which is replaced. 8 is
               // GONE.
               textV.setText(String.format("%s\u142f", textV.getText().toString().substring(0, textV.getText().toString().length() - 1)));
          } else {
               details.setVisibility(0);
               textV.setText(String.format("%s\u1431", textV.getText().toString().substring(0, textV.getText().toString().length() - 1)));
          }

     }
}
