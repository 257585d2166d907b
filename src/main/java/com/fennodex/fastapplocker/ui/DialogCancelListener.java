/*
 * Cancels the dialog when its button is pressed; SettingsFragment uses it as the negative button
 * of the dial-launch number dialog.
 */
package com.fennodex.fastapplocker.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment settingsFragment;

    DialogCancelListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
