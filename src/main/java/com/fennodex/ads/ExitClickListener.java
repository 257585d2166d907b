/*
 * Dialog button listener that finishes the host screen when pressed. The context it holds must be
 * an Activity, or the cast in onClick throws ClassCastException.
 */
package com.fennodex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final Context context;

    ExitClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Activity) context).finish();
    }
}
