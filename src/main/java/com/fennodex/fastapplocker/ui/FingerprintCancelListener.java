package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Declining registration leaves fingerprint unlock off and closes the dialog.
 */
class FingerprintCancelListener implements View.OnClickListener {
    final /* synthetic */ SettingsFragment settingsFragment;
    final /* synthetic */ AlertDialog dialog;

    FingerprintCancelListener(SettingsFragment this$0, AlertDialog alertDialog) {
        this.settingsFragment = this$0;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.settingsFragment.fingerprintPref.setChecked(false);
        this.dialog.dismiss();
    }
}
