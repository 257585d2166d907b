package com.fennodex.fastapplocker.ui;

/**
 * Single-method callback: turns the lock on or off and returns the new state.
 */
public interface NavigationCallbacks {

    boolean toggleLockStatus();
}
