/*
 * Shows the first playground scene for the adopted baby and sells its upgrades one item at a time.
 * On each resume, loadUser reads the baby, score, experience, adopt time and PG_ID from shared
 * preferences. drawLocationSection then sets the day or night background and the item names, and
 * drawLocationStoreSection offers the next item from the playground item list. Tapping the item,
 * or pressing centre on it, runs purchaseItem, which rereads preferences, subtracts the price,
 * writes the new PG_ID and score, and calls loadUser again to redraw. currentPlaygroundId and the
 * inherited currentScore are the state these methods share.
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

import java.util.Calendar;
import java.util.concurrent.Callable;

public class Playground extends GenericLocation {

    /**
     * Scene progress read from PG_ID; it picks the background image, and plus one it gives the
     * next item to sell.
     */
    private int currentPlaygroundId = 0;
    private TextView lblStatus, lblHelp2, lblItem;
    /**
     * Set from BABY_ID by loadUser or loadFreshPrefs and passed to showHand when a hint hand is
     * drawn.
     */
    Baby currentBaby;

    private ImageView imgViewItem;

    private View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            purchaseItem();
        }
    };

    /**
     * Only key-down events are handled; any other key or action returns false so default handling
     * still runs. Up goes to the menu button and right goes to the coin. Down goes to the egg when
     * it is visible, otherwise to the coin.
     */
    private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener(){

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                purchaseItem();
                return true;
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                btnMenu.requestFocus();
                return true;
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                imgViewCoin.requestFocus();
                return true;
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (imgViewEgg.getVisibility() == View.VISIBLE){
                    imgViewEgg.requestFocus();
                }else{
                    imgViewCoin.requestFocus();
                }
                return true;
            }

            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        lblStatus = super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = super.findViewById(R.id.lblHelp1);
        lblHelp2 = super.findViewById(R.id.lblHelp2);
        lblItem = super.findViewById(R.id.lblItem);
        // The found view must be a com.ralsavo.android.util.ImageView, otherwise this cast throws
        // ClassCastException.
        imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);

        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        // Focusable so the D-pad can reach the item and the key listener above receives its
        // events.
        imgViewItem.setFocusable(true);

        lblHelp1.setText(String.format(getString(R.string.roomblurb), getString(R.string.strPlayground1)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume redraws the scene from preferences, so preference changes made
        // while the activity was away are shown.
        loadUser();
    }

    @Override
    public void loadUser(){

        super.loadUser();
        super.setCurrentActivity(this);

        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = super.getLocationById(7);


        // load prefs
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

        // Without BABY_ID, only the scene 0 background and a no-baby message and toast are shown;
        // no store or egg is drawn.
        if (!settings.contains("BABY_ID")){
            lblStatus.setText(getString(R.string.nobaby));
            super.setLocationImageWithUrl(MyApp.getConstants().PRFX_PG_BCK + "0.jpg", new Callable<Void>() {
                @Override
                public Void call() {return null;}
            });
            Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();

        }else{
            // param 1 is key, param 2 is fallback for not finding
            String strBabyId = settings.getString("BABY_ID", "0");
            String strAdoptTime = settings.getString("ADOPT_TIME", "0");
            String strScore = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
            String strXp = settings.getString(MyApp.getConstants().PREFS_XP, "0");
            String strPlaygroundId = settings.getString("PG_ID", "0");

            // Both the baby id and the adopt time must be stored and non-zero, otherwise nothing
            // is drawn. A non-numeric stored value makes parseInt or parseLong throw
            // NumberFormatException.
            if (!strBabyId.equals("0") && !strAdoptTime.equals("0")){
                currentBaby = super.getBabyById(Integer.parseInt(strBabyId));
                // A missing score falls back to 3; a player with zero points is shown 0.
                currentScore = 3; // fallback
                if (settings.contains(MyApp.getConstants().PREFS_SCORE)){
                    currentScore = Integer.parseInt(strScore);
                }

                // Experience falls back to the score when PREFS_XP is missing or stored as "0";
                // for example, score "12" with xp "0" gives currentXp 12.
                currentXp = currentScore; // fallback
                if (!strXp.equals("0")){
                    currentXp = Integer.parseInt(strXp);
                }

                long lBirthDate = Long.parseLong(strAdoptTime);
                lblStatus.setText(String.format(getString(R.string.currentscorexpoints), currentScore));

                Utils utils = new Utils();
                currentAge = utils.getAge(lBirthDate, "day");
                // PG_ID defaults to "0" when missing, so a player with no purchases here is at
                // scene 0. Both draw calls below read this field, so it must be set first.
                currentPlaygroundId = Integer.parseInt(strPlaygroundId);

                // draw to screen
                super.drawEgg();
                drawLocationSection();
                drawLocationStoreSection();

                playSoundsAsync(R.raw.bckg_playground);

                // request focus to the Menu button
                btnMenu.requestFocus();

            } // baby & adopt time
        }
    }
    /**
     * Refreshes the same fields as loadUser without touching any view. purchaseItem calls it so it
     * works from the stored score and scene even if they changed since the last draw.
     */
    private void loadFreshPrefs(){
        // load prefs
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
        // param 1 is key, param 2 is fallback for not finding
        String strBabyId = settings.getString("BABY_ID", "0");
        String strAdoptTime = settings.getString("ADOPT_TIME", "0");
        String strScore = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String strXp = settings.getString(MyApp.getConstants().PREFS_XP, "0");
        String strPlaygroundId = settings.getString("PG_ID", "0");

        if (!strBabyId.equals("0") && !strAdoptTime.equals("0")){
            currentBaby = super.getBabyById(Integer.parseInt(strBabyId));
            currentScore = 3; // fallback
            if (settings.contains(MyApp.getConstants().PREFS_SCORE)){
                currentScore = Integer.parseInt(strScore);
            }

            currentXp = currentScore; // fallback
            if (!strXp.equals("0")){
                currentXp = Integer.parseInt(strXp);
            }

            long lBirthDate = Long.parseLong(strAdoptTime);

            Utils utils = new Utils();
            currentAge = utils.getAge(lBirthDate, "day");
            currentPlaygroundId = Integer.parseInt(strPlaygroundId);

        } // baby & adopt time
    }


    @Override
    public void OnBtnMenuDpadDown(){
        // Down from the menu goes to the item when it is offered, else to the egg; if neither is
        // visible, focus does not move.
        if (imgViewItem.getVisibility() == View.VISIBLE){
            imgViewItem.requestFocus();
        }else if (imgViewEgg.getVisibility() == View.VISIBLE){
            imgViewEgg.requestFocus();
        }
    }

    public void drawLocationSection(){

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        // set location specific background
        String strFullPath = MyApp.getConstants().PRFX_PG_BCK + currentPlaygroundId + ".jpg";
        // Night runs from EVENING_HOUR through midnight to just before MORNING_HOUR. At night "n"
        // is appended, so scene 3 uses the prefix plus "3n.jpg" instead of "3.jpg".
        if (hourOfDay < MyApp.getConstants().MORNING_HOUR || hourOfDay >= MyApp.getConstants().EVENING_HOUR){
            strFullPath = MyApp.getConstants().PRFX_PG_BCK + currentPlaygroundId + "n.jpg";
        }
        super.setLocationImageWithUrl(strFullPath, new Callable<Void>() {
            @Override
            public Void call() {return null;}
        });

        // display the names of the items in this scene
        String strItems = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getPlaygroundItemList(), currentPlaygroundId);
        // An empty name string selects the room-has-no-items message instead.
        if (strItems.length() > 0){

            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems), getString(R.string.strPlayground1), strItems));

        }else{
            lblHelp2.setText(String.format(getString(R.string.roomnoitems), getString(R.string.strPlayground1)));
        }



    }

    // draw the store section
    public void drawLocationStoreSection(){

        // The store is shown only while the scene id is below the id of the last item in the list.
        // Once it reaches that id, the item label, item image and coin are hidden.
        if (currentPlaygroundId < MyApp.getConstants().getPlaygroundItemList()[MyApp.getConstants().getPlaygroundItemList().length - 1].getId()){
            // show the next item in line
            int targetId = currentPlaygroundId + 1;
            Utils utils = new Utils();
            // The next item comes from currentPlaygroundId + 1 through Utils.custLog with 2.
            // purchaseItem uses the same lookup, so the item shown is the one sold.
            int index = utils.custLog(targetId, 2);
            final Item item = MyApp.getConstants().getPlaygroundItemList()[index];

            String strItemName = item.getName() +
                    "\n" + getString(R.string.price) + ": " + item.getPrice();

            lblItem.setText(strItemName);

            // now draw the image
            Drawable myIcon = ContextCompat.getDrawable(MyApp.getContext(), item.getResId());

            imgViewItem.setImageDrawable(myIcon);
            imgViewItem.setContentDescription(strItemName);

            // animate it
            final Animation animScale = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(animScale);

            // check if egg is present and if it's ready for crack/hatch
            if (imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()){

                // wait for layout to finish
                imgViewEgg.post(new Runnable() {

                    @Override

                    public void run() {

                        // Runs after layout so width and height are measured. The hand is placed
                        // at the egg's horizontal centre, one egg-height above its top. The egg
                        // takes priority over the item hint.
                        int xValue = utils.getRelativeLeft(imgViewEgg) + imgViewEgg.getWidth() / 2;
                        int yValue = utils.getRelativeTop(imgViewEgg) - (imgViewEgg.getHeight());

                        showHand(currentBaby, xValue, yValue);

                    }

                });


                // not ready for crack/hatch so check if we have enough points
            }else if (currentScore >= item.getPrice()){

                // wait for layout to finish
                imgViewItem.post(new Runnable() {

                    @Override

                    public void run() {

                        // Same placement as the egg hint, but over the item; it is only posted
                        // when the current score covers the price.
                        int xValue = utils.getRelativeLeft(imgViewItem) + imgViewItem.getWidth() / 2;
                        int yValue = utils.getRelativeTop(imgViewItem) - (imgViewItem.getHeight());

                        showHand(currentBaby, xValue, yValue);

                    }

                });

            }

            // The coin is shown whenever an item is on offer, whether or not the player can afford
            // it.
            super.setCoinVisibility(View.VISIBLE);


        }else{
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            super.setCoinVisibility(View.GONE);
        }

    }


    // this is the purchase button fxn
    private void purchaseItem(){
        // get the latest pref values
        loadFreshPrefs();
        // check for points against current item
        int targetId = currentPlaygroundId + 1;
        Utils utils = new Utils();
        // Same lookup as drawLocationStoreSection. The bounds check below skips the purchase when
        // the index would fall past the end of the list.
        int index = utils.custLog(targetId, 2);
        if (index < MyApp.getConstants().getPlaygroundItemList().length){
            final Item item = MyApp.getConstants().getPlaygroundItemList()[index];
            int itemPrice = item.getPrice();
            int itemId = item.getId();

            // The new scene id adds the item's id to the current one, not 1; for example, scene 3
            // buying an item with id 4 stores PG_ID 7.
            targetId = currentPlaygroundId + itemId;
            // With score 10 and price 4, tmpScore is 6 and the purchase goes through. With price
            // 12 it is -2 and the failure branch runs. Exactly enough points leaves 0 and still
            // succeeds.
            int tmpScore = currentScore - itemPrice;

            if (tmpScore >= 0){
                SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
                // now write the prefs
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("PG_ID", Integer.toString(targetId));
                editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(tmpScore));
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the loadUser call below already reads the new PG_ID and score.
                editor.apply();
                backupDataAsync();

                playSoundsAsync(R.raw.generic_success);
                // purchased
                Toast.makeText(this, item.getName() + " " + getString(R.string.purchasedSuccessfully), Toast.LENGTH_SHORT).show();

                // show particles
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                // redraw
                loadUser();

            }else{
                // With too few points nothing is written; the item shakes and showNEPFeedback gets
                // the item name.
                playSoundsAsync(R.raw.generic_failure);
                Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(shake);

                super.showNEPFeedback(item.getName());

            }
        } // index

    }


}
