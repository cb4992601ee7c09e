/*
 * The family room screen. On resume it reads the baby id, adoption time, score, experience points
 * and room id from shared preferences into the inherited fields. It then draws the egg, a day or
 * night background with a looping fire animation, the room's item list, and the next item that can
 * be bought. Tapping the item, or pressing the d-pad center on it, calls purchaseItem. That method
 * re-reads preferences, subtracts the price from the score, stores the new room id and score, and
 * calls loadUser again, so the whole screen redraws from the saved state.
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

public class Familyroom extends GenericLocation {

    private TextView lblStatus, lblHelp2, lblItem;
    private ImageView imgViewItem;

    /**
     * Parsed from FAMILYROOM_ID. It picks the background file and the next item on offer, and each
     * purchase adds the bought item's id to it.
     */
    private int currentFamilyroomId = 0;
    Baby currentBaby;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        lblStatus = (TextView)super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView)super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView)super.findViewById(R.id.lblHelp2);
        lblItem = (TextView)super.findViewById(R.id.lblItem);

        imgViewItem = (com.ralsavo.android.util.ImageView)super.findViewById(R.id.imgViewItem);

        //Listeners
        imgViewItem.setOnClickListener(ImgViewItemClickListener);

        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);

        imgViewItem.setFocusable(true);



        //Headings
        lblHelp1.setText(String.format(getString(R.string.roomblurb), getString(R.string.strFamilyroom)));

    }

    @Override
    protected void onResume() {
        super.onResume();

        loadUser();

    }

    @Override
    public void loadUser(){

        super.loadUser();

        super.setCurrentActivity(this);

        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = super.getLocationById(3);

        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

        // With no BABY_ID key, only the default "0.jpg" background is set, with a callback that
        // does nothing, so no fire animation, item or score is drawn.
        if (!prefs.contains("BABY_ID")) {
            lblStatus.setText(getString(R.string.nobaby));
            super.setLocationImageWithUrl(
                    MyApp.getConstants().PRFX_FAMILYROOM_BCK + "0.jpg",
                    new Callable<Void>() {
                        @Override
                        public Void call() {
                            return null;
                        }
                    });
            Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        } else {

            String strBabyId = prefs.getString("BABY_ID", "0");
            String strAdoptedTime = prefs.getString("ADOPT_TIME", "0");
            String strScore = prefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
            String strXpoints = prefs.getString(MyApp.getConstants().PREFS_XP, "0");
            String strFamilyroomId = prefs.getString("FAMILYROOM_ID", "0");

            // The screen is drawn only when both the baby id and the adoption time are set. If
            // either is "0", the fields keep their earlier values and nothing is redrawn.
            if (!strBabyId.equals("0") && !strAdoptedTime.equals("0")) {

                currentBaby = super.getBabyById(Integer.parseInt(strBabyId));

                // A missing score is treated as 3; a stored "0" stays 0.
                currentScore = 3;
                if (prefs.contains(MyApp.getConstants().PREFS_SCORE)) {
                    currentScore = Integer.parseInt(strScore);
                }
                // Experience points fall back to the score when the stored value is "0" or
                // missing. For example, a score of "5" with no XP entry gives currentXp 5.
                currentXp = currentScore;
                if (!strXpoints.equals("0")) {
                    currentXp = Integer.parseInt(strXpoints);
                }

                // A stored value that is not numeric makes parseLong throw NumberFormatException
                // here.
                long babyAdoptedTime = Long.parseLong(strAdoptedTime);
                this.lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));
                currentAge = new Utils().getAge(babyAdoptedTime, "day");

                currentFamilyroomId = Integer.parseInt(strFamilyroomId);

                // drawEgg runs first, because drawLocationStoreSection then reads the egg view's
                // visibility and state to decide where the hand hint points.
                super.drawEgg();
                drawLocationSection();
                drawLocationStoreSection();

                playSoundsAsync(R.raw.bckg_familyroom);
                // Gives the menu button focus so that d-pad navigation starts from a known view.
                btnMenu.requestFocus();

            }
        }

    }

    //No need to reload user again
    private void loadFreshPrefs() {

        // Reads the same keys as loadUser but touches no views. purchaseItem therefore works from
        // the stored score and room id instead of fields that may be stale. If the baby id or the
        // adoption time is "0", every field keeps its previous value.
        SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

        String strBabyId = prefs.getString("BABY_ID", "0");
        String strAdoptedTime = prefs.getString("ADOPT_TIME", "0");
        String strScore = prefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String strXpoints = prefs.getString(MyApp.getConstants().PREFS_XP, "0");
        String strFamilyroomId = prefs.getString("FAMILYROOM_ID", "0");

        if (!strBabyId.equals("0") && !strAdoptedTime.equals("0")) {

            currentBaby = super.getBabyById(Integer.parseInt(strBabyId));
                currentScore = 3;
                if (prefs.contains(MyApp.getConstants().PREFS_SCORE)) {
                    currentScore = Integer.parseInt(strScore);
                }
                currentXp = currentScore;
                if (!strXpoints.equals("0")) {
                    currentXp = Integer.parseInt(strXpoints);
                }

                long babyAdoptedTime = Long.parseLong(strAdoptedTime);
                currentAge = new Utils().getAge(babyAdoptedTime, "day");
                currentFamilyroomId = Integer.parseInt(strFamilyroomId);
        }

    }

    @Override
    public void OnBtnMenuDpadDown() {
        // Moving down from the menu goes to the item image if it is visible, otherwise to the egg.
        // If neither is visible, focus stays where it is.
        if (imgViewItem.getVisibility() == View.VISIBLE){
            imgViewItem.requestFocus();
        } else if (imgViewEgg.getVisibility() == View.VISIBLE){
            imgViewEgg.requestFocus();
        }
    }

    public void drawLocationSection() {

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // The file name is built from the prefix, the room id and a suffix. For room id 3 it is
        // the prefix plus "3.jpg" by day. Before MORNING_HOUR, or from EVENING_HOUR on, it is
        // "3n.jpg".
        String imgLocationBck = MyApp.getConstants().PRFX_FAMILYROOM_BCK + currentFamilyroomId + ".jpg";
        if (hour < MyApp.getConstants().MORNING_HOUR || hour >= MyApp.getConstants().EVENING_HOUR) {
            imgLocationBck = MyApp.getConstants().PRFX_FAMILYROOM_BCK + currentFamilyroomId + "n.jpg";
        }
        // The callback given here is what starts the fire animation, so the animation is tied to
        // setting this background.
        super.setLocationImageWithUrl(imgLocationBck, new Callable<Void>() {
            @Override
            public Void call() {
                setLocationBackgroundAnimation();
                return null;
            }
        });

        String strItemNames = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getFamilyroomItemList(), currentFamilyroomId);
        // An empty name string means the current room id holds no items, so the "no items" text is
        // shown instead.
        if (strItemNames.length() > 0) {
            this.lblHelp2.setText(String.format(getString(R.string.roomcontainsitems), getString(R.string.strFamilyroom), strItemNames));
        } else {
            this.lblHelp2.setText(String.format(getString(R.string.roomnoitems), getString(R.string.strFamilyroom)));
        }

    }

    private void setLocationBackgroundAnimation(){

        Resources resources = MyApp.getContext().getResources();

        float scale = resources.getDisplayMetrics().density;

        // Clears any animation added earlier before adding the new one, since every redraw through
        // loadUser builds a fresh one.
        super.removeLocationAnimation();

        AnimationDrawable fireAnimation = new AnimationDrawable();
        // setOneShot(false) makes the three frames loop: 3 × 270 ms gives an 810 ms cycle.
        fireAnimation.setOneShot(false);

        Drawable drawableImage  = resources.getDrawable(R.drawable.family_room_fire_anim1);
        Drawable drawableImage2 = resources.getDrawable(R.drawable.family_room_fire_anim2);
        Drawable drawableImage3 = resources.getDrawable(R.drawable.family_room_fire_anim3);

        fireAnimation.addFrame(drawableImage, 270);
        fireAnimation.addFrame(drawableImage2, 270);
        fireAnimation.addFrame(drawableImage3, 270);

        // The bounds are in dp and are multiplied by the screen density. At density 2.0 the
        // rectangle is (372, 130, 572, 290), a 100 × 80 dp area.
        fireAnimation.setBounds((int)(186 * scale), (int)(65 * scale), (int)(286 * scale), (int)(145 * scale));

        super.addLocationAnimation(fireAnimation, 0);

    }

    public void drawLocationStoreSection() {

        // An item is offered only while the room id is below the id of the last entry in the
        // family room item list. Otherwise the item and the coin are hidden.
        if (currentFamilyroomId < MyApp.getConstants().getFamilyroomItemList()[MyApp.getConstants().getFamilyroomItemList().length - 1].getId()) {
            //Array starts from index=0
            final int newItemId = currentFamilyroomId + 1;
            final Utils utl = new Utils();
            // The array index is derived from newItemId by custLog with 2. It is not newItemId
            // itself.
            int newItemIndex = utl.custLog(newItemId, 2);

            final Item newItemObj = MyApp.getConstants().getFamilyroomItemList()[newItemIndex];

            String lblItemText = newItemObj.getName() + "\n" + getString(R.string.price) + ": " + newItemObj.getPrice();

            lblItem.setText(lblItemText);
            Drawable drawableImage = ContextCompat.getDrawable(MyApp.getContext(), newItemObj.getResId());

            imgViewItem.setImageDrawable(drawableImage);
            //For Accessibility TalkBack
            imgViewItem.setContentDescription(lblItemText);

            Animation scaleItemAnim = AnimationUtils.loadAnimation(MyApp.getContext(),
                    R.anim.scale_img_item);
            imgViewItem.startAnimation(scaleItemAnim);

            // The hand hint points at the egg when the egg is visible and ready. Otherwise it
            // points at the item, but only if the score covers the price.
            if (imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()) {
                //On best decide based on state of Egg
                imgViewEgg.post(new Runnable() {
                    public void run() {
                        //Set position
                        int left = utl.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth() / 2;
                        int top = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby, left, top);
                    }
                });
            } else {
                if (currentScore >= newItemObj.getPrice()) {
                    imgViewItem.post(new Runnable() {
                        public void run() {
                            //Set position
                            int left = utl.getRelativeLeft(imgViewItem) + imgViewItem.getWidth() / 2;
                            int top = utl.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
                            showHand(currentBaby, left, top);
                        }
                    });
                }
            }

            super.setCoinVisibility(View.VISIBLE);
        } else {
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);

            super.setCoinVisibility(View.GONE);
        }

    }

    private void purchaseItem(){

        loadFreshPrefs();

        // The index is recomputed the same way as in drawLocationStoreSection, from the room id
        // that loadFreshPrefs just re-read.
        final int newItemId = currentFamilyroomId + 1;
        final Utils utl = new Utils();
        int newItemIndex = utl.custLog(newItemId, 2);
        // This bounds check keeps the array access in range when the room id is already at or past
        // the last item.
        if (newItemIndex < MyApp.getConstants().getFamilyroomItemList().length) {

            Item newItemObj = MyApp.getConstants().getFamilyroomItemList()[newItemIndex];

            int newItemPrice = newItemObj.getPrice();
            // The new room id is the current id plus the item id. For example, room 1 plus an item
            // with id 2 gives room 3.
            int newFamilyroomId = currentFamilyroomId + newItemObj.getId();

            int newBabyScore = currentScore - newItemPrice;
            // The purchase succeeds when the score minus the price is not negative. A score of 10
            // and a price of 4 store 6, and a price equal to the score leaves 0.
            if (newBabyScore >= 0) {

                SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("FAMILYROOM_ID", Integer.toString(newFamilyroomId));
                prefsEditor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newBabyScore));
                // apply() writes to disk asynchronously. The following loadUser reads the new
                // values back through the same SharedPreferences object.
                prefsEditor.apply();

                backupDataAsync();

                playSoundsAsync(R.raw.generic_success);

                Toast.makeText(this, newItemObj.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                // Redraws the background, the next item and the score from the updated
                // preferences.
                loadUser();

            } else {

                playSoundsAsync(R.raw.generic_failure);

                Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(),
                        R.anim.shake);
                imgViewItem.startAnimation(shake);

                super.showNEPFeedback(newItemObj.getName());

            }

        }

    }

    private final View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            purchaseItem();
        }
    };


    private final View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Each branch reacts only to ACTION_DOWN and returns true to consume the key. Any
            // other key or action returns false, so default handling still applies.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                purchaseItem();
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {

                btnMenu.requestFocus();
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {

                imgViewCoin.requestFocus();
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Moving down goes to the egg when it is visible, otherwise to the coin.
                if (imgViewEgg.getVisibility() == View.VISIBLE) {
                    //then focus on Egg
                    imgViewEgg.requestFocus();
                } else {
                    //Finally on coins
                    imgViewCoin.requestFocus();
                }

                return true;

            }


            return false;
        }
    };

}
