package com.fennodex.fastapplocker.lock;

import com.samsung.android.sdk.pass.SpassFingerprint;

/**
 * A matching finger unlocks; any other counts a failure and waits for the next touch.
 */
class IdentifyCallback implements SpassFingerprint.IdentifyListener {
	final LockService service;

	IdentifyCallback(LockService service) {
		this.service = service;
	}

	@Override
	public void onFinished(boolean identified) {
		// Cleared in both branches: the identify has finished either way.
		service.identifying = false;
		if (identified) {
			service.unlock();
		} else {
			service.broadcastAccessFail();
			// Listens for the next touch at once.
			service.startFingerprint();
		}
	}
}
