package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vnnewsolutions.applocklite.R;

/**
 * Tells the result of a password mail: message 1 is sent, anything else failed.
 */
class MailResultCallback implements Handler.Callback {
    final Context context;

    MailResultCallback(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Toast.makeText(context, msg.what == 1 ? R.string.password_mail_sent : R.string.password_mail_failed,
                Toast.LENGTH_LONG).show();
        return true;
    }
}
