/*
 * Reports and removes the app's device-admin status through DevicePolicyManager, naming the admin
 * by its AdminReceiver component. Every method reads the static context, so init() must run before
 * any of them.
 */
package com.fennodex.fastapplocker.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * The app as device admin, which keeps it from being uninstalled. init() gives it the context.
 */
public class DeviceAdminHelper {
    static Context context;

    public static void init(Context context) {
        // Keeps the application context, not the caller's, so the static field never holds an
        // activity.
        DeviceAdminHelper.context = context.getApplicationContext();
    }

    public static ComponentName getAdminComponent() {
        return new ComponentName(context, AdminReceiver.class);
    }

    public static boolean isAdminActive() {
        return policyManager().isAdminActive(getAdminComponent());
    }

    public static void removeAdmin() {
        policyManager().removeActiveAdmin(getAdminComponent());
    }

    private static DevicePolicyManager policyManager() {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }
}
