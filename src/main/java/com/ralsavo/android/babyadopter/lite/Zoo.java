/*
 * Runs the zoo screen. It reads the adopted baby's saved preferences, shows the zoo background for
 * the current zoo id, lists the items already owned, and offers the next zoo item for sale.
 * loadUser runs on every resume and again after a purchase. It fills currentBaby, currentScore,
 * currentXp, currentAge and currentZooId from preferences, then draws the egg, the location and
 * the store. A click or D-pad center on the item image calls purchaseItem, which rereads
 * preferences, subtracts the price, stores the new ZOO_ID and score, and reloads. Key handlers
 * move focus between the menu button, the item image, the egg and the coin.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.Context;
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

public class Zoo extends GenericLocation {
    /**
     * Zoo id read from ZOO_ID. It names the background image file, and plus one it goes to
     * Utils.custLog to pick the next item's index. A purchase adds the bought item's id to it.
     */
    private int currentZooId = 0;
    private TextView lblItem;
    private TextView lblStatus;
    private TextView lblHelp2;
    private ImageView imgViewItem;
    Baby currentBaby;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Set Label status
        lblStatus = (TextView) super.findViewById(R.id.lblStatus);
        // Set Help Labels
        TextView lblHelp1;
        lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
        lblItem = (TextView) super.findViewById(R.id.lblItem);
        // Set ImageView on click listener
        imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);
        // The item image buys on click and also on key events; making it focusable lets D-pad
        // navigation reach it.
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        imgViewItem.setFocusable(true);

        // Get Room Blurb
        String strRoomBlurb = getString(R.string.roomblurb);
        // The roomblurb format string takes one argument, filled with the zoo's display name.
        strRoomBlurb = String.format(strRoomBlurb, getString(R.string.strZoo));
        lblHelp1.setText(strRoomBlurb);

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloading on resume picks up any preference changes made on other screens.
        loadUser();
    }

    @Override
    public void loadUser(){
        super.loadUser();
        super.setCurrentActivity(Zoo.this);
        // Get location list
        locationArr = MyApp.getConstants().getLocationList();
        // Location ID 11 is the Zoo
        currentLocation = super.getLocationById(11);
        SharedPreferences pref = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
        // With no BABY_ID key, the screen shows only the no-baby message, the 0.jpg background and
        // a toast; the egg and store are not drawn.
        if (!pref.contains("BABY_ID")){
            lblStatus.setText(getString(R.string.nobaby));
            // The empty callback means nothing runs after the background image loads.
            super.setLocationImageWithUrl(MyApp.getConstants().PRFX_ZOO_BCK + "0.jpg", new Callable<Void>() {
                public Void call() {
                    return null;
                }
            });
            Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        } else {
            String strBabyId = pref.getString("BABY_ID", "0");
            String strAdoptTime = pref.getString("ADOPT_TIME", "0");
            String strScore = pref.getString(MyApp.getConstants().PREFS_SCORE, "0");
            String strXp = pref.getString(MyApp.getConstants().PREFS_XP, "0");
            String strZooId = pref.getString("ZOO_ID", "0");
            // Both keys must be non-"0". Otherwise nothing below runs and not even the no-baby
            // message is shown. Values are stored as strings, so Integer.parseInt throws on any
            // non-numeric value.
            if (!strBabyId.equals("0") && !strAdoptTime.equals("0")) {
                currentBaby = super.getBabyById(Integer.parseInt(strBabyId));
                // A missing score falls back to 3, and a missing or "0" XP falls back to the
                // score.
                currentScore = 3;
                if (pref.contains(MyApp.getConstants().PREFS_SCORE)) {
                    currentScore = Integer.parseInt(strScore);
                }
                // Example: with no score key and XP "0", currentScore becomes 3 and currentXp also
                // becomes 3.
                currentXp = currentScore;
                if (!strXp.equals("0")) {
                    currentXp = Integer.parseInt(strXp);
                }
                long lngAdoptTime = Long.parseLong(strAdoptTime);
                String strStatus = String.format(getString(R.string.currentscorexpoints), currentScore);
                lblStatus.setText(strStatus);
                Utils utl = new Utils();
                // Age is measured in days from the stored adoption time.
                currentAge = utl.getAge(lngAdoptTime, "day");
                // The draw calls that follow must keep their order: drawEgg runs first because
                // drawLocationStoreSection reads imgViewEgg visibility to decide where the hand
                // points.
                currentZooId = Integer.parseInt(strZooId);
                // Draw Egg
                super.drawEgg();
                // Background is loaded in drawLocationSection
                drawLocationSection();
                // Draw Location Shop
                drawLocationStoreSection();
                playSoundsAsync(R.raw.bckg_zoo);
                // Focus starts on the menu button so D-pad users have a starting point.
                btnMenu.requestFocus();
            }
        }
    }

    /**
     * Parses the same preferences as loadUser but draws nothing. purchaseItem calls it so the
     * price check uses the stored score and zoo id rather than values left from the last draw.
     * When BABY_ID or ADOPT_TIME is "0", the fields keep their old values.
     */
    private void loadFreshPrefs(){
        SharedPreferences pref = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
        String strBabyId = pref.getString("BABY_ID", "0");
        String strAdoptTime = pref.getString("ADOPT_TIME", "0");
        String strScore = pref.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String strXp = pref.getString(MyApp.getConstants().PREFS_XP, "0");
        String strZooId = pref.getString("ZOO_ID", "0");
        if (!strBabyId.equals("0") && !strAdoptTime.equals("0")) {
            currentBaby = super.getBabyById(Integer.parseInt(strBabyId));
            currentScore = 3;
            if (pref.contains(MyApp.getConstants().PREFS_SCORE)) {
                currentScore = Integer.parseInt(strScore);
            }
            currentXp = currentScore;
            if (!strXp.equals("0")) {
                currentXp = Integer.parseInt(strXp);
            }
            long lngAdoptTime = Long.parseLong(strAdoptTime);
            Utils utl = new Utils();
            currentAge = utl.getAge(lngAdoptTime, "day");
            currentZooId = Integer.parseInt(strZooId);
        }
    }

    @Override
    public void OnBtnMenuDpadDown(){
        // D-pad down from the menu goes to the item image when it is shown, else to the egg. If
        // neither is visible, focus does not move.
        if (imgViewItem.getVisibility() == View.VISIBLE){
            imgViewItem.requestFocus();
        } else if (imgViewEgg.getVisibility() == View.VISIBLE){
            imgViewEgg.requestFocus();
        }
    }

    public void drawLocationSection(){
        // The background file name is the prefix plus the zoo id, so zoo id 3 loads PRFX_ZOO_BCK +
        // "3.jpg".
        super.setLocationImageWithUrl(MyApp.getConstants().PRFX_ZOO_BCK + currentZooId + ".jpg", new Callable<Void>() {
            public Void call() {
                return null;
            }
        });
        // Get list of existing items to display help text
        String strExistingItems;
        // An empty result selects the no-items blurb; otherwise the names are inserted after the
        // zoo name.
        strExistingItems = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getZooItemList(), currentZooId);
        String strRoomBlurb;
        if (strExistingItems.length() > 0){
            strRoomBlurb = getString(R.string.roomcontainsitems);
            strRoomBlurb = String.format(strRoomBlurb, getString(R.string.strZoo), strExistingItems);
            lblHelp2.setText(strRoomBlurb);
        } else {
            strRoomBlurb = getString(R.string.roomnoitems);
            strRoomBlurb = String.format(strRoomBlurb, getString(R.string.strZoo));
            lblHelp2.setText(strRoomBlurb);
        }
    }

    public void drawLocationStoreSection(){
        // The store shows only while currentZooId is below the id of the last entry in the zoo
        // item list. Once it is reached, the label, the item image and the coin are hidden.
        if (currentZooId < MyApp.getConstants().getZooItemList()[MyApp.getConstants().getZooItemList().length - 1].getId()) {
            int nextZooId = currentZooId + 1;
            final Utils utl = new Utils();
            final int zooItemIndex = utl.custLog(nextZooId, 2);
            Item currentItem = MyApp.getConstants().getZooItemList()[zooItemIndex];
            String strPrice = currentItem.getName() + "\n" + getString(R.string.price) + ": " + currentItem.getPrice();
            lblItem.setText(strPrice);
            Drawable drawable = ContextCompat.getDrawable(MyApp.getContext(), currentItem.getResId());
            imgViewItem.setImageDrawable(drawable);
            imgViewItem.setContentDescription(strPrice);
            Animation scaleAnimation = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(scaleAnimation);
            // The hand points at the egg first when the egg is visible and ready, else at the item
            // when the score covers its price; otherwise no hand is shown.
            if ((imgViewEgg.getVisibility() == View.VISIBLE) && super.isEggReadyForCrackOrHatch()){
                // Show hand animation over Egg first
                imgViewEgg.post(new Runnable() {
                    @Override
                    public void run() {
                        final int relativeLeft = utl.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth()/2;
                        final int relativeTop = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby, relativeLeft, relativeTop);
                    }
                });
            } else if (currentScore >= currentItem.getPrice()) {
                // If affordable show hand on item
                imgViewItem.post(new Runnable() {
                    @Override
                    public void run() {
                        final int relativeLeft = utl.getRelativeLeft(imgViewItem) + imgViewItem.getWidth()/2;
                        final int relativeTop = utl.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
                        showHand(currentBaby, relativeLeft, relativeTop);
                    }
                });
            }
            // The coin is shown only together with a buyable item.
            super.setCoinVisibility(View.VISIBLE);
        } else {
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            super.setCoinVisibility(View.GONE);
        }
    }

    private View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseItem();
        }
    };

    private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Each handled key consumes only ACTION_DOWN. The matching ACTION_UP and every other
            // key return false, so default handling still runs.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                purchaseItem();
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                btnMenu.requestFocus();
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                imgViewCoin.requestFocus();
                return true;
            }
            // Down goes to the egg when it is visible, otherwise to the coin.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (imgViewEgg.getVisibility() == View.VISIBLE) {
                    imgViewEgg.requestFocus();
                    return true;
                } else {
                    imgViewCoin.requestFocus();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Uses the same index rule as drawLocationStoreSection, but recomputes it after reloading
     * preferences.
     */
    private void purchaseItem(){
        loadFreshPrefs();
        int nextZooId = currentZooId + 1;
        final Utils utl = new Utils();
        final int zooItemIndex = utl.custLog(nextZooId, 2);
        // An index past the end of the list makes the purchase do nothing: no sound and no
        // feedback.
        if (zooItemIndex < MyApp.getConstants().getZooItemList().length) {
            Item currentItem = MyApp.getConstants().getZooItemList()[zooItemIndex];

            int itemPrice = currentItem.getPrice();
            // Example: zoo id 1 and an item with id 2 give a new zoo id of 3 and the 3.jpg
            // background.
            int newZooId = currentZooId + currentItem.getId();
            int newScore = currentScore - itemPrice;
            // A score that ends at exactly zero still allows the purchase.
            if (newScore >= 0) {
                // Update zoo id and score
                SharedPreferences pref = getSharedPreferences(MyApp.getConstants().PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("ZOO_ID", Integer.toString(newZooId));
                editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the loadUser call below already sees the new values.
                editor.apply();
                backupDataAsync();
                // Play sound for success
                playSoundsAsync(R.raw.generic_success);
                Toast.makeText(this, currentItem.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);
                // Redraws the background, item list and store from the updated zoo id and score.
                loadUser();
            } else {
                // Not enough score: the screen plays the failure sound, shakes the item and shows
                // feedback naming the item.
                playSoundsAsync(R.raw.generic_failure);
                Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(shake);
                super.showNEPFeedback(currentItem.getName());
            }
        }
    }
}
