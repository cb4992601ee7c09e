/*
 * Drives the match-3 game under Robolectric: MainActivity is launched with an explicit intent, the
 * view's Random is replaced by a script of colours, and the test plays the game by sending touch
 * events and drawing frames by hand. Each test runs start (or the menu path) and then ready, in
 * that order, because ready installs the colour script before the looper lets the board fill.
 * restart later lays a new board out with another mode, goal, move count and colours; ice, walls
 * and coins must be written into the activity's arrays before it. Results are read back as strings
 * from row, board and features, and from the view's counters, the sound pool's shadow and the
 * "BA_DATA" preferences.
 */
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
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The match-3 game, played through MainActivity as Main's menu opens it. The board's colours come
 * from the view's Random, which the tests script: the rows below, then the refills; ice, walls,
 * coins and goals are set in the activity's arrays as initLevel sets them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class MatchThreeTest {

    // Four colours and no line; swapping (2, 0) with (2, 1) lines up three 1s in the top row,
    // swapping (2, 8) with (2, 7) three in the bottom row
    static final String[] BOARD = {"112343434", "341434343", "121212121", "343434343", "121212121",
            "343434343", "121212121", "341434343", "112343434"};
    // Swapping (0, 2) with (1, 2) lines up four 1s in column 0
    static final String[] FOUR = {"121212121", "143434343", "212121212", "143434343", "343434343",
            "121212121", "343434343", "121212121", "343434343"};
    // Swapping (1, 4) with (2, 4) makes an L of 1s with its corner at (2, 4)
    static final String[] SHAPE_L = {"121212121", "343434343", "121212121", "343434343", "213112121",
            "341434343", "121212121", "343434343", "121212121"};
    // Swapping (2, 0) with (2, 1) lines up five 1s in the top row
    static final String[] FIVE = {"112113434", "341434343", "121212121", "343434343", "121212121",
            "343434343", "121212121", "343434343", "121212121"};

    /**
     * Shared by every helper below; start sets all four, while the menu test sets them itself
     * after launching through Main.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameView view;
    /**
     * Offscreen target the size of the view; frames draws into it, so the pixels are never checked
     * except in the menu test's own bitmap.
     */
    Canvas canvas;

    static SharedPreferences prefs() {
        // The preference file the game reads and writes; values such as HIGHEST_LEVEL_UNLOCKED,
        // SCORE and XP are stored there as strings, not numbers.
        return RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);
    }

    // Colours of the fill, column by column as the view fills, then of the refills
    static Random colors(String refills, String... rows) {
        // Reads the rows column by column. With BOARD, column 0 gives "131313131", then column 1
        // follows, so the 81 fill colours come first and the refills after them.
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
                // Each nextInt call takes the next character, '1' giving 0, '2' giving 1 and so
                // on, reduced by the bound: '3' with bound 4 gives 2. The index wraps, so once the
                // refills run out the script starts again from the first fill colour. Only
                // nextInt(int) is scripted; any other Random method is left unchanged.
                return (script.charAt(next++ % script.length()) - '1') % bound;
            }
        };
    }

    // Starts the game with the intent Main's match3 menu item sends
    void start(String level) {
        // "0" opens level 1 (the dialog reads "Level 1/125"), and "125" opens the alert that every
        // level is done.
        prefs().edit().putString("HIGHEST_LEVEL_UNLOCKED", level).apply();
        // setup takes the activity through create, start and resume, so the view is laid out by
        // the time its size is read below.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())).setup();
        activity = controller.get();
        view = activity.gameVw;
        // Bitmap.createBitmap throws on a zero width or height, so this line relies on the view
        // having been measured during setup.
        canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    // Runs the activity until the board is laid out with the given colours
    void ready(String refills, String... rows) {
        // Must come before the looper runs, because the fill consumes the Random while the posted
        // work runs.
        view.random = colors(refills, rows);
        // One second of main-looper time runs the posted work, including the level dialog and the
        // board fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frames(2);
    }

    // The frame loop invalidates the board every 25 ms; under Robolectric the test draws it
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each pass is one frame of game time: a 25 ms tick of the main looper followed by an
            // explicit draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            view.draw(canvas);
        }
    }

    // Frames until the board is at rest
    void settle() {
        // The first frame always runs, so a swap that has only just been queued gets to start
        // before the state is checked.
        frames(1);
        // Stops after at most 300 frames, 7.5 seconds of looper time; a board that never reaches
        // IDLE simply leaves the later assertions to fail.
        for (int i = 0; i < 300 && view.state != GameView.IDLE; i++) {
            frames(1);
        }
    }

    // Lays the level out again as initLevel does, with this goal, its ice, walls and coins, and colours
    void restart(int mode, int target, int moves, String refills, String... rows) {
        // These fields are what startGame reads for the goal: mode, target (shells to collect) and
        // moves.
        activity.mMode = mode;
        activity.mTarget = target;
        activity.mMoves = moves;
        // Installed before startGame, because startGame fills the board from this Random.
        view.random = colors(refills, rows);
        view.startGame(0, 0, 0, 0);
    }

    void touch(int action, float x, float y) {
        // Coordinates are in the view's own pixels; down time, event time and meta state are all
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // The player slides the egg at x1, y1 onto its neighbour at x2, y2; the swap is shown
    void swap(int x1, int y1, int x2, int y2) {
        // The centre of a tile is left + (x + 0.5) × tileSize. For example, with tileSize 40 and
        // left 20, column 2 sits at 20 + 2.5 × 40 = 120.
        touch(MotionEvent.ACTION_DOWN, view.left + (x1 + 0.5f) * view.tileSize, view.top + (y1 + 0.5f) * view.tileSize);
        touch(MotionEvent.ACTION_MOVE, view.left + (x2 + 0.5f) * view.tileSize, view.top + (y2 + 0.5f) * view.tileSize);
        touch(MotionEvent.ACTION_UP, view.left + (x2 + 0.5f) * view.tileSize, view.top + (y2 + 0.5f) * view.tileSize);
        // Only the swap animation is played, not the cascade. This lets a test look at a freshly
        // made special egg before it is used, while swipe goes on to settle.
        frames(GameView.SWAP_FRAMES);
    }

    void swipe(int x1, int y1, int x2, int y2) {
        swap(x1, y1, x2, y2);
        settle();
    }

    // A row of the board: colours, * exploding, W wall, C coin, M magic egg
    String row(int y) {
        StringBuilder row = new StringBuilder();
        for (int x = 0; x < 9; x++) {
            // Eggs is indexed [column][row], so a row is read by walking x at a fixed y.
            int type = view.Eggs[x][y].eggType;
            row.append(type == GameView.EMPTY ? "*" : type == GameView.WALL ? "W" : type == GameView.COIN ? "C"
                    : type == GameView.MAGIC ? "M" : String.valueOf(type));
        }
        return row.toString();
    }

    String board() {
        StringBuilder board = new StringBuilder();
        for (int y = 0; y < 9; y++) {
            // Rows are joined with '/' so that a whole board compares as one string.
            board.append(row(y)).append('/');
        }
        return board.toString();
    }

    boolean played(int sound) {
        // True if the resource was played at any point on this activity's pool, not only by the
        // last move.
        return shadowOf(activity.soundpool).wasResourcePlayed(sound);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // The player reads the dialog and taps OK
    static void ok() {
        // Fails at once if no dialog is up. The click is followed by idling, so the dismissal and
        // whatever it triggers have run before the next step.
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuOpensTheLevelDialogAndDrawsTheBoard() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Follows the real path from Main: clicking the match3 item starts MainActivity, and
        // Launch picks that intent up and starts it.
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
        // Compares the centre pixel of each egg's bitmap with the screen at the centre of the
        // egg's tile, so an egg drawn away from its x and y, or with the wrong colour, fails.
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

        // Row 0 "112343434" and row 1 "341434343" trade the '2' and '1' in column 2. That gives
        // "111" in row 0, which clears, and refills 2, 3, 4 drop into columns 0 to 2. Score is 3,
        // moves go from 20 to 19, and the target goes from 20 to 17.
        swipe(2, 0, 2, 1);
        assertEquals("234343434", row(0));
        assertEquals("342434343", row(1));
        assertEquals(3, view.score);
        assertEquals(19, view.moves);
        assertEquals(17, view.target);
        assertTrue(played(R.raw.swap_match_3));
        assertFalse(played(R.raw.swap_invalid));

        // Row 5 becomes "343433443"; neither column 5 nor column 6 gets three of a kind with rows
        // 4 and 6, so the swap is undone. No move is spent.
        swipe(5, 5, 6, 5);
        assertEquals(BOARD[5], row(5));
        assertEquals(3, view.score);
        assertEquals(19, view.moves);
        assertTrue(played(R.raw.swap_invalid));
    }

    @Test
    public void winningSavesTheLevelAndPointsAndLosingSavesNothing() {
        prefs().edit().putString("SCORE", "50").putString("XP", "60").apply();
        start("0");
        ready("234", BOARD);
        ok();

        // One move and a target of 20. The single line leaves 17 shells to collect, so the level
        // is lost: nothing is saved, and the board reopens with the level's own 20 moves and a
        // score of 0.
        restart(1, 20, 1, "234", BOARD);
        swipe(2, 0, 2, 1);
        assertEquals("No moves left. Try the level again!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs().getString("HIGHEST_LEVEL_UNLOCKED", null));
        assertEquals("50", prefs().getString("SCORE", null));
        assertEquals(0, activity.mLevelIndex);
        assertEquals(20, view.moves);
        assertEquals(0, view.score);
        assertTrue(played(R.raw.level_fail));
        assertEquals("Level 1/125", shadowOf(dialog()).getTitle());
        ok();

        // A target of 3 is met by the one line. The level index, SCORE (50 + 3) and XP (60 + 3)
        // are saved, and the dialog for level 2 opens.
        restart(1, 3, 20, "234", BOARD);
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
        // Before ready the board has not been laid out, and back starts nothing.
        activity.onBackPressed();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ready("234", BOARD);
        activity.onBackPressed();
        Intent back = Launch.nextStartedActivity(1000);
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // One pixel inside the share button's corner is enough to hit it; no move or up event is
        // sent.
        touch(MotionEvent.ACTION_DOWN, view.btnShare.x + 1, view.btnShare.y + 1);
        Intent chooser = Launch.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is an image the size of the view.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getLastPathSegment(), stream.getLastPathSegment().startsWith("BA_EggMatch_"));
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream));
        assertEquals(view.getWidth(), shared.getWidth());
        assertEquals(view.getHeight(), shared.getHeight());
    }

    @Test
    public void iceCoinsAndBothGoalsWinTheirLevels() {
        start("0");
        ready("234", BOARD);
        // After a pause a pair that makes a line pulses
        frames(GameView.HINT_FRAMES);
        List<Egg> hinted = new ArrayList<>();
        for (Egg[] column : view.Eggs) {
            for (Egg egg : column) {
                if (egg.isAllowedToHintAnimate) {
                    hinted.add(egg);
                }
            }
        }
        swipe(hinted.get(0).column, hinted.get(0).row, hinted.get(1).column, hinted.get(1).row);
        assertEquals(19, view.moves);

        // Activity arrays are [column][row], matching the view, so this puts ice on (1, 0) inside
        // the top-row line. Mode 2 wins once the one ice breaks.
        activity.IceArray[1][0] = 1;
        activity.mTargetIces = 1;
        restart(2, 0, 20, "234", BOARD);
        swipe(2, 0, 2, 1);
        assertEquals(1, activity.mLevelIndex);

        activity.IceArray[1][0] = 1;
        activity.mTargetIces = 1;
        // Mode 3 needs both goals. The line breaks the ice but leaves 2 of the 5 shells, so the
        // level stays at index 1. mTargetIces is still 1, and the next restart with a target of 3
        // meets both goals.
        restart(3, 5, 20, "234", BOARD);
        swipe(2, 0, 2, 1);
        assertEquals(1, view.collectedIces);
        assertEquals(2, view.target);
        assertEquals(1, activity.mLevelIndex);
        activity.IceArray[1][0] = 1;
        restart(3, 3, 20, "234", BOARD);
        swipe(2, 0, 2, 1);
        assertEquals(2, activity.mLevelIndex);

        // The coin replaces the '4' at (1, 7), one row above the bottom line that the next swipe
        // clears; the level is won when that line goes.
        activity.CoinArray[1][7] = 1;
        activity.mNumOfCoins = 1;
        restart(4, 0, 20, "234", BOARD);
        assertEquals("3C1434343", row(7));
        swipe(2, 8, 2, 7);
        assertEquals(3, activity.mLevelIndex);
        assertTrue(played(R.raw.coin));
    }

    @Test
    public void fourInALineATOrLAndFiveMakeTheirSpecialEggs() {
        start("0");
        ready("", BOARD);

        // The moved egg turns into a special of its column; refilled 1s line it up and it clears the
        // column: 3 shells, then 9 at twice the points
        restart(1, 30, 20, "114313131313", FOUR);
        // In FOUR, column 0 reads 1, 1, 2, 1 from the top; the swap brings a 1 into row 2 and
        // makes four. The moved egg stays colour 1 but takes subType 2.
        swap(0, 2, 1, 2);
        assertEquals(2, view.Eggs[0][2].subType);
        assertEquals(1, view.Eggs[0][2].eggType);
        settle();
        // 30 − 3 − 9 = 18 shells are left, and the score is 3 + 9 × 2 = 21.
        assertEquals(18, view.target);
        assertEquals(3 + 9 * 2, view.score);
        assertTrue(played(R.raw.four_match_2));
        assertTrue(played(R.raw.special_create_2));

        restart(1, 30, 20, "2323", SHAPE_L);
        swap(1, 4, 2, 4);
        // The egg at the corner of the L becomes subType 3. The 4 in the expected score is the 1s
        // of the L (4 + AWARD_CHAIN_L), which the swap scores before any settling.
        assertEquals(3, view.Eggs[2][4].subType);
        assertEquals(1, view.Eggs[2][4].eggType);
        assertEquals(4 + ConstantsMatch3.AWARD_CHAIN_L, view.score);
        assertTrue(played(R.raw.t_and_l_shape_2));
        settle();

        restart(1, 30, 20, "3434", FIVE);
        swipe(2, 0, 2, 1);
        // Five 1s in row 0 clear, and a magic egg is left in column 2. The refills 3, 4, 3, 4 fill
        // columns 0, 1, 3 and 4.
        assertEquals("34M34", row(0).substring(0, 5));
        assertEquals(4 + ConstantsMatch3.AWARD_CHAIN_MAGIC, view.score);
        String before = board();
        // (2, 1) now holds the '2' that came down from row 0. Swapping the magic egg with it
        // empties every 2 and the magic egg itself; swap alone leaves those cells empty, so they
        // show as '*'.
        swap(2, 0, 2, 1);
        assertEquals(before.replace('2', '*').replace('M', '*'), board());
        assertTrue(played(R.raw.magic_destroy));
    }

    @Test
    public void wallsAndIceFollowTheLevelFileAndAMatchBesideAWallRemovesIt() {
        // A stored "31" opens level index 31. Its TileArray, unlike the other arrays, is indexed
        // [row][column], as the comparison below reads it.
        start("31");
        ready("", BOARD);
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                int tile = activity.TileArray[y][x];
                assertEquals(tile == 0, view.Eggs[x][y] == null);
                // Tile 0 leaves no egg, 8 places a wall, 4 and 2 place ice of level 2 and 1, and
                // any other value leaves no ice.
                assertEquals(tile == 8, tile != 0 && view.Eggs[x][y].eggType == GameView.WALL);
                assertEquals(tile == 4 ? 2 : tile == 2 ? 1 : 0, view.Ices[x][y].iceLevel);
            }
        }
        assertEquals(8, activity.mTargetIces);

        // On a full board: the line's ice of level 2 cracks to 1, its ice of level 1 breaks; the
        // wall beside the line goes, the one further off stays
        for (int[] tiles : activity.TileArray) {
            // Every tile is set to 1 so that all 81 cells hold an egg, with no wall or ice left
            // from the level file.
            Arrays.fill(tiles, 1);
        }
        activity.IceArray = new int[9][9];
        activity.WallArray = new int[9][9];
        activity.IceArray[0][0] = 2;
        activity.IceArray[1][0] = 1;
        activity.WallArray[3][0] = 1;
        activity.WallArray[5][0] = 1;
        restart(2, 0, 20, "2313", BOARD);
        assertEquals("112W4W434", row(0));
        swipe(2, 0, 2, 1);
        // Columns 0 to 2 refill with 2, 3, 1. The wall at column 3 touches the line and goes, and
        // its cell takes the last refill, 3. The wall at column 5 is two cells away and stays.
        assertEquals("23134W434", row(0));
        assertEquals(1, view.Ices[0][0].iceLevel);
        assertEquals(0, view.Ices[1][0].iceLevel);
        assertEquals(1, view.collectedIces);
        assertTrue(played(R.raw.wall_remove_2));
    }

    @Test
    public void leavingALevelAndOpeningItAgainBringsItsBoardBack() {
        start("0");
        ready("", BOARD);
        activity.IceArray[0][0] = 2;
        activity.IceArray[6][6] = 1;
        activity.WallArray[5][0] = 1;
        activity.CoinArray[4][3] = 1;
        activity.mNumOfCoins = 2;
        restart(3, 20, 20, "2313", BOARD);
        swipe(2, 0, 2, 1);
        // Records ice, walls, coins and counters after one move, to compare them once the activity
        // is recreated.
        String board = features();
        assertTrue(board.startsWith("1") && board.contains("W") && board.contains("C"));
        int score = view.score;

        // Leaving stops the frame loop and releases the sounds
        SoundPool sounds = activity.soundpool;
        controller.pause();
        // frameUpdate is a private field, read by reflection to check that no frame is still
        // queued on the handler.
        assertFalse(activity.frameHandler.hasCallbacks(ReflectionHelpers.getField(activity, "frameUpdate")));
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(sounds, "mState"));
        controller.stop().destroy();
        // A fresh activity for the same level brings back the saved board, moves, score and target
        // rather than a new fill.
        start("0");
        ready("", BOARD);
        assertEquals(board, features());
        assertEquals(19, view.moves);
        assertEquals(score, view.score);
        assertEquals(17, view.target);

        // Losing the level removes its saved moves
        restart(1, 20, 1, "2313", BOARD);
        swipe(2, 0, 2, 1);
        // STORED_MEMORY0 holds this level's saved state, and losing the level clears it.
        assertNull(prefs().getString("STORED_MEMORY0", null));
    }

    // Each cell's ice level and wall or coin, column by column
    String features() {
        StringBuilder features = new StringBuilder();
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                int type = view.Eggs[x][y].eggType;
                features.append(view.Ices[x][y].iceLevel).append(type == GameView.WALL ? "W" : type == GameView.COIN ? "C" : "");
            }
        }
        // The counters are appended so that a board restored with wrong coin or ice totals still
        // differs.
        return features.toString() + " coins " + view.spawnedCoins + "/" + view.collectedCoins + " ice " + view.collectedIces;
    }
}
