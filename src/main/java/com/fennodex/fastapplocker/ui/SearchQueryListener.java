/*
 * Filters the owner's list adapter as the search text changes. Returning false on change leaves
 * the default handling to the SearchView, while submit is reported as handled.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final LockOverlayView owner;

    SearchQueryListener(LockOverlayView view) {
        owner = view;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (owner.adapter != null)
            owner.adapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }
}
