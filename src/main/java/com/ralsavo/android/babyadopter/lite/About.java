/*
 * Shows an about screen with the app version, a privacy policy button, a button that replays a
 * how-to-play sound and a button that opens the options menu. On creation it reads the version
 * from the package manager. Only on the first visit ever, it plays the tutorial sound and records
 * that in shared preferences. Sounds start on a fresh background thread that creates a MediaPlayer
 * stored in the shared field mp. A player releases itself when playback completes, and onPause and
 * onStop schedule a release of mp 50 ms later. The options menu launches the other screens by
 * class name.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsavo.android.util.ImageView;

public class About extends Activity implements OnCompletionListener {

	// debugging
	private final String TAG = "BA - About";
	
	// UI components
	private ImageView btnAbout;
    private Button btnPrivacyPolicy;
    private TextView lblVersion;
	
	// ui events
	private final OnClickListener ButtonMenuClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            openOptionsMenu();
        }
    };
	private final OnClickListener imgViewBtnAboutClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            playSoundsAsync(R.raw.ba_howto_play);
        }
    };
    
    // media player
    MediaPlayer mp;
    
    // runnables
    private final Runnable releaseMediaPlayerRunnable = new Runnable() {
        
        @Override
        public void run() {
            // Any exception from release is logged and swallowed, so it never propagates out of
            // the posted runnable.
            try {
                if (mp != null)
                    mp.release();
            } catch (Exception ex) {
                Log.e(TAG, "Exception in releaseMediaPlayerRunnable.run", ex);
            }
        }
    };

	// LISTENERS
	private final OnClickListener ButtonPrivacyPolicyClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the privacy policy address from the app constants with ACTION_VIEW; the system
			// picks the app that handles the URI.
			Uri uri = Uri.parse(MyApp.getConstants().PRIVACY_POLICY_URL);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(launchBrowser);
		}
	};

	// EVENTS
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView; requesting one later throws.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		
		// create activity
		super.onCreate(savedInstanceState);

		// layout stuff
		setContentView(R.layout.about);
		
	    // ui components
	    lblVersion = (TextView) findViewById(R.id.lblVersion);
	    btnPrivacyPolicy = (Button) findViewById(R.id.btnPrivacyPolicy);
	    
	    // listeners
	    btnPrivacyPolicy.setOnClickListener(ButtonPrivacyPolicyClickListener);
	    // Focusable views can be reached with a D-pad or remote, not only by touch.
	    btnPrivacyPolicy.setFocusable(true);
	    
	    btnAbout = (ImageView) findViewById(R.id.btnAbout);
	    btnAbout.setOnClickListener(imgViewBtnAboutClickListener);
	    btnAbout.setFocusable(true);
	    
	    Button btnMenuLocal = (Button) findViewById(R.id.btnMenu);
	    btnMenuLocal.setOnClickListener(ButtonMenuClickListener);
	    btnMenuLocal.setFocusable(true);
	    // Gives the menu button initial focus, so key navigation starts there.
	    btnMenuLocal.requestFocus();
	    
		// Runs after lblVersion is bound, because loadData writes the version text into it.
		loadData();
	}
	
    @Override
    protected void onStop() {
        // onPause schedules the same release, so when both run the runnable is posted twice.
        releaseMediaPlayer();
        super.onStop();
    }

	public void onPause() {
		releaseMediaPlayer();
	    super.onPause();
	}
	
    // menu
    @Override
    public void openOptionsMenu() {
        // On screens whose size class is above LARGE (for example SIZE_XLARGE, 4, against
        // SIZE_LARGE, 3), the shared configuration's screenLayout is set to LARGE just while the
        // framework opens the menu, then restored. Overwriting screenLayout also clears its other
        // bits, which is why the whole original value is saved.
        Configuration config = getResources().getConfiguration();
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }
	
	// functions
	private void loadData() {
		// Stays empty when the package lookup fails, so the label is set to empty text.
		String appVersion = "";
		try {
	        // get app version
	        String pkgName = getPackageName();
	        PackageInfo mPackageInfo = getPackageManager().getPackageInfo(pkgName, 0);
	        // Fills versionName into the R.string.version format string with String.format.
	        appVersion = String.format(getString(R.string.version), mPackageInfo.versionName);
	        
	        // Inside the try block, so the tutorial is skipped when the package lookup throws.
	        playTutorial();

	    } catch (PackageManager.NameNotFoundException ex) {
	        Log.e("About", "Exception in loadData", ex);
	    }
	    
	    lblVersion.setText(appVersion);
	}
	
    private boolean playTutorial() {
        // Mode 0 is MODE_PRIVATE. The flag defaults to false, so a fresh install plays the
        // tutorial once and then stores true; apply returns before the write reaches disk.
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        Boolean tutorialFullPlayed = settings.getBoolean(MyApp.getConstants().PREFS_TUTORIAL_FULL_PLAYED, false);
        
        if(!tutorialFullPlayed) {
            playSoundsAsync(R.raw.ba_howto_play);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(MyApp.getConstants().PREFS_TUTORIAL_FULL_PLAYED, true);
            editor.apply();
            return true;
        }
        else {
            return false;
        }
    }
    
    private void playSoundsAsync(int playingResId) {
        // Each call makes a new thread and a new player, so a second tap while a sound plays
        // starts another sound alongside it, and mp then points to the newest player.
        SoundPlayer soundPlayer = new SoundPlayer(playingResId);   
        
        Thread thread = new Thread(soundPlayer);
        thread.start();
    }
    
    private void playSounds(int playingResId) {
        try {
            // MediaPlayer.create prepares the player synchronously and returns null on failure; a
            // null then fails at setOnCompletionListener and is caught and logged below.
            mp = MediaPlayer.create(this.getBaseContext(), playingResId);
            
            // Registers this activity so that the player resets and releases itself when the sound
            // ends.
            mp.setOnCompletionListener(this);
            mp.start();
            
        }  catch (Exception ex) {
            Log.e(TAG, "Exception playing sounds", ex);
        }
    }
    
    public void onCompletion(MediaPlayer arg0) {
        if (arg0 != null)  {
            arg0.reset();
            arg0.release();
        }
    }
    
    private void releaseMediaPlayer() {
        // release the player after a short delay
        Handler mHandler = new Handler();
        // Release runs 50 ms after onPause or onStop returns.
        mHandler.postDelayed(releaseMediaPlayerRunnable, 50);
    }
	
    // sound player thread
    private class SoundPlayer implements Runnable {
        /**
         * Fixed at construction, so the thread plays exactly the resource chosen when it was
         * started.
         */
        private final int playingResId;
        
        public SoundPlayer(int playingResId) {
            this.playingResId = playingResId;
        }
                
        @Override
        public void run() {
            // Runs on the background thread, so the player is created off the UI thread.
            playSounds(playingResId);
        }
    }
	
	// ACTION BAR
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (!MyApp.isTV()) {
            menuInflater.inflate(R.menu.full, menu);
        }
        else {
            menuInflater.inflate(R.menu.full_tv, menu);
        }
        return true;
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item builds an explicit intent from the app's package name and a class name; for
        // package p, the room item targets p.Room.
        String pkgName = getPackageName();
        Intent showActivity = new Intent();
        
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
            // The home button reuses an existing Main: CLEAR_TOP finishes the activities above it,
            // and SINGLE_TOP delivers the intent to it instead of creating a new one. The main
            // menu item starts Main without these flags.
            showActivity.setClassName(pkgName, pkgName + ".Main");
            showActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(showActivity); 
            return true;
            
        case R.id.main:
            showActivity.setClassName(pkgName, pkgName + ".Main");
            startActivity(showActivity);
            return true;
            
        case R.id.careactions:
            showActivity.setClassName(pkgName, pkgName + ".CareActions");
            startActivity(showActivity);
            return true;

        case R.id.room:
            showActivity.setClassName(pkgName, pkgName + ".Room");
            startActivity(showActivity);
            return true;

        case R.id.bath:
            showActivity.setClassName(pkgName, pkgName + ".Bath");
            startActivity(showActivity);
            return true;
            
        case R.id.match3:
            // The class names for the two game screens come from the app constants instead of
            // package name plus a suffix.
            showActivity.setClassName(pkgName, MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
            startActivity(showActivity);
            return true;

        case R.id.solitaire:
            showActivity.setClassName(pkgName, MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
            startActivity(showActivity);
            return true;
            
        case R.id.playground1:
            showActivity.setClassName(pkgName, pkgName + ".Playground");
            startActivity(showActivity);
            return true;
            
            case R.id.playground2:
            showActivity.setClassName(pkgName, pkgName + ".PlaygroundRight");
            startActivity(showActivity);
            return true;
            
        case R.id.playroom:
            showActivity.setClassName(pkgName, pkgName + ".Playroom");
            startActivity(showActivity);
            return true;

        case R.id.musicroom:
            showActivity.setClassName(pkgName, pkgName + ".Musicroom");
            startActivity(showActivity);
            return true;

        case R.id.fridge:
            showActivity.setClassName(pkgName, pkgName + ".Fridge");
            startActivity(showActivity);
            return true;

        case R.id.camp:
            showActivity.setClassName(pkgName, pkgName + ".Camp");
            startActivity(showActivity);
            return true;

        case R.id.familyroom:
            showActivity.setClassName(pkgName, pkgName + ".Familyroom");
            startActivity(showActivity);
            return true;

        case R.id.gamecenter:
            showActivity.setClassName(pkgName, pkgName + ".Gamecenter");
            startActivity(showActivity);
            return true;

        case R.id.zoo:
            showActivity.setClassName(pkgName, pkgName + ".Zoo");
            startActivity(showActivity);
            return true;

        case R.id.garden:
            showActivity.setClassName(pkgName, pkgName + ".Garden");
            startActivity(showActivity);
            return true;
            
        case R.id.trophylist:
            showActivity.setClassName(pkgName, pkgName + ".TrophyList");
            startActivity(showActivity);
            return true;

        case R.id.toys:
            showActivity.setClassName(pkgName, pkgName + ".Toys");
            startActivity(showActivity);
            return true;

        case R.id.toycloset:
            showActivity.setClassName(pkgName, pkgName + ".ToyCloset");
            startActivity(showActivity);
            return true;

        case R.id.account:
            showActivity.setClassName(pkgName, pkgName + ".Settings");
            startActivity(showActivity);
            return true;

        case R.id.about:
            showActivity.setClassName(pkgName, pkgName + ".About");
            startActivity(showActivity);
            return true;
            
        default:
            // Other ids fall through to the Activity implementation.
            return super.onOptionsItemSelected(item);
        }
    }
}
