/*
 * Checks that the accessibility service starts the lock watcher on connect only when the saved
 * lock status is on. The first connect, with default settings, starts nothing. The second starts a
 * service whose class name ends in AppLockService.
 */
package com.fennodex.fastapplocker.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BootSpeedUpAccessibilityServiceTest {

    @Test
    public void startsTheWatcherWhenTheLockIsOn() {
        BootSpeedUpAccessibilityService service = Robolectric.setupService(BootSpeedUpAccessibilityService.class);
        service.onServiceConnected();
        assertNull(shadowOf(service).getNextStartedService());
        AppSettings settings = new AppSettings(service);
        settings.putBoolean(R.string.pref_key_lock_status, true);
        settings.commit();
        // Connecting again picks up the committed switch, so the setting is read at connect time.
        service.onServiceConnected();
        assertTrue(shadowOf(service).getNextStartedService().getComponent().getClassName().endsWith(".AppLockService"));
    }
}
