/*
 * Inflates the item_post layout, looks up each named view once in the constructor, and keeps them
 * in final fields for callers to read or change. setPost copies one post's author, caption, like
 * and dislike state, and counts into those views, and can be called again to rebind the same views
 * to another post. setClickHandler gives the same listener to the like, dislike, comment and share
 * layouts and to the tip icon, so the handler has to tell the five apart by the clicked view. The
 * remaining views are exposed but are not touched here.
 */
package com.zenmeza.neihan.databinding;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.HomePostBean;

/**
 * The views of item_post, bound by hand in the shape of a generated data binding: setPost shows the
 * author, the caption and the like / dislike state with the counts; setClickHandler wires the
 * action views.
 */
public class ItemPostBinding {

    /**
     * The inflated item_post root; every field below is a view found inside it.
     */
    private final View root;

    public final LinearLayout headerContainer;
    public final SimpleDraweeView ivPostUserIcon;
    public final TextView tvPostUsername;
    public final ImageView ivPostTip;
    public final View headLine;
    public final TextView tvPostContent;
    public final FrameLayout mediaContainer;
    public final LinearLayout bottomElementContainer;
    public final LinearLayout layoutPostLike;
    public final ImageView ivPostLikeBg;
    public final TextView tvPostLikeNum;
    public final LinearLayout layoutPostUnlike;
    public final ImageView ivPostUnlikeBg;
    public final TextView tvPostUnlikeNum;
    public final LinearLayout layoutPostComment;
    public final TextView tvPostCommentNum;
    public final LinearLayout layoutPostShare;
    public final TextView likeAnimText;
    public final LinearLayout layoutCommentContainer;
    public final LinearLayout layoutCommentReadMore;
    public final TextView viewAllCommentsText;

    /**
     * findViewById returns null for an id the layout lacks, which leaves that field null; a view
     * of another class raises a ClassCastException here.
     */
    private ItemPostBinding(View root) {
        this.root = root;
        headerContainer = (LinearLayout) root.findViewById(R.id.headerContainer);
        ivPostUserIcon = (SimpleDraweeView) root.findViewById(R.id.ivPostUserIcon);
        tvPostUsername = (TextView) root.findViewById(R.id.tvPostUsername);
        ivPostTip = (ImageView) root.findViewById(R.id.ivPostTip);
        headLine = root.findViewById(R.id.headLine);
        tvPostContent = (TextView) root.findViewById(R.id.tvPostContent);
        mediaContainer = (FrameLayout) root.findViewById(R.id.mediaContainer);
        bottomElementContainer = (LinearLayout) root.findViewById(R.id.bottomElementContainer);
        layoutPostLike = (LinearLayout) root.findViewById(R.id.layoutPostLike);
        ivPostLikeBg = (ImageView) root.findViewById(R.id.ivPostLikeBg);
        tvPostLikeNum = (TextView) root.findViewById(R.id.tvPostLikeNum);
        layoutPostUnlike = (LinearLayout) root.findViewById(R.id.layoutPostUnlike);
        ivPostUnlikeBg = (ImageView) root.findViewById(R.id.ivPostUnlikeBg);
        tvPostUnlikeNum = (TextView) root.findViewById(R.id.tvPostUnlikeNum);
        layoutPostComment = (LinearLayout) root.findViewById(R.id.layoutPostComment);
        tvPostCommentNum = (TextView) root.findViewById(R.id.tvPostCommentNum);
        layoutPostShare = (LinearLayout) root.findViewById(R.id.layoutPostShare);
        likeAnimText = (TextView) root.findViewById(R.id.likeAnimText);
        layoutCommentContainer = (LinearLayout) root.findViewById(R.id.layoutCommentContainer);
        layoutCommentReadMore = (LinearLayout) root.findViewById(R.id.layoutCommentReadMore);
        viewAllCommentsText = (TextView) root.findViewById(R.id.viewAllCommentsText);
    }

    public static ItemPostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but with attach set to false lets the root take layout params
        // from the parent without being added to it; when attachToParent is true the view is added
        // below, and the parent must then be non-null.
        View root = inflater.inflate(R.layout.item_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemPostBinding(root);
    }

    public View getRoot() {
        return root;
    }

    public void setPost(HomePostBean post) {
        // If either user or profile is null, the name is cleared and the avatar URI is null.
        boolean hasProfile = post.user != null && post.user.profile != null;
        tvPostUsername.setText(hasProfile ? post.user.profile.name : null);
        String avatar = hasProfile ? post.user.profile.avatar_url : null;
        // An empty or missing avatar URL sets a null URI, which clears the picture rather than
        // leaving the previous post's avatar when the binding is reused.
        ivPostUserIcon.setImageURI(TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));

        tvPostContent.setText(post.caption);
        // A null or empty caption hides the text view, so no empty line takes up space.
        tvPostContent.setVisibility(TextUtils.isEmpty(post.caption) ? View.GONE : View.VISIBLE);

        // The icon reflects whether this user liked the post: ic_liked if so, ic_like if not; the
        // dislike icon below works the same way.
        ivPostLikeBg.setImageResource(post.liked ? R.drawable.ic_liked : R.drawable.ic_like);
        // Counts are turned into strings first, because TextView.setText(int) would treat a number
        // as a string resource id.
        tvPostLikeNum.setText(String.valueOf(post.likes));
        ivPostUnlikeBg.setImageResource(post.unliked ? R.drawable.ic_hated : R.drawable.ic_hate);
        tvPostUnlikeNum.setText(String.valueOf(post.unlikes));
        tvPostCommentNum.setText(String.valueOf(post.comments_count));
    }

    public void setClickHandler(View.OnClickListener handler) {
        // One handler serves all five views, so it must branch on the id of the view it receives;
        // likeAnimText, the comment views and the header get no listener here.
        layoutPostLike.setOnClickListener(handler);
        layoutPostUnlike.setOnClickListener(handler);
        layoutPostComment.setOnClickListener(handler);
        layoutPostShare.setOnClickListener(handler);
        ivPostTip.setOnClickListener(handler);
    }
}
