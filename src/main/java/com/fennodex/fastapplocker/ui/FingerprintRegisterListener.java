package com.fennodex.fastapplocker.ui;

import com.samsung.android.sdk.pass.SpassFingerprint;

/**
 * Turns the fingerprint switch on once finger registration finishes.
 */
class FingerprintRegisterListener implements SpassFingerprint.RegisterListener {
    final /* synthetic */ SettingsFragment settingsFragment;

    FingerprintRegisterListener(SettingsFragment this$0) {
        this.settingsFragment = this$0;
    }

    @Override
    public void onFinished() {
        this.settingsFragment.fingerprintPref.setChecked(true);
    }
}
