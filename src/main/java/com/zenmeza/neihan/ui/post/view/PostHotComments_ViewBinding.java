/*
 * Connects a PostHotComments row's fields to the views in its layout. No click listener is bound
 * here, because the like tap is set up in the row's own constructor.
 */
package com.zenmeza.neihan.ui.post.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.widget.ReadMoreTextView;

public class PostHotComments_ViewBinding<T extends PostHotComments> implements Unbinder {
	protected T target;

	/**
	 * Each lookup throws when the id is missing or the view has the wrong type, and the message
	 * names the field that failed.
	 */
	public PostHotComments_ViewBinding(T target, View view) {
		this.target = target;

		target.ivItemPostHotCommentIcon = Utils.findRequiredViewAsType(view, R.id.ivItemPostHotCommentIcon, "field 'ivItemPostHotCommentIcon'", SimpleDraweeView.class);
		target.tvItemPostHotCommentUsername = Utils.findRequiredViewAsType(view, R.id.tvItemPostHotCommentUsername, "field 'tvItemPostHotCommentUsername'", TextView.class);
		target.ivItemPostHotCommentLike = Utils.findRequiredViewAsType(view, R.id.ivItemPostHotCommentLike, "field 'ivItemPostHotCommentLike'", ImageView.class);
		target.tvItemPostHotCommentCount = Utils.findRequiredViewAsType(view, R.id.tvItemPostHotCommentCount, "field 'tvItemPostHotCommentCount'", TextView.class);
		target.tvItemPostHotCommentNew = Utils.findRequiredViewAsType(view, R.id.tvItemPostHotCommentNew, "field 'tvItemPostHotCommentNew'", ReadMoreTextView.class);
		target.rlItemPostHotCommentLike = Utils.findRequiredViewAsType(view, R.id.rlItemPostHotCommentLike, "field 'rlItemPostHotCommentLike'", RelativeLayout.class);
	}

	/**
	 * May be called only once: a second call throws because target is already null. All six view
	 * fields are set to null, and then the binding drops its target as well.
	 */
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.ivItemPostHotCommentIcon = null;
		target.tvItemPostHotCommentUsername = null;
		target.ivItemPostHotCommentLike = null;
		target.tvItemPostHotCommentCount = null;
		target.tvItemPostHotCommentNew = null;
		target.rlItemPostHotCommentLike = null;

		this.target = null;
	}
}
