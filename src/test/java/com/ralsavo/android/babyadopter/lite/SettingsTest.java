/*
 * Exercises the Settings screen opened from Main's account menu item: renaming, the special codes
 * typed into the name field, the sound and music toggles, and the reset prompt. Before each test,
 * adoptPeter stores baby "2" adopted just now with 100 score and 100 XP in "BA_DATA". Each test
 * then checks results through those preferences, the latest toast and the next activity the app
 * recorded as started. The helpers save and openFromMain chain Launch.start calls, so each screen
 * is created from the intent the app itself produced.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SharedPreferences prefs;

    @Before
    public void adoptPeter() {
        // Gives every media source a 60-second duration so the music and sounds started by Main
        // and Settings find media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0);
        // ADOPT_TIME is now, which is why Main later reports "0 days old".
        prefs.edit().putString("BABY_ID", "2").putString("ADOPT_TIME", Long.toString(System.currentTimeMillis()))
                .putString("SCORE", "100").putString("XP", "100").commit();
    }

    /** Opens Settings from Main's menu, as the player does. */
    static Activity openFromMain(int menuItem) {
        // Clicking a menu item only records the intent, so that recorded intent is then started to
        // get the Settings activity.
        Activity main = Launch.start(new Intent(RuntimeEnvironment.getApplication(), Main.class));
        shadowOf(main).clickMenuItem(menuItem);
        return Launch.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Types the text, taps Save and returns the screen the app goes to, or null. */
    private Intent save(String text) {
        Activity settings = openFromMain(R.id.account);
        ((EditText) settings.findViewById(R.id.txtName)).setText(text);
        settings.findViewById(R.id.btnSave).performClick();
        // Advances the main looper two seconds so work posted by Save, including delayed work,
        // runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void renamingTheBabyShowsTheNewNameOnMainAndEmptyTextChangesNothing() {
        // Empty text starts nothing and writes no NEW_NAME key.
        assertNull(save(""));
        assertFalse(prefs.contains("NEW_NAME"));

        // A non-empty name is stored as NEW_NAME, and the Main screen that Save starts shows it on
        // the first line of the status label.
        Activity main = Launch.start(save("Bobby"));
        assertEquals("Bobby", prefs.getString("NEW_NAME", null));
        assertTrue(((TextView) main.findViewById(R.id.lblStatus)).getText().toString().startsWith("Bobby\n0 days old"));
    }

    @Test
    public void theGiftCardCodeAddsItsValueOnlyOnce() {
        // The gift card code returns to Main and adds GIFT_CARD_VALUE to SCORE, so the starting
        // 100 becomes 100 plus that value, and a GIFT_CARD_TIME_401 key is written.
        assertEquals(Main.class.getName(), save(MyApp.getConstants().GIFT_CARD_CODE).getComponent().getClassName());
        assertEquals("Command processed.", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.toString(100 + MyApp.getConstants().GIFT_CARD_VALUE), prefs.getString("SCORE", null));
        assertTrue(prefs.contains("GIFT_CARD_TIME_401"));

        // A second entry of the same code starts nothing, shows the already-used toast and leaves
        // SCORE at its single credit.
        assertNull(save(MyApp.getConstants().GIFT_CARD_CODE));
        assertEquals("This gift card has already been used.", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.toString(100 + MyApp.getConstants().GIFT_CARD_VALUE), prefs.getString("SCORE", null));
    }

    @Test
    public void theResetTimesCodeCostsPointsAndRestartsTheTimes() {
        // Taken before saving, so both timestamps that Save writes must be at or after it.
        long before = System.currentTimeMillis();
        assertEquals(Main.class.getName(), save(MyApp.getConstants().RESET_TIMES_CODE).getComponent().getClassName());

        // The reset code subtracts RESET_TIMES_COST from the starting 100 and stamps both
        // LAST_FEED_TIME and CARE_TIME with the current time.
        assertEquals(Integer.toString(100 - MyApp.getConstants().RESET_TIMES_COST), prefs.getString("SCORE", null));
        assertTrue(Long.parseLong(prefs.getString("LAST_FEED_TIME", "0")) >= before);
        assertTrue(Long.parseLong(prefs.getString("CARE_TIME", "0")) >= before);
    }

    @Test
    public void theTogglesStoreSoundsAndMusicAndSwitchTheMusic() {
        Activity settings = openFromMain(R.id.account);
        // Music is already playing once Main and Settings are up with no CONF_MUSIC stored.
        assertTrue(MyApp.getIsMusicPlaying());

        // Each toggle click flips its setting, stores "ON" or "OFF" and shows a toast with the new
        // state.
        settings.findViewById(R.id.tgglSounds).performClick();
        assertEquals("OFF", prefs.getString("CONF_SOUNDS", null));
        assertEquals("Sounds: OFF", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.tgglMusic).performClick();
        assertEquals("OFF", prefs.getString("CONF_MUSIC", null));
        assertEquals("Music: OFF", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.getIsMusicPlaying());

        // A second click on the music toggle stores "ON" again and restarts playback.
        settings.findViewById(R.id.tgglMusic).performClick();
        assertEquals("ON", prefs.getString("CONF_MUSIC", null));
        assertEquals("Music: ON", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApp.getIsMusicPlaying());
    }

    @Test
    public void resetAsksAndYesClearsEverythingWhileNoKeepsIt() {
        Activity settings = openFromMain(R.id.account);
        settings.findViewById(R.id.btnReset).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2", prefs.getString("BABY_ID", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        settings.findViewById(R.id.btnReset).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Reset My Baby?", shadowOf(prompt).getTitle().toString());
        // Answering Yes empties every key in "BA_DATA" and opens Main, which then shows that no
        // baby is adopted.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(prefs.getAll().isEmpty());
        Activity main = Launch.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(((TextView) main.findViewById(R.id.lblStatus)).getText().toString().startsWith("No baby adopted yet."));
    }
}
