package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that only dismisses the device admin confirmation dialog.
 */
class DialogDismissListener implements View.OnClickListener {
    final /* synthetic */ SettingsFragment settingsFragment;
    final /* synthetic */ AlertDialog dialog;

    DialogDismissListener(SettingsFragment this$0, AlertDialog alertDialog) {
        this.settingsFragment = this$0;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
