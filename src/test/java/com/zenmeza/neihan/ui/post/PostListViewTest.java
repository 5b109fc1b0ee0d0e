/*
 * Drives the home feed through Robolectric against the stub server that the rule starts, reaching
 * each tab's list the same way the launcher does. The public static helpers home, page, row and
 * pullToRefresh give other tests the same route in. serverPosts and pullToRefresh reach private
 * fields by reflection: the first edits the server's live post list so that later requests see
 * fewer or more posts, and the second fires a refresh without any animation. The lists fill
 * asynchronously, so each test polls counts and visibility with waitFor before it asserts.
 */
package com.zenmeza.neihan.ui.post;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.ui.base.HomeActivity;
import com.zenmeza.neihan.ui.base.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.zenmeza.neihan.app.Host.serve;
import static com.zenmeza.neihan.app.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A home feed tab from the home screen against the stub server: server posts, then more on
 * load-more; new posts above a read mark that loads the gap; the no-network panel and try-again,
 * then the tab's cached posts when the server can't be reached, or before it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListViewTest {

    /**
     * Stub server that the rule manages; tests reach it as server.stub, and one test stops it and
     * assigns a fresh one.
     */
    @Rule
    public final Host.Server server = new Host.Server();

    /** The launcher's way to the home screen; returns its home section. */
    public static Fragment home() {
        // setup runs MainActivity through its lifecycle; the activity it starts next is only
        // recorded by its shadow, so its intent is read back and used to build HomeActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        return home.getSupportFragmentManager().findFragmentByTag("home");
    }

    /** The home pager's page: 0 through, 1 video, 2 GIF, 3 image, 4 all. */
    public static View page(Fragment home, int position) {
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and the
        // position, so a page is found without holding the adapter.
        return home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.homeViewPager + ":" + position).getView();
    }

    /** Scrolls the list to the row at position and returns its view. */
    public static View row(ListView list, int position) throws InterruptedException {
        // setSelection only asks for a scroll, so the wait checks that position lies between the
        // first and last visible rows. The child index is the position minus the first visible
        // one, because a ListView keeps children only for the rows on screen.
        list.setSelection(position);
        waitFor(() -> list.getLastVisiblePosition() >= position && list.getFirstVisiblePosition() <= position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The stub server's feed posts, newest first, as its store holds them. */
    @SuppressWarnings("unchecked")
    static List<Object> serverPosts(StubServer server) throws ReflectiveOperationException {
        // The private store field is read first, then its private posts field. The returned
        // reference is the server's own list, so adding or removing entries changes what later
        // requests get.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field posts = store.getType().getDeclaredField("posts");
        posts.setAccessible(true);
        return (List<Object>) posts.get(store.get(server));
    }

    /**
     * What a pull does once its spinner animation ends: Robolectric draws no frames, so the
     * listener the view set is called here.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is the OnRefreshListener that the tab registered; calling onRefresh directly
        // runs the refresh a finished pull would start.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String id(ListView list, int position) {
        HomePostBean post = (HomePostBean) list.getItemAtPosition(position);
        // The read mark carries no post id of its own, so it reads as "mark" in the id sequences
        // the tests compare.
        return post.getType() == PostContentType.VIEW_TYPE_REFRESH ? "mark" : post.id;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsServerPostsThenMoreOnLoadMore() throws Exception {
        Fragment home = home();
        ListView all = page(home, 4).findViewById(R.id.homeListView);
        // Waiting for children, not just a count, means the first rows are laid out before
        // getChildAt(0) is read.
        waitFor(() -> all.getChildCount() > 0);
        assertEquals(31, all.getCount());
        assertEquals("40", id(all, 0));
        assertEquals("Kid meets snow for the first time", text(all.getChildAt(0), R.id.tvPostContent));
        // Scrolling to row 30, the last of the 31, is what makes the tab ask for more posts.
        row(all, 30);
        waitFor(() -> all.getCount() > 31);
        // After loading more, row 39 holds post "1", the oldest in the newest-first order that
        // starts at "40".
        assertEquals("1", id(all, 39));

        ListView images = page(home, 3).findViewById(R.id.homeListView);
        // The image tab (page 3) loads its own feed; every one of its 9 rows must have the image
        // type.
        waitFor(() -> images.getCount() == 9);
        for (int i = 0; i < 9; i++) {
            assertEquals(PostContentType.VIEW_TYPE_IMAGE, ((HomePostBean) images.getItemAtPosition(i)).getType());
        }
    }

    @Test
    public void refreshPutsNewPostsAboveAReadMarkThatLoadsTheGap() throws Exception {
        // posts is the server's live list; taking its first 35 entries and removing them leaves
        // only the older posts for the first load.
        List<Object> posts = serverPosts(server.stub);
        List<Object> newer = new ArrayList<>(posts.subList(0, 35));
        posts.removeAll(newer);
        View tab = page(home(), 4);
        ListView all = tab.findViewById(R.id.homeListView);
        // Waits only for the first load of the older posts, so the refresh below has a known
        // starting point.
        waitFor(() -> all.getCount() > 1);

        // Putting the 35 newer posts back at the front makes the coming refresh find posts above
        // the ones already shown.
        posts.addAll(0, newer);
        pullToRefresh(tab.findViewById(R.id.layoutHomeRefreshView));
        waitFor(() -> all.getCount() > 6);
        // The notice reports 30 new posts, and the new rows run from position 0 down to post "11"
        // at 29. Row 30 is the read mark that loads the gap, and post "5", the first one already
        // shown, follows at 31.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.refresh_data_notice, 30),
                text(tab, R.id.tvHomeNotice));
        assertEquals("11", id(all, 29));
        assertEquals(PostContentType.VIEW_TYPE_REFRESH_MORE, ((HomePostBean) all.getItemAtPosition(30)).getType());
        assertEquals("5", id(all, 31));

        // Tapping the mark fills the gap: posts 10 to 6 land below "11". The mark moves down to
        // sit just above "5", as the sequence from position 28 to 40 shows.
        row(all, 30).performClick();
        waitFor(() -> all.getCount() > 37);
        StringBuilder ids = new StringBuilder();
        for (int i = 28; i < 41; i++) {
            ids.append(id(all, i)).append(' ');
        }
        assertEquals("12 11 10 9 8 7 6 mark 5 4 3 2 1 ", ids.toString());
    }

    @Test
    public void noNetworkPanelUntilTryAgainLoadsThenTheCachedPostsShow() throws Exception {
        // Stopping the server before the home screen opens leaves the tab with neither server
        // posts nor cached posts.
        server.stub.stop();
        View tab = page(home(), 4);
        View panel = tab.findViewById(R.id.homeNoNetwork);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network_no_data),
                text(tab, R.id.homeTryAgainDesc));

        // A fresh server is assigned to server.stub so that the rule's field refers to the running
        // one again.
        server.stub = serve();
        tab.findViewById(R.id.homeTryAgain).performClick();
        ListView all = tab.findViewById(R.id.homeListView);
        waitFor(() -> all.getCount() > 30);
        assertEquals("40", id(all, 0));
        // A successful load hides the panel as INVISIBLE, which is what this test expects instead
        // of GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // With the server down again, a new home screen must fill this tab from the posts cached
        // by the load above, without showing the panel.
        server.stub.stop();
        View again = page(home(), 4);
        ListView cached = again.findViewById(R.id.homeListView);
        waitFor(() -> cached.getCount() > 30);
        assertEquals("40", id(cached, 0));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.homeNoNetwork).getVisibility());
    }

    @Test
    public void cachedPostsShowWhileTheServerHasNotAnswered() throws Exception {
        ListView all = page(home(), 4).findViewById(R.id.homeListView);
        waitFor(() -> all.getCount() > 30);
        server.stub.stop();
        // The handler never sends a response, so every request stays open and the tab can show
        // only what it cached earlier.
        HttpServer silent = Host.serveInstead(exchange -> { });
        try {
            ListView cached = page(home(), 4).findViewById(R.id.homeListView);
            waitFor(() -> cached.getChildCount() > 0);
            // Exactly the 30 cached posts are shown; the count is checked only after children
            // appear, while the request is still unanswered.
            assertEquals(30, cached.getCount());
            assertEquals("40", id(cached, 0));
        } finally {
            // Stopping with no delay closes the open exchanges, so the test does not block on the
            // unanswered request.
            silent.stop(0);
        }
    }
}
