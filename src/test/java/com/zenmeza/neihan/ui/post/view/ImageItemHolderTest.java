/*
 * Checks how image and GIF posts request their pictures and respond to taps, using posts fetched
 * from the stub server that the rule runs. The show helper fetches a post, builds its item view,
 * attaches it to a bare activity and idles the main looper so the view can lay out. requests
 * compares the Fresco request a view holds with one built for an expected URL, because no image is
 * actually decoded. The last test reuses one cell for two posts and checks that nothing from the
 * earlier post survives.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.ui.postViewImage.gestures.PostViewImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An image post asks for its cover from the server at the post's ratio and opens the viewer
 * on a tap; a GIF post with autoplay off waits behind its play button and loads the GIF on a tap.
 * (Fresco's pipeline needs its native library to decode, which the host lacks: the tests check
 * the request each view makes.)
 */
@RunWith(RobolectricTestRunner.class)
public class ImageItemHolderTest {

    @Rule
    public final Host.Server server = new Host.Server();
    /**
     * Activity from VideoItemHolderTest, whose RxAppCompatActivity base serves the item's
     * lifecycle-bound streams.
     */
    private VideoItemHolderTest.Host activity;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Media URLs in the expected values are built from the same API base URL the app uses.
        base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        activity = Robolectric.buildActivity(VideoItemHolderTest.Host.class).setup().get();
    }

    private static HomePostBean post(String id) {
        // Blocks on the first emitted item so each test gets its post synchronously.
        return App.getInstance().getAppComponent().getApiService().getPostDetail(id, null, 20).toBlocking().first();
    }

    private PostItemView show(String id) {
        HomePostBean post = post(id);
        PostItemView holder = PostItemView.create(post.getType(), activity, false, false, false);
        holder.setPost(post);
        activity.setContentView(holder);
        // Idling the main looper lets layout and posted work finish, so sizes and visibility are
        // set before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }

    static boolean requests(SimpleDraweeView view, String url) {
        // isSameImageRequest compares only the image request, so a fresh controller built for the
        // URL is enough to match against.
        return ((PipelineDraweeController) view.getController()).isSameImageRequest(
                Fresco.newDraweeControllerBuilder().setUri(url).build());
    }

    @Test
    public void imagePostShowsCoverAtRatioAndTapOpensViewer() {
        PostItemView holder = show("3");
        SimpleDraweeView cover = holder.findViewById(R.id.itemGifHintView);
        View image = (View) cover.getParent();
        String src = base + "media/image.png";

        assertTrue(requests(cover, src));
        assertTrue(image.getWidth() > 0);
        // Post 3 is landscape here: for example, a width of 160 gives a height of 160 * 120 / 160
        // = 120.
        assertEquals(image.getWidth() * 120 / 160, image.getHeight());
        assertEquals(View.INVISIBLE, holder.findViewById(R.id.ivGifPlay).getVisibility());

        image.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostViewImageActivity.class.getName(), started.getComponent().getClassName());
        // The viewer receives the image URL in the POST_VIEW_IMAGE extra.
        assertEquals(src, started.getStringExtra("POST_VIEW_IMAGE"));
    }

    @Test
    public void gifWithAutoplayOffPlaysOnTap() {
        PostItemView holder = show("4");
        View play = holder.findViewById(R.id.ivGifPlay);
        SimpleDraweeView gif = holder.findViewById(R.id.itemGifView);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, gif.getVisibility());

        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, gif.getVisibility());
        // Only after the tap does the GIF view request the animated file.
        assertTrue(requests(gif, base + "media/anim.gif"));
        ((View) gif.getParent()).performClick();
        // Tapping a GIF post's image opens no viewer, unlike an image post.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reusedCellShowsOnlyItsNewPost() {
        PostItemView holder = show("3");
        // The holder is rebound to post 4; tapping where post 3's image was must not open the
        // viewer that post 3 would open.
        holder.setPost(post("4"));
        ((View) holder.findViewById(R.id.itemGifHintView).getParent()).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Rebinding to post 3 brings back the image-post state: the GIF play button is hidden and
        // the image hint shows.
        holder.setPost(post("3"));
        assertEquals(View.INVISIBLE, holder.findViewById(R.id.ivGifPlay).getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.itemImageHint).getVisibility());
    }
}
