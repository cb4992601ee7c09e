/*
 * Runs the game center screen. It reads the adopted baby, the score and the game center progress
 * from the shared preference file, draws a day or night background, names the owned items and
 * offers the next item for sale. onResume calls loadUser, which sets the inherited score, XP and
 * age fields, draws the egg and both sections, and starts the game center background sound. A
 * click or DPAD center on the item image calls purchaseItem, which reloads the preferences, takes
 * off the price, stores the new GAMECENTER_ID and score, and calls loadUser to redraw.
 * GAMECENTER_ID holds the sum of the bought item ids and picks the background and the next offer.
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

import java.util.Calendar;
import java.util.concurrent.Callable;

public class Gamecenter extends GenericLocation {
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView imgViewItem;
    private TextView lblStatus, lblHelp2, lblItem;
    /**
     * Progress value parsed from GAMECENTER_ID. It selects the background image, and plus one it
     * selects the next item for sale. It is 0 until a baby with an adoption time is loaded.
     */
    private int currentGamecenterId = 0;
    /**
     * Baby found by the stored BABY_ID and passed to showHand. It is null until a baby with a
     * non-"0" id and adoption time has been loaded.
     */
    Baby currentBaby;

    /**
     * The click listener for ImageView in the layout
     */
    private View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            // Clicking the item image attempts to buy the offered item.
            purchaseItem();
        }
    };

    /**
     * The key listener for handling Dpad events and routing events to proper views
     */
    private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Each branch reacts only to ACTION_DOWN, so center buys once per press and the
            // release is ignored. Handled keys return true so the event is not passed on.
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

            // Down focuses the egg when it is visible and the coin when it is not.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (imgViewEgg.getVisibility() == View.VISIBLE) {
                    imgViewEgg.requestFocus();
                    return true;
                } else {
                    imgViewCoin.requestFocus();
                    return true;
                }
            }

            // Unhandled keys and key releases return false and fall through to the view's default
            // handling.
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

        // Making the image focusable is what lets DPAD navigation reach it and deliver keys to the
        // listener set above.
        imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        imgViewItem.setFocusable(true);

        // The roomblurb format receives the game center's display name.
        lblHelp1.setText(String.format(getString(R.string.roomblurb),
                getString(R.string.strGamecenter)));
    }

    /**
     * Load current user details when activity focus returns
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows score or progress changes made on other screens.
        loadUser();
    }

    @Override
    public void loadUser() {
        super.loadUser();

        // Registers this activity and this screen's location, fixed id 5, with the base class
        // before any drawing.
        super.setCurrentActivity(this);
        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = super.getLocationById(5);

        SharedPreferences customSharedPreference = getSharedPreferences
                (MyApp.getConstants().PREFS_NAME, Activity.MODE_PRIVATE);
        // Without a BABY_ID key the screen shows the no-baby text, the id-0 background and a
        // toast, then returns. The sections and the background sound are skipped.
        if(!customSharedPreference.contains("BABY_ID")){
            lblStatus.setText(getString(R.string.nobaby));
            super.setLocationImageWithUrl
                    (MyApp.getConstants().PRFX_GAMECENTER_BCK + "0.jpg", new Callable<Void>() {
                        @Override
                        public Void call() {
                            return null;
                        }
                    });

            Toast.makeText(Gamecenter.this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
            return;
        }

        // All values are strings read with a default of "0", which also marks a missing baby id or
        // adoption time.
        String babyId = customSharedPreference.getString("BABY_ID", "0");
        String adoptTime = customSharedPreference.getString("ADOPT_TIME", "0");
        String score = customSharedPreference.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String xp = customSharedPreference.getString(MyApp.getConstants().PREFS_XP, "0");
        String gamecenterId = customSharedPreference.getString("GAMECENTER_ID", "0");

        // A BABY_ID of "0" or an ADOPT_TIME of "0" skips everything below silently. A malformed
        // number in the preferences makes parseInt or parseLong throw NumberFormatException.
        if(!babyId.equals("0") && !adoptTime.equals("0")) {
            currentBaby = super.getBabyById(Integer.parseInt(babyId));

            // A missing score gives 3; a stored "0" stays 0.
            currentScore = 3;
            if(customSharedPreference.contains(MyApp.getConstants().PREFS_SCORE))
                currentScore = Integer.parseInt(score);

            // XP copies the score unless a non-"0" XP is stored. For example, score 7 with XP "0"
            // gives 7, and XP "25" gives 25.
            currentXp = currentScore;
            if(!xp.equals("0"))
                currentXp = Integer.parseInt(xp);

            long adoptdate = Long.parseLong(adoptTime);
            lblStatus.setText(String.format(getString(R.string.currentscorexpoints),
                    currentScore));

            // Days since the adoption timestamp, from Utils.getAge.
            currentAge = new Utils().getAge(adoptdate, "day");
            currentGamecenterId = Integer.parseInt(gamecenterId);

            // The egg is drawn first because drawLocationStoreSection checks imgViewEgg's
            // visibility when placing the hint hand.
            super.drawEgg();
            drawLocationSection();
            drawLocationStoreSection();
            // The background sound starts on every successful load, which includes the reload
            // after each purchase.
            playSoundsAsync(R.raw.bckg_gamecenter);

            // Focus goes back to the menu button after every load.
            btnMenu.requestFocus();
        }
    }

    /**
     * Fills the same fields from the preference file as loadUser does, with the same score default
     * of 3 and XP fallback, but without drawing. purchaseItem calls it to price-check against the
     * stored values.
     */
    private void loadFreshPrefs(){
        SharedPreferences customSharedPreference = getSharedPreferences
                (MyApp.getConstants().PREFS_NAME, Activity.MODE_PRIVATE);

        String babyId = customSharedPreference.getString("BABY_ID", "0");
        String adoptTime = customSharedPreference.getString("ADOPT_TIME", "0");
        String score = customSharedPreference.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String xp = customSharedPreference.getString(MyApp.getConstants().PREFS_XP, "0");
        String gamecenterId = customSharedPreference.getString("GAMECENTER_ID", "0");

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
            currentGamecenterId = Integer.parseInt(gamecenterId);
        }
    }

    /**
     * Callback from the base class to handle Dpad event. On Gamecenter, if the item is visible,
     * it is selected. Otherwise, egg is selected.
     */
    @Override
    public void OnBtnMenuDpadDown() {
        // When neither the item nor the egg is visible, focus is left unchanged.
        if (imgViewItem.getVisibility() == View.VISIBLE)
            imgViewItem.requestFocus();
        else if (imgViewEgg.getVisibility() == View.VISIBLE)
            imgViewEgg.requestFocus();
    }

    /**
     * Draws the top section of the location.
     */
    public void drawLocationSection() {
        // The hour of day picks a night variant of the background. Before MORNING_HOUR, or at or
        // after EVENING_HOUR, the name ends in "n.jpg", so id 2 loads 2.jpg inside that window and
        // 2n.jpg outside it. The hour is read only when this method runs, so the variant changes
        // only on a redraw.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        String url = MyApp.getConstants().PRFX_GAMECENTER_BCK
                + currentGamecenterId + ".jpg";
        if (hour < MyApp.getConstants().MORNING_HOUR || hour >= MyApp.getConstants().EVENING_HOUR)
            url = MyApp.getConstants().PRFX_GAMECENTER_BCK
                    + currentGamecenterId + "n.jpg";

        // The Callable given here just returns null.
        super.setLocationImageWithUrl(url, new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });

        // The owned-item names for the current id come from the base class. An empty string
        // switches the help line to the no-items message.
        String itemNames = super.getItemsNamesFromItemListBySceneId(
                MyApp.getConstants().getGamecenterItemList(), currentGamecenterId);
        if (itemNames.length() > 0) {
            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems),
                    getString(R.string.strGamecenter), itemNames));
        } else {
            lblHelp2.setText(String.format(getString(R.string.roomnoitems),
                    getString(R.string.strGamecenter)));
        }
    }

    /**
     * Draws the bottom section of the location.
     */
    public void drawLocationStoreSection() {
        // An item is offered only while the current id is below the id of the last game center
        // item. At or past that id, the offer label, the item image and the coin are hidden.
        if(currentGamecenterId < MyApp.getConstants().getGamecenterItemList()[MyApp.getConstants()
                .getGamecenterItemList().length - 1].getId()) {
            // Utils.custLog(currentId + 1, 2) gives the array index of the next item to sell.
            final int nextSceneId = currentGamecenterId + 1;
            final Utils utl = new Utils();
            int nextSceneIndex = utl.custLog(nextSceneId, 2);
            final Item item = MyApp.getConstants().getGamecenterItemList()[nextSceneIndex];

            String itemDetail = item.getName() + "\n" + getString(R.string.price) + ": " + item.getPrice();
            lblItem.setText(itemDetail);

            Drawable d = ContextCompat.getDrawable(MyApp.getContext(), item.getResId());
            imgViewItem.setImageDrawable(d);
            imgViewItem.setContentDescription(itemDetail);

            Animation scale = AnimationUtils.loadAnimation(MyApp.getContext(),
                    R.anim.scale_img_item);
            imgViewItem.startAnimation(scale);

            // The egg wins the hint when it is visible and ready to crack or hatch. Otherwise the
            // hand marks the item only if the score reaches its price, and neither case draws no
            // hand.
            if (imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()) {
                imgViewEgg.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the egg's position and size are read after layout. The hand
                        // sits at the egg's centre, one egg height above its top: left 40, width
                        // 60, top 200 and height 70 give (70, 130).
                        int left = utl.getRelativeLeft(imgViewEgg) + (imgViewEgg.getWidth() / 2);
                        int top = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby, left, top);
                    }
                });
            } else if(currentScore >= item.getPrice()) {
                imgViewItem.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same placement for the item image: its horizontal centre and one image
                        // height above its top.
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
        // Reloads the fields from preferences so the price check and the new id use the stored
        // values, not the ones from the last draw.
        loadFreshPrefs();

        int nextSceneId = currentGamecenterId + 1;
        int nextSceneIndex = new Utils().custLog(nextSceneId, 2);

        // If the computed index is past the end of the item list, the press does nothing.
        if(nextSceneIndex < MyApp.getConstants().getGamecenterItemList().length) {
            Item item = MyApp.getConstants().getGamecenterItemList()[nextSceneIndex];
            int price = item.getPrice();
            String itemName = item.getName();

            // The stored id grows by the bought item's id; for example, 1 plus an item id of 2
            // gives 3.
            int newGamecenterId = currentGamecenterId + item.getId();
            int newScore = currentScore - price;

            // Equal score and price is accepted, leaving 0. Score 6 with price 9 gives -3 and goes
            // to the failure branch with nothing written.
            if(newScore >= 0) {
                SharedPreferences customSharedPreference = getSharedPreferences(
                        MyApp.getConstants().PREFS_NAME, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = customSharedPreference.edit();
                editor.putString("GAMECENTER_ID", Integer.toString(newGamecenterId));
                editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                // apply updates the in-memory preferences immediately and writes to disk later, so
                // the loadUser call below reads the new id and score.
                editor.apply();

                // Backup, success sound, toast and star particles all run before the reload
                // redraws the background and the next offer.
                backupDataAsync();
                playSoundsAsync(R.raw.generic_success);
                Toast.makeText(Gamecenter.this, itemName + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                // Reload activity and items with updated values
                loadUser();
            } else {
                // On failure the failure sound plays, the item image shakes, and showNEPFeedback
                // is called with the item name.
                playSoundsAsync(R.raw.generic_failure);
                Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(shake);
                super.showNEPFeedback(itemName);
            }
        }
    }
}
