/*
 * Calls the app's ApiService, taken from App's component, against a stub server that is started
 * before each test on the port of api_base_url and stopped after it. Most calls block through
 * toBlocking().single(), which returns the one emitted value or throws the HTTP error. The tests
 * cover paging and type filters, repeated likes, login-gated comments and replies, and the way
 * ResponseSubscriber reports success, an HTTP failure and an unreachable server.
 */
package com.zenmeza.neihan.data.network;

import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.Host;
import com.zenmeza.neihan.data.model.Jwt;
import com.zenmeza.neihan.data.model.request.Auth;
import com.zenmeza.neihan.data.model.request.Comment;
import com.zenmeza.neihan.data.model.request.Udid;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.data.model.response.PostDetailCommentBean;
import com.zenmeza.neihan.stubserver.StubServer;
import com.zenmeza.neihan.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The app's ApiService, as its graph builds it, against the stub server at the app's api_base_url;
 * the client sends the token that login stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private StubServer server;
    private ApiService api;

    @Before
    public void startServer() throws Exception {
        server = Host.serve();
        api = App.getInstance().getAppComponent().getApiService();
    }

    @After
    public void stopServer() {
        // One test stops the server itself and sets the field to null, so this check keeps the
        // after-hook from stopping it a second time.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pagesFollowTheLastIdAndFiltersExcludeTypes() {
        List<HomePostBean> first = api.getPosts(null, 30, null, null, null, null).toBlocking().single().body().posts;
        // The first page holds 30 posts, indexes 0 to 29. The id of the last one is the cursor for
        // the next request.
        String lastId = first.get(29).id;
        List<HomePostBean> next = api.getPosts(lastId, 30, null, null, null, null).toBlocking().single().body().posts;
        // The second page returns 10 posts, and its first id is below the cursor, so pages run
        // from newer to older ids.
        assertEquals(10, next.size());
        assertTrue(next.get(0).getIdAsLong() < Long.parseLong(lastId));

        // The last three arguments exclude gif, image and text, so every post left must be a
        // video.
        List<HomePostBean> videos = api.getPosts(null, 30, null, "gif", "image", "text").toBlocking().single().body().posts;
        assertFalse(videos.isEmpty());
        for (HomePostBean post : videos) {
            assertEquals(PostContentType.VIEW_TYPE_VIDEO, post.getType());
        }
    }

    @Test
    public void aLikeCountsOncePerUser() {
        HomePostBean post = api.getPostDetail("7", null, 20).toBlocking().single();
        assertFalse(post.liked);
        // Liking twice returns the same count: with 12 likes, both calls return 13, because a
        // second like by the same user adds nothing.
        assertEquals(post.likes + 1, api.likePost("7").toBlocking().single().count);
        assertEquals(post.likes + 1, api.likePost("7").toBlocking().single().count);
        HomePostBean after = api.getPostDetail("7", null, 20).toBlocking().single();
        // The detail now reports liked, with the count raised by exactly one.
        assertTrue(after.liked);
        assertEquals(post.likes + 1, after.likes);
    }

    @Test
    public void aCommentNeedsALoginAndShowsInTheDetail() {
        Comment comment = new Comment();
        comment.post_id = "2";
        comment.content = "first!";
        try {
            // With no token stored, the stub answers 401. The blocking call rethrows that as
            // retrofit's HttpException, which carries the code.
            api.postComment(comment).toBlocking().single();
            fail("commented without a login");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }

        Auth auth = new Auth();
        auth.auth = new Udid();
        auth.auth.facebook_id = "fb-42";
        Jwt token = api.requestToken(auth).toBlocking().single();
        // Storing the returned JWT under authJwtKey is what lets the same postComment call succeed
        // on the next line.
        Preferences.putString(Preferences.authJwtKey, token.jwt);
        PostDetailCommentBean saved = api.postComment(comment).toBlocking().single();
        Comment reply = new Comment();
        // A reply sets comment_id instead of post_id, which nests it under the saved comment.
        reply.comment_id = saved.id;
        reply.content = "second";
        api.postComment(reply).toBlocking().single();

        // Index 0 of post 2's comments is expected to be the one just posted, with the reply in
        // its own comments list and the author matching the logged-in profile.
        PostDetailCommentBean newest = api.getPostDetail("2", null, 20).toBlocking().single().comments.get(0);
        assertEquals("first!", newest.content);
        assertEquals(token.user.profile.id, newest.user.profile.id);
        assertEquals("second", newest.comments.get(0).content);
    }

    @Test
    public void responseSubscriberSplitsSuccessFailureAndNoNetwork() {
        List<String> calls = new ArrayList<>();
        ResponseSubscriber<PostBean> subscriber = recorder(calls);
        api.getPosts(null, 5, null, null, null, null).subscribe(subscriber);
        // A non-numeric cursor gets a 400 from the stub, which is reported as onFailure with that
        // code.
        api.getPosts("not-an-id", 5, null, null, null, null).subscribe(recorder(calls));
        // Stopping the server makes the next call fail to connect. ResponseSubscriber reports that
        // as NETWORK_ERROR rather than an HTTP code. Nulling the field keeps the after-hook from
        // stopping the server again.
        server.stop();
        server = null;
        api.getPosts(null, 5, null, null, null, null).subscribe(recorder(calls));
        // The assertion runs right after the subscribes, with no wait, so each call must have
        // completed during its subscribe. Every path ends with onFinished.
        assertEquals(Arrays.asList("success 5", "finished", "failure 400", "finished",
                "failure " + ResponseSubscriber.NETWORK_ERROR, "finished"), calls);
    }

    /**
     * Records each callback as a short string, so the order of success, failure and finished can
     * be compared as one list.
     */
    private static ResponseSubscriber<PostBean> recorder(final List<String> calls) {
        return new ResponseSubscriber<PostBean>() {
            @Override
            public void onSuccess(PostBean body) {
                calls.add("success " + body.posts.size());
            }

            @Override
            public void onFailure(int code, String msg) {
                calls.add("failure " + code);
            }

            @Override
            public void onFinished() {
                calls.add("finished");
            }
        };
    }
}
