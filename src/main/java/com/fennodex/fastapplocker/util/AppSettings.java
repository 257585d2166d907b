package com.fennodex.fastapplocker.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Reads and writes the default preferences, the file the settings page binds, by resource key.
 */
public class AppSettings {
    public static final String PREFS_NAME = "com.fennodex.fastapplocker.prefs.default";
    /** The activity-alias that puts the app in the launcher. */
    static final String LAUNCHER_ALIAS = "com.fennodex.fastapplocker.ui.LauncherAlias";
    private final Context context;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(int keyRes, int defRes) {
        return prefs.getString(context.getString(keyRes), context.getString(defRes));
    }

    public boolean getBoolean(int keyRes, int defBoolRes) {
        return prefs.getBoolean(context.getString(keyRes),
                context.getResources().getBoolean(defBoolRes));
    }

    public void putString(int keyRes, String value) {
        edit().putString(context.getString(keyRes), value);
    }

    public void putBoolean(int keyRes, boolean value) {
        edit().putBoolean(context.getString(keyRes), value);
    }

    // Changes wait in one editor until commit().
    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    public static void setLauncherIconHidden(Context context, boolean hidden) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, LAUNCHER_ALIAS),
                hidden ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
