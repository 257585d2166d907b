package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.vnnewsolutions.applocklite.R;

/**
 * Tells why the lock needs usage access, and leads to the settings that grant it.
 */
public class GuideUsageStatsInAppLockActivity extends Activity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_text_view_uninstalled);
        context = this;
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.guide_usage_title);
        ((TextView) findViewById(R.id.tv_android_id)).setText(R.string.guide_usage_message);
        Button settingsButton = (Button) findViewById(R.id.btn_okay);
        settingsButton.setText(R.string.guide_open_settings);
        settingsButton.setOnClickListener(new GuideSettingsListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new ActivityFinishListener(this));
    }
}
