/*
 * Opens the store details page for a package id when a dialog button is clicked.
 */
package com.fennodex.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final String packageName;
    final Context context;

    UpdateClickListener(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // The activity starts only if at least one app resolves the market URI. A device with no
        // store app therefore gets no ActivityNotFoundException, and the click does nothing.
        if (context.getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            context.startActivity(intent);
        }
    }
}
