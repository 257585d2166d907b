package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.AdapterView;

import com.fennodex.fastapplocker.loader.AppEntry;
import com.fennodex.fastapplocker.loader.LockedApps;

/**
 * A tap on an app locks it, or unlocks it when it was locked.
 */
class AppToggleListener implements AdapterView.OnItemClickListener {
    final LockOverlayView owner;

    AppToggleListener(LockOverlayView view) {
        owner = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppEntry app = owner.adapter.getItem(position);
        app.locked = !app.locked;
        LockedApps.set(owner.getActivity(), app.packageName, app.locked);
        owner.adapter.notifyDataSetChanged();
    }
}
