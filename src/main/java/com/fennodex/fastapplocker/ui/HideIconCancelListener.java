/*
 * Dismisses the dialog it was built with and changes no preference, so declining leaves the
 * launcher-icon setting as it was.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

class HideIconCancelListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final AlertDialog dialog;

    HideIconCancelListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
