package com.fennodex.fastapplocker.lock;

/**
 * Where the overlay is in its show / hide cycle.
 */
enum ViewState {
	HIDDEN,
	SHOWING,
	SHOWN,
	HIDING
}
