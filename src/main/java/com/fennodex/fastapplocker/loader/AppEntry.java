package com.fennodex.fastapplocker.loader;

import android.graphics.drawable.Drawable;

/**
 * One launcher app of the list, with its locked flag.
 */
public class AppEntry {
    public String packageName;
    public String label;
    public Drawable icon;
    /**
     * Copied from LockedApps at load time; later changes do not reach it.
     */
    public boolean locked;

    // The list's filter matches the label.
    @Override
    public String toString() {
        return label;
    }
}
