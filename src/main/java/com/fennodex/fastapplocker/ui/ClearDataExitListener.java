/*
 * Wipes the app's data through ManageStorageActivity.clearData, using the application context, and
 * then ends the app's own process.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;

class ClearDataExitListener implements View.OnClickListener {
    final ManageStorageActivity activity;
    final AlertDialog dialog;

    ClearDataExitListener(ManageStorageActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The application context is used so that the clearing does not depend on this activity
        // staying alive.
        ManageStorageActivity.clearData(this.activity.getApplicationContext());
        // end the app's process once the data is cleared
        Process.killProcess(Process.myPid());
        this.dialog.dismiss();
        this.activity.finish();
    }
}
