/*
 * Shows an image or GIF post in a feed item: a still image from display_src fills the item, and
 * for GIFs an animated image from video_url can be laid over it. setPost stops any animation left
 * from the previous post, resizes when the dimensions change, loads the still image and then sets
 * the tags and play button by post type. For GIFs, loadVideo runs at once when autoplay is on, or
 * when the play button is tapped; it gives the animated view a new hierarchy with a circular
 * progress ring and a controller that plays the animation as soon as it loads.
 */
package com.zenmeza.neihan.ui.post.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.CommonUtils;
import com.zenmeza.neihan.util.PreferencesReader;

import java.io.File;

import javax.inject.Inject;

public class ImageItemView extends PercentRelativeLayout {
	@Inject
	PreferencesReader settings;
	@Inject
	OfflineCache mediaCacheService;

	@BindView(R.id.itemGifView)
	SimpleDraweeView mItemGifView;
	@BindView(R.id.itemGifHintView)
	SimpleDraweeView mItemGifHintView;
	@BindView(R.id.ivGifPlay)
	ImageView mIvGifPlay;
	@BindView(R.id.itemIvTagGif)
	TextView mItemIvTagGif;
	@BindView(R.id.pb_loading)
	ProgressBar mPbLoading;
	@BindView(R.id.itemImageHint)
	TextView mItemImageHint;

	private HomePostBean post;

	public ImageItemView(Context context) {
		this(context, null);
	}

	public ImageItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Unlike the other item views, injection comes before inflation; the injected fields are
		// not read until setPost.
		App.getInstance().getAppComponent().inject(this);
		inflate(context, R.layout.item_post_gif, this);

		ButterKnife.bind(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height follows the post's aspect ratio: a 720-wide view and a 360x500 post give a
		// ratio of 2 and a height of 1000. When the ratio is not positive, for example with a
		// measured width of 0, the post's own height is used as pixels.
		if (post == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			float ratio = measuredWidth / (float) post.width;

			int measuredHeight = (ratio > 0) ? (int) (ratio * post.height) : post.height;
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
		}
	}

	public void setPost(HomePostBean post) {
		// Hiding and stopping the animated layer first keeps a reused view from showing or running
		// the previous post's GIF.
		mItemGifView.setVisibility(INVISIBLE);

		if (mItemGifView.getController() != null) {
			Animatable animatable = mItemGifView.getController().getAnimatable();
			if (animatable != null) {
				animatable.stop();
			}
		}

		// Layout is redone only for the first post or when the dimensions change, since onMeasure
		// depends on nothing else.
		if (this.post == null || this.post.height != post.height || this.post.width != post.width) {
			this.post = post;
			requestLayout();
		} else {
			this.post = post;
		}

		mItemGifHintView.setVisibility(VISIBLE);

		// A copy in the offline cache wins over the network URL for the still image.
		final File file = mediaCacheService.getOfflineFile(post.display_src);
		if (file != null && file.exists()) {
			mItemGifHintView.setImageURI(Uri.parse("file://" + file.getPath()));
		} else {
			mItemGifHintView.setImageURI(Uri.parse(post.display_src));
		}

		// GIFs show the GIF tag and hide the image hint; every other type shows the hint and hides
		// the play button.
		if (this.post.getType() == PostContentType.VIEW_TYPE_GIF) {
			mItemIvTagGif.setVisibility(VISIBLE);
			mItemImageHint.setVisibility(INVISIBLE);

			// Autoplay is off unless the setting has been stored as true.
			if (settings.getBoolean("SWITCH_AUTOPLAY", false)) {
				loadVideo(true);
			} else {
				mIvGifPlay.setVisibility(VISIBLE);
			}
		} else {
			mItemIvTagGif.setVisibility(GONE);
			mItemImageHint.setVisibility(VISIBLE);
			mIvGifPlay.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Shows both layers so the still image stays visible behind the animated one while the
	 * animation loads.
	 */
	private void loadVideo(boolean enableAnim) {
		mIvGifPlay.setVisibility(INVISIBLE);
		mItemGifHintView.setVisibility(VISIBLE);
		mItemGifView.setVisibility(VISIBLE);

		final CircularProgressDrawable progressDrawable = new CircularProgressDrawable();
		progressDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.window_background));
		progressDrawable.setProgressColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

		progressDrawable.setSize((int) CommonUtils.dpToPx(getContext(), 56.0F));
		progressDrawable.setStrokeWidth((int) CommonUtils.dpToPx(getContext(), 4.0F));

		// Transparent placeholder and retry images keep the still image visible through the
		// animated view until frames arrive; the ring shows load progress.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
				.setProgressBarImage(progressDrawable)
				.setPlaceholderImage(R.color.transparent)
				.setRetryImage(R.color.transparent)
				.build();

		// Like the still image, the animation is read from the offline file when one exists.
		final File file = mediaCacheService.getOfflineFile(post.video_url);
		Uri uri = null;

		if (file != null && file.exists()) {
			uri = Uri.parse("file://" + file.getPath());
		} else {
			uri = Uri.parse(post.video_url);
		}

		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setAutoPlayAnimations(true)
				.build();

		mItemGifView.setHierarchy(hierarchy);
		mItemGifView.setController(controller);
	}

	@OnClick(R.id.ivGifPlay)
	public void onClick() {
		loadVideo(false);
	}
}
