package com.fennodex.fastapplocker.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vnnewsolutions.applocklite.R;

/**
 * The system's "manage space" screen for this app: asks before it clears the app's data.
 */
public class ManageStorageActivity extends Activity {
    Context context;

    /** Clears everything the app stored; the system ends the app too. */
    static void clearData(Context context) {
        ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        new Handler().post(new ShowDialogRunnable(this));
    }

    AlertDialog createDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.dialog_title_clear_data);
        ((TextView) view.findViewById(R.id.tv_android_id)).setText(R.string.dialog_message_clear_data);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        view.findViewById(R.id.btn_cancel).setOnClickListener(new DismissFinishListener(this, dialog));
        view.findViewById(R.id.btn_okay).setOnClickListener(new ClearDataExitListener(this, dialog));
        return dialog;
    }
}
