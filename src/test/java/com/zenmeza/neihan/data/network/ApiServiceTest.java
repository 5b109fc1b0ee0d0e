package com.zenmeza.neihan.data.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenmeza.neihan.data.model.Jwt;
import com.zenmeza.neihan.data.model.request.Auth;
import com.zenmeza.neihan.data.model.request.Comment;
import com.zenmeza.neihan.data.model.request.Udid;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.data.model.response.PostContentTypeAdapter;
import com.zenmeza.neihan.data.model.response.PostDetailCommentBean;
import com.zenmeza.neihan.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * ApiService against the stub server, started on the port of the app's api_base_url setting.
 * Retrofit is built as AppModule builds it; the client sends the token as AppModule's does.
 */
public class ApiServiceTest {

    private static StubServer server;
    private static ApiService api;
    private static String jwt;

    @BeforeClass
    public static void startServer() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")), "UTF-8");
        Matcher m = Pattern.compile("name=\"api_base_url\"[^>]*>([^<]+)<").matcher(config);
        assertTrue(m.find());
        server = StubServer.start(new URL(m.group(1)).getPort());
        api = create(m.group(1));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static ApiService create(String baseUrl) {
        Gson gson = new GsonBuilder().registerTypeAdapter(PostContentType.class, new PostContentTypeAdapter()).create();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> jwt == null ? chain.proceed(chain.request())
                : chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + jwt).build())).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(ApiService.class);
    }

    @Test
    public void pagesFollowTheLastIdAndFiltersExcludeTypes() {
        List<HomePostBean> first = api.getPosts(null, 30, null, null, null, null).toBlocking().single().body().posts;
        String lastId = first.get(29).id;
        List<HomePostBean> next = api.getPosts(lastId, 30, null, null, null, null).toBlocking().single().body().posts;
        assertEquals(10, next.size());
        assertTrue(next.get(0).getIdAsLong() < Long.parseLong(lastId));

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
        assertEquals(post.likes + 1, api.likePost("7").toBlocking().single().count);
        assertEquals(post.likes + 1, api.likePost("7").toBlocking().single().count);
        HomePostBean after = api.getPostDetail("7", null, 20).toBlocking().single();
        assertTrue(after.liked);
        assertEquals(post.likes + 1, after.likes);
    }

    @Test
    public void aCommentNeedsALoginAndShowsInTheDetail() {
        Comment comment = new Comment();
        comment.post_id = "2";
        comment.content = "first!";
        try {
            api.postComment(comment).toBlocking().single();
            fail("commented without a login");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }

        Auth auth = new Auth();
        auth.auth = new Udid();
        auth.auth.facebook_id = "fb-42";
        Jwt token = api.requestToken(auth).toBlocking().single();
        jwt = token.jwt;
        try {
            PostDetailCommentBean saved = api.postComment(comment).toBlocking().single();
            Comment reply = new Comment();
            reply.comment_id = saved.id;
            reply.content = "second";
            api.postComment(reply).toBlocking().single();

            PostDetailCommentBean newest = api.getPostDetail("2", null, 20).toBlocking().single().comments.get(0);
            assertEquals("first!", newest.content);
            assertEquals(token.user.profile.id, newest.user.profile.id);
            assertEquals("second", newest.comments.get(0).content);
        } finally {
            jwt = null;
        }
    }

    @Test
    public void responseSubscriberSplitsSuccessFailureAndNoNetwork() {
        List<String> calls = new ArrayList<>();
        ResponseSubscriber<PostBean> subscriber = recorder(calls);
        api.getPosts(null, 5, null, null, null, null).subscribe(subscriber);
        api.getPosts("not-an-id", 5, null, null, null, null).subscribe(recorder(calls));
        create("http://localhost:1/").getPosts(null, 5, null, null, null, null).subscribe(recorder(calls));
        assertEquals(Arrays.asList("success 5", "finished", "failure 400", "finished",
                "failure " + ResponseSubscriber.NETWORK_ERROR, "finished"), calls);
    }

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
