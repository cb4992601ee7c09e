/*
 * Shows the camp scene for the adopted baby, with day or night backgrounds and looping fire, water
 * and flag animations, and sells the next camp upgrade for score points. On each resume, loadUser
 * reads the saved baby, score, XP and CAMP_ID from the app's preferences, then draws the egg, the
 * background with its item list, and the store offer, in that order. The background's load
 * callback starts the three animations. Tapping the item or pressing d-pad centre on it calls
 * purchaseItem, which re-reads the preferences, charges the price, saves the new CAMP_ID and
 * score, and calls loadUser to redraw. currentCampId ties the drawing and buying steps together.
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

public class Camp extends GenericLocation {

    private TextView lblStatus;		    // (name),score,xp and app status
    private TextView lblHelp2;		    // dynamic help text
    private TextView lblItem;           // item text

    private ImageView imgViewItem;		// item to buy
    /**
     * Parsed from the saved CAMP_ID; it chooses the background, the list of bought items and the
     * next item for sale. It is 0 until a stored value has been read.
     */
    private int currentCampId = 0;

    //for location item
    Baby currentBaby;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All views are looked up once and stored in fields for the later draw and purchase steps.
        lblStatus = (TextView)super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView)super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView)super.findViewById(R.id.lblHelp2);

        lblItem = (TextView)super.findViewById(R.id.lblItem);

        imgViewItem = super.findViewById(R.id.imgViewItem);
        // Click and key listeners both route to purchaseItem; the image must be focusable for
        // d-pad users to reach it.
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        imgViewItem.setFocusable(true);

        // The room blurb is formatted with the localized camp name.
        lblHelp1.setText(String.format(getString(R.string.roomblurb),getString(R.string.strCamp)));
    }

    @Override
    protected void onResume() {
        // Runs loadUser each time the activity comes to the front, so stored values changed on
        // other screens are picked up.
        super.onResume();

        //load signed in user (if any) and stats
        loadUser();
    }


    @Override
    public void loadUser() {

        super.loadUser();
        super.setCurrentActivity(this);

        locationArr = MyApp.getConstants().getLocationList();
        // Id 2 picks this room's entry from the constants' location list.
        currentLocation = super.getLocationById(2);

        //app's private preferences file
        SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

        // With no BABY_ID key, the empty background (suffix 0) is shown with its animations, plus
        // the no-baby status and toast. No egg, store or sound is set up.
        if(!mPrefs.contains("BABY_ID")) {
            // NO babies found
            lblStatus.setText(getString(R.string.nobaby));
            super.setLocationImageWithUrl(MyApp.getConstants().PRFX_CAMP_BCK+"0.jpg",new Callable<Void>() {
                @Override
                public Void call() {
                    //start background animations
                    setLocationBackgroundAnimation();
                    return null;
                }
            });
            Toast.makeText(this,getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        }
        else {
            // Baby found!
            //init baby data
            String savedBabyId = mPrefs.getString("BABY_ID", "0");
            String savedAdoptTime = mPrefs.getString("ADOPT_TIME", "0");
            String savedScore = mPrefs.getString(MyApp.getConstants().PREFS_SCORE,"0");
            String savedXp = mPrefs.getString(MyApp.getConstants().PREFS_XP,"0");
            String savedCampId = mPrefs.getString("CAMP_ID","0");

            // If either the saved baby id or the adoption time is "0", nothing more is drawn in
            // this call.
            if(!savedBabyId.equals("0") && !savedAdoptTime.equals("0")){

                //get baby object
                currentBaby = super.getBabyById(Integer.parseInt(savedBabyId));
                // The default score of 3 applies only when no score key exists; a stored "0" stays
                // 0. XP copies the score unless a nonzero XP is saved. For example, score "5" with
                // XP "0" gives XP 5, and score "5" with XP "20" gives XP 20.
                currentScore =  3;	//lets start with lowest score
                if(mPrefs.contains(MyApp.getConstants().PREFS_SCORE)) {
                    currentScore = Integer.parseInt(savedScore);
                }

                currentXp = currentScore;
                if(!savedXp.equals("0")) {
                    currentXp = Integer.parseInt(savedXp);
                }

                // These parse calls throw NumberFormatException if the stored strings are not
                // numeric.
                long creationTime = Long.parseLong(savedAdoptTime);
                lblStatus.setText(String.format(getString(R.string.currentscorexpoints),currentScore));
                currentAge = new Utils().getAge(creationTime,"day");
                currentCampId = Integer.parseInt(savedCampId);
                // drawEgg must come first, because the store section below reads the egg's
                // visibility to decide where the hint hand points.
                super.drawEgg();
                drawLocationSection();
                drawLocationStoreSection();
                //play background sound
                playSoundsAsync(R.raw.bckg_camp);
                // The menu button gets the starting focus for d-pad navigation.
                btnMenu.requestFocus();
            }
        }

    }

    /**
     * Same parsing as in loadUser but without any view changes, used by purchaseItem so the price
     * check sees the latest stored score. If BABY_ID or ADOPT_TIME is "0", no field is changed.
     */
    private void loadFreshPrefs() {
        //app's private preferences file
        SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String savedBabyId = mPrefs.getString("BABY_ID", "0");
        String savedAdoptTime = mPrefs.getString("ADOPT_TIME", "0");
        String savedScore = mPrefs.getString(MyApp.getConstants().PREFS_SCORE,"0");
        String savedXp = mPrefs.getString(MyApp.getConstants().PREFS_XP,"0");
        String savedCampId = mPrefs.getString("CAMP_ID","0");

        if(!savedBabyId.equals("0") && !savedAdoptTime.equals("0")){

            //get baby object
            currentBaby = super.getBabyById(Integer.parseInt(savedBabyId));
            currentScore =  3;	//lets start with lowest score
            if(mPrefs.contains(MyApp.getConstants().PREFS_SCORE)) {
                currentScore = Integer.parseInt(savedScore);
            }

            currentXp = currentScore;
            if(!savedXp.equals("0")) {
                currentXp = Integer.parseInt(savedXp);
            }

            long creationTime = Long.parseLong(savedAdoptTime);

            currentAge = new Utils().getAge(creationTime,"day");
            currentCampId = Integer.parseInt(savedCampId);
        }
    }

    @Override
    public void OnBtnMenuDpadDown() {
        // D-pad down from the menu goes to the store item if it is visible, otherwise to the egg
        // if it is visible; otherwise focus does not move.
        if(imgViewItem.getVisibility()==View.VISIBLE) {
            imgViewItem.requestFocus();
        } else if (imgViewEgg.getVisibility()==View.VISIBLE) {
            imgViewEgg.requestFocus();
        }
    }

    public void drawLocationSection(){

        //night image outside of morning..evening hours
        int hrsOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String campDayImg = MyApp.getConstants().PRFX_CAMP_BCK+currentCampId+".jpg";
        String campNightImg = MyApp.getConstants().PRFX_CAMP_BCK+currentCampId+"n.jpg";
        // Night covers hours before MORNING_HOUR and from EVENING_HOUR on, and day is the rest.
        // With currentCampId 2 the choice is between "<PRFX_CAMP_BCK>2.jpg" and
        // "<PRFX_CAMP_BCK>2n.jpg".
        String backImg = (hrsOfDay<MyApp.getConstants().MORNING_HOUR || hrsOfDay>=MyApp.getConstants().EVENING_HOUR)? campNightImg : campDayImg;
        // The animations are started from the callback passed with this image load, in both the
        // day and the night case.
        super.setLocationImageWithUrl(backImg,new Callable<Void>() {
            @Override
            public Void call() {
                //start background animations
                setLocationBackgroundAnimation();
                return null;
            }
        });


        // An empty result from the superclass's name lookup means nothing has been bought for this
        // camp id, which selects the empty-room text.
        String itemsNamesBought = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getCampItemList(), currentCampId);

        if(itemsNamesBought.length()>0){
            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems),getString(R.string.strCamp),itemsNamesBought));
        }
        else {
            lblHelp2.setText(String.format(getString(R.string.roomnoitems),getString(R.string.strCamp)));
        }

    }//eof Func

    /**
     * Builds three looping frame animations and passes them to the superclass in slots 0, 1 and 2,
     * after removeLocationAnimation has run.
     */
    private void setLocationBackgroundAnimation(){
        Resources resMngr = MyApp.getContext().getResources();
        // Each animation's bounds are given in dp and multiplied by the display density to get
        // pixels.
        final float scale = resMngr.getDisplayMetrics().density;

        super.removeLocationAnimation();
        // Fire uses three 270 ms frames, an 810 ms cycle; setOneShot(false) makes it repeat.
        AnimationDrawable fireAnimation = new AnimationDrawable();
        fireAnimation.setOneShot(false);
        Drawable fire1 = resMngr.getDrawable(R.drawable.camp_fire_anim1);
        Drawable fire2 = resMngr.getDrawable(R.drawable.camp_fire_anim2);
        Drawable fire3 = resMngr.getDrawable(R.drawable.camp_fire_anim3);
        fireAnimation.addFrame(fire1, 270);
        fireAnimation.addFrame(fire2, 270);
        fireAnimation.addFrame(fire3, 270);
        // A 100 by 80 dp box; at density 2 it becomes pixels 470,366 to 670,526.
        fireAnimation.setBounds((int)(235*scale),(int)(183*scale),(int)(335*scale),(int)(263*scale));
        super.addLocationAnimation(fireAnimation,0);

        // Water uses four 750 ms frames, a 3000 ms loop.
        AnimationDrawable waterAnimation = new AnimationDrawable();
        waterAnimation.setOneShot(false);
        Drawable water1 = resMngr.getDrawable(R.drawable.camp_water_anim1);
        Drawable water2 = resMngr.getDrawable(R.drawable.camp_water_anim2);
        Drawable water3 = resMngr.getDrawable(R.drawable.camp_water_anim3);
        Drawable water4 = resMngr.getDrawable(R.drawable.camp_water_anim4);
        waterAnimation.addFrame(water1, 750);
        waterAnimation.addFrame(water2, 750);
        waterAnimation.addFrame(water3, 750);
        waterAnimation.addFrame(water4, 750);
        // Also 100 by 80 dp, placed at 314,160 dp.
        waterAnimation.setBounds((int)(314*scale),(int)(160*scale),(int)(414*scale),(int)(240*scale));
        super.addLocationAnimation(waterAnimation,1);

        // The flag uses eight 324 ms frames, a 2592 ms loop.
        AnimationDrawable flagAnimation = new AnimationDrawable();
        flagAnimation.setOneShot(false);
        Drawable flag1 = resMngr.getDrawable(R.drawable.camp_flag_anim1);
        Drawable flag2 = resMngr.getDrawable(R.drawable.camp_flag_anim2);
        Drawable flag3 = resMngr.getDrawable(R.drawable.camp_flag_anim3);
        Drawable flag4 = resMngr.getDrawable(R.drawable.camp_flag_anim4);
        Drawable flag5 = resMngr.getDrawable(R.drawable.camp_flag_anim5);
        Drawable flag6 = resMngr.getDrawable(R.drawable.camp_flag_anim6);
        Drawable flag7 = resMngr.getDrawable(R.drawable.camp_flag_anim7);
        Drawable flag8 = resMngr.getDrawable(R.drawable.camp_flag_anim8);
        flagAnimation.addFrame(flag1, 324);
        flagAnimation.addFrame(flag2, 324);
        flagAnimation.addFrame(flag3, 324);
        flagAnimation.addFrame(flag4, 324);
        flagAnimation.addFrame(flag5, 324);
        flagAnimation.addFrame(flag6, 324);
        flagAnimation.addFrame(flag7, 324);
        flagAnimation.addFrame(flag8, 324);
        // The flag box starts at -6 dp, just left of the x origin, and spans 100 by 80 dp.
        flagAnimation.setBounds((int)(-6*scale),(int)(38*scale),(int)(94*scale),(int)(118*scale));
        super.addLocationAnimation(flagAnimation,2);



    }

    /**
     * The item is offered while currentCampId is less than the last camp item's id; otherwise the
     * item, its label and the coin are hidden.
     */
    public void drawLocationStoreSection(){

        //declare only if check position is within bounds of object
        if(currentCampId < MyApp.getConstants().getCampItemList()[MyApp.getConstants().getCampItemList().length-1].getId()){

            int nextCampId = currentCampId + 1;
            final Utils utl = new Utils();
            // The result of custLog(nextCampId, 2) indexes the camp item list directly.
            int loopPos = utl.custLog(nextCampId,2);	//to avoid fetching wrong item on prev level!
            final Item nextCampItem = MyApp.getConstants().getCampItemList()[loopPos];

            // One string serves as both the visible label and the image's content description.
            final String itemLabel = nextCampItem.getName() + "\n" + getString(R.string.price) + ": " + nextCampItem.getPrice();
            lblItem.setText(itemLabel);

            Drawable nextCampItemDrwbl = ContextCompat.getDrawable(MyApp.getContext(), nextCampItem.getResId());
            imgViewItem.setImageDrawable(nextCampItemDrwbl);
            imgViewItem.setContentDescription(itemLabel);

            //init animation from resource
            Animation animObj = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(animObj);

            //animate item hand if needed
            if(imgViewEgg.getVisibility()==View.VISIBLE && super.isEggReadyForCrackOrHatch()) {

                //show hand over EGG
                imgViewEgg.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so that width and height are measured before use. The hand goes
                        // at the horizontal centre, one height above the top: left 50, width 120,
                        // top 200 and height 90 give (110, 110).
                        int adjustedLeft = utl.getRelativeLeft(imgViewEgg);
                        adjustedLeft += imgViewEgg.getWidth()/2;
                        int adjustedTop = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby,adjustedLeft,adjustedTop);
                    }
                });
            }
            else if(currentScore >= nextCampItem.getPrice()){
                //show hand on item
                imgViewItem.post(new Runnable() {
                    @Override
                    public void run() {
                        int adjustedLeft = utl.getRelativeLeft(imgViewItem);
                        adjustedLeft += imgViewItem.getWidth()/2;
                        int adjustedTop = utl.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
                        showHand(currentBaby,adjustedLeft,adjustedTop);
                    }
                });
            }

            //deposit coin
            super.setCoinVisibility(View.VISIBLE);
        }
        else
        {
            // GONE frees the layout space of the item row and the coin once the last item is
            // owned.
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);

            //withdraw coin
            super.setCoinVisibility(View.GONE);
        }

    }//eof Func

    private void purchaseItem() {

        // The stored score is loaded again before pricing, so a stale on-screen value is not used.
        loadFreshPrefs();

        //get the current camp id and increase by 1, use custLog to prevent saving the next category item per incorrect evaluation
        int itemCampIndex = currentCampId + 1;
        Utils utl = new Utils(); //to avoid fetching wrong item on prev level!
        int loopPos = utl.custLog(itemCampIndex,2);

        // If the computed position is not inside the camp list, nothing happens.
        if(loopPos < MyApp.getConstants().getCampItemList().length){

            Item itemToBuy = MyApp.getConstants().getCampItemList()[loopPos];
            int itemPrice = itemToBuy.getPrice();
            // The item's id is added to the current camp id: current 1 plus item id 2 gives 3.
            int newCampId = currentCampId + itemToBuy.getId();
            int newScore = currentScore - itemPrice;

            // A purchase that lands exactly on zero succeeds: score 6 and price 6 save 0.
            if(newScore >=0){
                //buy success

                SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME,0);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putString("CAMP_ID",Integer.toString(newCampId));
                mEditor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                // apply() commits to memory immediately and to disk later, so loadUser below reads
                // the new CAMP_ID and score.
                mEditor.apply();

                //backup preferences file
                backupDataAsync();

                //play generic buy item success sound
                playSoundsAsync(R.raw.generic_success);

                Toast.makeText(Camp.this, itemToBuy.getName()+ " " + getString(R.string.purchasedSuccessfully) , Toast.LENGTH_SHORT).show();
                // loadUser then redraws the background, item list and store from the saved values.
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                //draw changes
                loadUser();

            }
            else {
                //play generic buy item failure sound
                playSoundsAsync(R.raw.generic_failure);

                // When points are short, the item shakes, a failure sound plays and the superclass
                // shows feedback naming the item; no preference is written.
                final Animation wrgOptionAnimObj = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(wrgOptionAnimObj);

                super.showNEPFeedback(itemToBuy.getName());

            }

        }

    }

    /**
     * A field listener attached in onCreate; each click tries one purchase.
     */
    private final View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            purchaseItem();
        }
    };

    /**
     * Acts only on key-down: centre purchases, up focuses the menu, right focuses the coin, and
     * down focuses the egg if it is visible, else the coin. Other keys and key-ups return false so
     * they are not consumed.
     */
    private final View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //handle d-pad key down events
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                purchaseItem();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                btnMenu.requestFocus();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                imgViewCoin.requestFocus();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (imgViewEgg.getVisibility()==View.VISIBLE)
                    imgViewEgg.requestFocus();
                else
                    imgViewCoin.requestFocus();
                return true;
            }

            return false;
        }
    };



}
