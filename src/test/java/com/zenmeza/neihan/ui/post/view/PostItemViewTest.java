/*
 * Exercises a post item's like and its hot comment inside a plain activity's LinearLayout, using
 * the stub server the rule runs. The like test subscribes to PostItemState events on the RxBus and
 * records each likes value, so the optimistic increase and its rollback can both be checked in
 * order. The comment test builds its post entirely by hand, so no server answer is involved.
 */
package com.zenmeza.neihan.ui.post.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.post.PostItemState;
import com.zenmeza.neihan.data.model.UserBean;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostCommentBean;
import com.zenmeza.neihan.data.model.response.ProfileBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import static com.zenmeza.neihan.app.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A like's error path: a like the server refuses shows at once and is then taken back (the like
 * reaching the server and every view is PostActionsTest's); a short hot comment of many lines.
 */
@RunWith(RobolectricTestRunner.class)
public class PostItemViewTest {

    @Rule
    public final Host.Server server = new Host.Server();
    /**
     * Container that each test adds its item view to, so the view is attached to a window.
     */
    private LinearLayout list;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LinearLayout(activity);
        activity.setContentView(list);
    }

    /** Adds a view of post to the window and lets its bus subscription (made on the io thread) start. */
    private PostItemView show(HomePostBean post) throws InterruptedException {
        PostItemView view = PostItemView.create(post.getType(), list.getContext(), false, false, false);
        view.setPost(post);
        list.addView(view);
        // The sleep gives the io-thread subscription time to start; without it, a state posted
        // early could arrive before the view listens.
        Thread.sleep(300);
        return view;
    }

    private static String likes(PostItemView view) {
        return ((TextView) view.findViewById(R.id.tvPostLikeNum)).getText().toString();
    }

    private static int likeIcon(PostItemView view) {
        // getCreatedFromResId gives the resource id the drawable came from, so the icon can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) view.findViewById(R.id.ivPostLikeBg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void refusedLikeIsTakenBack() throws Exception {
        HomePostBean post = new HomePostBean();
        // The test expects the server to refuse a like for this post id.
        post.id = "404";
        post.likes = 5;
        PostItemView view = show(post);
        final List<Integer> counts = new ArrayList<>();
        // Records the likes count of every PostItemState posted on the bus from this point on.
        RxBus.getInstance().toObservable(PostItemState.class).subscribe(new Action1<PostItemState>() {
            @Override
            public void call(PostItemState state) {
                counts.add(state.likes);
            }
        });

        view.findViewById(R.id.layoutPostLike).performClick();
        // idleUntil keeps running the main looper until the increase and the rollback have both
        // been recorded.
        idleUntil(() -> counts.size() >= 2);

        // The count first rises from 5 to 6 at once, then drops back to 5 after the refusal, and
        // the view shows 5 with the plain like icon.
        assertEquals(Arrays.asList(6, 5), counts);
        assertEquals("5", likes(view));
        assertEquals(R.drawable.ic_like, likeIcon(view));
    }

    /** Four short lines pass the three the comment keeps, but leave no room for the label inside them. */
    @Test
    public void shortHotCommentOfManyLinesShowsWhole() throws Exception {
        PostCommentBean comment = new PostCommentBean();
        comment.content = "a\nb\nc\nd";
        // Fills the comment's user chain down to the avatar URL, so every field along that path is
        // set.
        comment.user = new UserBean();
        comment.user.profile = new ProfileBean();
        comment.user.profile.avatar_url = "http://127.0.0.1:18080/media/avatar.png";
        HomePostBean post = new HomePostBean();
        post.id = "1";
        post.hotComments = Collections.singletonList(comment);
        // Unlike the other item views here, this one is created with the first flag set to true.
        PostItemView view = PostItemView.create(post.getType(), list.getContext(), true, false, false);
        view.setPost(post);
        list.addView(view);
        // The text is set after layout, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = view.findViewById(R.id.tvItemPostHotCommentNew);
        assertEquals("a\nb\nc\nd... Read more", text.getText().toString());
    }
}
