/*
 * Called when finger registration ends; it turns the fragment's fingerprint switch on.
 */
package com.fennodex.fastapplocker.ui;

import com.samsung.android.sdk.pass.SpassFingerprint;

class FingerprintRegisterListener implements SpassFingerprint.RegisterListener {
    final SettingsFragment settingsFragment;

    FingerprintRegisterListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onFinished() {
        this.settingsFragment.fingerprintPref.setChecked(true);
    }
}
