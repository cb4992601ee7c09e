/*
 * Shows the settings screen for the adopted baby: it reads saved state from one private
 * SharedPreferences file, draws the baby's current picture and name, and writes changes back.
 * onResume calls loadUser to fill the label and the animated picture, while the two toggles write
 * CONF_SOUNDS and CONF_MUSIC as "ON" or "OFF" the moment they are clicked. The Save button runs
 * renameBaby, which first reloads prefs through loadFreshPrefs and then treats the typed text
 * either as one of two command codes that change the score or as a new name. Reset clears the
 * whole prefs file, and both reset and a successful save return to Main through a delayed
 * runnable.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralsavo.android.babyadopter.entities.Baby;

import java.util.Date;
import java.util.Locale;

public class Settings extends Activity {
  private final String TAG = "BA - Settings";
  private TextView lblStatus;
  private ImageView imgViewBaby;
  private EditText txtName;
  private ToggleButton tgglSounds;
  private ToggleButton tgglMusic;
  /**
   * Shared state filled from prefs by loadUser or loadFreshPrefs; renameBaby reads currentScore
   * and isGiftCardExpired, and drawCurrentBaby compares currentAge against GROWN_AGE.
   */
  int currentAge = 0;
  int currentScore = 0;
  /**
   * The feed and care times are set only by loadFreshPrefs, and only when the stored string is not
   * "0"; otherwise they keep their previous value.
   */
  long previousFeedTime = 0;
  long previousCareTime = 0; 
  boolean alreadyHasClothes = false;
  boolean alreadyHasShoes = false;
  boolean isGiftCardExpired = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before setContentView, so this call comes first.
	    requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
	  
        super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
	    	    	    
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        
        Button btnMenu = (Button) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(ButtonMenuClickListener);
        btnMenu.setFocusable(true);
        btnMenu.requestFocus();
        
        txtName = (EditText) findViewById(R.id.txtName);
        txtName.setFocusable(true);
        // Both the menu button and the name field request focus; the later request wins, so the
        // name field ends up focused while the soft keyboard is kept hidden below.
        txtName.requestFocus();

        imgViewBaby = (ImageView) findViewById(R.id.imgViewBaby);
        imgViewBaby.setFocusable(true);
	    
        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(ButtonSaveClickListener);
        btnSave.setFocusable(true);

        tgglSounds = (ToggleButton) findViewById(R.id.tgglSounds);
        tgglSounds.setOnClickListener(ToggleSoundsClickListener);        
        tgglSounds.setFocusable(true);

        tgglMusic = (ToggleButton) findViewById(R.id.tgglMusic);
        tgglMusic.setOnClickListener(ToggleMusicClickListener);        
        tgglMusic.setFocusable(true);
        
        Button btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setOnClickListener(ButtonResetClickListener);
        btnReset.setFocusable(true);
        
        // Constants are loaded here, before the first MyApp.getConstants() call that reads
        // PREFS_NAME.
        MyApp.loadConstants();
        
		  getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

      SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

      // Both toggles default to on; only an exact stored "OFF" unchecks them, so a missing key or
      // any other value shows them as on.
      tgglSounds.setChecked(true);
	    String conf_sounds = prefs.getString("CONF_SOUNDS", "ON");
	    if ( conf_sounds.equals("OFF") ) tgglSounds.setChecked(false);

	    tgglMusic.setChecked(true);
	    String conf_music = prefs.getString("CONF_MUSIC", "ON");
	    if ( conf_music.equals("OFF") ) tgglMusic.setChecked(false);
    
	    //Check for in-app purchases made earlier
	  	try
	  	{ 	
		  	if ( !MyApp.isTV() )
		  	{
		  		prefs.getString("IAP_USER", "0").equals("1");
		  	}
	  	} catch (Exception e)
	  	{
	  		// Any exception in this block is only logged, so the rest of setup is not affected.
	  		Log.e(TAG, "##0 " + e.getMessage() );
	  	}
    
  }

  @Override
  protected void onPause() {
      super.onPause();
  }
  
  @Override
  protected void onResume() {
      // loadUser runs on every resume, so the name and picture are refreshed after coming back
      // from another screen.
      super.onResume();
        
	    loadUser();
  }

  private final View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
    public void onClick(View v) {
        openOptionsMenu(); //open menu
    }
  };

  private final View.OnClickListener ButtonSaveClickListener = new View.OnClickListener() {
    public void onClick(View v) {
    	renameBaby();
    }
  };  

  private final View.OnClickListener ButtonResetClickListener = new View.OnClickListener() {
    public void onClick(View v) {
    	showResetPrompt();
    }
  };

  private final View.OnClickListener ToggleSoundsClickListener = new View.OnClickListener() {
    public void onClick(View v) {
			// The pref takes the toggle's state after the click: an unchecked toggle stores "OFF",
			// a checked one "ON", and the same word is formatted into the soundsX toast.
			String conf_sounds = "ON";

			if ( tgglSounds.isChecked() == false ) { conf_sounds = "OFF"; }
			
			//Store to Shared Preferences:
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("CONF_SOUNDS", conf_sounds);
			ed.apply(); 
			
			Toast.makeText(Settings.this, String.format(Locale.US, getString(R.string.soundsX), conf_sounds), Toast.LENGTH_SHORT).show();
    }
  };

  private final View.OnClickListener ToggleMusicClickListener = new View.OnClickListener() {
    public void onClick(View v) {
			String conf_music = "ON";
			
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();

			// Besides storing the setting, music is stopped or started right away, so the change
			// applies without a restart.
			if ( tgglMusic.isChecked() == false ) { 
				conf_music = "OFF"; //store OFF
				ed.putString("CONF_MUSIC", "OFF");
				ed.apply();
				MyApp.stopPlayingMusic();
			} else { 
				ed.putString("CONF_MUSIC", "ON");
				ed.apply();
				MyApp.startPlayingMusic(MyApp.getContext());
			}

			Toast.makeText(Settings.this, String.format(Locale.US, getString(R.string.musicX), conf_music), Toast.LENGTH_SHORT).show();
    }
   };
  
  
  @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	try
    	{
    	    // The cast works only when drawCurrentBaby has set an AnimationDrawable background;
    	    // any failure, such as a missing background, is caught and ignored, leaving the
    	    // picture still.
    	    AnimationDrawable frameAnimation = (AnimationDrawable) imgViewBaby.getBackground();
	    	if ( hasFocus ) frameAnimation.start();
	    	else frameAnimation.stop();
    	} catch (Exception e) {}
    }
  
  @Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();
	
	    // On screens whose size class is above LARGE, the reported size is lowered to LARGE only
	    // while the superclass opens the menu, then the original value is put back.
	    if ( (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }		
    }

  
  private void loadUser() {
      SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

      // Without a BABY_ID key there is nothing to show, so only the "no baby" text and toast
      // appear.
      if ( !prefs.contains("BABY_ID") ) {
      	//let the user choose a new baby.  
      	lblStatus.setText(getString(R.string.nobaby));  
          
        Toast.makeText(Settings.this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();  
        return;
      } 
        
      String babyID = prefs.getString("BABY_ID", "0");
      String strAdoptTime = prefs.getString("ADOPT_TIME", "0");
      String strScore = prefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
      String alreadyHasClothesString = prefs.getString("HAS_CLOTHES", "0");
      String newBabyName = prefs.getString("NEW_NAME", "");
        
      // A stored "0" for either the id or the adopt time also ends loading, leaving the label and
      // picture untouched.
      if (babyID.equals("0") || strAdoptTime.equals("0")) return;
        
      //Store Score:
      currentScore = 3;
      // A missing score is replaced by the starting value 3; a stored "0" stays 0.
      if (prefs.contains(MyApp.getConstants().PREFS_SCORE)) currentScore = Integer.parseInt(strScore);
        
      Baby theBaby = getBabyById(Integer.parseInt(babyID));
      long adoptTime = Long.parseLong(strAdoptTime);
      
      String babyName = theBaby.getName();
      // A non-empty NEW_NAME saved by renameBaby overrides the baby's built-in name.
      if (newBabyName.length() > 0) babyName = newBabyName;
        
      lblStatus.setText(babyName);    
        
  	  Utils u = new Utils();
      // The age is taken from the adopt time with the "day" unit; drawCurrentBaby uses it to
      // choose between the shoes and grown pictures.
      currentAge = u.getAge(adoptTime, "day");
      int alreadyHasClothes = Integer.parseInt(alreadyHasClothesString);
      
      // HAS_CLOTHES encodes the outfit: "1" means clothes, "2" means clothes and shoes; any other
      // number leaves both flags as they were.
      if (alreadyHasClothes == 2) { this.alreadyHasClothes = true; this.alreadyHasShoes = true; } else if (alreadyHasClothes == 1) { this.alreadyHasClothes = true; }
      
      drawCurrentBaby(theBaby, alreadyHasClothes);
   }
  
  /**
   * Reloads the same keys as loadUser plus feed, care and gift-card times, but draws nothing;
   * renameBaby calls it so its score and gift-card checks use the current prefs.
   */
  private void loadFreshPrefs() {
  	  SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

      String babyID = prefs.getString("BABY_ID", "0");
      String strAdoptTime = prefs.getString("ADOPT_TIME", "0");
      String strLastFeedTime = prefs.getString("LAST_FEED_TIME", "0");      
      String strScore = prefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
      String alreadyHasClothesString = prefs.getString("HAS_CLOTHES", "0");
      String strCareTime = prefs.getString("CARE_TIME", "0");      
      prefs.getString("NEW_NAME", "");
      // The gift card counts as used once this key holds any value other than "0", since redeeming
      // it stores the current time there.
      String giftCardTime = prefs.getString("GIFT_CARD_TIME_401","0");
	  
      if (babyID.equals("0") || strAdoptTime.equals("0")) return;
      
	  //Score:
	  currentScore = 3;
	  if (prefs.contains(MyApp.getConstants().PREFS_SCORE)) currentScore = Integer.parseInt(strScore);

	  //Data:
	  getBabyById(Integer.parseInt(babyID));
	  long adoptTime = Long.parseLong(strAdoptTime);
  
	  Utils u = new Utils();
	  currentAge = u.getAge(adoptTime, "day");
	  int alreadyHasClothes = Integer.parseInt(alreadyHasClothesString);


	  if (alreadyHasClothes == 2) { this.alreadyHasClothes = true; this.alreadyHasShoes = true; } else if (alreadyHasClothes == 1) { this.alreadyHasClothes = true; }
  	
	  //Last Feed Time:
	  if (!strLastFeedTime.equals("0")) previousFeedTime = Long.parseLong(strLastFeedTime);
  
      //Care Time:
      if (!strCareTime.equals("0")) previousCareTime = Long.parseLong(strCareTime);
      
      //Gift Card Time:
      if (!giftCardTime.equals("0")) isGiftCardExpired = true;
  }
  
  /**
   * Picks the picture from the outfit code: 1 gives the clothes layout, 2 gives the grown layout
   * when currentAge is at least GROWN_AGE and the shoes layout otherwise, and any other code keeps
   * the naked layout.
   */
  private void drawCurrentBaby(Baby theBaby, int alreadyHasClothes) {
  	int imgViewBabyID;
  	try
  	{
      imgViewBabyID= theBaby.getBabyNakedLayoutResourceId();
      if( alreadyHasClothes == 1 ) imgViewBabyID = theBaby.getBabyClothesLayoutResourceId();
      else if ( alreadyHasClothes == 2 )
      {
          if (currentAge >= MyApp.getConstants().GROWN_AGE) 
          {  		  
        	  imgViewBabyID = theBaby.getBabyGrownLayoutResourceId();
          } else {  	  
        	  imgViewBabyID = theBaby.getBabyShoesLayoutResourceId();
          }
      }
      
      // The chosen resource becomes the view's background, which onWindowFocusChanged later starts
      // as a frame animation.
      imgViewBaby.setBackgroundResource(imgViewBabyID);
    }
  	catch (Exception e)
  	{
  		// Any failure, for example when no baby matched the stored id, is logged and the picture
  		// is left as it was.
  		Log.e(TAG, "Exception in drawCurrentBaby", e);
  	}
   }  
  
	private void showResetPrompt() { //Prompt the user to reset the game
		//Build the Alert Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(String.format(getString(R.string.resetPromptTitle),getString(R.string.appName)));
		builder.setIcon(R.drawable.icon);
		builder.setMessage(getString(R.string.resetPromptBlurb));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// Yes clears every key in the prefs file, including the sound and music settings, and
			// then returns to Main after the usual delay.
			dialog.cancel();
			SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.clear();
			ed.apply(); 
			goToMain();
		}
		});
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
		});      
		// The dialog is shown only while the activity is not finishing, so it is never attached to
		// a closing window.
		if (!isFinishing()) { builder.show(); }
	}

	/**
	 * Linear search through the constant baby list; the first baby with a matching id is returned,
	 * and null if none matches.
	 */
	private Baby getBabyById(int babyID) {
	 	Baby theBaby = null;
	 	Baby[] babyList = MyApp.getConstants().getBabyList();
	 	
	 	for (int i = 0; i < babyList.length; i++) {
	 		if (babyID == (babyList[i]).getId()) {
	 			theBaby = babyList[i];
	 			break;
	 		}
	 	}
	 	
	 	return theBaby;
	}
	
	private void renameBaby() {
		//get the current prefs:
		loadFreshPrefs();
		
		String newName = txtName.getText().toString();
		
		// Empty input does nothing; otherwise the text is compared with the two command codes
		// before being taken as a name.
		if ( newName.length() > 0 ) {
			if ( newName.equals(MyApp.getConstants().RESET_TIMES_CODE) ) {
				int lastScore = currentScore;
				// The reset-times code subtracts RESET_TIMES_COST from the score and stamps feed
				// and care times with now; for example a score of 10 with a cost of 4 stores 10 -
				// 4 = 6.
				int postScore = lastScore - MyApp.getConstants().RESET_TIMES_COST;
				Date now = new Date();
				
				long FeedTime = now.getTime();
				long CareTime = now.getTime();
				
				//Store to shared prefs
				SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();
				
				ed.putString("LAST_FEED_TIME", Long.toString(FeedTime));
				ed.putString("CARE_TIME", Long.toString(CareTime));
				ed.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(postScore));
				ed.apply(); 
				
				Toast.makeText(this, "Command processed.", Toast.LENGTH_SHORT).show();
			
				goToMain();
			}
			
			else if ( newName.equals(MyApp.getConstants().GIFT_CARD_CODE) ) {
				
				// The gift code adds GIFT_CARD_VALUE once and records the time in
				// GIFT_CARD_TIME_401; later attempts find that key set and get the expired message
				// instead, until a reset clears it.
				if ( !isGiftCardExpired ) {
					int postScore = currentScore + MyApp.getConstants().GIFT_CARD_VALUE;
					Date now = new Date();
					
					long giftTime = now.getTime();
					
					//Store to shared prefs
					SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor ed = prefs.edit();
					
					ed.putString("GIFT_CARD_TIME_401", Long.toString(giftTime));
					ed.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(postScore));
					ed.apply(); 
					
					Toast.makeText(this, getString(R.string.commandprocessed), Toast.LENGTH_LONG).show();
					
					goToMain();
					
				} else {
					Toast.makeText(this, getString(R.string.cardexpired), Toast.LENGTH_LONG).show();
				}
				
			} else {
		    	  
		      //Store Baby Name:
        	  SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
        	  SharedPreferences.Editor ed = prefs.edit();
        	  // Plain text is saved as NEW_NAME, which loadUser shows in place of the baby's
        	  // built-in name.
        	  ed.putString("NEW_NAME", newName);
        	  ed.apply(); 
		    	  
      	      Toast.makeText(this, newName, Toast.LENGTH_SHORT).show();
      	      
      	      goToMain();
      	    }
		}
		
	}
  
  private void goToMain() {
	  // Leaving is delayed by 1000 ms, so the toast just shown appears over this screen before it
	  // closes.
	  int waitTime = 1000;
	  
	  // The Handler is created on the calling thread, the UI thread for these click handlers, so
	  // the runnable also runs there.
	  Handler mHandler = new Handler();
	  mHandler.postDelayed(goToMainRunnable, waitTime);	  
  }
  
  private final Runnable goToMainRunnable = new Runnable (){
	  @Override
	  public void run() {
		  // Finishes this screen and starts Main by a class name built from the package name, e.g.
		  // package "a.b" gives "a.b.Main".
		  Settings.this.finish();  //exit current activity
	      Intent myIntent = new Intent(); //...and go back to the Main
	      myIntent.setClassName(getPackageName(), getPackageName() + ".Main");
	      startActivity(myIntent);
	  }
  };
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
  	  MenuInflater inflater = getMenuInflater();

      // TV devices get a separate menu resource from other devices.
      if ( !MyApp.isTV() )
      {
    	  inflater.inflate(R.menu.full, menu);
      } else {
    	  inflater.inflate(R.menu.full_tv, menu);
      }
      return true;   
  }  
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      String packageName = getPackageName();
      Intent i = new Intent();
      
      // Handle item selection
      switch (item.getItemId()) {
      // Home brings up Main with NEW_TASK and CLEAR_TOP, so activities above an existing Main are
      // removed; the other items start their screen without flags.
      case android.R.id.home:
      	i.setClassName(packageName, packageName + ".Main");
	    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(i);
          return true;
          
      case R.id.main:
        	i.setClassName(packageName, packageName + ".Main");
            startActivity(i);
          return true; 
                    
      case R.id.careactions:
      	i.setClassName(packageName, packageName + ".CareActions");
          startActivity(i);
        return true; 
                  
      case R.id.room:
      	i.setClassName(packageName, packageName + ".Room");
          startActivity(i);
        return true; 
             
      case R.id.bath:
      	i.setClassName(packageName, packageName + ".Bath");
          startActivity(i);
        return true;     
        
      case R.id.match3:
        // These two entries take the full class name from constants rather than appending a name
        // to the package.
        i.setClassName(packageName, MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
          startActivity(i);
        return true;    
                       
      case R.id.solitaire:
        i.setClassName(packageName, MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
          startActivity(i);
        return true;
                
      case R.id.playground1:
        	i.setClassName(packageName, packageName + ".Playground");
            startActivity(i);
          return true;             
            
      case R.id.playground2:
        	i.setClassName(packageName, packageName + ".PlaygroundRight");
            startActivity(i);
          return true;                         
           
      case R.id.playroom:
        	i.setClassName(packageName, packageName + ".Playroom");
            startActivity(i);
          return true;   
          
      case R.id.musicroom:
        	i.setClassName(packageName, packageName + ".Musicroom");
            startActivity(i);
          return true;    
          
      case R.id.fridge:
        	i.setClassName(packageName, packageName + ".Fridge");
            startActivity(i);
          return true; 
          
      case R.id.camp:
        	i.setClassName(packageName, packageName + ".Camp");
            startActivity(i);
          return true;                            

      case R.id.familyroom:
        	i.setClassName(packageName, packageName + ".Familyroom");
            startActivity(i);
          return true;                             

      case R.id.gamecenter:
        	i.setClassName(packageName, packageName + ".Gamecenter");
            startActivity(i);
          return true;             
            
      case R.id.zoo:
        	i.setClassName(packageName, packageName + ".Zoo");
            startActivity(i);
          return true; 
          
      case R.id.garden:
        	i.setClassName(packageName, packageName + ".Garden");
            startActivity(i);
          return true;  
          
      case R.id.trophylist:
        	i.setClassName(packageName, packageName + ".TrophyList");
            startActivity(i);
          return true; 
                    
      case R.id.toys:
      	i.setClassName(packageName, packageName + ".Toys");
          startActivity(i);
        return true;
            
      case R.id.toycloset:
      	i.setClassName(packageName, packageName + ".ToyCloset");
          startActivity(i);
        return true;                                 

      case R.id.account:
      	// Selecting the account item starts another Settings screen rather than reusing this one.
      	i.setClassName(packageName, packageName + ".Settings");
          startActivity(i);
        return true;
        
      case R.id.about:
      	i.setClassName(packageName, packageName + ".About");
          startActivity(i);
        return true;
                    
      default:
          return super.onOptionsItemSelected(item);
      }
  }  
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      
      // Unbind the view drawables
      unbindDrawables(findViewById(R.id.settingsView));
      
      //clear memory:
      System.gc(); 
  }  
  
	private void unbindDrawables(View view)
	{
	    try {
			// Clearing the background callback breaks the drawable's link back to its view;
			// children are then handled recursively before they are removed.
			if ( view.getBackground() != null ) view.getBackground().setCallback(null);
		
		    if (view instanceof ViewGroup) {
		      	ViewGroup view_group = (ViewGroup) view;
		        for (int i = 0; i < view_group.getChildCount(); i++) {
		        	unbindDrawables(view_group.getChildAt(i));
		        }
		        
		        // AdapterView does not support removeAllViews and throws, so its children are only
		        // unbound, not removed.
		        if (!(view instanceof AdapterView))
		           ((ViewGroup) view).removeAllViews();
	    	}
		} catch (Exception e)
	  	{
	  		// A failure partway through is logged, and any views not yet reached stay bound.
	  		Log.e(TAG, "Exception in unbindDrawables", e);
	  	}
	}
}
