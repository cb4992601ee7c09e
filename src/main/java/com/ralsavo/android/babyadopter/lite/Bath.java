/*
 * Shows the bathroom scene for the adopted baby and sells the next bathroom upgrade for score
 * points. Each time the screen resumes, loadUser reads the saved baby, score, XP and BATH_ID from
 * the app's preferences, then draws the egg, the room and the store offer, in that order. Tapping
 * the item image or pressing d-pad centre on it calls purchaseItem. purchaseItem re-reads the
 * preferences, subtracts the price, saves the new BATH_ID and score, and calls loadUser again to
 * redraw. currentBathId is the state that drawing and buying share.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.SharedPreferences;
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

import java.util.concurrent.Callable;

public class Bath extends GenericLocation {

    private TextView lblStatus;		    // (name),score,xp and app status
    private TextView lblHelp2;		    // dynamic help text
    private TextView lblItem;           // item text

    private ImageView imgViewItem;		// item to buy
    /**
     * Parsed from the saved BATH_ID; it picks the background image, the bought-item names and the
     * next item offered. It stays 0 until loadUser or loadFreshPrefs reads a stored value.
     */
    private int currentBathId = 0;

    //for location item
    Baby currentBaby;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are found once here and kept in fields, so loadUser, the draw methods and
        // purchaseItem can update them later.
        lblStatus = (TextView)super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView)super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView)super.findViewById(R.id.lblHelp2);

        lblItem = (TextView)super.findViewById(R.id.lblItem);

        imgViewItem = super.findViewById(R.id.imgViewItem);
        // Touch and d-pad both lead to purchaseItem; setFocusable lets d-pad navigation land on
        // the image at all.
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        imgViewItem.setFocusable(true);

        lblHelp1.setText(String.format(getString(R.string.roomblurb),getString(R.string.strBath)));
    }

    @Override
    protected void onResume() {
        // The load runs on every resume, not only on create, so values saved while the user was on
        // other screens are shown on return.
        super.onResume();

        //load signed in user (if any) and stats
        loadUser();
    }


    @Override
    public void loadUser() {

        super.loadUser();
        super.setCurrentActivity(this);

        // Location id 1 selects this room's entry from the constants' location list.
        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = super.getLocationById(1);

        //app's private preferences file
        SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

        // Without a BABY_ID key, only the empty background (suffix 0), the no-baby status and a
        // toast are shown. No egg, store or sound is set up.
        if(!mPrefs.contains("BABY_ID")) {
            // NO babies found
            lblStatus.setText(getString(R.string.nobaby));
            // The image-load callback has nothing to do for this room.
            super.setLocationImageWithUrl(MyApp.getConstants().PRFX_BATH_BCK+"0.jpg",new Callable<Void>() {
                @Override
                public Void call() {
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
            String savedBathId = mPrefs.getString("BATH_ID","0");

            // A stored "0" for either the baby id or the adoption time counts as no baby, and then
            // this call draws nothing at all.
            if(!savedBabyId.equals("0") && !savedAdoptTime.equals("0")){

                //get baby object
                currentBaby = super.getBabyById(Integer.parseInt(savedBabyId));
                // Score falls back to 3 only when the score key is absent; a stored value, even
                // "0", is used as is. XP falls back to the score unless a nonzero XP is stored.
                // For example, no score key and XP "0" give score 3 and XP 3, while score "12" and
                // XP "40" give 12 and 40.
                currentScore =  3;	//lets start with lowest score
                if(mPrefs.contains(MyApp.getConstants().PREFS_SCORE)) {
                    currentScore = Integer.parseInt(savedScore);
                }

                currentXp = currentScore;
                if(!savedXp.equals("0")) {
                    currentXp = Integer.parseInt(savedXp);
                }

                // A non-numeric stored adoption time or id makes these parse calls throw
                // NumberFormatException.
                long creationTime = Long.parseLong(savedAdoptTime);
                lblStatus.setText(String.format(getString(R.string.currentscorexpoints),currentScore));
                currentAge = new Utils().getAge(creationTime,"day");
                currentBathId = Integer.parseInt(savedBathId);
                // The egg is drawn before the store section because the store checks the egg's
                // visibility to decide where the hint hand goes.
                super.drawEgg();
                drawLocationSection();
                drawLocationStoreSection();
                //play background sound
                playSoundsAsync(R.raw.bckg_bathroom);
                // Focus starts on the menu button, giving d-pad users a fixed starting point that
                // OnBtnMenuDpadDown moves on from.
                btnMenu.requestFocus();
            }
        }

    }

    /**
     * Repeats loadUser's parsing of the saved state without touching any view, so purchaseItem
     * prices against the stored score. When BABY_ID or ADOPT_TIME is "0", every field keeps its
     * old value.
     */
    private void loadFreshPrefs() {
        //app's private preferences file
        SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String savedBabyId = mPrefs.getString("BABY_ID", "0");
        String savedAdoptTime = mPrefs.getString("ADOPT_TIME", "0");
        String savedScore = mPrefs.getString(MyApp.getConstants().PREFS_SCORE,"0");
        String savedXp = mPrefs.getString(MyApp.getConstants().PREFS_XP,"0");
        String savedBathId = mPrefs.getString("BATH_ID","0");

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
            currentBathId = Integer.parseInt(savedBathId);
        }
    }

    @Override
    public void OnBtnMenuDpadDown() {
        // Moves focus down from the menu: to the store item when it is visible, else to the egg
        // when it is visible; with neither, focus stays where it is.
        if(imgViewItem.getVisibility()==View.VISIBLE) {
            imgViewItem.requestFocus();
        } else if (imgViewEgg.getVisibility()==View.VISIBLE) {
            imgViewEgg.requestFocus();
        }
    }

    /**
     * Loads the background "<PRFX_BATH_BCK><currentBathId>.jpg" and fills the second help line. An
     * empty name string selects the empty-room text instead of the bought-items text.
     */
    public void drawLocationSection(){
        //set the location image
        super.setLocationImageWithUrl(MyApp.getConstants().PRFX_BATH_BCK+currentBathId+".jpg",new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });

        String itemsNamesBought = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getBathroomItemList(), currentBathId);

        if(itemsNamesBought.length()>0){
            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems),getString(R.string.strBath),itemsNamesBought));
        }
        else {
            lblHelp2.setText(String.format(getString(R.string.roomnoitems),getString(R.string.strBath)));
        }

    }//eof Func


    /**
     * The offer is shown only while currentBathId is below the id of the last bathroom item; at or
     * past that id, the item, its label and the coin are hidden.
     */
    public void drawLocationStoreSection(){

        //declare only if check position is within bounds of object
        if(currentBathId < MyApp.getConstants().getBathroomItemList()[MyApp.getConstants().getBathroomItemList().length-1].getId()){

            int nextBathId = currentBathId + 1;
            final Utils utl = new Utils();
            // The custLog result is used directly as the array position of the item to offer.
            int loopPos = utl.custLog(nextBathId,2);	//to avoid fetching wrong item on prev level!
            final Item nextBathItem = MyApp.getConstants().getBathroomItemList()[loopPos];

            // The same label (name, newline, localized price word and price) doubles as the
            // image's content description for accessibility.
            final String itemLabel = nextBathItem.getName() + "\n" + getString(R.string.price) + ": " + nextBathItem.getPrice();
            lblItem.setText(itemLabel);

            Drawable nextBathItemDrwbl = ContextCompat.getDrawable(MyApp.getContext(), nextBathItem.getResId());
            imgViewItem.setImageDrawable(nextBathItemDrwbl);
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
                        // post runs this later on the UI thread, once layout has given the view
                        // its size. The hand sits at the view's horizontal centre, one view height
                        // above its top: a view at left 100, top 300, 80 wide and 60 high gives
                        // (140, 240).
                        int adjustedLeft = utl.getRelativeLeft(imgViewEgg);
                        adjustedLeft += imgViewEgg.getWidth()/2;
                        int adjustedTop = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby,adjustedLeft,adjustedTop);
                    }
                });
            }
            else if(currentScore >= nextBathItem.getPrice()){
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
            // With nothing left to buy, GONE removes the item row and the coin from the layout
            // instead of just hiding them.
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);

            //withdraw coin
            super.setCoinVisibility(View.GONE);
        }

    }//eof Func



    private void purchaseItem() {

        // Re-reading first makes the price check use the stored score, not a value cached when the
        // screen was last drawn.
        loadFreshPrefs();

        //get the current bath id and increase by 1, use custLog to prevent saving the next category item per incorrect evaluation
        int itemBathIndex = currentBathId + 1;
        Utils utl = new Utils(); //to avoid fetching wrong item on prev level!
        int loopPos = utl.custLog(itemBathIndex,2);

        // When the computed position falls past the end of the list, the purchase does nothing.
        if(loopPos < MyApp.getConstants().getBathroomItemList().length){

            Item itemToBuy = MyApp.getConstants().getBathroomItemList()[loopPos];
            int itemPrice = itemToBuy.getPrice();
            // The new id adds the item's id to the current one: current 3 and item id 4 give 7.
            int newBathId = currentBathId + itemToBuy.getId();
            int newScore = currentScore - itemPrice;

            // Spending exactly the score is allowed: score 10 and price 10 leave 0 and succeed.
            if(newScore >=0){
                //buy success

                SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME,0);
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putString("BATH_ID",Integer.toString(newBathId));
                mEditor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so the later loadUser already sees the new BATH_ID and score.
                mEditor.apply();

                //backup preferences file
                backupDataAsync();

                //play generic buy item success sound
                playSoundsAsync(R.raw.generic_success);

                Toast.makeText(Bath.this, itemToBuy.getName()+ " " + getString(R.string.purchasedSuccessfully) , Toast.LENGTH_SHORT).show();
                // After the toast and particles, loadUser redraws the room and store from the
                // just-saved values.
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                //draw changes
                loadUser();

            }
            else {
                //play generic buy item failure sound
                playSoundsAsync(R.raw.generic_failure);

                // On failure, the sound, a shake of the item and the superclass's feedback naming
                // the item are shown; nothing is saved.
                final Animation wrgOptionAnimObj = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(wrgOptionAnimObj);

                super.showNEPFeedback(itemToBuy.getName());

            }

        }

    }

    /**
     * Kept as a field so onCreate can attach it; its only action is to start a purchase.
     */
    private View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            purchaseItem();
        }
    };

    /**
     * Only key-down presses are handled: centre buys, up goes to the menu, right goes to the coin,
     * and down goes to the egg when it is visible, else to the coin. Every other key, and every
     * key-up, returns false so default handling continues.
     */
    private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {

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
