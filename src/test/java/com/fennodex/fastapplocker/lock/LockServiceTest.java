/*
 * Robolectric tests for LockService, the overlay that asks for a PIN, pattern or fingerprint
 * before a locked app opens. setUp installs the target app, creates a real AppLockService and
 * binds it so an unlock reaches the watcher, then saves the PIN 1234. show() starts the overlay
 * for the target, with LockSettings when given, and runs the main looper; command() feeds it later
 * intents such as hides. Results are read from the overlay's views, the success and fail
 * broadcasts, toasts and the watcher. Preferences are written straight into the default shared
 * preferences file and committed, so the next show() reads them.
 */
package com.fennodex.fastapplocker.lock;

import static com.fennodex.fastapplocker.lock.LockTesting.TARGET;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.ListView;
import android.widget.TextView;

import com.fennodex.dialog.PreferenceStore;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.vnnewsolutions.applocklite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	Application app;
	AppLockService watcher;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		LockTesting.installTarget(app);
		watcher = Robolectric.buildService(AppLockService.class).create().get();
		// The lock's bindService then gets this binder, so unlock results reach watcher.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppLockService.class),
				new AppLockBinder(watcher));
		pref("pref_key_password", "1234");
	}

	void pref(String key, String value) {
		app.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", 0).edit().putString(key, value).commit();
	}

	void pref(String key, boolean value) {
		app.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", 0).edit().putBoolean(key, value).commit();
	}

	LockService show(LockSettings settings) {
		Intent intent = LockService.createIntent(app, TARGET);
		if (settings != null) {
			intent.putExtra(LockService.extraOptions, settings);
		}
		// create() then startCommand() delivers the intent as the system would; idling runs what
		// the service posted.
		LockService service = Robolectric.buildService(LockService.class, intent).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	void command(LockService service, Intent intent) {
		service.onStartCommand(intent, 0, 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a hide request: the locked package, the app being opened and the time it was sent.
	 */
	Intent hide(String packageName, String opening, long time) {
		return new Intent(app, LockService.class).setAction(LockService.actionHide)
				.putExtra(LockService.extraTargetPackage, packageName)
				.putExtra(LockService.extraTargetPackageOpen, opening).putExtra(LockService.EXTRA_TIME, time);
	}

	void back(LockService service) {
		// Back goes to the overlay's root view as a key-down event.
		service.overlayView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	View pad(LockService service) {
		return service.overlayView.findViewById(R.id.lock_lockview);
	}

	/**
	 * Counts fail broadcasts and checks that each names the target and carries a running count:
	 * the first 1, the second 2.
	 */
	int failBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.vnnewsolutions.intent.action.LOCKER_ACCESS_FAIL".equals(intent.getAction())) {
				assertEquals("Target", intent.getStringExtra("app_name"));
				assertEquals(++count, intent.getIntExtra("incorrect_times", 0));
			}
		}
		return count;
	}

	void assertUnlocked(LockService service) {
		// An unlock ends with the success broadcast as the latest one, the overlay removed and the
		// service stopped by itself.
		assertEquals("com.vnnewsolutions.intent.action.LOCKER_ACCESS_SUCCESS",
				shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertFalse(service.overlayView.isAttachedToWindow());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void showsTheLockOverTheApp() {
		LockService service = show(null);
		assertTrue(service.overlayView.isAttachedToWindow());
		assertEquals("Target", ((TextView) service.overlayView.findViewById(R.id.lock_tv_title)).getText().toString());
		// The footer names the app by its label; the default lock type puts a PasswordView in the
		// pad.
		assertEquals("Enter your password to open Target", service.footerText.getText().toString());
		assertTrue(((ViewGroup) pad(service)).getChildAt(0) instanceof PasswordView);
		assertEquals(R.drawable.bg_password, shadowOf(service.backgroundImage.getDrawable()).getCreatedFromResId());
		// Portrait unless the orientation pref says otherwise.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				((WindowManager.LayoutParams) service.overlayView.getLayoutParams()).screenOrientation);

		View before = service.overlayView;
		// A configuration change rebuilds the overlay: a new view is attached and the old one
		// removed.
		service.onConfigurationChanged(new Configuration());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, service.overlayView);
		assertFalse(before.isAttachedToWindow());

		// Lock type 2 is the pattern lock, as the non-null patternView shows; landscape maps to
		// sensor landscape.
		pref("pref_key_lock_type", "2");
		pref("pref_key_orientation", "landscape");
		LockSettings settings = new LockSettings(app);
		// Settings passed in the intent override the saved ones, here a show animation of 300 ms.
		settings.showAnimationId = android.R.anim.fade_in;
		settings.showAnimationDuration = 300;
		// Robolectric cannot run an animation of a window's root view: the looper stays paused.
		service = Robolectric.buildService(LockService.class).create().get();
		service.onStartCommand(LockService.createIntent(app, TARGET).putExtra(LockService.extraOptions, settings), 0, 1);
		assertTrue(service.patternView != null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
				((WindowManager.LayoutParams) service.overlayView.getLayoutParams()).screenOrientation);
		assertEquals(300, service.overlayView.getAnimation().getDuration());
	}

	@Test
	public void backgroundFollowsTheChoice() throws Exception {
		pref("pref_key_background", "blue");
		LockService service = show(null);
		// A color name sets a solid color from the app's palette.
		assertEquals(app.getResources().getColor(R.color.flat_blue),
				((ColorDrawable) service.backgroundImage.getBackground()).getColor());

		pref("pref_key_background", "transparent_image");
		// The dimming overlay's alpha is the percentage over 100: 30 gives 0.3.
		pref("pref_key_background_black_alpha", "30");
		service = show(null);
		View overlay = service.overlayView.findViewById(R.id.lock_iv_background_overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(0.3f, overlay.getAlpha(), 0.001f);

		// An 80x80 PNG stored in the app's private files under the name background becomes the
		// saved image.
		FileOutputStream out = app.openFileOutput("background", 0);
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		pref("pref_key_background", "saved_image");
		service = show(null);
		assertTrue(service.backgroundImage.getDrawable() != null);
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	@Test
	public void rightPinUnlocksAndWrongPinDoesNot() {
		LockService service = show(null);
		// Wrong PIN: the overlay stays; Clear empties the field before the right PIN is typed.
		LockTesting.type(pad(service), "1", "1", "1", "1", "OK");
		assertTrue(service.overlayView.isAttachedToWindow());
		LockTesting.type(pad(service), "Clear", "1", "2", "3", "4", "OK");
		assertUnlocked(service);
		assertEquals("Target has entered unlocked status", ShadowToast.getTextOfLatestToast());
		// The bound watcher records the unlocked package.
		assertEquals(TARGET, watcher.unlockedPackage);
	}

	@Test
	public void timePasswordIsThePinAndTheTime() {
		// 24-hour format, so the time part is the hour and minute as four digits.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		pref("pref_key_time_password", true);
		LockService service = show(null);
		LockTesting.type(pad(service), "1", "2", "3", "4", "OK");
		assertTrue(service.overlayView.isAttachedToWindow());
		// A second try holds when the minute turns between reading the clock and OK.
		for (int i = 0; i < 2 && service.overlayView.isAttachedToWindow(); i++) {
			Calendar now = Calendar.getInstance();
			// At 09:05 this gives 0905, so the full entry is 12340905; split("") feeds it one
			// digit at a time.
			String time = String.format("%02d%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
			LockTesting.type(pad(service), "Clear", "1", "2", "3", "4");
			LockTesting.type(pad(service), time.split(""));
			LockTesting.type(pad(service), "OK");
		}
		assertUnlocked(service);
	}

	@Test
	public void wrongPatternIsShownClearedAndCounted() {
		pref("pref_key_lock_type", "2");
		// Stored cells are numbered from 1, drawn ones from 0: 147 is drawn as 0, 3, 6.
		pref("pref_key_pattern", "147");
		LockService service = show(null);
		// A wrong pattern shows as Wrong, then clears itself within 600 ms.
		LockTesting.draw(service.patternView, 0, 1, 2);
		assertEquals(PatternDisplayMode.Wrong, service.patternView.mode);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("", service.patternView.getPatternString());
		LockTesting.draw(service.patternView, 2, 5);
		// The two wrong tries sent fail broadcasts counted 1 and 2.
		assertEquals(2, failBroadcasts());
		LockTesting.draw(service.patternView, 0, 3, 6);
		assertUnlocked(service);
	}

	@Test
	public void hideFollowsItsRules() {
		pref("pref_key_prevent_hide_locker_by_recent_key", true);
		LockService service = show(null);
		// With the recent-key pref on, a hide for another package, one opening the system UI and
		// one stamped 15 all leave the lock up, as does forceHide(app, true) for this target; only
		// the hide stamped 20 takes it down.
		command(service, hide("com.example.other", "launcher", 10));
		command(service, hide(TARGET, "com.android.systemui", 20));
		command(service, hide(TARGET, "launcher", 15));
		LockService.forceHide(app, true);
		command(service, shadowOf(app).getNextStartedService());
		assertTrue(service.overlayView.isAttachedToWindow());
		command(service, hide(TARGET, "launcher", 20));
		assertFalse(service.overlayView.isAttachedToWindow());

		service = show(null);
		// With the pref on, Back sends the user home and removes the lock.
		back(service);
		assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());
		assertFalse(service.overlayView.isAttachedToWindow());

		pref("pref_key_prevent_hide_locker_by_recent_key", false);
		service = show(null);
		// With the pref off, Back does nothing, and a hide opening the system UI now takes the
		// lock down.
		back(service);
		assertTrue(service.overlayView.isAttachedToWindow());
		command(service, hide(TARGET, "com.android.systemui", 30));
		assertFalse(service.overlayView.isAttachedToWindow());

		// A lock over the app's own package does give way to forceHide.
		service = Robolectric.buildService(LockService.class, LockService.createIntent(app, app.getPackageName()))
				.create().startCommand(0, 1).get();
		LockService.forceHide(app, true);
		command(service, shadowOf(app).getNextStartedService());
		assertFalse(service.overlayView.isAttachedToWindow());
	}

	/** Presses the more button, long or not, and picks the popup menu's only item. */
	void pickMoreItem(LockService service, boolean longPress) {
		View more = service.overlayView.findViewById(R.id.btnMore);
		if (longPress) {
			more.performLongClick();
		} else {
			more.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The popup is the last view added to the window manager; its list is found inside it.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		ListView menu = LockTesting.find(windows.get(windows.size() - 1), ListView.class);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void moreMenuOffersTheForgotDialogs() throws Exception {
		PromoServer.start();
		LockService service = show(null);
		pickMoreItem(service, false);
		// Without a saved email the item only explains where to add one.
		assertEquals("No email address is saved. Add one under Settings, Retrieve password.", dialogMessage());

		pref("pref_key_authetication_email", "owner@example.com");
		pickMoreItem(service, false);
		assertEquals("Send your password to owner@example.com?", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The reply comes from another thread, so the test polls up to 50 times at 100 ms, five
		// seconds in all, for the toast.
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Your password was sent to your email.", ShadowToast.getTextOfLatestToast());
		// The stub server records the address and the saved PIN.
		assertTrue(PromoServer.mails().contains("owner@example.com 1234"));

		// A long press offers the reset dialog with the device ID instead.
		pickMoreItem(service, true);
		assertTrue(dialogMessage().startsWith("To reset your lock, contact support with this device ID: "));
	}

	@Test
	public void fingerprintUnlocksAndCountsFailures() {
		pref("pref_key_finger_print", true);
		// Registers a finger first, so the reader has one to match.
		new SpassFingerprint(app).registerFinger(app, () -> { });
		LockService service = show(null);
		// A failed touch counts one failure; a good one unlocks once the looper runs.
		SpassFingerprint.touch(false);
		assertEquals(1, failBroadcasts());
		SpassFingerprint.touch(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertUnlocked(service);

		// A reader busy elsewhere makes the start fail; message 1001 retries a second later.
		new SpassFingerprint(app).startIdentify(identified -> fail());
		service = show(null);
		// After a second the retry starts identifying, and a good touch unlocks.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		SpassFingerprint.touch(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertUnlocked(service);
	}

	@Test
	public void bannerShowsFromTheFortiethLock() {
		// At a stored count of 39 the ad container stays empty; at 40 it holds one banner.
		new PreferenceStore(app).putInt("time_show_locker", 39);
		ViewGroup ads = show(null).overlayView.findViewById(R.id.lock_ad_container);
		assertEquals(0, ads.getChildCount());
		new PreferenceStore(app).putInt("time_show_locker", 40);
		ads = show(null).overlayView.findViewById(R.id.lock_ad_container);
		assertEquals(1, ads.getChildCount());
	}
}
