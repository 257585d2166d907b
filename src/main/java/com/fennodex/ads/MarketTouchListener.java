/*
 * Touch listener for the promo WebView that opens the store page for its package as soon as a
 * finger goes down.
 */
package com.fennodex.ads;

import android.content.Context;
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
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // UpdateClickListener ignores its dialog and button arguments, so null and 0 are
                // enough here.
                new UpdateClickListener(packageName, context).onClick(null, 0);
                break;
        }
        // Returning false leaves the event unconsumed, so the WebView still handles the touch
        // itself.
        return false;
    }

}
