package com.zenmeza.neihan.ui.post.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.post.PostItemState;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: a like shows at once on every view of the post and reaches the server; a like the server
 * refuses is taken back.
 */
@RunWith(RobolectricTestRunner.class)
public class PostItemViewTest {

    private StubServer server;
    private LinearLayout list;

    @Before
    public void setUp() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        server = StubServer.start(new URL(url).getPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LinearLayout(activity);
        activity.setContentView(list);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Adds a view of post to the window and lets its bus subscription (made on the io thread) start. */
    private PostItemView show(HomePostBean post) throws InterruptedException {
        PostItemView view = PostItemView.create(post.getType(), list.getContext(), false, false, false);
        view.setPost(post);
        list.addView(view);
        Thread.sleep(300);
        return view;
    }

    /** Runs the main looper until the view's like count reads text, or about five seconds pass. */
    private static void waitForLikes(PostItemView view, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !text.equals(likes(view)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String likes(PostItemView view) {
        return ((TextView) view.findViewById(R.id.tvPostLikeNum)).getText().toString();
    }

    private static int likeIcon(PostItemView view) {
        return shadowOf(((ImageView) view.findViewById(R.id.ivPostLikeBg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeShowsOnEveryViewOfThePost() throws Exception {
        HomePostBean post = App.getInstance().getAppComponent().getApiService()
                .getPostDetail("1", null, 20).toBlocking().first();
        int liked = post.likes + 1;
        PostItemView first = show(post);
        PostItemView second = show(post);

        first.findViewById(R.id.layoutPostLike).performClick();
        waitForLikes(second, String.valueOf(liked));

        assertEquals(String.valueOf(liked), likes(first));
        assertEquals(String.valueOf(liked), likes(second));
        assertEquals(R.drawable.ic_liked, likeIcon(second));
        Thread.sleep(300);
        assertEquals(liked, App.getInstance().getAppComponent().getApiService()
                .getPostDetail("1", null, 20).toBlocking().first().likes);
    }

    @Test
    public void refusedLikeIsTakenBack() throws Exception {
        HomePostBean post = new HomePostBean();
        post.id = "404";
        post.likes = 5;
        PostItemView view = show(post);
        final List<Integer> counts = new ArrayList<>();
        RxBus.getInstance().toObservable(PostItemState.class).subscribe(new Action1<PostItemState>() {
            @Override
            public void call(PostItemState state) {
                counts.add(state.position);
            }
        });

        view.findViewById(R.id.layoutPostLike).performClick();
        for (int i = 0; i < 50 && counts.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList(6, 5), counts);
        assertEquals("5", likes(view));
        assertEquals(R.drawable.ic_like, likeIcon(view));
    }
}
