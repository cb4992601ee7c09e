/*
 * Checks the About screen through Robolectric: with a baby adopted, About is opened from Main, its
 * version label is read, and the how-to clip must start on its own. Tapping the About button must
 * start a new player on the same clip, and tapping the privacy button must start a view intent for
 * the policy URL. The nextPlayer helper waits on about.mp because the sound starts on a thread of
 * its own.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** Waits for About's sound thread to start a player other than the given one. */
    private static MediaPlayer nextPlayer(About about, MediaPlayer previous) throws InterruptedException {
        // Polls every 50 ms for up to 5 seconds; if no new playing player turns up, it returns
        // whatever mp holds, and the assertions after the call fail instead.
        for (int i = 0; i < 100 && (about.mp == previous || !about.mp.isPlaying()); i++) {
            Thread.sleep(50);
        }
        return about.mp;
    }

    @Test
    public void aboutShowsTheVersionReplaysTheHowToClipAndOpensThePrivacyPolicy() throws Exception {
        // Every data source gets a 60-second clip with no preparation delay, so the shadow players
        // can prepare and keep playing during the test.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("BA_DATA", 0).edit().putString("BABY_ID", "2")
                .putString("ADOPT_TIME", Long.toString(System.currentTimeMillis())).commit();
        About about = (About) SettingsTest.openFromMain(R.id.about);

        assertEquals("Version 9.39.1", ((TextView) about.findViewById(R.id.lblVersion)).getText().toString());
        // Passing null as the previous player means any playing player counts as the first one.
        MediaPlayer tutorial = nextPlayer(about, null);
        assertEquals(R.raw.ba_howto_play, shadowOf(tutorial).getSourceResId());

        about.findViewById(R.id.btnAbout).performClick();
        MediaPlayer replay = nextPlayer(about, tutorial);
        // The replay must be a fresh player, not the first one restarted.
        assertNotSame(tutorial, replay);
        assertEquals(R.raw.ba_howto_play, shadowOf(replay).getSourceResId());
        assertTrue(replay.isPlaying());

        about.findViewById(R.id.btnPrivacyPolicy).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(MyApp.getConstants().PRIVACY_POLICY_URL, browser.getDataString());
    }
}
