package com.fennodex.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

class MarketTouchListener implements View.OnTouchListener {
    final RandomAdPromo promo;
    final String packageName;
    final Context context;

    MarketTouchListener(RandomAdPromo promo, String packageName, Context context) {
        this.promo = promo;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public boolean onTouch(View p1, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://details?id=" + this.packageName));
                if (context.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                    this.context.startActivity(intent);
                }
                break;
        }
        return false;
    }

}
