package com.zenmeza.neihan.ui.post;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.post.PostItemState;
import com.zenmeza.neihan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static com.zenmeza.neihan.ui.post.PostListViewTest.home;
import static com.zenmeza.neihan.ui.post.PostListViewTest.page;
import static com.zenmeza.neihan.ui.post.PostListViewTest.row;
import static com.zenmeza.neihan.ui.post.PostListViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: a post's like from a feed row reaches the server and shows on every view of the post;
 * a like the server refuses is reverted.
 */
@RunWith(RobolectricTestRunner.class)
public class PostItemViewTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new URL(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.tvPostLikeNum)).getText().toString();
    }

    private static int likeIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivPostLikeBg)).getDrawable()).getCreatedFromResId();
    }

    private static int likesOnServer(String id) {
        return App.getInstance().getAppComponent().getApiService().getPostDetail(id, null, 1).toBlocking().first().likes;
    }

    @Test
    public void likeReachesServerAndEveryViewOfThePost() throws Exception {
        Fragment home = home();
        ListView all = page(home, 4).findViewById(R.id.homeListView);
        ListView images = page(home, 3).findViewById(R.id.homeListView);
        waitFor(() -> all.getChildCount() > 0 && images.getChildCount() > 0);
        View inAll = row(all, 10);
        View inImages = row(images, 0);

        inAll.findViewById(R.id.layoutPostLike).performClick();
        waitFor(() -> likesOnServer("30") == 259 && likes(inImages).equals("259"));
        assertEquals(259, likesOnServer("30"));
        assertEquals("259", likes(inAll));
        assertEquals("259", likes(inImages));
        assertEquals(R.drawable.ic_liked, likeIcon(inImages));
    }

    @Test
    public void likeRefusedByTheServerIsReverted() throws Exception {
        ListView all = page(home(), 4).findViewById(R.id.homeListView);
        waitFor(() -> all.getChildCount() > 0);
        View row = row(all, 0);
        PostListViewTest.serverPosts(server).remove(0);
        List<PostItemState> states = new ArrayList<>();
        Subscription bus = RxBus.getInstance().toObservable(PostItemState.class).subscribe(states::add);

        row.findViewById(R.id.layoutPostLike).performClick();
        waitFor(() -> states.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        bus.unsubscribe();
        assertEquals(133, states.get(0).position);
        assertEquals(132, states.get(1).position);
        assertEquals("132", likes(row));
        assertEquals(R.drawable.ic_like, likeIcon(row));
    }
}
