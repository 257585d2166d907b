package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

/**
 * Takes the email address that a forgotten password is mailed to, and mails it there now.
 */
public class RetrievePasswordActivity extends Activity {
    Context context;
    AppSettings settings;
    EditText emailInput;
    Handler resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        context = this;
        settings = new AppSettings(this);
        resultHandler = new Handler(new MailResultCallback(getApplicationContext()));
        emailInput = (EditText) findViewById(R.id.email_input);
        emailInput.setText(settings.getString(R.string.pref_key_authetication_email, R.string.pref_def_empty));
        findViewById(R.id.btn_okay).setOnClickListener(new EmailSubmitListener(this));
    }

    /** The mail is on its way; its result comes as a toast. */
    void onEmailSubmitted() {
        finish();
    }
}
