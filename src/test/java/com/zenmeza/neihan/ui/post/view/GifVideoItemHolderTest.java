/*
 * Checks a GIF post whose GIF is played as a video, using only offline files. The post is fetched
 * while the stub server runs, then the server is stopped. The clip and cover are copied into the
 * paths the item's media cache reports, so any load must come from disk. A sequence of autoplay,
 * cache wipe, activity pause and resume, tap to play, and a second wipe then checks each visible
 * state through the item's views and its video view.
 */
package com.zenmeza.neihan.ui.post.view;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.util.FileUtils;
import com.zenmeza.neihan.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.zenmeza.neihan.app.Host.serve;
import static com.zenmeza.neihan.app.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With autoplay on, a GIF post whose GIF is a video (here a portrait one, sized to its
 * ratio) plays from its offline files with no server, stops when the cache is wiped, and goes back
 * to its play button when its activity comes back; played again, a wipe stops it again.
 */
@RunWith(RobolectricTestRunner.class)
public class GifVideoItemHolderTest {

    @Test
    public void autoplaysFromOfflineFile() throws Exception {
        StubServer server = serve();
        HomePostBean post = App.getInstance().getAppComponent().getApiService()
                .getPostDetail("7", null, 20).toBlocking().first();
        server.stop();
        ActivityController<VideoItemHolderTest.Host> controller =
                Robolectric.buildActivity(VideoItemHolderTest.Host.class).setup();
        VideoItemHolderTest.Host activity = controller.get();
        assertEquals(PostContentType.VIEW_TYPE_GIF_VIDEO, post.getType());
        // VideoItemHolderTest.Host supplies the RxAppCompatActivity that the item's
        // lifecycle-bound streams need.
        PostItemView holder = PostItemView.create(post.getType(), activity, false, false, false);
        GifVideoItemView gif = (GifVideoItemView) holder.findViewById(R.id.videoView).getParent();
        File video = gif.mediaCacheService.getOfflineFile(post.video_url);
        // Both files are written to the paths the item's own cache service returns, so the item
        // finds them as offline copies.
        FileUtils.copyFile(new File("stubs/server/media/clip.mp4"), video);
        FileUtils.copyFile(new File("stubs/server/media/image.png"),
                gif.mediaCacheService.getOfflineFile(post.display_src));
        // ShadowMediaPlayer needs MediaInfo registered for a data source before it can prepare it;
        // here that is a 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Preferences.putBoolean("SWITCH_AUTOPLAY", true);
        // A 120 by 160 size makes the post portrait, so the view's height should come out at 4/3
        // of its width.
        post.width = 120;
        post.height = 160;

        holder.setPost(post);
        activity.setContentView(holder);
        holder.bindContent(holder, 0);
        SimpleDraweeView cover = holder.findViewById(R.id.ivGifVideoCover);
        // The cover request points at the offline image file's URI, not at the server.
        assertTrue(ImageItemHolderTest.requests(cover, Uri.fromFile(
                gif.mediaCacheService.getOfflineFile(post.display_src)).toString()));
        waitFor(10, () -> cover.getVisibility() != View.VISIBLE);

        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.ivGifVideoPlay).getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.ivGifDownloadProgress).getVisibility());
        assertTrue(gif.mVideoView.isPlaying());
        assertEquals(1f, gif.mVideoView.getAlpha(), 0f);
        // The height is derived from the post's ratio: for example, a width of 480 gives 480 * 160
        // / 120 = 640.
        assertEquals(gif.getWidth() * 160 / 120, gif.getHeight());

        RxBus.getInstance().post(new TextHolder("RX_CLEAR_CACHE_TYPE"));
        // The bus event is handled through the main looper, so the looper is idled before playback
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gif.mVideoView.isPlaying());

        // Pausing and resuming resets the item to its cover and play button, even though the clip
        // is still on disk.
        controller.pause().resume();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivGifVideoPlay).getVisibility());

        holder.findViewById(R.id.ivGifVideoPlay).performClick();
        waitFor(() -> gif.mVideoView.isPlaying());
        assertTrue(gif.mVideoView.isPlaying());
        RxBus.getInstance().post(new TextHolder("RX_CLEAR_CACHE_TYPE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gif.mVideoView.isPlaying());
    }
}
