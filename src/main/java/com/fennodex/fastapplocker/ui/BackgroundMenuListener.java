/*
 * Routes taps in ChangeBackgroundActivity's custom-background list by row position. Row 0 opens
 * the gallery picker, row 1 saves that row's stored value at once and closes the activity, and row
 * 2 opens the opacity dialog.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vnnewsolutions.applocklite.R;

class BackgroundMenuListener implements AdapterView.OnItemClickListener {
    final ChangeBackgroundActivity activity;

    BackgroundMenuListener(ChangeBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions above 2 match no branch and do nothing.
        if (position == 0) {
            activity.pickGalleryImage();
        } else if (position == 1) {
            activity.settings.putString(
                    R.string.pref_key_background, activity.customAdapter.getValues()[position]);
            activity.settings.commit();
            //Toast
            Toast.makeText(activity.context, R.string.background_changed,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (position == 2) {
            // A null uri with mode 2 makes the dialog preview the device wallpaper, and on save it
            // stores the system wallpaper as the background.
            activity.opacityDialog = BackgroundOpacityFragment.newInstance(activity.context, null,
                    2);
            //Show dialog
            activity.opacityDialog.show(activity.getSupportFragmentManager(), "SystemWallpaper");
        }
    }
}
