package com.fennodex.fastapplocker.lock;

/**
 * How the drawn pattern is shown: as entered, or as rejected.
 */
public enum PatternDisplayMode {
	Correct,
	/**
	 * Drawn in red; clearPattern sets the mode back to Correct.
	 */
	Wrong
}
