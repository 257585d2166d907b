/*
 * Shows an update prompt driven by a remote JSON flag. fetchPreventInfo runs a
 * PreventSuspendedTask against the static url. When that task reports the notice should show, it
 * calls showNotification and createUpdateDialog with the package id read from the response. Both
 * paths open the store details page for that package: the notification through a PendingIntent,
 * the dialog through UpdateClickListener.
 */
package com.fennodex.ads;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.fennodex.fastapplocker.util.AppUtils;
import com.fennodex.fastapplocker.util.JsonHttpClient;
import com.vnnewsolutions.applocklite.R;

public class PreventSuspendedManager {
    final Context context;
    JsonHttpClient jsonClient;
    /**
     * Static and package-visible because PreventSuspendedTask reads this field directly rather
     * than its own params.
     */
    static String url = "http://promo-host.example/preventsuspended/applockermasterlite/prevent.php";

    public PreventSuspendedManager(Context context) {
        this.context = context;
        jsonClient = new JsonHttpClient();
    }

    /**
     * Builds, without showing, a dialog that back or an outside tap cannot close. The user must
     * pick Exit, which finishes the Activity, or Update now, which opens the store page.
     */
    public static AlertDialog createUpdateDialog(Context context,
                                                 String packageName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setNeutralButton(R.string.dialog_exit, new ExitClickListener(context));
        builder.setPositiveButton(R.string.dialog_update_now, new UpdateClickListener(packageName, context));
        builder.setTitle(R.string.notication_prevent_title);
        builder.setMessage(R.string.notication_prevent_mes);

        return builder.create();
    }

    final void showNotification(Context context, String packageName,
                                Bitmap bitmap) {

        // The expanded view shows the downloaded bitmap under the same title and message as the
        // collapsed one.
        NotificationCompat.BigPictureStyle notificationBigPictureStyle = new NotificationCompat.BigPictureStyle();
        notificationBigPictureStyle.setBigContentTitle(context.getResources().getString(
                R.string.notication_prevent_title));
        notificationBigPictureStyle.setSummaryText(context.getResources().getString(
                R.string.notication_prevent_mes));
        notificationBigPictureStyle.bigPicture(bitmap);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context)
                .setContentTitle(
                        context.getResources().getString(
                                R.string.notication_prevent_title))
                .setContentText(
                        context.getResources().getString(
                                R.string.notication_prevent_mes))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_launcher))
                .setColor(context.getResources().getColor(R.color.primaryColor))
                .setOngoing(true).setAutoCancel(true)
                .setStyle(notificationBigPictureStyle);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // NEW_TASK is required to start an activity from outside one, as a notification does.
        // CLEAR_TASK clears any existing task of the store activity before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT lets repeated calls for the same package reuse
        // one PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id makes each call replace the previous notice instead of adding another.
        mNotificationManager.notify(678, notificationBuilder.build());
    }

    public void fetchPreventInfo() {
        AppUtils.executeTask(new PreventSuspendedTask(this), url);
    }

}
