package com.ralsavo.android.babyadopter.lite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * Runs on the worker thread of WakefulIntentService, which releases the shared wake lock after
 * doWakefulWork returns, even if it throws.
 */
public class AppService extends WakefulIntentService {
	private NotificationManager mNM;
	long previousFeedTime = 0;
	
	// application constants
	Constants CONSTANTS = new Constants();
	
	public AppService() {
		super("AppService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		Log.i("AppService", "call doWakefulWork");
		try {
			SharedPreferences settings = this.getSharedPreferences(CONSTANTS.PREFS_NAME, 0);
	    	// Any missing key reads as "0", and a "0" in any of the four values means no
	    	// notification is shown.
	    	if (settings.contains("BABY_ID")) {
		    	String babyIdParam = settings.getString("BABY_ID", "0");
	    		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
	    		String foodIdParam = settings.getString("FOOD_ID", "0");
	    		String feedTimeParam = settings.getString("LAST_FEED_TIME", "0");
	    		if (!babyIdParam.equals("0") && !babyTimeParam.equals("0") 
	    				&& !foodIdParam.equals("0") && !feedTimeParam.equals("0")) {
	    			// Throws NumberFormatException on a non-numeric feed time. The catch below
	    			// swallows it, so the check is skipped silently.
	    			previousFeedTime = Long.parseLong(feedTimeParam);
				    Utils utl = new Utils();
					int foodAge = utl.getAge(previousFeedTime, "hour");
				    // Power falls by one for each unit getAge reports. The baby counts as hungry
				    // once power drops below MAX_POWER_HUNGRY.
				    int power = CONSTANTS.MAX_POWER_NOT_HUNGRY - foodAge;
			    	if (power < CONSTANTS.MAX_POWER_HUNGRY) {
						showNotification();
					}
	    		}
	    	}
		} catch(Exception e) {
			Log.e("AppService", "Exception appending to log file", e);
		}
	}

	private void showNotification() {
		Log.i("AppService", "$$$ call showNotification $$$");
		try {
        	// Get a reference to the NotificationManager:
			mNM =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			
        	CharSequence txt = getText(R.string.hungryBabyNotification);
        	// What kind of notification to launch, the text to show in the status bar, and the time to show
        	Notification ntf = new Notification(R.drawable.notification_icon, txt, System.currentTimeMillis());
        	// Set other notification properties:
        	ntf.flags |= Notification.FLAG_AUTO_CANCEL;
        	ntf.defaults |= Notification.DEFAULT_LIGHTS;
			// Custom sound with uri
			Uri soundPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.baby);
        	// The URI is built from the package name and the raw resource id, so it points at the
        	// bundled sound file.
        	ntf.sound = soundPath;
        	
        	// Intent which will be launched on clicking
			Intent intnt = new Intent(this, Main.class);

        	// The pending intent, what to launch, provide id, existing pending intents to reuse, and flags.
        	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intnt, 0);
        	// Fill in latest event information and update the status bar
        	ntf.setLatestEventInfo(this, getText(R.string.hungryBabyNotificationServiceLabel), txt, contentIntent);
        	// Unique identifier
        	mNM.notify(1, ntf);
		} catch (Exception ex) {
			Log.e("AppService", "Exception in showNotification", ex);
		}
	}

}
