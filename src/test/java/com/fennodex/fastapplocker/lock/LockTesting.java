package com.fennodex.fastapplocker.lock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shared by the tests: a locked app to show, and a finger on the pad and the grid. */
public class LockTesting {
	public static final String TARGET = "com.example.target";

	public static void installTarget(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = TARGET;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = TARGET;
		info.applicationInfo.nonLocalizedLabel = "Target";
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** The first view of the given type, depth first. */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// The condition fails at once for a view that is not a group, so a leaf without a match
		// gives null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the pad's keys by their text: digits, "OK" and "Clear". */
	public static void type(View pad, String... keys) {
		for (String key : keys) {
			click(pad, key);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth first; a match whose click reaches no listener returns false, so the search goes on to
	 * later views.
	 */
	static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Draws through the given dots of a 3 x 3 grid laid out at 300 x 300. */
	public static void draw(PatternView grid, int... dots) {
		// The grid is measured and laid out first so that it has the 300 x 300 size the touch
		// points assume.
		grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 300, 300);
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			// Dot n sits in column n % 3 and row n / 3 of 100-pixel cells, touched at the cell
			// centre; dot 5 lands at (250, 150).
			grid.onTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					50 + dots[i] % 3 * 100, 50 + dots[i] / 3 * 100, 0));
		}
		// Lifting the finger ends the drawing, and idling then runs what the grid posted.
		grid.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
