package com.ralsavo.android.babyadopter.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Target of the feeding alarms: takes the wake lock that AppService releases when its hunger
 * check is done, then starts that service.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Log.i("OnAlarmReceiver", "Received wake up from alarm manager.");
		// The lock is taken before startService, so the device stays awake until the service has
		// started and releases it.
		WakefulIntentService.acquireStaticLock(context);
		context.startService(new Intent(context, AppService.class));
	}

}
