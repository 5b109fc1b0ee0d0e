/*
 * Opens HomeActivity with openOffline so the offline section is shown, then plays the download
 * service's part by sending its broadcasts by action name from the activity. Services the section
 * starts are read from the application's shadow, and dialogs from ShadowDialog. The first test
 * walks through start, the failure dialog and a confirmed cancel. The second checks the notice
 * banner's alpha one second of looper time after a progress update and after success.
 */
package com.zenmeza.neihan.ui.offline;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.service.OfflineIntentService;
import com.zenmeza.neihan.ui.base.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline section starts the download service, shows a failed content download in a
 * dialog, and its banner's cancel stops the service once confirmed; the banner leaves when a
 * download ends.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineViewTest {

    @Test
    public void downloadStartsServiceFailureShowsDialogCancelStopsIt() {
        // The openOffline extra opens the offline section directly, so its download and cancel
        // buttons can be found.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("openOffline", true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        activity.findViewById(R.id.offlineDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // All queued service starts are drained and the last one kept, since setup may have
        // started others.
        for (Intent next = app.getNextStartedService(); next != null; next = app.getNextStartedService()) {
            started = next;
        }
        assertEquals(OfflineIntentService.class.getName(), started.getComponent().getClassName());
        // A start request carries is_stop_offline as false; the cancel later starts the same
        // service with it set to true.
        assertFalse(started.getBooleanExtra("is_stop_offline", false));

        activity.sendBroadcast(new Intent(OfflineIntentService.OfflineAction.offline_start.name()));
        // The error reports download 3 of 50, so the dialog message is download_fail formatted
        // with the current index, 3.
        activity.sendBroadcast(new Intent(OfflineIntentService.OfflineAction.download_content_error.name())
                .putExtra("current", 3).putExtra("total", 50));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(activity.getString(R.string.download_fail, 3),
                ((android.widget.TextView) failure.findViewById(android.R.id.message)).getText().toString());
        // The positive button dismisses the failure dialog before the banner's cancel is tried.
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Cancel asks for confirmation first; here the negative button is the one that goes ahead
        // with the stop.
        activity.findViewById(R.id.offlineCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService returns the oldest start not yet read, so this is the first start
        // after the earlier drain.
        assertTrue(app.getNextStartedService().getBooleanExtra("is_stop_offline", false));
    }

    @Test
    public void bannerLeavesWhenTheDownloadEnds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("openOffline", true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        HomePostBean post = new HomePostBean();
        // Only the id is set on the post carried as the Parcelable data_item.
        post.id = "1";
        activity.sendBroadcast(new Intent(OfflineIntentService.OfflineAction.offline_start.name()));
        activity.sendBroadcast(new Intent(OfflineIntentService.OfflineAction.update_progress.name())
                .putExtra("current", 1).putExtra("total", 1).putExtra("data_item", (Parcelable) post));
        // One second of looper time lets the banner's change finish; alpha 1 means fully shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, activity.findViewById(R.id.offlineNotice).getAlpha(), 0f);

        // offline_success must bring the banner's alpha back to 0 within the next second.
        activity.sendBroadcast(new Intent(OfflineIntentService.OfflineAction.offline_success.name()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.findViewById(R.id.offlineNotice).getAlpha(), 0f);
    }
}
