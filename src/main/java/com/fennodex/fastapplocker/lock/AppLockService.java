package com.fennodex.fastapplocker.lock;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fennodex.dialog.PreferenceStore;
import com.fennodex.fastapplocker.loader.LockedApps;
import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

/**
 * The watcher. While it runs it looks at the app in front every 250 ms, shows the lock over a
 * locked app and hides the lock when the user leaves that app.
 */
@SuppressLint("NewApi")
public class AppLockService extends Service {
	static final String ACTION_STARTED = "com.fennodex.fastapplocker.intent.action.service_started";
	static final String ACTION_STOPPED = "com.fennodex.fastapplocker.intent.action.service_stopped";
	static final String CATEGORY = "com.fennodex.fastapplocker.intent.category.service_start_stop_event";

	private Handler handler;
	/**
	 * Posted on handler and posted again by checkForeground each time; onDestroy removes it to end
	 * the loop.
	 */
	final Runnable checkRunnable = new ForegroundCheckRunnable(this);
	private PreferenceStore lockerPrefs;
	private AppSettings settings;
	/** The app in front at the last check. */
	private String frontPackage;
	/** The locked app whose lock is up. */
	private String lockedPackage;
	/** An app unlocked by the user, left alone until the user leaves it. */
	String unlockedPackage;

	public static void start(Context context) {
		context.startService(new Intent(context, AppLockService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, AppLockService.class));
	}

	/** Stops the watcher, and starts it again with the current settings while the lock is on. */
	public static void restart(Context context) {
		stop(context);
		// Stops in every case, so with the lock off no watcher is left running.
		if (new AppSettings(context).getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status)) {
			start(context);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		lockerPrefs = new PreferenceStore(this);
		settings = new AppSettings(this);
		if (settings.getBoolean(R.string.pref_key_show_notification, R.bool.pref_def_show_notification)) {
			// Foreground only while the notification setting is on.
			startForeground(1, buildNotification());
		}
		sendBroadcast(new Intent(ACTION_STARTED).addCategory(CATEGORY));
		// The first check runs at once, not after 250 ms.
		handler.post(checkRunnable);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky: a watcher the system kills is created again, and onCreate starts the loop again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(checkRunnable);
		sendBroadcast(new Intent(ACTION_STOPPED).addCategory(CATEGORY));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new AppLockBinder(this);
	}

	public void unlockApp(String packageName) {
		// The unlocked app is the one in front; with lockedPackage null, leaving it sends no HIDE.
		unlockedPackage = packageName;
		lockedPackage = null;
	}

	final void checkForeground() {
		String front = findFrontPackage();
		// Null means no move to the front in the last ten seconds; frontPackage keeps its value,
		// so a quiet stretch changes nothing.
		if (front != null && !front.equals(frontPackage)) {
			frontPackage = front;
			onFrontChanged(front);
		}
		// Posted even when nothing changed; this keeps the 250 ms loop going.
		handler.postDelayed(checkRunnable, 250);
	}

	private void onFrontChanged(String front) {
		// Back from the recent apps screen to the app whose lock is still up: nothing was left.
		if (front.equals(lockedPackage)) {
			return;
		}
		// With "prevent hide by recent key" the lock stays when the recent apps screen comes up.
		if (lockedPackage != null && !(settings.getBoolean(R.string.pref_key_prevent_hide_locker_by_recent_key,
				R.bool.pref_def_prevent_hide_locker_by_recent_key) && "com.android.systemui".equals(front))) {
			// HIDE carries the locked app, the app now in front and the time of the change.
			Intent hide = new Intent(this, LockService.class).setAction(LockService.actionHide);
			hide.putExtra(LockService.extraTargetPackage, lockedPackage);
			hide.putExtra(LockService.extraTargetPackageOpen, front);
			hide.putExtra(LockService.EXTRA_TIME, System.currentTimeMillis());
			startService(hide);
			lockedPackage = null;
		}
		// The unlocked app stays open without a lock; any other app in front ends that pass, so
		// coming back later locks again.
		if (!front.equals(unlockedPackage)) {
			unlockedPackage = null;
			if (LockedApps.get(this).contains(front)) {
				LockService.start(this, front);
				lockedPackage = front;
				// Counts each time the lock is shown, for example 4 becomes 5.
				lockerPrefs.putInt("time_show_locker", (int) lockerPrefs.getLong("time_show_locker") + 1);
			}
		}
	}

	private Notification buildNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notification_lock_on));
		// The lowest priority keeps the icon out of the status bar.
		if (settings.getBoolean(R.string.pref_key_hide_notification_icon, R.bool.pref_def_hide_notification_icon)) {
			builder.setPriority(NotificationCompat.PRIORITY_MIN);
		}
		return builder.build();
	}

	/** The app of the last move to the front within ten seconds; null when none moved. */
	private String findFrontPackage() {
		long now = System.currentTimeMillis();
		UsageEvents events = ((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE)).queryEvents(now - 10000, now);
		// One Event object is filled again for every read.
		UsageEvents.Event event = new UsageEvents.Event();
		String front = null;
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			// The last move to the front read wins.
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				front = event.getPackageName();
			}
		}
		return front;
	}
}
