/*
 * Runs the garden screen of the baby game: it reads the adoption state from shared preferences,
 * draws a background with animated wheat, offers the next garden item for sale and handles buying
 * it. Each resume calls loadUser, which parses the stored values and then runs drawEgg,
 * drawLocationSection and drawLocationStoreSection in that order. A click or D-pad centre on the
 * item image calls purchaseItem, which re-reads the preferences, stores the new GARDEN_ID and
 * score, and calls loadUser again to redraw. currentGardenId is the state the methods share: it
 * picks the background file and, with one added, which item is offered.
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

import java.util.concurrent.Callable;

public class Garden extends GenericLocation {

    /**
     * Set from the stored BABY_ID in loadUser or loadFreshPrefs and passed to showHand for the
     * pointer hint.
     */
    Baby currentBaby;
    /**
     * Read from the stored GARDEN_ID; each purchase adds the bought item's id to it, so it selects
     * both the background image and the next store item.
     */
    private int currentGardenId = 0;

    private TextView lblStatus;
    private TextView lblHelp2;
    private ImageView imgViewItem;
    private TextView lblItem;

    /**
     * A touch on the item image attempts a purchase straight away, with no confirmation step.
     */
    private final View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseItem();
        }
    };

    /**
     * Acts only on ACTION_DOWN, so a single key press is not handled twice; centre buys and up,
     * right and down move focus; any other key returns false so default handling still applies.
     */
    private final View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                purchaseItem();
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                btnMenu.requestFocus();
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                imgViewCoin.requestFocus();
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Down goes to the egg only while it is shown, and otherwise falls back to the
                // coin.
                if (imgViewEgg.getVisibility() == View.VISIBLE)
                    imgViewEgg.requestFocus();
                else
                    imgViewCoin.requestFocus();
                return true;
            }

            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lblStatus = (TextView) super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
        lblItem = (TextView) super.findViewById(R.id.lblItem);
        imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        // Without focusability the D-pad could never reach the image, and the key listener above
        // would never fire.
        imgViewItem.setFocusable(true);

        lblHelp1.setText(String.format(getString(R.string.roomblurb), getString(R.string.strGarden)));
    }

    @Override
    protected void onResume() {
        // Reloading on every resume makes the screen show score or garden changes made on other
        // screens.
        super.onResume();
        loadUser();
    }

    @Override
    public void loadUser() {
        super.loadUser();
        super.setCurrentActivity(this);

        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = super.getLocationById(12);

        SharedPreferences myPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
        // With no BABY_ID, the screen shows background 0 and the no-baby message, and skips the
        // egg, the store section and the sound.
        if (!myPrefs.contains("BABY_ID")) {
            lblStatus.setText(getString(R.string.nobaby));
            super.setLocationImageWithUrl(MyApp.getConstants().PRFX_GARDEN_BCK + "0.jpg", new Callable<Void>() {
                public Void call() {
                    setLocationBackgroundAnimation();
                    return null;
                }
            });
            Toast.makeText(Garden.this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        } else {
            String babyIdStr = myPrefs.getString("BABY_ID", "0");
            String adoptTimeStr = myPrefs.getString("ADOPT_TIME", "0");
            String scoreStr = myPrefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
            String xpStr = myPrefs.getString(MyApp.getConstants().PREFS_XP, "0");
            String gardenIdStr = myPrefs.getString("GARDEN_ID", "0");

            // A stored "0" in either value returns early and leaves the labels and the store
            // section as they were.
            if (babyIdStr.equals("0") || adoptTimeStr.equals("0")){
                return;
            }

            int babyId = Integer.parseInt(babyIdStr);
            currentBaby = super.getBabyById(babyId);

            // A missing score is replaced by 3; a stored "0" stays 0.
            currentScore = 3;
            if (myPrefs.contains(MyApp.getConstants().PREFS_SCORE)) {
                currentScore = Integer.parseInt(scoreStr);
            }

            // XP falls back to the score unless a non-"0" XP is stored; for example, score "7"
            // with XP missing gives currentXp 7.
            currentXp = currentScore;
            if (!xpStr.equals("0")) {
                currentXp = Integer.parseInt(xpStr);
            }

            // A non-numeric stored string makes parseLong or parseInt throw here, because none of
            // these parses is guarded.
            long adoptTime = Long.parseLong(adoptTimeStr);
            lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore ));
            currentAge = new Utils().getAge(adoptTime, "day");
            currentGardenId = Integer.parseInt(gardenIdStr);

            // Runs before drawLocationStoreSection, which reads the egg's visibility to choose
            // where the hint hand points.
            super.drawEgg();

            drawLocationSection();
            drawLocationStoreSection();

            playSoundsAsync(R.raw.bckg_playground);

            btnMenu.requestFocus();
        }
    }

    /**
     * Repeats the parsing from loadUser without touching any view, sound or focus, so purchaseItem
     * checks the price against the latest stored score.
     */
    private void loadFreshPrefs(){
        SharedPreferences myPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
        String babyIdStr = myPrefs.getString("BABY_ID", "0");
        String adoptTimeStr = myPrefs.getString("ADOPT_TIME", "0");
        String scoreStr = myPrefs.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String xpStr = myPrefs.getString(MyApp.getConstants().PREFS_XP, "0");
        String gardenIdStr = myPrefs.getString("GARDEN_ID", "0");

        if (babyIdStr.equals("0") || adoptTimeStr.equals("0")){
            return;
        }

        int babyId = Integer.parseInt(babyIdStr);
        currentBaby = super.getBabyById(babyId);

        currentScore = 3;
        if (myPrefs.contains(MyApp.getConstants().PREFS_SCORE)) {
            currentScore = Integer.parseInt(scoreStr);
        }

        currentXp = currentScore;
        if (!xpStr.equals("0")) {
            currentXp = Integer.parseInt(xpStr);
        }

        long adoptTime = Long.parseLong(adoptTimeStr);
        currentAge = new Utils().getAge(adoptTime, "day");
        currentGardenId = Integer.parseInt(gardenIdStr);
    }

    @Override
    public void OnBtnMenuDpadDown() {
        // Down from the menu goes to the item while it is shown, then to the egg; if neither is
        // visible, focus stays put.
        if (imgViewItem.getVisibility() == View.VISIBLE)
            imgViewItem.requestFocus();
        else if (imgViewEgg.getVisibility() == View.VISIBLE)
            imgViewEgg.requestFocus();
    }

    public void drawLocationSection(){

        // The background file name is the prefix plus the garden id; the callback adds the wheat
        // animations once the image has been set.
        super.setLocationImageWithUrl(MyApp.getConstants().PRFX_GARDEN_BCK + currentGardenId + ".jpg", new Callable<Void>() {
            public Void call() {
                setLocationBackgroundAnimation();
                return null;
            }
        });

        // An empty result means no bought item belongs to this garden id, so the no-items text is
        // shown instead.
        String itemsNames = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getGardenItemList(), currentGardenId);

        //if the garden has some items allocated in
        if (itemsNames.length()>0){
            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems), getString(R.string.strGarden), itemsNames ));
        }
        else{
            String displayedText = String.format(
                    getString(R.string.roomnoitems), getString(R.string.strGarden));
            lblHelp2.setText(displayedText);
        }
    }

    /**
     * Adds two looping two-frame animations into slots 0 and 1; the bounds are in dp scaled by
     * density, so at density 2 the first lies at 572,520 to 812,700 pixels.
     */
    private void setLocationBackgroundAnimation(){
        final Resources res = MyApp.getContext().getResources();
        final float scale = res.getDisplayMetrics().density;

      // Clears earlier animations first, so repeated reloads after purchases do not stack copies.
      super.removeLocationAnimation();
        //  animation 0
        AnimationDrawable wheat01 = new AnimationDrawable();
        wheat01.setOneShot(false);
        Drawable fr1 = res.getDrawable(R.drawable.garden_wheat_anim1);
        Drawable fr2 = res.getDrawable(R.drawable.garden_wheat_anim2);
        Drawable fr3 = res.getDrawable(R.drawable.garden_wheat_anim3);
        wheat01.addFrame(fr1, 900);
        wheat01.addFrame(fr2, 1000);
        wheat01.setBounds((int)(286*scale), (int)(260*scale), (int)(406*scale), (int)(350*scale));
        super.addLocationAnimation(wheat01, 0);
        // end animation 0

        //  animation 1
        AnimationDrawable wheat02 = new AnimationDrawable();
        wheat02.setOneShot(false);
        fr1 = res.getDrawable(R.drawable.garden_wheat_anim1);
        fr2 = res.getDrawable(R.drawable.garden_wheat_anim2);
        wheat02.addFrame(fr1, 1000);
        wheat02.addFrame(fr2, 1100);
        wheat02.setBounds((int)(162*scale), (int)(246*scale), (int)(282*scale), (int)(336*scale));
        super.addLocationAnimation(wheat02, 1);
        // end animation 1
    }

    public void drawLocationStoreSection(){
        // The store shows only while the garden id is below the id of the list's last item; at or
        // past it, the item, its label and the coin are hidden.
        if (currentGardenId < MyApp.getConstants().getGardenItemList()[MyApp.getConstants().getGardenItemList().length-1].getId()){

            int nextItemId = currentGardenId + 1;
            final Utils utils = new Utils();
            // The list index comes from Utils.custLog of the next id with 2, not from the id
            // itself.
            int nextItemIndex = utils.custLog(nextItemId, 2);

            Item displayedItem = MyApp.getConstants().getGardenItemList()[nextItemIndex];

            String descrStr = displayedItem.getName() + "\n" + getString(R.string.price) + ": " + displayedItem.getPrice();
            lblItem.setText(descrStr);

            Drawable imgDrawable = ContextCompat.getDrawable(MyApp.getContext(), displayedItem.getResId());
            imgViewItem.setImageDrawable(imgDrawable);
            imgViewItem.setContentDescription(descrStr);
            Animation animation1 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(animation1);

            // The egg hint wins when the egg is shown and ready; otherwise the hand points at the
            // item only if the score covers its price. The post delays the maths until the view
            // has been laid out and has a width and height.
            if (imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()){
                imgViewEgg.post(new Runnable() {
                    public void run() {
                        int cursorX = utils.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth()/2;
                        // The cursor sits one view height above the view's top, centred
                        // horizontally.
                        int cursorY = utils.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby, cursorX, cursorY);
                    }
                });
            }
            else if (currentScore >= displayedItem.getPrice()){
                imgViewItem.post(new Runnable() {
                    public void run() {
                        int cursorX = utils.getRelativeLeft(imgViewItem) + imgViewItem.getWidth()/2;
                        int cursorY = utils.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
                        showHand(currentBaby, cursorX, cursorY);
                    }
                } );
            }

            super.setCoinVisibility(View.VISIBLE);
        }
        else{
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            super.setCoinVisibility(View.GONE);
        }
    }

    private void purchaseItem(){

        // Re-reads the preferences so a score changed elsewhere since the last draw is the one
        // charged.
        loadFreshPrefs();

        int nextItemIndex = new Utils().custLog(currentGardenId + 1, 2);

        // Stops silently when the computed index runs past the list, which leaves the stored
        // garden and score unchanged.
        if (nextItemIndex >= MyApp.getConstants().getGardenItemList().length)
            return;

        Item nextItem = MyApp.getConstants().getGardenItemList()[nextItemIndex];

        int itemPrice = nextItem.getPrice();
        // For example, with garden 0, an item of id 1 and price 5, and a score of 8, the result is
        // garden 1 and score 3.
        int newGardenId = currentGardenId + nextItem.getId();
        int newScore = currentScore - itemPrice;

        if (newScore>=0){
            SharedPreferences.Editor editor = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE).edit();
            editor.putString("GARDEN_ID", Integer.toString(newGardenId));
            editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
            // apply writes to disk in the background, but the shared preferences in memory update
            // at once, so the loadUser call below already reads the new values.
            editor.apply();

            backupDataAsync();

            playSoundsAsync(R.raw.generic_success);
            Toast.makeText(Garden.this, nextItem.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();
            super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);
            // Redraws with the new garden id: a new background, the following item and the reduced
            // score.
            loadUser();
        }
        else{
            //not enough points feedback
            playSoundsAsync(R.raw.generic_failure);
            Animation shakeAnim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
            imgViewItem.startAnimation(shakeAnim);
            super.showNEPFeedback(nextItem.getName());
        }
    }

}
