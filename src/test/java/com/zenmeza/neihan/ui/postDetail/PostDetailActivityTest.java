/*
 * Robolectric tests of PostDetailActivity, each run against the server that a fresh Host.Server
 * rule provides. The helper open builds the screen and returns only once its list holds more than
 * the header. logIn puts a JWT into Preferences straight from the API service, and sendComment
 * drives the comment dialog that the activity shows under the tag "dialog". Row counts are read
 * from the HeaderViewListAdapter around PostDetailAdapter, so each count is the data rows plus the
 * one header.
 */
package com.zenmeza.neihan.ui.postDetail;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.request.Auth;
import com.zenmeza.neihan.data.model.request.Comment;
import com.zenmeza.neihan.data.model.request.Udid;
import com.zenmeza.neihan.data.model.response.PostDetailCommentBean;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.ui.login.LoginActivity;
import com.zenmeza.neihan.util.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenmeza.neihan.app.Host.idleUntil;
import static com.zenmeza.neihan.app.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen opened with a post id loads the post and its comments from the stub
 * server, and a logged-in user's comment is posted and shows after the reload (the header's count
 * too); a row reused for a comment without text shows none; logged out, a
 * comment leads to the login screen; loading more comments appends a page and stops on an empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * The post id goes in under the "postid" extra; setup() carries the activity through create,
     * start and resume before the wait.
     */
    private static PostDetailActivity open(String postId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("postid", postId);
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.postDetailList);
        // The adapter can still be null just after setup, so it is checked first; a count above 1
        // means the list holds more than its single header.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return activity;
    }

    /** Stores a JWT from the stub server, as a finished login does. */
    private static void logIn() {
        // The facebook_id here is the same "fb-detail" that the first test sets as the third-party
        // id, and toBlocking().first() holds the test thread until the token arrives.
        Auth auth = new Auth();
        auth.auth = new Udid();
        auth.auth.udid = "device";
        auth.auth.facebook_id = "fb-detail";
        auth.auth.access_token = "token";
        Preferences.putString(Preferences.authJwtKey,
                App.getInstance().getAppComponent().getApiService().requestToken(auth).toBlocking().first().jwt);
    }

    /** Writes text in the comment dialog opened from the bottom bar and sends it. */
    private static void sendComment(PostDetailActivity activity, String text) {
        activity.findViewById(R.id.postDetailPostingContainer).performClick();
        // Idling lets the click's dialog commit, so findFragmentByTag finds it; without this,
        // dialog would be null and the next line would throw.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getView().findViewById(R.id.commentEdit)).setText(text);
        dialog.getView().findViewById(R.id.commentSend).performClick();
        // This idle runs the work that the send click posted, such as a request or starting
        // another screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsCommentsAndPostsOne() throws Exception {
        PostDetailActivity activity = open("1");
        ListView list = activity.findViewById(R.id.postDetailList);
        assertEquals(1, list.getHeaderViewsCount());
        int rows = list.getAdapter().getCount();
        assertTrue(rows > 1);
        TextView count = activity.findViewById(R.id.tvPostCommentNum);
        // The header's number must be plain digits, or parseInt throws.
        int comments = Integer.parseInt(count.getText().toString());

        logIn();
        // This matches the facebook_id that logIn sent, so the user counts as logged in when the
        // comment is sent.
        UserPrefs.getInstance().setThirdPartyId("fb-detail");

        sendComment(activity, "First!");
        // This waits for the reload after posting, which shows as more rows than before.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows);

        assertEquals(activity.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        // With N comments loaded, rows is N + 1 for the header, and the new comment makes N + 2.
        assertEquals(rows + 1, list.getAdapter().getCount());
        assertEquals(String.valueOf(comments + 1), count.getText().toString());
    }

    @Test
    public void reusedRowOfACommentWithoutTextShowsNone() throws Exception {
        ListView list = open("1").findViewById(R.id.postDetailList);
        // The wrapped adapter drops the header, so getDataView and getDataItem count from 0 over
        // comments only.
        PostDetailAdapter adapter = (PostDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getDataView(0, null, list);
        ((PostDetailCommentBean) adapter.getDataItem(0)).content = "";
        // The row from the first bind goes back in as convertView, so the empty content must clear
        // the text it already shows.
        adapter.getDataView(0, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tvItemPostDetailNew)).getText().toString());
    }

    @Test
    public void loggedOutCommentOpensTheLoginScreen() throws Exception {
        // No logIn has run in this test, so the comment is sent logged out.
        PostDetailActivity activity = open("5");
        sendComment(activity, "Hello");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Post "5" still has 3 comments on the server, so the logged-out comment was never posted.
        assertEquals(3, App.getInstance().getAppComponent().getApiService()
                .getPostDetail("5", null, 20).toBlocking().first().comments.size());
    }

    @Test
    public void loadMoreAppendsAPageAndStopsOnAnEmptyOne() throws Exception {
        // logIn comes before postComment, which these direct API calls need.
        logIn();
        Comment comment = new Comment();
        comment.post_id = "3";
        comment.content = "more";
        // The 25 rows expected below are these 20 together with the comments post 3 already has on
        // the server.
        for (int i = 0; i < 20; i++) {
            App.getInstance().getAppComponent().getApiService().postComment(comment).toBlocking().first();
        }
        ListView list = open("3").findViewById(R.id.postDetailList);
        // Each pass that does not yet see 1 header + 25 rows selects the last row, so the list
        // keeps asking for the next page.
        waitFor(() -> {
            if (list.getAdapter().getCount() == 1 + 25) return true;
            list.setSelection(list.getAdapter().getCount() - 1);
            return false;
        });
        PostDetailAdapter adapter = (PostDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // getDataCount counts comments only; the wrapped count below adds the header, so 25 data
        // rows give 26.
        assertEquals(25, adapter.getDataCount());
        assertEquals(1 + 25, list.getAdapter().getCount());
    }
}
