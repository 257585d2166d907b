package com.fennodex.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/** Opens the ad's store page, when something can open it. */
class OpenLinkClickListener implements View.OnClickListener {
    final RandomAdPromo promo;
    final String link;
    final Context context;

    OpenLinkClickListener(RandomAdPromo promo, String link, Context context) {
        this.promo = promo;
        this.link = link;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + link));
        if (context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            context.startActivity(intent);
        }
    }
}
