/*
 * Checks the video item's download-then-play flow against the stub server, which starts before
 * each test and stops after it. The show helper builds and binds the item for post 2 on a given
 * activity, and play taps play, registers the offline file with ShadowMediaPlayer and waits for
 * the cover to go. The tests cover a full download, a portrait ratio, a failed download, a missing
 * file, a cache wiped from the home screen, and a download cut short by a local HttpServer that
 * sends only half the clip and then stalls.
 */
package com.zenmeza.neihan.ui.post.view;

import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.ui.base.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.zenmeza.neihan.app.Host.serve;
import static com.zenmeza.neihan.app.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping play on a video post downloads the video into the offline store with the progress
 * ring, then plays it and shows the time left in place of the cover, also after a cache wipe; a
 * failed, not-found or cut-short download brings the play button back and keeps no file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoItemHolderTest {

    /** The item views need an RxAppCompatActivity for their lifecycle-bound streams. */
    public static class Host extends RxAppCompatActivity {
    }

    /**
     * Started fresh for each test; some tests stop it early.
     */
    private StubServer server;
    /**
     * Kept so that tests can pause and resume the activity.
     */
    private ActivityController<Host> controller;
    private Host activity;
    /**
     * Post 2 from the server; tests may change its size or video URL before show binds it.
     */
    private HomePostBean post;

    @Before
    public void startServer() throws Exception {
        server = serve();
        controller = Robolectric.buildActivity(Host.class).setup();
        activity = controller.get();
        // Blocks for the post while the server runs, so each test starts with real data.
        post = App.getInstance().getAppComponent().getApiService().getPostDetail("2", null, 20).toBlocking().first();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private VideoItemHolder show(RxAppCompatActivity in) {
        VideoItemHolder holder = (VideoItemHolder) PostItemView.create(post.getType(), in, false, false, false);
        holder.setPost(post);
        in.setContentView(holder);
        // bindContent runs after the holder is in the activity's content view, so the item can
        // size itself against its parent.
        holder.bindContent(holder, 0);
        return holder;
    }

    private VideoItemHolder show() {
        return show(activity);
    }

    /** Taps play and waits until the video shows in place of its cover; returns its offline file. */
    private File play(VideoItemHolder holder) throws Exception {
        PostVideoView video = (PostVideoView) holder.findViewById(R.id.videoView).getParent();
        // The offline path comes from the item's own cache manager, so the test checks the same
        // file the item writes.
        File file = video.cacheManager.getOfflineFile(post.video_url);
        // ShadowMediaPlayer can prepare only a data source it has MediaInfo for; here that is a
        // 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(holder.getContext(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        View cover = holder.findViewById(R.id.ivVideoCover);
        holder.findViewById(R.id.ivVideoPlay).performClick();
        // The cover hides only once the download has finished and playback has begun.
        waitFor(10, () -> cover.getVisibility() != View.VISIBLE);
        return file;
    }

    @Test
    public void playDownloadsThenPlays() throws Exception {
        VideoItemHolder holder = show();
        File file = play(holder);
        View cover = holder.findViewById(R.id.ivVideoCover);

        // Equal lengths show that the whole clip reached the offline store.
        assertEquals(new File("stubs/server/media/clip.mp4").length(), file.length());
        ImageView ring = holder.findViewById(R.id.ivVideoDownloadProgress);
        assertTrue(ring.getDrawable() instanceof CircularProgressDrawable);
        // 10000 is the top of a Drawable's level range, so the ring finished full before it was
        // hidden.
        assertEquals(10000, ring.getDrawable().getLevel());
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(View.GONE, cover.getVisibility());
        TextView timeLeft = holder.findViewById(R.id.tvVideoTime);
        assertEquals(View.VISIBLE, timeLeft.getVisibility());
        assertTrue(timeLeft.getText().length() > 0);
    }

    @Test
    public void portraitVideoKeepsItsRatioAndAWipeAfterAResumeStopsIt() throws Exception {
        post.width = 120;
        post.height = 160;
        VideoItemHolder holder = show();
        // Pausing and resuming before playing checks that the wipe still stops playback when it
        // arrives after a resume.
        controller.pause().resume();
        play(holder);
        PostVideoView video = (PostVideoView) holder.findViewById(R.id.videoView).getParent();
        // For example, a width of 480 gives a height of 480 * 160 / 120 = 640.
        assertEquals(video.getWidth() * 160 / 120, video.getHeight());

        RxBus.getInstance().post(new TextHolder("RX_CLEAR_CACHE_TYPE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.mVideoView.isPlaying());
    }

    @Test
    public void failedDownloadShowsPlayAgain() throws Exception {
        VideoItemHolder holder = show();
        // The server stops after binding, so the tap's download fails.
        server.stop();
        View play = holder.findViewById(R.id.ivVideoPlay);
        play.performClick();
        // The play button hides at once on the tap, before the download fails.
        assertEquals(View.GONE, play.getVisibility());
        waitFor(10, () -> play.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.ivVideoDownloadProgress).getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivVideoCover).getVisibility());
        PostVideoView video = (PostVideoView) play.getParent();
        // A failed download leaves no file behind to pass for an offline copy.
        assertFalse(video.cacheManager.getOfflineFile(post.video_url).exists());
    }

    @Test
    public void notFoundDownloadKeepsNoFileAndShowsPlayAgain() throws Exception {
        // Pointing the URL at a file the server lacks makes the download fail as not found.
        post.video_url = post.video_url.replace("clip.mp4", "missing.mp4");
        VideoItemHolder holder = show();
        View play = holder.findViewById(R.id.ivVideoPlay);
        play.performClick();
        waitFor(10, () -> play.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, play.getVisibility());
        PostVideoView video = (PostVideoView) play.getParent();
        assertFalse(video.cacheManager.getOfflineFile(post.video_url).exists());
    }

    @Test
    public void playDownloadsAfterTheMePageWipesAFreshCache() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.homeSections)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.llMeWipeContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The item is shown on the home activity, and the download after the wipe must still
        // produce the full clip.
        assertEquals(new File("stubs/server/media/clip.mp4").length(), play(show(home)).length());
    }

    @Test
    public void cutShortDownloadIsNotKeptAndDownloadsAgain() throws Exception {
        byte[] clip = Files.readAllBytes(Paths.get("stubs/server/media/clip.mp4"));
        CountDownLatch stall = new CountDownLatch(1);
        AtomicBoolean first = new AtomicBoolean(true);
        // Port 0 picks a free port; the cached thread pool lets the second request run while the
        // first handler blocks on the latch.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            // Only the first request is cut: it declares the full length, writes half the bytes
            // and then holds the connection open until the latch is released.
            boolean cut = first.getAndSet(false);
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip, 0, cut ? clip.length / 2 : clip.length);
            exchange.getResponseBody().flush();
            try {
                if (cut) stall.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        slow.start();
        try {
            post.video_url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/clip.mp4";
            VideoItemHolder holder = show();
            ImageView ring = holder.findViewById(R.id.ivVideoDownloadProgress);
            holder.findViewById(R.id.ivVideoPlay).performClick();
            // A nonzero ring level shows the download has started before the pause.
            waitFor(() -> ring.getDrawable().getLevel() > 0);
            // Pausing and resuming mid-download must leave no offline copy and bring the play
            // button back.
            controller.pause().resume();

            PostVideoView video = (PostVideoView) holder.findViewById(R.id.videoView).getParent();
            assertFalse(video.cacheManager.isOffline(post.video_url));
            assertEquals(View.VISIBLE, holder.findViewById(R.id.ivVideoPlay).getVisibility());
            // Playing again downloads the clip from the start, and this time the whole length
            // arrives.
            assertEquals(clip.length, play(holder).length());
        } finally {
            // Releasing the latch first lets the stalled handler close its exchange, so stop can
            // finish.
            stall.countDown();
            slow.stop(0);
        }
    }
}
