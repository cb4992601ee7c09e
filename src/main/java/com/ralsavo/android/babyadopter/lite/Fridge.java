/*
 * Runs the fridge screen of the baby game. It reads the adopted baby, the score and the fridge
 * progress from the shared preference file, then draws a background, a line naming the owned items
 * and an offer for the next item to buy. onResume calls loadUser, which fills the inherited score,
 * XP and age fields and then runs drawEgg, drawLocationSection and drawLocationStoreSection in
 * that order. A click or DPAD center on the item image runs purchaseItem, which re-reads the
 * preferences, takes off the price, stores the new fridge id and score, and calls loadUser again
 * to redraw. FRIDGE_ID holds the running sum of the bought item ids, and it picks both the
 * background and the next offer.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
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

public class Fridge extends GenericLocation {
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView imgViewItem;
    private TextView lblStatus, lblHelp2, lblItem;
    /**
     * Progress value parsed from FRIDGE_ID. It names the background file, and one more than it
     * picks the next item to offer. It stays 0 until a baby with an adoption time is loaded.
     */
    private int currentFridgeId = 0;
    /**
     * Baby looked up from the stored BABY_ID and handed to showHand for the hint. It stays null
     * until a baby with a non-"0" id and adoption time has been loaded.
     */
    Baby currentBaby;

    /**
     * The click listener for ImageView in the layout
     */
    private final View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A click on the item image tries to buy the item on offer.
            purchaseItem();
        }
    };

    /**
     * The key listener for handling Dpad events and routing events to proper views
     */
    private final View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is acted on, so one press runs purchaseItem once and the key
            // release does not run it again. Returning true consumes the event.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                purchaseItem();
                return true;
            }

            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                btnMenu.requestFocus();
                return true;
            }

            if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                imgViewCoin.requestFocus();
                return true;
            }

            // Down moves focus to the egg when it is showing, or to the coin otherwise.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (imgViewEgg.getVisibility() == View.VISIBLE) {
                    imgViewEgg.requestFocus();
                    return true;
                } else {
                    imgViewCoin.requestFocus();
                    return true;
                }
            }

            // Other keys and key-up events return false, so the view's default handling still gets
            // them.
            return false;
        }
    };

    /**
     * Loads the UI initially
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lblStatus = (TextView) super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
        lblItem = (TextView) super.findViewById(R.id.lblItem);

        // setFocusable lets the image take DPAD focus, so the key listener above receives the key
        // events.
        imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        imgViewItem.setFocusable(true);

        // The roomblurb format string gets the fridge's display name as its only argument.
        lblHelp1.setText(String.format(getString(R.string.roomblurb),
                getString(R.string.strFridge)));
    }

    /**
     * Load current user details when activity focus returns
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up score or fridge changes made while another screen was
        // in front.
        loadUser();
    }

    @Override
    public void loadUser() {
        super.loadUser();

        // Registers this activity with the base class, sets the location list, and looks up this
        // screen's location by the fixed id 4 before anything is drawn.
        super.setCurrentActivity(this);
        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = super.getLocationById(4);

        SharedPreferences customSharedPreference = getSharedPreferences
                (MyApp.getConstants().PREFS_NAME, Activity.MODE_PRIVATE);
        // With no BABY_ID key the screen shows the no-baby text, the id-0 background and a toast,
        // then returns. The store section is not drawn, and the inherited score is left unchanged.
        if(!customSharedPreference.contains("BABY_ID")){
            lblStatus.setText(getString(R.string.nobaby));
            super.setLocationImageWithUrl
                    (MyApp.getConstants().PRFX_FRIDGE_BCK + "0.jpg", new Callable<Void>() {
                        @Override
                        public Void call() {
                            return null;
                        }
                    });

            Toast.makeText(Fridge.this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
            return;
        }

        // Every value is stored as a string and read with "0" as the default, so "0" also stands
        // for a missing baby id or adoption time.
        String babyId = customSharedPreference.getString("BABY_ID", "0");
        String adoptTime = customSharedPreference.getString("ADOPT_TIME", "0");
        String score = customSharedPreference.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String xp = customSharedPreference.getString(MyApp.getConstants().PREFS_XP, "0");
        String fridgeId = customSharedPreference.getString("FRIDGE_ID", "0");

        // If BABY_ID exists but it or ADOPT_TIME reads "0", nothing below runs and the screen
        // keeps its old contents with no message. A non-numeric stored value makes parseInt or
        // parseLong throw NumberFormatException.
        if(!babyId.equals("0") && !adoptTime.equals("0")) {
            currentBaby = super.getBabyById(Integer.parseInt(babyId));

            // A missing score is shown as 3; a stored "0" stays 0.
            currentScore = 3;
            if(customSharedPreference.contains(MyApp.getConstants().PREFS_SCORE))
                currentScore = Integer.parseInt(score);

            // XP falls back to the score when the stored XP is "0" or missing. For example, score
            // 12 with no XP key gives XP 12, while a stored "40" gives 40.
            currentXp = currentScore;
            if(!xp.equals("0"))
                currentXp = Integer.parseInt(xp);

            long adoptdate = Long.parseLong(adoptTime);
            lblStatus.setText(String.format(getString(R.string.currentscorexpoints),
                    currentScore));

            // Age in days since the stored adoption timestamp, worked out by Utils.getAge.
            currentAge = new Utils().getAge(adoptdate, "day");
            currentFridgeId = Integer.parseInt(fridgeId);

            // drawEgg runs before drawLocationStoreSection, which reads imgViewEgg's visibility to
            // decide where the hint hand points.
            super.drawEgg();
            drawLocationSection();
            drawLocationStoreSection();
            // Focus returns to the menu button after each load, including the reload that follows
            // a purchase.
            btnMenu.requestFocus();
        }
    }

    /**
     * Reads the same preference values as loadUser into the same fields, with the same score
     * default of 3 and the same XP fallback, but draws nothing. This lets purchaseItem check the
     * price against the stored values without redrawing the screen first.
     */
    private void loadFreshPrefs() {
        SharedPreferences customSharedPreference = getSharedPreferences
                (MyApp.getConstants().PREFS_NAME, Activity.MODE_PRIVATE);

        String babyId = customSharedPreference.getString("BABY_ID", "0");
        String adoptTime = customSharedPreference.getString("ADOPT_TIME", "0");
        String score = customSharedPreference.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String xp = customSharedPreference.getString(MyApp.getConstants().PREFS_XP, "0");
        String fridgeId = customSharedPreference.getString("FRIDGE_ID", "0");

        if(!babyId.equals("0") && !adoptTime.equals("0")) {
            currentBaby = super.getBabyById(Integer.parseInt(babyId));

            currentScore = 3;
            if(customSharedPreference.contains(MyApp.getConstants().PREFS_SCORE))
                currentScore = Integer.parseInt(score);

            currentXp = currentScore;
            if(!xp.equals("0"))
                currentXp = Integer.parseInt(xp);

            long adoptdate = Long.parseLong(adoptTime);
            currentAge = new Utils().getAge(adoptdate, "day");
            currentFridgeId = Integer.parseInt(fridgeId);
        }
    }

    /**
     * Callback from the base class to handle Dpad event. On Fridge, if the item is visible,
     * it is selected. Otherwise, egg is selected.
     */
    @Override
    public void OnBtnMenuDpadDown() {
        // If neither the item nor the egg is visible, focus stays where it is.
        if (imgViewItem.getVisibility() == View.VISIBLE)
            imgViewItem.requestFocus();
        else if (imgViewEgg.getVisibility() == View.VISIBLE)
            imgViewEgg.requestFocus();
    }

    /**
     * Draws the top section of the location.
     */
    public void drawLocationSection() {
        // The background file name is the prefix plus the current fridge id; for example, id 5
        // loads PRFX_FRIDGE_BCK + "5.jpg". The Callable passed here only returns null.
        super.setLocationImageWithUrl(
                MyApp.getConstants().PRFX_FRIDGE_BCK + currentFridgeId + ".jpg",
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        return null;
                    }
                });

        // The base class builds the names of the fridge items that match the current id. An empty
        // result switches the help line to the no-items text.
        String itemNames = super.getItemsNamesFromItemListBySceneId(
                MyApp.getConstants().getFridgeItemList(), currentFridgeId);
        if (itemNames.length() > 0) {
            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems),
                    getString(R.string.strFridge), itemNames));
        } else {
            lblHelp2.setText(String.format(getString(R.string.roomnoitems),
                    getString(R.string.strFridge)));
        }
    }

    @SuppressWarnings("unused")
    private void setLocationBackgroundAnimation() {
        float dpi = MyApp.getContext().getResources().getDisplayMetrics().density;

        super.removeLocationAnimation();
    }
    /**
     * Draws the bottom section of the location.
     */
    public void drawLocationStoreSection() {
        // An offer is shown only while the current id is below the id of the last entry in the
        // fridge item list. Otherwise the offer label, the item image and the coin are hidden.
        if(currentFridgeId < MyApp.getConstants().getFridgeItemList()
                [MyApp.getConstants().getFridgeItemList().length - 1].getId()) {
            // The next id is the current id plus one, and Utils.custLog(nextId, 2) turns it into
            // the array index of the item on offer.
            final int nextSceneId = currentFridgeId + 1;
            final Utils utl = new Utils();
            int nextSceneIndex = utl.custLog(nextSceneId, 2);
            final Item item = MyApp.getConstants().getFridgeItemList()[nextSceneIndex];

            String itemDetail = item.getName() + "\n" + getString(R.string.price)
                    + ": " + item.getPrice();
            lblItem.setText(itemDetail);

            Drawable d = ContextCompat.getDrawable(MyApp.getContext(), item.getResId());
            imgViewItem.setImageDrawable(d);
            imgViewItem.setContentDescription(itemDetail);

            Animation scale = AnimationUtils.loadAnimation(MyApp.getContext(),
                    R.anim.scale_img_item);
            imgViewItem.startAnimation(scale);

            // The hint hand points at the egg first, when the egg is visible and ready to crack or
            // hatch. Otherwise it points at the item, but only if the score covers the price. When
            // neither holds, no hand is shown.
            if (imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()) {
                imgViewEgg.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the position is read later on the UI thread, after layout has
                        // sized the view. The hand goes at the horizontal centre, one view height
                        // above the top: left 100, width 80, top 300 and height 90 give (140,
                        // 210).
                        int left = utl.getRelativeLeft(imgViewEgg) + (imgViewEgg.getWidth() / 2);
                        int top = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby, left, top);
                    }
                });
            } else if(currentScore >= item.getPrice()) {
                imgViewItem.post(new Runnable() {
                    @Override
                    public void run() {
                        int left = utl.getRelativeLeft(imgViewItem) + (imgViewItem.getWidth() / 2);
                        int top = utl.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
                        showHand(currentBaby, left, top);
                    }
                });
            }

            // Show the coin image
            super.setCoinVisibility(View.VISIBLE);
        } else {
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            super.setCoinVisibility(View.GONE);
        }
    }
     /**
     * Handles when someone clicks to purchase an item. If the user has enough score,
     * the item is purchased and the location details are updated in the preference file
     * and user's details are read and updated on the UI.
     */
    private void purchaseItem() {
        // Refreshes the fields from the preference file first, so the purchase uses the stored
        // score and fridge id rather than values left over from the last draw.
        loadFreshPrefs();

        int nextSceneId = currentFridgeId + 1;
        int nextSceneIndex = new Utils().custLog(nextSceneId, 2);

        // The index bound keeps the array read in range. When it fails, the press does nothing at
        // all.
        if(nextSceneIndex < MyApp.getConstants().getFridgeItemList().length) {
            Item item = MyApp.getConstants().getFridgeItemList()[nextSceneIndex];
            int price = item.getPrice();
            String itemName = item.getName();

            // The new id adds the bought item's id to the current one; for example, current id 3
            // and an item id of 4 store 7.
            int newFridgeId = currentFridgeId + item.getId();
            int newScore = currentScore - price;

            // A score equal to the price is enough and leaves 0. Score 10 with price 8 stores 2,
            // while price 12 gives -2 and takes the failure branch.
            if(newScore >= 0) {
                //Update the score and the fridge id in preference file
                SharedPreferences customSharedPreference = getSharedPreferences(
                        MyApp.getConstants().PREFS_NAME, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = customSharedPreference.edit();
                editor.putString("FRIDGE_ID", Integer.toString(newFridgeId));
                editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the loadUser call below already sees the new id and score.
                editor.apply();

                backupDataAsync();
                playSoundsAsync(R.raw.generic_success);
                Toast.makeText(Fridge.this, itemName + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                // Reload activity and items with updated values
                loadUser();
            } else {
                // Without enough score nothing is written. The failure sound plays, the item image
                // shakes, and showNEPFeedback gets the item name.
                playSoundsAsync(R.raw.generic_failure);
                Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(shake);
                super.showNEPFeedback(itemName);
            }
        }
    }
}
