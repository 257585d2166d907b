/*
 * Maps seek bar progress onto three things: the fragment's opacity field, its percentage label and
 * the overlay's alpha.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.widget.SeekBar;

class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {
    final BackgroundOpacityFragment fragment;

    OpacityChangeListener(BackgroundOpacityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The field is stored before the views update, so a save at any moment uses the last value
        // shown.
        fragment.opacity = progress;
        Log.e("OpacityDebug", "opacityAmount = " + fragment.opacity);
        fragment.opacityText.setText(progress + "");
        // Progress is read as a percentage: 75 gives an alpha of 0.75. SaveBackgroundListener
        // later stores the same integer.
        ViewCompat.setAlpha(fragment.overlayView, ((float) progress) / 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
