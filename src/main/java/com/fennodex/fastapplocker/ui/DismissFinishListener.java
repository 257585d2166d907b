package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that dismisses the dialog and then closes its activity.
 */
class DismissFinishListener implements View.OnClickListener {
    final /* synthetic */ ManageStorageActivity activity;
    final /* synthetic */ AlertDialog dialog;

    DismissFinishListener(ManageStorageActivity this$0, AlertDialog alertDialog) {
        this.activity = this$0;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
