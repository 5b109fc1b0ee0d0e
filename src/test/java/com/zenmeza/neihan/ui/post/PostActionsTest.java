/*
 * Uses the Host.Server rule for a stub server and PostListViewTest's helpers home, page and row to
 * reach feed rows inside the home fragment's pages, then presses a row's like, report and share
 * controls. Results are checked in three places: the API service, queried directly with blocking
 * calls; the rows' own views; and what the home activity starts. waitFor polls each of these until
 * it holds.
 */
package com.zenmeza.neihan.ui.post;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.zenmeza.neihan.app.Host.waitFor;
import static com.zenmeza.neihan.ui.post.PostListViewTest.home;
import static com.zenmeza.neihan.ui.post.PostListViewTest.page;
import static com.zenmeza.neihan.ui.post.PostListViewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's like from a feed row reaches the server and shows on every view of the post
 * (a refused like is taken back in ui/post/view/PostItemViewTest); report sends a reason, share
 * offers Facebook's dialog and the system chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * Returns a row's like count label as text.
     */
    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.tvPostLikeNum)).getText().toString();
    }

    /**
     * Returns the resource id the like icon's drawable was created from, so a liked row can be
     * recognised by R.drawable.ic_liked.
     */
    private static int likeIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivPostLikeBg)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Asks the server itself for a post's like count, bypassing every view.
     */
    private static int likesOnServer(String id) {
        return App.getInstance().getAppComponent().getApiService().getPostDetail(id, null, 1).toBlocking().first().likes;
    }

    @Test
    public void likeReachesServerAndEveryViewOfThePost() throws Exception {
        Fragment home = home();
        ListView all = page(home, 4).findViewById(R.id.homeListView);
        ListView images = page(home, 3).findViewById(R.id.homeListView);
        // Rows exist only once both feeds have loaded, so both lists must have children before
        // rows are picked.
        waitFor(() -> all.getChildCount() > 0 && images.getChildCount() > 0);
        // Row 10 of page 4 and row 0 of page 3 must show the same post, id 30, since a like on one
        // has to appear on the other.
        View inAll = row(all, 10);
        View inImages = row(images, 0);

        inAll.findViewById(R.id.layoutPostLike).performClick();
        // 259 is the count expected after one like. Waiting on both the server and the other row
        // avoids reading the row before it updates.
        waitFor(() -> likesOnServer("30") == 259 && likes(inImages).equals("259"));
        assertEquals(259, likesOnServer("30"));
        assertEquals("259", likes(inAll));
        assertEquals("259", likes(inImages));
        assertEquals(R.drawable.ic_liked, likeIcon(inImages));
    }

    @Test
    public void reportSendsTheReasonAndShareOffersFacebookAndTheChooser() throws Exception {
        Fragment home = home();
        View tab = page(home, 4);
        ListView all = tab.findViewById(R.id.homeListView);
        waitFor(() -> all.getChildCount() > 0);
        View row = row(all, 0);
        row.findViewById(R.id.ivPostTip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the list of report reasons, whose first entry must be Spam.
        ListView reasons = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        assertEquals("Spam", reasons.getItemAtPosition(0));
        reasons.performItemClick(null, 0, 0);
        String sent = RuntimeEnvironment.getApplication().getString(R.string.report_success);
        // The report_success text must appear both as a toast and in the page's notice.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ((TextView) tab.findViewById(R.id.tvHomeNotice)).getText().toString());

        // Each share press opens a new popup; cell 1 is picked first, then cell 0, and each pick
        // must close its popup.
        for (int cell = 1; cell >= 0; cell--) {
            row.findViewById(R.id.layoutPostShare).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((GridView) popup.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, cell, cell);
            assertFalse(popup.isShowing());
        }
        // The link for this row's post, which both the chooser's text and the Facebook dialog's
        // extras must carry.
        String link = "https://share.example/pages/sharing/index.html?_id=40";
        ShadowActivity activity = shadowOf(home.getActivity());
        Map<String, Intent> started = new HashMap<>();
        // The two activities may start in either order, so they are gathered by action until two
        // different ones are in; put returns null only for a new action, so a repeat does not
        // count.
        waitFor(() -> {
            Intent next = activity.getNextStartedActivity();
            return next != null && started.put(next.getAction(), next) == null && started.size() == 2;
        });
        Intent chooser = started.get(Intent.ACTION_CHOOSER);
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's EXTRA_TEXT must be
        // the link.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The Facebook dialog is found by the action string FacebookDialogFragment, and its extras
        // must contain link= followed by the link.
        assertTrue(started.get("FacebookDialogFragment").getExtras().toString().contains("link=" + link));
    }
}
