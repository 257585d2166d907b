/*
 * Shows a remotely chosen promo in a dialog. fetchRandomAd runs a RandomAdTask on the static url.
 * When the server says to show, the task calls createDialog with the returned name, image address
 * and link. The dialog renders the image address in a WebView, where a touch opens the store page
 * for link, while cancel only dismisses.
 */
package com.fennodex.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennodex.dialog.PreferenceStore;
import com.fennodex.fastapplocker.util.AppUtils;
import com.fennodex.fastapplocker.util.JsonHttpClient;
import com.vnnewsolutions.applocklite.R;

public class RandomAdPromo {
    final Context context;
    JsonHttpClient jsonClient;
    private static String url = "http://promo-host.example/ads/applockermasterlite/get_random_ads_json.php";
    PreferenceStore prefs;

    public RandomAdPromo(Context context, PreferenceStore prefs) {
        this.context = context;
        jsonClient = new JsonHttpClient();
        this.prefs = prefs;
    }

    /**
     * The url parameter is the image address to load, not the static endpoint of the same name.
     * link is the package id used for the store page.
     */
    public Dialog createDialog(Context context, String name, String url, final String link) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflate and set the layout for the context with custom view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(
                R.layout.dialog_my_ads, null);
        builder.setView(dialogLayout);

        WebView imageView = (WebView) dialogLayout.findViewById(R.id.imgView);

        TextView cancelButton = (TextView) dialogLayout
                .findViewById(R.id.btn_cancel);

        TextView okayButton = (TextView) dialogLayout
                .findViewById(R.id.btn_okay);

        imageView.setBackgroundColor(Color.WHITE);
        // LOAD_NO_CACHE fetches the image from the network on each show, so a changed image at the
        // same address is picked up.
        imageView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        imageView.loadUrl(url);
        // Overview mode with a wide viewport zooms the page out to fit the dialog width.
        imageView.getSettings().setLoadWithOverviewMode(true);
        imageView.getSettings().setUseWideViewPort(true);

        imageView.setOnTouchListener(new MarketTouchListener(this, link, context));

        final AlertDialog myDialog = builder.create();
        // Window features must be requested before the dialog's content is installed, which
        // happens on first show, so this runs before returning.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(new DialogDismissListener(this, myDialog));
        okayButton.setOnClickListener(new OpenLinkClickListener(this, link, context));

        return myDialog;
    }

    public void fetchRandomAd() {
        AppUtils.executeTask(new RandomAdTask(this), url);
    }

}
