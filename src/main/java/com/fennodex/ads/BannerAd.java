/*
 * Wraps a Google Mobile Ads banner. The constructor builds an AdView, wires a BannerAdListener
 * back to this object and attaches the view to the given container. The host then calls loadAd and
 * forwards its pause, resume and destroy lifecycle calls. Each of those calls reaches the AdView
 * only while adsEnabled is set.
 */
package com.fennodex.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BannerAd implements AdLifecycleHandler {
    private static final String TAG = BannerAd.class.getSimpleName();
    private final Context context;
    private final AdView adView;
    private final View container;
    private boolean adsEnabled;

    /**
     * adsContainer must be a ViewGroup, because it is cast to one to hold the AdView. Size, unit
     * id and listener are set here because the AdView needs them before loadAd.
     */
    public BannerAd(Context context, View adsContainer) {
        this.context = context;
        adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getAdUnitId());
        adView.setAdListener(new BannerAdListener(this));
        this.container = adsContainer;
        // The flag is decided once per instance, and every later lifecycle call reads it.
        adsEnabled = checkPlayServices();
        ((ViewGroup) container).addView(adView);
    }

    private String getAdUnitId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }


    // Only logs a warning when Play Services is missing; ads stay enabled either way.
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            Log.w(TAG, "not showing ads, google play services not available");
        }
        return true;
    }


    public void loadAd() {
        if (adsEnabled) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_EMULATOR").build();
            adView.loadAd(adRequest);
        }
    }

    public void pause() {
        if (adsEnabled) {
            adView.pause();
        }
    }

    public void resume() {
        if (adsEnabled) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adsEnabled) {
            adView.destroy();
        }
    }

}
