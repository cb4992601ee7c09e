/*
 * Hosts a 9x9 match-three game around a GameView and keeps its progress, sounds and ads. onResume
 * sets the layout, loads the sound pool, reads saved level, score and XP, and one second later
 * starts a loop that redraws the view every 25 ms; onPause stops the loop and releases the pool.
 * initLevel builds a level from its JSON asset, overlays any in-progress state saved under a
 * per-level key, shows the level dialog and calls gameVw.startGame. onDestroy writes that
 * per-level state back when the flag set through updateCurrentLevelMoveMemory is true.
 * advanceLevel saves the unlocked level and may show an interstitial, which is skipped whenever
 * the IAP_USER preference is "1".
 */
package com.ralsavo.android.eggformula;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.ralsavo.android.babyadopter.lite.MyApp;
import com.ralsavo.android.babyadopter.lite.ParticleSystemManager;
import com.ralsavo.android.babyadopter.lite.R;
import com.ralsavo.android.eggformula.entities.Achievement;
import com.ralsavo.android.eggformula.entities.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class MainActivity extends Activity {

    /**
     * The interstitial that is ready to show, or null when none is loaded; it is cleared when an
     * ad is shown, dismissed or fails to load.
     */
    private InterstitialAd myInterstitialAd;

    /**
     * Rebuilt by setupSoundEffects on each onResume and released in onPause, so the sound ids
     * below are only valid for the pool that returned them.
     */
    SoundPool soundpool;
    /**
     * Sound ids returned by SoundPool.load; playSound maps its integer index to one of these.
     */
    int sound_swap_invalid;
    int sound_swap;
    int sound_swap_match;
    int sound_swap_match2;
    int sound_swap_match3;
    int sound_swap_match4;
    int sound_swap_match5;
    int sound_swap_match6;
    int sound_swap_match7;
    int sound_swap_match8;
    int sound_swap_match9;
    int sound_swap_match10;
    int sound_magic_create;
    int sound_4_match;
    int sound_t_and_l_shape;
    int sound_special_create;
    int sound_magic_destroy;
    int sound_coin;
    int sound_level_won;
    int sound_level_fail;
    int sound_wall_grow;
    int sound_wall_remove;
    int sound_earn_points;
    int sound_generic_success;

    /**
     * Score and XP read from preferences in loadGame and written back by advanceLevel.
     */
    int currentScore;
    int currentXp;

    GameView gameVw;
    /**
     * Created during construction, so it posts frames to the thread that built the activity; init
     * and frameUpdate share it so removeCallbacks can cancel the pending frame.
     */
    Handler frameHandler = new Handler();

    /**
     * Delay in milliseconds between redraws, used by both init and frameUpdate.
     */
    final int FRAME_RATE = 25;

    /**
     * Zero-based level index; it is shown as index + 1, names the level_N.json asset and suffixes
     * the saved-state preference key.
     */
    int mLevelIndex = 0;
    /**
     * Level settings copied from the level JSON in initLevel; mTarget may be replaced by a saved
     * value.
     */
    int mMap = 0;
    int mNumOfColors = 0;
    int mTarget = 0;
    int mMoves = 0;
    int mNumOfCoins = 0;
    int mMode = 0;
    /**
     * Highest level stored in preferences; advanceLevel compares against this loaded value and
     * does not update it.
     */
    int highestLevelUnlocked ;
    /**
     * Count of tiles with code 2 or 4 in the level grid, recounted by each initLevel call.
     */
    int mTargetIces = 0;

    /**
     * TileArray is replaced by the level's own grid, while the other three stay 9x9 and are filled
     * transposed: TileArray[i][j] maps to IceArray[j][i].
     */
    int[][] TileArray = new int[9][9];
    int[][] IceArray = new int[9][9];
    int[][] CoinArray = new int[9][9];
    int[][] WallArray = new int[9][9];

    /**
     * When true, onDestroy serialises the board into preferences; set by
     * updateCurrentLevelMoveMemory and cleared by removeLevelMoveMemory.
     */
    private boolean mHasCurrentLevelMoveMemory  = false;
    /**
     * Stops showLevelInformation from opening a second dialog while one is on screen.
     */
    private boolean showLevelInfoDialogVisible = false;
    /**
     * Set when showing an ad stopped the music, so the dismiss or show-failure callback knows to
     * start it again.
     */
    private boolean shouldRestartMusic = false;
    private final String TAG = "EGGMTCH";

    /**
     * Only calls super; layout, sounds and saved data are set up in onResume, so they repeat each
     * time the activity returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    /**
     * Allows up to 10 overlapping streams on the music stream. onPause releases the pool, so this
     * runs again on every onResume.
     */
    private void setupSoundEffects(){

        soundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sound_swap = soundpool.load(this, R.raw.swap_3, 1);
        sound_swap_invalid = soundpool.load(this, R.raw.swap_invalid, 1);
        sound_swap_match = soundpool.load(this, R.raw.swap_match_3, 1);
        // The ten match sounds all load the same resource, each getting its own id, so playSound
        // indices 3 to 12 sound alike.
        sound_swap_match2 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match3 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match4 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match5 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match6 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match7 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match8 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match9 = soundpool.load(this, R.raw.swap_match_3, 1);
        sound_swap_match10 = soundpool.load(this, R.raw.swap_match_3, 1);

        sound_level_won = soundpool.load(this, R.raw.level_won_1, 1);
        sound_level_fail = soundpool.load(this, R.raw.level_fail, 1);
        sound_coin = soundpool.load(this, R.raw.coin, 1);
        sound_magic_destroy = soundpool.load(this, R.raw.magic_destroy, 1);
        sound_magic_create = soundpool.load(this, R.raw.magic_create, 1);
        sound_4_match = soundpool.load(this, R.raw.four_match_2, 1);
        sound_t_and_l_shape = soundpool.load(this, R.raw.t_and_l_shape_2, 1);
        sound_special_create = soundpool.load(this, R.raw.special_create_2, 1);
        sound_wall_remove = soundpool.load(this, R.raw.wall_remove_2, 1);
        sound_wall_grow = soundpool.load(this, R.raw.wall_grow_2, 1);;
        sound_earn_points = soundpool.load(this, R.raw.earnpoints1, 1);
        sound_generic_success = soundpool.load(this, R.raw.generic_success, 1);
    }


    /**
     * Reads saved progress, binds the game view and schedules init. Values are stored as strings,
     * so a non-numeric entry makes parseInt throw, which onResume catches and logs, skipping the
     * rest of setup.
     */
    private void loadGame() {

        MyApp.loadConstants();

        // Mode 0 is MODE_PRIVATE; the same file name is used for progress, purchase flag and saved
        // level state.
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String level = settings.getString(MyApp.getConstants().PREFS_HIGHEST_LEVEL, "0");
        String score = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String xp = settings.getString(MyApp.getConstants().PREFS_XP, "0");

        highestLevelUnlocked = 0;
        // A missing key and a stored "0" both give level 0, which also becomes the starting level.
        if(!level.equals("0")){
            highestLevelUnlocked = Integer.parseInt(level);
        }

        mLevelIndex = highestLevelUnlocked;

        // The default of 3 applies only when the score key is absent; a stored "0" still parses to
        // 0.
        currentScore = 3;
        if(settings.contains(MyApp.getConstants().PREFS_SCORE)){
            currentScore = Integer.parseInt(score);
        }

        // XP falls back to the score when it is missing or "0", e.g. score "12" with no XP gives
        // currentXp 12.
        currentXp = currentScore;
        if(!xp.equals("0")){
            currentXp = Integer.parseInt(xp);
        }

        // Needs setContentView to have run first, which onResume does before calling this.
        gameVw = (GameView) findViewById(R.id.canvas);

        //Hardware layer for the game canvas
        gameVw.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // init runs one second later on the main thread, so no frames are drawn until then; this
        // handler is local and the post is not cancelled by onPause.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                init();
            }
        }, 1000);

    }

    @Override
    protected void onStop() {
        super.onStop();
    } // onStop

    /**
     * Stopping the frame loop here matches init restarting it after the next onResume; the
     * released pool stays in the field until setupSoundEffects replaces it.
     */
    @Override
    public void onPause() {
        super.onPause();
        frameHandler.removeCallbacks(frameUpdate);
        if (soundpool != null) soundpool.release();
    }

    /**
     * Re-inflating the layout on every resume creates a new GameView, which loadGame then binds.
     * One try covers all three steps, so an exception in any of them skips the later ones.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            setContentView(R.layout.match3_activity_game);

            setupSoundEffects();
            loadGame();
            setupAndLoadInterstitial(false);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Removing before posting leaves exactly one pending frame even if init is called more than
     * once.
     */
    public synchronized void init() {
        gameVw = (GameView) findViewById(R.id.canvas);

        frameHandler.removeCallbacks(frameUpdate);
        frameHandler.postDelayed(frameUpdate, FRAME_RATE);
    }

    /**
     * Does not call super, so back does nothing until the view reports isInitiated. After that it
     * opens the package's ".Main" activity with CLEAR_TOP in a new task.
     */
    @Override
    public void onBackPressed() {

        if(gameVw.isInitiated) {
            final String PKGNAME = getPackageName();
            Intent newActivity = new Intent();
            newActivity.setClassName(PKGNAME, PKGNAME + ".Main");
            newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newActivity);
        }
    }


    /*
        Frame loop that keeps redrawing the game view
     */
    private final Runnable frameUpdate = new Runnable() {
        public synchronized void run() {
            // Each frame redraws and then reschedules itself every FRAME_RATE milliseconds, which
            // is 40 frames per second. onPause stops the loop and onResume starts it again.
            frameHandler.removeCallbacks(frameUpdate);

            // invalidate only schedules onDraw on the UI thread; the drawing itself happens in
            // GameView.
            gameVw.invalidate(); // redraw the game view

            frameHandler.postDelayed(frameUpdate, FRAME_RATE);
        }
    };


    /**
     * Returns at once when an ad is already held or the purchase flag is "1". When
     * showInterstitialOnLoad is true, the ad is shown as soon as it finishes loading.
     */
    private void setupAndLoadInterstitial(final boolean showInterstitialOnLoad) {

        if(myInterstitialAd != null){
            return;
        }

        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String isUserPurchased = settings.getString("IAP_USER", "0");
        if(isUserPurchased.equals("1")){
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(MyApp.getContext(),MyApp.getConstants().ADMOB_EGG_MATCH_INTERST_AD_UNIT_ID,adRequest,

                new InterstitialAdLoadCallback(){

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd){

                        myInterstitialAd = interstitialAd;

                        // The callbacks below keep myInterstitialAd and the music state consistent
                        // with what is on screen.
                        myInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Clears the used ad and starts loading the next one, then resumes
                                // music only if showing the ad had stopped it.
                                myInterstitialAd = null;

                                // Preload the next interstitial ad.
                                setupAndLoadInterstitial(false);

                                if(shouldRestartMusic && !MyApp.getIsMusicPlaying()){
                                    MyApp.startPlayingMusic(MyApp.getContext());
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError){
                                // No reload here; the reference is kept, so a later
                                // showInterstitial tries this same ad again.
                                Log.d(TAG, "The ad failed to show.");

                                if(shouldRestartMusic && !MyApp.getIsMusicPlaying()){
                                    MyApp.startPlayingMusic(MyApp.getContext());
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent(){

                                // The reference is dropped as soon as the ad is on screen, so a
                                // second showInterstitial starts a fresh load rather than reusing
                                // it.
                                myInterstitialAd = null;

                                // Preload the next interstitial ad.
                                setupAndLoadInterstitial(false);

                                // Music is stopped only if it was playing, and the flag records
                                // that it must be restarted after dismissal.
                                if(MyApp.getIsMusicPlaying()) {
                                    MyApp.stopPlayingMusic();
                                    shouldRestartMusic = true;
                                }
                            }

                            @Override
                            public void onAdImpression(){
                            }
                        });

                        if(showInterstitialOnLoad) {
                            showInterstitial();
                        }
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError){

                        // No retry; the next setupAndLoadInterstitial or showInterstitial call
                        // starts a new load.
                        myInterstitialAd = null;
                    }
                }
        );
    }

    /**
     * Shows the ready ad, or requests one with show-on-load set, so the ad may appear later when
     * the load completes.
     */
    public synchronized void showInterstitial() {

        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String isUserPurchased = settings.getString("IAP_USER", "0");
        if(isUserPurchased.equals("1")){
            return;
        }

        if(myInterstitialAd != null){
            myInterstitialAd.show(this);
        }else{
            setupAndLoadInterstitial(true);
        }
    }



    /**
     * Reads asset "level_<index>.json", e.g. index 0 reads level_0.json, into a UTF-8 string. The
     * buffer is sized by available() and filled by one read, and the method returns null on
     * IOException.
     */
    public String loadJSONFromAsset(int levelIndex) {
        String json = null;
        try {
            InputStream is = MyApp.getContext().getAssets().open("level_" + levelIndex + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Rebuilds all board grids for mLevelIndex, restores saved state, counts ice targets, shows
     * the level dialog and starts the game view. When mLevelIndex is LEVEL_COUNT or higher, it
     * shows the completion dialog instead.
     */
    public synchronized void initLevel() {

        // Clears the grids so values from the previous level do not carry into this one.
        for(int x=0;x<9;x++) {
            for (int y = 0; y < 9; y++) {
                IceArray[x][y] = 0;
                CoinArray[x][y] = 0;
                WallArray[x][y] = 0;
                TileArray[x][y] = 0;
            }
        }

        if (mLevelIndex < ConstantsMatch3.LEVEL_COUNT) {

            String levelFile = loadJSONFromAsset(mLevelIndex);

            Gson gson = new Gson();

            Level level = gson.fromJson(levelFile, Level.class);

            mMap = level.getMap();
            mNumOfColors = level.getNumOfColors();
            // The level target is divided by 5 with integer division, e.g. 52 gives 10, and this
            // value appears in the "collect eggshells" message unless a saved target replaces it.
            mTarget = level.getTarget() / 5;
            mMoves = level.getMoves();
            mNumOfCoins = level.getNumOfCoins();
            mMode = level.getMode();
            TileArray = level.getTiles();


            //It is time to restore current game memory
            final String levelMoveMemory =
                    getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0)
                    .getString(MyApp.getConstants().PREFS_STORED_MEMORY+mLevelIndex, null);

            // Once saved main data is parsed, all three flags are set, so the level's default ice,
            // coin and wall placement below no longer overwrites restored grids.
            boolean ifTargetIcesRestored = false;
            boolean ifCoinsRestored = false;
            boolean ifWallsRestored = false;
            int collectedIces = 0;
            int spawnedCoins = 0;
            int collectedCoins = 0;
            int score = 0;

            // indexOf('#') > 0 requires a '#' and a non-empty first section before it.
            if (levelMoveMemory != null && levelMoveMemory.indexOf('#') > 0){

                // split drops trailing empty strings, so "12:0:0:0:8:450###" yields one element;
                // the length checks below guard each section.
                String[] arrStoredMemory = levelMoveMemory.split("#");

                if(arrStoredMemory.length > 0){
                    final String mainData = arrStoredMemory[0];


                    // The six fields are read in write order, e.g. "12:3:1:2:8:450" gives mTarget
                    // 12, collectedIces 3, collectedCoins 1, spawnedCoins 2, mMoves 8 and score
                    // 450.
                    if(mainData.indexOf(':') > 0){
                        String[] arrData = mainData.split(":");
                        if(arrData.length > 0) mTarget = Integer.parseInt( arrData[0]);
                        if(arrData.length > 1) collectedIces = Integer.parseInt(arrData[1]);
                        if(arrData.length > 2) collectedCoins = Integer.parseInt(arrData[2]);
                        if(arrData.length > 3) spawnedCoins = Integer.parseInt(arrData[3]);
                        if(arrData.length > 4) mMoves = Integer.parseInt(arrData[4]);
                        if(arrData.length > 5) score = Integer.parseInt(arrData[5]);

                        ifTargetIcesRestored = true;
                        ifCoinsRestored = true;
                        ifWallsRestored = true;

                    }
                }


/*
                Sections after the first '#' hold ice, wall and coin entries.
                Each entry is 3 characters: level, row and column,
                each stored as an offset from 'A'.
*/
                if (arrStoredMemory.length > 1){

                    final String strIce = arrStoredMemory[1];

                    if(strIce.length() > 0){

                        // Each entry is three characters, so the section length must be a multiple
                        // of 3 or charAt throws; e.g. "CBD" sets IceArray[1][3] to 2.
                        for(int i=0;i<strIce.length();i=i+3){

                            int iceLevel = strIce.charAt(i)-65;
                            int row = strIce.charAt(i+1)-65;
                            int col = strIce.charAt(i+2)-65;

                            IceArray[row][col] = iceLevel;
                        }
                    }
                }

                if (arrStoredMemory.length > 2) {

                    final String strWalls = arrStoredMemory[2];

                    if(strWalls.length() > 0){

                        for (int i = 0; i < strWalls.length(); i = i + 3) {

                            // onDestroy always writes 'B' as the wall level, so restored walls get
                            // level 1.
                            int wallLevel = strWalls.charAt(i) - 65;
                            int row = strWalls.charAt(i + 1) - 65;
                            int col = strWalls.charAt(i + 2) - 65;

                            WallArray[row][col] = wallLevel;
                        }
                    }
                }

                if(arrStoredMemory.length > 3){

                    final String strCoins = arrStoredMemory[3];

                    if(strCoins.length() > 0){

                        for (int i = 0; i < strCoins.length(); i = i + 3) {

                            // Coin entries are also written with 'B', so restored coins get value
                            // 1.
                            int coinLevel = strCoins.charAt(i) - 65;
                            int row = strCoins.charAt(i + 1) - 65;
                            int col = strCoins.charAt(i + 2) - 65;

                            CoinArray[row][col] = coinLevel;
                        }
                    }

                }

            }


            // A saved move count of 0, or no saved count, restarts with the level's full number of
            // moves.
            if(mMoves == 0){
                mMoves = level.getMoves();
            }

            // Counted from the level grid even when state is restored, so it is the level's total
            // ice cells, not the remaining ones.
            mTargetIces = 0;

            for (int i = 0; i < TileArray.length; i++) {

                for (int j = 0; j < TileArray[i].length; j++) {

                    int tile = TileArray[i][j];
                    // Tile code 9 places a coin, 8 a wall, 4 ice of level 2 and 2 ice of level 1;
                    // the grids receive the transposed index [j][i].
                    if (tile == 9) {
                        if(!ifCoinsRestored){
                            CoinArray[j][i] = 1;
                        }
                    } else if (tile == 8) {
                        if(!ifWallsRestored) {
                            WallArray[j][i] = 1;
                        }
                    } else if (tile == 4) {
                        if(!ifTargetIcesRestored) {
                            IceArray[j][i] = 2;
                        }
                        mTargetIces++;
                    } else if (tile == 2) {
                        if(!ifTargetIcesRestored) {
                            IceArray[j][i] = 1;
                        }
                        mTargetIces++;
                    }
                }
            }

            // Title shows a 1-based level over the level count, e.g. index 4 shows level 5 of
            // LEVEL_COUNT.
            String theme = String.format(getString(R.string.levelx), mLevelIndex+1) + "/" + ConstantsMatch3.LEVEL_COUNT;
            String msgMode = "";

            // Mode 1 asks for eggshells, 2 for breaking ice, 3 for both, 4 for bringing down
            // coins; any other mode gives an empty message.
            if (mMode == 1) {

                msgMode = String.format(getString(R.string.collectxeggshells), mTarget);
            } else if (mMode == 2) {

                msgMode = getString(R.string.breakice);
            } else if (mMode == 3) {


                msgMode = String.format("%s\n\n%s",
                        getString(R.string.breakice),
                        String.format(getString(R.string.collectxeggshells), mTarget));

            } else if(mMode == 4){
                msgMode = getString(R.string.bringdowncoins);
            }

            // show does not block, so startGame runs while the dialog is still open.
            showLevelInformation(theme, msgMode);

            // Without saved state, all four counts passed here are 0.
            gameVw.startGame(score, collectedIces, collectedCoins, spawnedCoins);

        } else {
            showAlertAllLevelsCompleted();
        }
    }

    /**
     * Deletes the saved state for the level and clears the flag, so onDestroy does not write it
     * again unless updateCurrentLevelMoveMemory sets it.
     */
    public void removeLevelMoveMemory(final int levelIndex){
        final SharedPreferences.Editor editor = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).edit();
        editor.remove(MyApp.getConstants().PREFS_STORED_MEMORY + levelIndex);
        editor.apply();
        this.mHasCurrentLevelMoveMemory = false;
    }

    /**
     * Unlike onBackPressed, the OK button starts ".Main" with no intent flags.
     */
    private void showAlertAllLevelsCompleted() {

        final String title = getString(R.string.strMatch3Title);
        final String message = getString(R.string.alllevelsdone);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle(title);
        alertBuilder.setIcon(R.drawable.icon);
        alertBuilder.setMessage(message);

        // Go back to the main screen
        alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                final String PKGNAME = getPackageName();
                Intent newActivity = new Intent();
                newActivity.setClassName(PKGNAME, PKGNAME + ".Main");
                startActivity(newActivity);
            }
        });

        // Showing a dialog on a finishing activity is skipped.
        if(!isFinishing()) {
            alertBuilder.show();
        }
    }

    /**
     * Shows the level title and goal with an OK button that also plays a star particle effect over
     * the game view.
     */
    private void showLevelInformation(String title, String message) {

        if(showLevelInfoDialogVisible)
            return;

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle(title);
        alertBuilder.setIcon(R.drawable.icon);
        alertBuilder.setMessage(message);

        // Close the dialog and show a particle effect
        alertBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                showLevelInfoDialogVisible = false;

                ParticleSystemManager psm = new ParticleSystemManager(MainActivity.this, gameVw);
                psm.setDrawableId(R.drawable.star);
                psm.showAdvancedShotParticleEffect();
            }
        });

        // Fires on every dismissal, including back or an outside tap, so the visibility flag is
        // always reset even without OK.
        alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != dialog) {
                    dialog.cancel();
                }
                showLevelInfoDialogVisible = false;
            }
        });

        if(!isFinishing()) {
            alertBuilder.show();
            // Set only after show, so a finishing activity never marks the dialog visible.
            showLevelInfoDialogVisible = true;
        }
    }

    /**
     * Expects mLevelIndex to already hold the newly reached level. Progress is saved only when it
     * exceeds the loaded highest level and is at most LEVEL_COUNT, e.g. highest 3 and index 4
     * stores "4".
     */
    public synchronized void advanceLevel() {

        if (mLevelIndex > highestLevelUnlocked && mLevelIndex <= ConstantsMatch3.LEVEL_COUNT) {

            // Save the updated level for future session.
            Long lastUpdateTime = new Date().getTime();

            SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(MyApp.getConstants().PREFS_HIGHEST_LEVEL, Integer.toString(mLevelIndex));
            editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(currentScore));
            editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(currentXp));
            editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(lastUpdateTime));
            editor.apply();
        }

        // Index 24 is the earn-points sound; it plays whether or not progress was saved.
        playSound(24);

        // Ads start only after MIN_LEVEL_SHOW_ADS, and showInterstitial still skips users with the
        // purchase flag.
        if(mLevelIndex > ConstantsMatch3.MIN_LEVEL_SHOW_ADS) {
            showInterstitial();
        }
    }

    // Plays the sound effect for the given index when audio is on
    public synchronized void playSound(int soundIndex) {

        if (gameVw.isAudioOn) {

            AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float streamVolume = streamVolumeCurrent / streamVolumeMax;


            if (soundIndex == 1) {
                soundpool.play(sound_swap, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 2) {

                soundpool.play(sound_swap_invalid, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 3) {

                soundpool.play(sound_swap_match, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 4) {

                soundpool.play(sound_swap_match2, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 5) {

                soundpool.play(sound_swap_match3, streamVolume, streamVolume, 1, 0, 1f);

            }

            if (soundIndex == 6) {

                soundpool.play(sound_swap_match4, streamVolume, streamVolume, 1, 0, 1f);

            }

            if (soundIndex == 7) {

                soundpool.play(sound_swap_match5, streamVolume, streamVolume, 1, 0, 1f);

            }
            if (soundIndex == 8) {

                soundpool.play(sound_swap_match6, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 9) {

                soundpool.play(sound_swap_match7, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 10) {

                soundpool.play(sound_swap_match8, streamVolume, streamVolume, 1, 0, 1f);

            }

            if (soundIndex == 11) {

                soundpool.play(sound_swap_match9, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 12) {

                soundpool.play(sound_swap_match10, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 14) {
                soundpool.play(sound_magic_create, streamVolume, streamVolume, 1, 0, 1f);

            }

            if (soundIndex == 15) {
                soundpool.play(sound_t_and_l_shape, streamVolume, streamVolume, 1, 0, 1f);

            }
            if (soundIndex == 16) {
                soundpool.play(sound_special_create, streamVolume, streamVolume, 1, 0, 1f);

            }
            if (soundIndex == 17) {
                soundpool.play(sound_magic_destroy, streamVolume, streamVolume, 1, 0, 1f);

            }
            if (soundIndex == 18) {
                soundpool.play(sound_4_match, streamVolume, streamVolume, 1, 0, 1f);

            }
            if (soundIndex == 19) {
                //sound_coin
                soundpool.play(sound_coin, streamVolume, streamVolume, 1, 0, 1f);

            }
            if (soundIndex == 20) {
                //sound_level_won
                soundpool.play(sound_level_won, streamVolume, streamVolume, 1, 0, 1f);
            }
            if (soundIndex == 21) {
                //sound_level_fail
                soundpool.play(sound_level_fail, streamVolume, streamVolume, 1, 0, 1f);
            }
            if (soundIndex == 22) {
                //sound_wall_grow
                soundpool.play(sound_wall_grow, streamVolume, streamVolume, 1, 0, 1f);
            }
            if (soundIndex == 23) {
                //sound_wall_remove
                soundpool.play(sound_wall_remove, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 24) {
                //sound_earn_points
                soundpool.play(sound_earn_points, streamVolume, streamVolume, 1, 0, 1f);
            }

            if (soundIndex == 25) {
                //sound_generic_success
                soundpool.play(sound_generic_success, streamVolume, streamVolume, 1, 0, 1f);
            }
        }

    }

    /**
     * Walks the list from the end down to index 1 and returns the first entry whose level is at
     * most currentLevel. Index 0 is the fallback and its level is never checked; e.g. levels
     * [0,5,10] with currentLevel 7 return the level-5 entry.
     */
    private Achievement getLatestAchievementByLevel(int currentLevel) {
        Achievement[] achievements = ConstantsMatch3.getAchievementList();
        Achievement lastAchievement = achievements[0];
        for (int i = achievements.length - 1; i > 0; i--) {
            Achievement currentRank = achievements[i];
            if (currentRank.getLevel() <= currentLevel) {
                lastAchievement = currentRank;
                break;
            }
        }

        return lastAchievement;
    }

    /**
     * The achievement id is used as a string resource id for the rank name.
     */
    public String getCurrentRankByLevel(int currentLevel) {

        Achievement currentRank = getLatestAchievementByLevel(currentLevel);

        return getString(currentRank.getId());

    }

    private void incrementAllAchievements(int currentLevel) {

        Achievement[] achievements = ConstantsMatch3.getAchievementList();

        for (int i = achievements.length - 1; i > 0; i--) {
            Achievement achievement = achievements[i];

            achievement.getLevel();
        }
    }

    /**
     * Draws the view into a new ARGB bitmap of its current size; createBitmap throws if the width
     * or height is 0.
     */
    private Bitmap takeScreenShot(View v)
    {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    //Share a screenshot of the game
    protected void shareScreenshot(){

        try{

            Bitmap cs = takeScreenShot(gameVw);

            // The quoted parts of the pattern are literal, so the name is "BA_EggMatch_" plus date
            // and 12-hour time plus ".png".
            String timeStamp = DateFormat.format("'BA_EggMatch_'yyyy-MM-dd_hh:mm:ss'.png'",new Date()).toString();

            copyFileCacheDir(cs,timeStamp);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/png");
            // The last path segment is the same file name copyFileCacheDir writes, and the
            // read-grant flag below lets the receiving app open that URI.
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.ralsavo.android.babyadopter.lite.media/img/" + timeStamp));

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.appName));

            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    String.format("%s\n\nhttps://play.google.com/store/apps/details?id=%s",
                            getString(R.string.appName),
                            getPackageName()));

            startActivity(Intent.createChooser(intent, getString(R.string.howtoshare)));

        }catch(Exception e){
            Log.e(TAG, "Exception shareImage", e);
        }

    }

    /**
     * Writes the bitmap as PNG into the cache directory under the given name; IOException is
     * logged and the share continues.
     */
    private void copyFileCacheDir(Bitmap cs, String timeStamp){

        try {

            File cachePath = getCacheDir();
            File cacheFile = new File(cachePath, timeStamp);
            OutputStream fOut = new FileOutputStream(cacheFile.getAbsolutePath());
            cs.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (IOException e) {

            Log.e(TAG, "Exception in copyFileCacheDir", e);
        }

    }

    /**
     * When the flag is set, it encodes the board in the format initLevel reads back, then recycles
     * the view's bitmaps before super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        if(gameVw != null) {

            if (mHasCurrentLevelMoveMemory) {

                final SharedPreferences.Editor editor = this.getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).edit();

                //It is time to store current game memory
                String levelMoveMemoryKey = MyApp.getConstants().PREFS_STORED_MEMORY + mLevelIndex;
                // The first section holds six colon-separated values in the same order initLevel
                // parses them.
                StringBuilder sb = new StringBuilder();

                sb.append(gameVw.target);
                sb.append(':');
                sb.append(gameVw.collectedIces);
                sb.append(':');
                sb.append(gameVw.collectedCoins);
                sb.append(':');
                sb.append(gameVw.spawnedCoins);
                sb.append(':');
                sb.append(gameVw.moves);
                sb.append(':');
                sb.append(gameVw.score);

                sb.append('#');

                for (int i = 0; i < 9; i++) {

                    for (int j = 0; j < 9; j++) {
                        if (gameVw.Ices[i][j] != null) {

                            int icelevel = gameVw.Ices[i][j].iceLevel;
                            // Only ice with level above 0 is saved, as a level letter then the two
                            // indices offset from 'A', e.g. level 2 at [1][3] becomes "CBD".
                            if (icelevel > 0) {

                                sb.append((char)(65+icelevel));

                                sb.append( (char) (i+65));

                                sb.append( (char) (j+65));

                            }
                        }
                    }
                }
                sb.append('#');

                for (int i = 0; i < 9; i++) {

                    for (int j = 0; j < 9; j++) {
                        if (gameVw.Eggs[i][j] != null) {

                            int eggType = gameVw.Eggs[i][j].eggType;
                            // Walls are saved with a fixed level letter 'B', which restores as
                            // level 1.
                            if (eggType == GameView.WALL) {
                                sb.append('B');
                                sb.append( (char) (i+65));
                                sb.append( (char) (j+65));
                            }
                        }
                    }
                }

                sb.append('#');

                for (int i = 0; i < 9; i++) {

                    for (int j = 0; j < 9; j++) {
                        if (gameVw.Eggs[i][j] != null) {

                            int eggType = gameVw.Eggs[i][j].eggType;
                            // Egg types 1001 to 1099 are stored in the coin section, again with
                            // the fixed letter 'B'.
                            if(eggType > 1000 && eggType < 1100 ){
                                sb.append('B');
                                sb.append( (char) (i+65));
                                sb.append( (char) (j+65));
                            }
                        }
                    }
                }


                // apply writes asynchronously, so this save does not block destruction.
                editor.putString(levelMoveMemoryKey, sb.toString());
                editor.apply();
            }


            // Each bitmap is recycled and nulled so it is not drawn or recycled again.
            if (gameVw.bmpIce != null) {
                gameVw.bmpIce.recycle();
                gameVw.bmpIce = null;
            }
            if (gameVw.bmpIce2 != null) {
                gameVw.bmpIce2.recycle();
                gameVw.bmpIce2 = null;
            }
            if (gameVw.bmpCoin != null) {
                gameVw.bmpCoin.recycle();
                gameVw.bmpCoin = null;
            }
            if (gameVw.bmpWall != null) {
                gameVw.bmpWall.recycle();
                gameVw.bmpWall = null;
            }

        }

        super.onDestroy();
    }



    /**
     * Passing true makes the next onDestroy save the board for the current level.
     */
    public void updateCurrentLevelMoveMemory(boolean has){
        mHasCurrentLevelMoveMemory = has;
    }
}
