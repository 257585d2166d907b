package com.fennodex.fastapplocker.lock;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;

/**
 * Passes a pad key press to the pad's listener: a digit, clear or submit.
 */
class PasswordKeyListener implements View.OnClickListener {
	final PasswordView view;

	PasswordKeyListener(PasswordView view) {
		this.view = view;
	}

	@Override
	public void onClick(View key) {
		// Haptic feedback comes first, so every key, clear and OK included, responds.
		if (view.tactileFeedback) {
			key.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		// Compared by identity: clear and OK are told apart as objects, and every other key is a
		// digit.
		if (key == view.clearButton) {
			view.listener.onClear();
		} else if (key == view.okButton) {
			view.listener.onSubmit();
		} else {
			view.listener.onKeyPressed(((Button) key).getText().toString());
		}
	}
}
