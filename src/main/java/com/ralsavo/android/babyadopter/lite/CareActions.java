/*
 * Runs the baby-care screen. It reads the baby's saved state from shared preferences, shows the
 * care actions in a shuffled list, and on a click either awards the action's points or tells the
 * user how long to wait. loadUser builds the list and the countdown on each resume. takeCare
 * writes the new score, XP and care time, then calls loadUser again, and the 6-second steps
 * animation leads into flying award text that may in turn show an interstitial ad. The countdown
 * timer and takeCare share previousActionAgeSeconds to decide whether care is allowed, and timers
 * and the media player are stopped on pause and stop.
 */
package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralsavo.android.babyadopter.entities.Action;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Date;
import java.util.Random;

/**
 * Activity that also receives MediaPlayer completion callbacks, so each sound it starts releases
 * its own player when the sound ends.
 */
public class CareActions extends Activity implements MediaPlayer.OnCompletionListener {
    private final String TAG = "BA - CareActions";
    /**
     * Player for the latest sound; each playSounds call replaces it, so releaseMediaPlayer only
     * reaches the most recent one.
     */
    MediaPlayer mp;
    /**
     * Action picked by the last successful care; the steps animation and the flying award text
     * both read it.
     */
    Action currentAction;
    /**
     * Timer that removes the steps view after 6 seconds; it is null before any care and is set
     * back to null when it finishes.
     */
    private CountDownTimer tmrAction;
    private TextView lblStatus;
    private TextView lblCountdown;
    private TextView lblHelp;
    private ListView lvActions;
    private CountDownTimer tmrLabelCountDown;
    private CountDownTimer tmrFlyingText;
    /**
     * Action list for the current stage, shuffled in place on every loadUser; list position i+1
     * maps to index i because of the header row.
     */
    Action[] actionArr;
    private ImageView imgViewActionSteps;

    private int currentAge = 0;
    private int currentScore = 0;
    private int currentXp = 0;
    /**
     * Set once the stored clothes value is 2 and the age reaches GROWN_AGE; nothing in this class
     * sets it back to false.
     */
    boolean isGrown = false;
    /**
     * Epoch milliseconds of the last care, read from CARE_TIME; 0 means no care has been recorded.
     */
    long previousCareTime = 0;
    /**
     * Seconds since previousCareTime, computed in loadUser and then advanced by one on each
     * countdown tick, so takeCare can check readiness without reading the clock again.
     */
    long previousActionAgeSeconds = 0;

    /**
     * Set when an ad stops the music while it shows, so dismissal or a failed show can restart the
     * music.
     */
    private boolean shouldRestartMusic = false;

    //region Ads
    private InterstitialAd myInterstitialAd;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.careactions);
        lvActions = (ListView) findViewById(R.id.lvActions);
        LayoutInflater inflater = getLayoutInflater();

        // Passing the list as parent with attach set to false gives the header the list's layout
        // params without adding it twice.
        View headerview = inflater.inflate(R.layout.header_cd, lvActions, false);
        lblStatus = (TextView) headerview.findViewById(R.id.lblStatus);
        lblCountdown = (TextView) headerview.findViewById(R.id.lblCountdown);
        Button btnMenu = (Button) headerview.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(ButtonMenuClickListener);
        btnMenu.setFocusable(true);
        btnMenu.requestFocus();
        // The header is not selectable, so clicks on it do not reach the item listener, but it
        // still takes position 0.
        lvActions.addHeaderView(headerview, null, false);

        View footerview = inflater.inflate(R.layout.footer, lvActions, false);
        lblHelp = (TextView) footerview.findViewById(R.id.lblHelp);
        footerview.setFocusable(false);
        // The footer is also not selectable and follows the last action.
        lvActions.addFooterView(footerview, null, false);
        lvActions.setFocusable(true);
        lvActions.setItemsCanFocus(true);
        // Constants must be loaded before any getConstants call below or in loadUser.
        MyApp.loadConstants();
        // Ads load only off TV and when IAP_USER is not "1"; a failure here is logged, and the
        // screen still works without ads.
        try {
            if (!MyApp.isTV()) {
                SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
                if (!settings.getString("IAP_USER", "0").equals("1")) {
                    setupAndLoadInterstitial();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "##0 " + e.getMessage());
        }
    }

    //region Ad methods
    private void setupAndLoadInterstitial() {
        // Keeps at most one loaded ad; a second call while one is held does nothing.
        if (myInterstitialAd != null) {
            return;
        }
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // Checked again here because the method is also called from the ad callbacks after a show
        // or a dismissal.
        if (!settings.getString("IAP_USER", "0").equals("1")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(MyApp.getContext(),
                    MyApp.getConstants().ADMOB_INTERST_AD_UNIT_ID,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        // The loaded ad is stored and given callbacks that request a fresh ad as
                        // soon as this one is used.
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            CareActions.this.myInterstitialAd = ad;
                            CareActions.this.myInterstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        // After the user closes the ad, the slot is cleared, the
                                        // next ad is requested, and the music resumes if the show
                                        // stopped it.
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            CareActions.this.myInterstitialAd = null;
                                            setupAndLoadInterstitial();
                                            if (shouldRestartMusic && !MyApp.getIsMusicPlaying()) {
                                                MyApp.startPlayingMusic(MyApp.getContext());
                                            }
                                        }

                                        // If showing fails, the ad is kept, so a later
                                        // showInterstitial can try it again.
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(
                                                AdError adError) {
                                            Log.d(TAG, "The ad failed to show.");
                                            if (shouldRestartMusic && !MyApp.getIsMusicPlaying()) {
                                                MyApp.startPlayingMusic(MyApp.getContext());
                                            }
                                        }

                                        // The ad is cleared as soon as it appears, so
                                        // showInterstitial cannot show it twice, and any music is
                                        // stopped while it is on screen.
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            CareActions.this.myInterstitialAd = null;
                                            setupAndLoadInterstitial();
                                            if (MyApp.getIsMusicPlaying()) {
                                                MyApp.stopPlayingMusic();
                                                shouldRestartMusic = true;
                                            }
                                        }

                                        @Override
                                        public void onAdImpression() {
                                        }
                                    });
                        }

                        // On failure the slot stays empty, and showInterstitial only logs until
                        // another load succeeds.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            int errCode = loadAdError.getCode();
                            CareActions.this.myInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Called from the flying-text timer; it does nothing for IAP_USER "1" or when no ad has loaded
     * yet.
     */
    public synchronized void showInterstitial() {
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        if (settings.getString("IAP_USER", "0").equals("1")) {
            return;
        }
        if (myInterstitialAd != null) {
            myInterstitialAd.show(this);
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onStop() {
        // Timers are cancelled so their callbacks do not touch views after the activity leaves the
        // screen.
        if (tmrLabelCountDown != null) tmrLabelCountDown.cancel();
        if (tmrAction != null) tmrAction.cancel();
        if (tmrFlyingText != null) tmrFlyingText.cancel();
        releaseMediaPlayer();
        super.onStop();
    }

    @Override
    protected void onPause() {
        try {
            if (tmrLabelCountDown != null) tmrLabelCountDown.cancel();
            if (tmrAction != null) tmrAction.cancel();
            if (tmrFlyingText != null) tmrFlyingText.cancel();
            // Errors during cleanup are swallowed so that super.onPause always runs.
            releaseMediaPlayer();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CountDownTimer.start begins a fresh countdown, so a steps view still on screen gets a
        // full 6 seconds again before it is removed.
        if (tmrAction != null) tmrAction.start();
        // Rebuilds the list and the countdown from stored prefs on every return to the screen,
        // picking up changes made elsewhere.
        loadUser();
    }
    //endregion

    //region Menu
    @Override
    public void openOptionsMenu() {
        // On extra-large screens the options panel is opened while the configuration reports a
        // large layout, and the real value is put back afterwards.
        Configuration config = getResources().getConfiguration();
        // Only the size bits are compared; any value above SCREENLAYOUT_SIZE_LARGE is extra-large.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }
    //endregion

    //region Load user preferences
    private void loadUser() {
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // Without a stored baby, the status label and a toast say so, and no list or listeners are
        // set.
        if (!settings.contains("BABY_ID")) {
            lblStatus.setText(getString(R.string.nobaby));
            Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
        } else {
            String tempBabyId = settings.getString("BABY_ID", "0");
            String tempAdoptTime = settings.getString("ADOPT_TIME", "0");
            String tempScore = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
            String tempXp = settings.getString(MyApp.getConstants().PREFS_XP, "0");
            String tempHasClothes = settings.getString("HAS_CLOTHES", "0");
            String tempLastAction = settings.getString("LAST_ACTION_ID", "0");
            String tempCareTime = settings.getString("CARE_TIME", "0");
            // A baby id or adopt time of "0" leaves the screen as it is.
            if (tempBabyId.equals("0") || tempAdoptTime.equals("0")) {
            } else {
                // A missing score falls back to 3; a stored "0" stays 0. XP then starts from the
                // score when it is "0".
                currentScore = 3;
                if (settings.contains(MyApp.getConstants().PREFS_SCORE)) {
                    currentScore = Integer.parseInt(tempScore);
                }
                currentXp = currentScore;
                if (!tempXp.equals("0")) {
                    currentXp = Integer.parseInt(tempXp);
                }
                // Age comes from Utils.getAge with the "day" unit; with clothes value 2 and an age
                // of at least GROWN_AGE, the grown action list is used below.
                long adoptTime = Long.parseLong(tempAdoptTime);
                Utils utils = new Utils();
                currentAge = utils.getAge(adoptTime, "day");
                if ((Integer.parseInt(tempHasClothes) == 2) && (currentAge >= MyApp.getConstants().GROWN_AGE)) {
                    isGrown = true;
                }
                int lastActionId = 0;
                // "0" means no action has been recorded, which leaves "N/A" as the last action
                // name in the status.
                if (!tempLastAction.equals("0")) {
                    lastActionId = Integer.parseInt(tempLastAction);
                }

                if (!tempCareTime.equals("0")) {
                    previousCareTime = Long.parseLong(tempCareTime);
                }

                actionArr = MyApp.getConstants().getCareActionList();
                if (isGrown) {
                    actionArr = MyApp.getConstants().getCareActionGrownList();
                }
                // The list is shuffled on each load, so the order changes on every resume and
                // after every care.
                shuffleArray();

                String strStatus = getString(R.string.noactions);

                // Seconds since the last care are taken from the clock here; the countdown then
                // keeps this value current.
                if (previousCareTime > 0) {
                    Date d = new Date();
                    previousActionAgeSeconds = (d.getTime() - previousCareTime) / 1000;
                    String lastActionName = "N/A";
                    if (lastActionId > 0) {
                        // getActionById searches only the current list, so the stored action id
                        // must appear in it for a name to be found.
                        lastActionName = getActionById(lastActionId).getName();
                    }
                    strStatus = String.format(getString(R.string.lastcarex), lastActionName);
                }

                lblStatus.setText(strStatus);
                // A new adapter and new listeners are set on each load, replacing the old ones.
                ActionListAdapter actionListAdapter = new ActionListAdapter(actionArr);
                lvActions.setAdapter(actionListAdapter);
                lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Position 0 is the header, so position p maps to actionArr[p - 1].
                        if (position > 0) {
                            takeCare(position - 1);
                        }
                    }
                });

                lvActions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // The header gets a transparent selector so keyboard or remote focus does
                        // not highlight it; action rows use the green one.
                        if (position == 0) {
                            lvActions.setSelector(R.color.transparent);
                        } else {
                            lvActions.setSelector(R.color.greentrans);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

                lvActions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                lvActions.setSelector(R.color.greentrans);
                lvActions.setDrawSelectorOnTop(true);

                // The help text combines the award per care and the delay between cares, both
                // taken from the constants.
                String tempString = String.format(getString(R.string.careblurb1),
                        MyApp.getConstants().CARE_AWARD_DEFAULT)
                        + "\n" +
                        String.format(getString(R.string.careblurb2),
                                MyApp.getConstants().CARE_DELAY_MINUTES);
                lblHelp.setText(tempString);

                // With no previous care, or with the delay fully passed, the label shows ready in
                // green; otherwise the remaining time is counted down.
                if (previousCareTime == 0) {
                    lblCountdown.setText(getString(R.string.readyforbabycare));
                    lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
                } else {
                    if (previousActionAgeSeconds >= (MyApp.getConstants().CARE_DELAY_MINUTES * 60L)) {
                        lblCountdown.setText(getString(R.string.readyforbabycare));
                        lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
                    } else {
                        // Remaining time in milliseconds. For a 5-minute delay with 100 seconds
                        // elapsed: 300000 - 100000 = 200000 ms.
                        long countDownTime = MyApp.getConstants().CARE_DELAY_MINUTES * 60L * 1000 - previousActionAgeSeconds * 1000;
                        if (countDownTime > 0) {
                            startCountdown(countDownTime);
                        }
                    }
                }
                // Runs after the UI is set, so the earn tutorial starts once the list is visible.
                playTutorial();
            }
        }
    }

    /**
     * Plays the earn tutorial sound only the first time; the flag is saved at once so later loads
     * skip it. Returns true when the sound was played.
     */
    private boolean playTutorial() {
        boolean tempTutorialEarnPlayed;
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        tempTutorialEarnPlayed = settings.getBoolean(MyApp.getConstants().PREFS_TUTORIAL_EARN_PLAYED, false);
        if (!tempTutorialEarnPlayed) {
            playSoundsAsync(R.raw.ba_howto_earn);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(MyApp.getConstants().PREFS_TUTORIAL_EARN_PLAYED, true);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Any running countdown is cancelled first, so only one timer updates the label.
     */
    private void startCountdown(long tempDiff) {
        if (tmrLabelCountDown != null) {
            tmrLabelCountDown.cancel();
            tmrLabelCountDown = null;
        }
        tmrLabelCountDown = new CountDownTimer(tempDiff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Under a minute, the seconds come straight from the milliseconds, so 45000 gives
                // 0 min 45 s; from 60000 up, 125000 gives 2 min 5 s.
                int second = (int) (millisUntilFinished) / 1000;
                int minute = 0;
                if (millisUntilFinished >= 60000) {
                    minute = (int) (millisUntilFinished / 60000);
                    second = (int) (millisUntilFinished % 60000) / 1000;
                }
                String tempString = String.format(getString(R.string.pleasewaitxminutesyseconds), minute, second);
                lblCountdown.setText(tempString);
                lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.red));
                // Each tick advances the elapsed seconds, so takeCare sees the delay pass without
                // reading the clock again.
                previousActionAgeSeconds = previousActionAgeSeconds + 1;
            }

            public void onFinish() {
                lblCountdown.setText(R.string.readyforbabycare);
                lblCountdown.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.green));
                // One last increment at finish; the label turns green to show that care is allowed
                // again.
                previousActionAgeSeconds = previousActionAgeSeconds + 1;
            }
        }.start();
    }

    /**
     * Runs on a new thread through playSoundsAsync. Any CONF_SOUNDS value except "OFF", including
     * a missing one, plays the sound.
     */
    private void playSounds(int playingResId) {
        try {
            SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
            final String sounds = settings.getString("CONF_SOUNDS", "ON");
            if (!sounds.equals("OFF")) {
                // MediaPlayer.create returns null when the resource cannot be prepared; the calls
                // that follow then throw, and the catch logs it.
                mp = MediaPlayer.create(getBaseContext(), playingResId);
                mp.setOnCompletionListener(this);
                mp.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception playing sounds", e);
        }
    }

    /**
     * Reads the same fields as loadUser without touching the UI, so takeCare adds the award to the
     * latest stored score and XP. It does not recompute previousActionAgeSeconds.
     */
    private void loadFreshPrefs() {
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        String tempBabyId = settings.getString("BABY_ID", "0");
        String tempAdoptTime = settings.getString("ADOPT_TIME", "0");
        String tempScore = settings.getString(MyApp.getConstants().PREFS_SCORE, "0");
        String tempXp = settings.getString(MyApp.getConstants().PREFS_XP, "0");
        String tempHasClothes = settings.getString("HAS_CLOTHES", "0");
        String tempCareTime = settings.getString("CARE_TIME", "0");
        if (tempBabyId.equals("0") || tempAdoptTime.equals("0")) {
        } else {
            // Uses the same defaults as loadUser: score 3 when the key is absent, and XP taken
            // from the score when it is "0".
            currentScore = 3;
            if (settings.contains(MyApp.getConstants().PREFS_SCORE)) {
                currentScore = Integer.parseInt(tempScore);
            }
            currentXp = currentScore;
            if (!tempXp.equals("0")) {
                currentXp = Integer.parseInt(tempXp);
            }
            long adoptTime = Long.parseLong(tempAdoptTime);
            Utils utils = new Utils();
            currentAge = utils.getAge(adoptTime, "day");
            if ((Integer.parseInt(tempHasClothes) == 2) && (currentAge >= MyApp.getConstants().GROWN_AGE)) {
                isGrown = true;
            }
            if (!tempCareTime.equals("0")) {
                previousCareTime = Long.parseLong(tempCareTime);
            }
        }
    }
    //endregion

    //region Take care action
    private void takeCare(int actionIdx) {
        // checks if it's okay to take care
        // okay means: CARE_DELAY_MINUTES (or more) minutes have passed since the last care
        loadFreshPrefs();
        Date d = new Date();
        // Care is allowed when none has been recorded, or when the elapsed seconds reach the delay
        // in seconds.
        if (previousCareTime == 0
                || previousActionAgeSeconds >= MyApp.getConstants().CARE_DELAY_MINUTES * 60L) {
            currentAction = actionArr[actionIdx];
            // The award is added to both score and XP; for example, score 10, XP 12 and award 3
            // give 13 and 15.
            int newScore = currentScore + currentAction.getAward();
            int newXp = currentXp + currentAction.getAward();

            long careTime = d.getTime();
            SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("CARE_TIME", Long.toString(careTime));
            // The care time also becomes the last update time.
            editor.putString(MyApp.getConstants().PREFS_LAST_UPDATE_TIME, Long.toString(careTime));
            editor.putString("LAST_ACTION_ID", Integer.toString(currentAction.getId()));
            editor.putString(MyApp.getConstants().PREFS_SCORE, Integer.toString(newScore));
            editor.putString(MyApp.getConstants().PREFS_XP, Integer.toString(newXp));
            // apply writes asynchronously but updates the in-memory prefs at once, so loadUser
            // right after reads the new values.
            editor.apply();
            // The reload sets previousActionAgeSeconds near 0 and starts a full countdown; it also
            // reshuffles the list.
            loadUser();
            backupDataAsync();
            playSoundsAsync(currentAction.getSoundResId());
            showActionView();
            if (!MyApp.isTV()) {
                Toast.makeText(this, currentAction.getName(), Toast.LENGTH_SHORT).show();
            }
        } else {
            playSoundsAsync(R.raw.generic_wait);
            // Remaining minutes rounded down, plus one. For a 5-minute delay with 100 s elapsed:
            // (300 - 100) / 60 = 3, shown as 4.
            long tempWait = ((MyApp.getConstants().CARE_DELAY_MINUTES * 60L) - previousActionAgeSeconds) / 60;
            tempWait = tempWait + 1;
            Toast.makeText(this, String.format(getString(R.string.pleasewaitxminutes), tempWait), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fisher–Yates shuffle in place: each slot from the end swaps with a random slot at or before
     * it, so every order is equally likely.
     */
    private void shuffleArray() {
        int index;
        Action temp;
        Random random = new Random();
        for (int i = actionArr.length - 1; i > 0; i--) {
            index = random.nextInt(i + 1);
            temp = actionArr[index];
            actionArr[index] = actionArr[i];
            actionArr[i] = temp;
        }
    }

    /**
     * Linear search that returns the first action with the given id, or null when none matches.
     */
    private Action getActionById(int id) {
        Action rc = null;
        for (int i = 0; i < actionArr.length; i++) {
            if (actionArr[i].getId() == id) {
                rc = actionArr[i];
                break;
            }
        }
        return rc;
    }

    /**
     * Completion listener for the players started by playSounds; reset and then release free each
     * player once its sound ends.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (player != null) {
            player.reset();
            player.release();
        }
    }

    /**
     * Adds the steps image, sized by density and centred, plays its frame animation, and after 6
     * seconds replaces it with the flying award.
     */
    private void showActionView() {
        try {
            final FrameLayout rootView;
            rootView = (FrameLayout) findViewById(R.id.careActionsView);
            LayoutInflater inflater = getLayoutInflater();

            final View actionView = inflater.inflate(R.layout.actionsteps, rootView, false);
            imgViewActionSteps = (ImageView) actionView.findViewById(R.id.imgViewActionSteps);
            imgViewActionSteps.setBackgroundResource(currentAction.getStepsResId());

            Utils utils = new Utils();
            int count = 180;
            float scale = utils.getDefaultDensity();
            // A density of 1.5 gives 270 px. The box is then centred on the screen by its margins.
            count = (int) (count * scale);
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(count, count);
            // Centring sets each margin to half the screen minus half the box; for example, width
            // 1080 and box 270 give 540 - 135 = 405.
            layout_params.leftMargin = (displaymetrics.widthPixels / 2) - (count / 2);
            layout_params.topMargin = (displaymetrics.heightPixels / 2) - (count / 2);
            rootView.addView(actionView, layout_params);
            // The steps view stays for 6 seconds, then is unbound and removed, and the award is
            // flown as text. onStop and onPause cancel this timer, and onResume starts it again.
            tmrAction = new CountDownTimer(6000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    tmrAction = null;
                    unbindDrawables(actionView);
                    rootView.removeView(actionView);
                    // The award text starts at margins of 100 px on each side of the frame and
                    // flies off in the disperse pattern.
                    if (currentAction != null) {
                        showFlyingTextView("+" + Integer.toString(currentAction.getAward()), ParticleDirection.Disperse, 100, 100);
                    }
                }
            }.start();
            startActionAnimation();
        } catch (Exception e) {
            // Exceptions without a message are dropped without being logged.
            if (e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The frame animation starts 100 ms later on the current looper, after the steps view has been
     * added.
     */
    private void startActionAnimation() {
        new Handler().postDelayed(actionAnimationRunnable, 100);
    }

    /**
     * Reads imgViewActionSteps, so it animates the most recently created steps view; that view's
     * background must be an AnimationDrawable for the cast to succeed.
     */
    private final Runnable actionAnimationRunnable = new Runnable() {
        public void run() {
            AnimationDrawable frameAnimation;
            frameAnimation = (AnimationDrawable) imgViewActionSteps.getBackground();
            frameAnimation.start();
        }
    };

    /**
     * Draws the text once into a bitmap and shows it in three image views at the same spot; with
     * Disperse, each view moves a different way, and all three are removed after 1.2 seconds.
     * Other directions add the views without any animation.
     */
    private void showFlyingTextView(String tempString, ParticleDirection particleDirection, int x, int y) {
        ImageView imgViewParticle1, imgViewParticle2, imgViewParticle3;
        imgViewParticle1 = new ImageView(getApplicationContext());
        imgViewParticle2 = new ImageView(getApplicationContext());
        imgViewParticle3 = new ImageView(getApplicationContext());
        // The font is loaded from assets on each call.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fst_b.ttf");

        Utils utils = new Utils();

        Bitmap bmp = utils.textAsBitmap(tempString, tf, 20);
        imgViewParticle1.setImageBitmap(bmp);
        imgViewParticle2.setImageBitmap(bmp);
        imgViewParticle3.setImageBitmap(bmp);
        final FrameLayout rootView;
        rootView = (FrameLayout) findViewById(R.id.careActionsView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                bmp.getWidth(), bmp.getHeight());
        params.leftMargin = x;
        params.topMargin = y;
        // All three views share one params object, so they start stacked on the same spot.
        rootView.addView(imgViewParticle1, params);
        rootView.addView(imgViewParticle2, params);
        rootView.addView(imgViewParticle3, params);
        // Schedule to remove after 1.2 sec:
        tmrFlyingText = new CountDownTimer(1200, 300) {
            public void onTick(long millisUntilFinished) {
            }

            // After removal, there is a one-in-three chance, when nextInt(3) is 0, of showing an
            // interstitial.
            public void onFinish() {
                rootView.removeView(imgViewParticle1);
                rootView.removeView(imgViewParticle2);
                rootView.removeView(imgViewParticle3);
                Random rnd;
                rnd = new Random();
                int x = rnd.nextInt(3);
                if (x == 0) {
                    showInterstitial();
                }
            }
        }.start();
        TranslateAnimation animation1 = null;
        TranslateAnimation animation2 = null;
        TranslateAnimation animation3 = null;
        DecelerateInterpolator sInterpolator = new DecelerateInterpolator();
        if (particleDirection == ParticleDirection.Disperse) {
            // Offsets are multiples of the view's own size: the first moves 2 widths right and 6
            // heights up, the second 6 right and 4 up, and the third 7 right and 1 up.
            animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -6.0f);
            animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 6.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -4.0f);
            animation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 7.0f, Animation.RELATIVE_TO_SELF, 0.00f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animation1.setDuration(1200);
            animation1.setRepeatCount(0);
            animation1.setInterpolator(sInterpolator);
            // fillAfter keeps each view at its end point until the timer removes it at the same
            // 1200 ms mark.
            animation1.setFillAfter(true);
            animation2.setDuration(1200);
            animation2.setRepeatCount(0);
            animation2.setInterpolator(sInterpolator);
            animation2.setFillAfter(true);
            animation3.setDuration(1200);
            animation3.setRepeatCount(0);
            animation3.setInterpolator(sInterpolator);
            animation3.setFillAfter(true);
            imgViewParticle1.startAnimation(animation1);
            imgViewParticle2.startAnimation(animation2);
            imgViewParticle3.startAnimation(animation3);
        }
    }

    /**
     * Carries a sound resource id to playSounds on a new thread.
     */
    private class SoundPlayer implements Runnable {
        private final int playingResId;

        public SoundPlayer(int playingResId) {
            this.playingResId = playingResId;
        }

        public void run() {
            playSounds(playingResId);
        }
    }

    private void playSoundsAsync(int playingResId) {
        SoundPlayer soundPlayer;
        soundPlayer = new SoundPlayer(playingResId);
        new Thread(soundPlayer).start();
    }

    /**
     * Runs Utils.backupData for this activity off the main thread, so a care does not wait on the
     * backup.
     */
    private class BackupInitializer implements Runnable {
        public BackupInitializer() {
        }

        public void run() {
            Utils utils = new Utils();
            utils.backupData(CareActions.this);
        }
    }

    private void backupDataAsync() {
        BackupInitializer backupInitializer;
        backupInitializer = new BackupInitializer();
        new Thread(backupInitializer).start();
    }

    /**
     * The release is posted 50 ms later on the current looper instead of being done inline.
     */
    private void releaseMediaPlayer() {
        new Handler().postDelayed(releaseMediaPlayerRunnable, 50);
    }

    private final Runnable releaseMediaPlayerRunnable = new Runnable() {
        public void run() {
            try {
                // Only the player held in mp is released here; earlier players depend on
                // onCompletion.
                if (mp != null) {
                    mp.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in releaseMediaPlayerRunnable.run", e);
            }
        }
    };
    //endregion

    //region Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // TV devices get their own menu resource.
        MenuInflater inflater = getMenuInflater();
        if (!MyApp.isTV()) {
            inflater.inflate(R.menu.full, menu);
        } else {
            inflater.inflate(R.menu.full_tv, menu);
        }
        return true;
    }

    /**
     * Each menu item starts the matching activity by class name in this package; the two games use
     * names from the constants. Unknown ids go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        String packageName = getPackageName();
        Intent intent = new Intent();
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            intent.setClassName(packageName, packageName + ".Main");
            // Home clears the activities above Main instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.main) {
            intent.setClassName(packageName, packageName + ".Main");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.careactions) {
            intent.setClassName(packageName, packageName + ".CareActions");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.room) {
            intent.setClassName(packageName, packageName + ".Room");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.bath) {
            intent.setClassName(packageName, packageName + ".Bath");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.match3) {
            intent.setClassName(packageName, MyApp.getConstants().EGG_MATCH_ACTIVITY_NAME);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.solitaire) {
            intent.setClassName(packageName, MyApp.getConstants().FREE_CELL_ACTIVITY_NAME);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.playground1) {
            intent.setClassName(packageName, packageName + ".Playground");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.playground2) {
            intent.setClassName(packageName, packageName + ".PlaygroundRight");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.playroom) {
            intent.setClassName(packageName, packageName + ".Playroom");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.musicroom) {
            intent.setClassName(packageName, packageName + ".Musicroom");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.fridge) {
            intent.setClassName(packageName, packageName + ".Fridge");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.camp) {
            intent.setClassName(packageName, packageName + ".Camp");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.familyroom) {
            intent.setClassName(packageName, packageName + ".Familyroom");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.gamecenter) {
            intent.setClassName(packageName, packageName + ".Gamecenter");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.zoo) {
            intent.setClassName(packageName, packageName + ".Zoo");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.garden) {
            intent.setClassName(packageName, packageName + ".Garden");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.trophylist) {
            intent.setClassName(packageName, packageName + ".TrophyList");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.toys) {
            intent.setClassName(packageName, packageName + ".Toys");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.toycloset) {
            intent.setClassName(packageName, packageName + ".ToyCloset");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.account) {
            intent.setClassName(packageName, packageName + ".Settings");
            startActivity(intent);
            return true;
        } else if (itemId == R.id.about) {
            intent.setClassName(packageName, packageName + ".About");
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The header button opens the menu through the overridden openOptionsMenu, so the large-layout
     * handling applies.
     */
    private final View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            openOptionsMenu();
        }
    };
    //endregion

    //region Cleanup
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds every drawable under the root frame so the views can be collected; System.gc is
        // only a request.
        View mainview = findViewById(R.id.careActionsView);
        unbindDrawables(mainview);
        System.gc();
    }

    /**
     * Works depth-first: it clears each background callback, then handles the children, then
     * removes the children from each group.
     */
    private void unbindDrawables(View myview) {
        try {
            if (myview.getBackground() != null) {
                myview.getBackground().setCallback(null);
            }
            if (myview instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) myview).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) myview).getChildAt(i));
                }
                // AdapterView is skipped because its removeAllViews throws
                // UnsupportedOperationException.
                if (!(myview instanceof AdapterView)) {
                    ((ViewGroup) myview).removeAllViews();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in unbindDrawables", e);
        }
    }
    //endregion
}
