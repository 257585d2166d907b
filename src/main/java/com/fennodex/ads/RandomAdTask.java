/*
 * Fetches one random promo and, if the server says to show it, opens the promo dialog on the UI
 * thread.
 */
package com.fennodex.ads;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

class RandomAdTask extends AsyncTask<String, Integer, Integer> {
    final RandomAdPromo promo;
    int nextTime = 5;
    String name;
    String image;
    String link;
    boolean show;

    RandomAdTask(RandomAdPromo promo) {
        super();
        this.promo = promo;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer result = 0;
        // 1.load json
        JSONObject ads_json = promo.jsonClient.makeHttpRequest(params[0],
                "GET", null);
        try {
            show = (ads_json.getInt("show") == 1);

            nextTime = ads_json.getInt("nexttime");

            name = ads_json.getString("name");
            image = ads_json.getString("image");
            link = ads_json.getString("link");

            // The key is written before result is set, so a stored value always comes with a promo
            // that will show. For example, show 1 and nexttime 3 stores 3 and returns 1, while
            // show 0 leaves the stored count and returns 0.
            if (show) {
                promo.prefs.putInt("times_show_next_ads",
                        nextTime);
                result = 1;// Show
            }
        } catch (Exception e) {
            // Any parse failure, including a null response, keeps result at 0.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (result == 1) {
            // The context must be an Activity, and one that is finishing gets no dialog.
            if (!((Activity) this.promo.context).isFinishing()) {
                promo.createDialog(promo.context,
                        name, image, link).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
