/*
 * Opens the system usage access settings from MainActivity without finishing it.
 */
package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.view.View;

import com.fennodex.fastapplocker.util.AppUtils;

class MainSettingsListener implements View.OnClickListener {
    final MainActivity activity;

    MainSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUsageAccessSettings((Activity) this.activity.context);
    }
}
