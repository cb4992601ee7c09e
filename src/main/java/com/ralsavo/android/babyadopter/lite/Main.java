/*
 * Runs the game's main screen, which shows one of two states chosen from SharedPreferences: a list
 * of babies to adopt when no BABY_ID is stored, or the adopted baby with its status text and a
 * shuffled food list. Actions such as feeding, buying clothes or spinning the wheel write new
 * values to the preferences. The screen then redraws itself, either through loadUser or by
 * restarting the activity through goToMain. Consent is gathered with the User Messaging Platform
 * before Mobile Ads starts, and an interstitial is kept preloaded and shown at random after point
 * rewards. Short-lived overlays (hand hints, particles, flying text, the eating animation, the
 * wheel) are added to the mainView FrameLayout and removed by CountDownTimer or Handler callbacks.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.FoodItem;
import com.ralsavo.android.util.ImageView;
import com.ralsavo.android.util.ImageViewBackground;
import com.ralsavo.android.util.ParticleDirection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as the animation listener only for the wheel's RotateAnimation, and as the completion
 * listener for each MediaPlayer created by playSounds.
 */
public class Main extends Activity implements Animation.AnimationListener, MediaPlayer.OnCompletionListener {

	/**
	 * Runtime copies of the stored game state, filled by loadUser or loadFreshPrefs from
	 * string-valued preferences in which "0" is treated as absent.
	 */
	private String						currentBabyName			= "";
	private int							currentAge				= 0;
	private int							currentScore			= 0;
	private int							currentXp				= 0;
	/**
	 * Last care action id read from LAST_ACTION_ID; drawCurrentBaby checks it to decide whether to
	 * lay a mask image over the baby.
	 */
	private int							lastActionId			= 0;

	/**
	 * Epoch milliseconds of the last feeding. It stays 0 when the baby was never fed, which makes
	 * the minutes-since-feeding check in feedBaby pass at once.
	 */
	private long						previousFeedTime		= 0;
	/**
	 * Epoch milliseconds of the last score-changing action; loadUser offers the wheel only when
	 * this is between 24 and 48 hours old.
	 */
	private long						lastUpdateTime			= 0;
	/**
	 * Purchase flags derived from HAS_CLOTHES (1 sets clothes, 2 sets both); purchaseShoesClothes
	 * reads them to pick the next item and its cost.
	 */
	private boolean						alreadyHasClothes		= false;
	private boolean						alreadyHasShoes			= false;
	private String						currentBabyStaticImgName= "";
	/**
	 * Set by loadUser when the baby is hungry and read by onWindowFocusChanged, which then draws
	 * two falling tears over the baby.
	 */
	private boolean						showTears				= false;
	/**
	 * Mirrors the audio button icon; it is true unless both CONF_SOUNDS and CONF_MUSIC are "OFF".
	 */
	private boolean						isAudioOn				= true;
	/**
	 * Set when an interstitial took over while music was playing, so the ad's dismiss or failure
	 * callback knows to start the music again.
	 */
	private boolean						shouldRestartMusic		= false;
    /**
     * Holds only the most recently created sound player; players started earlier by other sound
     * threads are released by onCompletion, not through this field.
     */
    MediaPlayer							mp;
    
    private ViewGroup      				wheelView;
    /**
     * Guards rotateWheel so a second tap during the 2.5 s spin is ignored; the animation listener
     * callbacks set and clear it.
     */
    private boolean						isWheelRotating			= false;
    /**
     * Final resting angle of the wheel in whole degrees, 0 to 359, which awardWheelPoints maps to
     * a prize slot.
     */
    private float 						wheelAngle				= 0;
    /**
     * Number of times the rate prompt was declined; the "yes" and "never" buttons set it to 99 to
     * push it past RATE_PROMPT_COUNT_MAX.
     */
    private int							currentRatePromptCount	= 0;
    View								header;
    /**
     * Raw screen width from Utils; values above 600 select the wide header layout.
     */
    float								screenRawWidth;
	
	/**
	 * Null until a load succeeds, and cleared again as soon as the ad shows or is dismissed, so
	 * each loaded ad is shown at most once.
	 */
	private InterstitialAd				myInterstitialAd;

	private Baby						currentBaby;
	private FoodItem					currentFood;
	/**
	 * Food list in its shuffled order; the adapter and feedBaby both index this same array, so a
	 * row position maps to the food shown in that row.
	 */
	private FoodItem[]					foodArr;
	
	private TextView					lblStatus;
	private TextView					lblHelp;
	private ImageViewBackground			imgViewBaby;
	private ImageView					imgViewFood;
	private ImageView					imgViewClothes;
	private ImageView					imgViewAudio;
	private ImageView					imgViewShare;
	private Button						btnMenu;
	private ListView					lvMain;
	private android.widget.ImageView	imgViewEatingSteps;
	private android.widget.ImageView	imgViewWheel;
	private android.widget.ImageView	imgViewHand;
	
	private final View.OnClickListener	imgViewClothesClickListener	= new View.OnClickListener() {
		public void onClick(final View v) {
			Main.this.purchaseShoesClothes();
		}
	};
	
	/**
	 * D-pad handling for the clothes button: center buys, down scrolls the list and selects row 1,
	 * the first row after the header. Other keys and key-up events return false, so the framework
	 * still handles them.
	 */
	private final View.OnKeyListener	imgViewClothesKeyListener	= new View.OnKeyListener() {
		public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Main.this.purchaseShoesClothes();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Main.this.lvMain.post(new Runnable() {
				        public void run() {
				        	Main.this.lvMain.smoothScrollToPosition(0, Main.this.imgViewBaby.getBottom());
				        	Main.this.lvMain.setSelection(1);
				        }
				    });
					return true;
				}
			}
			return false;
		}
	};
	
	/**
	 * Center on the baby plays touch feedback. Down moves focus to the clothes button when it is
	 * visible, and otherwise to the first list row, offset 50 px above the list top.
	 */
	private final View.OnKeyListener ImageViewBabyKeyListener = new View.OnKeyListener() {
		public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Main.this.touchBaby(true);
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (Main.this.imgViewClothes.getVisibility() == View.GONE || Main.this.imgViewClothes.getVisibility() == View.INVISIBLE) {
						Main.this.lvMain.post(new Runnable() {
					        public void run() {
					        	Main.this.lvMain.clearChoices();
					        	if (Main.this.myInterstitialAd == null) {
					        		Main.this.lvMain.setSelectionFromTop(1, -50);
					        	} else {
					        		Main.this.lvMain.setSelectionFromTop(1, -50);
					        	}
					        }
					    });
					} else {
						if (Main.this.imgViewClothes != null) {
							Main.this.imgViewClothes.requestFocus();
						}	
					}
					return true;
				}
			}
			return false;
		}
    };
	
	/**
	 * Down moves focus to the food image when it is on screen and otherwise to the baby, and in
	 * both cases scrolls the list so that view's bottom is reached.
	 */
	private final View.OnKeyListener	BtnMenuKeyListener			= new View.OnKeyListener() {
		public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Main.this.openOptionsMenu();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (Main.this.imgViewFood.isShown()) {
						Main.this.lvMain.post(new Runnable() {
					        public void run() {
					        	Main.this.imgViewFood.requestFocus();
					        	Main.this.lvMain.smoothScrollToPosition(0, Main.this.imgViewFood.getBottom());
					        }
					    });
					} else {
						Main.this.lvMain.post(new Runnable() {
					        public void run() {
					        	Main.this.imgViewBaby.requestFocus();
					        	Main.this.lvMain.smoothScrollToPosition(0, Main.this.imgViewBaby.getBottom());
					        }
					    });
					}
					return true;
				}
			}
			return false;
		}
	};
	
	private final View.OnClickListener	ImageViewBabyClickListener	= new View.OnClickListener() {
		public void onClick(final View v) {
			Main.this.touchBaby(true);
		}
	};
	
	/**
	 * Share errors are caught and logged here so a failed screenshot or intent never escapes the
	 * key event.
	 */
	private final View.OnKeyListener ImgViewShareKeyListener = new View.OnKeyListener() {
		public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					try {
						Main.this.shareScreenshot();
					} catch (Exception ex) {
						Log.e(TAG, "Exception in ImgViewShareKeyListener", ex);
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (Main.this.imgViewFood != null) {
						Main.this.imgViewFood.requestFocus();
					}
					return true;
				}
			}
			return false;
		}
	};
	
	private final View.OnClickListener	ImgViewShareClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			try {
				Main.this.shareScreenshot();
			} catch (Exception ex) {
				Log.e(TAG, "Exception in ImgViewShareClickListener", ex);
			}
		}
	};
	
	private final View.OnKeyListener ImgViewAudioKeyListener = new View.OnKeyListener() {
		public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					try {
						Main.this.toggleAudioButton();
					} catch (Exception ex) {
						Log.e(TAG, "Exception in ImgViewAudioKeyListener", ex);
					}
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (Main.this.imgViewFood != null) {
						Main.this.imgViewFood.requestFocus();
					}
					return true;
				}
			}
			return false;
		}
	};
	
	private final View.OnClickListener	ImgViewAudioClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			try {
				Main.this.toggleAudioButton();
			} catch (Exception ex) {
				Log.e(TAG, "Exception in ImgViewAudioClickListener", ex);
			}
		}
	};
    
	/**
	 * Both keys are consumed only when a food is loaded; without one the method returns false and
	 * default focus handling takes over.
	 */
	private final View.OnKeyListener ImageViewFoodKeyListener = new View.OnKeyListener() {
		public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (Main.this.currentFood != null) {
						Main.this.touchFoodItem();
						return true;
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (Main.this.currentFood != null) {
						if (Main.this.imgViewBaby != null) {
							Main.this.imgViewBaby.requestFocus();
						}
						return true;
					}
				}
			}
			return false;
		}
    };
	
	private final View.OnClickListener	ImageViewFoodClickListener	= new View.OnClickListener() {
		public void onClick(final View v) {
			Main.this.touchFoodItem();
		}
	};

	private final View.OnClickListener	ButtonMenuClickListener	= new View.OnClickListener() {
		public void onClick(final View v) {
			Main.this.openOptionsMenu();
		}
	};
    
	/**
	 * Only the center key spins the wheel; all other keys fall through so focus can still leave
	 * the wheel.
	 */
	private final View.OnKeyListener ImgViewWheelKeyListener = new View.OnKeyListener() {
		public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					try {
						Main.this.rotateWheel();
					} catch (Exception ex) {
						Log.e(TAG, "Exception in ImgViewWheelKeyListener", ex);
					}
					return true;
				}
			}
			return false;
		}
	};
	
	private final View.OnClickListener	ImgViewWheelClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			try {
				Main.this.rotateWheel();
			} catch (Exception ex) {
				Log.e(TAG, "Exception in ImgViewWheelClickListener", ex);
			}
		}
	};
    
    /**
     * Each field holds only the timer of its kind started most recently; onPause and onStop cancel
     * that one, and a timer replaced by a newer call keeps running until it finishes.
     */
    private CountDownTimer				tmrEating;
    private CountDownTimer				tmrHand;
    private CountDownTimer 				tmrParticle;
    private CountDownTimer 				tmrFlyingText;
    
    private ConsentInformation 			consentInfo;
    
    private final String				TAG	= "BA - Main";

    /**
     * Builds the layout first and then starts the asynchronous consent update. Ads are initialised
     * in the consent callback once canRequestAds is true, and also right away when consent stored
     * from an earlier session already allows ads.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	// Window features must be requested before the content view is set, so this call comes
    	// ahead of super.onCreate and setupLayout.
    	requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

		super.onCreate(savedInstanceState);
		
        setupLayout();
        
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("YOUR_TEST_DEVICE_HASHED_ID")
                .build();
        
    	// Set tag for under age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(true)
        		.build();
    	
    	consentInfo = UserMessagingPlatform.getConsentInformation(this);
    	// The success callback loads and shows the consent form only when one is required; a form
    	// error is logged but still falls through to the canRequestAds check, so ads can start if
    	// earlier consent exists.
    	consentInfo.requestConsentInfoUpdate(
    	        this,
    	        params,
    	        () -> {
    	            // The consent information state was updated.
    	            // You are now ready to check if a form is available.
    	          UserMessagingPlatform.loadAndShowConsentFormIfRequired(
    	        		  this,
		    	          loadAndShowError -> {
		    	            // Consent gathering failed.
		    	            if (loadAndShowError != null) {
		    	              Log.w(TAG, String.format("%s: %s",
		    	                  loadAndShowError.getErrorCode(),
		    	                  loadAndShowError.getMessage()));
		    	            }

		    	            // Consent has been gathered.
							if (consentInfo.canRequestAds()) {
								// Initialize the Mobile Ads SDK.
								MyApp.initializeMobileAds();
							}


		    	          }
		    	      );
    	        },
    	        requestConsentError -> {
    	          // Consent gathering failed.
    	            Log.w(TAG, String.format("%s: %s",
	    	            requestConsentError.getErrorCode(),
	    	            requestConsentError.getMessage()));
    	        });

    	// Checks the consent state already cached on the device, so ads can start without waiting
    	// for the network round trip above.
    	if (consentInfo.canRequestAds()) {
    		// Initialize the Mobile Ads SDK.
    		MyApp.initializeMobileAds();
    	}
    }
    
    /**
     * A new intent rebuilds the whole layout; onResume follows and calls loadUser, which fills it
     * in again.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        setupLayout();
    }
    
    /**
     * Inflates main, builds the header and footer views that wrap the ListView, wires every click
     * and key listener, and applies the stored audio setting. It ends by preloading an
     * interstitial when the user qualifies. It runs from onCreate and onNewIntent, so the list
     * adapter itself is set later by loadUser.
     */
    private void setupLayout() {
        setContentView(R.layout.main);
        
        lvMain = (ListView) findViewById(R.id.lvMain);
        
        LayoutInflater inflater = this.getLayoutInflater();
        
        Utils utils = new Utils();
		screenRawWidth = utils.getScreenRawWidth();
        
		// A raw width of 720 picks headermainwide; 600 or less picks headermain.
		if (screenRawWidth > 600) {
	        header = inflater.inflate(R.layout.headermainwide, lvMain, false);
		} else {
	        header = inflater.inflate(R.layout.headermain, lvMain, false);
		}
		lblStatus = (TextView) header.findViewById(R.id.lblStatus);
		lblStatus.setFocusable(false);
		btnMenu = (Button) header.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		btnMenu.setOnKeyListener(BtnMenuKeyListener);
		btnMenu.setFocusable(true);
		btnMenu.setFocusableInTouchMode(true);
		// Gives the menu button initial focus so D-pad users start at the top of the header.
		btnMenu.requestFocus();
		imgViewBaby = (ImageViewBackground) header.findViewById(R.id.imgViewBaby);
		imgViewBaby.setOnKeyListener(ImageViewBabyKeyListener);
		imgViewBaby.setOnClickListener(ImageViewBabyClickListener);
		imgViewBaby.setFocusable(true);
		imgViewFood = (ImageView) header.findViewById(R.id.imgViewFood);
		imgViewFood.setOnKeyListener(ImageViewFoodKeyListener);
		imgViewFood.setOnClickListener(ImageViewFoodClickListener);
		imgViewFood.setFocusable(true);
		imgViewShare = (ImageView) header.findViewById(R.id.imgViewShare);
		imgViewShare.setOnKeyListener(ImgViewShareKeyListener);
		imgViewShare.setOnClickListener(ImgViewShareClickListener);
		imgViewShare.setFocusable(true);
		imgViewAudio = (ImageView) header.findViewById(R.id.imgViewAudio);
		imgViewAudio.setOnKeyListener(ImgViewAudioKeyListener);
		imgViewAudio.setOnClickListener(ImgViewAudioClickListener);
		imgViewAudio.setFocusable(true);
		
        // Constants must be loaded before getConstants is read for the preference file name and
        // the ad unit id further down.
        MyApp.loadConstants();
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);		
		String configMusic = settings.getString("CONF_MUSIC", "ON");
		String configSound = settings.getString("CONF_SOUNDS", "ON");
		
		// Audio counts as off only when both keys are "OFF"; toggleAudioButton always writes both
		// keys together, so they normally match.
		if (configSound.equals("OFF") && configMusic.equals("OFF")) {
			isAudioOn = false;
			imgViewAudio.setImageResource(R.drawable.btn_sound_off);
			MyApp.stopPlayingMusic();
		} else {
			isAudioOn = true;
			imgViewAudio.setImageResource(R.drawable.btn_sound_on);
	        MyApp.startPlayingMusic(MyApp.getContext());
		}        
		imgViewClothes = (ImageView) header.findViewById(R.id.imgViewClothes);
		imgViewClothes.setOnClickListener(imgViewClothesClickListener);
		imgViewClothes.setOnKeyListener(imgViewClothesKeyListener);
		imgViewClothes.setFocusable(true);
		imgViewClothes.setFocusableInTouchMode(true);
        
		header.setFocusable(false);
		// The header is added as a selectable item, so it takes position 0 and every adapter row
		// is shifted down by one; the item click handlers subtract 1 for this reason.
		lvMain.addHeaderView(header, null, true);
		
		View footer = inflater.inflate(R.layout.footer, lvMain, false);
		lblHelp = (TextView) footer.findViewById(R.id.lblHelp);
        footer.setFocusable(false);
        // The footer is added as not selectable, so the selection handlers never land on it.
        lvMain.addFooterView(footer, null, false);
                
        // Lets the buttons inside the header take focus instead of the whole header row swallowing
        // it.
        lvMain.setItemsCanFocus(true);
        
        try {
            // On TV the share button is hidden and no interstitial is loaded. On other devices
            // paying users, or users with no adopted baby yet, get no preloaded ad.
            if (!MyApp.isTV()) {
                if (settings.getString("IAP_USER", "0").equals("1") || !settings.contains("BABY_ID")) {
                    Log.w(TAG, "************************ IAP USER ************************");
                } else {
                    setupAndLoadInterstitial();
                } 
            } else {
                imgViewShare.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
          Log.e(TAG, "##0 " + ex.getMessage());
        }
    }

    /**
     * Loads one interstitial unless one is already held or the user has paid. When an ad shows or
     * is dismissed, the full-screen callbacks clear the reference and start the next load, so one
     * ad is usually ready for showInterstitial.
     */
    private void setupAndLoadInterstitial() {
        if (myInterstitialAd != null) {
            return;
        }
        boolean PRO_user = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).getString("IAP_USER", "0").equals("1");
    	if (!PRO_user) {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        InterstitialAd.load(MyApp.getContext(),
	                MyApp.getConstants().ADMOB_INTERST_AD_UNIT_ID,
	                adRequest,
	        new InterstitialAdLoadCallback() {
	            @Override
	            public void onAdLoaded(final InterstitialAd interstitialAd) {
	                // The myInterstitialAd reference will be null until
	                // an ad is loaded.
	                myInterstitialAd = interstitialAd;

	                // The full-screen callback pauses music for the ad and resumes it afterwards,
	                // using shouldRestartMusic to remember whether music was playing.
	                myInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
	              	  @Override
	              	  public void onAdDismissedFullScreenContent() {
	              	    // Set the ad reference to null so you don't show the ad a second time.
	              	    myInterstitialAd = null;
	              	    setupAndLoadInterstitial();
	              	    if (shouldRestartMusic && !MyApp.getIsMusicPlaying()) {
	               		  MyApp.startPlayingMusic(MyApp.getContext());
	               	    }
	              	  }

	              	  @Override
	              	  public void onAdFailedToShowFullScreenContent(AdError adError) {
	              	    // Called when ad fails to show.
                          Log.d(TAG, "The ad failed to show.");
                          if (shouldRestartMusic && !MyApp.getIsMusicPlaying()) {
	               		     MyApp.startPlayingMusic(MyApp.getContext());
	               	      }
	              	  }

	              	  @Override
	              	  public void onAdShowedFullScreenContent() {
	              	    // Called when ad is shown.
	              	    // Make sure to set your reference to null so you don't
	              	    // show it a second time.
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
	            public void onAdFailedToLoad(final LoadAdError loadAdError) {
	                // Handle the error
                    loadAdError.getCode();
	                // A failed load leaves no ad; the next call to setupAndLoadInterstitial, from
	                // setupLayout or an ad callback, tries again.
	                myInterstitialAd = null;
	            }
	        });
        }
    }

    /**
     * Re-reads the paid flag at call time, so a purchase made after the ad was loaded still stops
     * it from showing; otherwise it shows the ad only if one has finished loading.
     */
    public synchronized void showInterstitial() {
        // Show the ad if it's ready, otherwise just log.
    	boolean PRO_user = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).getString("IAP_USER", "0").equals("1");
    	if (PRO_user) {
    		return;
    	}
        if (myInterstitialAd != null && !PRO_user) {
        	myInterstitialAd.show(this);
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }
    
    /**
     * Stops every pending overlay timer so no onFinish callback touches views after the activity
     * is hidden, then schedules the release of the last sound player.
     */
    @Override
    protected void onStop() {
    	if (tmrEating != null) {
    		tmrEating.cancel();
    	}
    	if (tmrHand != null) {
    		tmrHand.cancel();
    	}
    	if (tmrParticle != null) {
    		tmrParticle.cancel();
    	}
    	if (tmrFlyingText != null) {
    		tmrFlyingText.cancel();
    	}
    	releaseMediaPlayer();
    	super.onStop();
    }

    /**
     * Besides stopping timers, it starts the data backup on a background thread. Any exception is
     * swallowed so that super.onPause, which Activity requires, always runs from the finally
     * block.
     */
    @Override
    public void onPause() {
    	try {
        	if (tmrEating != null) {
        		tmrEating.cancel();
        	}
        	if (tmrHand != null) {
        		tmrHand.cancel();
        	}
        	if (tmrParticle != null) {
        		tmrParticle.cancel();
        	}
        	if (tmrFlyingText != null) {
        		tmrFlyingText.cancel();
        	}
        	backupDataAsync();
        	releaseMediaPlayer();
    	} catch (Exception ex) {
    	} finally {
    		super.onPause();
    	}
	}
    
    /**
     * Redraws the whole screen from preferences on every resume, so changes made in other
     * activities show up when the user returns.
     */
    @Override
    protected void onResume() {
    	super.onResume();

        // LOAD & DRAW BABY LIST OR THE ONE ADOPTED
        loadUser();
    }
    
    /**
     * The baby's background is a frame animation that runs only while the window has focus. Any
     * exception here, including a failed AnimationDrawable cast, is swallowed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasfocus) {
    	try {
	    	Animation blinkingAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale1);
	    	Animation bouncingAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale3);
	    	Animation scalingAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_2000);
	    	Animation baseAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_3000);
	    	Animation topAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_2000_shift_left);
	    	AnimationDrawable frameAnimation = (AnimationDrawable) imgViewBaby.getBackground();
	
	    	if (hasfocus) {
	    		frameAnimation.start();
	    		imgViewBaby.startAnimation(bouncingAnim);
			    if (showTears) {
			    	Utils utils = new Utils();
				    // Tears start one third down the baby and 36 px either side of its center; a
				    // baby at left 100 with width 300 gets tears at x 214 and 286.
				    int centerX = (utils.getRelativeLeft(imgViewBaby) + (imgViewBaby.getWidth()/2));
				    int centerY = (utils.getRelativeTop(imgViewBaby) + (imgViewBaby.getHeight()/3));
				    showParticlesView(R.drawable.tear, ParticleDirection.Vertical, centerX - 36, centerY);
				    showParticlesView(R.drawable.tear, ParticleDirection.Vertical, centerX + 36, centerY);
			    }
				if (imgViewShare.getVisibility() == View.VISIBLE) {
					imgViewShare.startAnimation(topAnim);	
				}
				if (imgViewClothes.getVisibility() == View.VISIBLE) {
					imgViewClothes.startAnimation(scalingAnim);
				}
			} else {
				frameAnimation.stop();
			}
    	} catch (Exception ex) {
    	}
    }    
    
    /**
     * On screens larger than LARGE, the screen size in the configuration is briefly rewritten to
     * LARGE while the panel opens, then restored.
     */
    @Override
    public void openOptionsMenu() {
    	Configuration config = getResources().getConfiguration();             

    	if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		int originalScreenLayout = config.screenLayout;
    		// Assigning the size constant replaces the whole screenLayout field, so the other bits
    		// it holds are also absent until the original value is written back.
    		config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
    		super.openOptionsMenu();
    		config.screenLayout = originalScreenLayout;
    	} else {
    		super.openOptionsMenu();
    	}
    }
    
    /**
     * Flips the single audio switch, which controls both sound effects and music. It persists both
     * keys, swaps the icon, starts or stops music, and shows a toast whose text includes "ON" or
     * "OFF".
     */
    public void toggleAudioButton() {
    	SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		String sndStatus = "";
		if (!isAudioOn) {
			sndStatus = "ON";
			editor.putString("CONF_SOUNDS", "ON");
			editor.putString("CONF_MUSIC", "ON");
			editor.apply();
	        isAudioOn = true;
	        imgViewAudio.setImageResource(R.drawable.btn_sound_on);
	        MyApp.startPlayingMusic(MyApp.getContext());
		} else {
			sndStatus = "OFF";
			editor.putString("CONF_SOUNDS", "OFF");
			editor.putString("CONF_MUSIC", "OFF");
			editor.apply();
	        isAudioOn = false;
	        imgViewAudio.setImageResource(R.drawable.btn_sound_off);
    	    MyApp.stopPlayingMusic();
		}
        Toast.makeText(Main.this, String.format(Locale.US, getString(R.string.musicX), sndStatus), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Opens this package's listing through a market URI; if no app can handle it, the exception is
     * caught and logged.
     */
    private void checkMarketApp() {
    	try {		
    		Uri uri = Uri.parse("market://details?id=" + getPackageName());
    		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    		startActivity(goToMarket);
        } catch (Exception ex) {
        	Log.e(TAG, "Exception in checkMarketApp", ex);
		}
    }
	
	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size; a view not yet laid out has
	 * size zero, and createBitmap then throws, which shareScreenshot catches.
	 */
	private Bitmap takeScreenShot(View v) {
		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Renders the header, writes it as a PNG into the cache directory and sends it through the
	 * share chooser. The file name is also the last path segment of the content URI, so the two
	 * must stay in step.
	 */
	protected void shareScreenshot() {
		try {
			Log.d(TAG, "#### call shareScreenshot ####");
			Bitmap shareImage = takeScreenShot(header);
			// The quoted parts are literal text, so the name looks like BA_Main_ followed by the
			// formatted date and time and .png.
			String dateTime = DateFormat.format("'BA_Main_'yyyy-MM-dd_hh:mm:ss'.png'", new Date()).toString();
			copyFileCacheDir(shareImage, dateTime);
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ralsavo.android.babyadopter.lite.media/img/" + dateTime));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appName));
			intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\nhttps://play.google.com/store/apps/details?id=%s", getString(R.string.appName), getPackageName()));  
			startActivity(Intent.createChooser(intent, getString(R.string.howtoshare)));
		} catch (Exception ex) {
			Log.e(TAG,"Exception in shareScreenshot", ex);
		}
	}
	
	/**
	 * Writes the bitmap as PNG, for which the quality value is ignored because the format is
	 * lossless; IO errors are logged and the share still proceeds.
	 */
	private void copyFileCacheDir(Bitmap b, String fileName) {
		try {
			File cacheDir = getCacheDir();
			File file;
			file = new File(cacheDir,fileName);
			OutputStream out;
			out = new FileOutputStream(file.getAbsolutePath());
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException ex) {
			Log.e(TAG,"Exception in copyFileCacheDir", ex);
		}
	}
    
    /**
     * Draws one of the two screen states. With no BABY_ID it hides the baby controls and lists
     * babies for adoption. Otherwise it parses the stored strings into fields, builds the status
     * text, sets up the clothes button, works out power and mood from the time since the last
     * feeding, and lists food. Finally it may open the bonus wheel. It runs on every resume and
     * after each feeding.
     */
    private void loadUser() {    	
    	Intent intent;
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

		// LOAD USER PREFERENCES
    	if (!settings.contains("BABY_ID")) {
    		// The number of adoptable babies fills the "choose one of x" prompt, both in the toast
    		// and in the status label.
    		int babies = MyApp.getConstants().getBabyList().length;
    		Toast.makeText(
    				Main.this,
    				getString(R.string.nobaby) + " " + String.format(getString(R.string.pleasechooseoneofx), babies),
    				Toast.LENGTH_SHORT
    				).show();
            lblStatus.setText(
            		getString(R.string.nobaby) + "\n" + String.format(getString(R.string.pleasechooseoneofx), babies)
            		);
            imgViewAudio.setVisibility(View.GONE);
            imgViewShare.setVisibility(View.GONE);
            imgViewClothes.setVisibility(View.GONE);
            imgViewFood.setVisibility(View.GONE);
            imgViewBaby.setVisibility(View.GONE);
            btnMenu.setVisibility(View.GONE);
            drawBabyList();   
            // A null baby makes the hand hint use its default image.
            showScrollHand(null);
            
            intent = getIntent();
            if (intent != null) {
	            Bundle extras = intent.getExtras();
	            if (extras != null) {
	            	extras.getBoolean(getPackageName() + ".fromNotification");
	            }
            }
    	} else {
            imgViewAudio.setVisibility(View.VISIBLE);
            if (!MyApp.isTV()) {
            	imgViewShare.setVisibility(View.VISIBLE);	
            }
            imgViewClothes.setVisibility(View.VISIBLE);
            imgViewBaby.setVisibility(View.VISIBLE);
            imgViewFood.setVisibility(View.VISIBLE);
            btnMenu.setVisibility(View.VISIBLE);
            
            // All values are stored as strings, and "0" or "" stands for a missing value.
            String babyId = settings.getString("BABY_ID", "0");
            String adoptTime = settings.getString("ADOPT_TIME", "0");
            String foodId = settings.getString("FOOD_ID", "0");
            String lastFeedTime = settings.getString("LAST_FEED_TIME", "0");
            String cScore = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
            String cXp = settings.getString(MyApp.getConstants().PREFS_XP, "0");
            String cHasClothes = settings.getString("HAS_CLOTHES", "0");
            String cLastActionId = settings.getString("LAST_ACTION_ID", "0");
            String newName = settings.getString("NEW_NAME", "");
            String ratePromptCount = settings.getString(MyApp.getConstants().PREFS_RATE_PROMPT_COUNT, "0");
            String cLastUpdateTime = settings.getString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, "0");
            
            // Both the baby id and the adoption time must be present; otherwise the controls stay
            // visible but no status or food list is drawn.
            if (!babyId.equals("0") && !adoptTime.equals("0")) {
            	// A missing score is read as 3 here; a stored "0" stays 0.
            	currentScore = 3;
            	if (settings.contains(MyApp.getConstants().PREFS_SCORE)) {
            		currentScore = Integer.parseInt(cScore);
            	}
            	
            	lastActionId = 0;
            	if (!cLastActionId.equals("0")) {
            		lastActionId = Integer.parseInt(cLastActionId);
	            }
            	
            	// XP falls back to the score when no XP was stored; a score of 40 with no XP gives
            	// XP 40.
            	currentXp = currentScore;
            	if (!cXp.equals("0")) {
            		currentXp = Integer.parseInt(cXp);
            	}
            	
            	// A linear lookup in the constant baby list; the result's name is replaced by
            	// NEW_NAME when one was stored.
            	currentBaby = getBabyById(Integer.parseInt(babyId));
                long timestamp = Long.parseLong(adoptTime);
            	
                currentBabyName = currentBaby.getName();
                if (newName.length() > 0) {
                	currentBabyName = newName;
                }
                String babyName = currentBabyName;
            	
            	Utils utils = new Utils();
                // Age in whole days since adoption, as computed by Utils for the "day" unit.
                currentAge = utils.getAge(timestamp, "day");
                
                currentRatePromptCount = 0;
                if (!ratePromptCount.equals("0")) {
                	currentRatePromptCount = Integer.parseInt(ratePromptCount);
                }

                // STATUS
                String statusLabel = babyName;
                statusLabel += "\n" + String.format(getString(R.string.daysold), currentAge);
                statusLabel += "\n" + String.format(getString(R.string.currentscorexpoints), currentScore);
                statusLabel += "\n" + String.format(getString(R.string.karmax), currentXp);

                // CLOTHES SHOES PURCHASE
                int clothesValue = Integer.parseInt(cHasClothes);
                // HAS_CLOTHES encodes progress: 0 means nothing bought, 1 means clothes bought and
                // shoes next, 2 means both bought and the button hidden.
                if (clothesValue == 2) {
                	// HAS CLOTHES AND SHOES ALREADY
                    alreadyHasClothes = true;
                	alreadyHasShoes = true;
                	imgViewClothes.setVisibility(View.GONE);
                } else if (clothesValue == 1) {
                	// HAS CLOTHES, CAN BUY SHOES! (BUY IT)
	                alreadyHasClothes = true;
	                imgViewClothes.setOnClickListener(imgViewClothesClickListener);
	                Resources res = getResources();
	                Drawable drawable = ContextCompat.getDrawable(MyApp.getContext(), R.drawable.btn_shoes);
	                imgViewClothes.setImageDrawable(drawable);
                    imgViewClothes.setFocusableInTouchMode(true);
                    imgViewClothes.setContentDescription(
                                          String.format(
                                          		getString(R.string.purchaseshoes),
                                          		MyApp.getConstants().SHOES_COST
                                          	)
                                          );
                } else {
                	// HAS NO CLOTHES, CAN BUY THEM! (BUY IT)
                	imgViewClothes.setOnClickListener(imgViewClothesClickListener);
	                Resources res = getResources();
	                Drawable drawable = ContextCompat.getDrawable(MyApp.getContext(), R.drawable.btn_clothes);
	                imgViewClothes.setImageDrawable(drawable);
                    imgViewClothes.setFocusableInTouchMode(true);
	                imgViewClothes.setContentDescription(
	                                      String.format(
	                                      		getString(R.string.purchaseclothes),
	                                      		MyApp.getConstants().CLOTHES_COST
	                                      	)
	                                      );
                }

                // CURRENT LAST UPDATE
                lastUpdateTime = 0;
                if (!cLastUpdateTime.equals("0")) {
                    // Left at 0 when absent; the resulting huge age in hours keeps the wheel from
                    // appearing.
                    lastUpdateTime = Long.parseLong(cLastUpdateTime);
                }
                // Must run after currentAge and lastActionId are set, since both choose the baby
                // image.
                drawCurrentBaby(clothesValue);
                
                // FEED BABY
                if (foodId.equals("0") || lastFeedTime.equals("0")) {
                	// STATUS
	                statusLabel += "\n" + getString(R.string.mood) + ": " +  getString(R.string.hungry);
	                statusLabel += "\n" + getString(R.string.power) + ": 0";
	                showScrollHand(currentBaby);
                } else {
                	previousFeedTime = Long.parseLong(lastFeedTime);
                	int diffHours = utils.getAge(previousFeedTime, "hour");
                	int diffMins  = utils.getAge(previousFeedTime, "minute");
                	int diffSecs  = utils.getAge(previousFeedTime, "second");
                	// Power drops by one for each hour since feeding: if MAX_POWER_NOT_HUNGRY were
                	// 10, a feed 3 hours ago would give 7.
                	int power = MyApp.getConstants().MAX_POWER_NOT_HUNGRY - diffHours;
                	currentFood = getFoodItemById(Integer.parseInt(foodId));
                	int foodResId = currentFood.getFoodResId();
                	
                	String mood = getString(R.string.happy);
                	// Below MAX_POWER_HUNGRY the mood is hungry, then mad between the MAD and
                	// ABOUT_TO_DIE limits, and about-to-die below that, with the last check
                	// winning. The food image switches to its eaten version. Power exactly equal
                	// to MAX_POWER_HUNGRY falls into neither branch, so the mood stays happy and
                	// no sound plays.
                	if (power < MyApp.getConstants().MAX_POWER_HUNGRY) {
                		mood = getString(R.string.hungry);
                		foodResId = currentFood.getFoodEatenResourceId();
                		if (power < MyApp.getConstants().MAX_POWER_MAD && power > MyApp.getConstants().MAX_POWER_ABOUT_TO_DIE) {
                			mood = getString(R.string.mad);
                		}
                		if (power < MyApp.getConstants().MAX_POWER_ABOUT_TO_DIE) {
                			mood = getString(R.string.abouttodie);
                		}
                		// The cry only plays once XP has reached the hand threshold; players below
                		// it see the hint hand instead.
                		if (currentXp >= MyApp.getConstants().MAX_KARMA_SHOW_HAND) {
	                		playSoundsAsync(R.raw.baby_cry1);
                		}
                		showTears = true;
                	} else if (power > MyApp.getConstants().MAX_POWER_HUNGRY && power <= MyApp.getConstants().MAX_POWER_NOT_HUNGRY) {
                		Random rand = new Random();
                		// Two of the four outcomes play the laugh, and each remaining one plays
                		// one of the two mama sounds.
                		int num = rand.nextInt(4);
                		switch (num) {
						case 0:
						case 1:
							playSoundsAsync(R.raw.baby_laugh1);
							break;
						case 2:
							playSoundsAsync(R.raw.mama1);
							break;
						default:
							playSoundsAsync(R.raw.mama2);
							break;
						}
                    }
                	
                	// STATUS
                    statusLabel += "\n" + getString(R.string.mood) + ": " +  mood;
                    statusLabel += "\n" + getString(R.string.power) + ": " + power;
					// While the feeding delay has not passed, the status shows the remaining
					// minutes: with a 30-minute delay and a feed 12 minutes ago, it shows 18 to
					// wait.
					if (diffSecs < (MyApp.getConstants().FEEDING_DELAY*60)) {
						int towait = MyApp.getConstants().FEEDING_DELAY - diffMins;
	                    statusLabel += "\n" +
	                            String.format(
                                		getString(R.string.lastfeeding),
                                		diffMins
                                	) +
	                                "\n(" + towait + " " + getString(R.string.towait) + ")";
					} else {
	                    statusLabel += "\n" +
						                    String.format(
	                                    		getString(R.string.lastfeeding),
	                                    		diffMins
	                                    	);
						// Once feeding is allowed again, beginners below the XP threshold get the
						// hand pointing at the list.
						if (currentXp < MyApp.getConstants().MAX_KARMA_SHOW_HAND) {
							showScrollHand(currentBaby);
						}
					}
					try {
						Drawable foodDrawable = ContextCompat.getDrawable(MyApp.getContext(), foodResId);
		                // Any failure to load or apply the food drawable is swallowed, leaving the
		                // previous image in place.
		                imgViewFood = (ImageView) findViewById(R.id.imgViewFood);
		                imgViewFood.setImageDrawable(foodDrawable);
						
		                imgViewFood.setFocusableInTouchMode(true);
		                imgViewFood.setContentDescription(currentFood.getName());
		                
		                	Animation shakeAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
		                	imgViewFood.startAnimation(shakeAnim);
						
					} catch (Exception ex) {}
                }

                // DRAW FOOD LIST
                drawFoodItemList();
                
                // DRAW BABY STATUS
                lblStatus.setText(statusLabel);
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                Configuration c = getResources().getConfiguration();
    	        // In portrait the label takes 71% of the width, so 1080 px gives 766 px.
    	        if (c.orientation != Configuration.ORIENTATION_LANDSCAPE) {
    	        	lblStatus.setWidth(displaymetrics.widthPixels * 71 / 100);
    	        }
                lblStatus.setFocusableInTouchMode(true);
                imgViewBaby.setFocusableInTouchMode(true);
                imgViewBaby.setContentDescription(getString(currentBaby.getDescriptionResourceId()));
            	
            	// The wheel opens only when the last score change is more than 24 and at most 48
            	// hours old: 30 hours opens it, 24 or 50 does not.
            	int updateHours = utils.getAge(lastUpdateTime, "hour");
                if (updateHours > 24 && updateHours <= 48) {
                	loadWheel();
                }
    		}
		}
    	lblHelp.setText(getString(R.string.helpFood));
	}
	
    /**
     * Plays the how-to narration only once ever and returns true that time, so touchBaby skips its
     * random touch sound while the narration plays.
     */
    private boolean playTutorial() {
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		boolean tutorialFullPlayed = settings.getBoolean(MyApp.getConstants().PREFS_TUTORIAL_FULL_PLAYED, false);
    	if (!tutorialFullPlayed) {
			playSoundsAsync(R.raw.ba_howto_play);
			SharedPreferences.Editor editor = settings.edit();
	    	editor.putBoolean(MyApp.getConstants().PREFS_TUTORIAL_FULL_PLAYED, true);
			editor.apply();
    		return true;
    	} else {
    		return false;
    	}
    }
          
	/**
	 * Runs on a sound thread and creates a new player for each call, registering this activity to
	 * release it on completion. Only CONF_SOUNDS is checked, not the music key. A null player from
	 * MediaPlayer.create fails on start and is logged.
	 */
	private void playSounds(int playingResId) {
		try {
			SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			String bMute = settings.getString("CONF_SOUNDS", "ON");
	        if (!bMute.equals("OFF")) {
				mp = MediaPlayer.create(getBaseContext(), playingResId);
				mp.setOnCompletionListener(this);
				mp.start();
	        }
		} catch (Exception ex) {
			Log.e(TAG,"Exception playing sounds", ex);
		}
    }
        
	/**
	 * Re-reads the same preferences as loadUser but changes only fields, with no UI work. Feeding
	 * and purchases call it first so they act on values that another screen may have changed.
	 * LAST_ACTION_ID is not read here.
	 */
	private void loadFreshPrefs() {
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String babyId = settings.getString("BABY_ID", "0");
        String adoptTime = settings.getString("ADOPT_TIME", "0");
        String foodId = settings.getString("FOOD_ID", "0");
        String lastFeedTime = settings.getString("LAST_FEED_TIME", "0");
        String cScore = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String cXp = settings.getString(MyApp.getConstants().PREFS_XP, "0");
        String cHasClothes = settings.getString("HAS_CLOTHES", "0");
        String newName = settings.getString("NEW_NAME", "");
        String ratePromptCount = settings.getString(MyApp.getConstants().PREFS_RATE_PROMPT_COUNT, "0");
        String cLastUpdateTime = settings.getString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, "0");
        
        // The clothes flags are only ever set to true here; a stored 0 leaves their current values
        // as they are.
        if (!babyId.equals("0") && !adoptTime.equals("0")) {
        	currentScore = 3;
        	if (settings.contains(MyApp.getConstants().PREFS_SCORE)) {
        		currentScore = Integer.parseInt(cScore);
        	}
        	
        	currentXp = currentScore;
        	if (!cXp.equals("0")) {
        		currentXp = Integer.parseInt(cXp);
        	}
        	
        	currentBaby = getBabyById(Integer.parseInt(babyId));
            long timestamp = Long.parseLong(adoptTime);
        	
            currentBabyName = currentBaby.getName();
            if (newName.length() > 0) {
            	currentBabyName = newName;
            }
        	
            Utils utils = new Utils();
            currentAge = utils.getAge(timestamp, "day");

            int clothesValue = Integer.parseInt(cHasClothes);
            if (clothesValue == 2) {
            	// HAS CLOTHES AND SHOES ALREADY
                alreadyHasClothes = true;
            	alreadyHasShoes = true;
            } else if (clothesValue == 1) {
            	// HAS CLOTHES, CAN BUY SHOES! (BUY IT)
                alreadyHasClothes = true;
            }
            
            if (!foodId.equals("0") && !lastFeedTime.equals("0")) {
            	previousFeedTime = Long.parseLong(lastFeedTime);
            }
            
            currentRatePromptCount = 0;
            if (!ratePromptCount.equals("0")) {
            	currentRatePromptCount = Integer.parseInt(ratePromptCount);
            }
            
            lastUpdateTime = 0;
            if (!cLastUpdateTime.equals("0")) {
            	lastUpdateTime = Long.parseLong(cLastUpdateTime);
            } 
		}
	}	
	
	/**
	 * Shows the adoptable babies. Row positions count the header, so position 1 adopts the first
	 * baby in the list.
	 */
	private void drawBabyList() {
        // DRAW BABY LIST
		BabyListAdapter babyListAdapter = new BabyListAdapter(
				MyApp.getConstants().getBabyList()
				);
		lvMain.setAdapter(babyListAdapter);
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	if (position > 0) {
	        		Main.this.adoptBaby(position - 1);
	        	}
	        }
        });
        
		lvMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 is the header, which gets a transparent selector so it never looks
				// highlighted.
				if (position == 0) {
					lvMain.setSelector(R.color.transparent);
				} else {
					lvMain.setSelector(R.color.greentrans);
					
					
					if (view != null) {
		        		if (id >= 0) {
		        			// Scrolling is posted so it runs after the list has laid out the new
		        			// selection. The first row is pulled 50 px above the list top, and
		        			// later rows sit 100 px below it.
		        			lvMain.post(new Runnable() {
						        public void run() {
						        	int fixedOffset = -50;
									lvMain.clearChoices();
						        	if (position > 1) {
                                        if (myInterstitialAd == null) {
                                        	lvMain.setSelectionFromTop(position, 100);
                                        } else {
                                        	lvMain.setSelectionFromTop(position, 100);
                                        }
						        	} else {
                                        if (myInterstitialAd == null) {
                                            lvMain.setSelectionFromTop(position, fixedOffset);
                                        } else {
                                        	lvMain.setSelectionFromTop(position, fixedOffset);
                                        }
						        	}
						        }
						    });
		        		}
					}
					
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});        
        
        // Single choice mode with the selector drawn on top gives the green highlight over the
        // selected row's content.
        lvMain.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvMain.setSelector(R.color.greentrans);
        lvMain.setDrawSelectorOnTop(true);
	}
	
	/**
	 * Shuffles the food array in place before building the adapter, so row order changes on each
	 * redraw while feedBaby still indexes the same array.
	 */
	private void drawFoodItemList() {
        // DRAW FOOD ITEM LIST
        foodArr = MyApp.getConstants().getFoodList();
        shuffleArray();
		FoodItemListAdapter foodItemListAdapter = new FoodItemListAdapter(
				foodArr,
				previousFeedTime
				);
		lvMain.setAdapter(foodItemListAdapter);
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		if (position > 0) {
                    Main.this.feedBaby(position - 1);
        		}
            }
        });
        
		lvMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// Selecting the header passes focus to the wheel when it is open and to the menu
				// button otherwise.
				if (position == 0) {
					lvMain.setSelector(R.color.transparent);
		        	if (imgViewWheel != null && imgViewWheel.getVisibility() == View.VISIBLE) {
						lvMain.post(new Runnable() {
					        public void run() {
					        	imgViewWheel.requestFocus();
					        }
					    });
		        	} else {
						lvMain.post(new Runnable() {
					        public void run() {
					        	btnMenu.requestFocus();
					        }
					    });
		        	}
				} else {
					lvMain.setSelector(R.color.greentrans);
					
					if (view != null && id >= 0) {
		        		lvMain.post(new Runnable() {
					        public void run() {
					        	int fixedOffset = -50;
								lvMain.clearChoices();
					        	if (position > 1) {
									if (myInterstitialAd == null) {
                                        lvMain.setSelectionFromTop(position, 100);
									} else {
										lvMain.setSelectionFromTop(position, 100);
									}
								} else {
									if (myInterstitialAd == null) {
										lvMain.setSelectionFromTop(position, fixedOffset);
									} else {
										lvMain.setSelectionFromTop(position, fixedOffset);
									}
								}
					        }
					    });
					} else {
	        			lvMain.post(new Runnable() {
					        public void run() {
					        	lvMain.clearChoices();
								btnMenu.requestFocus();
					        }
					    });		        			
					}
					
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});        

        
        lvMain.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvMain.setSelector(R.color.greentrans);
        lvMain.setDrawSelectorOnTop(true);
	}	

    /**
     * Refreshes the fields, then compares whole minutes since the last feed with FEEDING_DELAY. An
     * allowed feed adds the food's award to both score and XP and stamps the feed and update
     * times. A feed that comes too soon still shows the eating view, but with no reward. Either
     * way the reminder alarm is rescheduled and the screen redrawn.
     */
    private void feedBaby(int position) {
    	try {
    		loadFreshPrefs();
    		currentFood = foodArr[position];
    		final Date currentDate = new Date();
    		// With a 30-minute delay, a feed 20 minutes ago gives 20 and is refused; a baby never
    		// fed has previousFeedTime 0, so the difference is huge and the feed is allowed.
    		long diff = (currentDate.getTime() - previousFeedTime)/(60 * 1000);
    		if (diff >= MyApp.getConstants().FEEDING_DELAY) {
    			int newScore = currentScore + currentFood.getAward();
    			int newXp = currentXp + currentFood.getAward();
    			long timestamp = currentDate.getTime();
    			SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
    			SharedPreferences.Editor editor = settings.edit();
    			editor.putString("FOOD_ID", Integer.toString(currentFood.getId()));
    			editor.putString("LAST_FEED_TIME", Long.toString(timestamp));
    			editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(timestamp));
    			editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
    			editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(newXp));
    			editor.apply();

    			playSoundsAsync(currentFood.getSoundResId());
	    		showEatingView(true);
    		} else {
    			showEatingView(false);
    		}    		

			setupAlarm();
    		loadUser();
    	} catch (Exception ex) {
    		Log.e(TAG,"Exception in feedBaby", ex);
    	}
    }
    
	/**
	 * Fisher–Yates shuffle: each index from the end down to 1 swaps with a random index in 0..i.
	 * Arrays of length 0 or 1 are left unchanged.
	 */
	private void shuffleArray() {
        Random rnd = new Random();
        for (int i = foodArr.length - 1; i > 0; i--)
        {
          int index = rnd.nextInt(i + 1);
          // Simple swap
          FoodItem a = foodArr[index];
          foodArr[index] = foodArr[i];
          foodArr[i] = a;
        }
	}
    
    /**
     * Cancels notification 1 and schedules a broadcast to OnAlarmReceiver ALARM_MILLIS from now.
     * Request code 0 and an identical intent give the same PendingIntent on each call, so each
     * call replaces the pending alarm rather than adding one.
     */
    private void setupAlarm() {
    	NotificationManager notificationManager;
    	notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	if (notificationManager != null) {
    		notificationManager.cancel(1);
    	}
    	
    	Intent intent = new Intent(MyApp.getContext(), OnAlarmReceiver.class);
    	int immutable = 0;
    	// FLAG_IMMUTABLE exists from API 23; on older versions the flags stay 0.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		immutable = PendingIntent.FLAG_IMMUTABLE;
    	}
        PendingIntent sender = PendingIntent.getBroadcast(MyApp.getContext(), 0, intent, immutable);

        long triggerAt = MyApp.getConstants().ALARM_MILLIS / 3;
        AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
        	// Before API 23 the alarm repeats inexactly every third of ALARM_MILLIS; from API 23
        	// it is one-shot and may fire while the device is idle.
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        		alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + MyApp.getConstants().ALARM_MILLIS,
                        triggerAt,
                        sender);
        	} else {
    			alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + MyApp.getConstants().ALARM_MILLIS,
                        sender);        			
    		}
        }
    }
    
    /**
     * Clamps the index to the last baby, so an index of 12 in a 10-baby list adopts baby 9. It
     * stores the id and the adoption and update times, sets score and XP to ADOPT_AWARD, then
     * plays a sound, shows a toast and restarts the activity.
     */
    private void adoptBaby(int position) {
		try {
	    	int adjPosition = position;
	    	int adjLimit = MyApp.getConstants().getBabyList().length-1;
	    	if (adjPosition > adjLimit) {
	    		adjPosition = adjLimit;
	    	}
	    	currentBaby = MyApp.getConstants().getBabyList()[adjPosition];
	    	currentBabyName = currentBaby.getName();
	        Date currentDate = new Date();
	        int babyId = currentBaby.getId();
	        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("BABY_ID", Integer.toString(babyId));
	        editor.putString("ADOPT_TIME", Long.toString(currentDate.getTime()));
	        editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(currentDate.getTime()));
			editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(MyApp.getConstants().ADOPT_AWARD));
			editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(MyApp.getConstants().ADOPT_AWARD));
	        editor.apply();
	        
	        Random rand = new Random();
	        int num = rand.nextInt(2);
	        if (num == 0) {
	        	playSoundsAsync(R.raw.mama1);
	        } else {
	        	playSoundsAsync(R.raw.mama2);
	        }
	        
	        Toast.makeText(Main.this, String.format(getString(R.string.adoptedx), currentBabyName), Toast.LENGTH_SHORT).show();
	        
	        goToMain();
		} catch (Exception ex) {
			Log.e(TAG,"Exception in adoptBaby", ex);
		}
    }
    
	/**
	 * Picks the frame animation for the baby's progress: 0 or any unknown value gives naked, 1
	 * gives clothes, and 2 gives shoes, or grown once the age reaches GROWN_AGE. The static image
	 * name follows the same choice, so baby id 3 with clothes gives "baby_clothes3a".
	 */
	private void drawCurrentBaby(int hasClothes) {
		try {
	        currentBabyStaticImgName = "baby_naked" + currentBaby.getId() + "a";
	        int babyFrameId = currentBaby.getBabyNakedLayoutResourceId();
	        if (hasClothes == 1) {
	            currentBabyStaticImgName = "baby_clothes" + currentBaby.getId() + "a";
	            babyFrameId = currentBaby.getBabyClothesLayoutResourceId();
	        } else if (hasClothes == 2) {
	            if (currentAge >= MyApp.getConstants().GROWN_AGE) {
		            currentBabyStaticImgName = "baby_grown" + currentBaby.getId() + "a";
		            babyFrameId = currentBaby.getBabyGrownLayoutResourceId();
	            } else {
		            currentBabyStaticImgName = "baby_shoes" + currentBaby.getId() + "a";
		            babyFrameId = currentBaby.getBabyShoesLayoutResourceId();
	            }
	        }
			imgViewBaby.setBackgroundResource(babyFrameId);
			// this last care action leaves a mask over the baby
			if (lastActionId == 23) {
				Drawable maskDrawable = ContextCompat.getDrawable(MyApp.getContext(), currentBaby.getMaskDrawableResourceId());
				imgViewBaby.setImageDrawable(maskDrawable);
			}
		} catch (Exception ex) {
			Log.e(TAG,"Exception in drawCurrentBaby", ex);
		}
	}
	
    /**
     * Replaces any open wheel with a new FrameLayout holding the wheel and the pin stacked at the
     * wheel's size, centred on the screen. It then points the hand at the centre, focuses the
     * wheel for D-pad use and plays the instructions.
     */
    private void loadWheel() {
    	removeWheel();
    	
        Resources res = MyApp.getContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
		Utils utils = new Utils();
		float density = utils.getDefaultDensity();
	    Drawable wheelDrawable = res.getDrawable(R.drawable.wheel);
	    int wheelWidth = wheelDrawable.getIntrinsicWidth(); 
	    int wheelHeight = wheelDrawable.getIntrinsicHeight();
	    Drawable pinDrawable = res.getDrawable(R.drawable.pin_full);
	    int pinWidth = wheelDrawable.getIntrinsicWidth(); 
	    int pinHeight = wheelDrawable.getIntrinsicHeight();
		
	    wheelView = new FrameLayout(Main.this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		        wheelWidth,
		        wheelHeight);
		layoutParams.setMargins(0, 0, 0, 0);
	    
	    imgViewWheel = new android.widget.ImageView(getApplicationContext());
	    imgViewWheel.setImageDrawable(wheelDrawable);
	    imgViewWheel.setOnKeyListener(ImgViewWheelKeyListener);
	    imgViewWheel.setOnClickListener(ImgViewWheelClickListener);
	    imgViewWheel.setFocusable(true);
	    wheelView.addView(imgViewWheel, layoutParams);
	    
	    android.widget.ImageView imgPinWheel = new android.widget.ImageView(getApplicationContext());
	    imgPinWheel.setImageDrawable(pinDrawable);
	    	    
	    wheelView.addView(imgPinWheel, layoutParams);
	    
		ViewGroup rl = (FrameLayout) findViewById(R.id.mainView);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                wheelWidth,
                wheelHeight
	            );  
        // Centres the wheel: on a 1080×1920 screen a 600×600 wheel gets margins 240 and 660.
        lparams.leftMargin = metrics.widthPixels/2 - wheelWidth/2;
        lparams.topMargin = metrics.heightPixels/2 - wheelHeight/2;
		rl.addView(wheelView, lparams);
		
	    showHandMenu(currentBaby, metrics.widthPixels/2, metrics.heightPixels/2);
	    
	    imgViewWheel.requestFocus();  
	    
	    playSoundsAsync(R.raw.howto_wheel);
	}
	
    /**
     * Clearing imgViewWheel matters because the food list's header-selection handler falls back to
     * the menu button when it is null.
     */
    private void removeWheel() {
		ViewGroup rl = (FrameLayout) findViewById(R.id.mainView);
    	if (wheelView != null) {
    		wheelView.removeAllViews();
    		imgViewWheel = null;
    		rl.removeView(wheelView);
    		wheelView = null;
    	}
	}
	
    /**
     * Spins 2160 or 3240 degrees plus 0 to 360 more; 2160 + 200 gives 2360, which rests at 2360 %
     * 360 = 200. fillAfter keeps the wheel at its final pose until it is removed.
     */
    private void rotateWheel() {
    	if (isWheelRotating) {
    		return;
    	}
		Random rand = new Random();
		int extraRotations = (rand.nextInt(2)+2) * 1080;
		int randomDegrees = rand.nextInt(361);
		int tot = extraRotations + randomDegrees;
		wheelAngle = tot % 360;
        RotateAnimation rotate = new RotateAnimation(
        		0,
        		tot,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
                );
        rotate.setDuration(2500);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setAnimationListener(this);
        imgViewWheel.startAnimation(rotate);	
    }
    
	/**
	 * Fires only for the wheel rotation, the one animation with this listener; points are awarded
	 * only after the spin has visibly stopped.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		isWheelRotating = false;
		awardWheelPoints();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		isWheelRotating = true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		isWheelRotating = true;
		playSoundsAsync(R.raw.wheel);
	}
	
    /**
     * Maps the resting angle to a prize: slot = 6 − angle/51 using integer division. Angle 200
     * gives 3, slot 3, 40 points; angle 10 gives slot 6, 5 points; angles 357 to 359 give slot −1
     * and no points. A win stamps the update time, so the wheel stays away for at least another 24
     * hours.
     */
    private void awardWheelPoints() {
        final int[] pointsArray = new int[]{10, 20, 30, 40, 50, 60, 5};
        final int pointDiff = 51;
        int earnedPoints = 0;
        int wheelSlot = 6 - (int) (wheelAngle / pointDiff);
        if (wheelSlot >= 0 && wheelSlot < pointsArray.length) {
        	earnedPoints = pointsArray[wheelSlot];
        }
        if (earnedPoints > 60) {
        	earnedPoints = 0;
        }
        
        if (earnedPoints > 0) {
            final Date currentDate = new Date();
            // Adds to the fields as loadUser last set them; the fields are not re-read from
            // preferences before this write.
            int newScore = currentScore + earnedPoints;
            int newXp = currentXp + earnedPoints;
            long timestamp = currentDate.getTime();
            SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(timestamp));
            editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
            editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(newXp));
            editor.apply();
        }
        // give a bit of time before showing results and alerts
        new Handler().postDelayed(new WheelRotateFeedback(earnedPoints), 1000);
    }
    
	/**
	 * Offers a rating: "yes" and "never" store 99 and "yes" also opens the store listing, while
	 * "no" adds one to the count. The caller shows it again only while the count stays within
	 * RATE_PROMPT_COUNT_MAX.
	 */
	private void showRatePrompt() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	  builder.setTitle(String.format(getString(R.string.ratePromptTitle), getString(R.string.appName)));
  	  builder.setIcon(R.drawable.icon);
  	  builder.setMessage(String.format(getString(R.string.ratePromptBlurb), getString(R.string.appName)));
  	  builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
  		  public void onClick(DialogInterface dialog, int id) {
  			  dialog.cancel();
  			  currentRatePromptCount = 99;
  			  SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
  			  SharedPreferences.Editor editor = settings.edit();
  			  editor.putString(MyApp.getConstants().PREFS_RATE_PROMPT_COUNT, Integer.toString(currentRatePromptCount));
  			  editor.apply();
  			  
  			  checkMarketApp();
  		  }
  	  });
  	  builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
  		  public void onClick(DialogInterface dialog, int id) {
  			  dialog.cancel();
			  currentRatePromptCount = currentRatePromptCount + 1;
			  SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			  SharedPreferences.Editor editor = settings.edit();
			  editor.putString(MyApp.getConstants().PREFS_RATE_PROMPT_COUNT, Integer.toString(currentRatePromptCount));
			  editor.apply();
		  }
  	  });
	  builder.setNeutralButton(getString(R.string.never), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int id) {
			  dialog.cancel();
			  currentRatePromptCount = 99;
			  SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			  SharedPreferences.Editor editor = settings.edit();
			  editor.putString(MyApp.getConstants().PREFS_RATE_PROMPT_COUNT, Integer.toString(currentRatePromptCount));
			  editor.apply();
		  }
	  });
  	  // Showing a dialog on an activity that is finishing would fail, so the prompt is skipped in
  	  // that case.
  	  if (!isFinishing()){
  		  builder.show();
  	  }
	}
	
	/**
	 * Closes the wheel and, on a win, plays the success sound, shows hearts and sends "+points"
	 * text flying from the status label's bottom-right corner.
	 */
	private class WheelRotateFeedback implements Runnable {

		private final int earnedPoints;
		
        public WheelRotateFeedback(int earnedPoints) {
			this.earnedPoints = earnedPoints;
		}
		
		@Override
		public void run() {
	        removeWheel();
	        Log.w(TAG, "***** WheelRotateFeedback.run, this.earnedPoints=" + this.earnedPoints);
	        if (earnedPoints > 0) {
    			playSoundsAsync(R.raw.generic_success);
		        touchBaby(false);

				Utils utils = new Utils();
				int centerX = (utils.getRelativeLeft(lblStatus) + lblStatus.getWidth());
				int centerY = (utils.getRelativeTop(lblStatus) + lblStatus.getHeight());
		        showFlyingTextView("+" + this.earnedPoints, ParticleDirection.Disperse, centerX, centerY);
	        }
		}	
	}
	
	/**
	 * Buys clothes first, then shoes. With both already owned the cost is 0 and value 2 is
	 * rewritten. Only the score is reduced, not XP: a score of 50 and a clothes cost of 30 stores
	 * 20 and HAS_CLOTHES 1, then restarts the screen to show the new look. If the score would go
	 * negative, nothing is written and a failure toast names the item.
	 */
	public void purchaseShoesClothes() {
    	this.loadFreshPrefs();
    	int score = currentScore;
    	Date currentDate = new Date();
    	int costToDeduct = MyApp.getConstants().CLOTHES_COST;
    	int clothesValue = 1;
    	String item = getString(R.string.clothes);
    	if (alreadyHasClothes) {
    		// will purchase shoes
    	    costToDeduct = MyApp.getConstants().SHOES_COST;
    	    clothesValue = 2;
    	    item = getString(R.string.shoes);
    	}
    	if (alreadyHasShoes) {
    		//SUPERFLUOUS
        	costToDeduct = 0;
    		clothesValue = 2;
    	}
    	int scoreAfterDeduction = score - costToDeduct;
    	
    	if (scoreAfterDeduction >= 0) {
		    score = scoreAfterDeduction;
		    //	Save Purchase in Preferences
			SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("HAS_CLOTHES", Integer.toString(clothesValue));
			editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(score));
			editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(currentDate.getTime()));
	        editor.apply();
			playSoundsAsync(R.raw.generic_success);
    	    Toast.makeText(Main.this, getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
			goToMain();
    	} else {
			playSoundsAsync(R.raw.generic_failure);
    	    Toast.makeText(
    	    		Main.this,
    	    		String.format(getString(R.string.notEnoughPointsToPurchaseX), item),
    	    		Toast.LENGTH_SHORT
    	    		).show();
    	}
	}

	/**
	 * With sounds on, the first touch ever plays the tutorial; later touches pick one of five
	 * outcomes: two each for the two touch sounds and one for the recognise sound. Hearts are
	 * shown in every case, including the silent call after a reward.
	 */
	public void touchBaby(boolean playSounds) {
		if (playSounds) {
			if (!playTutorial()) {
				Random rand = new Random();
				int num = rand.nextInt(5);
				switch (num) {
				case 0:
					playSoundsAsync(R.raw.baby_touch1);
					break;
				case 1:
					playSoundsAsync(R.raw.baby_touch2);
					break;
				case 2:
					playSoundsAsync(R.raw.baby_touch1);
					break;
				case 3:
					playSoundsAsync(R.raw.baby_touch2);
					break;
				case 4:
					playSoundsAsync(R.raw.baby_recognize2);
					break;
				}
			}
		}
		ParticleSystemManager psManager = new ParticleSystemManager(Main.this, imgViewBaby);
		psManager.setDrawableId(R.drawable.heart);
		psManager.showAdvancedShotParticleEffect();
	}
    
    /**
     * Shakes the current food, plays its sound and sends stars up from half the image's height
     * above its top edge.
     */
    public void touchFoodItem() {
        if (currentFood != null) {
        	Animation shakeAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
        	imgViewFood.startAnimation(shakeAnim);
			playSoundsAsync(currentFood.getSoundResId());
	        if (imgViewFood != null) {
		        Utils utils = new Utils();
			    int centerX = (utils.getRelativeLeft(imgViewFood) + (imgViewFood.getWidth()/2));
			    int centerY = (utils.getRelativeTop(imgViewFood) - (imgViewFood.getHeight()/2));
			    showParticlesView(R.drawable.star, ParticleDirection.Disperse, centerX, centerY);
	        }
	    }        	
	}
    
	/**
	 * Linear search over the constant food list; returns null when no id matches.
	 */
	private FoodItem getFoodItemById(int ID) {
		FoodItem fi = null;
		FoodItem[] foodArr = MyApp.getConstants().getFoodList();
		for (int i = 0; i < foodArr.length; i++) {
			fi = foodArr[i];
			if (fi.getId() == ID) {
				return fi;
			}
		}
		return null;
	}
	
	/**
	 * Linear search over the constant baby list; returns null when no id matches.
	 */
	private Baby getBabyById(int ID) {
		Baby b = null;
		Baby[] babyArr = MyApp.getConstants().getBabyList();
		for (int i = 0; i < babyArr.length; i++) {
			b = babyArr[i];
			if (b.getId() == ID) {
				return b;
			}
		}
		return null;
	}
    
	/**
	 * Resets and releases each player as it finishes, so every sound frees its own player.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		if (player != null) {
            player.reset();
            player.release();
		}
    }	
	
	/**
	 * Centres the food's eating-steps animation on screen for 6 seconds. When the timer ends it
	 * removes the view, then either asks for a rating or shows a follow-up: hearts and "+award"
	 * text after a rewarded feed, or the hand pointing at the menu after a refused one.
	 */
	private void showEatingView(boolean showParticles) { 
		try {
		
			FrameLayout rl = (FrameLayout) findViewById(R.id.mainView);
			LayoutInflater inflater = this.getLayoutInflater();
			final View eatingStepsView = inflater.inflate(R.layout.eatingsteps, rl, false);
			
    		imgViewEatingSteps = (android.widget.ImageView) eatingStepsView.findViewById(R.id.imgViewEatingSteps);
    		imgViewEatingSteps.setBackgroundResource(currentFood.getEatingStepsResId());
    		Utils utils = new Utils();
    		// The density is cast to int before multiplying, so a density of 2.75 gives 2 × 180 =
    		// 360 px.
    		int imgSize = (int) utils.getDefaultDensity() * 180;
    		
    		DisplayMetrics metrics = getResources().getDisplayMetrics();
    		
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    imgSize,
                    imgSize
    	            );  
            layoutParams.leftMargin = metrics.widthPixels/2 - imgSize/2;
            layoutParams.topMargin = metrics.heightPixels/2 - imgSize/2;
         	rl.addView(eatingStepsView, layoutParams);
            
            // The 6-second timer drives the whole follow-up; onTick does nothing.
            tmrEating = new CountDownTimer(6000, 1000) {
            	
    		     public void onTick(long millisUntilFinished) {
    		     }
    		     
    		     public void onFinish() {
    		    	unbindDrawables(eatingStepsView);
    		    	rl.removeView(eatingStepsView);
    		    	
    		        if (currentXp > MyApp.getConstants().RATE_PROMPT_XP_MIN &&
   		        		currentRatePromptCount <= MyApp.getConstants().RATE_PROMPT_COUNT_MAX) {
    		        	showRatePrompt();
    		        } else {
    		        	if (showParticles) {
        		        	touchBaby(false);
        		        	
        			        if (currentFood != null) {
        				        if (imgViewFood != null) {
        					        if (imgViewFood.isShown()) {
        						        Utils utils = new Utils();
        							    int centerX = (utils.getRelativeLeft(imgViewFood) + (imgViewFood.getWidth()/2));
        							    int centerY = (utils.getRelativeTop(imgViewFood) - (imgViewFood.getHeight()/2));
        							    showFlyingTextView("+" + Integer.toString(currentFood.getAward()), ParticleDirection.Disperse, centerX, centerY);
        					        }
        				        }
        			        }    		    			
        		        	
    		        	} else {
                            Utils utils = new Utils();
    		                int centerX = utils.getRelativeLeft(btnMenu);
	    				    int centerY = (utils.getRelativeTop(btnMenu) - (btnMenu.getHeight()*2));
	    				    showHandMenu(currentBaby, centerX, centerY);
    		        	}
    		        }
    		    	
    		     }
    		};
            tmrEating.start();
            
            // Started separately so the frame animation begins only after the inflated view has
            // been attached.
            startEatingAnimation();    		
		} catch (Exception ex) {
			Log.e(TAG,"Exception in showEatingView", ex);
		}
	}
	
	/**
	 * Starting an AnimationDrawable before its view is attached may not run it, so the start is
	 * posted 100 ms later.
	 */
	private void startEatingAnimation() {
		// give a bit of time before starting the animation
		new Handler().postDelayed(new Runnable() {
	        public void run() {
				AnimationDrawable eatingStepsAnimation = (AnimationDrawable) imgViewEatingSteps.getBackground();
				eatingStepsAnimation.start();
	        }
	    }, 100);
	}
	
	/**
	 * Replaces any current hand with a left-pointing finger near the right edge, one third down
	 * the screen, and removes it after 6 seconds. Babies whose type has the Black bit get the
	 * second finger image; a null baby gets the first.
	 */
	private void showScrollHand(Baby baby) {
		FrameLayout rl = (FrameLayout) findViewById(R.id.mainView);
		if (imgViewHand != null) {
			rl.removeView(imgViewHand);
			imgViewHand = null;
		}
		Resources res = MyApp.getContext().getResources();
		imgViewHand = new android.widget.ImageView(getApplicationContext());

		Drawable drawable = null;
		boolean bMask = (baby != null);
		if (bMask) {
			bMask = ((baby.getType() & BabyType.Black.getValue()) > 0);
		}
		if (bMask) {
			drawable = res.getDrawable(R.drawable.finger_left2);
		} else {
			drawable = res.getDrawable(R.drawable.finger_left1);
		}
	    int imageWidth = drawable.getIntrinsicWidth(); 
	    int imageHeight = drawable.getIntrinsicHeight();
		imgViewHand.setImageDrawable(drawable);

		Utils utils = new Utils();
		float density = utils.getDefaultDensity();
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                imageWidth,
                imageHeight
                );
        // Right-aligned with a gap of 6 × int(density): a 1080 px screen, a 120 px image and
        // density 3 give a left margin of 942.
        layoutParams.leftMargin = (metrics.widthPixels - (imageWidth + ((int)density * 6)));
        layoutParams.topMargin = (metrics.heightPixels/3);
		rl.addView(imgViewHand, layoutParams);
		
        tmrHand = new CountDownTimer(6000, 1000) {
        	
		     public void onTick(long millisUntilFinished) {
		     }
		     
		     // Removes whatever view the field holds when the timer fires, which may be a hand
		     // added by a later call.
		     public void onFinish() {
		    	rl.removeView(imgViewHand);
		     }
		};
        tmrHand.start();
        
        startHandMoveAnimation();
	}
	
	private void startHandMoveAnimation() {
		// give a bit of time before shaking the hand
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	Animation handBouncingAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.vert1);
	        	handBouncingAnim.setFillAfter(true);
	        	Interpolator interpolator = new DecelerateInterpolator();
	        	handBouncingAnim.setInterpolator(interpolator);
	        	imgViewHand.startAnimation(handBouncingAnim);
	        }
	    }, 300);
	}
	
	/**
	 * Like showScrollHand, but the finger points down, its top-left corner sits at the given
	 * coordinates, and it is removed after 4 seconds.
	 */
	public void showHandMenu(Baby baby, int leftMarginIn, int topMarginIn) {
		FrameLayout rl = (FrameLayout) findViewById(R.id.mainView);
		if (imgViewHand != null) {
			rl.removeView(imgViewHand);
			imgViewHand = null;
		}
		Resources res = MyApp.getContext().getResources();
		imgViewHand = new android.widget.ImageView(getApplicationContext());

		Drawable drawable = null;
		boolean bMask = (baby != null);
		if (bMask) {
			bMask = ((baby.getType() & BabyType.Black.getValue()) > 0);
		}
		if (bMask) {
			drawable = res.getDrawable(R.drawable.finger_top2);
		} else {
			drawable = res.getDrawable(R.drawable.finger_top1);
		}
	    int imageWidth = drawable.getIntrinsicWidth(); 
	    int imageHeight = drawable.getIntrinsicHeight();
		imgViewHand.setImageDrawable(drawable);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                imageWidth,
                imageHeight
                );
        layoutParams.leftMargin = leftMarginIn;
        layoutParams.topMargin = topMarginIn;
		rl.addView(imgViewHand, layoutParams);
		
        tmrHand = new CountDownTimer(4000, 1000) {
        	
		     public void onTick(long millisUntilFinished) {
		     }
		     
		     public void onFinish() {
		    	rl.removeView(imgViewHand);
		     }
		};
        tmrHand.start();
        
        startHandScaleAnimation();
	}
	
	private void startHandScaleAnimation() {
		// give a bit of time before scaling the hand
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	Animation handScalingAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_hand);
	        	imgViewHand.startAnimation(handScalingAnim);
	        }
	    }, 300);
	}
	
	/**
	 * Adds three copies of a drawable, each 24 × int(density) px square, at (x, y). They are
	 * animated by direction and removed after 1.2 s, matching the animation length. Other
	 * directions leave the copies still until they are removed.
	 */
	private void showParticlesView(int resID, ParticleDirection direction, int x, int y) {
		android.widget.ImageView imgViewParticle1 = new android.widget.ImageView(getApplicationContext());
		android.widget.ImageView imgViewParticle2 = new android.widget.ImageView(getApplicationContext());
	    android.widget.ImageView imgViewParticle3 = new android.widget.ImageView(getApplicationContext());
	    
        imgViewParticle1.setImageResource(resID);
        imgViewParticle2.setImageResource(resID);
        imgViewParticle3.setImageResource(resID);
	    
		FrameLayout rl = (FrameLayout) findViewById(R.id.mainView);
		Utils utils = new Utils();
		float density = utils.getDefaultDensity();
		int wh = (int) density * 24;
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                wh,
                wh
                );
	    layoutParams.leftMargin = x;
	    layoutParams.topMargin = y;
		rl.addView(imgViewParticle1, layoutParams);
		rl.addView(imgViewParticle2, layoutParams);
		rl.addView(imgViewParticle3, layoutParams);
		
    	tmrParticle = new CountDownTimer(1200, 300) {
    		 
    		     public void onTick(long millisUntilFinished) {
    		     }
    		     
    		     public void onFinish() {
    		    	rl.removeView(imgViewParticle1);
    		    	rl.removeView(imgViewParticle2);
    		    	rl.removeView(imgViewParticle3);
    		     }
    	};
    	tmrParticle.start();
        
        
    	TranslateAnimation particleAnimation1 = null;
    	TranslateAnimation particleAnimation2 = null;
    	TranslateAnimation particleAnimation3 = null;

    	Interpolator interpolator;
		interpolator = new DecelerateInterpolator();
		
    	// Disperse picks left or right at random (−1 or 1) and moves the copies 2, 4 and 5 widths
    	// sideways and 5, 4 and 2 heights up, so they fan out.
    	if (direction == ParticleDirection.Disperse) {
    		
    		Random rand = new Random();
    		int num = rand.nextInt(2);
    		float zAxe = -1;
    		if (num == 0) {
    			zAxe = -1;
    		} else {
    			zAxe = num;
    		}
    		
        	particleAnimation1 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    zAxe * 2f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -5F);

            particleAnimation2 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    zAxe * 4f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -4F);
    		
            particleAnimation3 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    zAxe * 5f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -2F);
            
            particleAnimation1.setDuration(1200);
            particleAnimation1.setRepeatCount(0);
            particleAnimation1.setInterpolator(interpolator);
            particleAnimation1.setFillAfter(true);
            particleAnimation2.setDuration(1200);
            particleAnimation2.setRepeatCount(0);
            particleAnimation2.setInterpolator(interpolator);
            particleAnimation2.setFillAfter(true);
            particleAnimation3.setDuration(1200);
            particleAnimation3.setRepeatCount(0);
            particleAnimation3.setInterpolator(interpolator);
            particleAnimation3.setFillAfter(true);
            
            imgViewParticle1.startAnimation(particleAnimation1);
            imgViewParticle2.startAnimation(particleAnimation2);
            imgViewParticle3.startAnimation(particleAnimation3);

    	} else if (direction == ParticleDirection.Vertical) {
    		
        	particleAnimation1 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    1F);

            particleAnimation2 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    2F);
    		
            particleAnimation3 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    3F);
            
            particleAnimation1.setDuration(1200);
            particleAnimation1.setRepeatCount(0);
            particleAnimation1.setInterpolator(interpolator);
            particleAnimation1.setFillAfter(true);
            particleAnimation2.setDuration(1200);
            particleAnimation2.setRepeatCount(0);
            particleAnimation2.setInterpolator(interpolator);
            particleAnimation2.setFillAfter(true);
            particleAnimation3.setDuration(1200);
            particleAnimation3.setRepeatCount(0);
            particleAnimation3.setInterpolator(interpolator);
            particleAnimation3.setFillAfter(true);
            
            imgViewParticle1.startAnimation(particleAnimation1);
            imgViewParticle2.startAnimation(particleAnimation2);
            imgViewParticle3.startAnimation(particleAnimation3);
    		
    	}
    	
	}
	
	/**
	 * Renders the text to a bitmap with the asset font at size 20 and flies three copies up and to
	 * the right for 1.2 s. After they are removed it shows an interstitial half the time.
	 * Directions other than Disperse leave the text still.
	 */
	private void showFlyingTextView(String text, ParticleDirection direction, final int x, final int y) { 
		android.widget.ImageView imgViewParticle1 = new android.widget.ImageView(getApplicationContext());
		android.widget.ImageView imgViewParticle2 = new android.widget.ImageView(getApplicationContext());
	    android.widget.ImageView imgViewParticle3 = new android.widget.ImageView(getApplicationContext());
	    
	    Typeface myFont = Typeface.createFromAsset(getAssets(), "fst_b.ttf");
	    Utils utils = new Utils();
	    Bitmap myBitmap = utils.textAsBitmap(text, myFont, 20);
        imgViewParticle1.setImageBitmap(myBitmap);
        imgViewParticle2.setImageBitmap(myBitmap);
        imgViewParticle3.setImageBitmap(myBitmap);
	    
		FrameLayout rl = (FrameLayout) findViewById(R.id.mainView);
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	    		myBitmap.getWidth(),
	    		myBitmap.getHeight()
                );
	    layoutParams.leftMargin = x;
	    layoutParams.topMargin = y;
		rl.addView(imgViewParticle1, layoutParams);
		rl.addView(imgViewParticle2, layoutParams);
		rl.addView(imgViewParticle3, layoutParams);
		
    	tmrFlyingText = new CountDownTimer(1200, 300) {
    		 
    		     public void onTick(long millisUntilFinished) {
    		     }
    		     
    		     public void onFinish() {
    		    	rl.removeView(imgViewParticle1);
    		    	rl.removeView(imgViewParticle2);
    		    	rl.removeView(imgViewParticle3);
                    
    		    	Random rand = new Random();
    		    	if (rand.nextInt(2) == 0) {
    	        	   Main.this.showInterstitial();
    		    	}
    		     }
    	};
    	tmrFlyingText.start();

    	TranslateAnimation particleAnimation1 = null;
    	TranslateAnimation particleAnimation2 = null;
    	TranslateAnimation particleAnimation3 = null;

    	Interpolator interpolator;
		interpolator = new DecelerateInterpolator();
		
    	if (direction == ParticleDirection.Disperse) {
    		
        	particleAnimation1 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    2f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -6F);

            particleAnimation2 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    6f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -4F);
    		
            particleAnimation3 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    7f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    0f,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -1F);
            
            particleAnimation1.setDuration(1200);
            particleAnimation1.setRepeatCount(0);
            particleAnimation1.setInterpolator(interpolator);
            particleAnimation1.setFillAfter(true);
            particleAnimation2.setDuration(1200);
            particleAnimation2.setRepeatCount(0);
            particleAnimation2.setInterpolator(interpolator);
            particleAnimation2.setFillAfter(true);
            particleAnimation3.setDuration(1200);
            particleAnimation3.setRepeatCount(0);
            particleAnimation3.setInterpolator(interpolator);
            particleAnimation3.setFillAfter(true);
            
            imgViewParticle1.startAnimation(particleAnimation1);
            imgViewParticle2.startAnimation(particleAnimation2);
            imgViewParticle3.startAnimation(particleAnimation3);
            
    	}
	}
	
	/**
	 * Wraps one sound id so playSounds can run off the UI thread.
	 */
	private class SoundPlayer implements Runnable {
		
		private final int playingResId;
		
		public SoundPlayer(int playingResId) {
			this.playingResId = playingResId;
		}
		
		@Override
		public void run() {
			playSounds(this.playingResId);
		}
		
	}
	
	/**
	 * Starts a new thread for each sound, so sounds can overlap and each new player overwrites the
	 * mp field.
	 */
	private void playSoundsAsync(int playingResId) {
		SoundPlayer soundPlayer = new SoundPlayer(playingResId);
		new Thread(soundPlayer).start();
	}	

	private class BackupInitializer implements Runnable {
		
		public BackupInitializer() {
		}
		
		@Override
		public void run() {
			Utils utils = new Utils();
			utils.backupData(Main.this);
		}
		
	}
	
	/**
	 * Runs Utils.backupData on its own thread so onPause does not wait for it.
	 */
	private void backupDataAsync() {
		BackupInitializer bi = new BackupInitializer();
		new Thread(bi).start();
	}	
	
	/**
	 * Restarts Main after 800 ms, giving the success sound and toast time to start before the
	 * screen is rebuilt with a fade.
	 */
	private void goToMain() {
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	 			try {
					Main.this.finish();
					Intent intent = new Intent();
					intent.setClassName(getPackageName(), getPackageName() + ".Main");
					Main.this.startActivity(intent);
					Main.this.overridePendingTransition(R.anim.fade, R.anim.hold);
				} catch (Exception ex) {
					Log.e(TAG,"Exception in goToMainRunnable.run", ex);
				}
	        }
	    }, 800);
	}
	
	/**
	 * Releases only the newest player, 50 ms later; a player that has already finished has also
	 * been released by onCompletion.
	 */
	private void releaseMediaPlayer() {
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	try {
		        	if (mp != null) {
			    		mp.release();
			    	}
	    		} catch (Exception ex) {
	    			Log.e(TAG,"Exception in releaseMediaPlayerRunnable.run", ex);
	        	}
	        }
	    }, 50);
		
	}
	
    /**
     * TV devices get their own menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (!MyApp.isTV()) {
        	inflater.inflate(R.menu.full, menu);
        } else {
        	inflater.inflate(R.menu.full_tv, menu);
        }
        return true;
    }
    
    /**
     * Each menu id opens an activity of this package by class name, and the two game entries take
     * their class names from constants. Home clears the task back to Main; unknown ids go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	String packageName = getPackageName();
        Intent intent = new Intent();
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // app icon in action bar clicked; go home
            intent.setClassName(packageName, packageName + ".Main");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.main) {
            intent.setClassName(packageName, packageName + ".Main");
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.careactions) {
            intent.setClassName(packageName, packageName + ".CareActions");
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.room) {
            intent.setClassName(packageName, packageName + ".Room");
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.bath) {
            intent.setClassName(packageName, packageName + ".Bath");
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.match3) {
            intent.setClassName(packageName, MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.solitaire) {
            intent.setClassName(packageName, MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.playground1) {
            intent.setClassName(packageName, packageName + ".Playground");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.playground2) {
			intent.setClassName(packageName, packageName + ".PlaygroundRight");
			startActivity(intent);
			return true;
        }
        if (itemId == R.id.playroom) {
            intent.setClassName(packageName, packageName + ".Playroom");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.musicroom) {
            intent.setClassName(packageName, packageName + ".Musicroom");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.fridge) {
            intent.setClassName(packageName, packageName + ".Fridge");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.camp) {
            intent.setClassName(packageName, packageName + ".Camp");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.familyroom) {
            intent.setClassName(packageName, packageName + ".Familyroom");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.gamecenter) {
            intent.setClassName(packageName, packageName + ".Gamecenter");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.zoo) {
            intent.setClassName(packageName, packageName + ".Zoo");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.garden) {
            intent.setClassName(packageName, packageName + ".Garden");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.trophylist) {
            intent.setClassName(packageName, packageName + ".TrophyList");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.toys) {
            intent.setClassName(packageName, packageName + ".Toys");
            startActivity(intent);
			return true;
        }
        if (itemId == R.id.toycloset) {
	        intent.setClassName(packageName, packageName + ".ToyCloset");
	        startActivity(intent);
			return true;
        }
        if (itemId == R.id.account) {
	        intent.setClassName(packageName, packageName + ".Settings");
	        startActivity(intent);
			return true;
        }
        if (itemId == R.id.about) {
	        intent.setClassName(packageName, packageName + ".About");
	        startActivity(intent);
			return true;
        }
        return super.onOptionsItemSelected(item);
    }    	
    
	@Override
	protected void onDestroy() {        
		super.onDestroy();
		
	    // Detaches drawable callbacks across the whole view tree so drawables do not keep the
	    // finished activity's views referenced.
	    unbindDrawables(findViewById(R.id.mainView));
	    	
		System.gc();
	}

	/**
	 * Walks the tree depth-first, clearing each background's callback and then emptying each
	 * ViewGroup after its children. AdapterView is skipped for removeAllViews because it throws,
	 * and any other error is logged and stops the walk.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				ViewGroup vwg = (ViewGroup) view;
				for (int i = 0; i < vwg.getChildCount(); i++) {
					unbindDrawables(vwg.getChildAt(i));
				}
				// AdapterView does not support removeAllViews
				if (!(view instanceof AdapterView)) {
					vwg.removeAllViews();
				}
			}
		} catch (Exception ex) {
			Log.e(TAG,"Exception in unbindDrawables", ex);
		}
	}

}
