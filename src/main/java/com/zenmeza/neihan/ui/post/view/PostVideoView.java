package com.zenmeza.neihan.ui.post.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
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
import com.zenmeza.neihan.util.Preferences;
import com.zenmeza.neihan.util.PreferencesReader;
import com.waynell.videolist.widget.ScaleType;
import com.waynell.videolist.widget.TextureVideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostVideoView extends RelativeLayout implements CacheListener, ActivityLifecycleListener {
    private static final String TAG = "PostVideoView";
    @BindView(R.id.videoView)
    TextureVideoView mVideoView;
    @BindView(R.id.ivVideoPlay)
    ImageView mVideoPlayButton;
    @BindView(R.id.ivVideoDownloadProgress)
    ImageView ivVideoDownloadProgress;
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
     * Filled by the injection in the constructor, along with proxyCache, cacheManager and
     * httpClient; none of them can be used before that call.
     */
    PreferencesReader preferences;
    HttpProxyCacheServer proxyCache;
    OfflineCache       cacheManager;
    OkHttpClient httpClient;
    private HomePostBean post;
    /**
     * Set by startDisplay and cleared by stopPlayback; onActivityResumed leaves it as it is, so
     * tryPlayVideo refuses until startDisplay has run.
     */
    private boolean     resumed         = false;
    /**
     * False from waitForFirstFrame until updateProgress first sees a position above zero; while
     * false, the video stays at alpha 0 behind the cover.
     */
    private boolean     firstFrameShown = false;
    /**
     * The whole-file download started by downloadVideo; it is cancelled by resetPlayback and
     * before each new download.
     */
    private Subscription downloadSubscription;
    /**
     * The ticker that drives updateProgress; each new timer cancels the previous one, so at most
     * one runs at a time.
     */
    private Subscription progressSubscription;
    /**
     * Bus subscription for clear-cache messages; it is dropped on pause and made again on resume.
     */
    private Subscription busSubscription;
    /**
     * Only the value RX_CLEAR_CACHE_TYPE acts, stopping the video, the ticker and any download;
     * other TextHolder values are ignored.
     */
    private final Action1<TextHolder> clearCacheAction = new Action1<TextHolder>() {
        @Override
        public void call(TextHolder textHolder) {
            switch (textHolder.getValue()) {
                case "RX_CLEAR_CACHE_TYPE":
                    resetPlayback();
                    break;
            }
        }
    };

    public PostVideoView(Context context) {
        this(context, null);
    }

    public PostVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before ButterKnife.bind so the bound views exist, and injection must
     * come before anything reads preferences, cacheManager or proxyCache. The context is cast to
     * RxAppCompatActivity here and in the download and first-frame chains, so this view works only
     * inside such an activity.
     */
    public PostVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_post_video, this);

        ButterKnife.bind(this);
        App.getInstance().getAppComponent().inject(this);
        App.getInstance().registerActivityListener(this);

        mVideoView.setScaleType(ScaleType.FIT_XY);
        setBackgroundColor(Color.BLACK);

        // The download ring shown over the cover is 56dp across with a 4dp stroke, and
        // downloadVideo sets its fill through the image level.
        CircularProgressDrawable drawable = new CircularProgressDrawable();
        drawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.window_background));
        drawable.setProgressColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        drawable.setSize((int) CommonUtils.dpToPx(getContext(), 56));
        drawable.setStrokeWidth((int) CommonUtils.dpToPx(getContext(), 4));

        ivVideoDownloadProgress.setImageDrawable(drawable);
        // This first subscription uses the overload that also takes the activity;
        // onActivityResumed later replaces it with one made without the activity.
        busSubscription = RxBus.getInstance().subscribe((RxAppCompatActivity) getContext(),
                TextHolder.class, clearCacheAction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a post there is no ratio to apply, so the parent's specs pass through unchanged.
        if (post == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize;

        // Either branch scales the given width by the post's height-to-width ratio. For example, a
        // 640x360 post in a 1080px width gets 1080 * 0.5625 = 607px, which is then forced as an
        // exact height.
        if (post.width > post.height) {
            heightSize = (int) (widthSize * ((float) post.height / post.width));
        } else {
            heightSize = (int) (widthSize * ((float) post.height / post.width));
        }

        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    /**
     * This view does not use cache progress from the proxy.
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only events for the activity that hosts this view are handled; events from any other
        // activity are ignored.
        if (activity == getContext()) {
            resetPlayback();
            showDisplayCover();
            // Playback is not restarted here: the cover and play button come back, and a tap or
            // startDisplay has to start the video again.
            setShowPlayButton(true);
            // onActivityPaused dropped the bus subscription; it is made again here.
            FileDownloader.unsubscribeQuietly(busSubscription);
            busSubscription = RxBus.getInstance().subscribe(TextHolder.class, clearCacheAction);
        }
    }

    /**
     * Showing the play button also hides the download ring; hiding the button leaves the ring as
     * it is.
     */
    private void setShowPlayButton(boolean show) {
        mVideoPlayButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ivVideoDownloadProgress.setVisibility(View.GONE);
        }
    }

    private void showDisplayCover() {
        if (post != null && !TextUtils.isEmpty(post.display_src)) {
            showCover(post.display_src);
        }
    }

    /**
     * Stops the video and zeroes both progress layers, then cancels the ticker and any running
     * download so that none of them touches the views afterwards. Pause, resume, clear-cache,
     * startDisplay, stopPlayback and download failure all use it.
     */
    private void resetPlayback() {
        mVideoView.stop();
        mVideoProgress.setSecondaryProgress(0);
        mVideoProgress.setProgress(0);

        FileDownloader.unsubscribeQuietly(progressSubscription);
        FileDownloader.unsubscribeQuietly(downloadSubscription);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == getContext()) {
            resetPlayback();
            // With the subscription gone, clear-cache messages are ignored until the next resume.
            FileDownloader.unsubscribeQuietly(busSubscription);
        }
    }

    /**
     * No activity check is made here, so any activity's destroy event unregisters the proxy
     * listener. It uses the post's video url when there is one, and otherwise the overload that
     * takes no url.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (post != null && !TextUtils.isEmpty(post.video_url)) {
            proxyCache.unregisterCacheListener(this, post.video_url);
        } else {
            proxyCache.unregisterCacheListener(this);
        }
    }

    public void setPost(HomePostBean post) {
        // A layout pass is requested only for the first post or when the width or height changes,
        // since only those fields feed onMeasure; a post with the same dimensions keeps the
        // current measurement.
        if (this.post == null || this.post.height != post.height || this.post.width != post.width) {
            this.post = post;
            requestLayout();
        }

        // Assigned again for the case where the branch above was skipped.
        this.post = post;
        showDisplayCover();
        // With autoplay on but resumed false, tryPlayVideo returns at once and the play button
        // keeps its current visibility.
        maybeAutoPlay();
    }

    public void showCover(String url) {
        Logger.info(TAG, "show cover: " + url);
        mIvVideoCover.setVisibility(VISIBLE);

        // A locally stored copy under the same url is preferred to loading the cover from the
        // network.
        File cached = cacheManager.getOfflineFile(url);
        if (cached != null && cached.exists()) {
            mIvVideoCover.setImageURI(Uri.parse("file://" + cached.getPath()));
        } else {
            mIvVideoCover.setImageURI(Uri.parse(url));
        }
    }

    /**
     * Marks the view resumed first, because tryPlayVideo refuses otherwise, and clears any earlier
     * playback or download before showing the cover.
     */
    public void startDisplay() {
        resumed = true;
        resetPlayback();
        showDisplayCover();
        maybeAutoPlay();
    }

    private void maybeAutoPlay() {
        // SWITCH_AUTOPLAY defaults to false, so without the preference the user has to tap play.
        if (preferences.getBoolean("SWITCH_AUTOPLAY", false)) {
            tryPlayVideo();
        } else {
            setShowPlayButton(true);
        }
    }

    private void tryPlayVideo() {
        // Returns before the play button is hidden, so a refused attempt leaves the views
        // unchanged.
        if (!canAutoPlay()) {
            return;
        }

        setShowPlayButton(false);

        if (cacheManager.isOffline(post.video_url)) {
            playFile(cacheManager.getOfflineFile(post.video_url));
            return;
        }

        if (cacheManager.isCached(post.video_url)) {
            String url = proxyCache.getProxyUrl(post.video_url);

            // A proxy url that is not a local file is not streamed; it falls through to the full
            // download.
            if (url.contains("file://")) {
                playFile(new File(Uri.parse(url).getPath()));
                return;
            }
        }

        downloadVideo(post.video_url);
    }

    /**
     * Downloads the video into its offline location and plays it from there once the download is
     * complete.
     */
    private void downloadVideo(String url) {
        Logger.info(TAG, "gif video download: " + url);

        File file = cacheManager.getOfflineFile(url);

        // With no offline location there is nothing to download into, so the method returns.
        if (file == null) {
            return;
        }

        // Any leftover file is removed, so the download starts from an empty file.
        if (file.exists()) {
            file.delete();
        }

        // Only one download runs per view, so any earlier download is cancelled before this one
        // starts.
        FileDownloader.unsubscribeQuietly(downloadSubscription);
        ivVideoDownloadProgress.setVisibility(VISIBLE);
        ivVideoDownloadProgress.setImageLevel(0);

        // The download runs on a new thread, reports to the main thread and ends with the
        // activity's lifecycle through bindToLifecycle. The url captured here is the one played on
        // completion.
        downloadSubscription = FileDownloader.downloadFile(httpClient, url,
                cacheManager.getOfflineFile(url))
                .compose(((RxAppCompatActivity) getContext()).bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        ivVideoDownloadProgress.setVisibility(GONE);
                        Logger.warn(TAG, "gif video download complete: " + url);
                        // The offline file now holds the whole video, so playback reads it from
                        // disk.
                        playFile(cacheManager.getOfflineFile(url));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any file under the video's name is deleted so a later try does not find
                        // it. The cover and play button come back so the user can retry.
                        try {
                            File file = cacheManager.getOfflineFile(url);
                            if (file != null && file.exists()) {
                                file.delete();
                            }

                            resetPlayback();
                            showDisplayCover();
                            setShowPlayButton(true);
                            ivVideoDownloadProgress.setVisibility(GONE);

                            Logger.warn(TAG, "gif video download error: " + url);
                            Logger.logException(e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                        Logger.info(TAG, "gif video progress: " + integer);
                        // Drawable levels run from 0 to 10000, so the value is scaled by 100; a
                        // reported 42 becomes level 4200.
                        ivVideoDownloadProgress.setImageLevel(integer * 100);
                    }
                });
    }

    /**
     * Points the video at the local file, then starts it hidden and muted through
     * waitForFirstFrame. startProgressTimer runs last, so the plain one-second ticker it installs
     * replaces the filtered one made by waitForFirstFrame.
     */
    private void playFile(File file) {
        mVideoView.setVideoURI(Uri.fromFile(file));
        waitForFirstFrame();
        startProgressTimer();
    }

    private void startProgressTimer() {
        FileDownloader.unsubscribeQuietly(progressSubscription);
        // The first tick comes after one second and then one every second. Ticks that arrive while
        // the main thread is still busy with an earlier one are dropped, because
        // onBackpressureDrop feeds an observeOn with a buffer of one. This ticker is not bound to
        // the activity lifecycle and stops only when it is unsubscribed.
        progressSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread(), 1)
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

    /**
     * Restarts the current video from a clean state, with the surface transparent and the cover
     * up, so nothing shows until updateProgress sees real frames.
     */
    public void waitForFirstFrame() {
        try {
            if (mVideoView.isPlaying()) {
                mVideoView.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        firstFrameShown = false;
        setCoverVisibility(true);
        // Only playFile calls this in this class, and its source is a local file, so the buffered
        // layer is shown as full.
        mVideoProgress.setSecondaryProgress(100);

        try {
            // Alpha 0 keeps the surface invisible while the player starts; updateProgress sets it
            // back to 1.
            mVideoView.setAlpha(0);
            mVideoView.start();
            mVideoView.mute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileDownloader.unsubscribeQuietly(progressSubscription);
        progressSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // Ticks pass only once the position has moved past zero.
                        return mVideoView.getCurrentPosition() > 0;
                    }
                })
                .compose(((RxAppCompatActivity) getContext()).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread(), 1)
                .throttleFirst(100, TimeUnit.MICROSECONDS)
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

    /**
     * Does nothing while the video is not playing; exceptions from the player are caught and
     * printed.
     */
    public void updateProgress() {
        try {
            if (mVideoView.isPlaying()) {
                // Runs once per playback: it reveals the video, shows the bar and time, hides the
                // cover and sets up the audio icon.
                if (!firstFrameShown && mVideoView.getCurrentPosition() > 0) {
                    mVideoView.setAlpha(1.0f);
                    setShowProgress(true);
                    setCoverVisibility(false);

                    if (mVideoView.isHasAudio()) {
                        // Playback always starts muted, so the icon starts unselected, since
                        // selected means not muted.
                        mVideoView.mute();
                        mIvAudio.setVisibility(View.VISIBLE);
                        mIvAudio.setSelected(!mVideoView.isMute());
                    } else {
                        mIvAudio.setVisibility(View.GONE);
                    }

                    firstFrameShown = true;
                }

                // The played share as a truncated whole percent: 15000 ms of 60000 ms gives 25.
                int current = (int) (((float) mVideoView.getCurrentPosition()
                        / (float) mVideoView.getDuration()) * 100);
                mVideoProgress.setProgress(current);
                // The remaining time is shown as mm:ss in App's locale: for example, 125000 ms
                // left gives 2 minutes and 5 seconds, shown as 02:05.
                long left = mVideoView.getDuration() - mVideoView.getCurrentPosition();
                long minutes = left / (60 * 1000);
                long seconds = (left % (60 * 1000)) / 1000;
                mTvVideoTime.setText(String.format(App.getArabicLocale(), "%02d:%02d", minutes, seconds));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowProgress(boolean show) {
        mVideoProgress.setVisibility(show ? VISIBLE : GONE);
        mTvVideoTime.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCoverVisibility(boolean visible) {
        mIvVideoCover.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The play button also goes through tryPlayVideo, so a manual play needs resumed, a post and a
     * non-empty video url as well.
     */
    private boolean canAutoPlay() {
        return resumed
                && post != null
                && !TextUtils.isEmpty(post.video_url);
    }

    /**
     * Clears resumed first so that tryPlayVideo refuses until startDisplay runs, then stops the
     * video and cancels the ticker and any download.
     */
    public void stopPlayback() {
        resumed = false;
        resetPlayback();
    }

    @OnClick({R.id.videoView, R.id.ivVideoPlay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.videoView:
                try {
                    // Tapping the video toggles sound only when the video has an audio track.
                    if (mVideoView.isHasAudio()) {
                        if (mVideoView.isMute()) {
                            mVideoView.unMute();
                        } else {
                            mVideoView.mute();
                        }

                        // The stored SWITCH_VIDEO_VOL value and the selected state are both the
                        // inverse of isMute(), read after the toggle.
                        Preferences.putBoolean("SWITCH_VIDEO_VOL", !mVideoView.isMute());
                        mIvAudio.setSelected(!mVideoView.isMute());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ivVideoPlay:
                // The play button goes through the same checks and source order as autoplay.
                tryPlayVideo();
                break;
        }
    }
}
