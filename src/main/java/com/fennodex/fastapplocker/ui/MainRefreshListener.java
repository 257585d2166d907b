package com.fennodex.fastapplocker.ui;

import android.view.View;

/**
 * Click handler that asks the main activity to refresh its content.
 */
class MainRefreshListener implements View.OnClickListener {
    final /* synthetic */ MainActivity activity;

    MainRefreshListener(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        this.activity.refresh();
    }
}
