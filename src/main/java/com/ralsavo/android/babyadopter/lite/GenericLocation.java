/*
 * Base activity for a game location screen. It inflates a portrait or landscape room layout and
 * wires the heads-up controls: menu, coin, egg, share and rewarded video. For users without the
 * IAP_USER flag it also loads interstitial and rewarded ads. A persistent egg mini-game runs
 * through drawEgg and crackEgg. They keep the crack stage, crack time, trophy and location in
 * SharedPreferences and write new score and XP totals back there. Star particles, flying text, the
 * trophy pop-up and the pointing hand are added to the roomView frame as temporary views, and
 * CountDownTimers remove them. currentLocation and currentActivity are not assigned in onCreate,
 * so they must be set before the egg methods and showInterstitial use them.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.babyadopter.entities.Location;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;
import com.ralsavo.android.util.DownloadImageCallbackInterface;
import com.ralsavo.android.util.DownloadImageTask;
import com.ralsavo.android.util.ImageView;
import com.ralsavo.android.util.LayeredImageView;
import com.ralsavo.android.util.ParticleDirection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Implements OnCompletionListener so that each sound player started by playSounds reports back to
 * onCompletion, which frees it.
 */
public class GenericLocation extends Activity implements OnCompletionListener {
	private final String TAG = "BA - GenLocation";
	
    /**
     * Activity handed to InterstitialAd.show. It stays null until setCurrentActivity is called,
     * and nothing in onCreate sets it.
     */
    private Activity currentActivity = null;
    /**
     * Holds the most recently created sound player. Each playSounds call replaces it, and
     * releaseMediaPlayerRunnable releases whichever player it holds when it runs.
     */
    private MediaPlayer mp;
    /**
     * Null when no interstitial is loaded or once one has been shown. setupAndLoadInterstitial
     * treats null as the signal to request another.
     */
    private InterstitialAd myInterstitialAd;
	/**
	 * Set when a rewarded ad loads and cleared by removeRewardedVideoUI, which also hides the
	 * video button and label. showRewardedAd only acts while it is non-null.
	 */
	private RewardedAd myRewardedAd;
	
	/**
	 * Not assigned in this class. drawEgg and crackEgg read its id, so it must be set before they
	 * run; shareScreenshot tolerates null.
	 */
	Location currentLocation;
	/**
	 * Searched by getLocationById, which treats null or an empty array as no match.
	 */
	Location[] locationArr;
	private LayeredImageView locationView1;
    public android.widget.ImageView imgViewHand;
	public Button btnMenu;
	public ImageView imgViewCoin;
	public ImageView imgViewEgg;
	public ImageView imgViewVideo;
	public ImageView imgViewShare;
    private TextView lblVideo;
    private View vwSeparator;

	/**
	 * Each timer field holds only the most recently started timer of its kind. A new call replaces
	 * the reference without cancelling the earlier timer, and onPause and onStop cancel the held
	 * ones.
	 */
	private CountDownTimer tmrTrophy;
	private CountDownTimer tmrParticle;
	private CountDownTimer tmrFlyingText;
	private CountDownTimer tmrHand;
	/**
	 * Trophy character tied to the egg on screen. drawEgg chooses it, and crackEgg zeroes it after
	 * the trophy is released.
	 */
	private long currentTrophyCharacterId = 0;
	/**
	 * Owned-trophy set loaded from TROPHY_STATUS. A character counts as owned when its id ANDed
	 * with this value is greater than zero.
	 */
	private long currentTrophyStatus = 0;
    /**
     * Set only by drawEgg: true for a fresh egg, or when the delay for the current crack stage has
     * passed. Read through isEggReadyForCrackOrHatch.
     */
    private boolean isEggCrackable = false;
    
	/**
	 * Public state used as the base for new score and XP totals. This class never assigns
	 * currentScore or currentXp, so whoever sets them must keep them current before awards are
	 * computed.
	 */
	public int currentAge = 0;
	public int currentScore = 0;
	public int currentXp = 0;
	/**
	 * Reward from the last rewarded ad. It is kept until loadUser shows it as flying text and
	 * resets it to zero.
	 */
	private int previousRewardAmount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call precedes
		// setContentView below.
		this.requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
		
		Configuration config = getResources().getConfiguration();
        // Landscape and portrait use separate layouts. Views that may be absent in one of them are
        // null-checked below.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		setContentView(R.layout.room_landscape);
        } else {
    		setContentView(R.layout.room);
        }

    	imgViewCoin = (ImageView) findViewById(R.id.imgViewCoin);
        Drawable front = ContextCompat.getDrawable(this, R.drawable.coin);
        imgViewCoin.setImageDrawable(front);
		imgViewCoin.setOnClickListener(ImageViewCoinClickListener);
		imgViewCoin.setOnKeyListener(ImageViewCoinKeyListener);
		imgViewCoin.setFocusable(true);
        
		btnMenu = (Button) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(ButtonMenuClickListener);
        btnMenu.setOnKeyListener(BtnMenuKeyListener);
        btnMenu.setFocusable(true);
        btnMenu.setFocusableInTouchMode(true);
        // The menu button takes the initial focus, so D-pad users start on it.
        btnMenu.requestFocus();
        
        imgViewEgg = (ImageView) findViewById(R.id.imgViewEgg);
        imgViewEgg.setOnKeyListener(eggKeyListener);
        imgViewEgg.setOnClickListener(eggClickListener);
        imgViewEgg.setFocusable(true);

        imgViewShare=(ImageView) findViewById(R.id.imgViewShare);
        imgViewShare.setOnKeyListener(ImgViewShareKeyListener);
        imgViewShare.setOnClickListener(ImgViewShareClickListener);
        imgViewShare.setFocusable(true);
        
        vwSeparator = (View) findViewById(R.id.vwSeparator);
        if (vwSeparator != null) {
        	vwSeparator.setVisibility(View.GONE);
        }
        // The video button and label stay hidden until a rewarded ad loads and drawRewardedVideoUI
        // shows them.
        imgViewVideo = (ImageView) findViewById(R.id.imgViewVideo);
        if (imgViewVideo != null) {
            imgViewVideo.setOnKeyListener(ImgViewVideoKeyListener);
            imgViewVideo.setOnClickListener(ImgViewVideoClickListener);
            imgViewVideo.setFocusable(false);
        	imgViewVideo.setVisibility(View.GONE);
        }
        lblVideo = (TextView) findViewById(R.id.lblVideo);
        if (lblVideo != null) {
            lblVideo.setVisibility(View.GONE);
        }

        // Starts with a default background; setLocationImageWithUrl and setImage replace it later.
        locationView1 = super.findViewById(R.id.locationView1);
        locationView1.setImageResource(R.drawable.location0);
        locationView1.setAdjustViewBounds(true);
        
		// Constants must be loaded before any MyApp.getConstants() call below reads preference
		// names or ad unit ids.
		MyApp.loadConstants();
        // check for IAP user
		try	{		
			if (!MyApp.isTV()) {
	    		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
	    		String iapUser = settings.getString("IAP_USER", "0");
	    		// No ads are set up when IAP_USER is "1" or when no BABY_ID has been stored yet.
	    		if  (iapUser.equals("1") || (!settings.contains("BABY_ID"))) {
	    			Log.w(TAG, "************************ IAP USER ************************");
	    		}
	    		else {
					// check if should user loadRewardedAd
					AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
					manager.isEnabled();
					boolean isAccessibility = manager.isTouchExplorationEnabled();
					// Rewarded ads load only in portrait, without touch exploration, and once the
					// cooldown in isReadyForRewardedAd has passed. Interstitials load regardless
					// of these conditions.
					if (MyApp.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
							!isAccessibility && isReadyForRewardedAd()) {
						loadRewardedAd();
					}
					// show interstitial ads
					setupAndLoadInterstitial();	
	    		}
			}
			else {
				// hide HUD
				imgViewShare.setVisibility(View.GONE);
			}
		}
		catch (Exception ex)	{
			// Any failure in the ad setup is only logged, and the screen carries on without ads.
			Log.e(TAG, "##0 " + ex.getMessage());
		}   
	}

	@Override
	protected void onStop(){
       // Cancels the latest pending timers and schedules the sound player release. onPause repeats
       // the same steps, so the work happens even when only one of the two callbacks arrives.
       if (tmrTrophy != null) tmrTrophy.cancel();
       if (tmrParticle != null) tmrParticle.cancel();
       if (tmrFlyingText != null) tmrFlyingText.cancel();
       releaseMediaPlayer();
       super.onStop();   
    }

    @Override
    public void onPause(){
        if (tmrTrophy != null) tmrTrophy.cancel();
        if (tmrParticle != null) tmrParticle.cancel();
        if (tmrFlyingText != null) tmrFlyingText.cancel();
        releaseMediaPlayer();
        super.onPause();
    }
    
    
	@Override
	protected void onResume() {
	    super.onResume();
	}	
	
	@Override
	public void openOptionsMenu() {
	    Configuration config = getResources().getConfiguration();
	    // On extra-large screens the configuration briefly reports a large layout while the menu
	    // opens, and the original value is restored right after. Smaller screens open the menu
	    // directly.
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE){
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    }
	    else {
	      super.openOptionsMenu();
	    }
	}

	public void setCoinVisibility(int _visible) {
		imgViewCoin.setVisibility(_visible);
	}

	public void setButtonShareVisibility(int _visible) {
		imgViewShare.setVisibility(_visible);
	}

	/**
	 * Returns a comma-separated list of the first toys names from itemList, where toys comes from
	 * custLog on sceneId + 1. A sceneId of zero or below gives an empty string. itemList must hold
	 * at least toys entries or the indexing throws. Example: if toys is 3 and the names are A, B
	 * and C, the result is "A, B, C".
	 */
	public String getItemsNamesFromItemListBySceneId(Item[] itemList, int sceneId) {
        String toyNames = "";
		if (sceneId > 0) {
		    // custLog with base 2
			int toys = new Utils().custLog(sceneId + 1, 2);
			StringBuilder itemNames = new StringBuilder();
			String comma = "";
			// The separator is empty for the first item and a comma afterwards, so the result has
			// no leading or trailing comma.
			for (int i = 0; i < toys; i++) {
				itemNames.append(comma);
				itemNames.append(itemList[i].getName());
				comma = ", ";
			}
			if (itemNames.length() > 0) toyNames = itemNames.toString();
		}
		return toyNames;
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	try {
	    	Animation anim1 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale1);	    	
			Animation anim2 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_2000);
			if (hasFocus)  {
				if (imgViewEgg.getVisibility() == View.VISIBLE) {
					imgViewEgg.startAnimation(anim1);
				}
				if (imgViewShare.getVisibility() == View.VISIBLE) {
					imgViewShare.startAnimation(anim2);
				}
                if (imgViewVideo != null && imgViewVideo.getVisibility() == View.VISIBLE) {
                    imgViewVideo.startAnimation(anim2);
                }

				if (imgViewCoin.getVisibility() == View.VISIBLE) {
					imgViewCoin.startAnimation(anim2);
				}
			}
    	}
		catch (final Exception ex) {
		}
    } 	

    /**
     * Called after a rewarded ad is dismissed. If showRewardedAd recorded an earned amount, it
     * plays the award effect once and clears the amount, so a later call shows nothing.
     */
    public void loadUser(){
    	// award
    	if ((previousRewardAmount) > 0) {
    		releaseParticlesWithAward(previousRewardAmount);
    		previousRewardAmount = 0;
    	}
    }

	public void releaseParticlesWithAward(int _award) {
		Utils currUtils = new Utils();
		// Effects start at the horizontal center of the location view, half its height above its
		// top edge.
		int left = currUtils.getRelativeLeft(locationView1) + locationView1.getWidth() / 2;
		int top = currUtils.getRelativeTop(locationView1) - locationView1.getHeight() / 2;
		showParticlesView(R.drawable.star, ParticleDirection.Disperse, left, top);
		showFlyingTextView("+" + _award, ParticleDirection.Disperse, left, top);
	}

	/** Called when leaving the activity */
	@Override
	protected void onDestroy() {
		super.onDestroy();
    }

    /**
     * Set when an ad stopped the app music, and checked on dismissal or show failure to restart
     * it. No code here sets it back to false, so once true, every later close or show failure
     * restarts music that is not playing.
     */
    private boolean shouldRestartMusic = false;

    /**
     * Requests one interstitial unless one is already held or IAP_USER is "1". On load, the
     * callback stores the ad and attaches full-screen handlers that pause and resume app music and
     * request the next ad.
     */
    private void setupAndLoadInterstitial() {
	    if (myInterstitialAd != null) {
	    	return;
	    }
	    
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
		String iapUser = settings.getString("IAP_USER", "0");
		if  (iapUser.equals("1")) return;
		
	    AdRequest adRequest = new AdRequest.Builder().build();
	    InterstitialAd.load(MyApp.getContext(), MyApp.getConstants().ADMOB_INTERST_AD_UNIT_ID, adRequest,
	        new InterstitialAdLoadCallback() {
	          @Override
	          public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
	        	  myInterstitialAd = interstitialAd;
				  myInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					  // Dismissal also clears the field and reloads. If the show callback has
					  // already loaded a replacement, the null check at the top keeps it.
					  @Override
					  public void onAdDismissedFullScreenContent() {
						  myInterstitialAd = null;
						  setupAndLoadInterstitial();
				          if (shouldRestartMusic) {
				       	   if (!MyApp.getIsMusicPlaying()) MyApp.startPlayingMusic(MyApp.getContext());
				          }
					  }

					  @Override
					  public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
						  Log.d(TAG, "The ad failed to show.");
				          if (shouldRestartMusic) {
				       	   if (!MyApp.getIsMusicPlaying()) MyApp.startPlayingMusic(MyApp.getContext());
				          }
					  }

					  // Once the ad is shown, the field is cleared and a new load starts
					  // immediately. Music that is playing is stopped and flagged for restart.
					  @Override
					  public void onAdShowedFullScreenContent() {
						  myInterstitialAd = null;
						  setupAndLoadInterstitial();
				          if (MyApp.getIsMusicPlaying()) {
				        	  MyApp.stopPlayingMusic();
				        	  shouldRestartMusic = true;
				          }
					  }

					  @Override
					  public void onAdImpression() {
					  }

				  });

	          }

	          @Override
	          public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
	              // Code to be executed when an ad request fails.
	        	    loadAdError.getCode();
	        	    myInterstitialAd = null;
	          }
	        });

	}
	
	/**
	 * Shows the preloaded interstitial on currentActivity, so setCurrentActivity must have been
	 * called first. IAP_USER "1" and the not-yet-loaded case return without showing. crackEgg
	 * calls this after each timed intermediate crack.
	 */
	public synchronized void showInterstitial() {
	    SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
	    String iapUser = settings.getString("IAP_USER", "0");
	    if  (iapUser.equals("1")) return;
	    
		if (myInterstitialAd != null) {
			myInterstitialAd.show(currentActivity);
		} else {
			Log.d(TAG, "The interstitial ad wasn't ready yet.");
		}
	}

    /**
     * Ready when no earn time is stored, or when at least REWARD_ADS_EARN_DELAY_SECONDS have
     * passed since it. Example: a stored 1,000,000 ms and a current 1,600,000 ms give 600 s
     * elapsed, which is ready when the delay is 600 or less. A stored value that is not a number
     * throws NumberFormatException to the caller.
     */
    private boolean isReadyForRewardedAd() {
		long lastTimeEarn = 0;
		boolean ready = false;
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);		
		String strLastTime = settings.getString("LAST_REWARD_AD_EARN_TIME", "0");
		if (!strLastTime.equals("0")) {
			lastTimeEarn = Long.parseLong(strLastTime);
		}
		if (lastTimeEarn <= 0) {
			ready = true;
		}
		else {
			long currTime = new Date().getTime();
			long elapsedSeconds = (currTime - lastTimeEarn) / 1000;
			if (elapsedSeconds >= MyApp.getConstants().REWARD_ADS_EARN_DELAY_SECONDS) {
				ready = true;
			}
		}
	    return ready;
	}

    /**
     * Drops any held rewarded ad and its UI before requesting a new one. On success the callbacks
     * are attached and the video button appears. A failure is only logged, and the button stays
     * hidden.
     */
    private void loadRewardedAd() {
    	removeRewardedVideoUI(); // hide ui during load
	    AdRequest adRequest = new AdRequest.Builder().build();
	    RewardedAd.load(this, MyApp.getConstants().ADMOB_REWARDED_AD_UNIT_ID,
	      adRequest, new RewardedAdLoadCallback() {
	          @Override
	          public void onAdFailedToLoad(@NonNull LoadAdError adError) {
	        	  Log.w("$$$$$$$$$$$$$$$$$$$$$","##### myRewardedAd FAILED TO LOAD, errorCode=" + adError.getCode());
	        	  adError.getCode();
	          }

	          @Override
	          public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
	              myRewardedAd = rewardedAd;
				  myRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					  @Override
					  public void onAdShowedFullScreenContent() {
				          // Called when ad is shown.
				          if (MyApp.getIsMusicPlaying()) {
				        	  MyApp.stopPlayingMusic();
				        	  shouldRestartMusic = true;
				          }
					  }

					  // A failed show drops the ad and hides its button, so the user cannot retry
					  // that ad.
					  @Override
					  public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
						  // Called when ad fails to show.
						  removeRewardedVideoUI();
				          if (shouldRestartMusic) {
				       	   if (!MyApp.getIsMusicPlaying()) MyApp.startPlayingMusic(MyApp.getContext());
				          }
					  }

					  // After dismissal the UI is removed, music restarts if an ad stopped it, and
					  // loadUser shows any award stored by the earned-reward callback. No new
					  // rewarded ad is requested here.
					  @Override
					  public void onAdDismissedFullScreenContent() {
						  // Called when ad is dismissed.
						  removeRewardedVideoUI();
				          if (shouldRestartMusic) {
				       	   if (!MyApp.getIsMusicPlaying()) MyApp.startPlayingMusic(MyApp.getContext());
				          }
				          loadUser();
					  }
				  });
				  drawRewardedVideoUI();
	          }
	      });
    }

    /**
     * Hides the separator, video button and label and drops the ad, but only when an ad is held.
     * With no ad, the views are left as they are.
     */
    private void removeRewardedVideoUI() {
	      if (myRewardedAd != null) {
	          if (vwSeparator != null) {vwSeparator.setVisibility(View.GONE);}
	          if (imgViewVideo != null) {
	        	  imgViewVideo.setVisibility(View.GONE);
	          }
	          if (lblVideo != null) {lblVideo.setVisibility(View.GONE);}
	    	  myRewardedAd = null;
	      }
    }

    /**
     * Must run only while myRewardedAd is set, because the label reads its reward amount.
     * onAdLoaded calls it right after assigning the ad.
     */
    private void drawRewardedVideoUI() {
        if (vwSeparator != null) {vwSeparator.setVisibility(View.VISIBLE);}
        if (imgViewVideo != null) {
  	        Drawable img = ContextCompat.getDrawable(this, R.drawable.btn_video);
  	        imgViewVideo.setImageDrawable(img);
            imgViewVideo.setVisibility(View.VISIBLE);
        }
        if (lblVideo != null) {
	      int rewardAmount = myRewardedAd.getRewardItem().getAmount();      
	      // The viewrewardedad resource is used as a format pattern, with the reward amount as its
	      // single argument.
	      final String strValue = String.format(getString(R.string.viewrewardedad), rewardAmount);
	      lblVideo.setText(strValue);
          lblVideo.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Shows the held rewarded ad; without one it only logs.
	 */
	public void showRewardedAd() {
			if (myRewardedAd != null) {
				myRewardedAd.show(this, new OnUserEarnedRewardListener() {
			          @Override
			          public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
			              // Handle the reward.
			        		  Log.w("$$$$$$$$$$$$$$$$$$$$$","##### onUserEarnedReward #####");
			        		  Log.d(TAG, "The user earned the reward.");
			      	    // On reward, the new score and XP are currentScore and currentXp plus the
			      	    // amount, for example 120 + 10 = 130. They are written together with the
			      	    // earn time, which also restarts the cooldown checked by
			      	    // isReadyForRewardedAd. The amount is kept in previousRewardAmount for
			      	    // loadUser to display, and the ad and its UI are dropped.
			      	    Date today = new Date();
		            int earnedAward = rewardItem.getAmount();
		            rewardItem.getType();
						int newScore = currentScore + earnedAward;
			    	    int newXp = currentXp + earnedAward;
	    	            long lastTime = today.getTime();
		       			SharedPreferences.Editor editor = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE).edit();        		
						editor.putString("LAST_UPDATE_TIME", Long.toString(lastTime));
						editor.putString("LAST_REWARD_AD_EARN_TIME", Long.toString(lastTime));
						editor.putString("SCORE", Integer.toString(newScore));
						editor.putString("XP", Integer.toString(newXp));
				        editor.apply();
				        previousRewardAmount = earnedAward;
				        removeRewardedVideoUI();
			          }
			      });
			} else {
				Log.d(TAG, "The rewarded ad wasn't ready yet.");
			}

	}

    private final OnClickListener ButtonMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
                try
                {
                	openOptionsMenu();
                }
                catch (Exception ex)
                {
                }
        }
    };

    private final OnKeyListener BtnMenuKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // D-pad center opens the menu and consumes the key; if opening fails it returns false,
            // so the key passes on. D-pad down calls OnBtnMenuDpadDown and is consumed.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
            {
                try
                {
                	openOptionsMenu();
                	return true;
			    }
                catch (Exception ex)	{
                	return false;
    			}
            }
            else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN))
            {
                    OnBtnMenuDpadDown();
                    return true;
            }
            return false;
        }
    };

    /**
     * Hook for D-pad down on the menu button. It is empty here, so the key is consumed with no
     * effect.
     */
    public void OnBtnMenuDpadDown() {
    }

    private final OnClickListener ImageViewCoinClickListener = new OnClickListener() {
		public void onClick(View v) {
				   // Opens IAPActivity by class name within this package and puts
				   // "GenericLocation" in the source extra.
				   final String nodePackage = GenericLocation.this.getPackageName();
				   final Intent intent = new Intent();
				   intent.setClassName(nodePackage, nodePackage + ".IAPActivity");
				   intent.putExtra("source", "GenericLocation");
				   startActivity(intent);
		}
    };	
    	
    private final OnKeyListener ImageViewCoinKeyListener = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Same launch as the coin click listener, triggered by D-pad center on key down.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
			{
		 			   final String nodePackage = GenericLocation.this.getPackageName();
					   final Intent intent = new Intent();
					   intent.setClassName(nodePackage, nodePackage + ".IAPActivity");
					   intent.putExtra("source", "GenericLocation");
					   startActivity(intent);
				return true;
			}
			return false;
		}
    };
    
    private final OnKeyListener ImgViewVideoKeyListener = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// D-pad center shows the rewarded ad. Exceptions are logged, and the key is still
			// consumed.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
			{
                try 
                {
                	showRewardedAd();
                }
                catch (Exception ex)	{
		  	            Log.e(TAG, "Exception in ImgViewVideoKeyListener", ex);
    			}		                    
				return true;
			}
			return false;
		}
    };
    
    private final OnClickListener ImgViewVideoClickListener = new OnClickListener() {
		public void onClick(View v) {
	           try 
	            {
	            	showRewardedAd();
	            }
	            catch (Exception ex)	{
	           	 Log.e(TAG, "Exception in ImgViewVideoClickListener", ex);
				}
						
		}
	};    
	    
	    private final OnKeyListener eggKeyListener = new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// D-pad center and clicks both go to crackEgg, which uses the stored stage to
				// decide whether to hatch, crack, release or ask the user to wait.
				if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
				{
						crackEgg();
					return true;
				}
				return false;
			}
		};
    
	private final OnClickListener eggClickListener = new OnClickListener() {
		public void onClick(View v) {
				crackEgg();
		}
	};

	private final OnKeyListener ImgViewShareKeyListener = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Share is triggered by D-pad center or a click. Failures are logged and not shown to
			// the user.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
			{
                try 
                {
                	shareScreenshot(); 
                }
                catch (Exception ex)	{
		  	            Log.e(TAG, "Exception in ImgViewShareKeyListener", ex);
    			}		                    
    			return true;
			}
			return false;
		}
	};

	private final OnClickListener ImgViewShareClickListener = new OnClickListener() {
		public void onClick(View v) {
                try 
                {
                	shareScreenshot();
                }
                catch (Exception ex)	{
		  	            Log.e(TAG, "Exception in ImgViewShareClickListener", ex);
    			}		                    
				
		}
	};
    
    /**
     * Runs on the thread started by playSoundsAsync. Sound is on unless CONF_SOUNDS is exactly
     * "OFF". Each call creates a new player, stores it in the field and registers this activity so
     * that onCompletion frees the player when it finishes. Creation failures are logged.
     */
    private void playSounds(int sound) {
		try
		{
			SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
			String confSounds = settings.getString("CONF_SOUNDS", "ON");
			if  (!confSounds.equals("OFF"))
			{
				mp = MediaPlayer.create(getBaseContext(), sound);
				mp.setOnCompletionListener(this);
				mp.start();
			}
		} 
		catch (Exception ex)
		{ 
			Log.e(TAG, "Exception playing sounds", ex);   
		}       	 
    }
	
	/**
	 * Rebuilds the egg from the stored crack state. It hides the egg, then either offers a new
	 * random trophy egg at stage 0 or redraws the in-progress egg when it belongs to the current
	 * location. isEggCrackable becomes true for a new egg or once the per-stage delay has passed.
	 * Any exception, such as a null currentLocation, is logged and leaves the egg hidden.
	 */
	public void drawEgg() {
    	try
    	{
	    	imgViewEgg.clearAnimation();
	    	imgViewEgg.setVisibility(View.GONE);
            isEggCrackable = false;
	    	Resources res = this.getResources();
            SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
            String strCrackStatus = settings.getString("CRACK_STATUS", "0");
            String strCrackTime = settings.getString("CRACK_TIME", "0");
            String strTrophyId = settings.getString("CRACK_TROPHY_ID", "0");
            String strLocationId = settings.getString("CRACK_LOCATION_ID", "0");
            String trophyStatus = settings.getString("TROPHY_STATUS", "0");
            int crackStatus = 0;
            if (!strCrackStatus.equals("0")) crackStatus = Integer.parseInt(strCrackStatus);
            long crackTime = 0;
            if (!strCrackTime.equals("0")) crackTime = Long.parseLong(strCrackTime);
            Date currDate = new Date();
            long currTime = currDate.getTime();
            // With no stored crack time, crackTime is 0 and elapsedSeconds is the whole epoch
            // time. It is only used when crackTime is positive.
            long elapsedSeconds = (currTime - crackTime) / 1000; 
            currentTrophyStatus = 0;
            if (!trophyStatus.equals("0")) currentTrophyStatus = Long.parseLong(trophyStatus);
            long trophyCharId = 0;
            // At stage 0 an egg appears only when getRandomTrophyCharacter returns a character; it
            // returns null most of the time, and then the egg stays hidden.
            if (crackStatus <= 0)  {
            	TrophyCharacter trophyChar = getRandomTrophyCharacter();
            	if (trophyChar != null) {
	                trophyCharId = trophyChar.getId();
	               	currentTrophyCharacterId = trophyCharId;
					Drawable egg = ContextCompat.getDrawable(MyApp.getContext(), trophyChar.getResourceEggDrawableId());
					imgViewEgg.setImageDrawable(egg);
	                String strNoCracks = String.format(getString(R.string.xcracks), crackStatus);
	                imgViewEgg.setContentDescription(getString(trophyChar.getResourceEggDescriptionId()) + strNoCracks);
	                imgViewEgg.setVisibility(View.VISIBLE);
                    isEggCrackable = true;
            	}
            }
            else {
            	// does it belong to the same location (user hasn't changed location or app is killed with egg entity on canvas)
            	int locationId = Integer.parseInt(strLocationId);
            	// Stored ids outside 1 to 12, including the default 0, are replaced by
            	// DEFAULT_LOCATION_ID and written back.
            	if  (!((locationId == 1) || (locationId == 2) || (locationId == 3) ||
                    (locationId == 4) || (locationId == 5) || (locationId == 6) ||
                    (locationId == 7) || (locationId == 8) || (locationId == 9) ||
                    (locationId == 10) || (locationId == 11) || (locationId == 12)))  {
					locationId = MyApp.getConstants().DEFAULT_LOCATION_ID;
        			SharedPreferences.Editor editor = settings.edit();
        		    editor.putString("CRACK_LOCATION_ID", Integer.toString(locationId));
        	        editor.apply();
				}
            	// An egg started at another location is not drawn here, so each in-progress egg
            	// shows only on the location where it hatched.
            	if (locationId == currentLocation.getId()) {
                	trophyCharId = Long.parseLong(strTrophyId);	
                	currentTrophyCharacterId = trophyCharId;
                	TrophyCharacter trophyCharacter = getTrophyCharacterById(trophyCharId);
    				// The drawable name joins the container type value and the crack stage. For a
    				// container value of 2 at stage 1, it looks up egg2_1 in this package.
    				int eggDrawableId = res.getIdentifier(String.format(Locale.US,"egg%d_%d",trophyCharacter.getContainerType().getValue(),crackStatus),"drawable", this.getPackageName());
    				Drawable egg = ContextCompat.getDrawable(MyApp.getContext(), eggDrawableId);
    				imgViewEgg.setImageDrawable(egg);
                    String strNoCracks = String.format(getString(R.string.xcracks), crackStatus);
                    imgViewEgg.setContentDescription(getString(trophyCharacter.getResourceEggDescriptionId()) + strNoCracks);
                    imgViewEgg.setVisibility(View.VISIBLE);
                    if (crackTime > 0) { // egg was already released
                        // check timer
                    	if (elapsedSeconds >= ((long) MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus)) {
                            isEggCrackable = true;
                        }       	
	            	}
            	}
            }
    	}
    	catch (Exception ex) {
        	Log.e(TAG, "##drawEgg ex: " + ex.getMessage());
    	}
	}

	/**
	 * Returns null six times in seven. Otherwise it shuffles the trophy list in place with a
	 * Fisher-Yates pass and returns the first character that is not yet owned and whose minimum XP
	 * is at most currentXp. It returns null if no character qualifies.
	 */
	private TrophyCharacter getRandomTrophyCharacter() {
		Random rd = new Random();
        int draw = rd.nextInt(7); // [0,n)
        TrophyCharacter trophyCharacter = null;
        if (draw == 0) {
        	// shuffle array
    		TrophyCharacter[] charArr = MyApp.getConstants().getTrophyCharacterList();
        	{		
        	    for (int i = charArr.length - 1; i > 0; i--) {
        	        // Pick a random element from the left of the current one.
        	        int j = rd.nextInt(i + 1); // [0,i]
        	        // Swap.
        	        TrophyCharacter tmp = charArr[j];
        	        charArr[j] = charArr[i];
        	        charArr[i] = tmp;
        	    }
        	}

        	for (int i = 0; i < charArr.length; i++) {
        		TrophyCharacter character = charArr[i];
    			if (   ((character.getId() & currentTrophyStatus) <= 0)
    				&& (character.getMinimumXp() <= currentXp)) {
    		        	trophyCharacter = character;
    		        	break;
    			}
        	}

        }
		return trophyCharacter;
	}

    /**
     * Linear search by id. Returns null when no character matches, for example for id 0.
     */
    private TrophyCharacter getTrophyCharacterById(long id) {
		TrophyCharacter[] charArr = MyApp.getConstants().getTrophyCharacterList();		
        for (int i = 0; i < charArr.length; i++) {
        	TrophyCharacter currChar = charArr[i];
        	if  (currChar.getId() == id) {
        			return currChar;
        	}
        }
        return null;
    }
   
	/**
	 * Advances the stored egg stage. Stage 0 hatches the current trophy egg, stages 1 and 2 add a
	 * crack once their delay has passed, and stage 3 or more releases the trophy after its delay.
	 * A tap that comes too early shakes the egg and shows the remaining wait. Each success writes
	 * new score, XP and crack keys to preferences and plays effects. Except for the release, it
	 * then calls drawEgg to redraw. Exceptions are logged.
	 */
	private void crackEgg() {
	try	{
			Utils currUtils = new Utils();
	      	SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
	      	String strCrackStatus = settings.getString("CRACK_STATUS", "0");
	      	String strCrackTime = settings.getString("CRACK_TIME", "0");
            String trophyStatus = settings.getString("TROPHY_STATUS", "0");

		      	int crackStatus = 0;
				if (!strCrackStatus.equals("0")) crackStatus = Integer.parseInt(strCrackStatus);
				long crackTime = 0;
				if (!strCrackTime.equals("0")) crackTime = Long.parseLong(strCrackTime);
				Date currDate = new Date();
				long currTime = currDate.getTime();
				long elapsedSeconds = (currTime - crackTime) / 1000;
	            long currTrophyStatus = 0;
	            if (!trophyStatus.equals("0")) currTrophyStatus = Long.parseLong(trophyStatus);	
			// The release needs a recorded crack time and the full delay for the current stage.
			if (crackStatus >= 3) {  
				// release trophy if max cracks were reached
				if (crackTime > 0 && elapsedSeconds >= ((long) MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus)) {
					    TrophyCharacter trophyCharacter = getTrophyCharacterById(currentTrophyCharacterId);
                        int newScore = currentScore + trophyCharacter.getAward();
                        int newXp = currentXp + trophyCharacter.getAward();
                    // Adds the trophy's id to the owned set stored in TROPHY_STATUS. The hatch
                    // step only starts an egg whose id shares no bits with currentTrophyStatus.
                    currentTrophyStatus = currTrophyStatus + currentTrophyCharacterId;
                    SharedPreferences.Editor editor = settings.edit();
                    // Clearing every crack key returns the egg to stage 0, so drawEgg can offer a
                    // new one.
                    editor.putString("CRACK_STATUS", "0");
                    editor.putString("CRACK_TROPHY_ID", "0");
                    editor.putString("CRACK_LOCATION_ID", "0");
                    editor.putString("CRACK_TIME", "0");
                    editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                    editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(newXp));
					editor.putString("TROPHY_STATUS", Long.toString(currentTrophyStatus));
					editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(currDate.getTime()));
                    editor.apply();
                        playSoundsAsync(R.raw.powerup1);
                    int left = currUtils.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth() / 2;
                    int top = currUtils.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight() / 2;
                    showParticlesView(R.drawable.star, ParticleDirection.Disperse, left, top);
                    showFlyingTextView("+" + Integer.toString(trophyCharacter.getAward()), ParticleDirection.Disperse, left, top);
                    imgViewEgg.setVisibility(View.GONE);
                    showTrophyView(trophyCharacter);

			        // reset trophyCharId
                    currentTrophyCharacterId = 0;
					imgViewEgg.clearAnimation();
					imgViewEgg.setVisibility(View.GONE);		      
				}
				else {
                    // play sounds
					playSoundsAsync(R.raw.generic_wait);
					Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
					imgViewEgg.startAnimation(shake);
					// The remaining wait is rounded up to whole minutes by adding one: 90 s gives
					// 90 / 60 + 1 = 2, and exactly 120 s gives 3.
					long remainingSeconds = ((long) MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus) - elapsedSeconds;
					long remainingMinutes = (remainingSeconds / 60) + 1;
					String strRemainingMinutes = String.format(getString(R.string.pleasewaitxminutes), remainingMinutes);
					Toast.makeText(MyApp.getContext(), strRemainingMinutes, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				if (crackStatus <= 0) {
					// hatch egg
			        if (currentLocation.getId() > 0) {		    
			        	long currTrophyCharId  = currentTrophyCharacterId;
			        	// only if not owned
			        	if ((currTrophyCharId & currentTrophyStatus) <= 0) {
			                long currTimeHatch = currDate.getTime();
                            int newScore = currentScore + MyApp.getConstants().EGG_CRACK_AWARD;
                            int newXp = currentXp + MyApp.getConstants().EGG_CRACK_AWARD;
	    			        SharedPreferences.Editor editor = settings.edit();
	    			        // Stage 1 starts here. The hatch time marks the start of its delay,
	    			        // and the current location is recorded for drawEgg.
	    			        editor.putString("CRACK_STATUS", "1");
	    			        editor.putString("CRACK_TROPHY_ID", Long.toString(currTrophyCharId));
	    			        editor.putString("CRACK_LOCATION_ID", Integer.toString(currentLocation.getId()));
	    			        editor.putString("CRACK_TIME", Long.toString(currTimeHatch)); 
                            editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                            editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(newXp));
					        editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(currDate.getTime()));
					        editor.apply();
                            playSoundsAsync(R.raw.eating_egg);
                            int left = currUtils.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth() / 2;
                            int top = currUtils.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight() / 2;
                            showParticlesView(R.drawable.star, ParticleDirection.Disperse, left, top);
                            showFlyingTextView("+" + Integer.toString(MyApp.getConstants().EGG_CRACK_AWARD), ParticleDirection.Disperse, left, top);
                            drawEgg();
			        	}
			        }
			        
				}
				else  {
					// check timer
					if (crackTime > 0 && elapsedSeconds >= ((long) MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus)) {
		                long currTimeCrack = currDate.getTime();
                        int newScore = currentScore + MyApp.getConstants().EGG_CRACK_AWARD;
                        int newXp = currentXp + MyApp.getConstants().EGG_CRACK_AWARD;
		                
                        SharedPreferences.Editor editor = settings.edit();
    			        // Each crack raises the stage by one and restarts the delay from now, so
    			        // stage 3 is reached after two timed cracks.
    			        editor.putString("CRACK_STATUS", Integer.toString(crackStatus + 1));
    			        editor.putString("CRACK_TIME", Long.toString(currTimeCrack));
                        editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                        editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(newXp));
				        editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(currDate.getTime()));
				        editor.apply();
			        	// crack egg
                        playSoundsAsync(R.raw.eating_egg);
						int left = currUtils.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth() / 2;
						int top = currUtils.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight() / 2;
			            showParticlesView(R.drawable.star, ParticleDirection.Disperse, left, top); // center 
			            showFlyingTextView("+" + Integer.toString(MyApp.getConstants().EGG_CRACK_AWARD), ParticleDirection.Disperse, left, top); 
			        	drawEgg();
			        	
                        // show interstitial ads
						showInterstitial();
					}
					else {
                        playSoundsAsync(R.raw.generic_wait);
                        Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                        imgViewEgg.startAnimation(shake);
                        long remainingSeconds = ((long) MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus) - elapsedSeconds;
                        long remainingMinutes = (remainingSeconds / 60) + 1;
                        String strRemainingMinutes = String.format(getString(R.string.pleasewaitxminutes), remainingMinutes);
                        Toast.makeText(MyApp.getContext(), strRemainingMinutes, Toast.LENGTH_SHORT).show();
					}	
				}
			}

			
	 }
   	catch (Exception ex) {
    	Log.e(TAG, "##crackEgg ex: " + ex.getMessage());
		}
	} 

  /**
   * Draws the view into a new ARGB_8888 bitmap of its current size. A view that has not been laid
   * out has zero size, and Bitmap.createBitmap throws in that case.
   */
  private Bitmap takeScreenShot(View v) {
      Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(b);
      v.draw(c);
      return b;
  }

  /**
   * Saves the location view as a PNG in the cache directory, then opens a share chooser. The share
   * carries that image's content URI, a subject built from the app name and location title, and a
   * text with the app name and a store address built from the package name. Any failure is logged.
   */
  protected void shareScreenshot() {
	      try {
	    	  Log.d(TAG, "#### call shareImage ####");
	    	    String locationName = "";
	    	    String title = "";
	            if (currentLocation != null) {
	      			locationName = currentLocation.getName();
	      		   	title = getString(currentLocation.getResId());
	            }
			    Bitmap locationViewBmp = takeScreenShot(locationView1);
	  			Date currDate = new Date();
				// The name parts are quoted so that DateFormat keeps their letters as they are. hh
				// is a 12-hour clock.
				CharSequence date = DateFormat.format("'BA_" + locationName + "_'yyyy-MM-dd_hh:mm:ss'.png'", currDate);
				String fileName = date.toString();
				copyFileCacheDir(locationViewBmp, fileName);

                // NEW_TASK lets the chooser start as its own task, and the read-grant flag lets
                // the chosen app open the image URI.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("image/png");
                // The URI ends with the same file name that copyFileCacheDir writes, so the two
                // must stay in step.
                shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("content://com.ralsavo.android.babyadopter.lite.media/img/" + fileName));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appName) + " - " + title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\nhttps://play.google.com/store/apps/details?id=%s",getString(R.string.appName), getPackageName()));
				startActivity(Intent.createChooser(shareIntent, getString(R.string.howtoshare)));
	      } catch (Exception e) {
	    	  Log.e(TAG, "Exception shareImage", e);
	      }
  }

  /**
   * Writes the bitmap as PNG to the app cache under fileName, overwriting any file with the same
   * name. The quality value is ignored for PNG, which is lossless. Only IOException is caught and
   * logged.
   */
  private void copyFileCacheDir(Bitmap imgBmp, String fileName) {
	  try {
		    File cacheRoot = getCacheDir();
		    File file = new File(cacheRoot, fileName);

    		OutputStream fOut = new FileOutputStream(file.getAbsolutePath());
    		imgBmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
      	    fOut.flush();
      	    fOut.close();
	      } catch (IOException e) {
	    	  Log.e(TAG, "Exception in copyFileCacheDir", e);
	    }
  }	  

  /**
   * Returns the first location with the given id, or null for a null or empty array or when
   * nothing matches.
   */
  protected Location getLocationById(int id){
		if ((locationArr != null) && (locationArr.length > 0)) {
		    for (int i = 0; i < locationArr.length; i++) {
		    	Location currLocation = locationArr[i];
		    	if  (currLocation.getId() == id) {
		        	return currLocation;
		    	}
		    }
		}
	    return null;	    
  }

  /**
   * Linear search of the baby list from the constants; returns null when no id matches.
   */
  public Baby getBabyById(int id) {
		Baby[] babyArr = MyApp.getConstants().getBabyList();		
	    for (int i = 0; i < babyArr.length; i++) {
	    	Baby currBaby = babyArr[i];
	    	if  (currBaby.getId() == id) {
	        	return currBaby;
	    	}
	    }
	    return null;	    
  }

  /**
   * Places one pointing-hand image at the given margins inside roomView, replacing any previous
   * one. The Black type bit on the baby selects the second finger drawable; a null baby or any
   * other type uses the first. The image is removed after 4 s, and its scale animation starts 300
   * ms after this call.
   */
  public void showHand(Baby currBaby, int left, int top) {
	    final FrameLayout roomFrame = findViewById(R.id.roomView);
	    if (imgViewHand != null) {
	    	roomFrame.removeView(imgViewHand);
	    	imgViewHand = null;
	    }
	    Resources res = MyApp.getContext().getResources();
	    Drawable finger;
        imgViewHand = new android.widget.ImageView(getApplicationContext());
	    if (currBaby != null) {
	    	if ((currBaby.getType() & BabyType.Black.getValue()) > 0) { 
	    		finger = res.getDrawable(R.drawable.finger_left2);
	    	}
	    	else {
	    		finger = res.getDrawable(R.drawable.finger_left1);
	    	}
	    }
	    else { 
    		finger = res.getDrawable(R.drawable.finger_left1);
    	}
	    // The view is sized to the drawable's intrinsic size, so the image is not scaled.
	    int width = finger.getIntrinsicWidth();
	    int height = finger.getIntrinsicHeight();
        imgViewHand.setImageDrawable(finger);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
        roomFrame.addView(imgViewHand, params);
		// show for 4 sec;
		int totalMillis = 4000;
		int tick = 1000;
		tmrHand = new CountDownTimer(totalMillis, tick) {
		public void onTick(long millisUntilFinished) {}
		public void onFinish() {
			if (imgViewHand != null) roomFrame.removeView(imgViewHand);
		}
		}.start();
		startHandScaleAnimation();
	}


	/**
	 * Reads imgViewHand when it runs, so if showHand is called again within the delay, the newest
	 * hand is the one animated.
	 */
	private final Runnable startHandScaleAnimationRunnable = new Runnable() {
		public void run() {
			   Animation anim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_hand);
			   imgViewHand.startAnimation(anim);
		}
	};
    
	private void startHandScaleAnimation() {
		// A Handler created with no arguments is bound to the calling thread's looper, so showHand
		// must run on the UI thread for the delayed animation to run there.
		Handler mHandler = new Handler();
		mHandler.postDelayed(startHandScaleAnimationRunnable, 300); 
	}

	/**
	 * Keeps a stored count under PREFS_NEP_COUNT. Below NEP_MAX_COUNT_IAP_TRIGGER it shows a toast
	 * naming nepFor; on reaching the trigger it opens IAPActivity and resets the count. Example
	 * with a trigger of 3: the first two calls show the toast and store 1 and then 2, and the
	 * third opens IAPActivity and stores 0.
	 */
	public void showNEPFeedback(String nepFor) {
    	SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
        String strNEPcount = settings.getString(MyApp.getConstants().PREFS_NEP_COUNT, "0");
        int nepCount = 0;
        if (!strNEPcount.equals("0")) nepCount = Integer.parseInt(strNEPcount);
        nepCount ++;
        if (nepCount >= MyApp.getConstants().NEP_MAX_COUNT_IAP_TRIGGER) {
			   final String nodePackage = GenericLocation.this.getPackageName();
			   final Intent intent = new Intent();
			   intent.setClassName(nodePackage, nodePackage + ".IAPActivity");
			   intent.putExtra("source", "NEP-GenericLocation");
			   startActivity(intent);
			   nepCount = 0; // reset
        }
        else {
        	final String msg = String.format(getString(R.string.notEnoughPointsToPurchaseX), nepFor);
        	Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MyApp.getConstants().PREFS_NEP_COUNT, Integer.toString(nepCount));
        editor.apply();
	}

	/**
	 * Mirrors the flag set by the last drawEgg call.
	 */
	public boolean isEggReadyForCrackOrHatch() {
        return isEggCrackable;
	}

	/* BACKGROUND THREADS START HERE */
	
	private class SoundPlayer implements Runnable {	
		private final int playingResId;

        public SoundPlayer(int playingResId) {
            this.playingResId = playingResId;
        }

		/**
		 * Runs playSounds off the UI thread with the resource id given at construction.
		 */
		public void run() {
			playSounds(playingResId);
		}
	}

	/**
	 * Starts a new thread for every sound; nothing limits how many run at once.
	 */
	public void playSoundsAsync(int resId) {
		Runnable rnbll = new SoundPlayer(resId);
		Thread st = new Thread(rnbll);
        st.start(); 
	}    

	/**
	 * Renders the text once as a bitmap and shows it in three image views stacked at left and top
	 * inside roomView. For Disperse, each copy flies right and up by multiples of its own size
	 * over 1.2 s with deceleration; for example, the first moves 2 widths right and 6 heights up.
	 * Other directions leave the copies still. A 1.2 s timer removes all three.
	 */
	private void showFlyingTextView(String textToShow, ParticleDirection speedDir, int left, int top) {
		final android.widget.ImageView imgViewParticle1 = new android.widget.ImageView(getApplicationContext());
	    final android.widget.ImageView imgViewParticle2 = new android.widget.ImageView(getApplicationContext());
	    final android.widget.ImageView imgViewParticle3 = new android.widget.ImageView(getApplicationContext());
       	// Loads the font asset on every call. A missing asset throws here, before any view is
       	// added.
       	Typeface tf = Typeface.createFromAsset(getAssets(), "fst_b.ttf");
       	Utils currUtils = new Utils();
       	Bitmap textBitmap = currUtils.textAsBitmap(textToShow, tf, 20);
        imgViewParticle1.setImageBitmap(textBitmap);
        imgViewParticle2.setImageBitmap(textBitmap);
        imgViewParticle3.setImageBitmap(textBitmap);
	    int width = textBitmap.getWidth();			
	    int height = textBitmap.getHeight();	    
		final FrameLayout roomFrame = findViewById(R.id.roomView);
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
        roomFrame.addView(imgViewParticle1, params);
        roomFrame.addView(imgViewParticle2, params);
        roomFrame.addView(imgViewParticle3, params);
		// show for 1.2 sec;
		int totalMillis = 1200;
		int tick = 300;
		tmrFlyingText = new CountDownTimer(totalMillis, tick) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				roomFrame.removeView(imgViewParticle1);
				roomFrame.removeView(imgViewParticle2);
				roomFrame.removeView(imgViewParticle3);
			}
		}.start();

		DecelerateInterpolator sInterpolator = new DecelerateInterpolator();
	    if (speedDir == ParticleDirection.Disperse) {
	   		TranslateAnimation kickAnimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
	   				TranslateAnimation.RELATIVE_TO_SELF, 2, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,-6);
	   		TranslateAnimation kickAnimation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
	   				TranslateAnimation.RELATIVE_TO_SELF, 6, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,-4);	 
	   		TranslateAnimation kickAnimation3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,  
	   				TranslateAnimation.RELATIVE_TO_SELF, 7, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,-1);  
	   		
	   		kickAnimation1.setDuration(1200);
	   		kickAnimation1.setRepeatCount(0);
	   		kickAnimation1.setInterpolator(sInterpolator);
	   		// fillAfter keeps each copy at its end position until the timer removes it.
	   		kickAnimation1.setFillAfter(true);
	   		
	   		kickAnimation2.setDuration(1200);
	   		kickAnimation2.setRepeatCount(0);
	   		kickAnimation2.setInterpolator(sInterpolator);
	   		kickAnimation2.setFillAfter(true);
	   		
	   		kickAnimation3.setDuration(1200);
	   		kickAnimation3.setRepeatCount(0);
	   		kickAnimation3.setInterpolator(sInterpolator);
	   		kickAnimation3.setFillAfter(true);
	   		
	   		imgViewParticle1.startAnimation(kickAnimation1);
	   		imgViewParticle2.startAnimation(kickAnimation2);
	   		imgViewParticle3.startAnimation(kickAnimation3);
	    }
	}
	
	/**
	 * Follows the same pattern as showFlyingTextView, but with three copies of a drawable at a
	 * fixed square size. The Disperse offsets are 2 right and 5 up, 4 right and 4 up, and 5 right
	 * and 2 up, in units of the view's own size.
	 */
	public void showParticlesView(int resId, ParticleDirection speedDir, int left, int top) {
		final android.widget.ImageView imgViewParticle1 = new android.widget.ImageView(getApplicationContext());
	    final android.widget.ImageView imgViewParticle2 = new android.widget.ImageView(getApplicationContext());
	    final android.widget.ImageView imgViewParticle3 = new android.widget.ImageView(getApplicationContext());
        imgViewParticle1.setImageResource(resId);
        imgViewParticle2.setImageResource(resId);
        imgViewParticle3.setImageResource(resId);

		final FrameLayout roomFrame = findViewById(R.id.roomView);
		Utils currUtils = new Utils();
	    // The value from getDefaultDensity is cast to int before multiplying, so 1.5 gives 24
	    // pixels and 2.75 gives 48.
	    int width = 24 * (int)currUtils.getDefaultDensity();			
	    int height = 24 * (int)currUtils.getDefaultDensity();	    
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
        roomFrame.addView(imgViewParticle1, params);
        roomFrame.addView(imgViewParticle2, params);
        roomFrame.addView(imgViewParticle3, params);
		// show for 1.2 sec;
		int totalMillis = 1200;
		int tick = 300;
		tmrParticle = new CountDownTimer(totalMillis, tick) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				roomFrame.removeView(imgViewParticle1);
				roomFrame.removeView(imgViewParticle2);
				roomFrame.removeView(imgViewParticle3);
			}
		}.start();

	    DecelerateInterpolator sInterpolator = new DecelerateInterpolator();
	    if (speedDir == ParticleDirection.Disperse) {
	   		TranslateAnimation kickAnimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
	   				TranslateAnimation.RELATIVE_TO_SELF, 2, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,-5);
	   		TranslateAnimation kickAnimation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
	   				TranslateAnimation.RELATIVE_TO_SELF, 4, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,-4);	 
	   		TranslateAnimation kickAnimation3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, 
	   				TranslateAnimation.RELATIVE_TO_SELF, 5, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,-2);   		

	   		kickAnimation1.setDuration(1200);
	   		kickAnimation1.setRepeatCount(0);
	   		kickAnimation1.setInterpolator(sInterpolator);
	   		kickAnimation1.setFillAfter(true);
	   		
	   		kickAnimation2.setDuration(1200);
	   		kickAnimation2.setRepeatCount(0);
	   		kickAnimation2.setInterpolator(sInterpolator);
	   		kickAnimation2.setFillAfter(true);
	   		
	   		kickAnimation3.setDuration(1200);
	   		kickAnimation3.setRepeatCount(0);
	   		kickAnimation3.setInterpolator(sInterpolator);
	   		kickAnimation3.setFillAfter(true);
	
	   		imgViewParticle1.startAnimation(kickAnimation1);
	   		imgViewParticle2.startAnimation(kickAnimation2);
	   		imgViewParticle3.startAnimation(kickAnimation3);
		
	    }

	}

	/**
	 * Inflates the trophy layout into roomView, centered on the display, and removes it after 6 s.
	 * A positive animation resource id is set as the background and started as an
	 * AnimationDrawable. Otherwise the static trophy image gets the scale3 animation.
	 */
	private void showTrophyView(TrophyCharacter trophyCharacter) { 
	    final FrameLayout roomFrame = findViewById(R.id.roomView);
        final View trophyStepsView = getLayoutInflater().inflate(R.layout.trophysteps, roomFrame, false);

        final android.widget.ImageView imgViewTrophySteps = (android.widget.ImageView) trophyStepsView.findViewById(R.id.imgViewTrophySteps);
        if (trophyCharacter.getResourceAnimationId() > 0) {
        	imgViewTrophySteps.setBackgroundResource(trophyCharacter.getResourceAnimationId());
        }
        else {
			Drawable imgTrophy = ContextCompat.getDrawable(MyApp.getContext(), trophyCharacter.getResourceTrophyStaticDrawableId());
			imgViewTrophySteps.setImageDrawable(imgTrophy);
        }
        
		Utils currUtils = new Utils();

	    int width = 180 * (int)currUtils.getDefaultDensity();			
	    int height = 180 * (int)currUtils.getDefaultDensity();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
	    // Centering uses the whole display size, so the view is centered on the screen rather than
	    // within roomView when the two differ.
	    params.leftMargin = metrics.widthPixels / 2 - width / 2;		
	    params.topMargin = metrics.heightPixels / 2 - height / 2;
        roomFrame.addView(trophyStepsView, params);

		// show for 6 sec;
		int totalMillis = 6000;
		int tick = 1000;
		tmrTrophy = new CountDownTimer(totalMillis, tick) {
		public void onTick(long millisUntilFinished) {}
		public void onFinish() {
			roomFrame.removeView(trophyStepsView);
		}
		}.start();
		// The background set above is cast to AnimationDrawable, so the animation resource must be
		// an animation-list drawable.
		if (trophyCharacter.getResourceAnimationId() > 0)
			((AnimationDrawable)imgViewTrophySteps.getBackground()).start();
		else {
			Animation explode = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale3);
			imgViewTrophySteps.startAnimation(explode);
		}
	}
	
	private class BackupInitializer implements Runnable {
		public void run() {
			Utils currUtils = new Utils();
			currUtils.backupData(MyApp.getContext());
		}
	}


	/**
	 * Runs backupData from Utils on a new thread with the application context and returns at once.
	 */
	public void backupDataAsync() {
		Runnable rnbll = new BackupInitializer();
		Thread st = new Thread(rnbll);
        st.start(); 
	}
	
    /* END OF BACKGROUND THREADS */    

    private void releaseMediaPlayer()
    {
    	// The release is delayed 50 ms on a handler for the calling thread, and the runnable reads
    	// the player field only when it runs.
    	new Handler().postDelayed(releaseMediaPlayerRunnable, 50);
    }
    
    private final Runnable releaseMediaPlayerRunnable = new Runnable() {
		public void run(){
		   try
		   {
			   if (mp != null) mp.release();
		   }
		   catch (Exception ex) {Log.e(TAG, "Exception in releaseMediaPlayerRunnable.run", ex);}
	    }
    };

    /**
     * Each finished sound frees its own player.
     */
    public void onCompletion(MediaPlayer player) {
    	if (player != null) {
            player.reset();
            player.release();
    	}
    }

	/** Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// TV devices get a separate menu resource. The method returns true in both cases, so the
		// menu is shown.
		MenuInflater mi = getMenuInflater();
		if (!MyApp.isTV()) {
			mi.inflate(R.menu.full, menu);
		}	
		else {
			mi.inflate(R.menu.full_tv, menu);
		}
		return true;
	}

	/** Handles item selections from the menu options */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Each item starts another screen by class name within this package, except match3 and
    	// solitaire, whose class names come from the constants. The home item adds CLEAR_TOP and
    	// NEW_TASK, so an existing Main is reused and the screens above it are cleared. Unknown
    	// items go to the superclass.
    	final String nodePackage = GenericLocation.this.getPackageName();
    	final Intent intent = new Intent();    	
       switch (item.getItemId())
       {
           case android.R.id.home:
   		   	   intent.setClassName(nodePackage, nodePackage + ".Main");
   		   	   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
   		          Intent.FLAG_ACTIVITY_NEW_TASK);
   		   	   startActivity(intent);
           		return true;
           case R.id.main:
		   	   intent.setClassName(nodePackage, nodePackage + ".Main");
		   	   startActivity(intent);
               return true;
           case R.id.careactions:
      		   intent.setClassName(nodePackage, nodePackage + ".CareActions");
               startActivity(intent);               
               return true;
           case R.id.room:
       	   	   intent.setClassName(nodePackage, nodePackage + ".Room");
               startActivity(intent);
               return true;
           case R.id.bath:
		   	   intent.setClassName(nodePackage, nodePackage + ".Bath");
               startActivity(intent);
               return true;    
           case R.id.match3:
        	    intent.setClassName(nodePackage, MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
               startActivity(intent);
               return true;  
           case R.id.solitaire:
				intent.setClassName(nodePackage, MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
               startActivity(intent);
               return true;              
           case R.id.playground1:
               intent.setClassName(nodePackage, nodePackage + ".Playground");
               startActivity(intent);
               return true;
           case R.id.playground2:
               intent.setClassName(nodePackage, nodePackage + ".PlaygroundRight");
               startActivity(intent);
               return true;
           case R.id.playroom:
               intent.setClassName(nodePackage, nodePackage + ".Playroom");
               startActivity(intent);
               return true;
           case R.id.musicroom:
        	   intent.setClassName(nodePackage, nodePackage + ".Musicroom");
               startActivity(intent);
               return true;    
           case R.id.fridge:
               intent.setClassName(nodePackage, nodePackage + ".Fridge");
               startActivity(intent);
               return true;
           case R.id.camp:
        	   intent.setClassName(nodePackage, nodePackage + ".Camp");
               startActivity(intent);
               return true;
           case R.id.familyroom:
               intent.setClassName(nodePackage, nodePackage + ".Familyroom");
               startActivity(intent);
               return true;    
           case R.id.gamecenter:
        	   intent.setClassName(nodePackage, nodePackage + ".Gamecenter");
               startActivity(intent);
               return true; 
           case R.id.zoo:
               intent.setClassName(nodePackage, nodePackage + ".Zoo");
               startActivity(intent);
               return true;              
           case R.id.garden:
        	   intent.setClassName(nodePackage, nodePackage + ".Garden");
               startActivity(intent);
               return true;
           case R.id.trophylist:
        	   intent.setClassName(nodePackage, nodePackage + ".TrophyList");
               startActivity(intent);
               return true;    
           case R.id.toys:
               intent.setClassName(nodePackage, nodePackage + ".Toys");
               startActivity(intent);
               return true;    
           case R.id.toycloset:
        	   intent.setClassName(nodePackage, nodePackage + ".ToyCloset");
               startActivity(intent);
               return true;                              
           case R.id.account:
               intent.setClassName(nodePackage, nodePackage + ".Settings");
               startActivity(intent);
               return true; 
           case R.id.about:
        	   intent.setClassName(nodePackage, nodePackage + ".About");
               startActivity(intent);
               return true;
           
           default:
               return super.onOptionsItemSelected(item);
       }
   }   

  /**
   * Sets the location picture as the view's background, not as its image source.
   */
  private void setImage(final Drawable back) {		
		locationView1.setBackground(back);
		locationView1.setAdjustViewBounds(true);
	}

	/**
	 * Adds the animation as a layer under layerId and starts it from a posted runnable, so it
	 * begins on a later pass of the view's message queue, after the layer is attached.
	 */
	public void addLocationAnimation(final AnimationDrawable animDrwbl, int layerId) {
		locationView1.addLayer(layerId, animDrwbl);
		locationView1.post(new Runnable() {
	        @Override
	        public void run() {
	        	animDrwbl.start();
	        }
		});
	}	

    public void removeLocationAnimation() {
	    locationView1.removeAllLayers();
	}

	/**
	 * Sets the location background from the memory cache or, on a miss, from a download that is
	 * then cached. methodParam runs after the background is set: synchronously on a cache hit,
	 * from the download callback otherwise, and not at all when the download yields null.
	 * Exceptions it throws are printed and not rethrown.
	 */
	public void setLocationImageWithUrl(String strUrl, final Callable<Void> methodParam) {
		Bitmap bitmap = MyApp.getBitmapFromMemCache(strUrl);
		final Resources res = getResources();
		if (bitmap != null) {
			Log.w(TAG,"$$$$$$ setLocationImageWithUrl::the bitmap is in cache");
			BitmapDrawable back = new BitmapDrawable(res, bitmap);
			setImage(back);
				try {
					methodParam.call();
				} catch (Exception e) {
					e.printStackTrace();
				}

		}
		else {
	        final String finalUrl = strUrl;
			downloadImageFromUrl(strUrl, new DownloadImageCallbackInterface() {
				@Override
				public void onDownloadFinished(Bitmap img) {
		            if (img != null) {
		            	MyApp.addBitmapToMemoryCache(finalUrl, img);
		            	BitmapDrawable back = new BitmapDrawable(res, img);
		            	setImage(back);
						try {
							methodParam.call();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}		
    }    
	
    private void downloadImageFromUrl(String imageURL, DownloadImageCallbackInterface callback) {
		new DownloadImageTask(callback).execute(imageURL);
    }

	/**
	 * Supplies the activity that showInterstitial passes to the ad; it must be called before any
	 * interstitial is shown.
	 */
	public void setCurrentActivity(Activity act) {
    	currentActivity = act;	
	}
}
