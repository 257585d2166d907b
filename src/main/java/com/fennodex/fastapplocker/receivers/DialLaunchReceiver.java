package com.fennodex.fastapplocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennodex.fastapplocker.ui.MainActivity;
import com.fennodex.fastapplocker.util.AppSettings;
import com.vnnewsolutions.applocklite.R;

/**
 * Dialling the saved dial-launch number opens the app instead of calling: the way in once the
 * launcher icon is hidden.
 */
public class DialLaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = new AppSettings(context).getString(R.string.pref_key_dial_launch_number,
                R.string.pref_def_dial_launch_number);
        if (number.equals(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))) {
            setResultData(null);
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
