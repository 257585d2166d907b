package com.fennodex.fastapplocker.ui;

import android.content.DialogInterface;

/**
 * Negative-button handler that cancels the dial dialog without saving the number.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
    final /* synthetic */ SettingsFragment settingsFragment;

    DialogCancelListener(SettingsFragment this$0) {
        this.settingsFragment = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
