package com.fennodex.fastapplocker.util;

import android.content.Context;
import android.os.Handler;

import com.vnnewsolutions.applocklite.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Mails the saved password to the given address through the maker's server, on its own thread;
 * the handler gets message 1 when the server sent it, 0 otherwise.
 */
public class PasswordEmailSender implements Runnable {
    static String url = "http://promo-host.example/mail/applockermasterlite/send_password.php";
    final String email;
    final String password;
    final Handler handler;

    public PasswordEmailSender(Context context, String email, Handler handler) {
        this.email = email;
        this.handler = handler;
        // The password is read on the caller's thread while the object is being built, not inside
        // run().
        password = new AppSettings(context).getString(R.string.pref_key_password, R.string.pref_def_empty);
        // The thread starts inside the constructor, so every field must be assigned before this
        // line.
        new Thread(this).start();
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        int sent = 0;
        try {
            // A null response throws NullPointerException and a missing "success" key throws
            // JSONException. Both are caught and leave sent at 0.
            sent = new JsonHttpClient().makeHttpRequest(url, "POST", params).getInt("success");
        } catch (Exception e) {
            // no answer, or not the answer expected
        }
        // The server's "success" number is passed on as the message code exactly as received.
        handler.sendEmptyMessage(sent);
    }
}
