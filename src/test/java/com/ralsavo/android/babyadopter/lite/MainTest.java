/*
 * Each test seeds "BA_DATA" through startMain with Peter adopted an hour ago plus any extra key
 * and value pairs, then starts Main and drives it by clicks, menu selections and advancing the
 * main looper. Sounds are recorded through the ShadowMediaPlayer provider set before each test, so
 * a test can check which clips played. Assertions read the stored strings, drawable resource ids,
 * toasts, scheduled alarms and started intents. Actions after which Main restarts itself are
 * followed by restarted, which advances the looper and builds the intent Main sent.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavo.android.babyadopter.entities.FoodItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The jobs of Main with an adopted baby (Peter, id 2), each started as SplashScreen starts Main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    /**
     * Must equal the application's package: it builds component names, the share provider's
     * content URI, raw clip URIs and the market link.
     */
    private static final String PACKAGE = "com.ralsavo.android.babyadopter.lite";
    private static final long HOUR = 3600000L;

    /**
     * Synchronized because the provider is called from sound threads while the test thread polls
     * the list.
     */
    private final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);

    @Before
    public void recordSounds() {
        // clips far longer than a test: ShadowMediaPlayer floods the looper each time looping music wraps
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000000, 0);
        });
    }

    private Main startMain(String... keysAndValues) {
        // One hour back; LAST_UPDATE_TIME gets the same value unless a test passes its own.
        long adopted = System.currentTimeMillis() - HOUR;
        SharedPreferences.Editor editor = prefs.edit().putString("BABY_ID", "2")
                .putString("ADOPT_TIME", Long.toString(adopted)).putString("LAST_UPDATE_TIME", Long.toString(adopted));
        // Keys and values alternate; extra pairs are put after the defaults in the same editor, so
        // they override them, and an odd count throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
        return (Main) Launch.start(new Intent().setClassName(PACKAGE, PACKAGE + ".Main"));
    }

    /** Main after it restarted itself: goToMain waits 800 ms. */
    private static Main restarted() {
        // Advancing 800 ms runs the delayed restart; if Main did not restart, the intent is null
        // and the next line fails.
        idle(800);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        return (Main) Launch.start(intent);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String status(Main main) {
        return ((TextView) main.findViewById(R.id.lblStatus)).getText().toString();
    }

    /** Taps the first food row; returns that food. */
    private static FoodItem tapFirstFood(Main main) {
        ListView list = main.findViewById(R.id.lvMain);
        // Row 0 is not a food; row 1 is the first one.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        // The food is found by its shown name; an unknown name fails with that name as the
        // message.
        String name = ((TextView) row.findViewById(R.id.lblFoodItemName)).getText().toString();
        for (FoodItem food : MyApp.getConstants().getFoodList()) {
            if (food.getName().equals(name)) {
                return food;
            }
        }
        throw new AssertionError(name);
    }

    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static DataSource clip(int rawId) {
        // The exact URI form the player receives for a raw resource; DataSource equality needs it
        // to match.
        return DataSource.toDataSource("android.resource://" + PACKAGE + "/" + rawId);
    }

    /** Sounds play on threads of their own. */
    private void assertPlays(int rawId) throws InterruptedException {
        // Polls up to 100 times 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && !played.contains(clip(rawId)); i++) {
            Thread.sleep(50);
        }
        assertTrue(played.contains(clip(rawId)));
    }

    private static int imagesShowing(Main main, int drawableId) {
        // Counts only the direct children of mainView, not views nested deeper.
        ViewGroup mainView = main.findViewById(R.id.mainView);
        int count = 0;
        for (int i = 0; i < mainView.getChildCount(); i++) {
            View child = mainView.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && resourceOf(((ImageView) child).getDrawable()) == drawableId) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void feedingScoresMakesTheBabyHappyAndSetsTheReminderThenRefusesInsideTheDelay() {
        // Score 100 and karma 100.
        Main main = startMain("SCORE", "100", "XP", "100");
        assertTrue(status(main).endsWith("Mood: Hungry\nPower: 0"));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);

        FoodItem food = tapFirstFood(main);
        idle(200);

        long fedAt = Long.parseLong(prefs.getString("LAST_FEED_TIME", "0"));
        assertTrue(System.currentTimeMillis() - fedAt < 60000);
        assertEquals(Integer.toString(food.getId()), prefs.getString("FOOD_ID", null));
        assertEquals(Long.toString(fedAt), prefs.getString("LAST_UPDATE_TIME", null));
        // A feeding adds 25 to both score and karma.
        assertEquals("125", prefs.getString("SCORE", null));
        assertEquals("125", prefs.getString("XP", null));
        AnimationDrawable eating = (AnimationDrawable) main.findViewById(R.id.imgViewEatingSteps).getBackground();
        assertEquals(food.getEatingStepsResId(), resourceOf(eating));
        assertTrue(eating.isRunning());
        assertTrue(status(main), status(main).endsWith(
                "Mood: Happy\nPower: 30\nLast feeding: 0 minutes ago\n(45 minutes to wait)"));
        // The feeding schedules a broadcast to OnAlarmReceiver about 24 hours ahead, checked to
        // within one minute.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(OnAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 24 * HOUR) < 60000);

        // Cancelling first means the non-null check below shows that the refused tap scheduled the
        // alarm again.
        alarms.cancel(alarm.operation);
        tapFirstFood(main);
        idle(200);

        assertEquals("125", prefs.getString("SCORE", null));
        // A tap inside the 45-minute delay changes neither score nor feeding time.
        assertEquals(Long.toString(fedAt), prefs.getString("LAST_FEED_TIME", null));
        assertTrue(status(main).endsWith("(45 minutes to wait)"));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void touchingTheBabyPlaysTheHowToOnceAndShowsHeartsTouchingTheFoodReplaysIt() throws Exception {
        // Food 4 fed ten minutes ago (HOUR / 6).
        Main main = startMain("FOOD_ID", "4", "LAST_FEED_TIME", Long.toString(System.currentTimeMillis() - HOUR / 6));
        ViewGroup content = main.findViewById(android.R.id.content);

        // The first touch plays the how-to clip and marks it as fully played.
        main.findViewById(R.id.imgViewBaby).performClick();
        assertTrue(prefs.getBoolean("TUTORIAL_FULL_PLAYED", false));
        assertPlays(R.raw.ba_howto_play);
        assertEquals(2, content.getChildCount());   // the hearts' particle field over the screen
        // The hearts' field is gone within 3.5 seconds.
        idle(3500);
        assertEquals(1, content.getChildCount());

        // A second touch shows the hearts again.
        main.findViewById(R.id.imgViewBaby).performClick();
        assertEquals(2, content.getChildCount());

        ImageView food = main.findViewById(R.id.imgViewFood);
        // The food shown is the picture of the stored FOOD_ID 4.
        assertEquals(R.drawable.food4a, resourceOf(food.getDrawable()));
        food.performClick();
        assertNotNull(food.getAnimation());
        // Tapping the food animates it and shows three star images.
        assertEquals(3, imagesShowing(main, R.drawable.star));
        assertPlays(R.raw.eating_apple);
    }

    @Test
    public void theClothesButtonBuysClothesThenShoesAndTheBabyDressesAndGrows() {
        // Score 700, karma 700.
        Main main = startMain("SCORE", "700", "XP", "700");
        assertEquals(R.layout.bb_naked2, resourceOf(main.findViewById(R.id.imgViewBaby).getBackground()));

        main.findViewById(R.id.imgViewClothes).performClick();
        assertEquals("purchased successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs.getString("HAS_CLOTHES", null));
        // Clothes cost 299 points (700 to 401) and leave karma as it was.
        assertEquals("401", prefs.getString("SCORE", null));
        assertEquals("700", prefs.getString("XP", null));
        main = restarted();
        assertEquals(R.layout.bb_clothes2, resourceOf(main.findViewById(R.id.imgViewBaby).getBackground()));
        assertEquals(R.drawable.btn_shoes, resourceOf(((ImageView) main.findViewById(R.id.imgViewClothes)).getDrawable()));

        main.findViewById(R.id.imgViewClothes).performClick();
        assertEquals("2", prefs.getString("HAS_CLOTHES", null));
        // Shoes cost 349 (401 to 52).
        assertEquals("52", prefs.getString("SCORE", null));
        main = restarted();
        assertEquals(R.layout.bb_shoes2, resourceOf(main.findViewById(R.id.imgViewBaby).getBackground()));
        assertEquals(View.GONE, main.findViewById(R.id.imgViewClothes).getVisibility());

        // HAS_CLOTHES is still "2" from before; with the adoption 100 days back the baby is shown
        // grown.
        main = startMain("ADOPT_TIME", Long.toString(System.currentTimeMillis() - 100 * 24 * HOUR));
        assertEquals(R.layout.bb_grown2, resourceOf(main.findViewById(R.id.imgViewBaby).getBackground()));
    }

    @Test
    public void withTooFewPointsTheClothesAreRefusedAndNothingChanges() {
        // One point below the 299 the clothes cost.
        Main main = startMain("SCORE", "298", "XP", "298");

        main.findViewById(R.id.imgViewClothes).performClick();
        // Advancing 800 ms would let any restart run; the check below shows none was started.
        idle(800);

        assertEquals("Not enough points to buy clothes.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("HAS_CLOTHES"));
        assertEquals("298", prefs.getString("SCORE", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theBonusWheelOfferedADayAfterTheLastUpdatePaysItsSlotAndGoes() throws Exception {
        // Last update 30 hours ago, past a day, so Main adds the wheel as the second child of
        // mainView.
        Main main = startMain("SCORE", "700", "XP", "700",
                "LAST_UPDATE_TIME", Long.toString(System.currentTimeMillis() - 30 * HOUR));
        ViewGroup mainView = main.findViewById(R.id.mainView);
        FrameLayout wheel = (FrameLayout) mainView.getChildAt(1);

        wheel.getChildAt(0).performClick();
        // the spin ends at a random angle: fixed here at 200 degrees, slot 3 of the 7, 40 points
        Field angle = Main.class.getDeclaredField("wheelAngle");
        angle.setAccessible(true);
        angle.setFloat(main, 200);
        idle(4000);   // 2.5 s spin, 1 s pause

        // 700 plus the slot's 40 points, for both score and karma.
        assertEquals("740", prefs.getString("SCORE", null));
        assertEquals("740", prefs.getString("XP", null));
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs.getString("LAST_UPDATE_TIME", "0")) < 60000);
        assertEquals(-1, mainView.indexOfChild(wheel));
    }

    @Test
    public void theShareIconSendsAScreenshotThatTheProviderServes() throws Exception {
        Main main = startMain();

        main.findViewById(R.id.imgViewShare).performClick();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The receiving app needs read permission on the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().matches("content://" + PACKAGE
                + "\\.media/img/BA_Main_\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.png"));
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            byte[] png = in.readAllBytes();
            // Bytes 1 to 3 of every PNG file read "PNG", after the signature's first byte.
            assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
            // The served bytes match the length of the file in the cache directory.
            assertEquals(new java.io.File(main.getCacheDir(), uri.getLastPathSegment()).length(), png.length);
        }
    }

    @Test
    public void theAudioIconSwitchesSoundsAndMusicTogether() {
        Main main = startMain();
        ImageView audio = main.findViewById(R.id.imgViewAudio);
        // Music is playing right after Main starts with default settings.
        assertTrue(MyApp.getIsMusicPlaying());

        // One tap switches both sounds and music off and stores both.
        audio.performClick();
        assertEquals("OFF", prefs.getString("CONF_SOUNDS", null));
        assertEquals("OFF", prefs.getString("CONF_MUSIC", null));
        assertEquals(R.drawable.btn_sound_off, resourceOf(audio.getDrawable()));
        assertFalse(MyApp.getIsMusicPlaying());
        assertEquals("Music: OFF", ShadowToast.getTextOfLatestToast());
        // A new Main keeps the stored off state.
        main = startMain();
        assertEquals(R.drawable.btn_sound_off, resourceOf(((ImageView) main.findViewById(R.id.imgViewAudio)).getDrawable()));
        assertFalse(MyApp.getIsMusicPlaying());

        main.findViewById(R.id.imgViewAudio).performClick();
        assertEquals("ON", prefs.getString("CONF_SOUNDS", null));
        assertEquals("ON", prefs.getString("CONF_MUSIC", null));
        assertEquals(R.drawable.btn_sound_on, resourceOf(((ImageView) main.findViewById(R.id.imgViewAudio)).getDrawable()));
        assertTrue(MyApp.getIsMusicPlaying());
        assertEquals("Music: ON", ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog ratePromptAfterFeeding(Main main) {
        tapFirstFood(main);
        // The prompt appears only after the eating animation, which 6100 ms covers.
        idle(6100);   // the eating animation's time
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the button of the showing prompt; returns the stored prompt count. */
    private String answer(AlertDialog prompt, int button) {
        assertTrue(prompt.isShowing());
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return prefs.getString("RATE_PROMPT_COUNT", null);
    }

    @Test
    public void theRatePromptAfterAFeedingCountsNoAndStopsForYesAndNever() {
        Main main = startMain("SCORE", "340", "XP", "340");

        AlertDialog prompt = ratePromptAfterFeeding(main);   // karma 365, above 350
        assertEquals("Rate My Baby", shadowOf(prompt).getTitle().toString());
        // Answering no raises the stored count from nothing to 1.
        assertEquals("1", answer(prompt, DialogInterface.BUTTON_NEGATIVE));

        // Count set to 3 so the next feeding prompts again.
        prefs.edit().putString("RATE_PROMPT_COUNT", "3").commit();
        // The neutral answer sets the count to 99.
        assertEquals("99", answer(ratePromptAfterFeeding(main), DialogInterface.BUTTON_NEUTRAL));

        prefs.edit().putString("RATE_PROMPT_COUNT", "3").commit();
        prompt = ratePromptAfterFeeding(main);
        // Yes also sets 99 and opens the store page of the package.
        assertEquals("99", answer(prompt, DialogInterface.BUTTON_POSITIVE));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), market.getData());

        // At 99 no new prompt is made: the latest dialog is still the one answered.
        assertSame(prompt, ratePromptAfterFeeding(main));
    }

    @Test
    public void anInterstitialLoadsAndShowsPausingTheMusicButNoneLoadsForAnIapUser() {
        Main main = startMain();
        // Cleared so only the music restart after the ad is seen.
        played.clear();

        main.showInterstitial();   // as after a reward effect
        assertTrue(played.contains(clip(R.raw.music)));   // the ad paused the music and its close restarted it
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the reload run before the second ad.
        played.clear();
        main.showInterstitial();
        assertTrue(played.contains(clip(R.raw.music)));   // the next ad was loaded at once

        // Starting Main as a paying user loads no ad.
        Main iapMain = startMain("IAP_USER", "1");
        // Reset after start, so the absence of an ad below comes from the state at start, not the
        // current flag.
        prefs.edit().putString("IAP_USER", "0").commit();
        played.clear();
        iapMain.showInterstitial();
        assertFalse(played.contains(clip(R.raw.music)));
    }

    /**
     * In the order of the menu's items; a leading dot stands for the app's own package.
     */
    private static final String[] MENU_TARGETS = {".Main", ".CareActions", ".Room", ".Bath",
            "com.ralsavo.android.eggformula.MainActivity", "com.ralsavo.android.solitaire.SolitaireCG",
            ".Playground", ".PlaygroundRight", ".Playroom", ".Musicroom", ".Fridge", ".Camp", ".Familyroom",
            ".Gamecenter", ".Zoo", ".Garden", ".TrophyList", ".Toys", ".ToyCloset", ".Settings", ".About"};

    @Test
    public void theMenuButtonOpensTheMenuWhoseItemsStartTheirScreens() {
        Main main = startMain();

        // The button opens the menu as a popup window.
        main.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        // The last window added is the menu; its first child is the item list.
        ListView items = (ListView) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
        assertEquals(MENU_TARGETS.length, items.getCount());
        for (int i = 0; i < MENU_TARGETS.length; i++) {
            // Each item is selected directly and must start exactly the activity at the same
            // position.
            main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (MenuItem) items.getItemAtPosition(i));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String target = MENU_TARGETS[i].startsWith(".") ? PACKAGE + MENU_TARGETS[i] : MENU_TARGETS[i];
            assertEquals(target, started.getComponent().getClassName());
        }

        shadowOf(main).clickMenuItem(android.R.id.home);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), home.getComponent().getClassName());
        // Home restarts Main with exactly the new-task and clear-top flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }
}
