package com.zenmeza.neihan.ui.post.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.ActivityLifecycleListener;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.FileDownloader;
import com.zenmeza.neihan.util.Logger;
import com.zenmeza.neihan.util.PreferencesReader;
import com.waynell.videolist.widget.ScaleType;
import com.waynell.videolist.widget.TextureVideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoItemView extends RelativeLayout implements CacheListener, ActivityLifecycleListener {
    private static final String TAG = "VideoItemView";
    @BindView(R.id.videoView)
    TextureVideoView mVideoView;
    @BindView(R.id.ivVideoPlay)
    ImageView mVideoPlayButton;
    @BindView(R.id.ivAudio)
    ImageView mIvAudio;
    @BindView(R.id.tvVideoTime)
    TextView mTvVideoTime;
    @BindView(R.id.videoProgress)
    ProgressBar mVideoProgress;
    @BindView(R.id.ivVideoCover)
    SimpleDraweeView mIvVideoCover;
    @BindView(R.id.videoLoadingProgress)
    ProgressBar mVideoLoadingProgress;
    @BindView(R.id.ivTagVideo)
    TextView   ivTagVideo;
    @BindView(R.id.tvTagVideoRepeat)
    TextView   tvTagVideoRepeat;
    /**
     * Filled by the injection in the constructor, together with proxyCache and cacheManager.
     */
    PreferencesReader preferences;
    HttpProxyCacheServer proxyCache;
    OfflineCache       cacheManager;
    private HomePostBean post;
    /**
     * The url whose cache progress this view shows; onCacheAvailable ignores other urls, and
     * ignores everything while this is null.
     */
    private String videoOriginUrl  = null;
    /**
     * The position seen at the previous cache callback, used only to spot a stall.
     */
    private int     lastPosition   = 0;
    /**
     * Set on activity resume and cleared on pause; canStartVideo and onCacheAvailable both require
     * it.
     */
    private boolean resumed        = false;
    /**
     * False from resetPlayer until updateProgress first sees a position above zero.
     */
    private boolean firstFrameShown = false;
    /**
     * The one-second ticker; it is cancelled by each new timer and by stopPlayback.
     */
    private Subscription progressSubscription;
    private Subscription busSubscription;

    public VideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Injection and binding come before the activity listener is registered, and no bus
     * subscription is made until the first resume.
     */
    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_post_video, this);
        App.getInstance().getAppComponent().inject(this);
        ButterKnife.bind(this);
        mVideoView.setScaleType(ScaleType.FIT_XY);
        setBackgroundColor(Color.BLACK);
        App.getInstance().registerActivityListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a post, the parent's specs pass through unchanged.
        if (post == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize;

        // Both branches scale the width by the post's height-to-width ratio: a 480x640 post in a
        // 720px width gets 720 * 1.333 = 960px as an exact height.
        if (post.width > post.height) {
            heightSize = (int) (widthSize * ((float) post.height / post.width));
        } else {
            heightSize = (int) (widthSize * ((float) post.height / post.width));
        }

        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    /**
     * Stops the video and unregisters from the proxy, using the post's url when there is one. It
     * leaves resumed as it is, so a later play tap can start again.
     */
    public void stopPlayback() {
        mVideoView.stop();

        if (post != null && !TextUtils.isEmpty(post.video_url)) {
            proxyCache.unregisterCacheListener(this, post.video_url);
        } else {
            proxyCache.unregisterCacheListener(this);
        }

        // The timer has to be cancelled here, because updateProgress restarts playback on any tick
        // where isPlaying() is false.
        FileDownloader.unsubscribeQuietly(progressSubscription);
    }

    /**
     * Returns the overlay to its idle look: cover up, progress, spinner and audio icon hidden, and
     * the buffered layer at zero. It does not touch the play button.
     */
    private void resetViews() {
        if (post != null && !TextUtils.isEmpty(post.display_src)) {
            showCover(post.display_src);
        }

        setShowProgress(false);
        setShowLoading(false);
        setShowAudio(false);
        setDownloadProgress(0);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The check keeps events from other activities from acting on this view.
        if (activity == getContext()) {
            resumed = true;
            stopPlayback();
            resetViews();
            // After a resume the view is idle with the play button up, and playback needs a new
            // tap.
            setShowPlayButton(true);
            logEvent("Resumed");

            FileDownloader.unsubscribeQuietly(busSubscription);
            // A new subscription is made on each resume. A clear-cache message stops playback, but
            // resumed stays true, so a later tap can play again.
            busSubscription = RxBus.getInstance().subscribe(TextHolder.class, new Action1<TextHolder>() {
                @Override
                public void call(TextHolder textHolder) {
                    switch (textHolder.getValue()) {
                        case "RX_CLEAR_CACHE_TYPE":
                            stopPlayback();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == getContext()) {
            // Clearing resumed makes cache callbacks and play taps be ignored until the next
            // resume.
            resumed = false;
            stopPlayback();
            logEvent("Paused");
            FileDownloader.unsubscribeQuietly(busSubscription);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == getContext()) {
            stopPlayback();
            // Unregistering from App means this view gets no further activity callbacks.
            App.getInstance().unregisterActivityListener(this);
            logEvent("Destroy");
        }
    }

    @OnClick(R.id.ivAudio)
    void onClickAudio(){
        try {
            if (mVideoView.isHasAudio()) {
                if (mVideoView.isMute()) {
                    mVideoView.unMute();
                } else {
                    mVideoView.mute();
                }
                // The selected state is kept as the inverse of isMute(), read after the toggle.
                mIvAudio.setSelected(!mVideoView.isMute());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ivVideoPlay)
    void onClickPlay() {
        // The overlay is reset before the start checks, so even a refused start shows the idle
        // cover.
        resetViews();
        startVideo();
    }

    private void startVideo() {
        logEvent("startVideo");

        if (!canStartVideo()) {
            return;
        }

        logEvent("video start");

        // Any earlier registration is removed before the listener is registered for the post's
        // current url.
        if (post != null && !TextUtils.isEmpty(post.video_url)) {
            proxyCache.unregisterCacheListener(this, post.video_url);
        } else {
            proxyCache.unregisterCacheListener(this);
        }

        proxyCache.registerCacheListener(this, post.video_url);
        setShowPlayButton(false);

        // Sources are tried in order: an offline copy, then a proxy-cache entry, and otherwise the
        // original url is streamed through the proxy.
        if (cacheManager.isOffline(post.video_url)) {
            playFile(cacheManager.getOfflineFile(post.video_url), post.video_url);
            return;
        }

        if (cacheManager.isCached(post.video_url)) {
            String url = proxyCache.getProxyUrl(post.video_url);

            if (url.contains("file://")) {
                playFile(new File(Uri.parse(url).getPath()), post.video_url);
            } else {
                playProxyUrl(url);
            }
            return;
        }

        playProxyUrl(post.video_url);
    }

    /**
     * Records url as the origin so that cache callbacks for it are shown, then plays the proxy's
     * url for it and starts the ticker.
     */
    private void playProxyUrl(String url) {
        logEvent("playVideoProxyUrl");

        setVideoOriginUrl(url);
        setVideoUri(Uri.parse(proxyCache.getProxyUrl(url)));
        resetPlayer();
        startProgressTimer();
    }

    /**
     * A local file is complete, so the buffered layer is set full and the cache listener is
     * removed.
     */
    private void playFile(File file, String url) {
        logEvent("playVideoFile");
        setVideoUri(Uri.fromFile(file));
        setDownloadProgress(100);
        setVideoOriginUrl(url);

        if (post != null && !TextUtils.isEmpty(post.video_url)) {
            proxyCache.unregisterCacheListener(this, post.video_url);
        } else {
            proxyCache.unregisterCacheListener(this);
        }

        resetPlayer();
        startProgressTimer();
    }

    private void startProgressTimer() {
        FileDownloader.unsubscribeQuietly(progressSubscription);
        // The first tick comes after one second and then one every second, delivered on the main
        // thread, until stopPlayback or the next timer cancels it.
        progressSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        updateProgress();
                    }
                });
    }

    private boolean canStartVideo() {
        // Refuses when not resumed, when there is no post or video url, or while isPlaying() is true.
        return resumed && post != null && !TextUtils.isEmpty(post.video_url) && !mVideoView.isPlaying();
    }

    public void setDownloadProgress(int progress) {
        mVideoProgress.setSecondaryProgress(progress);
    }

    public void setVideoUri(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void setShowProgress(boolean show) {
        mVideoProgress.setVisibility(show ? VISIBLE : GONE);
        mTvVideoTime.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateProgress() {
        try {
            if (mVideoView.isPlaying()) {
                // Runs once per start: it reveals the video, hides the cover and spinner, and sets
                // up the audio icon muted, which leaves it unselected.
                if (!firstFrameShown && mVideoView.getCurrentPosition() > 0) {
                    mVideoView.setAlpha(1.0f);
                    setShowProgress(true);
                    setShowLoading(false);
                    setCoverVisibility(false);

                    if (mVideoView.isHasAudio()) {
                        mVideoView.mute();
                        mIvAudio.setVisibility(View.VISIBLE);
                        mIvAudio.setSelected(!mVideoView.isMute());
                    } else {
                        mIvAudio.setVisibility(View.GONE);
                    }

                    firstFrameShown = true;
                }

                // The played share as a truncated whole percent: 30000 ms of 45000 ms gives 66.
                int current = (int) (((float) mVideoView.getCurrentPosition()
                        / (float) mVideoView.getDuration()) * 100);
                mVideoProgress.setProgress(current);
                // The remaining time as mm:ss: 15000 ms left gives 00:15.
                long left = mVideoView.getDuration() - mVideoView.getCurrentPosition();
                long minutes = left / (60 * 1000);
                long seconds = (left % (60 * 1000)) / 1000;
                mTvVideoTime.setText(String.format(App.getArabicLocale(), "%02d:%02d", minutes, seconds));
            } else {
                String url = proxyCache.getProxyUrl(post.video_url);

                if (url.contains("file://")) {
                    playFile(new File(Uri.parse(url).getPath()), post.video_url);
                } else {
                    playProxyUrl(post.video_url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCoverVisibility(boolean visible) {
        mIvVideoCover.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Prefers a stored offline copy of the cover url to loading it from the network.
     */
    public void showCover(String url) {
        Logger.info(TAG, "show cover: " + url);
        mIvVideoCover.setVisibility(VISIBLE);

        File cached = cacheManager.getOfflineFile(url);
        if (cached != null && cached.exists()) {
            mIvVideoCover.setImageURI(Uri.parse("file://" + cached.getPath()));
        } else {
            mIvVideoCover.setImageURI(Uri.parse(url));
        }
    }

    public void setShowLoading(boolean show) {
        mVideoLoadingProgress.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Returns 0 when isPlaying() is false or throws.
     */
    public int getVideoDuration() {
        try {
            return mVideoView.isPlaying() ?
                mVideoView.getDuration() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Like getVideoDuration, this gives 0 while the video is not playing, but exceptions from the
     * player are not caught here.
     */
    public int getCurrentPosition() {
        return mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0;
    }

    public void setVideoOriginUrl(String url) {
        videoOriginUrl = url;
    }

    public String getVideoOriginUrl() {
        return videoOriginUrl;
    }

    public void setShowPlayButton(boolean show) {
        mVideoPlayButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowAudio(boolean show) {
        mIvAudio.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the player hidden behind the cover with the spinner showing; updateProgress reveals
     * it once the position passes zero.
     */
    public void resetPlayer() {
        try {
            // Returns early while isPlaying() is true, so the cover and spinner are not reset mid-play.
            if (mVideoView.isPlaying()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        firstFrameShown = false;
        setCoverVisibility(true);
        setShowLoading(true);
        setShowProgress(false);
        setShowAudio(false);

        try {
            // Alpha 0 hides the surface until the first real frame.
            mVideoView.setAlpha(0);
            mVideoView.start();
            mVideoView.mute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        Logger.info(TAG, "onCacheAvailable: " + percentsAvailable);
        // Callbacks for other urls are ignored, and so is any callback while the view is paused.
        if (!resumed || getVideoOriginUrl() == null || !getVideoOriginUrl().equals(url)) {
            return;
        }

        // The cached percentage drives the buffered layer of the bar.
        setDownloadProgress(percentsAvailable);

        // Once the video is fully cached there is no more waiting, so the spinner goes away.
        if (percentsAvailable == 100) {
            setShowLoading(false);
            setDownloadProgress(100);
        } else if (getVideoDuration() > 0) {
            if (lastPosition == getCurrentPosition()) {
                setShowLoading(true);
            } else {
                setShowLoading(false);
            }
            lastPosition = getCurrentPosition();
        }
    }

    /**
     * Logs at info level with the post's video url, or at debug level when there is no post.
     */
    private void logEvent(String event) {
        if (post != null) {
            Logger.info(TAG, event + " : " + post.video_url);
        } else {
            Logger.debug(TAG, event + " :  url empty");
        }
    }
}
