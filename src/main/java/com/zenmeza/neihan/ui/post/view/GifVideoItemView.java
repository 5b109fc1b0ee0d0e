/*
 * Shows a post's short video in a feed item: a cover image first, then a muted video that is
 * revealed only once its playback position has moved. setPost sizes the view from the post's width
 * and height and shows the cover, while startPlayback and pausePlayback decide whether playVideo
 * may run at all. playVideo plays an offline file or a proxy-cached local file, or else downloads
 * the video while a circular drawable shows progress, and then passes the file to playFile and
 * prepareVideo. The view listens for activity lifecycle callbacks and for bus messages, and stops
 * the video on pause, resume, destroy and on a cache-clear message.
 */
package com.zenmeza.neihan.ui.post.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.ActivityLifecycleListener;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.service.OfflineCache;
import com.zenmeza.neihan.util.CommonUtils;
import com.zenmeza.neihan.util.FileDownloader;
import com.zenmeza.neihan.util.Logger;
import com.zenmeza.neihan.util.PreferencesReader;
import com.waynell.videolist.widget.ScaleType;
import com.waynell.videolist.widget.TextureVideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GifVideoItemView extends RelativeLayout implements ActivityLifecycleListener {

    /**
     * Source of local file paths: isOffline and isCached decide where playVideo gets the video,
     * and getOfflineFile(url) is both where a download is written and where covers and videos are
     * looked for first.
     */
    @Inject
    OfflineCache mediaCacheService;

    @BindView(R.id.videoView)
    TextureVideoView mVideoView;
    @BindView(R.id.ivGifVideoCover)
    SimpleDraweeView mIvGifVideoCover;
    @BindView(R.id.ivGifVideoPlay)
    ImageView mIvGifVideoPlay;
    @BindView(R.id.ivTagGif)
    TextView mIvTagGif;
    @BindView(R.id.tvTagGifVideoRepeat)
    TextView mTvTagGifVideoRepeat;
    @BindView(R.id.ivGifDownloadProgress)
    ImageView mIvGifDownloadProgress;

    @Inject
    OkHttpClient httpClient;
    @Inject
    PreferencesReader settings;

    @Inject
    HttpProxyCacheServer proxyServer;

    private HomePostBean post;
    // Set by startPlayback() and cleared by pausePlayback()
    private boolean playRequested = false;
    /**
     * False from each prepareVideo until revealVideoWhenPlaying first sees real playback, so the
     * cover-to-video swap happens once per prepare.
     */
    private boolean videoStarted = false;
    /**
     * The one running download; unsubscribed by stopVideo and before each new download, so at most
     * one writes to the file.
     */
    private Subscription downloadSubscription;
    /**
     * The polling started by prepareVideo; it is replaced on each prepare so only one poll runs.
     */
    private Subscription progressSubscription;
    /**
     * Dropped in onActivityPaused and made again in onActivityResumed, so cache-clear messages are
     * handled only while the activity is in the foreground.
     */
    private Subscription busSubscription;
    /**
     * Receives every TextHolder on the bus; only the value "RX_CLEAR_CACHE_TYPE" stops the video,
     * and other values fall through the switch and are ignored.
     */
    private final Action1 clearCacheAction = new Action1() {
        @Override
        public void call(Object o) {
            handle((TextHolder) o);
        }

        public void handle(TextHolder textHolder) {
            switch (textHolder.getValue()) {
                case "RX_CLEAR_CACHE_TYPE":
                    stopVideo();
                    break;
            }
        }
    };

    public GifVideoItemView(Context context) {
        this(context, null);
    }

    public GifVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Steps run in order: inflate before bind so the ids exist, and inject before anything reads
     * the injected fields. The context must be an RxAppCompatActivity, because it is cast for the
     * bus subscription here and for the lifecycle bindings later.
     */
    public GifVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_post_gif_video, this);
        ButterKnife.bind(this, this);
        App.getInstance().getAppComponent().inject(this);
        // Stays registered until onActivityDestroyed for the hosting activity removes it.
        App.getInstance().registerActivityListener(this);

        mVideoView.setScaleType(ScaleType.FIT_XY);

        setBackgroundColor(Color.BLACK);

        // A 56 dp ring with a 4 dp stroke; downloadVideo drives its fill through the image level.
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable();

        progressDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.window_background));
        progressDrawable.setProgressColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        progressDrawable.setSize((int) CommonUtils.dpToPx(getContext(), 56.0F));
        progressDrawable.setStrokeWidth((int) CommonUtils.dpToPx(getContext(), 4.0F));

        mIvGifDownloadProgress.setImageDrawable(progressDrawable);

        busSubscription = RxBus.getInstance().subscribe((RxAppCompatActivity) getContext(), TextHolder.class,
                clearCacheAction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no post, normal measurement is used. With a post, the height is forced to width
        // times post.height / post.width; for example, a width of 1080 and a 480x270 post give
        // 1080 * 0.5625 = 607.5, truncated to 607.
        if (post == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight;

            if (post.width > post.height) {
                final float ratio = (float) post.height / post.width;

                measuredHeight = (int) (measuredWidth * ratio);
            } else {
                final float ratio = (float) post.height / post.width;

                measuredHeight = (int) (measuredWidth * ratio);
            }

            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Callbacks arrive for every activity in the app, so only the one hosting this view is
        // acted on.
        if (activity == getContext()) {
            stopVideo();
            // Resuming puts the item back to its cover and play button, because stopVideo leaves
            // the last video frame in place.
            showCoverImage();
            setShowPlayButton(true);
            // onActivityPaused dropped the bus subscription; it is made again here.
            FileDownloader.unsubscribeQuietly(busSubscription);
            busSubscription = RxBus.getInstance().subscribe(TextHolder.class, clearCacheAction);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == getContext()) {
            stopVideo();
            FileDownloader.unsubscribeQuietly(busSubscription);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == getContext()) {
            // Stops further lifecycle callbacks to this view once its activity is gone.
            stopVideo();
            App.getInstance().unregisterActivityListener(this);
        }
    }

    /**
     * The tap still goes through canPlayVideo, so it does nothing unless startPlayback has been
     * called since the last pausePlayback.
     */
    @OnClick(R.id.ivGifVideoPlay)
    void onClickPlay() {
        showCoverImage();
        playVideo();
    }

    /**
     * Stops any earlier video or download before playing again, then either plays, if autoplay is
     * on, or shows the play button.
     */
    public void startPlayback() {
        playRequested = true;

        stopVideo();
        showCoverImage();

        autoPlayIfEnabled();
    }

    public void pausePlayback() {
        playRequested = false;

        stopVideo();
    }

    /**
     * Cancels the download and stops the video. Exceptions from stop are printed rather than
     * thrown, so this can be called in any player state.
     */
    public void stopVideo() {
        FileDownloader.unsubscribeQuietly(downloadSubscription);

        try {
            mVideoView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requestLayout runs only for the first post or when the dimensions change, because onMeasure
     * reads only post.width and post.height. Playback still needs playRequested, so setting a post
     * alone does not start the video.
     */
    public void setPost(HomePostBean post) {
        if (this.post == null || this.post.height != post.height || this.post.width != post.width) {
            this.post = post;
            requestLayout();
        } else {
            this.post = post;
        }

        showCoverImage();
        autoPlayIfEnabled();
    }

    private void showCoverImage() {
        if (post != null && !TextUtils.isEmpty(post.display_src)) {
            loadCover(post.display_src);
        }
    }

    /**
     * A copy in the offline cache wins over the remote URL, so saved covers show without the
     * network.
     */
    public void loadCover(String url) {
        mIvGifVideoCover.setVisibility(VISIBLE);

        final File file = mediaCacheService.getOfflineFile(url);
        if (file != null && file.exists()) {
            mIvGifVideoCover.setImageURI(Uri.parse("file://" + file.getPath()));
        } else {
            mIvGifVideoCover.setImageURI(Uri.parse(url));
        }
    }

    private void autoPlayIfEnabled() {
        // Autoplay is off when the setting has never been written.
        if (settings.getBoolean("SWITCH_AUTOPLAY", false)) {
            playVideo();
        } else {
            setShowPlayButton(true);
        }
    }

    /**
     * Sources are tried in order: the offline file, then the proxy cache when it yields a local
     * file, and otherwise a new download. The play button is hidden before the source is chosen.
     */
    private void playVideo() {
        if (!canPlayVideo()) {
            return;
        }

        setShowPlayButton(false);

        if (mediaCacheService.isOffline(post.video_url)) {
            playFile(mediaCacheService.getOfflineFile(post.video_url));
        } else if (mediaCacheService.isCached(post.video_url)) {
            final String url = proxyServer.getProxyUrl(post.video_url);
            if (url.contains("file://")) {
                playFile(new File(Uri.parse(url).getPath()));
            } else {
                downloadVideo(post.video_url);
            }
        } else {
            downloadVideo(post.video_url);
        }
    }

    private void downloadVideo(final String url) {
        final Context context = getContext();
        Logger.info("GifVideoItemView", "gif video download: " + url);

        // When getOfflineFile returns null, nothing is downloaded.
        final File file = mediaCacheService.getOfflineFile(url);

        if (file != null) {
            if (file.exists()) {
                // Any earlier file is deleted first, so the download writes a fresh copy.
                file.delete();
            }

            FileDownloader.unsubscribeQuietly(downloadSubscription);

            mIvGifDownloadProgress.setVisibility(VISIBLE);
            // Level 0 shows an empty ring at the start of each download.
            mIvGifDownloadProgress.setImageLevel(0);

            downloadSubscription = FileDownloader
                    .downloadFile(
                            httpClient,
                            url, mediaCacheService.getOfflineFile(url))
                    .compose(((RxAppCompatActivity) context).bindToLifecycle())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber() {

                        @Override
                        public void onNext(Object o) {
                            onProgress((Integer) o);
                        }

                        @Override
                        public void onCompleted() {
                            mIvGifDownloadProgress.setVisibility(GONE);
                            Logger.warn("GifVideoItemView", "gif video download complete: " + url);
                            // Plays the file just downloaded, even when the view has since been
                            // given another post.
                            playFile(mediaCacheService.getOfflineFile(url));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Removes any file under the video's name and puts the item back to
                            // its cover and play button. Failures while doing so are printed, not
                            // rethrown.
                            try {
                                final File file = mediaCacheService.getOfflineFile(url);

                                if (file != null && file.exists()) {
                                    file.delete();
                                }

                                stopVideo();
                                showCoverImage();
                                setShowPlayButton(true);

                                mIvGifDownloadProgress.setVisibility(GONE);
                                Logger.warn("GifVideoItemView", "gif video download error: " + url);
                                Logger.logException(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        public void onProgress(Integer integer) {
                            Logger.info("GifVideoItemView", "gif video progress: " + integer);
                            // Drawable levels run from 0 to 10000, so each value is scaled by 100;
                            // a value of 45 becomes level 4500.
                            mIvGifDownloadProgress.setImageLevel(integer * 100);
                        }
                    });
        }
    }

    /**
     * Each file, whether offline, proxy-cached or just downloaded, goes through prepareVideo so
     * the cover stays until playback moves.
     */
    private void playFile(File file) {
        mVideoView.setVideoURI(Uri.fromFile(file));
        prepareVideo();
    }

    /**
     * Stops any current playback, then starts the new video muted and fully transparent with the
     * cover still shown, so no black or blank frames appear before the first real frame.
     */
    public void prepareVideo() {
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoStarted = false;
        setCoverVisibility(true);

        try {
            mVideoView.setAlpha(0.0f);
            mVideoView.start();
            mVideoView.mute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileDownloader.unsubscribeQuietly(progressSubscription);
        // Checks once a second, starting after one second, and passes a tick only once the
        // position is past zero. observeOn with a buffer of 1 plus onBackpressureDrop drops ticks
        // rather than queuing them. Errors and completion are ignored.
        progressSubscription = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return hasStarted((Long) o);
                    }

                    public Boolean hasStarted(Long tick) {
                        return mVideoView.getCurrentPosition() > 0;
                    }
                })
                .compose(((RxAppCompatActivity) getContext()).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread(), 1)
                .throttleFirst(100L, TimeUnit.MICROSECONDS)
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void onTick(Long tick) {
                        revealVideoWhenPlaying();
                    }
                });
    }

    /**
     * Needs both isPlaying and a position above zero before it swaps cover for video. It mutes
     * again if the video has sound, and videoStarted keeps this to one swap per prepareVideo;
     * exceptions are printed.
     */
    public void revealVideoWhenPlaying() {
        try {
            boolean isPlaying = mVideoView.isPlaying()
                    && mVideoView.getCurrentPosition() > 0;

            if (isPlaying && !videoStarted) {
                mVideoView.setAlpha(1.0f);

                setCoverVisibility(false);

                if (mVideoView.isHasAudio()) {
                    mVideoView.mute();
                }

                videoStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback needs a pending play request, a post and a non-empty video URL; otherwise playVideo
     * returns without changing the view.
     */
    private boolean canPlayVideo() {
        return playRequested
                && post != null
                && !TextUtils.isEmpty(post.video_url);
    }

    public void setShowPlayButton(boolean showPlayButton) {
        mIvGifVideoPlay.setVisibility(showPlayButton ? VISIBLE : GONE);
    }

    public void setCoverVisibility(boolean show) {
        mIvGifVideoCover.setVisibility(show ? VISIBLE : GONE);
    }
}
