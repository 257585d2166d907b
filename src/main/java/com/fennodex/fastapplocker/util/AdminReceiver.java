package com.fennodex.fastapplocker.util;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component; it asks for no policy, the admin state alone is what counts.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
