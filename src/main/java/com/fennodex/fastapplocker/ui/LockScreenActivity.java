package com.fennodex.fastapplocker.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The lock screen's options, and the ways to a new PIN, pattern or background.
 */
public class LockScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new LockScreenFragment()).commit();
    }
}
