package com.fennodex.fastapplocker.ui;

/**
 * Single-method callback. What counts as valid is up to the implementer.
 */
public interface NavigationCallbacks {

    boolean isValid();
}
