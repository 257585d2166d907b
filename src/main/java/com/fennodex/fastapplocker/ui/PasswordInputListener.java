/*
 * Forwards keypad events to the activity's password view. A key press appends a character, clear
 * empties the view and submit submits it; start, cancel and reset do nothing.
 */
package com.fennodex.fastapplocker.ui;

import com.fennodex.fastapplocker.lock.PasswordListener;

class PasswordInputListener implements PasswordListener {
    final ChangePasswordActivity activity;

    PasswordInputListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInputStart() {
    }

    @Override
    public void onKeyPressed(String s) {
        // Key presses that arrive before passwordView is set are dropped. Only this callback
        // checks for null.
        if (activity.passwordView != null) {
            if (activity.passwordView.getLength() >= 8) {
            }
            // Only the first character of s is used, so s must be non-empty.
            activity.passwordView.appendChar(s.charAt(0));
        }
    }

    @Override
    public void onClear() {
        activity.passwordView.clear();
    }

    @Override
    public void onSubmit() {
        activity.passwordView.submit(true);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onReset() {
    }
}
