package com.zenmeza.neihan.data.network;

import com.zenmeza.neihan.data.model.Jwt;
import com.zenmeza.neihan.data.model.request.Auth;
import com.zenmeza.neihan.data.model.request.Comment;
import com.zenmeza.neihan.data.model.request.UploadUserInfo;
import com.zenmeza.neihan.data.model.request.UserAudit;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.LikeBean;
import com.zenmeza.neihan.data.model.response.LoginUpdateUserInfoBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.data.model.response.PostDetailCommentBean;
import com.zenmeza.neihan.data.model.response.ThroughBean;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The REST server's calls (Retrofit, RxJava 1), relative to the base URL setting api_base_url.
 * A null query value is left out of the URL; each exclude value ("video", "gif", "image", "text")
 * drops that content type from the result. The client sends the stored JWT as a Bearer token.
 */
public interface ApiService {

    /** Newest posts first; lastId (null for the first page) returns the posts after it. */
    @GET("posts")
    Observable<Response<PostBean>> getPosts(@Query("last_id") String lastId, @Query("count") int count,
                                            @Query("exclude") String excludeVideo, @Query("exclude") String excludeGif,
                                            @Query("exclude") String excludeImage, @Query("exclude") String excludeText);

    /** One page of one day's posts; date is that day in epoch seconds, null lets the server pick a day. */
    @GET("posts/through")
    Observable<Response<ThroughBean>> getThroughPosts(@Query("page") int page, @Query("per_page") int perPage,
                                                      @Query("date") String date,
                                                      @Query("exclude") String excludeVideo, @Query("exclude") String excludeGif,
                                                      @Query("exclude") String excludeImage, @Query("exclude") String excludeText);

    /** The most liked posts, for offline reading. */
    @GET("posts/top")
    Call<PostBean> getCachedPosts(@Query("count") int count);

    @POST("posts/{id}/like")
    Observable<LikeBean> likePost(@Path("id") String postId);

    @POST("posts/{id}/unlike")
    Observable<LikeBean> unlikePost(@Path("id") String postId);

    @FormUrlEncoded
    @POST("posts/{id}/report")
    Observable<Object> reportPost(@Path("id") String postId, @Field("reason") String reason);

    @POST("comments/{id}/like")
    Observable<LikeBean> likeComment(@Path("id") String commentId);

    /** A comment on post_id, or a reply to comment_id. */
    @POST("comments")
    Observable<PostDetailCommentBean> postComment(@Body Comment comment);

    /** The post with its comments, newest first; afterCommentId (null for the first page) returns those after it. */
    @GET("posts/{id}")
    Observable<HomePostBean> getPostDetail(@Path("id") String postId, @Query("after") String afterCommentId,
                                           @Query("count") int count);

    @POST("auth/token")
    Observable<Jwt> requestToken(@Body Auth auth);

    @PUT("me/profile")
    Observable<LoginUpdateUserInfoBean> updateProfile(@Body UploadUserInfo userInfo);

    /** The posts waiting for this user's review; each vote answers with those still waiting. */
    @GET("audit")
    Observable<PostBean> getUserAuditPosts();

    @POST("audit/like")
    Observable<PostBean> likeAuditPost(@Body UserAudit audit);

    @POST("audit/dislike")
    Observable<PostBean> dislikeAuditPost(@Body UserAudit audit);

    @POST("audit/boring")
    Observable<PostBean> markAuditPostBoring(@Body UserAudit audit);
}
