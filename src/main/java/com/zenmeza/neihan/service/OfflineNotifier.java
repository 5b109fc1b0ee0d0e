/*
 * Posts the status notices for an offline download: progress, completion, success and two kinds of
 * failure. All of them use one notification id, so each notice replaces the one shown before. Each
 * method starts from buildNotification, sets a title and text, and posts the result. A tap on any
 * of them opens HomeActivity with the openOffline extra set.
 */
package com.zenmeza.neihan.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.base.HomeActivity;

import java.util.Locale;

/**
 * Every notice starts from buildNotification and passes the same 16 to notify(). Change
 * that value in all four methods together.
 */
public class OfflineNotifier {

    public static void showSuccess(final Context context) {
        NotificationCompat.Builder notifyBuilder = buildNotification(context);
        notifyBuilder.setContentTitle(context.getString(R.string.offline_success));
        // A zero max with determinate mode clears any bar left by an earlier progress notice under
        // the same id.
        notifyBuilder.setProgress(0, 0, false);

        // open offline post page
        Intent resultIntent = new Intent(context, HomeActivity.class);
        resultIntent.putExtra("openOffline", true);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, 0);
        notifyBuilder.setContentIntent(resultPendingIntent);
        notifyBuilder.setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(16, notifyBuilder.build());
    }

    public static void showFailure(Context context, int errorCode) {
        NotificationCompat.Builder notifyBuilder = buildNotification(context);
        notifyBuilder.setContentTitle(context.getString(R.string.offline_failed));
        // The error code is given to the resource's own formatting and then again to
        // String.format. Locale.ENGLISH keeps that second pass independent of the device locale.
        String error = String.format(Locale.ENGLISH,context.getString(R.string.download_fail,errorCode),errorCode);
        notifyBuilder.setContentText(error);
        NotificationManagerCompat.from(context).notify(16, notifyBuilder.build());
    }

    public static void showFailedNotice(Context context) {
        NotificationCompat.Builder notifyBuilder = buildNotification(context);
        notifyBuilder.setContentTitle(context.getString(R.string.offline_failed));
        NotificationManagerCompat.from(context).notify(16, notifyBuilder.build());
    }

    public static NotificationCompat.Builder buildNotification(Context context) {
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification);
        Intent resultIntent = new Intent(context, HomeActivity.class);
        resultIntent.putExtra("openOffline", true);
        // Every notice uses request code 0 and no flags for the same target activity.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, 0);
        notifyBuilder.setContentIntent(resultPendingIntent);
        // Progress and failure notices stay in the shade after a tap. Only showSuccess switches
        // auto-cancel on.
        notifyBuilder.setAutoCancel(false);
        return notifyBuilder;
    }

    public static void showProgress(Context context, int progress, int total) {
        NotificationCompat.Builder notifyBuilder = buildNotification(context);
        notifyBuilder.setContentTitle(context.getString(R.string.downloading_offline_data));
        // Any negative count, such as (-1, 10), shows an indeterminate bar with no count text.
        if (progress < 0 || total < 0) {
            notifyBuilder.setProgress(0, 0, true);
        } else {
            // Equal counts, such as 10/10 or 0/0, show the completion title with no bar and no
            // text.
            if (progress == total) {
                notifyBuilder.setContentTitle(context.getString(R.string.offline_download_complete));
            } else {
                // setProgress takes the maximum first. Progress 3 of total 10 gives a bar at 3/10
                // and the text "3/10".
                notifyBuilder.setProgress(total, progress, false);
                notifyBuilder.setContentText(progress + "/" + total);
            }
        }
        NotificationManagerCompat.from(context).notify(16, notifyBuilder.build());
    }
}
