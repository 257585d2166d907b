/*
 * Refreshes MainActivity when the view is clicked.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class MainRefreshListener implements View.OnClickListener {
    final MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.refresh();
    }
}
