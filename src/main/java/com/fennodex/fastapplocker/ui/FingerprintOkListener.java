/*
 * OK button of the fingerprint setup dialog: starts finger registration through the fragment's
 * SpassFingerprint and registerListener, then dismisses the dialog.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class FingerprintOkListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;
    final AlertDialog dialog;

    FingerprintOkListener(SettingsFragment settingsFragment, AlertDialog alertDialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // spassFingerprint stays null when initFingerprint finds no fingerprint support, so
        // registration is skipped.
        if (this.settingsFragment.spassFingerprint != null) {
            this.settingsFragment.spassFingerprint.registerFinger(this.settingsFragment.getActivity(), this.settingsFragment.registerListener);
        }
        this.dialog.dismiss();
    }
}
