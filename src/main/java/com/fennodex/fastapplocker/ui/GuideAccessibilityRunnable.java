/*
 * Opens GuideAccessibilityActivity without a transition animation; SettingsFragment posts it 300
 * ms after opening the accessibility settings.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Intent;

class GuideAccessibilityRunnable implements Runnable {
    final SettingsFragment settingsFragment;

    GuideAccessibilityRunnable(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.settingsFragment.getActivity(), GuideAccessibilityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.settingsFragment.startActivity(intent);
    }
}
