/*
 * Ignores the start, progress and delayed-clear events and asks the lock service to check the
 * pattern once a finished pattern is reported.
 */
package com.fennodex.fastapplocker.lock;

import java.util.List;

/**
 * Checks each finished pattern on the lock.
 */
class PatternInputListener implements PatternListener {
	final LockService service;

	PatternInputListener(LockService service) {
		this.service = service;
	}

	@Override
	public void onPatternStarted() {
	}

	@Override
	public void onPatternProgress(List list) {
	}

	@Override
	public void onPatternCorrect() {
	}

	@Override
	public void onPatternDetected(List list) {
		service.checkPattern();
	}
}
