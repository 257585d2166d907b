package com.fennodex.fastapplocker.lock;

/**
 * Routes the number pad into the lock's password text; OK checks the password.
 */
class PasswordInputListener implements PasswordListener {
	final LockService service;

	PasswordInputListener(LockService service) {
		this.service = service;
	}

	@Override
	public void onInputStart() {
	}

	@Override
	public void onKeyPressed(String s) {
		// Keys are one-character strings, so only the first character is taken.
		service.passwordTextView.appendChar(s.charAt(0));
	}

	@Override
	public void onClear() {
		service.passwordTextView.clear();
	}

	@Override
	public void onSubmit() {
		service.checkPassword(true);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onReset() {
	}
}
