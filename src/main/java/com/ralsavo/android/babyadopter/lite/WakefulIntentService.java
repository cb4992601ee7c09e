/*
 * Base class for intent services whose work must run while a shared partial wake lock keeps the
 * CPU awake. acquireStaticLock is called before starting the service, and onHandleIntent runs
 * doWakefulWork and then releases the lock once.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public abstract class WakefulIntentService extends IntentService {
	
	
	private static PowerManager.WakeLock lockStatic = null;
	
	public static void acquireStaticLock(Context context){
		Log.i("WakefulIntentService", "call acquireStaticLock");
		getLock(context).acquire();
	}
	
	
	/**
	 * Synchronized so the single static lock is created only once and then shared by every caller.
	 */
	synchronized private static PowerManager.WakeLock getLock(Context context){
		Log.i("WakefulIntentService", "call getLock");
		String LOCK_NAME = "com.ralsavo.android.babyadopter.lite.AppService.Static";
		if (lockStatic == null){
			PowerManager myPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			lockStatic = myPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			// Reference counted, so the CPU stays awake until every acquire has been matched by a
			// release.
			lockStatic.setReferenceCounted(true);
		}
		return (lockStatic);		
	}
	
	
	abstract void doWakefulWork(Intent intent);
	
	public WakefulIntentService(String name) {
		super(name);
	}
	
	@Override
	final protected void onHandleIntent(Intent intent){
		try {
			doWakefulWork(intent);
		}
		finally {
			// Releasing in finally keeps the count balanced even when doWakefulWork throws.
			getLock(this).release();
		}
	}	
		
}
