/*
 * Relays each successful ad load to its AdLifecycleHandler by calling resume. For BannerAd, that
 * resumes the AdView when ads are enabled.
 */
package com.fennodex.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Ad callbacks
 *
 */
class BannerAdListener extends AdListener {

    final AdLifecycleHandler ad;

    BannerAdListener(AdLifecycleHandler ad) {
        super();
        this.ad = ad;

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        ad.resume();
    }

}
