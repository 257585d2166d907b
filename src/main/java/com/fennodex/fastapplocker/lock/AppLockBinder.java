package com.fennodex.fastapplocker.lock;

import android.os.Binder;

/**
 * Gives a bound client the AppLockService itself.
 */
class AppLockBinder extends Binder {
	/**
	 * Only usable in the same process: the client casts the binder back to this class.
	 */
	final AppLockService service;

	AppLockBinder(AppLockService service) {
		this.service = service;
	}
}
