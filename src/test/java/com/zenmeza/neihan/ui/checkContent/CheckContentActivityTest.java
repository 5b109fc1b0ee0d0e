/*
 * Exercises the review screen against a stub server that Host.serve starts and a finally block
 * stops, driving the UI by clicks and advancing the main looper by hand so that posted and delayed
 * work runs. The first test goes from the home screen's check tab through a report, one vote per
 * page and the finish button, then asks the API service directly whether the audit queue is empty.
 * The second starts with no server and starts one only before try-again. The third puts in a
 * one-page adapter with no server and only drives the lifecycle to its end.
 */
package com.zenmeza.neihan.ui.checkContent;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.ui.base.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static com.zenmeza.neihan.app.Host.idleUntil;
import static com.zenmeza.neihan.app.Host.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check section opens the review screen, which loads the server's review posts (a
 * page's report dialog answers with a notice), sends each vote and ends on the finish panel;
 * without the server the no-network panel's try-again loads them once the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckContentActivityTest {

    /**
     * Clicks, then advances the main looper by the given time so that delayed actions posted by
     * the click run; 0 runs only what is already due.
     */
    private static void click(View view, long millis) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void reviewSessionSendsEachVoteAndEndsOnFinishPanel() throws Exception {
        StubServer server = serve();
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ((TabLayout) home.findViewById(R.id.homeSections)).getTabAt(1).select();
            // Selecting the tab swaps fragments through posted work, so the looper is idled before
            // the check fragment's open button is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            click(home.findViewById(R.id.checkFragmentOpen), 0);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(CheckContentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(View.INVISIBLE, home.findViewById(R.id.checkFragmentOval).getVisibility());

            // The controller is kept so the screen can be paused, stopped and destroyed at the
            // end.
            ActivityController<CheckContentActivity> controller =
                    Robolectric.buildActivity(CheckContentActivity.class, next).setup();
            CheckContentActivity activity = controller.get();
            // The posts come back from the stub server asynchronously, so the adapter is read only
            // after idleUntil sees it set.
            idleUntil(() -> activity.checkContentViewPager.getAdapter() != null);
            int count = activity.checkContentViewPager.getAdapter().getCount();
            // Six is the number of review posts expected from the stub server.
            assertEquals(6, count);
            assertFalse(activity.checkContentRefresh.isRefreshing());
            click(activity.findViewById(R.id.checkReport), 0);
            AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
            // Picking the first reason must close the dialog and raise the report_success toast.
            report.getListView().performItemClick(null, 0, 0);
            assertFalse(report.isShowing());
            assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());

            // Votes cycle like, unlike and skip by i % 3, so six pages press each button twice;
            // for example, page 4 uses buttons[1], unlike.
            int[] buttons = {R.id.llCheckContentLike, R.id.llCheckContentUnlike, R.id.checkContentSkip};
            for (int i = 0; i < count; i++) {
                // Each vote must move the pager on by one, so page i is current before the i-th
                // click; the 300 ms idle lets the click's delayed work run before the next check.
                assertEquals(i, activity.checkContentViewPager.getCurrentItem());
                click(activity.findViewById(buttons[i % 3]), 300);
            }
            View finish = activity.findViewById(R.id.btnUserAuditFinish);
            assertEquals(View.GONE, activity.checkContentBottom.getVisibility());
            // The votes reach the server in their own time, so the test polls the audit queue up
            // to 50 times at 100 ms (about five seconds) until it lists no posts, then asserts
            // that once more.
            for (int i = 0; i < 50 && !App.getInstance().getAppComponent().getApiService()
                    .getUserAuditPosts().toBlocking().first().posts.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertTrue(App.getInstance().getAppComponent().getApiService()
                    .getUserAuditPosts().toBlocking().first().posts.isEmpty());

            // The finish button ends the activity, and the controller then walks the rest of the
            // lifecycle so that teardown also runs.
            click(finish, 0);
            assertTrue(activity.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            // The server is stopped even when an assertion fails, so it does not outlive the test.
            server.stop();
        }
    }

    @Test
    public void noNetworkPanelTriesAgain() throws Exception {
        // No server is running yet, so the load fails and the no-network panel should appear.
        CheckContentActivity activity = Robolectric.buildActivity(CheckContentActivity.class).setup().get();
        idleUntil(() -> activity.checkContentNoNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.checkContentNoNetwork.getVisibility());

        // The server starts only now, so the six posts can only come from the try-again and not
        // from the first load.
        StubServer server = serve();
        try {
            click(activity.findViewById(R.id.checkContentTryAgain), 0);
            idleUntil(() -> activity.checkContentViewPager.getAdapter() != null);
            // A successful retry sets the panel to INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, activity.checkContentNoNetwork.getVisibility());
            assertEquals(6, activity.checkContentViewPager.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pageWithoutPostViewPausesWithTheScreen() {
        // The test does not wait for the screen's own load; it puts in a hand-built adapter
        // instead.
        ActivityController<CheckContentActivity> controller = Robolectric.buildActivity(CheckContentActivity.class).setup();
        HomePostBean post = new HomePostBean();
        // The single post's type is VIEW_TYPE_THROUGH. With no assertions, the test passes as long
        // as idling and tearing down with this page throw nothing.
        post.setType(PostContentType.VIEW_TYPE_THROUGH);
        CheckContentPagerAdapter adapter = new CheckContentPagerAdapter(controller.get().getSupportFragmentManager());
        adapter.setPosts(Collections.singletonList(post));
        controller.get().checkContentViewPager.setAdapter(adapter);
        // Idling runs the pager's pending layout and fragment work before the teardown.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
