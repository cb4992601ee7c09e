package com.ralsavo.android.babyadopter.lite;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.LruCache;

import com.google.android.gms.ads.MobileAds;

/**
 * Application class. Every member is static: the screens reach the context, the one shared
 * Constants, the background music and the cache of downloaded backgrounds through it.
 */
public class MyApp extends Application {

	private static final String TAG = "BA - MyApp";

	/**
	 * Written in onCreate and read from any thread, hence volatile.
	 */
	private static volatile Context context;
	/**
	 * volatile, so the unsynchronized check in getConstants sees a fully built object.
	 */
	private static volatile Constants constants;
	private static MediaPlayer musicPlayer;
	private static boolean mobileAdsInitialized = false;

	/**
	 * A quarter of the memory the process may use, counted in kilobytes.
	 */
	private static final LruCache<String, Bitmap> bitmapCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
				// Sizes are counted in kilobytes to match the limit: with 256 MB the limit is
				// 65536 KB, and a 1080x1920 ARGB bitmap counts 8100.
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Builds the shared Constants the first time; later calls keep that one object, so a value
	 * set on it stays for the whole process.
	 */
	public static synchronized void loadConstants() {
		if (constants == null) {
			constants = new Constants();
		}
	}

	public static Constants getConstants() {
		// The unsynchronized check skips the lock once the object exists; loadConstants checks
		// again under the lock, so only one is built.
		if (constants == null) {
			loadConstants();
		}
		return constants;
	}

	public static boolean isTV() {
		// Uses the application context, so it only works after onCreate has run.
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager != null
				&& uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	public static synchronized boolean getIsMusicPlaying() {
		return musicPlayer != null && musicPlayer.isPlaying();
	}

	/**
	 * Starts the looping background music unless CONF_MUSIC is OFF or it already plays.
	 */
	public static synchronized void startPlayingMusic(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(getConstants().PREFS_NAME, 0);
		// A missing CONF_MUSIC counts as ON.
		if (settings.getString("CONF_MUSIC", "ON").equals("OFF") || getIsMusicPlaying()) {
			return;
		}
		try {
			if (musicPlayer == null) {
				musicPlayer = MediaPlayer.create(ctx, R.raw.music);
				// create returns null when the player cannot be made; nothing plays, and the next
				// call tries again.
				if (musicPlayer == null) {
					return;
				}
				musicPlayer.setLooping(true);
			}
			musicPlayer.start();
		} catch (Exception ex) {
			Log.e(TAG, "Exception in startPlayingMusic", ex);
		}
	}

	public static synchronized void stopPlayingMusic() {
		if (musicPlayer != null) {
			try {
				musicPlayer.stop();
				musicPlayer.release();
			} catch (Exception ex) {
				Log.e(TAG, "Exception in stopPlayingMusic", ex);
			}
			// A released player cannot be restarted, so it is dropped and the next start creates a
			// fresh one.
			musicPlayer = null;
		}
	}

	public static synchronized void initializeMobileAds() {
		if (!mobileAdsInitialized) {
			MobileAds.initialize(context);
			mobileAdsInitialized = true;
		}
	}

	public static Bitmap getBitmapFromMemCache(String key) {
		return bitmapCache.get(key);
	}

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is never replaced; the first bitmap stored under a key stays.
		if (getBitmapFromMemCache(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}
}
