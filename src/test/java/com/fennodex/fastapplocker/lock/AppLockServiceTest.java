package com.fennodex.fastapplocker.lock;

import static com.fennodex.fastapplocker.lock.LockTesting.TARGET;
import static com.vnnewsolutions.applocklite.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.*;
import android.content.Intent;

import com.fennodex.fastapplocker.loader.LockedApps;
import com.fennodex.fastapplocker.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The watcher applies the notification options and "prevent hide by recent key". */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
	Application app = RuntimeEnvironment.getApplication();

	void pref(int key, boolean value) {
		AppSettings settings = new AppSettings(app);
		settings.putBoolean(key, value);
		settings.commit();
	}

	Notification notification() {
		return shadowOf(Robolectric.setupService(AppLockService.class)).getLastForegroundNotification();
	}

	@Test
	public void notificationOptions() {
		assertNull(notification());
		pref(pref_key_show_notification, true);
		assertEquals(Notification.PRIORITY_DEFAULT, notification().priority);
		pref(pref_key_hide_notification_icon, true);
		assertEquals(Notification.PRIORITY_MIN, notification().priority);
	}

	void toFront(String packageName) {
		// The watcher reads the real clock; the stand-in's window ends just before now.
		shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName,
				System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
	}

	/** The last command to LockService when the recent apps come up over a locked app. */
	String onRecents(boolean prevent) {
		pref(pref_key_prevent_hide_locker_by_recent_key, prevent);
		ServiceController<AppLockService> watcher = Robolectric.buildService(AppLockService.class).create();
		toFront(TARGET);
		toFront("com.android.systemui");
		watcher.destroy();
		Intent command = null;
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			command = next;
		}
		return command.getAction();
	}

	@Test
	public void recentKeyHidesTheLockUnlessPrevented() {
		LockedApps.set(app, TARGET, true);
		assertEquals(LockService.actionHide, onRecents(false));
		assertNotEquals(LockService.actionHide, onRecents(true));
	}
}
