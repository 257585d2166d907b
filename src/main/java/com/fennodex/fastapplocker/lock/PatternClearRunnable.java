package com.fennodex.fastapplocker.lock;

/**
 * The delayed clear of a PatternView: empties the grid, then reports onPatternCorrect.
 */
class PatternClearRunnable implements Runnable {
	final PatternView view;

	PatternClearRunnable(PatternView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.clearPattern();
		// Clears first, so the listener sees an empty grid.
		view.listener.onPatternCorrect();
	}
}
