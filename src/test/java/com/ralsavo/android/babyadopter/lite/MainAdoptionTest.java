/*
 * Checks the first-run flow: starting from the manifest's launcher activity with empty preferences
 * lands on Main listing eight babies. Tapping a baby writes the adoption into "BA_DATA" and makes
 * Main restart itself, and the restarted Main shows that baby's status.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainAdoptionTest {

    @Test
    public void startShowsTheEightBabiesOnAFreshInstall() throws Exception {
        // startLauncher follows each started activity until none arrives within 2 seconds, so this
        // is the screen the user finally sees.
        Activity activity = Launch.startLauncher();

        assertTrue(activity instanceof Main);
        assertEquals("No baby adopted yet.\nPlease choose one of the 8 babies below.",
                ((TextView) activity.findViewById(R.id.lblStatus)).getText().toString());
        ListView list = activity.findViewById(R.id.lvMain);
        String[] names = {"Charlie", "Peter", "Tony", "Lidya", "Jasmine", "Taylor", "Toby", "Dean"};
        // The adapter holds two rows besides the babies; the names start at position 1.
        assertEquals(names.length + 2, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = list.getAdapter().getView(i + 1, null, list).findViewById(R.id.lblBabyName);
            assertEquals(names[i], name.getText().toString());
        }
    }

    @Test
    public void tappingABabyAdoptsItAndMainShowsItsStatus() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView list = main.findViewById(R.id.lvMain);

        // Position 2 is the second baby, Peter, stored as id "2".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The restart is posted with a delay; advancing the looper 800 ms lets it and the
        // preference writes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        SharedPreferences prefs = main.getSharedPreferences("BA_DATA", 0);
        assertEquals("2", prefs.getString("BABY_ID", null));
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs.getString("ADOPT_TIME", "0")) < 60000);
        // A new adoption starts with 50 points and 50 karma.
        assertEquals("50", prefs.getString("SCORE", null));
        assertEquals("50", prefs.getString("XP", null));

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        // The restart intent is built into a fresh Main to read the status it shows.
        Main restarted = Robolectric.buildActivity(Main.class, restart).setup().get();
        assertEquals("Peter\n0 days old\nScore: 50 points\nKarma: 50\nMood: Hungry\nPower: 0",
                ((TextView) restarted.findViewById(R.id.lblStatus)).getText().toString());
    }
}
