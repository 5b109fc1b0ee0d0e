/*
 * Draws one nested reply as a small row showing its 1-based number, author name and text. The
 * adapter builds one row per reply with the data constructor. That constructor first inflates and
 * binds the layout through the two-argument constructor, then fills the text; for example, reply
 * index 0 is shown as 1.
 */
package com.zenmeza.neihan.ui.postDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.PostDetailCommentBean;

public class PostDetailComments extends LinearLayout {
    @BindView(R.id.tvPostDetailCommentsCount)
    TextView tvPostDetailCommentsCount;
    @BindView(R.id.tvPostDetailCommentsUsername)
    TextView tvPostDetailCommentsUsername;
    @BindView(R.id.tvPostDetailCommentsContent)
    TextView tvPostDetailCommentsContent;

    public PostDetailComments(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_post_detail_comments, this);
        ButterKnife.bind(this);

    }

    public PostDetailComments(Context context, PostDetailCommentBean commentBean, int pos) {
        this(context, null);
        tvPostDetailCommentsCount.setText(String.valueOf(pos+1));
        tvPostDetailCommentsUsername.setText(commentBean.user.profile.name);
        tvPostDetailCommentsContent.setText(commentBean.content);
    }
}
