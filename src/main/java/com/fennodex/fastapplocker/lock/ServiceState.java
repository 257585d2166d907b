package com.fennodex.fastapplocker.lock;

/**
 * Binding state of LockService to AppLockService.
 */
enum ServiceState {
	NOT_BOUND,
	BINDING,
	BOUND
}
