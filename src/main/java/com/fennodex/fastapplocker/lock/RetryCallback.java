package com.fennodex.fastapplocker.lock;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1001 starts fingerprint identification again after the reader was busy.
 */
class RetryCallback implements Handler.Callback {
	final LockService service;

	RetryCallback(LockService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != 1001) {
			return false;
		}
		// The failed start left identifying set.
		service.identifying = false;
		service.startFingerprint();
		return true;
	}
}
