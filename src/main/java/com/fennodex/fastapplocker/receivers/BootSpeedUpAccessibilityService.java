package com.fennodex.fastapplocker.receivers;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

/**
 * The system starts an enabled accessibility service early after boot; this one only starts the
 * watcher, when the lock is on.
 */
public class BootSpeedUpAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        if (new AppSettings(this).getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status)) {
            AppLockService.start(this);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
