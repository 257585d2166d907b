/*
 * Dismisses the storage dialog and then finishes ManageStorageActivity, so the button leaves both
 * the dialog and the screen.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class DismissFinishListener implements View.OnClickListener {
    final ManageStorageActivity activity;
    final AlertDialog dialog;

    DismissFinishListener(ManageStorageActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
