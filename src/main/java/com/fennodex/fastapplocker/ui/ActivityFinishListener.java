/*
 * Closes the guide activity it was built for when its view is clicked.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener {
    final GuideUsageStatsInAppLockActivity activity;

    ActivityFinishListener(GuideUsageStatsInAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
