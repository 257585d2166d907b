/*
 * Exercises the main screen: its two pages, the promo dialog and notification on start, and the
 * self-lock when a lock is set. It also covers the app list's locking and search, the usage-access
 * notice, package-added updates, the licence dialog and the storage-clearing screen. setUp starts
 * PromoServer, routes AsyncTask work into a paused executor and registers one launcher app, the
 * target. Background work runs only when settle drains that executor and then idles the main
 * looper, so tests settle after a start or a broadcast before asserting.
 */
package com.fennodex.fastapplocker.ui;

import static com.fennodex.fastapplocker.lock.LockTesting.TARGET;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennodex.dialog.PreferenceStore;
import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.loader.LockedApps;
import com.vnnewsolutions.applocklite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every AsyncTask queued by the code under test until settle runs them.
     */
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        PromoServer.start();
        ShadowPausedAsyncTask.overrideExecutor(background);
        addLauncherApp(TARGET, "Target");
    }

    /**
     * Registers a launcher activity for the package under the MAIN and LAUNCHER query. The label
     * sits on its application info, and the search test matches it.
     */
    void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Sets the usage-stats app op for this app's uid; the notice test uses MODE_IGNORED as refused
     * and MODE_ALLOWED as granted.
     */
    void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    MainActivity start() {
        // setup alone leaves queued AsyncTasks waiting, so start settles before returning the
        // activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the background tasks, then what they posted to the main thread. */
    void settle() {
        // The executor is drained first because a task's result reaches the main looper only after
        // its body has run.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsThePagesFetchesThePromosAndLocksItself() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Apps", pager.getAdapter().getPageTitle(0));
        assertEquals("Settings", pager.getAdapter().getPageTitle(1));
        // On a first start the promo dialog is showing and one notification is posted, but no
        // service is started while no lock is set.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(shadowOf(app).getNextStartedService());
        // The minSdkVersion from the manifest, as parsed into the application info.
        assertEquals(22, app.getApplicationInfo().minSdkVersion);

        PreferenceStore prefs = new PreferenceStore(app);
        // Counter read before the second start, which is expected to lower it by one.
        long startsToNextAd = prefs.getLong("times_show_next_ads");
        // A saved pattern lock makes the next start lock the app itself, with LockService started
        // for this app's own package.
        app.getSharedPreferences("com.fennodex.fastapplocker.prefs.default", 0).edit()
                .putString("pref_key_lock_type", "2").putString("pref_key_pattern", "147").commit();
        start();
        assertEquals(startsToNextAd - 1, prefs.getLong("times_show_next_ads"));
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), lock.getComponent().getClassName());
        assertEquals(app.getPackageName(), lock.getStringExtra(LockService.extraTargetPackage));
    }

    @Test
    public void appListLocksTheTappedAppAndFilters() throws Exception {
        LockOverlayView page = start().appListPage;
        // After start has settled, loading is done and the list holds two entries.
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals(2, page.adapter.getCount());
        // The position of the target is looked up rather than assumed.
        int target = page.adapter.getItem(0).packageName.equals(TARGET) ? 0 : 1;
        // Clicking a row toggles it: the first click adds the target to the locked set, and the
        // second removes it.
        page.listView.performItemClick(null, target, 0);
        assertTrue(LockedApps.get(app).contains(TARGET));
        page.listView.performItemClick(null, target, 0);
        assertFalse(LockedApps.get(app).contains(TARGET));

        ((SearchView) page.getView().findViewById(R.id.search)).setQuery("tar", false);
        // The filter result comes back asynchronously, so the loop polls up to 50 times, 20 ms
        // apart (about one second), idling each time until one row is left.
        for (int i = 0; i < 50 && page.adapter.getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Target", page.adapter.getItem(0).label);
    }

    @Test
    public void usageNoticeOpensTheSettingsAndGoesWithAccess() {
        // With access refused, the notice shows and its button opens the usage-access settings.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity activity = start();
        View notice = activity.findViewById(R.id.usage_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        activity.findViewById(R.id.btn_usage_settings).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Once access is allowed, refresh hides the notice without restarting the activity.
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void anInstalledAppJoinsTheList() {
        MainActivity activity = start();
        // The new app is registered before the broadcast so the reload can find it.
        addLauncherApp("com.example.added", "Added");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        // Advancing 500 ms runs work the broadcast posted with a delay, and settle then runs the
        // reload's background task, taking the list from two entries to three.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(3, activity.appListPage.adapter.getCount());
    }

    @Test
    public void menuOpensTheLicences() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_licence);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Open source licences", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The licence page is loaded into the WebView as data, which is URL-decoded before the
        // text checks.
        String page = URLDecoder.decode(shadowOf((WebView) dialog.findViewById(R.id.wv_main)).getLastLoadData().data, "utf-8");
        assertTrue(page.contains("Android Support Library"));
        assertTrue(page.contains("Google Play services"));
        // OK dismisses the licence dialog.
        dialog.findViewById(R.id.btn_okay).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void manageStorageAsksThenClearsTheData() {
        ManageStorageActivity activity = Robolectric.buildActivity(ManageStorageActivity.class).setup().get();
        // The storage screen opens a confirmation dialog at once, and cancel closes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ManageStorageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the app's user data and kills this process, both recorded by the
        // shadows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        assertTrue(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
