package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.WindowManager;

import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

/**
 * The dialogs of the lock's more menu. They come from a service, so they are system alert
 * windows, shown over the lock.
 */
public class UnlockDialogs {

    /** Forgot password: mails the saved password to the saved address. */
    public static AlertDialog createFirstDialog(LockService service) {
        String email = new AppSettings(service).getString(R.string.pref_key_authetication_email,
                R.string.pref_def_empty);
        AlertDialog.Builder builder = new AlertDialog.Builder(service)
                .setTitle(R.string.action_forgot_password)
                .setNegativeButton(R.string.cancel, null);
        if (email.length() == 0) {
            builder.setMessage(R.string.dialog_message_no_email);
        } else {
            builder.setMessage(service.getString(R.string.dialog_message_send_password, email))
                    .setPositiveButton(R.string.okay, new SendPasswordListener(service, email));
        }
        return asSystemAlert(builder.create());
    }

    /** Super forgot password: the device id to give the support for a reset. */
    public static AlertDialog createSecondDialog(LockService service) {
        String androidId = Settings.Secure.getString(service.getContentResolver(), Settings.Secure.ANDROID_ID);
        return asSystemAlert(new AlertDialog.Builder(service)
                .setTitle(R.string.action_super_forgot_password)
                .setMessage(service.getString(R.string.dialog_message_super_forgot, androidId))
                .setPositiveButton(R.string.okay, null)
                .create());
    }

    private static AlertDialog asSystemAlert(AlertDialog dialog) {
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        return dialog;
    }
}
