package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vnnewsolutions.applocklite.R;

/**
 * Shown over the accessibility settings: which service to turn on. A touch outside closes it.
 */
public class GuideAccessibilityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.guide_accessibility_message);
        text.setPadding(32, 32, 32, 32);
        setContentView(text);
        setFinishOnTouchOutside(true);
    }
}
