package com.fennodex.fastapplocker.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vnnewsolutions.applocklite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordEmailSenderTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Integer> results = new ArrayList<>();

    int send() throws InterruptedException {
        new PasswordEmailSender(activity, "owner@example.com", new Handler(Looper.getMainLooper(), msg -> results.add(msg.what)));
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    @Test
    public void mailsTheSavedPasswordOrReportsFailure() throws Exception {
        PromoServer.start();
        AppSettings settings = new AppSettings(activity);
        settings.putString(R.string.pref_key_password, "4821");
        settings.commit();
        assertEquals(1, send());
        List<String> mails = PromoServer.mails();
        assertEquals("owner@example.com 4821", mails.get(mails.size() - 1));
        String url = PasswordEmailSender.url;
        PasswordEmailSender.url = "http://promo-host.example:1/";
        try {
            assertEquals(0, send());
        } finally {
            PasswordEmailSender.url = url;
        }
    }
}
