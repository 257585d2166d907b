package com.fennodex.fastapplocker.lock;

/**
 * Receives the typed text when a PasswordTextView is submitted.
 */
public interface PasswordSubmitListener {
	/**
	 * Gets the text before any clear, so it is never handed an emptied text.
	 */
	void onPasswordSubmit(String password);
}
