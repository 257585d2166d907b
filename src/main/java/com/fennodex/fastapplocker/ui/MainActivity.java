package com.fennodex.fastapplocker.ui;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fennodex.ads.PreventSuspendedManager;
import com.fennodex.ads.RandomAdPromo;
import com.fennodex.dialog.LicenceDialog;
import com.fennodex.dialog.PreferenceStore;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.util.AppSettings;
import com.fennodex.fastapplocker.util.DeviceAdminHelper;
import com.vnnewsolutions.applocklite.R;

/**
 * The main screen: the app list and the settings, in pages.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements NavigationCallbacks {
    Context context;
    AppSettings settings;
    LockOverlayView appListPage;
    private View usageNotice;
    private ResultHolder packageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        settings = new AppSettings(this);
        DeviceAdminHelper.init(this);
        usageNotice = findViewById(R.id.usage_notice);
        findViewById(R.id.btn_usage_settings).setOnClickListener(new MainSettingsListener(this));
        findViewById(R.id.btn_refresh).setOnClickListener(new MainRefreshListener(this));

        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        appListPage = new LockOverlayView();
        adapter.addFragment(appListPage, getString(R.string.tab_apps));
        adapter.addFragment(new SettingsFragment(), getString(R.string.tab_settings));
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);

        packageReceiver = new ResultHolder(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        // The server's nexttime: starts left before the random ad is fetched again.
        PreferenceStore lockerPrefs = new PreferenceStore(this);
        long startsToNextAd = lockerPrefs.getLong("times_show_next_ads");
        if (startsToNextAd > 0) {
            lockerPrefs.putInt("times_show_next_ads", (int) startsToNextAd - 1);
        } else {
            new RandomAdPromo(this, lockerPrefs).fetchRandomAd();
        }
        new PreventSuspendedManager(this).fetchPreventInfo();
        int secret = "2".equals(settings.getString(R.string.pref_key_lock_type, R.string.pref_def_lock_type))
                ? R.string.pref_key_pattern : R.string.pref_key_password;
        if (settings.getString(secret, R.string.pref_def_empty).length() > 0) {
            LockService.start(this, getPackageName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        usageNotice.setVisibility(hasUsageAccess() ? View.GONE : View.VISIBLE);
    }

    // The lock of this app itself goes when the app is left.
    @Override
    protected void onStop() {
        super.onStop();
        LockService.forceHide(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_licence) {
            new LicenceDialog(this).createDialog().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks usage access again and reloads the app list. */
    void refresh() {
        usageNotice.setVisibility(hasUsageAccess() ? View.GONE : View.VISIBLE);
        appListPage.loadApps();
    }

    /**
     * Turns the lock on or off and returns the new state. Turning it on needs usage access; without
     * it the guide opens and the lock stays off.
     */
    @Override
    public boolean toggleLockStatus() {
        boolean enabled = !settings.getBoolean(R.string.pref_key_lock_status, R.bool.pref_def_lock_status);
        if (enabled && !hasUsageAccess()) {
            startActivity(new Intent(this, GuideUsageStatsInAppLockActivity.class));
            return false;
        }
        settings.putBoolean(R.string.pref_key_lock_status, enabled);
        settings.commit();
        if (enabled) {
            AppLockService.start(this);
        } else {
            AppLockService.stop(this);
        }
        return enabled;
    }

    private boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }
}
