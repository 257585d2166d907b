package com.fennodex.fastapplocker.lock;

import android.content.Context;

import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

import java.io.Serializable;

/**
 * What the lock overlay shows and how it unlocks, read from the default preferences. A caller may
 * hand its own copy to LockService in extraOptions.
 */
public class LockSettings implements Serializable {
	/**
	 * Kept at 1 so a copy handed over in extraOptions reads back into this class.
	 */
	private static final long serialVersionUID = 1L;

	String password;
	/** The cells of the unlock pattern, as PatternView.getPatternString() gives them. */
	String pattern;
	/** 1 is the number pad, 2 the pattern. */
	int lockType;
	/** The password is followed by the current time, HHmm. */
	boolean timePassword;
	/** Typed digits are shown instead of dots. */
	boolean passwordDisplay = false;
	boolean randomKeys;
	boolean tactileFeedback;
	/**
	 * 0 is the only style PasswordView and PatternView know.
	 */
	int style = 0;
	boolean invisiblePattern;
	/**
	 * Not read from preferences; 3 gives a 3 x 3 grid.
	 */
	int patternSize = 3;
	String background;
	/** Opacity of the dark overlay over a picture background, in percent. */
	int backgroundAlpha;
	boolean fingerprintEnabled;
	boolean showAppName;
	/** Footer text; "%s" stands for the app's label. */
	String message;
	/**
	 * Fixed here, as are showAds and the animation fields below.
	 */
	int unlockToast = 1;
	/** "Prevent hiding by the recent key": back and home hide the lock, a HIDE for systemui does not. */
	boolean hideOnLeave;
	String orientation;
	boolean showAds = true;
	int showAnimationId = 0;
	int showAnimationDuration = 0;
	int hideAnimationId = 0;
	int hideAnimationDuration = 0;

	public LockSettings(Context context) {
		AppSettings prefs = new AppSettings(context);
		password = prefs.getString(R.string.pref_key_password, R.string.pref_def_empty);
		pattern = prefs.getString(R.string.pref_key_pattern, R.string.pref_def_empty);
		// The stored string must be a number, else parseInt throws NumberFormatException.
		lockType = Integer.parseInt(prefs.getString(R.string.pref_key_lock_type, R.string.pref_def_lock_type));
		timePassword = prefs.getBoolean(R.string.pref_key_time_password, R.bool.pref_def_time_password);
		randomKeys = prefs.getBoolean(R.string.pref_key_random_keys, R.bool.pref_def_random_keys);
		tactileFeedback = prefs.getBoolean(R.string.pref_key_vibrate, R.bool.pref_def_vibrate);
		invisiblePattern = prefs.getBoolean(R.string.pref_key_invisible_pattern, R.bool.pref_def_invisible_pattern);
		background = prefs.getString(R.string.pref_key_background, R.string.pref_val_bg_default);
		backgroundAlpha = Integer.parseInt(prefs.getString(R.string.pref_key_background_black_alpha,
				R.string.pref_def_background_black_alpha));
		fingerprintEnabled = prefs.getBoolean(R.string.pref_key_finger_print, R.bool.pref_def_finger_print);
		showAppName = prefs.getBoolean(R.string.pref_key_show_app_name, R.bool.pref_def_show_app_name);
		message = prefs.getString(R.string.pref_key_message, R.string.pref_def_message);
		// The same setting AppLockService checks before hiding the lock on the recent apps screen.
		hideOnLeave = prefs.getBoolean(R.string.pref_key_prevent_hide_locker_by_recent_key,
				R.bool.pref_def_prevent_hide_locker_by_recent_key);
		orientation = prefs.getString(R.string.pref_key_orientation, R.string.pref_val_orientation_portrait);
	}
}
