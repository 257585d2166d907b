package com.fennodex.fastapplocker.loader;

/**
 * What the app list loader reports to its page.
 */
public interface LockStateListener {

    /** Loading finished: the loading view can go. */
    void hideOverlay();

    /** The list holds new data; true when the set of apps itself was loaded anew. */
    void refreshState(boolean isPackageChanged);

    /** An app's locked flag changed to the given value. */
    void onFlagChanged(boolean locked);
}
