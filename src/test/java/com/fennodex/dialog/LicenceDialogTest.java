package com.fennodex.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.vnnewsolutions.applocklite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class LicenceDialogTest {

    @Test
    public void showsTheNoticesAndOkDismisses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new LicenceDialog(activity).createDialog();
        dialog.show();
        String page = URLDecoder.decode(shadowOf((WebView) dialog.findViewById(R.id.wv_main)).getLastLoadData().data, "utf-8");
        assertTrue(page.contains("Android Support Library"));
        assertTrue(page.contains("Google Play services"));
        dialog.findViewById(R.id.btn_okay).performClick();
        assertFalse(dialog.isShowing());
    }
}
