package com.fennodex.fastapplocker.ui;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

/**
 * The options of LockScreenActivity, kept in the default preferences that LockSettings reads.
 */
public class LockScreenFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName(AppSettings.PREFS_NAME);
        setPreferencesFromResource(R.xml.prefs_lock_screen, rootKey);
    }
}
