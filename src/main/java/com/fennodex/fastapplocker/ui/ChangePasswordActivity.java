package com.fennodex.fastapplocker.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennodex.fastapplocker.lock.PasswordTextView;
import com.fennodex.fastapplocker.lock.PasswordView;
import com.fennodex.fastapplocker.lock.PatternDisplayMode;
import com.fennodex.fastapplocker.lock.PatternView;
import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

/**
 * Sets a new PIN (extra lock_type 1) or pattern (2): entered once, then again to confirm. A match
 * saves it and makes it the lock type.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    static final String EXTRA_LOCK_TYPE = "lock_type";
    PasswordTextView passwordView;
    PatternView patternView;
    TextView headerText;
    PasswordChangeStep step = PasswordChangeStep.CONTINUE;
    /** The first entry, which the confirmation must match. */
    private String firstEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        headerText = (TextView) findViewById(R.id.header_text);
        ViewGroup container = (ViewGroup) findViewById(R.id.input_container);
        LayoutInflater inflater = getLayoutInflater();
        if (getIntent().getIntExtra(EXTRA_LOCK_TYPE, 1) == 2) {
            inflater.inflate(R.layout.view_lock_pattern, container, true);
            patternView = (PatternView) container.findViewById(R.id.patternView);
            patternView.setOnPatternListener(new PatternChangeListener(this));
            headerText.setText(R.string.pattern_change_head);
            findViewById(R.id.btn_okay).setOnClickListener(new PatternStepListener(this));
        } else {
            inflater.inflate(R.layout.view_lock_number_textview, container, true);
            passwordView = (PasswordTextView) container.findViewById(R.id.passwordTextView);
            passwordView.configure(4, false);
            passwordView.setSubmitListener(new PinSubmitListener(this));
            PasswordView pad = (PasswordView) inflater.inflate(R.layout.view_lock_number, container, false);
            pad.setListener(new PasswordInputListener(this));
            container.addView(pad);
            headerText.setText(R.string.pin_change_head);
            findViewById(R.id.btn_okay).setVisibility(View.GONE);
        }
    }

    void onPinEntered(String pin) {
        if (step == PasswordChangeStep.CONTINUE) {
            firstEntry = pin;
            step = PasswordChangeStep.CONFIRM;
            headerText.setText(R.string.pin_change_confirm);
        } else if (pin.equals(firstEntry)) {
            save(R.string.pref_key_password, pin, "1");
        } else {
            mismatch();
            headerText.setText(R.string.pin_change_head);
        }
    }

    /** The pattern on the grid is taken. */
    void onPatternEntered() {
        String pattern = patternView.getPatternString();
        if (step == PasswordChangeStep.CONTINUE) {
            firstEntry = pattern;
            step = PasswordChangeStep.CONFIRM;
            patternView.clearPatternDelayed(0);
        } else if (pattern.equals(firstEntry)) {
            save(R.string.pref_key_pattern, pattern, "2");
        } else {
            mismatch();
            patternView.setDisplayMode(PatternDisplayMode.Wrong);
            patternView.clearPatternDelayed(600);
        }
    }

    private void mismatch() {
        step = PasswordChangeStep.CONTINUE;
        Toast.makeText(this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
    }

    private void save(int keyRes, String value, String lockType) {
        AppSettings settings = new AppSettings(this);
        settings.putString(keyRes, value);
        settings.putString(R.string.pref_key_lock_type, lockType);
        settings.commit();
        Toast.makeText(this, R.string.password_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
