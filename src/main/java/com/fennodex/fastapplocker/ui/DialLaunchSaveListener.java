/*
 * Saves the number typed into the dialog's text field, trimmed of surrounding whitespace, as the
 * dial-launch number preference. It uses the fragment's shared editor and commits at once, so an
 * empty field stores an empty string.
 */
package com.fennodex.fastapplocker.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.vnnewsolutions.applocklite.R;

class DialLaunchSaveListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final EditText numberField;

    DialLaunchSaveListener(SettingsFragment fragment, EditText editText) {
        this.fragment = fragment;
        numberField = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String number = numberField.getText().toString().trim();
        fragment.prefsEditor.putString(fragment.getResources().getString(R.string.pref_key_dial_launch_number), number);
        fragment.prefsEditor.commit();
    }
}
