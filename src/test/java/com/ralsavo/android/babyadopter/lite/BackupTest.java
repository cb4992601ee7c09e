/*
 * Checks that the manifest names PrefsBackupAgent as the backup agent, and that the agent backs up
 * the same preferences file the game writes. It then checks that pausing Main asks BackupManager
 * for a backup.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void theManifestsAgentBacksUpTheGamesDataAndLeavingMainAsksForABackup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(PrefsBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);
        assertEquals(MyApp.getConstants().PREFS_NAME, PrefsBackupAgent.PREFS);

        BackupManager backup = new BackupManager(app);
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // The count is taken after setup, so only a request raised by the pause can pass the test.
        int before = shadowOf(backup).getDataChangedCount();
        main.pause();
        // Waits up to 5 seconds in 50 ms steps, because the request may arrive from another
        // thread.
        for (int i = 0; i < 100 && shadowOf(backup).getDataChangedCount() == before; i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(backup).getDataChangedCount() > before);
    }
}
