package com.fennodex.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters kept apart from the settings, such as how often the lock was shown.
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // A file of its own, so these counters never mix with the settings' keys.
        prefs = context.getSharedPreferences("com.fennodex.dialog.prefs", Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        // A key never written reads as 0.
        return prefs.getLong(key, 0);
    }

    // Stored as a long, so getLong reads it back.
    public void putInt(String key, int value) {
        // commit blocks until the file is written.
        prefs.edit().putLong(key, value).commit();
    }
}
