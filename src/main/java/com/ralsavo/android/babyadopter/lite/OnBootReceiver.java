/*
 * On any broadcast, schedules a repeating alarm that wakes the device and broadcasts to
 * OnAlarmReceiver, first after one minute and then once a day.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver {
	// Check once a day
	private int PERIOD = 1000*60*60*24;

	public void onReceive(Context context, Intent intent) {
		Log.i("OnBootReceiver", "Received broadcast");
		// Create the time interval for checking
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, OnAlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// The first delay is 1*60*1000 = 60,000 ms, and PERIOD is 86,400,000 ms, which is 24
		// hours, both counted in elapsed time since boot.
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1*60*1000, PERIOD, pi);
	}
	
}
