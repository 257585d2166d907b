/*
 * Reacts to lock-state events for the overlay view. hideOverlay hides its loading view,
 * refreshState reloads the list whatever the flag, and onFlagChanged does nothing.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;

import com.fennodex.fastapplocker.loader.LockStateListener;

class ViewStateListener implements LockStateListener {
    final LockOverlayView owner;

    ViewStateListener(LockOverlayView view) {
        owner = view;
    }

    @Override
    public void hideOverlay() {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void refreshState(boolean isPackageChanged) {
        owner.refreshList();
    }

    @Override
    public void onFlagChanged(boolean locked) {
    }
}
