package com.fennodex.fastapplocker.ui;

import android.content.Intent;

/**
 * Runnable that opens the accessibility guide on top of the settings screen.
 */
class GuideAccessibilityRunnable implements Runnable {
    final SettingsFragment settingsFragment;

    GuideAccessibilityRunnable(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.settingsFragment.getActivity(), GuideAccessibilityActivity.class);
        // 65536 is FLAG_ACTIVITY_NO_ANIMATION, so the guide appears without a transition.
        intent.addFlags(65536);
        this.settingsFragment.startActivity(intent);
    }
}
