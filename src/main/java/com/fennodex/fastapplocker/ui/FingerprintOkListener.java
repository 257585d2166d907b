package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Starts finger registration only when a fingerprint handle exists. The dialog closes either way.
 */
class FingerprintOkListener implements View.OnClickListener {
    final /* synthetic */ SettingsFragment settingsFragment;
    final /* synthetic */ AlertDialog dialog;

    FingerprintOkListener(SettingsFragment this$0, AlertDialog alertDialog) {
        this.settingsFragment = this$0;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.settingsFragment.spassFingerprint != null) {
            this.settingsFragment.spassFingerprint.registerFinger(this.settingsFragment.getActivity(), this.settingsFragment.registerListener);
        }
        this.dialog.dismiss();
    }
}
