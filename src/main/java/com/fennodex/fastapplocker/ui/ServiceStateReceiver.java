/*
 * Keeps the settings screen's lock-status switch in step with broadcasts. The service-started
 * action checks it, the service-stopped action unchecks it, and any other action is only logged.
 */
package com.fennodex.fastapplocker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ServiceStateReceiver extends BroadcastReceiver {
    final SettingsFragment fragment;

    ServiceStateReceiver(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SettingFragment", "Received broadcast (action=" + intent.getAction());
        // Putting the constant first in the comparison avoids a null pointer when the intent
        // carries no action.
        if ("com.fennodex.fastapplocker.intent.action.service_started".equals(intent.getAction()))
            fragment.lockStatusPref.setChecked(true);
        else if ("com.fennodex.fastapplocker.intent.action.service_stopped".equals(intent.getAction()))
            fragment.lockStatusPref.setChecked(false);
    }
}
