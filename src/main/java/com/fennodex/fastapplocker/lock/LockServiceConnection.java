package com.fennodex.fastapplocker.lock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands LockService the running AppLockService.
 */
class LockServiceConnection implements ServiceConnection {
	final LockService service;

	LockServiceConnection(LockService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only for an AppLockService bound in the same process.
		service.appLockService = ((AppLockBinder) binder).service;
		// From here on appLockService is set; onServiceDisconnected clears it again.
		service.serviceState = ServiceState.BOUND;
	}

	// Still bound: the connection comes back when AppLockService runs again.
	@Override
	public void onServiceDisconnected(ComponentName name) {
		service.appLockService = null;
		service.serviceState = ServiceState.BINDING;
	}
}
