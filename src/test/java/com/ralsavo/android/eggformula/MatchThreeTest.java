package com.ralsavo.android.eggformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.ralsavo.android.babyadopter.lite.Launch;
import com.ralsavo.android.babyadopter.lite.Main;
import com.ralsavo.android.babyadopter.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

/**
 * The match-3 game of issue 8, played through MainActivity as Main's menu opens it. The board's
 * colours come from the view's Random, which the tests script: the rows below, then the refills.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class MatchThreeTest {

    // Four colours and no line; swapping (2, 0) with (2, 1) lines up three 1s in the top row
    static final String[] BOARD = {"112343434", "341434343", "121212121", "343434343", "121212121",
            "343434343", "121212121", "343434343", "121212121"};

    MainActivity activity;
    GameView view;
    Canvas canvas;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);
    }

    // Colours of the fill, column by column as the view fills, then of the refills
    static Random colors(String refills, String... rows) {
        StringBuilder order = new StringBuilder();
        for (int x = 0; x < rows[0].length(); x++) {
            for (String row : rows) {
                order.append(row.charAt(x));
            }
        }
        String script = order.append(refills).toString();
        return new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                return (script.charAt(next++ % script.length()) - '1') % bound;
            }
        };
    }

    // Starts the game with the intent Main's match3 menu item sends
    void start(String level) {
        prefs().edit().putString("HIGHEST_LEVEL_UNLOCKED", level).apply();
        activity = (MainActivity) Launch.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        view = activity.gameVw;
        canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    // Runs the activity until the board is laid out with the given colours
    void ready(String refills, String... rows) {
        view.random = colors(refills, rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frames(2);
    }

    // The frame loop invalidates the board every 25 ms; under Robolectric the test draws it
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            view.draw(canvas);
        }
    }

    // Frames until the board is at rest
    void settle() {
        frames(1);
        for (int i = 0; i < 300 && view.state != GameView.IDLE; i++) {
            frames(1);
        }
    }

    // Starts the level again as initLevel does, with another goal and number of moves
    void restart(int target, int moves) {
        activity.mTarget = target;
        activity.mMoves = moves;
        view.random = colors("234", BOARD);
        view.startGame(0, 0, 0, 0);
    }

    void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // The player slides the egg at x1, y1 onto its neighbour at x2, y2
    void swipe(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, view.left + (x1 + 0.5f) * view.tileSize, view.top + (y1 + 0.5f) * view.tileSize);
        touch(MotionEvent.ACTION_MOVE, view.left + (x2 + 0.5f) * view.tileSize, view.top + (y2 + 0.5f) * view.tileSize);
        touch(MotionEvent.ACTION_UP, view.left + (x2 + 0.5f) * view.tileSize, view.top + (y2 + 0.5f) * view.tileSize);
        settle();
    }

    String row(int y) {
        StringBuilder row = new StringBuilder();
        for (int x = 0; x < 9; x++) {
            row.append(view.Eggs[x][y] == null ? "." : String.valueOf(view.Eggs[x][y].eggType));
        }
        return row.toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // The player reads the dialog and taps OK
    static void ok() {
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuOpensTheLevelDialogAndDrawsTheBoard() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.match3);
        Intent intent = Launch.nextStartedActivity(1000);
        activity = (MainActivity) Launch.start(intent);
        view = activity.gameVw;
        canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        ready("", BOARD);

        assertEquals("Level 1/125", shadowOf(dialog()).getTitle());
        assertEquals("Collect 20 egg shells", shadowOf(dialog()).getMessage());
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                Egg egg = view.Eggs[x][y];
                assertEquals(BOARD[y].charAt(x) - '0', egg.eggType);
                assertEquals(egg.bmp.getPixel(egg.bmp.getWidth() / 2, egg.bmp.getHeight() / 2),
                        screen.getPixel((int) (egg.x + view.tileSize / 2), (int) (egg.y + view.tileSize / 2)));
            }
        }
        Launch.screenshot(activity, "match3");
    }

    @Test
    public void aSwapThatMakesALineScoresAndRefillsAndOneThatMakesNoneIsUndone() {
        start("0");
        ready("234", BOARD);

        swipe(2, 0, 2, 1);
        assertEquals("234343434", row(0));
        assertEquals("342434343", row(1));
        assertEquals(3, view.score);
        assertEquals(19, view.moves);
        assertEquals(17, view.target);
        assertTrue(shadowOf(activity.soundpool).wasResourcePlayed(R.raw.swap_match_3));
        assertFalse(shadowOf(activity.soundpool).wasResourcePlayed(R.raw.swap_invalid));

        swipe(5, 5, 6, 5);
        assertEquals(BOARD[5], row(5));
        assertEquals(3, view.score);
        assertEquals(19, view.moves);
        assertTrue(shadowOf(activity.soundpool).wasResourcePlayed(R.raw.swap_invalid));
    }

    @Test
    public void winningSavesTheLevelAndPointsAndLosingSavesNothing() {
        prefs().edit().putString("SCORE", "50").putString("XP", "60").apply();
        start("0");
        ready("234", BOARD);
        ok();

        restart(20, 1);
        swipe(2, 0, 2, 1);
        assertEquals("No moves left. Try the level again!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs().getString("HIGHEST_LEVEL_UNLOCKED", null));
        assertEquals("50", prefs().getString("SCORE", null));
        assertEquals(0, activity.mLevelIndex);
        assertEquals(20, view.moves);
        assertEquals(0, view.score);
        assertTrue(shadowOf(activity.soundpool).wasResourcePlayed(R.raw.level_fail));
        assertEquals("Level 1/125", shadowOf(dialog()).getTitle());
        ok();

        restart(3, 20);
        swipe(2, 0, 2, 1);
        assertEquals("1", prefs().getString("HIGHEST_LEVEL_UNLOCKED", null));
        assertEquals("53", prefs().getString("SCORE", null));
        assertEquals("63", prefs().getString("XP", null));
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs().getString("LAST_UPDATE_TIME", "0")) < 60000);
        assertEquals("Level 2/125", shadowOf(dialog()).getTitle());
        assertEquals(1, activity.mLevelIndex);
        assertEquals(0, view.score);
        assertTrue(view.isInitiated);
    }

    @Test
    public void withEveryLevelDoneTheAlertShowsAndOkGoesBackToMain() throws Exception {
        start("125");
        ready("", BOARD);

        assertEquals("Congratulations! You have finished all the levels.", shadowOf(dialog()).getMessage());
        ok();
        assertEquals(Main.class.getName(), Launch.nextStartedActivity(1000).getComponent().getClassName());
    }

    @Test
    public void backLeavesOnceTheBoardIsReadyAndShareSendsTheBoard() throws Exception {
        start("0");
        activity.onBackPressed();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ready("234", BOARD);
        activity.onBackPressed();
        Intent back = Launch.nextStartedActivity(1000);
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        touch(MotionEvent.ACTION_DOWN, view.btnShare.x + 1, view.btnShare.y + 1);
        Intent chooser = Launch.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream));
        assertEquals(view.getWidth(), shared.getWidth());
        assertEquals(view.getHeight(), shared.getHeight());
    }
}
