/*
 * On any broadcast it receives, schedules the periodic spread calculation and enqueues a pair
 * sync, passing false to both calls.
 */
package com.dralevan.coinarbitrages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ArbitrageBroadcastReceiver extends BroadcastReceiver
{
	private static final String logTag = ArbitrageBroadcastReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		SpreadCalculatorWorker.schedulePeriodic(context, false);
		SynchPairsWorker.enqueueSync(context, false);
	}
}
