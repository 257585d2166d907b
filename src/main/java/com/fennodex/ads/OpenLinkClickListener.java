package com.fennodex.ads;

import android.content.Context;
import android.view.View;

/** Opens the ad's store page, the way the update dialog does: when something can open it. */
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
        // Reuses the update dialog's click handling, so the store link opens the same way from an
        // ad; the clicked view is not passed on.
        new UpdateClickListener(link, context).onClick(null, 0);
    }
}
