package com.ralsavo.android.babyadopter.lite;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class PrefsBackupAgent extends BackupAgentHelper {
    // The name of the SharedPreferences file
    static final String PREFS = "BA_DATA";

    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "BA_DATA_BACKUP";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        // Registers the preferences file with Android backup under a fixed key, which identifies
        // this data when it is restored.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(
                this, PREFS);
        addHelper(PREFS_BACKUP_KEY, helper);
    }

}
