/*
 * Cancel button of the fingerprint setup dialog: turns the fingerprint switch off and closes the
 * dialog, so the option stays off without a registered finger.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class FingerprintCancelListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;
    final AlertDialog dialog;

    FingerprintCancelListener(SettingsFragment settingsFragment, AlertDialog alertDialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.settingsFragment.fingerprintPref.setChecked(false);
        this.dialog.dismiss();
    }
}
