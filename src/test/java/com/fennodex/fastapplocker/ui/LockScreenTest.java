/*
 * Drives the lock-screen options, the PIN and pattern change screen and the background picker
 * through their views, then checks what lands in the default shared preferences. Tests open
 * screens with start, which keeps the latest controller in started so a test can recreate it. row,
 * tap and pick find list or grid rows by their title text, and finish sets the opacity slider and
 * presses a dialog button. Clicks post work, so the helpers idle the main looper before anything
 * is asserted.
 */
package com.fennodex.fastapplocker.ui;

import static com.fennodex.fastapplocker.lock.LockTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.lock.PasswordView;
import com.vnnewsolutions.applocklite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenTest.Wallpaper.class)
public class LockScreenTest {
    /** Robolectric 4.18.1's WallpaperManager shadow needs an SDK 36 class that SDK 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Returns a plain colour drawable, so code asking the wallpaper manager for the wallpaper
         * gets a non-null drawable.
         */
        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable();
        }
    }

    /**
     * The application that all preference, package and window checks in these tests go through.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a saved option from the default preferences file with the pref_key_ prefix added, so
     * pref("password") reads pref_key_password. Null means nothing was saved.
     */
    String pref(String key) {
        return app.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", 0).getString("pref_key_" + key, null);
    }

    /**
     * Controller of the latest activity opened through start; the wallpaper test recreates it
     * through this field to mimic a rotation.
     */
    ActivityController<? extends Activity> started;

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the create, start, resume and visible steps, so the returned activity already
        // has its views attached.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started = controller;
        return controller.get();
    }

    /** The shown row whose title view shows this text. */
    static int row(ViewGroup list, int title, String text) {
        // Only laid-out children are scanned, so the index counts from the first shown row, not
        // from the adapter start. The result is -1 when no shown row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(title);
            if (view != null && text.equals(((TextView) view).getText())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps an entry of the options page in view. */
    static void tap(View root, String text) {
        RecyclerView list = find(root, RecyclerView.class);
        // If the entry is not laid out, row gives -1 and getChildAt returns null, so the click
        // throws. The first test runs on a 1000dp-tall screen, where more rows are laid out.
        list.getChildAt(row(list, android.R.id.title, text)).performClick();
        // Runs what the click posted to the main thread before the caller checks what it started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void lockScreenOptionsReachTheLock() {
        // The main screen's promo fetches stay queued.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // Reaching the options screen from the main screen's Lock screen entry also covers that
        // route. The options screen is then started from the intent that tap produced.
        tap(start(MainActivity.class, null).getWindow().getDecorView(), "Lock screen");
        View root = start(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).getWindow().getDecorView();
        tap(root, "Show app name");
        installTarget(app);
        // Installs the target and refuses any bind to AppLockService. LockService is then started
        // for the target to put a lock window on screen.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.fennodex.fastapplocker.lock.AppLockService"));
        Robolectric.buildService(LockService.class, LockService.createIntent(app, TARGET)).create()
                .startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The window manager shadow lists added views in order, so the last one is the lock window
        // just shown. Its title is gone after the Show app name tap above.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(View.GONE, windows.get(windows.size() - 1).findViewById(R.id.lock_tv_title).getVisibility());

        tap(root, "Change pattern");
        Intent next = shadowOf(app).getNextStartedActivity();
        // The default passed here is 1, so the check fails if the extra is missing; 2 is the value
        // the pattern test also passes.
        assertEquals(2, next.getIntExtra("lock_type", 1));
        assertEquals(new ComponentName(app, ChangePasswordActivity.class), next.getComponent());
        tap(root, "Background");
        // Background opens the background picker.
        assertEquals(new ComponentName(app, ChangeBackgroundActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void pinIsSavedOnlyWhenConfirmed() {
        // Opened with no intent, the change screen takes the PIN path, as the saved lock_type of 1
        // shows.
        ChangePasswordActivity activity = start(ChangePasswordActivity.class, null);
        View pad = find(activity.getWindow().getDecorView(), PasswordView.class);
        // Each key is clicked by its text, and the looper is idled once after the whole sequence.
        type(pad, "1", "2", "3", "4", "OK");
        assertEquals("Enter the PIN again to confirm", activity.headerText.getText().toString());
        // A mismatched second entry shows a toast and saves nothing. The next entry then counts as
        // a first entry again, as the two-entry sequence below shows.
        type(pad, "1", "2", "3", "5", "OK");
        assertEquals("The entries do not match. Start again.", ShadowToast.getTextOfLatestToast());
        assertNull(pref("password"));
        // A first entry and a matching confirmation save the PIN and lock type 1, then close the
        // screen.
        type(pad, "1", "2", "3", "4", "OK", "1", "2", "3", "4", "OK");
        assertEquals("1234", pref("password"));
        assertEquals("1", pref("lock_type"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Draws and presses OK. draw lays the grid out at 300 by 300 and touches dot d at (50 + d % 3
     * * 100, 50 + d / 3 * 100), so dot 5 is at (250, 150).
     */
    void drawAndContinue(ChangePasswordActivity activity, int... dots) {
        draw(activity.patternView, dots);
        activity.findViewById(R.id.btn_okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternIsSavedOnlyWhenConfirmed() {
        ChangePasswordActivity activity = start(ChangePasswordActivity.class,
                new Intent(app, ChangePasswordActivity.class).putExtra("lock_type", 2));
        drawAndContinue(activity, 0, 1, 2, 5);
        assertEquals("Draw the pattern again to confirm", activity.headerText.getText().toString());
        // Dot 4 instead of 5 makes the confirmation differ.
        drawAndContinue(activity, 0, 1, 2, 4);
        assertEquals("The entries do not match. Start again.", ShadowToast.getTextOfLatestToast());
        assertNull(pref("pattern"));
        drawAndContinue(activity, 0, 1, 2, 5);
        drawAndContinue(activity, 0, 1, 2, 5);
        // Dots 0, 1, 2 and 5 are saved as 1236, each index plus one, written in drawing order.
        assertEquals("1236", pref("pattern"));
        assertEquals("2", pref("lock_type"));
        assertTrue(activity.isFinishing());
    }

    /** Scrolls the grid to its end and taps the item of that name. */
    ChangeBackgroundActivity pick(int grid, String name) {
        // Each call opens a new background screen, which also becomes started.
        ChangeBackgroundActivity activity = start(ChangeBackgroundActivity.class, null);
        GridView view = (GridView) activity.findViewById(grid);
        // Selecting the last item scrolls the grid to its end, so items near the end are among the
        // children that row scans.
        view.setSelection(view.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int i = row(view, R.id.txtNameBG, name);
        // Children count from the first visible item, so the adapter position is
        // getFirstVisiblePosition() + i. For example, with item 8 shown first and the match at
        // child 2, the position is 10.
        view.performItemClick(view.getChildAt(i), view.getFirstVisiblePosition() + i, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void colourAndBundledImageAreSavedAtOnce() {
        // A colour or bundled image is saved as soon as it is picked and closes the screen, with
        // no opacity step.
        assertTrue(pick(R.id.color_grid, "Orange").isFinishing());
        assertEquals("orange", pref("background"));
        assertTrue(pick(R.id.custom_grid, "App Lock image").isFinishing());
        assertEquals("default", pref("background"));
    }

    /** The opacity screen: seek bar to this opacity, then OK or cancel. */
    void finish(ChangeBackgroundActivity activity, int opacity, int button) {
        // Moving the seek bar previews at once: progress p sets the overlay alpha to p / 100, so
        // 30 gives 0.3.
        View view = activity.opacityDialog.getView();
        ((SeekBar) view.findViewById(R.id.seekbar)).setProgress(opacity);
        assertEquals(opacity / 100f, activity.opacityDialog.overlayView.getAlpha(), 0.001f);
        view.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both OK and cancel close the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryImageIsSavedWithItsOpacity() throws Exception {
        // Writes a 2000 by 1000 PNG into the cache directory; its file URI is later handed back as
        // the gallery result.
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ChangeBackgroundActivity activity = pick(R.id.custom_grid, "Gallery");
        // Gallery asks for content with a request for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Delivers the picked file's URI as a successful result to the activity's result handler.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // The preview shows the decoded picture before anything is saved.
        assertNotNull(activity.opacityDialog.previewView.getDrawable());
        finish(activity, 30, R.id.btn_okay);
        assertEquals("saved_image", pref("background"));
        // The opacity is saved as text, 30 becoming "30".
        assertEquals("30", pref("background_black_alpha"));
        // The saved copy is narrower than the 2000-pixel source, so the image is scaled down on
        // save, and no background2 file is left behind.
        assertTrue(BitmapFactory.decodeFile(app.getFilesDir() + "/background").getWidth() < 2000);
        assertFalse(new File(app.getFilesDir(), "background2").exists());
    }

    @Test
    public void wallpaperIsSavedAndCancelSavesNothing() {
        ChangeBackgroundActivity activity = pick(R.id.custom_grid, "System wallpaper");
        // Cancel closes the screen without saving a background.
        finish(activity, 70, R.id.btn_cancel);
        assertNull(pref("background"));
        // Picking again reopens the opacity dialog, this time to be kept through a recreate.
        pick(R.id.custom_grid, "System wallpaper");
        // A rotation recreates the open dialog.
        activity = (ChangeBackgroundActivity) started.recreate().get();
        // After the recreate, the dialog is looked up by its SystemWallpaper tag, and the field is
        // pointed at it so finish drives the restored dialog.
        activity.opacityDialog = (BackgroundOpacityFragment) activity.getSupportFragmentManager().findFragmentByTag("SystemWallpaper");
        finish(activity, 70, R.id.btn_okay);
        // OK on the restored dialog saves both the wallpaper choice and its opacity.
        assertEquals("system_wallpaper", pref("background"));
        assertEquals("70", pref("background_black_alpha"));
    }
}
