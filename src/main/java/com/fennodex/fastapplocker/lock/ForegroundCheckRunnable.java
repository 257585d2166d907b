package com.fennodex.fastapplocker.lock;

/**
 * One look at the app in front; the watcher posts it again each time.
 */
class ForegroundCheckRunnable implements Runnable {
	final AppLockService service;

	ForegroundCheckRunnable(AppLockService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// checkForeground posts this again, 250 ms later, when it finishes.
		service.checkForeground();
	}
}
