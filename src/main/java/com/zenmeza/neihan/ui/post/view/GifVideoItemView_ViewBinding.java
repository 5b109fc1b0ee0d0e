/*
 * Connects a GifVideoItemView's fields to the views in its layout and sends play-button clicks to
 * onClickPlay; unbind undoes both.
 */
package com.zenmeza.neihan.ui.post.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.waynell.videolist.widget.TextureVideoView;

public class GifVideoItemView_ViewBinding<T extends GifVideoItemView> implements Unbinder {
	protected T target;

	private View playButtonView;

	/**
	 * Each lookup throws when the id is missing or the view has the wrong type, and the message
	 * names the field. The play button is looked up once and then used both as the field and as
	 * the click target.
	 */
	public GifVideoItemView_ViewBinding(T target, View view) {
		this.target = target;

		target.mVideoView = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'mVideoView'", TextureVideoView.class);
		target.mIvGifVideoCover = Utils.findRequiredViewAsType(view, R.id.ivGifVideoCover, "field 'mIvGifVideoCover'",
				SimpleDraweeView.class);
		View button = Utils.findRequiredView(view, R.id.ivGifVideoPlay, "field 'mIvGifVideoPlay' and method 'onClickPlay'");
		target.mIvGifVideoPlay = Utils.castView(button, R.id.ivGifVideoPlay, "field 'mIvGifVideoPlay'", ImageView.class);

		playButtonView = button;
		// Rapid repeated taps are debounced before they reach onClickPlay.
		playButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClickPlay();
			}
		});

		target.mIvTagGif = Utils.findRequiredViewAsType(view, R.id.ivTagGif, "field 'mIvTagGif'", TextView.class);
		target.mTvTagGifVideoRepeat = Utils.findRequiredViewAsType(view, R.id.tvTagGifVideoRepeat, "field 'mTvTagGifVideoRepeat'",
				TextView.class);
		target.mIvGifDownloadProgress = Utils.findRequiredViewAsType(view, R.id.ivGifDownloadProgress, "field 'mIvGifDownloadProgress'",
				ImageView.class);
	}

	/**
	 * May be called only once: a second call throws because target is already null. Clearing the
	 * fields and the listener leaves no reference from the binding to the views.
	 */
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.mVideoView = null;
		target.mIvGifVideoCover = null;
		target.mIvGifVideoPlay = null;
		target.mIvTagGif = null;
		target.mTvTagGifVideoRepeat = null;
		target.mIvGifDownloadProgress = null;

		playButtonView.setOnClickListener(null);
		playButtonView = null;
		this.target = null;
	}
}
