/*
 * Handles the email submit button of the password retrieval screen.
 */
package com.fennodex.fastapplocker.ui;

import android.view.View;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppUtils;
import com.fennodex.fastapplocker.util.PasswordEmailSender;
import com.vnnewsolutions.applocklite.R;

class EmailSubmitListener implements View.OnClickListener {
    final RetrievePasswordActivity activity;

    EmailSubmitListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String emailString = this.activity.emailInput.getText().toString();
        // A valid address is saved as the authentication email and committed before a
        // PasswordEmailSender is created with the activity's result handler, and then the activity
        // is told the email was submitted. An invalid address only shows a long toast and leaves
        // the settings unchanged.
        if (AppUtils.isValidEmail(emailString)) {
            this.activity.settings.putString(R.string.pref_key_authetication_email, emailString);
            this.activity.settings.commit();
            new PasswordEmailSender(this.activity.context, emailString, this.activity.resultHandler);
            this.activity.onEmailSubmitted();
            return;
        }
        Toast.makeText(this.activity.context, "Email address is invalid", Toast.LENGTH_LONG).show();
    }
}
