/*
 * Queries the launcher activities in the background and builds one entry per package, marking it
 * locked when the package is in the saved locked set. On the main thread the result replaces apps,
 * then the listener hides its loading view and refreshes with isPackageChanged true.
 */
package com.fennodex.fastapplocker.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the launcher apps with their labels, icons and locked flags, off the main thread.
 */
public class AppListLoader extends AsyncTask<Void, Void, List<AppEntry>> {
    final Context context;
    final LockStateListener listener;
    /**
     * Stays an empty list until onPostExecute swaps in the loaded one.
     */
    public List<AppEntry> apps = new ArrayList<AppEntry>();

    public AppListLoader(Context context, LockStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<AppEntry> doInBackground(Void... params) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> locked = LockedApps.get(context);
        Set<String> seen = new HashSet<String>();
        List<AppEntry> result = new ArrayList<AppEntry>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // add returns false for a package already seen, so an app with two launcher activities
            // yields one entry, built from the first activity returned.
            if (seen.add(packageName)) {
                AppEntry app = new AppEntry();
                app.packageName = packageName;
                app.label = info.activityInfo.applicationInfo.loadLabel(pm).toString();
                app.icon = info.activityInfo.applicationInfo.loadIcon(pm);
                app.locked = locked.contains(packageName);
                result.add(app);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<AppEntry> result) {
        apps = result;
        listener.hideOverlay();
        listener.refreshState(true);
    }
}
