/*
 * Robolectric tests for AppLockService, which watches the app in front and starts LockService to
 * show or hide the lock. open() adds a fake foreground event to the shadow UsageStatsManager, lets
 * 250 ms pass on the main looper and returns the service intent that followed, or null when none
 * was started. The tests cover the start and stop broadcasts, locking only locked apps, hiding on
 * leave, the unlocked state, restart, notification options and the recent-apps key. Preferences go
 * through AppSettings with commit, so the next service created reads them.
 */
package com.fennodex.fastapplocker.lock;

import static com.fennodex.fastapplocker.lock.LockTesting.TARGET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.fennodex.dialog.PreferenceStore;
import com.fennodex.fastapplocker.loader.LockedApps;
import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
	Application app = RuntimeEnvironment.getApplication();

	/** The user brings an app to the front; the watcher looks 250 ms later. */
	Intent open(String packageName) {
		// Stamped one millisecond before now, so the event is already in the past when the watcher
		// looks.
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
				packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		// Taking the intent removes it, so each call sees only what this one move started.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void watcherLocksLockedAppsAndHidesWhenLeft() {
		// Locked before the service is created, so the lock applies from the first event.
		LockedApps.set(app, TARGET, true);
		ServiceController<AppLockService> controller = Robolectric.buildService(AppLockService.class).create();
		assertEquals("com.fennodex.fastapplocker.intent.action.service_started",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		// An app that is not locked starts nothing.
		assertNull(open("com.example.other"));

		Intent show = open(TARGET);
		assertNull(show.getAction());
		assertEquals(TARGET, show.getStringExtra(LockService.extraTargetPackage));
		// Each lock shown adds one to the time_show_locker count.
		assertEquals(1, new PreferenceStore(app).getLong("time_show_locker"));

		Intent hide = open("com.example.launcher");
		assertEquals(LockService.actionHide, hide.getAction());
		assertEquals(TARGET, hide.getStringExtra(LockService.extraTargetPackage));
		assertEquals("com.example.launcher", hide.getStringExtra(LockService.extraTargetPackageOpen));
		// The hide carries the time it was sent, checked here to within a second of now.
		assertEquals(System.currentTimeMillis(), hide.getLongExtra(LockService.EXTRA_TIME, 0), 1000);

		// Unlocked, the app is left alone until the user leaves it.
		open(TARGET);
		((AppLockBinder) controller.get().onBind(null)).service.unlockApp(TARGET);
		// After unlockApp, leaving the target starts no hide, yet coming back locks it again.
		assertNull(open("com.example.launcher"));
		assertEquals(TARGET, open(TARGET).getStringExtra(LockService.extraTargetPackage));

		controller.destroy();
		assertEquals("com.fennodex.fastapplocker.intent.action.service_stopped",
				shadowOf(app).getBroadcastIntents().get(1).getAction());
	}

	@Test
	public void restartWithTheLockOffOnlyStops() {
		// With the lock off, restart stops the service and starts nothing.
		AppLockService.restart(app);
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	void pref(int key, boolean value) {
		AppSettings settings = new AppSettings(app);
		settings.putBoolean(key, value);
		settings.commit();
	}

	Notification notification() {
		// Each call creates a new service, so it reads the current preferences; without a
		// startForeground call the result is null.
		return shadowOf(Robolectric.setupService(AppLockService.class)).getLastForegroundNotification();
	}

	@Test
	public void notificationOptions() {
		// By default no foreground notification is shown.
		assertNull(notification());
		pref(R.string.pref_key_show_notification, true);
		assertEquals(Notification.PRIORITY_DEFAULT, notification().priority);
		pref(R.string.pref_key_hide_notification_icon, true);
		// Hiding the icon drops the priority to minimum.
		assertEquals(Notification.PRIORITY_MIN, notification().priority);
	}

	@Test
	public void recentAppsKeepTheLockOnlyWhenPrevented() {
		LockedApps.set(app, TARGET, true);
		Robolectric.buildService(AppLockService.class).create();
		open(TARGET);
		// Without the prevent pref, opening the system UI hides the lock and names it as the app
		// being opened.
		assertEquals("com.android.systemui", open("com.android.systemui").getStringExtra(LockService.extraTargetPackageOpen));
		pref(R.string.pref_key_prevent_hide_locker_by_recent_key, true);
		open(TARGET);
		// With the pref on, the system UI starts nothing.
		assertNull(open("com.android.systemui"));
		// Back to the locked app: no new lock, no new count.
		assertNull(open(TARGET));
		// Two locks were shown, one for each open(TARGET) that followed a leave.
		assertEquals(2, new PreferenceStore(app).getLong("time_show_locker"));
		// Any other app still hides the lock.
		assertEquals(LockService.actionHide, open("com.example.launcher").getAction());
	}
}
