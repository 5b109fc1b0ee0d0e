package com.zenmeza.neihan.ui.postDetail;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.request.Auth;
import com.zenmeza.neihan.data.model.request.Udid;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the detail screen opened with a post id loads the post and its comments from the stub
 * server, and a logged-in user's comment is posted and shows after the reload.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        server = StubServer.start(new URL(url).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the list holds more than rows, or about five seconds pass. */
    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() <= rows); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsCommentsAndPostsOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("postid", "1");
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.postDetailList);
        waitForRows(list, 1);
        assertEquals(1, list.getHeaderViewsCount());
        int rows = list.getAdapter().getCount();
        assertTrue(rows > 1);

        Auth auth = new Auth();
        auth.auth = new Udid();
        auth.auth.udid = "device";
        auth.auth.facebook_id = "fb-detail";
        auth.auth.access_token = "token";
        Preferences.putString(Preferences.authJwtKey,
                App.getInstance().getAppComponent().getApiService().requestToken(auth).toBlocking().first().jwt);
        UserPrefs.getInstance().setThirdPartyId("fb-detail");

        activity.findViewById(R.id.postDetailPostingContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getView().findViewById(R.id.commentEdit)).setText("First!");
        dialog.getView().findViewById(R.id.commentSend).performClick();
        waitForRows(list, rows);

        assertEquals(activity.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        assertEquals(rows + 1, list.getAdapter().getCount());
    }
}
