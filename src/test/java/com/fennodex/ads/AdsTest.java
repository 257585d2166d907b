/*
 * Robolectric tests for RandomAdPromo's ad dialog and PreventSuspendedManager's update
 * notification and dialog, both fetched from a local PromoServer. Their AsyncTasks go to a paused
 * executor, so nothing happens until settle() runs that work and then the main looper, where
 * results are shown. Ads are picked at random, so the first test finds the one shown by its image
 * URL in the stub file before checking what was stored. The last test checks that a show flag of
 * 0, an unreachable server or a finishing activity each leave no dialog and no stored time.
 */
package com.fennodex.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.fennodex.dialog.PreferenceStore;
import com.fennodex.fastapplocker.util.AppUtils;
import com.vnnewsolutions.applocklite.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    Activity activity;
    PreferenceStore prefs;
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        PromoServer.start();
        // Every AsyncTask now waits on the paused executor instead of running at once, which fixes
        // the order of network work and UI updates.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new PreferenceStore(activity);
    }

    // Runs the fetch tasks off the main thread, then what they posted to it.
    void settle() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Uri storeCanOpen(String link) {
        Uri store = Uri.parse("market://details?id=" + link);
        // Registers a handler for the market VIEW intent, so the code under test finds a store app
        // to open; before this the activity starts nothing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), new ResolveInfo());
        return store;
    }

    @Test
    public void randomAdShowsDialogAndStoresNextTime() throws Exception {
        new RandomAdPromo(activity, prefs).fetchRandomAd();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The WebView's last loaded URL is the chosen ad's image, the only way to tell which
        // random ad came up.
        String image = shadowOf((WebView) dialog.findViewById(R.id.imgView)).getLastLoadedUrl();
        JSONObject ad = null;
        for (String line : Files.readAllLines(Paths.get("stubs/promo/ads.jsonl"))) {
            // The last matching line wins; if none matches, ad stays null and the test fails.
            if (line.contains(image)) ad = new JSONObject(line);
        }
        // The ad's nexttime is saved as the long preference times_show_next_ads.
        assertEquals(ad.getInt("nexttime"), prefs.getLong("times_show_next_ads"));
        // No store app: the ad opens nothing.
        dialog.findViewById(R.id.imgView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        Uri store = storeCanOpen(ad.getString("link"));
        // With a store available, OK opens the ad's market link, and so does a touch on the image.
        dialog.findViewById(R.id.btn_okay).performClick();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getData());
        dialog.findViewById(R.id.imgView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getData());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateNoticePostsNotificationAndDialog() throws Exception {
        new PreventSuspendedManager(activity).fetchPreventInfo();
        settle();
        // The notice is posted under id 678; its tap intent carries the store link, it is ongoing
        // so it cannot be swiped away, and it holds a big picture.
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(678);
        // The store resolver is added before the dialog button is pressed, so the press has an
        // activity to start.
        Uri store = storeCanOpen("com.vnnewsolutions.applocklite");
        assertEquals(store, shadowOf(n.contentIntent).getSavedIntent().getData());
        assertNotEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getData());
        AlertDialog dialog = PreventSuspendedManager.createUpdateDialog(activity, "x");
        dialog.show();
        // The neutral button of a dialog built directly finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingShowsOnShowZeroNoAnswerOrFinishing() throws Exception {
        // Single quotes become double ones to give valid JSON; the same record serves as both the
        // ad list and the notice, each with show 0.
        String ad = "{'show':0,'nexttime':3,'name':'a','image':'b','link':'c'}".replace('\'', '"');
        Files.write(data.newFile("ads.jsonl").toPath(), ad.getBytes());
        Files.write(data.newFile("notice.json").toPath(), ad.getBytes());
        // Serves files from the temp folder; the finally resets the server with serve(null) even
        // if a fetch throws.
        PromoServer.serve(data.getRoot().getPath());
        try {
            new RandomAdPromo(activity, prefs).fetchRandomAd();
            new PreventSuspendedManager(activity).fetchPreventInfo();
            settle();
        } finally {
            PromoServer.serve(null);
        }
        String url = PreventSuspendedManager.url;
        // The static url is shared by all tests, so finally restores it; port 1 makes the request
        // fail with no answer. The ad task is given the same address directly.
        PreventSuspendedManager.url = "http://promo-host.example:1/";
        try {
            AppUtils.executeTask(new RandomAdTask(new RandomAdPromo(activity, prefs)), PreventSuspendedManager.url);
            new PreventSuspendedManager(activity).fetchPreventInfo();
            settle();
        } finally {
            PreventSuspendedManager.url = url;
        }
        // Neither the hidden ad nor the failed fetch stored a next time.
        assertEquals(0, prefs.getLong("times_show_next_ads"));
        // Finishing first: the default server answers with something to show, as the first test
        // proves.
        activity.finish();
        new RandomAdPromo(activity, prefs).fetchRandomAd();
        new PreventSuspendedManager(activity).fetchPreventInfo();
        settle();
        // No dialog appeared in any of the three cases.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
