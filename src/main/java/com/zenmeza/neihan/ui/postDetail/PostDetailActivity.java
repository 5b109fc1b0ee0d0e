/*
 * Shows one post with its comment thread and lets the user comment on it. onCreate takes the post
 * either as a serialized HomePostBean extra or as a bare "postid" string, draws what it already
 * has, then asks ApiService for the full post. Each full response goes through showPost, which
 * keeps one post view as the list header and puts a fresh PostDetailAdapter behind it.
 * Pull-to-refresh, paging and a successful comment all lead back into loadPostDetail or
 * loadMoreComments. Comment submission has its own subscription and the commentReady flag, so only
 * one top-level comment request runs at a time.
 */
package com.zenmeza.neihan.ui.postDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.base.BaseToolbarActivity;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.data.model.request.Comment;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostDetailCommentBean;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;
import com.zenmeza.neihan.ui.post.view.PostItemView;
import com.zenmeza.neihan.ui.widget.EditDialog;
import com.zenmeza.neihan.util.FileDownloader;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;
import com.zenmeza.neihan.util.ShareHelper;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostDetailActivity extends BaseToolbarActivity {

    @BindView(R.id.postDetailList)
    ListView postDetailList;
    @BindView(R.id.activity_post_detail)
    LinearLayout activityPostDetail;
    @BindView(R.id.postDetailPostingRefresh)
    SwipeRefreshLayout postDetailPostingRefresh;
    /**
     * The post on screen. Each full load replaces it, and startComment and submitComment read it.
     * It stays null until an extra or a load supplies it, and while it is null tapping to comment
     * does nothing.
     */
    private HomePostBean post;
    /**
     * The id every request uses. It comes from the post extra when there is one, otherwise from
     * the "postid" string extra. With neither extra it stays empty and no request is made.
     */
    private String postId;
    private PostDetailAdapter commentAdapter;
    private EditDialog commentDialog;
    private FragmentManager fragmentManager;
    /**
     * False while a top-level comment request is in flight. submitComment ignores further submits
     * until a success or an error sets it back to true.
     */
    private boolean commentReady = true;
    /**
     * The full load and the paging load both use this field. Starting either one cancels whichever
     * is still pending, so a page and a refresh never both deliver results.
     */
    private Subscription loadSubscription;
    private Subscription commentSubscription;

    @Inject
    ApiService postService;
    private PostItemView postView;
    /**
     * Receives every activity result forwarded from onActivityResult.
     */
    private ShareHelper activityResultHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Injection must run before any load, because loadPostDetail calls postService.
        App.getInstance().getAppComponent().inject(this);
        FirebaseLogger.logEvent("cd_open", this, null);
        // Binding comes after setContentView, because the views are looked up in the content view
        // just set.
        ButterKnife.bind(this);

        getToolbar().setNavigationIcon(R.drawable.ic_back);

        activityResultHelper = new ShareHelper();

        // 设置下拉刷新组件
        postDetailPostingRefresh.setColorSchemeResources(R.color.colorAccent);
        postDetailPostingRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPostDetail();
            }
        });

        // A post passed in is drawn at once, so the screen is not empty while the full post loads.
        // With only an id, the list stays empty until the load returns.
        post = (HomePostBean) getIntent().getSerializableExtra("homePostBean");
        if (post != null) {
            postId = post.id;
        } else {
            postId = getIntent().getStringExtra("postid");
        }

        if (post != null) {
            showPost(post);
        }

        if (!TextUtils.isEmpty(postId)) {
            loadPostDetail();
        }
    }

    /**
     * Rebuilds the comment list for the given post. The header view is created only once, so later
     * refreshes keep the same header, give it the new post and swap the adapter.
     */
    private void showPost(HomePostBean post) {
        this.post = post;
        // The old adapter is detached before the header is checked and the new adapter is set.
        // This keeps the list from showing the previous comments under the new post.
        postDetailList.setAdapter(null);

        if (postView == null) {
            // The header layout is chosen from the type of the first post shown and kept for all
            // later refreshes.
            postView = PostItemView.create(this.post.getType(), this, false, false, false);
            postView.setOnCommitClickListener(new PostItemView.CommitListener() {

                @Override
                public void onCommit() {
                    onClickAddCommit();
                }
            });
            if (postView != null) {
                postView.setPost(this.post);
                // The header-count check keeps a second copy of the header from being added to the
                // list.
                if (postDetailList.getHeaderViewsCount() == 0) {
                    postDetailList.addHeaderView(postView);
                }
            }

            postView.setOnCommentListener(new PostItemView.CommentListener() {

                @Override
                public void onComment() {
                    startComment();
                }
            });
            postView.bindContent(postView, 0);
        } else {
            // A refresh shows the reloaded post's counts and content in the existing header.
            postView.setPost(this.post);
        }

        commentAdapter = new PostDetailAdapter(this);
        commentAdapter.setLoadMoreListener(new AutoLoadAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Paging continues from the id of the last loaded comment. With no rows or a blank
                // id, for example an empty thread, the whole post is loaded again instead.
                if (commentAdapter.getDataCount() > 0 &&
                        !TextUtils.isEmpty(commentAdapter.lastCommentId())) {
                    loadMoreComments(commentAdapter.lastCommentId());
                } else {
                    loadPostDetail();
                }
            }
        });
        // With no comments, load-more is disabled, so scrolling to the end does not fire
        // onLoadMore.
        if (post.comments != null && post.comments.size() > 0) {
            commentAdapter.setComments(this.post.comments);
        } else {
            commentAdapter.setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.disable);
        }

        postDetailList.setAdapter(commentAdapter);
    }

    /**
     * Loads the post with its first 20 comments, passing no comment cursor, and rebuilds the
     * screen from it. startTime is captured here so onCompleted can log how long the request took:
     * a request started at 1000 ms and completed at 1850 ms logs 850.
     */
    private void loadPostDetail() {
        long startTime = System.currentTimeMillis();
        // Cancels any pending full or paging load before loadSubscription is reused.
        FileDownloader.unsubscribeQuietly(loadSubscription);
        loadSubscription =
                postService.getPostDetail(postId, null, 20)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HomePostBean>() {

                            @Override
                            public void onNext(HomePostBean homePostBean) {
                                onResult(homePostBean);
                            }

                            @Override
                            public void onCompleted() {
                                long endTime = System.currentTimeMillis();
                                Bundle bundle = FirebaseLogger.buildCommonBundle(PostDetailActivity.this);
                                bundle.putLong("cd_load_time_duration", endTime - startTime);
                                bundle.putString("content_id", postId);
                                FirebaseLogger.logEvent("cd_load_time", PostDetailActivity.this, bundle);
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // On failure the spinner stops and load-more returns to idle,
                                    // while the list already shown stays as it is.
                                    finishLoading();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            public void onResult(HomePostBean post) {
                                // The post is stored before showPost runs, so commenting
                                // afterwards targets the reloaded post.
                                PostDetailActivity.this.post = post;
                                finishLoading();
                                showPost(PostDetailActivity.this.post);
                            }
                        });
    }

    /**
     * Fetches the next 20 comments after commentId and appends them below the rows already shown,
     * without touching the header.
     */
    public void loadMoreComments(String commentId) {
        FileDownloader.unsubscribeQuietly(loadSubscription);
        loadSubscription =
                postService.getPostDetail(postId, commentId, 20)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HomePostBean>() {

                            @Override
                            public void onNext(HomePostBean homePostBean) {
                                onResult(homePostBean);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    finishLoading();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            public void onResult(HomePostBean homePostBean) {
                                finishLoading();
                                // finishLoading has just set load-more to idle. An empty page then
                                // overrides that with disable, which marks the end of the thread.
                                if (homePostBean.comments != null && homePostBean.comments.size() > 0) {

                                    commentAdapter.appendComments(homePostBean.comments);
                                } else {
                                    commentAdapter.setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.disable);
                                }
                            }
                        });
    }

    /**
     * 完成刷新
     */
    private void finishLoading() {
        postDetailPostingRefresh.setRefreshing(false);
        // commentAdapter is null until the first showPost runs, for example when a load by id
        // fails before any post was shown.
        if (commentAdapter != null) {
            commentAdapter.setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.idle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the adapter cancels its like and reply requests. Cancelling the two activity
        // subscriptions stops their callbacks from running after the activity is destroyed.
        if (commentAdapter != null) {
            commentAdapter.release();
        }
        FileDownloader.unsubscribeQuietly(loadSubscription);
        FileDownloader.unsubscribeQuietly(commentSubscription);
    }

    @OnClick(R.id.postDetailPostingContainer)
    public void onClickAddCommit() {
        startComment();
    }

    /**
     * This is the shared entry for the bottom posting bar and for the header's comment and commit
     * callbacks. It logs the tap and opens the dialog only when a post is present.
     */
    private void startComment() {
        if (post != null) {
            Bundle bundle = FirebaseLogger.buildCommonBundle(this);
            bundle.putString("content_id", post.id);
            bundle.putString("content_type", post.getType().getStringValue());
            FirebaseLogger.logEvent("cd_comment_click", this, bundle);
            showCommentDialog();
        }
    }

    /**
     * One dialog and one fragment manager are created on first use and then reused. The isShowing
     * check stops a second show while the dialog is open. On submit, the text is sent only when a
     * third-party id is stored; otherwise the login screen is started.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new EditDialog();
            fragmentManager = getSupportFragmentManager();
        }
        if (!commentDialog.isShowing()) {
            commentDialog.show(fragmentManager, "dialog");
            commentDialog.setListener(new EditDialog.OnSubmitListener() {

                @Override
                public void onSubmit(String text) {
                    if (!TextUtils.isEmpty(UserPrefs.getInstance().getThirdPartyId())) {
                        submitComment(text);
                    } else {
                        NavigationHelper.startLoginActivity(PostDetailActivity.this);
                    }
                }
            });
        }

    }

    /**
     * Posts a top-level comment: post_id is set and comment_id is left null, the reverse of a
     * reply sent from PostDetailAdapter.
     */
    private void submitComment(String text) {
        if (post != null && commentReady) {
            commentReady = false;
            Comment comment = new Comment();
            comment.content = text;
            comment.comment_id = null;
            comment.post_id = post.id;

            FileDownloader.unsubscribeQuietly(commentSubscription);
            commentSubscription =
                    postService.postComment(comment)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<PostDetailCommentBean>() {

                                @Override
                                public void onNext(PostDetailCommentBean msg) {
                                    onCommentSaved(msg);
                                }

                                @Override
                                public void onCompleted() {
                                    // onCompleted also resets the flag and closes the dialog,
                                    // which covers a stream that ends without emitting an item.
                                    commentReady = true;
                                    commentDialog.dismiss();

                                }

                                @Override
                                public void onError(Throwable e) {
                                    try {
                                        Toast.makeText(PostDetailActivity.this, ResourceUtils.getString(PostDetailActivity.this, R.string.comment_fail), Toast.LENGTH_SHORT).show();
                                        commentReady = true;
                                        commentDialog.dismiss();
                                        Bundle bundle = FirebaseLogger.buildCommonBundle(PostDetailActivity.this);
                                        bundle.putString("content_id", post.id);
                                        bundle.putString("content_type", post.getType().getStringValue());
                                        // submit_result is 1 for a failure and 0 for a success.
                                        bundle.putInt("submit_result", 1);
                                        FirebaseLogger.logEvent("cd_comment_submit", PostDetailActivity.this, bundle);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                                public void onCommentSaved(PostDetailCommentBean msg) {
                                    Toast.makeText(PostDetailActivity.this, ResourceUtils.getString(PostDetailActivity.this, R.string.comment_success), Toast.LENGTH_SHORT).show();
                                    commentReady = true;
                                    commentDialog.dismiss();
                                    Bundle bundle = FirebaseLogger.buildCommonBundle(PostDetailActivity.this);
                                    bundle.putString("content_id", post.id);
                                    bundle.putString("content_type", post.getType().getStringValue());
                                    bundle.putInt("submit_result", 0);
                                    FirebaseLogger.logEvent("cd_comment_submit", PostDetailActivity.this, bundle);
                                    // The saved comment is not added to the list directly. The
                                    // post is reloaded, and the new comment appears through
                                    // showPost.
                                    loadPostDetail();
                                }
                            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the share helper after the base class has handled it.
        activityResultHelper.onActivityResult(requestCode, resultCode, data);
    }
}
