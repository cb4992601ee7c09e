/*
 * Drives the music room screen on top of GenericLocation. Each onResume calls loadUser, which
 * reads the shared preferences and shows either the no-baby state or the score, egg, room scene,
 * next item for sale and background sound. The scene id under MUSICROOM_ID is the running sum of
 * the ids of bought items: it names the background image and picks the next item. A purchase, from
 * a click or the D-pad centre key on the item image, re-reads the preferences, stores the new
 * scene id and score, and calls loadUser again to redraw.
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

/**
 * Screen for the music room (location 6): shows the scene for the stored MUSICROOM_ID and offers
 * the next music room item for sale while one remains.
 */
public class Musicroom extends GenericLocation {

    private TextView lblStatus;
    private TextView lblHelp2;
    private TextView lblItem;

    private ImageView imgViewItem;
    /**
     * Scene id read from MUSICROOM_ID; it stays 0 until something is bought.
     */
    private int currentMusicroomId = 0;

    /**
     * Set by loadFreshPrefs and passed to showHand so the hand is drawn for that baby.
     */
    Baby currentBaby;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lblStatus = (TextView)super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView)super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView)super.findViewById(R.id.lblHelp2);
        lblItem = (TextView)super.findViewById(R.id.lblItem);

        // The view found here is the util ImageView, held through the android ImageView type.
        imgViewItem = (com.ralsavo.android.util.ImageView)super.findViewById(R.id.imgViewItem);
        imgViewItem.setOnClickListener(ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
        // Focusable so that D-pad or remote navigation can reach the item and trigger
        // ImgViewItemKeyListener.
        imgViewItem.setFocusable(true);

        lblHelp1.setText(String.format(getString(R.string.roomblurb),getString(R.string.strMusicroom)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up score or purchase changes made while another screen
        // was in front.
        loadUser();
    }

    @Override
    public void loadUser() {
        super.loadUser();
        super.setCurrentActivity(this);

        // The location table is refreshed from Constants before id 6, this room, is looked up in
        // it.
        locationArr = MyApp.getConstants().getLocationList();
        currentLocation = super.getLocationById(6);

        SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);

        if(!mPrefs.contains("BABY_ID")) {
            // With no BABY_ID key at all, the room shows scene 0, passes a Callable that does
            // nothing, and shows a toast.
            lblStatus.setText(getString(R.string.nobaby));
            super.setLocationImageWithUrl(MyApp.getConstants().PRFX_MUSICROOM_BCK+"0.jpg",new Callable<Void>() {
                @Override
                public Void call() {
                    return null;
                }
            });
            Toast.makeText(this,getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        }
        else if(loadFreshPrefs()) {
            // Reached only when loadFreshPrefs found both a baby id and an adopt time. If the key
            // exists but holds "0", neither branch runs and the labels keep their earlier text.
            lblStatus.setText(String.format(getString(R.string.currentscorexpoints),currentScore));
            super.drawEgg();
            drawLocationSection();
            drawLocationStoreSection();
            playSoundsAsync(R.raw.bckg_musicroom);
            // Focus starts on the menu button, and OnBtnMenuDpadDown leads on from there.
            btnMenu.requestFocus();
        }
    }

    /**
     * Reads the baby, score (a missing score counts as 3), XP (falls back to the score)
     * and the music room scene id; false, with the fields left as they are, when the baby id or
     * the adopt time is "0".
     */
    private boolean loadFreshPrefs() {
        SharedPreferences mPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String savedBabyId = mPrefs.getString("BABY_ID", "0");
        String savedAdoptTime = mPrefs.getString("ADOPT_TIME", "0");
        String savedScore = mPrefs.getString(MyApp.getConstants().PREFS_SCORE,"0");
        String savedXp = mPrefs.getString(MyApp.getConstants().PREFS_XP,"0");
        String savedMusicroomId = mPrefs.getString("MUSICROOM_ID","0");

        if(!savedBabyId.equals("0") && !savedAdoptTime.equals("0")){
            currentBaby = super.getBabyById(Integer.parseInt(savedBabyId));
            currentScore = 3;
            if(mPrefs.contains(MyApp.getConstants().PREFS_SCORE)) {
                // Integer.parseInt throws NumberFormatException for a stored value that is not a
                // whole number; the same holds for the later parses.
                currentScore = Integer.parseInt(savedScore);
            }

            currentXp = currentScore;
            if(!savedXp.equals("0")) {
                currentXp = Integer.parseInt(savedXp);
            }

            currentAge = new Utils().getAge(Long.parseLong(savedAdoptTime),"day");
            currentMusicroomId = Integer.parseInt(savedMusicroomId);
            return true;
        }
        return false;
    }

    @Override
    public void OnBtnMenuDpadDown() {
        // Down from the menu goes to the item while it is for sale, otherwise to the egg. With
        // neither shown, focus stays where it is.
        if(imgViewItem.getVisibility()==View.VISIBLE) {
            imgViewItem.requestFocus();
        } else if (imgViewEgg.getVisibility()==View.VISIBLE) {
            imgViewEgg.requestFocus();
        }
    }

    public void drawLocationSection(){
        super.setLocationImageWithUrl(MyApp.getConstants().PRFX_MUSICROOM_BCK+currentMusicroomId+".jpg",new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });

        String itemsNamesBought = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getMusicroomItemList(), currentMusicroomId);

        // An empty string of bought names selects the no-items text.
        if(itemsNamesBought.length()>0){
            lblHelp2.setText(String.format(getString(R.string.roomcontainsitems),getString(R.string.strMusicroom),itemsNamesBought));
        }
        else {
            lblHelp2.setText(String.format(getString(R.string.roomnoitems),getString(R.string.strMusicroom)));
        }
    }

    public void drawLocationStoreSection(){
        Item[] items = MyApp.getConstants().getMusicroomItemList();
        // Items remain for sale while the scene id is below the id of the last item.
        if(currentMusicroomId < items[items.length-1].getId()){
            // The index is custLog of the scene id plus one, the same expression purchaseItem
            // uses, so the item offered here is the item that a click buys.
            final Item nextItem = items[new Utils().custLog(currentMusicroomId + 1,2)];

            final String itemLabel = nextItem.getName() + "\n" + getString(R.string.price) + ": " + nextItem.getPrice();
            // A two-line label: the name, then the localized price, such as name, newline, "Price:
            // 50".
            lblItem.setText(itemLabel);

            Drawable nextItemDrwbl = ContextCompat.getDrawable(MyApp.getContext(), nextItem.getResId());
            imgViewItem.setImageDrawable(nextItemDrwbl);
            imgViewItem.setContentDescription(itemLabel);

            // The scale animation runs each time the store section is drawn.
            Animation animObj = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(animObj);

            // The hand points at a ready egg first, else at the item when it is affordable.
            if(imgViewEgg.getVisibility()==View.VISIBLE && super.isEggReadyForCrackOrHatch()) {
                showHandOver(imgViewEgg);
            }
            else if(currentScore >= nextItem.getPrice()){
                showHandOver(imgViewItem);
            }

            super.setCoinVisibility(View.VISIBLE);
        }
        else
        {
            // Past the last item the store part and the coin are hidden; the scene image and
            // lblHelp2 still show what was bought.
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            super.setCoinVisibility(View.GONE);
        }
    }

    /**
     * Once the view is laid out, shows the hand one view height above it, centred across it.
     */
    private void showHandOver(final View target) {
        // Example: a target at relative left 100 and top 300, 80 wide and 60 high, puts the hand
        // at x 140 and y 240.
        target.post(new Runnable() {
            @Override
            public void run() {
                Utils utl = new Utils();
                int adjustedLeft = utl.getRelativeLeft(target) + target.getWidth()/2;
                int adjustedTop = utl.getRelativeTop(target) - target.getHeight();
                showHand(currentBaby,adjustedLeft,adjustedTop);
            }
        });
    }

    private void purchaseItem() {
        // Re-reads the score and scene id so the purchase uses the stored values, not what was
        // last drawn.
        loadFreshPrefs();

        Item[] items = MyApp.getConstants().getMusicroomItemList();
        int loopPos = new Utils().custLog(currentMusicroomId + 1,2);

        // Guards the array index, so once the last item is bought a click does nothing.
        if(loopPos < items.length){
            Item itemToBuy = items[loopPos];
            // Adding the id records the purchase in the scene id. For example, scene 1 plus an
            // item with id 2 gives 3, and the background becomes 3.jpg.
            int newMusicroomId = currentMusicroomId + itemToBuy.getId();
            int newScore = currentScore - itemToBuy.getPrice();

            // A price equal to the score is allowed and leaves a score of 0.
            if(newScore >=0){
                SharedPreferences.Editor mEditor = getSharedPreferences(MyApp.getConstants().PREFS_NAME,0).edit();
                mEditor.putString("MUSICROOM_ID",Integer.toString(newMusicroomId));
                mEditor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the new values that loadUser reads below.
                mEditor.apply();

                backupDataAsync();
                playSoundsAsync(R.raw.generic_success);
                Toast.makeText(Musicroom.this, itemToBuy.getName()+ " " + getString(R.string.purchasedSuccessfully) , Toast.LENGTH_SHORT).show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                // Redraws the room so the new scene, score and next item appear.
                loadUser();
            }
            else {
                // When the score is too low, nothing is stored: there is a failure sound, a shake
                // of the item, and the superclass feedback naming the item.
                playSoundsAsync(R.raw.generic_failure);
                final Animation wrgOptionAnimObj = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(wrgOptionAnimObj);
                super.showNEPFeedback(itemToBuy.getName());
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
            // Only the key-down event acts, so one press buys once rather than twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                purchaseItem();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Each handled D-pad key moves focus itself and returns true, so the system does
                // not move focus as well.
                btnMenu.requestFocus();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                imgViewCoin.requestFocus();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down goes to the egg when it is shown, otherwise to the coin.
                if (imgViewEgg.getVisibility()==View.VISIBLE)
                    imgViewEgg.requestFocus();
                else
                    imgViewCoin.requestFocus();
                return true;
            }
            // Other keys go on to the default handling.
            return false;
        }
    };
}
