/*
 * Handles taps on a post row's action controls. Comment taps open the post detail screen. Share
 * taps build a link share and hand it to ShareHelper. Like and unlike taps play an overlay
 * animation and call the API. The more icon opens a popup menu that leads to a report dialog. Like
 * and unlike results change the shared HomePostBean and the row's views on the main thread. Report
 * results are only broadcast as TextHolder events on RxBus. The injected repository must be set
 * before any like, unlike or report request runs.
 */
package com.zenmeza.neihan.ui.through;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import javax.inject.Inject;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.FacebookShareCallback;
import com.zenmeza.neihan.ui.widget.VisibilityViewItem;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;
import com.zenmeza.neihan.util.ShareHelper;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.LikeBean;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostActionListener implements View.OnClickListener {
    /**
     * Filled by field injection (see PostActionListener_MembersInjector), not by the constructor.
     * It stays null until injectMembers runs, and likePost, unlikePost and showReportDialog all
     * dereference it.
     */
    @Inject
    ApiService repository;

    /**
     * Supplies the row view whose like and unlike icons and counters are updated, and the
     * likeAnimText overlay that is animated.
     */
    private VisibilityViewItem postViewHolder;
    /**
     * Mutated in place by the like and unlike handlers; its liked and unliked flags then block any
     * further vote on this post.
     */
    private HomePostBean post;
    private ShareHelper shareHelper;

    public PostActionListener(VisibilityViewItem postViewHolder, HomePostBean post) {
        this.postViewHolder = postViewHolder;
        this.post = post;
        this.shareHelper = new ShareHelper();
    }

    @Override
    public void onClick(final View view) {
        // One listener instance serves several controls of the row; ids not listed below are
        // ignored.
        switch (view.getId()) {
            case R.id.layoutPostComment:
                FirebaseLogger.logEvent("home_comment", view.getContext(), null);
                NavigationHelper.startPostDetailWithBean(view.getContext(), post);
                break;
            case R.id.layoutPostShare:
                Bundle shareParams = FirebaseLogger.buildCommonBundle(view.getContext());
                shareParams.putString("content_id", post.id);
                shareParams.putString("content_type", post.getType().getStringValue());
                FirebaseLogger.logEvent("all_share", view.getContext(), shareParams);

                // TextUtils.isEmpty treats a null caption like an empty one, so either case falls
                // back to the default share description. The content link is built from the post
                // id.
                com.facebook.share.model.ShareLinkContent content = new com.facebook.share.model.ShareLinkContent.Builder()
                        .setImageUrl(Uri.parse(post.display_src))
                        .setContentDescription(TextUtils.isEmpty(post.caption) ? ResourceUtils.getString(view.getContext(), R.string.share_default_desc) : post.caption)
                        .setContentUrl(Uri.parse("https://s.share.example/pages/sharing/index.html?_id=" + post.id))
                        .build();

                // The cast requires the tapped view's context to be an Activity; any other context
                // throws ClassCastException here.
                shareHelper.share((Activity)view.getContext(), content, new FacebookShareCallback(view.getContext()));

                break;
            case R.id.layoutPostLike:
                // The like event is logged on every tap, even when the vote is then refused below.
                Bundle likeParams = FirebaseLogger.buildCommonBundle(view.getContext());
                likeParams.putString("content_id", post.id);
                FirebaseLogger.logEvent("home_like", view.getContext(), likeParams);

                // A post accepts one vote in either direction: once it is liked or unliked, both
                // like and unlike taps do nothing further.
                if (!post.unliked && !post.liked) {
                    likePost(view);
                }
                break;
            case R.id.layoutPostUnlike:
                if (!post.unliked && !post.liked) {
                    unlikePost(view);
                }
                break;
            case R.id.ivPostTip:
                FirebaseLogger.logEvent("home_more", view.getContext(), null);
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_popup_more, popupMenu.getMenu());
                popupMenu.show();
                // Every menu item leads to the same report dialog, whichever item was tapped.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        FirebaseLogger.logEvent("home_content_tip_off", view.getContext(), null);
                        showReportDialog(view.getContext());
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Shows the reasons from report_array as a list. The tapped reason is sent to the server with
     * the post id. The outcome is not shown here; it is posted on RxBus as a success or error
     * TextHolder for any subscriber to react to.
     */
    private void showReportDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.report_dialog_title)
                .setItems(R.array.report_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is an index into the same array resource that filled the dialog,
                        // so the reason text matches the tapped row.
                        String reportName = ResourceUtils.getStringArray(context, R.array.report_array)[which];
                        // The request runs on the io scheduler, and its callbacks come back on the
                        // main thread.
                        repository.reportPost(post.id, reportName)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Object>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Wrapped so that an exception while logging or posting
                                        // the error event is only printed and does not propagate
                                        // out of onError.
                                        try {
                                            FirebaseLogger.logEvent("home_content_T_E", context, null);
                                            RxBus.getInstance().post(new TextHolder("RX_REPORT_ERROR_TYPE"));
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        FirebaseLogger.logEvent("home_content_T_S", context, null);
                                        RxBus.getInstance().post(new TextHolder("RX_REPORT_SUCCESS_TYPE"));
                                    }
                                });
                    }
                }).create().show();
    }

    /**
     * The animation plays at once, before the server answers. The post and row change only in
     * onNext; onError is empty, so a failed request leaves them as they were.
     */
    private void likePost(final View view) {
        playLikeAnimation(view);

        repository.likePost(post.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the stream emits LikeBean; the response's fields are
                        // never read.
                        handleLike((LikeBean) o);
                    }

                    public void handleLike(LikeBean resp) {
                        // Rechecks the flag so a second emission cannot count twice: likes goes
                        // from 41 to 42 once, and later calls see liked already true. The counter
                        // is raised locally rather than taken from the response.
                        if (!post.liked) {
                            Bundle params = FirebaseLogger.buildCommonBundle(view.getContext());
                            params.putString("content_id", post.id);
                            params.putString("content_type", post.getType().getStringValue());
                            FirebaseLogger.logEvent("all_like_success", view.getContext(), params);

                            post.liked = true;
                            post.likes++;
                            ((ImageView) postViewHolder.getView().findViewById(R.id.ivPostLikeBg)).setImageResource(R.drawable.ic_liked);
                            ((TextView) postViewHolder.getView().findViewById(R.id.tvPostLikeNum)).setText(String.valueOf(post.likes));
                            ((TextView) postViewHolder.getView().findViewById(R.id.tvPostLikeNum)).setTypeface(Typeface.SERIF);
                        }
                    }
                });
    }

    /**
     * Mirrors likePost for the unlike control, with its own counter, icon and analytics event.
     */
    private void unlikePost(final View view) {
        playLikeAnimation(view);

        repository.unlikePost(post.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleUnlike((LikeBean) o);
                    }

                    public void handleUnlike(LikeBean resp) {
                        // Same single-count guard as handleLike, applied to the unliked flag and
                        // the unlikes counter.
                        if (!post.unliked) {
                            FirebaseLogger.logEvent("all_dislike_success", view.getContext(), null);

                            post.unliked = true;
                            post.unlikes++;
                            ((ImageView)postViewHolder.getView().findViewById(R.id.ivPostUnlikeBg)).setImageResource(R.drawable.ic_liked);
                            ((TextView)postViewHolder.getView().findViewById(R.id.tvPostUnlikeNum)).setText(String.valueOf(post.unlikes));
                            ((TextView)postViewHolder.getView().findViewById(R.id.tvPostUnlikeNum)).setTypeface(Typeface.SERIF);
                        }
                    }
                });
    }

    /**
     * Runs a two-phase overlay effect. like_show1 makes the overlay visible when it starts, and
     * its end starts like_show2, whose end hides the overlay again. Clearing any running animation
     * first lets a new tap restart the sequence from the beginning.
     */
    private void playLikeAnimation(View view) {
        final AnimationSet show = (AnimationSet) AnimationUtils.loadAnimation(view.getContext(), R.anim.like_show1);
        final AnimationSet hide = (AnimationSet) AnimationUtils.loadAnimation(view.getContext(), R.anim.like_show2);
        final TextView likeAnim = (TextView) postViewHolder.getView().findViewById(R.id.likeAnimText);

        likeAnim.clearAnimation();
        likeAnim.startAnimation(show);
        // The listeners are attached right after startAnimation within the same UI-thread call,
        // which is before the next frame runs the animation, so the start callback is not missed.
        show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                likeAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likeAnim.clearAnimation();
                likeAnim.startAnimation(hide);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the overlay's space in the layout.
                likeAnim.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
