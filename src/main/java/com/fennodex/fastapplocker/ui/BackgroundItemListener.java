/*
 * Handles a tap in ChangeBackgroundActivity's color list. It stores the tapped row's value as the
 * background preference, shows a confirmation toast and closes the activity.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vnnewsolutions.applocklite.R;

class BackgroundItemListener implements AdapterView.OnItemClickListener {
    final ChangeBackgroundActivity activity;

    BackgroundItemListener(ChangeBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's values array directly, so the rows must line up one
        // to one with that array.
        activity.settings.putString(
                R.string.pref_key_background, activity.colorAdapter.getValues()[position]);
        activity.settings.commit();
        //Toast
        Toast.makeText(activity.context, R.string.background_changed,
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
