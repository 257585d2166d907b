package com.fennodex.fastapplocker.lock;

/**
 * Number pad events.
 */
public interface PasswordListener {

	/**
	 * The pad keys never call this, onCancel or onReset.
	 */
	void onInputStart();

	/** A digit key, as a one-character string. */
	void onKeyPressed(String s);

	void onClear();

	void onSubmit();

	void onCancel();

	void onReset();
}
