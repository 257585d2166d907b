package com.fennodex.fastapplocker.loader;

import java.util.Comparator;

/**
 * Orders apps by label, ignoring case.
 */
class LabelComparator implements Comparator<AppEntry> {

    @Override
    public int compare(AppEntry a, AppEntry b) {
        return a.label.compareToIgnoreCase(b.label);
    }
}
