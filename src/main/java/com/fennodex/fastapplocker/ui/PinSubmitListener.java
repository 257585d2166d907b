package com.fennodex.fastapplocker.ui;

import com.fennodex.fastapplocker.lock.PasswordSubmitListener;

/**
 * Hands a submitted PIN to the change-password screen.
 */
class PinSubmitListener implements PasswordSubmitListener {
    final ChangePasswordActivity activity;

    PinSubmitListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordSubmit(String password) {
        activity.onPinEntered(password);
    }
}
