/*
 * Builds one post card as a FrameLayout: it inflates ItemPostBinding, asks a subclass for an
 * optional media view through createContentView, and routes every tap in the layout through
 * PostClickHandler. create picks the subclass from the PostContentType, and isSupported reports
 * which types create handles. Like and dislike are optimistic: a tap posts a PostItemState on
 * RxBus with the new counts, each attached view whose post matches copies them into its post and
 * rebinds, and a failed request posts the reverse event. Clicks do nothing until setPost has
 * supplied a post.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.bus.post.PostItemState;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.LikeBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.databinding.ItemPostBinding;
import com.zenmeza.neihan.util.FileDownloader;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;
import com.zenmeza.neihan.util.ShareHelper;
import com.zenmeza.neihan.ui.widget.share.SharePopupWindow;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

/**
 * 首页帖子视图
 */
public abstract class PostItemView extends FrameLayout {

    /**
     * Set through the app component's inject(this) in the constructor; it serves the like, dislike
     * and report requests.
     */
    @Inject
    ApiService repository;

    /**
     * Opened in onAttachedToWindow and released in onDetachedFromWindow, so only attached views
     * receive state changes; each attach opens a new one.
     */
    private rx.Subscription subscription;

    private ItemPostBinding binding;
    /**
     * When true and the post has hot comments, they are listed inline, and the comment button goes
     * to the detail screen or commentListener instead of commitListener.
     */
    private final boolean hotCommentsEnabled;
    /**
     * Applied on every setPost to hide or show the bottom action bar.
     */
    private final boolean actionsHidden;
    /**
     * The post from the last setPost; while it is null, PostClickHandler returns at once.
     */
    private HomePostBean post;
    private CommitListener commitListener;
    private CommentListener commentListener;
    private ShareHelper postHelper;
    /**
     * Only consulted when hotCommentsEnabled is true: true opens the post detail, false calls
     * commentListener.
     */
    private boolean detailMode;
    /**
     * When true, a report is only logged and acknowledged with a toast; no report request is sent.
     */
    private boolean userAudit;

    public PostItemView(Context context, boolean hotCommentsEnabled, boolean actionsHidden, boolean detailMode) {
        super(context);
        App.getInstance().getAppComponent().inject(this);
        postHelper = new ShareHelper();

        this.hotCommentsEnabled = hotCommentsEnabled;

        this.actionsHidden = actionsHidden;

        this.detailMode = detailMode;

        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child directly.
        binding = ItemPostBinding.inflate(LayoutInflater.from(context), this, true);
        // createContentView is abstract and runs from this constructor, before the subclass
        // constructor body and its field initialisers, so an implementation must not rely on its
        // own instance fields.
        View contentView = createContentView(binding.mediaContainer);
        // A null view means the post type has no media area, so the container is hidden rather
        // than left empty.
        if (contentView != null) {
            binding.mediaContainer.addView(contentView);
            binding.mediaContainer.setVisibility(View.VISIBLE);
        } else {
            binding.mediaContainer.setVisibility(View.GONE);
        }
        // One handler serves all clickable parts of the layout and tells them apart by view id.
        binding.setClickHandler(new PostClickHandler());
    }

    /**
     * headLine becomes INVISIBLE, so it keeps its space while the header is removed with GONE; the
     * flag also switches showReportDialog to its local path.
     */
    public void setUserAudit(boolean userAudit) {
        this.userAudit = userAudit;
        binding.headerContainer.setVisibility(GONE);
        binding.headLine.setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This view also receives the events it posts itself, which is how its own counts change
        // after a like or dislike tap.
        subscription = RxBus.getInstance()
                .subscribe(PostItemState.class, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleStateChange((PostItemState) o);
                    }

                    public void handleStateChange(PostItemState event) {
                        // Only views showing the same post react; each event field goes to the
                        // post field of the same name.
                        if (PostItemState.isSamePost(event, post)) {
                            post.liked = event.liked;
                            post.likes = event.likes;
                            post.unliked = event.unliked;
                            post.unlikes = event.unlikes;
                            // Rebinding pushes the copied like and dislike fields into the bound
                            // layout.
                            binding.setPost(post);
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the subscribe in onAttachedToWindow, so a detached view stops copying state
        // into its post.
        FileDownloader.unsubscribeQuietly(subscription);
    }

    /**
     * Kept in step with create: every type accepted here has a branch there, and both give the
     * negative answer (false or null) for any other type.
     */
    public static boolean isSupported(PostContentType type) {
        switch (type) {
            case VIEW_TYPE_VIDEO:
            case VIEW_TYPE_IMAGE:
            case VIEW_TYPE_GIF:
            case VIEW_TYPE_TEXT:
            case VIEW_TYPE_GIF_VIDEO:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null for unsupported types, so callers check isSupported first; IMAGE and GIF share
     * ImageItemHolder. A null type throws NullPointerException at the switch.
     */
    public static PostItemView create(PostContentType type, Context context, boolean hotCommentsEnabled,
                                      boolean actionsHidden, boolean detailMode) {
        switch (type) {
            case VIEW_TYPE_VIDEO:
                return new VideoItemHolder(context, hotCommentsEnabled, actionsHidden, detailMode);
            case VIEW_TYPE_IMAGE:
            case VIEW_TYPE_GIF:
                return new ImageItemHolder(context, hotCommentsEnabled, actionsHidden, detailMode);
            case VIEW_TYPE_TEXT:
                return new EmptyItemHolder(context, hotCommentsEnabled, actionsHidden, detailMode);
            case VIEW_TYPE_GIF_VIDEO:
                return new GifVideoItemHolder(context, hotCommentsEnabled, actionsHidden, detailMode);
            default:
                return null;
        }
    }

    /**
     * The field is set before anything else so the click handler and the bus callback act on the
     * new post; bindPost then runs after the binding holds it.
     */
    public void setPost(HomePostBean post) {
        this.post = post;
        binding.setPost(post);
        bindPost(post);
        bindHotComments(post);

        if (actionsHidden) {
            binding.bottomElementContainer.setVisibility(GONE);
        } else {
            binding.bottomElementContainer.setVisibility(VISIBLE);
        }
    }

    private void bindHotComments(final HomePostBean post) {
        // Inline comments need both the flag and a non-empty list; a null or empty list hides the
        // whole comment block.
        if (hotCommentsEnabled && (post.hotComments != null && post.hotComments.size() > 0)) {
            binding.layoutCommentContainer.setVisibility(VISIBLE);
            binding.viewAllCommentsText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the post captured when these comments were
                    // bound.
                    NavigationHelper.startPostDetailWithBean(getContext(), post);
                }
            });
            // setPost can run many times on one view, so earlier comment rows are cleared before
            // this post's rows are added.
            binding.layoutCommentReadMore.removeAllViews();
            for (int i = 0; i < post.hotComments.size(); i++) {
                // Each row receives its position, e.g. 0, 1 and 2 for three hot comments.
                PostHotComments comments = new PostHotComments(getContext(), post.hotComments.get(i), i);
                comments.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                binding.layoutCommentReadMore.addView(comments);
            }
        } else {
            binding.layoutCommentContainer.setVisibility(GONE);
        }
    }

    /**
     * Called from setPost after the binding has the post and before the hot comments are bound.
     */
    protected abstract void bindPost(HomePostBean post);

    /**
     * Not called from this class; the caller supplies the media view and the item position.
     */
    public abstract void bindContent(View media, int position);

    public abstract void unbindContent(View media, int position);

    /**
     * Called once, from the constructor; returning null hides the media container.
     */
    protected abstract View createContentView(ViewGroup parent);

    /**
     * Chains two animations: the end of fadeIn starts fadeOut, and the end of fadeOut hides
     * likeAnimText again, so the text shows only during the sequence.
     */
    private void playLikeAnimation(View v) {
        final AnimationSet fadeIn = (AnimationSet) AnimationUtils.loadAnimation(v.getContext(), R.anim.like_show1);
        final AnimationSet fadeOut = (AnimationSet) AnimationUtils.loadAnimation(v.getContext(), R.anim.like_show2);
        binding.likeAnimText.clearAnimation();
        binding.likeAnimText.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                binding.likeAnimText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.likeAnimText.clearAnimation();
                binding.likeAnimText.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.likeAnimText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Optimistic like: liked=true and likes+1, e.g. 10 becomes 11, dislike fields unchanged. The
     * post itself changes only when the bus delivers the event back through handleStateChange.
     */
    private void postLikeEvent() {
        RxBus.getInstance()
                .post(new PostItemState(post, true, post.likes + 1, post.unliked, post.unlikes));
    }

    /**
     * Reverts postLikeEvent on failure: liked=false and likes-1, e.g. 11 back to 10. It reads
     * post.likes at failure time, so it expects the earlier increment to be in post. It takes the
     * post that was liked, since the view may show another one by then.
     */
    private void postUnlikeEvent(HomePostBean post) {
        RxBus.getInstance()
                .post(new PostItemState(post, false, post.likes - 1, post.unliked, post.unlikes));
    }

    private void likePost(final View v) {
        // Captured so the callbacks refer to the post that was liked even if setPost swaps
        // this.post before the response arrives.
        final HomePostBean post = this.post;
        // The count update and the animation come before the request; the response only triggers
        // logging or the rollback.
        postLikeEvent();
        playLikeAnimation(v);
        repository.likePost(post.id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object likeBean) {
                        trackLike((LikeBean) likeBean);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception while posting the rollback is printed and does not escape
                        // onError.
                        try {
                            postUnlikeEvent(post);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    public void trackLike(LikeBean bean) {
                        // on success track the like
                        Bundle bundle = FirebaseLogger.buildCommonBundle(v.getContext());
                        bundle.putString("content_id", post.id);
                        // content_type comes from the post's type string, the same value the share
                        // event logs.
                        bundle.putString("content_type", post.getType().getStringValue());
                        FirebaseLogger.logEvent("all_like_success", v.getContext(), bundle);
                    }
                });
    }

    /**
     * Mirrors postLikeEvent for dislikes: unliked=true and unlikes+1, e.g. 3 becomes 4, with liked
     * and likes kept.
     */
    private void postDislikeEvent() {
        RxBus.getInstance()
                .post(new PostItemState(post, post.liked, post.likes, true, post.unlikes + 1));
    }

    /**
     * Rollback for a failed dislike: unliked=false and unlikes-1 from the post's count at failure
     * time, e.g. 4 back to 3. It takes the disliked post rather than this.post.
     */
    private void postUndislikeEvent(HomePostBean post) {
        RxBus.getInstance()
                .post(new PostItemState(post, post.liked, post.likes, false, post.unlikes - 1));
    }

    /**
     * Same flow as likePost but with no animation, and the success event carries no bundle.
     */
    private void dislikePost(final View v) {
        final HomePostBean post = this.post;
        postDislikeEvent();
        repository.unlikePost(post.id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object likeBean) {
                        trackDislike((LikeBean) likeBean);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            postUndislikeEvent(post);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    public void trackDislike(LikeBean bean) {
                        // on success track the dislike
                        FirebaseLogger.logEvent("all_dislike_success", v.getContext(), null);
                    }
                });
    }

    /**
     * The tapped index picks a label from report_array; that label is either logged as the tip-off
     * type or sent as the report reason.
     */
    private void showReportDialog(final Context context) {
        new android.support.v7.app.AlertDialog.Builder(context).setTitle(R.string.report_dialog_title)
                .setItems(R.array.report_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (userAudit) {
                            Bundle bundle = FirebaseLogger.buildCommonBundle(context);
                            // post is read when an item is picked, so it is the view's post at
                            // that moment, not when the dialog opened.
                            bundle.putString("content_id", post.id);
                            bundle.putString("tip-off_type", ResourceUtils.getStringArray(context, R.array.report_array)[which]);
                            FirebaseLogger.logEvent("collective_T", context, bundle);

                            Toast.makeText(context, ResourceUtils.getString(context, R.string.report_success), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // do with report
                            repository.reportPost(post.id, ResourceUtils.getStringArray(context, R.array.report_array)[which])
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new rx.Subscriber<Object>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            try {
                                                FirebaseLogger.logEvent("home_content_T_E", context, null);
                                                // Other screens learn the outcome through TextHolder
                                                // tags on the bus: the error tag here, the success
                                                // tag in onNext.
                                                RxBus.getInstance()
                                                        .post(new TextHolder("RX_REPORT_ERROR_TYPE"));
                                                Toast.makeText(context, ResourceUtils.getString(context, R.string.report_error), Toast.LENGTH_SHORT)
                                                        .show();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            // Success is signalled per emitted item, so a request
                                            // that completes without emitting shows no toast.
                                            FirebaseLogger.logEvent("home_content_T_S", context, null);
                                            RxBus.getInstance()
                                                    .post(new TextHolder("RX_REPORT_SUCCESS_TYPE"));
                                            Toast.makeText(context, ResourceUtils.getString(context, R.string.report_success), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                        }

                    }
                }).create().show();
    }

    /**
     * Used only when hot comments are disabled; with no listener set, the comment tap only logs.
     */
    public void setOnCommitClickListener(CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    /**
     * Used when hot comments are enabled outside detail mode; it is called without a null check,
     * so that setup must set it.
     */
    public void setOnCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * 评论按钮点击事件
     */
    public interface CommitListener {
        void onCommit();
    }

    private class PostClickHandler implements OnClickListener {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(final View v) {
            // Taps before setPost do nothing.
            if (post == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.layoutPostLike:
                    Bundle bundle = FirebaseLogger.buildCommonBundle(v.getContext());
                    bundle.putString("content_id", post.id);
                    FirebaseLogger.logEvent("home_like", v.getContext(), bundle);
                    // Requiring both flags false also blocks liking a disliked post, so at most
                    // one of liked and unliked is set by taps.
                    if (!post.liked && !post.unliked) {
                        // ignore the event when the current post
                        // has already been liked
                        likePost(v);
                    }
                    break;
                case R.id.layoutPostUnlike:
                    // Same guard as the like branch; a second tap after either choice is ignored.
                    if (!post.liked && !post.unliked) {
                        dislikePost(v);
                    }
                    break;
                case R.id.layoutPostComment:
                    FirebaseLogger.logEvent("home_comment", v.getContext(), null);
                    if (hotCommentsEnabled) {
                        if (detailMode) {
                            // update comment with post detail view
                            NavigationHelper.startPostDetailWithBean(getContext(), PostItemView.this.post);
                        } else {
                            commentListener.onComment();
                        }
                    } else if (commitListener != null) {
                        commitListener.onCommit();
                    }
                    break;
                case R.id.layoutPostShare:
                    Bundle shareBundle = FirebaseLogger.buildCommonBundle(v.getContext());
                    shareBundle.putString("content_id", PostItemView.this.post.id);
                    shareBundle.putString("content_type", PostItemView.this.post.getType().getStringValue());
                    FirebaseLogger.logEvent("all_share", v.getContext(), shareBundle);

                    // A new popup is built for every share tap.
                    SharePopupWindow menuWindow = new SharePopupWindow(v.getContext());
                    menuWindow.showShareMenu(PostItemView.this.post, v);
                    break;
                case R.id.ivPostTip:
                    FirebaseLogger.logEvent("home_more", v.getContext(), null);
                    // Two events are logged for one tap on the tip button before the report dialog
                    // opens.
                    FirebaseLogger.logEvent("home_content_tip_off", v.getContext(), null);
                    showReportDialog(v.getContext());
                    break;
            }
        }
    }

    /**
     * 评论按钮点击事件
     */
    public interface CommentListener {
        void onComment();
    }
}
