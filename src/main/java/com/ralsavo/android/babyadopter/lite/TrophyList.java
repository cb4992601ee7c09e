/*
 * Shows the trophy screen: a list whose header holds the karma total, a menu button and a coin,
 * and whose footer holds help text. Each time the screen resumes, loadUser reads the baby's saved
 * state from shared preferences, shuffles the trophy array and builds a TrophyCharacterListAdapter
 * from it, the stored trophy status and the XP. The first time only, a tutorial sound plays on a
 * background thread (SoundPlayer, then playSounds), which keeps its MediaPlayer in mp. onPause and
 * onStop post that player's release 50 ms later. The options menu starts other screens of the same
 * package by class name.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.TrophyCharacter;
import com.ralsavo.android.util.ImageView;

import java.util.Random;

/**
 * Implements OnCompletionListener so that playSounds can pass this activity to
 * setOnCompletionListener and free each player when its clip ends.
 */
public class TrophyList extends Activity implements OnCompletionListener {
	
	private ListView lvTrophyList;
	private TextView lblStatus;
	private TextView lblHelp;

	/**
	 * Whole days since adoption, set in loadUser from ADOPT_TIME.
	 */
	private int currentAge = 0;
	private int currentScore = 0;
	private int currentXp = 0;
	/**
	 * TROPHY_STATUS read as a long; it stays 0 when the key is missing or holds "0", and is passed
	 * to the adapter.
	 */
	private long currentTrophyStatus = 0;

	/**
	 * Written by the background sound thread and released from the main thread, through the
	 * runnable posted by releaseMediaPlayer.
	 */
	MediaPlayer mp;
	
    private final String TAG = "BA - TrophyList";
	/**
	 * Taken from the constants and reordered in place by shuffleArray on each loadUser.
	 */
	TrophyCharacter[] trophiesArr;
	
    /**
     * Goes through the overridden openOptionsMenu below, so the screen-size handling applies to
     * the header button too.
     */
    private final OnClickListener ButtonMenuClickListener = new OnClickListener() {
		
		@Override
		// Respond to button clicks
		public void onClick(View v) {
			openOptionsMenu();			
		}
	};

	/**
	 * The "source" extra passes the purchase screen the name of the screen that opened it.
	 */
	private final OnClickListener ImageViewCoinClickListener = new OnClickListener() {

		@Override
		// Respond to button clicks
		public void onClick(View v) {
			String pkg = getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".IAPActivity");
			intent.putExtra("source", "TrophyList");
			startActivity(intent);			
		}
	};

	private OnKeyListener ImageViewCoinKeyListener = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only a D-pad centre key press counts. Other keys return false, so focus can still
			// move away from the coin.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				String pkg = getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".IAPActivity");
				intent.putExtra("source", "TrophyList");
				startActivity(intent);
				return true;
			}
			return false;
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// A window feature has to be requested before the content view is set, which is why this
    	// comes ahead of setContentView.
    	requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trophylist);

        lvTrophyList = findViewById(R.id.lvTrophyList);

        LayoutInflater inflater = getLayoutInflater();
        // Passing the list as parent with attachToRoot false gives the header list layout params
        // without attaching it; addHeaderView attaches it below.
        View header = inflater.inflate(R.layout.header_coin,
                lvTrophyList, false);
        lblStatus = header.findViewById(R.id.lblStatus);
        Button btnMenu = header.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		btnMenu.setFocusable(true);
		// Starts D-pad focus on the menu button in the header.
		btnMenu.requestFocus();
        ImageView coin = header.findViewById(R.id.imgViewCoin);
        coin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.karma));
        coin.setOnClickListener(ImageViewCoinClickListener);
        coin.setOnKeyListener(ImageViewCoinKeyListener);
        coin.setFocusable(true);
        // The header is added as not selectable and takes list position 0, which the selection
        // listener in loadUser depends on.
        lvTrophyList.addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.footer,
                lvTrophyList, false);
        lblHelp = footer.findViewById(R.id.lblHelp);
        footer.setFocusable(false);
        lvTrophyList.addFooterView(footer, null, false);

        lvTrophyList.setFocusable(true);
        // Lets the button and coin inside the header take focus, rather than only whole rows.
        lvTrophyList.setItemsCanFocus(true);
        
        // Must run before any getConstants call, and onResume, which uses them through loadUser,
        // comes after onCreate.
        MyApp.loadConstants();

        try {
            if (!MyApp.isTV()) {
                // this is a mobile device
                SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
                String isUser = prefs.getString("IAP_USER", "0");
                isUser.equals("1");
            }
        } catch (Exception e) {
            Log.e(TAG, "##0 " + e.getMessage());
        }

    }
    
    @Override
    protected void onStop() {
        // The release is posted with a delay rather than done here; see releaseMediaPlayer.
        releaseMediaPlayer();
        super.onStop();
    }

    @Override
    public void onPause() {
        releaseMediaPlayer();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter is rebuilt and the trophy order reshuffled each
        // time the user comes back.
        loadUser();
    }
    
    
    @Override
    public void openOptionsMenu() 
    {
         Configuration config = getResources().getConfiguration();
         // On screens larger than large, the size bits are reported as large only for the duration
         // of the super call. The real value is then put back, so other code still sees the true
         // layout.
         if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) 
         {
             int originalScreenLayout = config.screenLayout;
             config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE; 
             super.openOptionsMenu();
             config.screenLayout = originalScreenLayout; 
         } 
         else 
         {
             super.openOptionsMenu();
         }
    }    
    
    private void loadUser(){
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // Without a stored baby, only the status text and a toast are set, and the list gets no
        // adapter.
        if (!prefs.contains("BABY_ID")) 
        {
        	lblStatus.setText(getString(R.string.nobaby));
        	Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();        	
        } else {
        	String babyId = prefs.getString("BABY_ID", "0");
        	String adoptTime = prefs.getString("ADOPT_TIME", "0");
        	String score = prefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
        	String xp = prefs.getString(MyApp.getConstants().PREFS_XP, "0");
        	String trophyStatus = prefs.getString("TROPHY_STATUS", "0");
    	    // If either value is "0", nothing is built and the fields keep their earlier values.
    	    if (babyId.equals("0") || adoptTime.equals("0")) {
            } else {
            	// A missing score falls back to 3; any stored value must parse as
            	// an int, or NumberFormatException leaves the screen only partly built.
            	currentScore = 3;
            	if (prefs.contains(MyApp.getConstants().PREFS_SCORE))
            	{
            		currentScore = Integer.parseInt(score);
            	}
            	// XP falls back to the score when the stored XP is missing or "0". For example,
            	// score "12" with no XP gives currentXp 12.
            	currentXp = currentScore;
            	if (!xp.equals("0"))
            	{
            		currentXp = Integer.parseInt(xp);
            	}
            	long adoptTimeLong = Long.parseLong(adoptTime);
    		    Utils utils = new Utils();
    		    // Counted in whole days. For example, an adoption 36 hours ago gives age 1.
    		    currentAge = utils.getAge(adoptTimeLong, "day");
        		currentTrophyStatus = 0;
        		if (!trophyStatus.equals("0"))
            	{
        			currentTrophyStatus = Long.parseLong(trophyStatus);
            	}
        				
        		trophiesArr = MyApp.getConstants().getTrophyCharacterList();
				shuffleArray();

        		lblStatus.setText(String.format(getString(R.string.karmax), currentXp));
            	TrophyCharacterListAdapter adapter = new TrophyCharacterListAdapter(trophiesArr, currentTrophyStatus, currentXp);
				lvTrophyList.setAdapter(adapter);		

				lvTrophyList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					}
				});

				lvTrophyList.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
						// Position 0 is the header, so the highlight is hidden there and green on
						// trophy rows.
						if (position == 0) {
							lvTrophyList.setSelector(R.color.transparent);
						} else {
							lvTrophyList.setSelector(R.color.greentrans);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				lvTrophyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	        	lvTrophyList.setSelector(R.color.greentrans);
	        	lvTrophyList.setDrawSelectorOnTop(true);

	    		lblHelp.setText(getString(R.string.trophylistblurb));

	        	// Runs after the list is built and plays only while the tutorial flag is still
	        	// unset.
	        	playTutorial();
        	}
        }
    }

	/**
	 * Returns true only on the call that starts the sound and sets the flag. The flag is saved
	 * right after the thread starts, not when the sound ends.
	 */
	private boolean playTutorial() {		
		boolean bResult = false;
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		// get the TUTORIAL PLAYED flag
		Boolean tutorialPlayedBool = prefs.getBoolean(MyApp.getConstants().PREFS_TUTORIAL_MINI_PLAYED, false);
		if (!tutorialPlayedBool){
			// Play the tutorial
			playSoundsAsync(R.raw.howto_mini);
		

			// This is the first time playing the game 
		    Editor prefsEditor = prefs.edit();
	
	        // Set the TUTORIAL_PLAYED FLAG
	        prefsEditor.putBoolean(MyApp.getConstants().PREFS_TUTORIAL_MINI_PLAYED, true);
	        prefsEditor.apply();
	        bResult = true;
		}
		return bResult;
	}
    
    /**
     * Runs on the thread started by playSoundsAsync. Only the exact value "OFF" silences it, and
     * any error, including a failed player creation, is only logged.
     */
    private void playSounds(int sound) {
		// Before we start the Thread, check if the user wants to 
		// get sounds or not
		try {
        	boolean loadSounds = true;        	
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			// get the CONF_SOUNDS key; a missing key counts as ON
			String soundsOn = prefs.getString("CONF_SOUNDS", "ON");
			if (soundsOn.equals("OFF")){
				loadSounds = false;        	
			}
			
			if (loadSounds){
				// MediaPlayer.create returns null when the player cannot be made; the following
				// call then throws and lands in the catch.
				mp = MediaPlayer.create(getBaseContext(), sound);
				mp.setOnCompletionListener(this);
				mp.start();
			}
			
		} catch(Exception e) {
			Log.e(TAG, "Exception playing sounds", e);
		}
	} 

	/**
	 * The parameter hides the field, so this frees the player that just finished, passed in by the
	 * framework.
	 */
	public void onCompletion(MediaPlayer mp) {
        if(mp!=null) {
        	mp.reset();
        	mp.release();
        }
	}
	
	private void shuffleArray() {
	    // Fisher-Yates shuffle
	    Random rnd = new Random();
	    // Walks from the last index down to 1, swapping each slot with a random index from 0 to i.
	    // For length 3, i=2 picks from 0..2 and i=1 from 0..1, giving 6 equally likely orders.
	    // Arrays of length 0 or 1 are left unchanged.
	    for (int i = trophiesArr.length - 1; i > 0; i--)
	    {
	      int index = rnd.nextInt(i + 1);
	      // Simple swap
	      TrophyCharacter a = trophiesArr[index];
	      trophiesArr[index] = trophiesArr[i];
	      trophiesArr[i] = a;
	    }
	}
	
	/**
	 * Each call starts a new thread, so the caller does not wait on player creation.
	 */
	private void playSoundsAsync(int soundId) {
        SoundPlayer playSounds = new SoundPlayer(soundId);
		(new Thread(playSounds)).start();	
	}
	
	private class SoundPlayer implements Runnable {
		private final int playingResId;
		public SoundPlayer(int resId) {
			playingResId = resId;
		}            	
		public void run() {
        	playSounds(playingResId);
		}
	}
    
    /**
     * Runs on the thread that posted it (the main thread here), and any exception from release is
     * logged.
     */
    private final Runnable releaseMediaPlayerRunnable = new Runnable() {
		public void run() {
	    	try {
		        if (mp != null) {
		        	mp.release();
		        }

		    } catch (Exception e) {
		    	 Log.e(TAG, "Exception in releaseMediaPlayerRunnable.run", e);
		    }
		}
    };
    
    private void releaseMediaPlayer() {
        // The new Handler uses the calling thread's Looper. The release therefore happens 50 ms
        // after pause or stop, on that thread.
        Handler handler = new Handler();
        handler.postDelayed(releaseMediaPlayerRunnable, 50);    	
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // TV devices get their own menu resource. Both menus go through the same item handling
        // below.
        if (!MyApp.isTV())
        {
            // this is a mobile device        	
        	inflater.inflate(R.menu.full, menu);
        }
        else {
        	inflater.inflate(R.menu.full_tv, menu);
        }
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String pkg = getPackageName();
	    Intent intent = new Intent();
        int itemId = item.getItemId();
        // Home goes back to Main and clears the activities above it, using the new-task and
        // clear-top flags.
        if (itemId == android.R.id.home) { // Respond to the action bar's Up/Home button 
    			intent.setClassName(pkg, pkg + ".Main");
    	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
    	                 Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	        startActivity(intent);    	
    	        return true;
        }
		    // Respond to the action bar's Menu button
        if (itemId == R.id.main) {
		        intent.setClassName(pkg, pkg + ".Main");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.careactions) {
		        intent.setClassName(pkg, pkg + ".CareActions");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.room) {
		        intent.setClassName(pkg, pkg + ".Room");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.bath) {
		        intent.setClassName(pkg, pkg + ".Bath");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.match3) {
                intent.setClassName(pkg, MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
                startActivity(intent);
                return true;
        }
        if (itemId == R.id.solitaire) {
                intent.setClassName(pkg, MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
                startActivity(intent);
                return true;
        }
        if (itemId == R.id.playground1) {
		        intent.setClassName(pkg, pkg + ".Playground");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.playground2) {
		        intent.setClassName(pkg, pkg + ".PlaygroundRight");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.playroom) {
		        intent.setClassName(pkg, pkg + ".Playroom");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.musicroom) {
		        intent.setClassName(pkg, pkg + ".Musicroom");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.fridge) {
		        intent.setClassName(pkg, pkg + ".Fridge");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.camp) {
		        intent.setClassName(pkg, pkg + ".Camp");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.familyroom) {
		        intent.setClassName(pkg, pkg + ".Familyroom");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.gamecenter) {
		        intent.setClassName(pkg, pkg + ".Gamecenter");
                startActivity(intent);
                return true;
        }
        if (itemId == R.id.zoo) {
		        intent.setClassName(pkg, pkg + ".Zoo");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.garden) {
		        intent.setClassName(pkg, pkg + ".Garden");
		        startActivity(intent);
                return true;
        }
        // Starts a fresh TrophyList on top of this one rather than refreshing it.
        if (itemId == R.id.trophylist) {
		        intent.setClassName(pkg, pkg + ".TrophyList");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.toys) {
		        intent.setClassName(pkg, pkg + ".Toys");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.toycloset) {
		        intent.setClassName(pkg, pkg + ".ToyCloset");
		        startActivity(intent);
                return true;
        }
        if (itemId == R.id.account) {
		        intent.setClassName(pkg, pkg + ".Settings");
		        startActivity(intent);
		        return true;
        }
        if (itemId == R.id.about) {
		        intent.setClassName(pkg, pkg + ".About");
		        startActivity(intent);
                return true;
        }
        // Any id not matched above is left to the platform's handling.
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	protected void onDestroy() {
	    super.onDestroy();
		// Walks the view tree from the root view with id trophyListView after the activity is torn
		// down.
		unbindDrawables(findViewById(R.id.trophyListView));
	    System.gc();		
	} 


	/**
	 * Recursively detaches background drawable callbacks so the drawables stop referring to their
	 * views. Children are removed from every ViewGroup except AdapterViews, whose removeAllViews
	 * throws UnsupportedOperationException; any exception is logged.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
	            view.getBackground().setCallback(null);
	        }
	
	        if (view instanceof ViewGroup) {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            	unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            if (!(view instanceof AdapterView<?>)) {
	            	((ViewGroup) view).removeAllViews();
	            }
	        }
		} catch (Exception e) {
			 Log.e(TAG, "Exception in unbindDrawables", e);
		}
	}

}
