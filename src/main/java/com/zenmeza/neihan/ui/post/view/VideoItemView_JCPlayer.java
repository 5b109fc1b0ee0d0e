/*
 * A RelativeLayout that shows a post's video through a CustomJCPlayer with a cover image. The
 * constructor inflates the layout, injects dependencies, binds views and registers for activity
 * lifecycle events, in that order. onMeasure sets the height from the post's width and height once
 * a post is present. The three lifecycle callbacks are empty.
 */
package com.zenmeza.neihan.ui.post.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.ActivityLifecycleListener;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.ui.widget.CustomJCPlayer;
import com.zenmeza.neihan.util.PreferencesReader;

public class VideoItemView_JCPlayer extends RelativeLayout implements ActivityLifecycleListener {

    @BindView(R.id.videoView)
    CustomJCPlayer mVideoView;
    @BindView(R.id.ivVideoCover)
    SimpleDraweeView mIvVideoCover;

    /**
     * Package-visible so the app component can assign these during inject.
     */
    com.danikula.videocache.HttpProxyCacheServer proxyServer;
    OfflineCache service;
    PreferencesReader preferences;

    private HomePostBean post;

    public VideoItemView_JCPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoItemView_JCPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, or the bound ids would not yet exist.
        inflate(context, R.layout.item_post_jc_video, this);

        App.getInstance().getAppComponent().inject(this);

        ButterKnife.bind(this);
        setBackgroundColor(Color.BLACK);

        // Registers with the App so the activity callbacks below reach this view.
        App.getInstance().registerActivityListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a post, the parent's measure specs are used unchanged.
        if (post == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int height;
            if (post.width > post.height) { // 横向视频
                // For a 1280x720 post in a 1080 px parent: 1080 * 720 / 1280 = 607 px.
                height = (int) (parentWidth * ((float) post.height / post.width));
            } else {
                // Square posts land here too and get a height equal to the width. A 720x1280 post
                // in a 1080 px parent gives 1080 * 720 / 1280 = 607 px. If both sizes are 0, the
                // float division gives NaN, which casts to a height of 0.
                height = (int) (parentWidth * ((float) post.width / post.height));
            }
            // The width spec passes through; only the height is forced to EXACTLY.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
