package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.fennodex.fastapplocker.util.PasswordEmailSender;

/**
 * Mails the saved password to the given address; a toast tells how it went.
 */
class SendPasswordListener implements DialogInterface.OnClickListener {
    final Context context;
    final String email;

    SendPasswordListener(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new PasswordEmailSender(context, email, new Handler(new MailResultCallback(context)));
    }
}
