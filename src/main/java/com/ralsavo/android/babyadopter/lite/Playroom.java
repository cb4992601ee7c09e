/*
 * Shows the playroom screen: it reads the adopted baby, score, XP and playroom progress from
 * shared preferences, draws a day or night background with an animated window, and offers the next
 * item to buy. Each resume runs loadUser, which fills the fields and then calls drawEgg,
 * drawLocationSection and drawLocationStoreSection in that order. A purchase through purchaseItem
 * first rereads preferences with loadFreshPrefs, writes the new PLAYROOM_ID and the reduced score,
 * and then calls loadUser again so the whole screen is redrawn from the saved state.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Calendar;
import java.util.concurrent.Callable;

public class Playroom extends GenericLocation {

	/**
	 * Playroom progress read from the PLAYROOM_ID preference; it stays 0 until a valid baby is
	 * loaded, and it selects both the background image and the next item offered.
	 */
	private int currentPlayroomId = 0;
	private TextView lblHelp2;
	private TextView lblStatus;
	private TextView lblItem;
	private ImageView imgViewItem;
	Baby currentBaby;

	/**
	 * A touch on the item image and a D-pad centre press both lead to the same purchase attempt.
	 */
	private final View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			purchaseItem();
		}
	};
	
	/**
	 * Moves focus between the item, the menu button, the coin and the egg by D-pad, so the screen
	 * can be used without touch.
	 */
	private final View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener()
	{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled, so one press triggers one purchase rather than one on
			// press and another on release.
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				purchaseItem();
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				btnMenu.requestFocus();
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				imgViewCoin.requestFocus();
				return true;
			}
			// Down goes to the egg when it is shown and falls back to the coin otherwise.
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(imgViewEgg.getVisibility() == View.VISIBLE)
				{
				imgViewEgg.requestFocus();
				return true;
				}else{
					imgViewCoin.requestFocus();
					return true;
				}
			}
			// Any other key is left unconsumed so default handling still applies.
			return false;
		}
	
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lblStatus = (TextView) super.findViewById(R.id.lblStatus);
		TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
		lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
		lblItem = (TextView)super.findViewById(R.id.lblItem);
		imgViewItem = (com.ralsavo.android.util.ImageView)super.findViewById(R.id.imgViewItem);
		imgViewItem.setOnClickListener(ImgViewItemClickListener);
		imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
		// The image is made focusable so it can receive the key events handled above.
		imgViewItem.setFocusable(true);
		lblHelp1.setText(String.format(getString(R.string.roomblurb), getString(R.string.strPlayroom)));	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up preference changes made on other screens while this
		// one was in the background.
		loadUser();
	}
	
	@Override
	public void loadUser() {
		super.loadUser();
		super.setCurrentActivity(this);
		locationArr = MyApp.getConstants().getLocationList();
		// Location id 9 is looked up in the list loaded just above, so the list must be assigned
		// first.
		currentLocation = super.getLocationById(9);
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		// Without a stored baby, only the default background with the day animation, a status text
		// and a toast are shown, and the store section is not drawn.
		if (!prefs.contains("BABY_ID")) {
			
			// If no baby, inform the user...no need to continue
			lblStatus.setText(getString(R.string.nobaby));
			
			super.setLocationImageWithUrl(MyApp.getConstants().PRFX_PLAYROOM_BCK + "0.jpg", new Callable<Void>() {
				public Void call() {
					setLocationBackgroundAnimation(true);
					return null;
				}
			});
			Toast.makeText(Playroom.this, getString(R.string.nobaby),
					Toast.LENGTH_SHORT).show();
			
		}else{

			// If there is a baby, get the values...
			String babyId = prefs.getString("BABY_ID", "0");
			// A stored "0" in either BABY_ID or ADOPT_TIME is treated the same as a missing value.
			String currentAdoptTime = prefs.getString("ADOPT_TIME", "0");
			String currentScoreTmp = prefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
			String currentXpTmp = prefs.getString(MyApp.getConstants().PREFS_XP, "0");
			String currentPlayroomIdTmp = prefs.getString("PLAYROOM_ID", "0");

			// Check if baby details are valid...if so, then load
			if (!babyId.equals("0") && !currentAdoptTime.equals("0")) {

				// When the check fails, nothing below runs and the labels keep whatever text they
				// had before.
				currentBaby = super.getBabyById(Integer.parseInt(babyId));

				// A missing score is replaced by 3; a stored "0" stays 0.
				currentScore = 3; // Give 3 points to kick-start
				if (prefs.contains(MyApp.getConstants().PREFS_SCORE)) {
					currentScore = Integer.parseInt(currentScoreTmp);
				}
				
				currentXp = currentScore;  // Start the xp with the currentscore, if req.
				// Both a missing XP value and a stored "0" make XP equal to the score, so with no
				// score and no XP stored, score and XP both become 3.
				if (!currentXpTmp.equals("0")) {
					currentXp = Integer.parseInt(currentXpTmp);
				}
				
				// Integer.parseInt and Long.parseLong throw NumberFormatException if a stored
				// value is not a plain number.
				long adoptTime = Long.parseLong(currentAdoptTime);
				lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
				currentAge = new Utils().getAge(adoptTime, "day");
				// drawLocationSection and drawLocationStoreSection read this value, so it must be
				// set before they are called.
				currentPlayroomId = Integer.parseInt(currentPlayroomIdTmp);
				super.drawEgg();
				drawLocationSection();
				drawLocationStoreSection();
				playSoundsAsync(R.raw.bckg_playroom);
				btnMenu.requestFocus();
			}
		}
	}	

	// Load prefs without any UI...
	private void loadFreshPrefs()
	{
		// Repeats the parsing in loadUser, without touching any view, so purchaseItem can decide
		// with the values currently stored instead of fields that might be stale.
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		String babyId = prefs.getString("BABY_ID", "0");
		String currentAdoptTime = prefs.getString("ADOPT_TIME", "0");
		String currentScoreTmp = prefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
		String currentXpTmp = prefs.getString(MyApp.getConstants().PREFS_XP, "0");
		String currentPlayroomIdTmp = prefs.getString("PLAYROOM_ID", "0");

		// With no valid baby, every field keeps its earlier value.
		if (!babyId.equals("0") && !currentAdoptTime.equals("0")) {

			currentBaby = super.getBabyById(Integer.parseInt(babyId));

			currentScore = 3; // Give 3 points to kick-start
			if (prefs.contains(MyApp.getConstants().PREFS_SCORE)) {
				currentScore = Integer.parseInt(currentScoreTmp);
			}
			
			currentXp = currentScore;  // Start the xp with the currentscore, if req.
			if (!currentXpTmp.equals("0")) {
				currentXp = Integer.parseInt(currentXpTmp);
			}
			
			long adoptTime = Long.parseLong(currentAdoptTime);
			currentAge = new Utils().getAge(adoptTime, "day");
			currentPlayroomId = Integer.parseInt(currentPlayroomIdTmp);
	}
	}
	
	@Override
	public void OnBtnMenuDpadDown() {
		// The item takes priority over the egg; if neither is visible, focus stays on the menu
		// button.
		if(imgViewItem.getVisibility()==View.VISIBLE){
			imgViewItem.requestFocus();
		}else if(imgViewEgg.getVisibility()==View.VISIBLE){
			imgViewEgg.requestFocus();
		}
		
	}
	
	// Set Section details based on current details
	public void drawLocationSection() {
			
		// Display the background based on the time of day
		int currentHourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The file name is the prefix, the playroom id and a suffix, so id 3 gives "3.jpg" by day
		// and "3n.jpg" by night.
		String bckImg = MyApp.getConstants().PRFX_PLAYROOM_BCK + this.currentPlayroomId + ".jpg";
		final boolean finalIsDay;
		// Day is from MORNING_HOUR inclusive up to EVENING_HOUR exclusive, so the evening hour
		// itself already counts as night.
		if (currentHourOfDay >= MyApp.getConstants().MORNING_HOUR && currentHourOfDay < MyApp.getConstants().EVENING_HOUR) {
			finalIsDay = true;
		} else {
			finalIsDay = false;
			bckImg = MyApp.getConstants().PRFX_PLAYROOM_BCK + this.currentPlayroomId + "n.jpg";
		}

		// The animation setup is handed to the image loader as a callback, with the day flag
		// captured in a final variable for the anonymous class.
		super.setLocationImageWithUrl(bckImg, new Callable<Void>() {
			public Void call() {
				setLocationBackgroundAnimation(finalIsDay);
				return null;				
			}
		});
		
		
		// Get the items already bought from this particular location
		String roomItems = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getPlayroomItemList(), currentPlayroomId);
		// An empty name list selects the "no items" wording instead of the list wording.
		if(roomItems.length()>0)
		{
		lblHelp2.setText(String.format(getString(R.string.roomcontainsitems), getString(R.string.strPlayroom), roomItems));
		}else{
			lblHelp2.setText(String.format(getString(R.string.roomnoitems), getString(R.string.strPlayroom)));
		}
	}
	
	private void setLocationBackgroundAnimation(boolean isDay)
	{
		
		// Load the density values once...
		Resources res = MyApp.getContext().getResources();
		// The window bounds below are given in dp and are multiplied by this factor to get pixels.
		float density = res.getDisplayMetrics().density;
		
		// Remove all existing frame animations...
		super.removeLocationAnimation();
				
		/** Animated background section **/
    	AnimationDrawable windowRAnim = new AnimationDrawable();
		// By day the window animation loops forever through 26 frames: eleven of 70 ms and fifteen
		// of 30 ms, 1220 ms per cycle.
		if(isDay)
		{
		    windowRAnim.setOneShot(false);
		    	 
		    Drawable windowRDayAnim1 = res.getDrawable(R.drawable.window_r_day_anim1);
		    Drawable windowRDayAnim2 = res.getDrawable(R.drawable.window_r_day_anim2);
		    Drawable windowRDayAnim3 = res.getDrawable(R.drawable.window_r_day_anim3);
		    Drawable windowRDayAnim4 = res.getDrawable(R.drawable.window_r_day_anim4);
		    Drawable windowRDayAnim5 = res.getDrawable(R.drawable.window_r_day_anim5);
		    Drawable windowRDayAnim6 = res.getDrawable(R.drawable.window_r_day_anim6);
		    Drawable windowRDayAnim7 = res.getDrawable(R.drawable.window_r_day_anim7);
		    Drawable windowRDayAnim8 = res.getDrawable(R.drawable.window_r_day_anim8);
		    Drawable windowRDayAnim9 = res.getDrawable(R.drawable.window_r_day_anim9);
		    Drawable windowRDayAnim10 = res.getDrawable(R.drawable.window_r_day_anim10);
		    Drawable windowRDayAnim11 = res.getDrawable(R.drawable.window_r_day_anim11);
		    Drawable windowRDayAnim12 = res.getDrawable(R.drawable.window_r_day_anim12);
		    Drawable windowRDayAnim13 = res.getDrawable(R.drawable.window_r_day_anim13);
		    Drawable windowRDayAnim14 = res.getDrawable(R.drawable.window_r_day_anim14);
		    Drawable windowRDayAnim15 = res.getDrawable(R.drawable.window_r_day_anim15);
		    Drawable windowRDayAnim16 = res.getDrawable(R.drawable.window_r_day_anim16);
		    Drawable windowRDayAnim17= res.getDrawable(R.drawable.window_r_day_anim17);
		    Drawable windowRDayAnim18 = res.getDrawable(R.drawable.window_r_day_anim18);
		    Drawable windowRDayAnim19 = res.getDrawable(R.drawable.window_r_day_anim19);
		    Drawable windowRDayAnim20 = res.getDrawable(R.drawable.window_r_day_anim20);
		    Drawable windowRDayAnim21 = res.getDrawable(R.drawable.window_r_day_anim21);
		    Drawable windowRDayAnim22 = res.getDrawable(R.drawable.window_r_day_anim22);
		    Drawable windowRDayAnim23 = res.getDrawable(R.drawable.window_r_day_anim23);
		    Drawable windowRDayAnim24 = res.getDrawable(R.drawable.window_r_day_anim24);
		    Drawable windowRDayAnim25 = res.getDrawable(R.drawable.window_r_day_anim25);
		    Drawable windowRDayAnim26 = res.getDrawable(R.drawable.window_r_day_anim26);
		    
		    windowRAnim.addFrame(windowRDayAnim1, 70);
		    windowRAnim.addFrame(windowRDayAnim2, 30);
		    windowRAnim.addFrame(windowRDayAnim3, 70);
		    windowRAnim.addFrame(windowRDayAnim4, 30);
		    windowRAnim.addFrame(windowRDayAnim5, 30);
		    windowRAnim.addFrame(windowRDayAnim6, 30);
		    windowRAnim.addFrame(windowRDayAnim7, 30);
		    windowRAnim.addFrame(windowRDayAnim8, 70);
		    windowRAnim.addFrame(windowRDayAnim9, 30);
		    windowRAnim.addFrame(windowRDayAnim10, 70);
		    windowRAnim.addFrame(windowRDayAnim11, 30);
		    windowRAnim.addFrame(windowRDayAnim12, 70);
		    windowRAnim.addFrame(windowRDayAnim13, 30);
		    windowRAnim.addFrame(windowRDayAnim14, 70);
		    windowRAnim.addFrame(windowRDayAnim15, 30);
		    windowRAnim.addFrame(windowRDayAnim16, 70);
		    windowRAnim.addFrame(windowRDayAnim17, 30);
		    windowRAnim.addFrame(windowRDayAnim18, 70);
		    windowRAnim.addFrame(windowRDayAnim19, 30);
		    windowRAnim.addFrame(windowRDayAnim20, 70);
		    windowRAnim.addFrame(windowRDayAnim21, 30);
		    windowRAnim.addFrame(windowRDayAnim22, 70);
		    windowRAnim.addFrame(windowRDayAnim23, 30);
		    windowRAnim.addFrame(windowRDayAnim24, 70);
		    windowRAnim.addFrame(windowRDayAnim25, 30);
		    windowRAnim.addFrame(windowRDayAnim26, 30);

		}else{
			// By night the animation plays a single 800 ms frame once and then stops.
			windowRAnim.setOneShot(true);
		    Drawable windowRNightAnim1 = res.getDrawable(R.drawable.window_r_night_anim1);
			windowRAnim.addFrame(windowRNightAnim1, 800);	
		}
	    // The box spans 430 to 562 dp across and 28 to 160 dp down, a 132 dp square; at density
	    // 2.0 it becomes 860,56 to 1124,320 pixels.
	    windowRAnim.setBounds((int) (430 * density), (int) (28 * density),(int)( 562 * density),(int)( 160 * density));
	    super.addLocationAnimation(windowRAnim, 0);

	}

	// Setup locationstore section and decide whether to animate or not
	public void drawLocationStoreSection(){		
		// Compares progress with the id of the last entry in the item list; once progress reaches
		// that id, the item, its label and the coin are hidden.
		if(currentPlayroomId < MyApp.getConstants().getPlayroomItemList()[MyApp.getConstants().getPlayroomItemList().length-1].getId())
		{
			int playroomNxtId = currentPlayroomId + 1;
			
			Utils utils = new Utils();
			// The result of custLog is used as an index into the playroom item list to pick the
			// next item offered.
			int playroomNxtIdSearch = utils.custLog(playroomNxtId,2);
			Item nxtItem = MyApp.getConstants().getPlayroomItemList()[playroomNxtIdSearch];
			
			String itemName = nxtItem.getName();
			String priceVerbiage = getString(R.string.price);
			int itemPrice = nxtItem.getPrice();
			lblItem.setText(itemName + "\n" + priceVerbiage + ": " + itemPrice);
			// The drawable, the label and the content description all come from the same item, so
			// the offer a screen reader announces matches what is shown.
			Drawable drawItem = ContextCompat.getDrawable(MyApp.getContext(), nxtItem.getResId());
			imgViewItem.setImageDrawable(drawItem);
			imgViewItem.setContentDescription(itemName + "\n" + priceVerbiage + ": " + itemPrice);
			
			// The scale animation runs on every draw, whether or not the item is affordable.
			Animation myAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
			imgViewItem.startAnimation(myAnim);
			
				// If the egg is around and almost ready to hatch/crack
				if(imgViewEgg.getVisibility()==View.VISIBLE && super.isEggReadyForCrackOrHatch())
				{
					// post defers the work until the view has been laid out, so getWidth and
					// getHeight return real sizes rather than 0; the egg hint wins over the item
					// hint.
					imgViewEgg.post(new Runnable() {
					    @Override
					    public void run() {
							// The hand points at the horizontal centre of the egg and sits one
							// egg-height above its top.
							int posX = utils.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth()/2;
							int posY = utils.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
					    	showHand(currentBaby, posX, posY);
					    }
					});
				}
				//  Check if the current score qualifies to buy the next item...in that case animate aswell			
				else if(currentScore >= itemPrice)
				{				
					
				    // This hint appears only when the score covers the price, for example a score
				    // of 10 against a price of 4.
				    imgViewItem.post(new Runnable() {
					    @Override
					    public void run() {
							int posX = utils.getRelativeLeft(imgViewItem) + imgViewItem.getWidth()/2;
							int posY = utils.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
						   	showHand(currentBaby, posX, posY);
					    }
					});
				}			
			// The coin is shown only while an item is on offer.
			super.setCoinVisibility(View.VISIBLE);
		}else{
			lblItem.setVisibility(View.GONE);
			imgViewItem.setVisibility(View.GONE);
			super.setCoinVisibility(View.GONE);
		}
		
	}
	
	private void purchaseItem(){
		// Rereads progress and score first, so the checks below use the stored state.
		loadFreshPrefs();
		int playroomNxtId = currentPlayroomId + 1;
		Utils utils = new Utils();
		// The same index lookup as in drawLocationStoreSection; here the bounds check is against
		// the list length instead.
		int playroomNxtIdSearch = utils.custLog(playroomNxtId,2);
		
		// Display as long as the player has not reached the end...
		if(playroomNxtIdSearch < MyApp.getConstants().getPlayroomItemList().length)
		{
			Item nxtItem = MyApp.getConstants().getPlayroomItemList()[playroomNxtIdSearch];
			int nxtItemCost = nxtItem.getPrice(); 

			// Progress grows by the bought item's id, so the next call to custLog with progress
			// plus 1 yields the following index.
			int newPlayroomId = currentPlayroomId + nxtItem.getId(); 
			
			// A score that would drop below zero is refused, while a score equal to the price is
			// accepted and leaves exactly 0.
			int tmpScore = currentScore - nxtItemCost;
			// Allow purchase only when the user has enough score
			if(tmpScore >=0)
			{
				SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
				SharedPreferences.Editor editor = prefs.edit();		
				
				// Save details
				editor.putString("PLAYROOM_ID",Integer.toString(newPlayroomId));	        	
				editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(tmpScore));
				// apply updates the in-memory preferences at once, so the loadUser call further
				// down already reads the new score and PLAYROOM_ID.
				editor.apply();
				backupDataAsync();		
					
				// Load the sound for purchase...
				playSoundsAsync(R.raw.generic_success);
						        
				//Inform the player
		        Toast.makeText(this, nxtItem.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
		    	super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);				
				// Redraws the background, the item list and the next offer from the values just
				// saved.
				loadUser();
		        
			}else{
				// On refusal nothing is saved: a failure sound plays, the item shakes and the
				// not-enough-points feedback names the item.
				playSoundsAsync(R.raw.generic_failure);
				Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(),R.anim.shake);
				imgViewItem.startAnimation(shake);
				super.showNEPFeedback(nxtItem.getName());
			}
		}
	}
	
	
}
