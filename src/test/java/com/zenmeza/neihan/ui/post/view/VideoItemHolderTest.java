package com.zenmeza.neihan.ui.post.view;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.zenmeza.neihan.app.Host.serve;
import static com.zenmeza.neihan.app.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: tapping play on a video post downloads the video into the offline store with the progress
 * ring, then plays it and shows the time left in place of the cover; a failed download brings the
 * play button back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoItemHolderTest {

    /** The item views need an RxAppCompatActivity for their lifecycle-bound streams. */
    public static class Host extends RxAppCompatActivity {
    }

    private StubServer server;
    private Host activity;
    private HomePostBean post;

    @Before
    public void startServer() throws Exception {
        server = serve();
        activity = Robolectric.buildActivity(Host.class).setup().get();
        post = App.getInstance().getAppComponent().getApiService().getPostDetail("2", null, 20).toBlocking().first();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private VideoItemHolder show() {
        VideoItemHolder holder = (VideoItemHolder) PostItemView.create(post.getType(), activity, false, false, false);
        holder.setPost(post);
        activity.setContentView(holder);
        holder.bindContent(holder, 0);
        return holder;
    }

    @Test
    public void playDownloadsThenPlays() throws Exception {
        VideoItemHolder holder = show();

        VideoItemView_1 video = (VideoItemView_1) holder.findViewById(R.id.videoView).getParent();
        File file = video.cacheManager.getOfflineFile(post.video_url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        View cover = holder.findViewById(R.id.ivVideoCover);
        holder.findViewById(R.id.ivVideoPlay).performClick();
        waitFor(10, () -> cover.getVisibility() != View.VISIBLE);

        assertEquals(new File("stubs/server/media/clip.mp4").length(), file.length());
        ImageView ring = holder.findViewById(R.id.ivVideoDownloadProgress);
        assertTrue(ring.getDrawable() instanceof CircularProgressDrawable);
        assertEquals(10000, ring.getDrawable().getLevel());
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(View.GONE, cover.getVisibility());
        TextView timeLeft = holder.findViewById(R.id.tvVideoTime);
        assertEquals(View.VISIBLE, timeLeft.getVisibility());
        assertTrue(timeLeft.getText().length() > 0);
    }

    @Test
    public void failedDownloadShowsPlayAgain() throws Exception {
        VideoItemHolder holder = show();
        server.stop();
        View play = holder.findViewById(R.id.ivVideoPlay);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        waitFor(10, () -> play.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.ivVideoDownloadProgress).getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivVideoCover).getVisibility());
        VideoItemView_1 video = (VideoItemView_1) play.getParent();
        assertFalse(video.cacheManager.getOfflineFile(post.video_url).exists());
    }
}
