/*
 * Background step of the update prompt. doInBackground fetches the JSON notice and, when its show
 * field is 1, downloads the image it names into a Bitmap. onPostExecute then reads those fields on
 * the UI thread. A result of 1 means show; 0 means skip or failure.
 */
package com.fennodex.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches the update notice and its image from the server
 *
 */
class PreventSuspendedTask extends AsyncTask<String, Integer, Integer> {
    final PreventSuspendedManager manager;
    String link;
    String image;
    Bitmap bitmap;
    boolean show;

    PreventSuspendedTask(PreventSuspendedManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // 1.load json
        JSONObject ads_json = manager.jsonClient.makeHttpRequest(
                PreventSuspendedManager.url, "GET", null);
        // A null response, or a missing show, link or image key, throws here and is caught. The
        // task then returns 0 and nothing is shown.
        try {
            // 2.get ads info
            show = (ads_json.getInt("show") == 1);
            link = ads_json.getString("link");
            image = ads_json.getString("image");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        Integer result;
        if (!show) {
            result = 0;
        } else {
            URL imageUrl;
            try {
                imageUrl = new URL(image);
                InputStream imageStream = (InputStream) imageUrl.getContent();
                bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            result = 1;// Show
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (result == 1) {
            // manager.context must be an Activity, and a screen that is already finishing gets no
            // UI. The link value is passed on as the package id for the store page.
            if (!((Activity) this.manager.context).isFinishing()) {
                manager.showNotification(manager.context, link, bitmap);
                PreventSuspendedManager.createUpdateDialog(manager.context, link).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
