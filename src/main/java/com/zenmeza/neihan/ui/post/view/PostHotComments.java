/*
 * Shows one hot comment of a post as a row with avatar, name, like icon, like count and expandable
 * text, and lets the user like it. The three-argument constructor inflates and binds the layout
 * through the two-argument one, fills the row from a PostCommentBean, and attaches a tap handler
 * to the like area. A tap calls likeComment, which changes the row at once and sends the like
 * through the injected ApiService.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.PostCommentBean;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.ui.widget.ReadMoreTextView;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostHotComments extends LinearLayout {

    @Inject
    ApiService postRepository;

    @BindView(R.id.ivItemPostHotCommentIcon)
    SimpleDraweeView ivItemPostHotCommentIcon;

    @BindView(R.id.tvItemPostHotCommentUsername)
    TextView tvItemPostHotCommentUsername;

    @BindView(R.id.ivItemPostHotCommentLike)
    ImageView ivItemPostHotCommentLike;

    @BindView(R.id.tvItemPostHotCommentCount)
    TextView tvItemPostHotCommentCount;

    @BindView(R.id.tvItemPostHotCommentNew)
    ReadMoreTextView tvItemPostHotCommentNew;

    @BindView(R.id.rlItemPostHotCommentLike)
    RelativeLayout rlItemPostHotCommentLike;

    /**
     * Inflation comes before binding so the bound ids exist; injection provides the service used
     * by likeComment.
     */
    public PostHotComments(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.item_post_hot_comment, this);
        ButterKnife.bind(this);

        App.getInstance().getAppComponent().inject(this);
    }

    /**
     * The comment must have a user with a profile, since both are read without null checks. The
     * position argument is not read here.
     */
    public PostHotComments(Context context, final PostCommentBean comment, int position) {
        this(context, null);

        ivItemPostHotCommentIcon.setImageURI(Uri.parse(comment.user.profile.avatar_url));
        tvItemPostHotCommentUsername.setText(comment.user.profile.name);
        // Icon and count start from the comment's stored state, so an already-liked comment shows
        // the liked icon.
        ivItemPostHotCommentLike.setImageResource(comment.liked ? R.drawable.ic_liked : R.drawable.ic_like);
        tvItemPostHotCommentCount.setText(String.valueOf(comment.likes));
        tvItemPostHotCommentNew.setText(comment.content);

        rlItemPostHotCommentLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                likeComment(comment);
            }
        });
    }

    /**
     * Optimistic like: the icon and count change at once, and the comment is marked liked so a
     * second tap sends nothing; its count is updated only in onNext. On error the mark is undone
     * and the row is redrawn from the comment; for example, 7 likes shows 8 and then goes back to
     * 7. Comments already liked are left alone, since there is no unlike.
     */
    private void likeComment(final PostCommentBean comment) {
        if (!comment.liked) {
            comment.liked = true;
            ivItemPostHotCommentLike.setImageResource(R.drawable.ic_liked);
            tvItemPostHotCommentCount.setText(String.valueOf(comment.likes + 1));

            // The request runs on an io thread, and its callbacks come back on the main thread
            // because onError redraws views.
            postRepository.likeComment(comment.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                comment.liked = false;
                                // liked was just set to false, so this always shows the unliked
                                // icon.
                                ivItemPostHotCommentLike.setImageResource(
                                        comment.liked ? R.drawable.ic_liked : R.drawable.ic_like);
                                tvItemPostHotCommentCount.setText(String.valueOf(comment.likes));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object object) {
                            // Until onNext runs, the row shows likes + 1 while the model still
                            // holds the old count; this brings the model into line with the row.
                            comment.likes = comment.likes + 1;
                            comment.liked = true;
                        }
                    });
        }
    }
}
