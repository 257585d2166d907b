/*
 * Opens the system usage access settings from the guide screen, then finishes the guide.
 */
package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.view.View;

import com.fennodex.fastapplocker.util.AppUtils;

class GuideSettingsListener implements View.OnClickListener {
    final GuideUsageStatsInAppLockActivity activity;

    GuideSettingsListener(GuideUsageStatsInAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUsageAccessSettings((Activity) this.activity.context);
        this.activity.finish();
    }
}
