/*
 * Stateless static helpers for views, screen metrics, installed packages, system screens and
 * streams. isPackageInstalled builds on getAppInfo's null result. copyStream takes charge of both
 * streams and closes them, so callers such as JsonHttpClient need not close a response stream
 * themselves.
 */
package com.fennodex.fastapplocker.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {

    /** Runs the task on the thread pool, so tasks do not wait for each other. */
    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        // With plain execute() tasks share one serial queue; the thread pool lets a slow network
        // task run alongside others.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the display density: at a density of 2.0, 8 dp gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; getIdentifier returns 0 when no such
        // resource exists, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Null when the package is not installed. */
    public static ApplicationInfo getAppInfo(String packageName, Context context) {
        try {
            // Flags 0 asks for no extra metadata; a missing package throws NameNotFoundException,
            // which becomes null below.
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    public static String padTwoDigits(int value) {
        // Only a single digit gets a leading zero: 7 gives "07", 12 gives "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static Drawable getWallpaperDrawable(Context context) {
        return WallpaperManager.getInstance(context).getDrawable();
    }

    public static Point getDisplaySize(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getAppInfo(packageName, context) != null;
    }

    public static void openUsageAccessSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Copies everything, then closes both streams. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Writes only the count just read, since the last read usually fills part of the
            // buffer; -1 marks the end of input.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
