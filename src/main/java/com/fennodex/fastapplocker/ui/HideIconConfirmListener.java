/*
 * Confirms hiding the launcher icon. It checks the fragment's hide-icon preference, passes that
 * checked state and the host activity to AppSettings.setLauncherIconHidden, then dismisses the
 * dialog.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.view.View;

import com.fennodex.fastapplocker.util.AppSettings;

class HideIconConfirmListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final AlertDialog dialog;

    HideIconConfirmListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The box is checked first, so the value read back on the next line is always true.
        fragment.hideLauncherIconPref.setChecked(true);
        AppSettings.setLauncherIconHidden(fragment.getActivity(), fragment.hideLauncherIconPref.isChecked());
        dialog.dismiss();
    }
}
