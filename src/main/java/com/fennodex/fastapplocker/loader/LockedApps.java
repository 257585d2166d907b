package com.fennodex.fastapplocker.loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages the user locked: the app list writes them, the watcher reads them. They have a file
 * of their own, so a change restarts nothing.
 */
public class LockedApps {
    static final String KEY = "locked_packages";

    public static Set<String> get(Context context) {
        // A copy: the set getStringSet returns must not be changed in place, and set edits the
        // result.
        return new HashSet<String>(prefs(context).getStringSet(KEY, new HashSet<String>()));
    }

    public static void set(Context context, String packageName, boolean locked) {
        Set<String> packages = get(context);
        if (locked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        // A new set object is written each time; commit saves it before returning.
        prefs(context).edit().putStringSet(KEY, packages).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.fennodex.fastapplocker.prefs.locked", Context.MODE_PRIVATE);
    }
}
