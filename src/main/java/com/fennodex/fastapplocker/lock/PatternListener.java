package com.fennodex.fastapplocker.lock;

import java.util.List;

/**
 * Pattern grid events. The lists hold the selected cells' indices in the order drawn.
 */
public interface PatternListener {

	/** The first cell was touched. */
	void onPatternStarted();

	/** A cell was added. */
	void onPatternProgress(List list);

	/** A delayed clear ran: the grid is empty and back in Correct mode. */
	void onPatternCorrect();

	/** The finger was lifted on a finished pattern. */
	void onPatternDetected(List list);
}
