package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Click handler that only closes the guide activity it was created for.
 */
class ActivityFinishListener implements View.OnClickListener {
    final /* synthetic */ GuideUsageStatsInAppLockActivity activity;

    ActivityFinishListener(GuideUsageStatsInAppLockActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
