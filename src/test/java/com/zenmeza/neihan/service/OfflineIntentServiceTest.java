/*
 * Runs the offline download end to end. The activity's button sends a start intent, the test
 * builds OfflineIntentService with it, and the service's worker thread fetches posts from the stub
 * server while the test polls the main looper and records the service's broadcasts. A shadow
 * NotificationManager can hold the worker on the "2/" progress notice, a fixed point at which
 * exactly one post is listed. The second and third tests use that point to wipe the cache or to
 * swap in a server that only answers 500. endRun joins the worker so it has ended before the next
 * test.
 */
package com.zenmeza.neihan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.ui.base.HomeActivity;
import com.zenmeza.neihan.ui.offline.OfflineAdapter;
import com.zenmeza.neihan.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline section's download button starts OfflineIntentService for real, which
 * fetches the posts from the stub server and their media into the offline folder; its
 * notification opens the offline list, which plays from those files. Then a stop mid-way (the me page's cache wipe) and a
 * server error mid-way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfflineIntentServiceTest.PausingNotificationManager.class)
public class OfflineIntentServiceTest {

    /** Holds the download thread at the notice of progress 2 (post 1 is listed) when pauseAtTwo is set. */
    @Implements(NotificationManager.class)
    public static class PausingNotificationManager extends ShadowNotificationManager {
        /**
         * Volatile because the test thread sets it and the download thread reads it inside notify.
         */
        static volatile boolean pauseAtTwo;
        /**
         * Both latches are replaced on each run; reached is counted down by the worker and release
         * by the test.
         */
        static CountDownLatch reached;
        static CountDownLatch release;

        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            // The notice is recorded before the worker pauses, so notice() and the list already
            // reflect progress 2 while it waits.
            super.notify(tag, id, notification);
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (pauseAtTwo && text != null && text.toString().startsWith("2/")) {
                // The flag is cleared before waiting, so a run pauses at most once.
                pauseAtTwo = false;
                reached.countDown();
                try {
                    // The wait is bounded at 30 s, so a test that never releases the latch still
                    // lets the worker finish.
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private HttpServer failing;
    private HomeActivity activity;
    /**
     * Holds every broadcast the receiver gets, in arrival order, for broadcast() and the progress
     * checks.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Host.serve();
        // The static pause flag would otherwise carry over from a previous test in the same JVM.
        PausingNotificationManager.pauseAtTwo = false;
        IntentFilter filter = new IntentFilter();
        // Registers for the name of each OfflineAction value, so broadcasts with those actions
        // land in received.
        for (OfflineIntentService.OfflineAction action : OfflineIntentService.OfflineAction.values()) {
            filter.addAction(action.name());
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        // The openOffline extra is expected to bring up the offline section, where offlineDownload
        // and offlineListView live.
        Intent open = new Intent(app, HomeActivity.class).putExtra("openOffline", true);
        activity = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        if (failing != null) failing.stop(0);
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Drains Robolectric's queue of started services and keeps only the last intent; earlier
        // ones are discarded.
        for (Intent next = shadowOf(activity).getNextStartedService(); next != null;
             next = shadowOf(activity).getNextStartedService()) {
            last = next;
        }
        return last;
    }

    /** Taps the download button and runs the service with the start intent it sent. */
    private ServiceController<OfflineIntentService> startRun(boolean pause) {
        PausingNotificationManager.pauseAtTwo = pause;
        // A CountDownLatch cannot be reset, so each run gets new latches.
        PausingNotificationManager.reached = new CountDownLatch(1);
        PausingNotificationManager.release = new CountDownLatch(1);
        activity.findViewById(R.id.offlineDownload).performClick();
        // Runs the click's posted work so the start intent has been recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // create then startCommand with start id 1 hands the intent to the service, which starts
        // the download on its worker.
        return Robolectric.buildService(OfflineIntentService.class, lastStartedService()).create().startCommand(0, 1);
    }

    /** Destroys the service, as its stopSelf leads to, and waits for the download thread to end. */
    private static void endRun(ServiceController<OfflineIntentService> service) throws InterruptedException {
        // The private looper field is read before destroy. Its thread is the download thread,
        // which the test then joins for up to 30 s.
        Looper worker = ReflectionHelpers.getField(service.get(), "looper");
        service.destroy();
        worker.getThread().join(30000);
        // Delivers whatever the worker posted to the main looper before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent broadcast(String action) {
        for (Intent intent : received) {
            // Returns the first broadcast with the action, or null if there is none.
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private void waitFor(String action) throws InterruptedException {
        // Polls up to 300 × 100 ms, about 30 s. Each idle lets broadcasts queued for the main
        // looper reach the receiver.
        for (int i = 0; i < 300 && broadcast(action) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Notification notice() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Returns the latest notification; this throws if none has been posted.
        return all.get(all.size() - 1);
    }

    private static OfflineAdapter list(HomeActivity activity) {
        return (OfflineAdapter) ((ListView) activity.findViewById(R.id.offlineListView)).getAdapter();
    }

    @Test
    public void downloadKeepsPostsAndMediaAndItsNoticeOpensTheirList() throws Exception {
        ServiceController<OfflineIntentService> service = startRun(false);
        waitFor("offline_success");
        endRun(service);
        // After success, the list holds all 30 posts.
        assertEquals(30, list(activity).getDataCount());
        // A phone carries each listed post through a Parcel; its comment count comes along.
        for (Intent progress : received) {
            if (!"update_progress".equals(progress.getAction())) continue;
            HomePostBean sent = progress.getParcelableExtra("data_item");
            Parcel parcel = Parcel.obtain();
            sent.writeToParcel(parcel, 0);
            // The read position must be rewound to 0 after writing, or createFromParcel would
            // start past the data.
            parcel.setDataPosition(0);
            assertEquals(sent.comments_count, HomePostBean.CREATOR.createFromParcel(parcel).comments_count);
        }

        Notification done = notice();
        assertEquals(app.getString(R.string.offline_success), shadowOf(done).getContentTitle());
        // Sending the pending intent records an activity start on the application, which the test
        // then builds as a new HomeActivity.
        done.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        assertTrue(reopened.getSupportFragmentManager().findFragmentByTag("offline").isVisible());
        List<HomePostBean> posts = list(reopened).getPosts();
        assertEquals(30, posts.size());
        Set<String> media = new HashSet<>();
        // The set drops duplicate URLs, so the folder must hold one file per distinct image or
        // video URL. For example, 30 images plus 10 distinct videos means 40 files.
        for (HomePostBean post : posts) {
            media.add(post.display_src);
            if (post.video_url != null) media.add(post.video_url);
        }
        File dir = new File(FileUtils.getExternalDirectory(app, null), "offline_media");
        assertEquals(media.size(), dir.list().length);

        // The first post, a video, plays from its kept file with the server gone (the player knows
        // only that file).
        server.stop();
        server = null;
        // Maps the video URL to its kept file. Registering media info only for that file's data
        // source makes the player fail on any other source.
        File clip = new FileOfflineCache(app, null).getOfflineFile(posts.get(0).video_url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        View cover = reopened.findViewById(R.id.ivVideoCover);
        reopened.findViewById(R.id.ivVideoPlay).performClick();
        // Waits on real and clock time until the cover stops being VISIBLE, and expects GONE.
        Host.waitFor(() -> cover.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, cover.getVisibility());

        // With posts kept, the menu's download asks first; yes clears them and starts a new run.
        shadowOf(reopened).clickMenuItem(R.id.action_offline);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.reload_50),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Clicking the positive button is the "yes" on the reload question.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(reopened).getDataCount());
        // A start intent without is_stop_offline means the click began a new run rather than
        // stopping one.
        assertFalse(lastStartedService().hasExtra("is_stop_offline"));
    }

    @Test
    public void cacheWipeMidWayEmptiesTheListAndStopsWithoutSuccess() throws Exception {
        ServiceController<OfflineIntentService> service = startRun(true);
        // The worker is now blocked inside notify on the "2/" notice. At this point the list holds
        // one post and the label reads 1/30.
        assertTrue(PausingNotificationManager.reached.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(activity).getDataCount());
        assertEquals(app.getString(R.string.download_progress) + " 1/30",
                ((TextView) activity.findViewById(R.id.offlineProgressDes)).getText().toString());

        ((TabLayout) activity.findViewById(R.id.homeSections)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.llMeWipeContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(activity).getDataCount());
        Intent stop = lastStartedService();
        // The wipe sends its stop as a service start carrying is_stop_offline=true.
        assertTrue(stop.getBooleanExtra("is_stop_offline", false));

        // The stop is delivered as start id 2 while the worker is still paused. It is released
        // only afterwards, so it resumes after the stop has arrived.
        service.withIntent(stop).startCommand(0, 2);
        PausingNotificationManager.release.countDown();
        endRun(service);
        assertNull(broadcast("offline_success"));
        assertFalse(app.getString(R.string.offline_success).equals(shadowOf(notice()).getContentTitle()));
    }

    @Test
    public void serverErrorMidWayShowsTheFailure() throws Exception {
        ServiceController<OfflineIntentService> service = startRun(true);
        assertTrue(PausingNotificationManager.reached.await(30, TimeUnit.SECONDS));
        server.stop();
        server = null;
        // Takes the stub's port with a server that answers every path with 500 and no body (length
        // -1), so fetches after the pause fail.
        failing = Host.serveInstead(exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });

        // Released only after the swap, so the remaining fetches reach the failing server.
        PausingNotificationManager.release.countDown();
        waitFor("download_content_error");
        endRun(service);
        assertNull(broadcast("offline_success"));
        // The error broadcast's "current" extra gives the number of posts done, and the list must
        // hold exactly that many.
        int done = broadcast("download_content_error").getIntExtra("current", -1);
        assertEquals(done, list(activity).getDataCount());
        assertEquals(app.getString(R.string.offline_failed), shadowOf(notice()).getContentTitle());
        // The failure dialog's message is download_fail formatted with the same count.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.download_fail, done), message.getText().toString());
    }
}
