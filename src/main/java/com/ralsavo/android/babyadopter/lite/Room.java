/*
 * Runs the baby's room screen: on each resume it reads the saved baby, score, experience and room
 * id from shared preferences, then draws the day or night room background with a window animation,
 * the egg, and a store that offers the next room item. Tapping that item, or pressing D-pad center
 * on it, reloads the preferences; when the score covers the price it saves the new room id and
 * lower score and calls loadUser again, so the screen is redrawn from storage. With no stored baby
 * it shows room 0 in daylight and a no-baby message.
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

public class Room extends GenericLocation {
	/**
	 * Room id read from the ROOM_ID preference; it picks the background image file and the next
	 * store item, and a purchase adds the bought item's id to it.
	 */
	private int currentRoomId = 0;
	
	private TextView lblStatus;
	private TextView lblHelp2;
	private TextView lblItem;
	private ImageView imgViewItem;
	/**
	 * Baby loaded from the stored BABY_ID; passed to showHand when the pointer hint is shown.
	 */
	Baby currentBaby;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	  lblStatus = (TextView) super.findViewById(R.id.lblStatus);
	  TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
	  lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
	  lblItem = (TextView) super.findViewById(R.id.lblItem);
	  // Both listeners attach here so touch and D-pad can each start a purchase; setFocusable lets
	  // the key listener receive D-pad events.
	  imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);    
	  imgViewItem.setOnClickListener(ImgViewItemClickListener);
	  imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
	  imgViewItem.setFocusable(true);


	  //inits the room:
	  String imageDescription = String.format(getString(R.string.roomblurb),getString(R.string.strRoom));
	  lblHelp1.setText(imageDescription);
    }

	@Override
    protected void onResume() {
		super.onResume();	    
		// Reloading on every resume, not only in onCreate, shows score, room and baby values saved
		// while the screen was away.
		loadUser();
	}		

	@Override
	public void loadUser() {
		super.loadUser();
		super.setCurrentActivity(this);
		
		this.locationArr = MyApp.getConstants().getLocationList();
		this.currentLocation = super.getLocationById(MyApp.getConstants().DEFAULT_LOCATION_ID);
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		
		// Only the key's presence decides this branch; a stored BABY_ID of "0" goes to the else
		// branch, where the inner check then draws nothing.
		if (!settings.contains("BABY_ID")) {//non existing baby
			//display a message saying that there is no baby, select from the menu
			lblStatus.setText(getString(R.string.nobaby));
			// Room 0 daytime background; the callback passed with it starts the looping day window
			// animation.
			super.setLocationImageWithUrl(MyApp.getConstants().PRFX_ROOM_BCK + 0 + ".jpg", new Callable<Void>() {
				@Override
				public Void call() {
					// Day time
					setLocationBackgroundAnimation(true);
					return null;
				}
			});

			String msg = this.getString(R.string.nobaby);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			
		} else { //we have a baby let's display the room
			String babyIdStr = settings.getString("BABY_ID", "0");
			String adoptTimeStr = settings.getString("ADOPT_TIME", "0");
			String scoreStr = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
			String xpStr = settings.getString(MyApp.getConstants().PREFS_XP, "0");
			String roomIdStr = settings.getString("ROOM_ID", "0");
			
			
			// Both values must be set; the "0" default from getString stands for a missing value.
			if (!babyIdStr.equals("0") && !adoptTimeStr.equals("0")) {
				int babyId = Integer.parseInt(babyIdStr);
				currentBaby = super.getBabyById(babyId);

				// Score has no stored value yet, so play starts at 3 points; a stored score of "0"
				// stays 0.
				currentScore = 3; //start with 3 points
				if (settings.contains(MyApp.getConstants().PREFS_SCORE)) {
					currentScore = Integer.parseInt(scoreStr);
				}
				
				// Experience defaults to the score, and a stored XP of "0" counts as unset: score
				// 5 with XP "0" gives currentXp 5.
				currentXp = currentScore;
				if (!xpStr.equals("0")) {
					currentXp = Integer.parseInt(xpStr);
				}
				
				long adoptTime = Long.parseLong(adoptTimeStr);
				lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
				// Age is measured in days from the stored adoption time.
				currentAge = new Utils().getAge(adoptTime, "day");
				currentRoomId = Integer.parseInt(roomIdStr);
				super.drawEgg();
				this.drawLocationSection();
				this.drawLocationStoreSection();
				
				btnMenu.requestFocus();
				
				// The spend tutorial plays on the first visit only and the room music on later
				// visits, never both in one load.
				if (!this.playTutorial()) {
					this.playSoundsAsync(R.raw.bckg_babyroom);
				}
			}
		}				
	}
	
	/**
	 * Returns true only the first time. The flag is written with apply() right after the sound
	 * starts, so later calls return false even if that sound was cut short.
	 */
	private boolean playTutorial() {
		boolean ret = false;
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		Boolean isTutorialSpendPlayed = settings.getBoolean(MyApp.getConstants().PREFS_TUTORIAL_SPEND_PLAYED, false);
		
		if (!isTutorialSpendPlayed) {
			this.playSoundsAsync(R.raw.ba_howto_spend);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(MyApp.getConstants().PREFS_TUTORIAL_SPEND_PLAYED, true);
			editor.apply();
			ret = true;
		}

		return ret;		
	}

	/**
	 * Repeats loadUser's preference parsing without drawing, so purchaseItem checks the latest
	 * stored score and room id. When baby id or adopt time is missing, the fields keep their old
	 * values.
	 */
	private void loadFreshPrefs() {
		SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
		String babyIdStr = settings.getString("BABY_ID", "0");
		String adoptTimeStr = settings.getString("ADOPT_TIME", "0");
		String scoreStr = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
		String xpStr = settings.getString(MyApp.getConstants().PREFS_XP, "0");
		String roomIdStr = settings.getString("ROOM_ID", "0");
		
		
		if (!babyIdStr.equals("0") && !adoptTimeStr.equals("0")) {
			int babyId = Integer.parseInt(babyIdStr);
			currentBaby = super.getBabyById(babyId);

			currentScore = 3; //start with 3 points
			if (settings.contains(MyApp.getConstants().PREFS_SCORE)) {
				currentScore = Integer.parseInt(scoreStr);
			}
			
			currentXp = currentScore;
			if (!xpStr.equals("0")) {
				currentXp = Integer.parseInt(xpStr);
			}
			
			long adoptTime = Long.parseLong(adoptTimeStr);
			currentAge = new Utils().getAge(adoptTime, "day");
			currentRoomId = Integer.parseInt(roomIdStr);
		}
	}
	
	@Override
	public void OnBtnMenuDpadDown() {
		// Down from the menu goes to the store item when it is shown, otherwise to the egg; if
		// neither is visible, focus stays put.
		if (imgViewItem.getVisibility() == View.VISIBLE) {
			imgViewItem.requestFocus();
		} else {
			if (imgViewEgg.getVisibility() == View.VISIBLE) {
				imgViewEgg.requestFocus();				
			}
		}
	}
	
	public void drawLocationSection() {
		//draw the location image & additional text:
		
	  //lets set the background image here by getting the HOUR of the DAY
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		String bckImg = MyApp.getConstants().PRFX_ROOM_BCK + currentRoomId + ".jpg";
		final boolean finalIsDay;
		
		// Night covers hours before MORNING_HOUR and from EVENING_HOUR on: room 2 at night loads
		// PRFX_ROOM_BCK followed by "2n.jpg", and by day "2.jpg".
		if (hour < MyApp.getConstants().MORNING_HOUR || hour >= MyApp.getConstants().EVENING_HOUR) {
			// Night time						
			finalIsDay = false;
			bckImg = MyApp.getConstants().PRFX_ROOM_BCK + currentRoomId + "n.jpg";
		} else {
			// Day time
			finalIsDay = true;
		}		

		// finalIsDay is final so the anonymous Callable can capture it.
		super.setLocationImageWithUrl(bckImg, new Callable<Void>() {
			@Override
			public Void call() {
				setLocationBackgroundAnimation(finalIsDay);
				return null;
			}
		});

	  // An empty names string selects the roomnoitems text instead of the item list.
	  String strItemsForSceneId = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getRoomItemList(), currentRoomId);
	  if (strItemsForSceneId.length() > 0) {
		  String helpTxt = String.format(getString(R.string.roomcontainsitems), getString(R.string.strRoom), strItemsForSceneId);
		  lblHelp2.setText(helpTxt);
	  }
	  else {
		  String helpTxt = String.format(getString(R.string.roomnoitems), getString(R.string.strRoom));
		  lblHelp2.setText(helpTxt);
	  }				
	}

	private void setLocationBackgroundAnimation(boolean isDay) {
		Resources res = MyApp.getContext().getResources();
		final float scale = res.getDisplayMetrics().density;
		// Any earlier location animation is removed before a new one is added, since this runs on
		// every redraw.
		super.removeLocationAnimation();

		AnimationDrawable windowAnimation = new AnimationDrawable();

		if (isDay) {
			windowAnimation.setOneShot(false);

			Drawable window1 = res.getDrawable(R.drawable.window_day_anim1);
			Drawable window2 = res.getDrawable(R.drawable.window_day_anim2);
			Drawable window3 = res.getDrawable(R.drawable.window_day_anim3);
			Drawable window4 = res.getDrawable(R.drawable.window_day_anim4);
			Drawable window5 = res.getDrawable(R.drawable.window_day_anim5);
			Drawable window6 = res.getDrawable(R.drawable.window_day_anim6);
			Drawable window7 = res.getDrawable(R.drawable.window_day_anim7);
			Drawable window8 = res.getDrawable(R.drawable.window_day_anim8);
			Drawable window9 = res.getDrawable(R.drawable.window_day_anim9);
			Drawable window10 = res.getDrawable(R.drawable.window_day_anim10);
			Drawable window11 = res.getDrawable(R.drawable.window_day_anim11);
			Drawable window12 = res.getDrawable(R.drawable.window_day_anim12);
			Drawable window13 = res.getDrawable(R.drawable.window_day_anim13);
			Drawable window14 = res.getDrawable(R.drawable.window_day_anim14);
			Drawable window15 = res.getDrawable(R.drawable.window_day_anim15);
			Drawable window16 = res.getDrawable(R.drawable.window_day_anim16);
			Drawable window17 = res.getDrawable(R.drawable.window_day_anim17);
			Drawable window18 = res.getDrawable(R.drawable.window_day_anim18);
			Drawable window19 = res.getDrawable(R.drawable.window_day_anim19);
			Drawable window20 = res.getDrawable(R.drawable.window_day_anim20);
			Drawable window21 = res.getDrawable(R.drawable.window_day_anim21);
			Drawable window22 = res.getDrawable(R.drawable.window_day_anim22);
			Drawable window23 = res.getDrawable(R.drawable.window_day_anim23);
			Drawable window24 = res.getDrawable(R.drawable.window_day_anim24);
			Drawable window25 = res.getDrawable(R.drawable.window_day_anim25);

			// Day loop: 25 frames of 70 or 30 ms, 11 long and 14 short, so one cycle lasts 11*70 +
			// 14*30 = 1190 ms, and it repeats because setOneShot is false.
			windowAnimation.addFrame(window1, 70);
			windowAnimation.addFrame(window2, 30);
			windowAnimation.addFrame(window3, 70);
			windowAnimation.addFrame(window4, 30);
			windowAnimation.addFrame(window5, 30);
			windowAnimation.addFrame(window6, 30);
			windowAnimation.addFrame(window7, 30);
			windowAnimation.addFrame(window8, 70);
			windowAnimation.addFrame(window9, 30);
			windowAnimation.addFrame(window10, 70);
			windowAnimation.addFrame(window11, 30);
			windowAnimation.addFrame(window12, 70);
			windowAnimation.addFrame(window13, 30);
			windowAnimation.addFrame(window14, 70);
			windowAnimation.addFrame(window15, 30);
			windowAnimation.addFrame(window16, 70);
			windowAnimation.addFrame(window17, 30);
			windowAnimation.addFrame(window18, 70);
			windowAnimation.addFrame(window19, 30);
			windowAnimation.addFrame(window20, 70);
			windowAnimation.addFrame(window21, 30);
			windowAnimation.addFrame(window22, 70);
			windowAnimation.addFrame(window23, 30);
			windowAnimation.addFrame(window24, 70);
			windowAnimation.addFrame(window25, 30);

		} else {
			// Night shows one 800 ms frame played once.
			windowAnimation.setOneShot(true);

			Drawable window1 = res.getDrawable(R.drawable.window_night_anim1);
			windowAnimation.addFrame(window1, 800);
		}
		// Bounds are given in dp and scaled by display density: a 132x132 dp square from (10,48)
		// to (142,180). At density 2.0 that is pixels 20,96 to 284,360, and the int cast drops any
		// fraction.
		windowAnimation.setBounds((int) (10 * scale), (int) (48 * scale), (int) (142 * scale), (int) (180 * scale));

		super.addLocationAnimation(windowAnimation, 0);
	}

	public void drawLocationStoreSection() {
		// An item is offered only while the room id is below the id of the last entry in the room
		// item list; otherwise the store controls are hidden.
		if (currentRoomId < MyApp.getConstants().getRoomItemList()[MyApp.getConstants().getRoomItemList().length - 1].getId()) {
			int nextSceneId = currentRoomId + 1;
			final Utils utils = new Utils();
			// The next room id is mapped to a room item list index by custLog with 2; purchaseItem
			// uses the same mapping, so the item shown is the item sold.
			int nextSceneArrayId = utils.custLog(nextSceneId, 2);
			final Item item = MyApp.getConstants().getRoomItemList()[nextSceneArrayId];
			String strItem = item.getName() + "\n" + getString(R.string.price) + ": " + item.getPrice();
			lblItem.setText(strItem);

			Drawable image = ContextCompat.getDrawable(MyApp.getContext(), item.getResId());
			imgViewItem.setImageDrawable(image);
			imgViewItem.setContentDescription(strItem);
			Animation animScale = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
			imgViewItem.startAnimation(animScale);
			
			//for critters/eggs we play differently
			if (imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()) {
				// Posting waits for the view to be laid out before its position and size are read;
				// the hand goes at the egg's horizontal center, one egg-height above its top.
				imgViewEgg.post(new Runnable(){               
	                @Override
	                public void run() {	                	
	    				int tutX = utils.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth()/2;              
	    				int tutY = utils.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();				
	    				showHand(currentBaby, tutX, tutY);	                    
	                }
				});
				
			}
			//for regular items we play the hand only when the score is sufficient to buy the item:
			else if (currentScore >= item.getPrice()) {
				// Same placement as for the egg: centered horizontally, one item-height above the
				// item.
				imgViewItem.post(new Runnable(){               
	                @Override
	                public void run() {
	    				int tutX = utils.getRelativeLeft(imgViewItem) + imgViewItem.getWidth()/2;              
	    				int tutY = utils.getRelativeTop(imgViewItem) - imgViewItem.getHeight();				
	    				showHand(currentBaby, tutX, tutY);	                    
	                }
				});				
			}
			
			super.setCoinVisibility(View.VISIBLE);
		} else {
			// Past the last room item the store label, image and coin are all removed from the
			// layout.
			lblItem.setVisibility(View.GONE);
			imgViewItem.setVisibility(View.GONE);
			super.setCoinVisibility(View.GONE);
		}
	}

	/**
	 * Buys the store item for the next room, using freshly reloaded preferences rather than the
	 * values left from the last draw.
	 */
	private void purchaseItem() {
		//do we have enough points?
		this.loadFreshPrefs();		
		
		int nextSceneId = currentRoomId + 1;
		final Utils utils = new Utils();
		int nextSceneArrayId = utils.custLog(nextSceneId, 2);
		
		// Only the array bound is checked here before the item is read.
		if (nextSceneArrayId < MyApp.getConstants().getRoomItemList().length) {
			final Item item = MyApp.getConstants().getRoomItemList()[nextSceneArrayId];
			int price = item.getPrice();
			// The new room id adds the item's id to the current one rather than using nextSceneId.
			int newSceneId = currentRoomId + item.getId();
			int newScore = currentScore - price;
			// Score 5 and price 3 saves 2; score 2 and price 3 gives -1, so the purchase is
			// refused and no preferences are written.
			if (newScore >= 0) {
				//change prefs
			    SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
			    SharedPreferences.Editor editor = settings.edit();

			    // Values are stored as strings to match the getString reads. apply() updates the
			    // in-memory preferences at once, so loadUser below already sees them.
			    editor.putString("ROOM_ID", Integer.toString(newSceneId));
			    editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
			    editor.apply();
			    
			    this.backupDataAsync();
			    
			    this.playSoundsAsync(R.raw.generic_success);					
			    String msg = item.getName() + " " + this.getString(R.string.purchasedSuccessfully);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			    super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);
			    
			    // Redraws the whole screen from the new room id and score.
			    this.loadUser();
			} else {
				// Not enough points: failure sound, a shake on the item and a message naming it.
				this.playSoundsAsync(R.raw.generic_failure);
				Animation animShake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
				imgViewItem.startAnimation(animShake);

				super.showNEPFeedback(item.getName());				
			}
		}
	}
	
	private final View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			purchaseItem();
		}
	};
	
	private final View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Each handled key acts on ACTION_DOWN only; its ACTION_UP falls through to return
			// false.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				purchaseItem();
			    return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Up returns focus to the menu button, matching OnBtnMenuDpadDown in reverse.
				btnMenu.requestFocus();
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
				imgViewCoin.requestFocus();
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Down prefers the egg when it is visible and goes to the coin otherwise.
				if (imgViewEgg.getVisibility() == View.VISIBLE) {
					imgViewEgg.requestFocus();
					return true;					
				}
				else {
					imgViewCoin.requestFocus();
					return true;					
				}				
			}
			
			// Other keys are not consumed, so the view's default key handling still applies.
			return false;
		}		
	};		
}
