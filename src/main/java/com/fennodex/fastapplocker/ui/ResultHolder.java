package com.fennodex.fastapplocker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Hears apps being installed or removed, and has the main screen reload its list a moment later,
 * once the package manager has settled.
 */
class ResultHolder extends BroadcastReceiver {
    final MainActivity owner;
    final Handler handler = new Handler();

    ResultHolder(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.postDelayed(new DelayedRefreshRunnable(this), 500);
    }
}
