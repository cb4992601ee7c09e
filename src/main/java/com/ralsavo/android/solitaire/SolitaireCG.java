package com.ralsavo.android.solitaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralsavo.android.babyadopter.lite.Constants;
import com.ralsavo.android.babyadopter.lite.MyApp;
import com.ralsavo.android.babyadopter.lite.R;

import java.util.Date;

/**
 * FreeCell: the deal numbered PREFS_SOLITAIRE_LEVEL, drawn on a view, its cards dragged from pile
 * to pile. A won game earns points by the time it took, added to the score and XP, and the next
 * deal follows, after an interstitial ad.
 */
public class SolitaireCG extends Activity {

    Rules mRules;
    TableView mTable;
    private int mDeal;
    /**
     * elapsedRealtime is used so that changes to the wall clock do not affect the time a game
     * takes.
     */
    private long mStartTime;
    private boolean shouldRestartMusic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTable = new TableView(this);
        setContentView(mTable);
        newGame();
    }

    // Deals the game of the stored deal number and starts its clock.
    private void newGame() {
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // The deal is stored as a string and defaults to 1. A stored value that is not a number
        // makes parseInt throw.
        mDeal = Integer.parseInt(settings.getString(MyApp.getConstants().PREFS_SOLITAIRE_LEVEL, "1"));
        // A new Rules object is made for each deal; it calls gameWon once all 52 cards are on the
        // foundations.
        mRules = new Rules(mDeal, this::gameWon);
        mStartTime = SystemClock.elapsedRealtime();
        // place() returns early while the view has no width yet; onSizeChanged lays out the piles
        // later.
        mTable.place();
    }

    // Adds the points to the score and XP, moves on to the next deal and shows an interstitial.
    private void gameWon() {
        Constants constants = MyApp.getConstants();
        // Whole seconds, truncated.
        int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        int points = Rules.Points(seconds, constants.FREE_CELL_MAX_POINTS, constants.FREE_CELL_THRESHOLD_TIME);

        // With no stored score the default is 3, and XP defaults to the score.
        SharedPreferences settings = getSharedPreferences(constants.PREFS_NAME, 0);
        String score = settings.getString(constants.PREFS_SCORE, "0");
        String xp = settings.getString(constants.PREFS_XP, "0");
        int currentScore = settings.contains(constants.PREFS_SCORE) ? Integer.parseInt(score) : 3;
        // A stored XP of "0" is also treated as unset.
        int currentXp = xp.equals("0") ? currentScore : Integer.parseInt(xp);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(constants.PREFS_SCORE, Integer.toString(currentScore + points));
        editor.putString(constants.PREFS_XP, Integer.toString(currentXp + points));
        // The update time is stored as milliseconds since the epoch, as a string.
        editor.putString(constants.PREFS_LAST_UPDATE_TIME, Long.toString(new Date().getTime()));
        editor.putString(constants.PREFS_SOLITAIRE_LEVEL, Integer.toString(mDeal + 1));
        // apply updates the in-memory preferences at once, so newGame reads the next deal even
        // before the write to disk.
        editor.apply();

        Toast.makeText(this, getString(R.string.solitaireWon, mDeal, seconds, points), Toast.LENGTH_LONG).show();
        // This only starts loading the ad, which shows later over the new game.
        showInterstitial();
        newGame();
    }

    @Override
    public void onBackPressed() {

        // Back returns to Main and clears the activities above it.
        final String PKGNAME = getPackageName();
        Intent newActivity = new Intent();
        newActivity.setClassName(PKGNAME, PKGNAME + ".Main");
        newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newActivity);
    }

    // Loads an interstitial and shows it once it has arrived; purchasers, where IAP_USER is "1",
    // see none. Music playing when it shows stops and starts again when it is closed.
    private void showInterstitial() {
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
        // Only the exact string "1" marks a purchaser.
        if (settings.getString("IAP_USER", "0").equals("1")) {
            return;
        }
        InterstitialAd.load(MyApp.getContext(), MyApp.getConstants().ADMOB_FREECELL_INTERST_AD_UNIT_ID,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                if (MyApp.getIsMusicPlaying()) {
                                    MyApp.stopPlayingMusic();
                                    // The flag is set only when this ad stopped the music.
                                    shouldRestartMusic = true;
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                restartMusic();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                restartMusic();
                            }
                        });
                        // The ad is shown as soon as it loads, over this activity.
                        interstitialAd.show(SolitaireCG.this);
                    }
                });
    }

    private void restartMusic() {
        // The music restarts only if the ad stopped it and nothing has started it again since.
        if (shouldRestartMusic && !MyApp.getIsMusicPlaying()) {
            MyApp.startPlayingMusic(MyApp.getContext());
        }
    }

    /**
     * The table: the deal number, the free cells and foundations in the top row, the columns
     * below. A card is moved by dragging it; a refused move shows its reason.
     */
    class TableView extends View {

        private final DrawMaster mDrawMaster = new DrawMaster();
        private MoveCard mMoveCard;
        private float mLastX;
        private float mLastY;

        TableView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            place();
        }

        // Sizes the cards to the view, eight across and centred, the top row below the deal number
        // and the foundations' label.
        void place() {
            // Before layout the width is 0; onSizeChanged calls this again once the view has a
            // size.
            if (getWidth() == 0) {
                return;
            }
            // For a view 800 by 1280: gap = 10, and the size passed is min((800 - 90) / 8, 1280 /
            // 7) = 88. With cards 88 wide, left = (800 - 704 - 70) / 2 = 13 and top = 29.
            int gap = getWidth() / 80;
            Card.SetSize(Math.min((getWidth() - 9 * gap) / 8, getHeight() / 7));
            int left = (getWidth() - 8 * Card.WIDTH - 7 * gap) / 2;
            int top = Card.WIDTH / 3;
            for (int i = 0; i < mRules.mAnchors.length; i++) {
                // Anchors 0-7 form the top row; the columns sit one card height plus two gaps
                // lower.
                int y = i < 8 ? top : top + Card.HEIGHT + 2 * gap;
                // Each pile may reach down to one gap above the bottom of the view.
                mRules.mAnchors[i].SetMaxHeight(getHeight() - y - gap);
                // i % 8 puts column 8 + k under top-row slot k.
                mRules.mAnchors[i].SetPosition(left + (i % 8) * (Card.WIDTH + gap), y);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(0, 110, 50));
            mDrawMaster.DrawText(canvas, getString(R.string.solitaireDeal, mDeal), mRules.mAnchors[0].mX, Card.WIDTH / 4);
            mDrawMaster.DrawText(canvas, getString(R.string.solitaireFoundations), mRules.mAnchors[4].mX, Card.WIDTH / 4);
            for (CardAnchor a : mRules.mAnchors) {
                a.Draw(mDrawMaster, canvas);
            }
            // The dragged cards are drawn last, over the piles.
            if (mMoveCard != null) {
                mMoveCard.Draw(mDrawMaster, canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A press where nothing can be lifted leaves mMoveCard null, so the rest of the
                // gesture is ignored.
                mMoveCard = mRules.Grab(x, y);
            } else if (mMoveCard != null && action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture puts the cards back on their pile.
                mMoveCard.DropOn(mMoveCard.GetSource());
                mMoveCard = null;
            } else if (mMoveCard != null) {
                // The cards move by the change since the previous event; mLastX and mLastY are
                // updated on every event, including the press.
                mMoveCard.Move(x - mLastX, y - mLastY);
                if (action == MotionEvent.ACTION_UP) {
                    MoveCard mc = mMoveCard;
                    // mMoveCard is cleared before the drop, so cards laid on a pile are not also
                    // drawn as dragged.
                    mMoveCard = null;
                    // The closeness tolerance scales with the view: 800 wide gives 5.
                    MoveResult refusal = mRules.Drop(mc, getWidth() / 160);
                    if (refusal != null) {
                        Toast.makeText(getContext(), refusal.reason, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            mLastX = x;
            mLastY = y;
            invalidate();
            // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
            return true;
        }
    }
}
