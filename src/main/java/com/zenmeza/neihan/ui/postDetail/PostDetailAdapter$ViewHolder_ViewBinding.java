/*
 * Fills the eight view fields of a PostDetailAdapter.ViewHolder from one comment row, and clears
 * them again. The constructor looks up each view by id in the source and casts it to the declared
 * type. A missing id or a wrong type therefore fails here, rather than later when bindItem first
 * uses the field. unbind nulls every field and then drops the target. A second call finds target
 * null and skips clearing the fields.
 */
package com.zenmeza.neihan.ui.postDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;

public class PostDetailAdapter$ViewHolder_ViewBinding<T extends PostDetailAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PostDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the lookup fails.
    target.ivItemPostDetailIcon = Utils.findRequiredViewAsType(source, R.id.ivItemPostDetailIcon, "field 'ivItemPostDetailIcon'", SimpleDraweeView.class);
    target.tvItemPostDetailUsername = Utils.findRequiredViewAsType(source, R.id.tvItemPostDetailUsername, "field 'tvItemPostDetailUsername'", TextView.class);
    target.tvItemPostDetailCount = Utils.findRequiredViewAsType(source, R.id.tvItemPostDetailCount, "field 'tvItemPostDetailCount'", TextView.class);
    target.ivItemPostDetailLike = Utils.findRequiredViewAsType(source, R.id.ivItemPostDetailLike, "field 'ivItemPostDetailLike'", ImageView.class);
    target.llItemPostDetailComments = Utils.findRequiredViewAsType(source, R.id.llItemPostDetailComments, "field 'llItemPostDetailComments'", LinearLayout.class);
    target.tvItemPostDetailNew = Utils.findRequiredViewAsType(source, R.id.tvItemPostDetailNew, "field 'tvItemPostDetailNew'", TextView.class);
    target.tvItemPostDetailReply = Utils.findRequiredViewAsType(source, R.id.tvItemPostDetailReply, "field 'tvItemPostDetailReply'", TextView.class);
    target.rlItemPostDetailLike = Utils.findRequiredViewAsType(source, R.id.rlItemPostDetailLike, "field 'rlItemPostDetailLike'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    if (target != null) {
      target.ivItemPostDetailIcon = null;
      target.tvItemPostDetailUsername = null;
      target.tvItemPostDetailCount = null;
      target.ivItemPostDetailLike = null;
      target.llItemPostDetailComments = null;
      target.tvItemPostDetailNew = null;
      target.tvItemPostDetailReply = null;
      target.rlItemPostDetailLike = null;
    }
    // Dropping the target means the binding no longer holds the holder or its views.
    target = null;
  }

}
