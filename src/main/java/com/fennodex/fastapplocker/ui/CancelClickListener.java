/*
 * Cancel button handler: it lets the fragment delete its staged background file and close the host
 * activity.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BackgroundOpacityFragment fragment;

    CancelClickListener(BackgroundOpacityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.discardBackground();
    }
}
