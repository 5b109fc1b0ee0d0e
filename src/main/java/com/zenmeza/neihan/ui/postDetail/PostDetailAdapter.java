/*
 * Backs the comment list under the post header: each row shows one comment with its avatar, name,
 * like count, nested replies and text. The activity fills the rows with setComments for a fresh
 * load and appendComments for each further page, and uses lastCommentId as the cursor for the next
 * page. Tapping a row's like area sends a like. Tapping its reply label opens a dialog that posts
 * a reply to that comment. Like and reply requests are collected in one CompositeSubscription,
 * which release cancels.
 */
package com.zenmeza.neihan.ui.postDetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.data.model.request.Comment;
import com.zenmeza.neihan.data.model.response.PostDetailCommentBean;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;
import com.zenmeza.neihan.ui.widget.EditDialog;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PostDetailAdapter extends AutoLoadAdapter {

    /**
     * The adapter's own list. setComments and appendComments copy elements in from the caller's
     * list, and likes and replies change items in place.
     */
    private List<PostDetailCommentBean> comments = new ArrayList<>();
    private final AppCompatActivity activity;
    private EditDialog commentDialog;
    private FragmentManager fragmentManager;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Inject
    ApiService commentService;

    PostDetailAdapter(AppCompatActivity activity) {
        this.activity = activity;
        App.getInstance().getAppComponent().inject(this);

    }

    /**
     * Replaces every row, as happens after a full load.
     */
    public void setComments(List<PostDetailCommentBean> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    void appendComments(List<PostDetailCommentBean> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Returns the cursor for the next page. It is an empty string when there are no rows, which
     * makes the activity's onLoadMore fall back to a full reload.
     */
    String lastCommentId() {
        if(comments.size() > 0) {
            return comments.get(comments.size() - 1).id;
        }
        return "";
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        PostDetailAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_post_detail, null);
            viewHolder = new PostDetailAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PostDetailAdapter.ViewHolder) convertView.getTag();
        }

        if (comments != null && comments.size() > 0) {
            bindItem(viewHolder, parent.getContext(),position);
        }
        // New listeners are created on every bind, so a recycled row always carries the position
        // it currently shows. Only like and reply taps act; taps on the avatar and name fall into
        // the default case.
        viewHolder.ivItemPostDetailIcon.setOnClickListener(new CommentClickListener(position));
        viewHolder.tvItemPostDetailUsername.setOnClickListener(new CommentClickListener(position));
        viewHolder.rlItemPostDetailLike.setOnClickListener(new CommentClickListener(position));
        viewHolder.tvItemPostDetailReply.setOnClickListener(new CommentClickListener(position));
        return convertView;
    }

    @Override
    public int getDataCount() {
        return comments.size();
    }

    @Override
    public Object getDataItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they do not stay with a comment if the rows before it
        // change.
        return position;
    }

    private void bindItem(ViewHolder viewHolder, Context context,int pos) {
        final PostDetailCommentBean comment = comments.get(pos);
        viewHolder.ivItemPostDetailIcon.setImageURI(comment.user.profile.avatar_url);
        viewHolder.tvItemPostDetailUsername.setText(comment.user.profile.name);
        viewHolder.tvItemPostDetailCount.setText(String.valueOf(comment.likes));
        viewHolder.ivItemPostDetailLike.setBackgroundResource(comment.liked ? R.drawable.ic_liked : R.drawable.ic_like);

        // Reply views left from a recycled row are removed before this comment's replies are
        // added. Each reply is numbered from its index.
        viewHolder.llItemPostDetailComments.removeAllViews();
        if (comment.comments != null && comment.comments.size() > 0) {
            for (int i = 0; i < comment.comments.size(); i++) {
                viewHolder.llItemPostDetailComments.addView(
                        new PostDetailComments(context, comment.comments.get(i), i));
            }
        }
        if(!TextUtils.isEmpty(comment.content)) {
            viewHolder.tvItemPostDetailNew.setText(comment.content);
        } else {
            // Setting null clears text left over from a recycled row.
            viewHolder.tvItemPostDetailNew.setText(null);
        }
    }

    /**
     * Cancels every pending like and reply. A CompositeSubscription that has been unsubscribed
     * cancels anything added to it later, so the adapter cannot send further requests after this.
     */
    void release() {
        subscriptions.unsubscribe();
    }

    /**
     * Holds the row position it was made for. replyIdle allows one reply request at a time through
     * this listener.
     */
    private class CommentClickListener implements View.OnClickListener {

        private int position;
        private boolean replyIdle = true;

        CommentClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The tap is logged with the comment id before the like request is made.
                case R.id.rlItemPostDetailLike: {
                    Bundle bundle = FirebaseLogger.buildCommonBundle(view.getContext());
                    bundle.putString("comment_id",comments.get(position).id);
                    FirebaseLogger.logEvent("cd_comment_like", view.getContext(), bundle);
                    likeComment(position);
                    break;
                }
                case R.id.tvItemPostDetailReply: {
                    showReplyDialog(view);
                    break;
                }
                default:
                    break;
            }
        }



        /**
         * The dialog and fragment manager belong to the adapter and are shared by every row. Each
         * show installs a new submit listener tied to this row's view.
         */
        private void showReplyDialog(final View view) {
            if (commentDialog == null) {
                commentDialog = new EditDialog();
                fragmentManager = activity.getSupportFragmentManager();
            }
            commentDialog.show(fragmentManager, "dialog");
            commentDialog.setListener(new EditDialog.OnSubmitListener() {

                @Override
                public void onSubmit(String text) {
                    if (!TextUtils.isEmpty(UserPrefs.getInstance().getThirdPartyId())) {
                        submitReply(text, view);
                    } else {
                        NavigationHelper.startLoginActivity(view.getContext());
                    }
                }
            });
        }

        private void submitReply(String text, final View view) {
            if (replyIdle) {
                replyIdle = false;
                Comment comment = new Comment();
                comment.content = text;
                // A reply sets comment_id to the parent comment and leaves post_id null.
                comment.comment_id = comments.get(position).id;
                comment.post_id = null;
                subscriptions.add(commentService.postComment(comment)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PostDetailCommentBean>() {

                            @Override
                            public void onNext(PostDetailCommentBean msg) {
                                onCommentSaved(msg);
                            }

                            @Override
                            public void onCompleted() {
                                replyIdle = true;
                                commentDialog.dismiss();

                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    Toast.makeText(view.getContext(), ResourceUtils.getString(view.getContext(), R.string.comment_fail), Toast.LENGTH_SHORT).show();
                                    replyIdle = true;
                                    commentDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            public void onCommentSaved(PostDetailCommentBean msg) {
                                Toast.makeText(view.getContext(), ResourceUtils.getString(view.getContext(), R.string.comment_success), Toast.LENGTH_SHORT).show();
                                replyIdle = true;
                                commentDialog.dismiss();
                                // The saved reply is added locally to the parent's replies, and a
                                // reply list is created for a comment that had none. The row
                                // redraws without reloading the post.
                                if (comments.get(position).comments == null) {
                                    comments.get(position).comments = new ArrayList<>();
                                }
                                comments.get(position).comments.add(msg);
                                notifyDataSetChanged();
                            }
                        }));
            }
        }
    }

    /**
     * Only a comment not yet liked is sent. The count goes up by one only after the server
     * answers, for example 4 becomes 5. A failure leaves the row as it was. The comment counts as
     * liked while the request runs, so a second tap sends nothing.
     */
    private void likeComment(final int position) {
        if (!comments.get(position).liked) {
            comments.get(position).liked = true;
            subscriptions.add(commentService.likeComment(comments.get(position).id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            comments.get(position).liked = false;
                        }

                        @Override
                        public void onNext(Object o) {
                            comments.get(position).likes += 1;
                            comments.get(position).liked = true;
                            notifyDataSetChanged();
                        }
                    }));
        }
    }

    /**
     * Holds one row's views. It is stored in the row's tag, so a recycled row skips the lookups.
     */
    static class ViewHolder {
        @BindView(R.id.ivItemPostDetailIcon)
        SimpleDraweeView ivItemPostDetailIcon;
        @BindView(R.id.tvItemPostDetailUsername)
        TextView tvItemPostDetailUsername;
        @BindView(R.id.tvItemPostDetailCount)
        TextView tvItemPostDetailCount;
        @BindView(R.id.ivItemPostDetailLike)
        ImageView ivItemPostDetailLike;
        @BindView(R.id.llItemPostDetailComments)
        LinearLayout llItemPostDetailComments;
        @BindView(R.id.tvItemPostDetailNew)
        TextView tvItemPostDetailNew;
        @BindView(R.id.tvItemPostDetailReply)
        TextView tvItemPostDetailReply;
        @BindView(R.id.rlItemPostDetailLike)
        RelativeLayout rlItemPostDetailLike;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
