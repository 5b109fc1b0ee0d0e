package com.zenmeza.neihan.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ak;
import android.support.v4.app.at;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.base.HomeActivity;

import java.util.Locale;

/**
 * Every notice starts from buildNotification and passes the same 16 to at.a(context).a. Change
 * that value in all four methods together.
 */
public class OfflineNotifier {

    public static void showSuccess(final Context context) {
        ak.d notifyBuilder = buildNotification(context);
        notifyBuilder.a(context.getString(R.string.offline_success));
        notifyBuilder.a(0, 0, false);

        // open offline post page
        Intent resultIntent = new Intent(context, HomeActivity.class);
        // Sets the same "openOffline" extra, request code 0 and flags 0 as buildNotification.
        resultIntent.putExtra("openOffline", true);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, 0);
        notifyBuilder.a(resultPendingIntent);
        notifyBuilder.a(true);
        at.a(context).a(16, notifyBuilder.a());
    }

    public static void showFailure(Context context, int errorCode) {
        ak.d notifyBuilder = buildNotification(context);
        notifyBuilder.a(context.getString(R.string.offline_failed));
        // errorCode is passed both to getString and to the String.format call that uses
        // Locale.ENGLISH.
        String error = String.format(Locale.ENGLISH,context.getString(R.string.download_fail,errorCode),errorCode);
        notifyBuilder.b(error);
        at.a(context).a(16, notifyBuilder.a());
    }

    public static void showFailedNotice(Context context) {
        ak.d notifyBuilder = buildNotification(context);
        notifyBuilder.a(context.getString(R.string.offline_failed));
        at.a(context).a(16, notifyBuilder.a());
    }

    /**
     * Base builder for every notice: the small icon, a tap that opens HomeActivity with
     * "openOffline" true, and a false flag that showSuccess overrides with true.
     */
    public static ak.d buildNotification(Context context) {
        ak.d notifyBuilder = new ak.d(context)
                .a(R.drawable.ic_stat_notification);
        Intent resultIntent = new Intent(context, HomeActivity.class);
        resultIntent.putExtra("openOffline", true);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, 0);
        notifyBuilder.a(resultPendingIntent);
        notifyBuilder.a(false);
        return notifyBuilder;
    }

    public static void showProgress(Context context, int progress, int total) {
        ak.d notifyBuilder = buildNotification(context);
        notifyBuilder.a(context.getString(R.string.downloading_offline_data));
        // Any negative value takes this branch and passes zeros and true instead of the counts.
        if (progress < 0 || total < 0) {
            notifyBuilder.a(0, 0, true);
        } else {
            // Equal counts, including 0 of 0, show the complete text and no bar. Otherwise, for
            // example, 3 of 10 passes (10, 3, false) and the text "3/10".
            if (progress == total) {
                notifyBuilder.a(context.getString(R.string.offline_download_complete));
            } else {
                notifyBuilder.a(total, progress, false);
                notifyBuilder.b(progress + "/" + total);
            }
        }
        at.a(context).a(16, notifyBuilder.a());
    }
}
