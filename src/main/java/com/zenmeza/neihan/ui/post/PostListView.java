/*
 * Shows one tab of the post feed in a swipe-to-refresh list and drives its loading. The
 * constructor picks a per-tab disk cache and content filters. initViews then wires the list,
 * refresh, load-more and bus listeners, shows cached posts off the main thread, and starts a
 * network refresh when connected. Every load goes through requestList, which the idle flag gates
 * so only one request runs at a time; fetchPosts clears the flag and each result callback sets it
 * back. The load type passed along decides whether results replace, append to or extend the list,
 * and which analytics events are logged.
 */
package com.zenmeza.neihan.ui.post;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.cache.PostCache;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.data.network.ResponseSubscriber;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.service.OfflineStore;
import com.zenmeza.neihan.ui.adapter.HomePostListAdapter;
import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;
import com.zenmeza.neihan.ui.widget.NoticeHelper;
import com.zenmeza.neihan.util.DateUtils;
import com.zenmeza.neihan.util.DeviceInfo;
import com.zenmeza.neihan.util.FileDownloader;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.NetworkUtils;
import com.zenmeza.neihan.util.Preferences;
import com.zenmeza.neihan.util.ResourceUtils;

import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostListView extends FrameLayout {

    /**
     * Values exchanged as TextHolder messages on the shared RxBus; the view reacts to the
     * clear-cache and report ones, and posts the no-network, network-error and load-complete ones.
     */
    private final static String RX_NO_NETWORK = "RX_NO_NETWORK";
    private final static String RX_NETWORK_ERROR = "RX_NETWORK_ERROR";
    private final static String RX_CLEAR_CACHE_TYPE = "RX_CLEAR_CACHE_TYPE";
    /**
     * LOAD_TYPE_* values are passed through requestList to fetchPosts and pick the branch in each
     * result callback; refresh starts from no post id, while more and read-more continue from a
     * given id.
     */
    private final static String LOAD_TYPE_REFRESH = "LOAD_TYPE_REFRESH";
    private final static String RX_REPORT_SUCCESS_TYPE = "RX_REPORT_SUCCESS_TYPE";
    private final static String LOAD_TYPE_MORE = "LOAD_TYPE_MORE";
    private final static String LOAD_TYPE_TRAVERSING = "LOAD_TYPE_TRAVERSING";
    private final static String LOAD_TYPE_READ_MORE = "LOAD_TYPE_READ_MORE";
    private static final String RX_REPORT_ERROR_TYPE = "RX_REPORT_ERROR_TYPE";
    private static final String RX_LOAD_COMPLETE = "RX_LOAD_COMPLETE";
    /**
     * Preference keys for one-time analytics events; once a key is stored as false, the matching
     * event is not logged again.
     */
    private static final String FIRST_REFRESH_SUCEESS = "FIRST_REFRESH_SUCEESS22";
    private static final String FIRST_LIST_LOAD_RESULT = "FIRST_LIST_LOAD_RESULT22";

    private HomePostListAdapter adapter;
    @BindView(R.id.homeListView)
    ListView mHomeListView;
    @BindView(R.id.layoutHomeRefreshView)
    SwipeRefreshLayout mLayoutHomeRefreshView;
    @BindView(R.id.tvHomeNotice)
    TextView tvHomeNotice;
    @BindView(R.id.rlHomeSubmitError)
    RelativeLayout rlHomeContribute;
    @BindView(R.id.homeNoNetwork)
    LinearLayout homeNoNetwork;
    @BindView(R.id.homeTryAgainDesc)
    TextView homeTryAgainDesc;
    ApiService postApi;
    private int tabType;
    /**
     * True when no request is in flight; requestList drops calls while it is false, so a swipe
     * during a load-more, for example, is ignored.
     */
    private boolean idle = true;
    OfflineStore offlineStore;
    /**
     * Set when the list shows posts from the disk cache, so the next successful refresh resets the
     * adapter instead of mixing cached and fresh posts.
     */
    private boolean usingCachedData;
    private NoticeHelper noticeHelper;
    /**
     * Cleared after the first network-error broadcast or when starting offline, so
     * RX_NETWORK_ERROR is posted at most once per view.
     */
    private boolean showNetworkError = true;
    private com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator videoVisibilityHelper;
    /**
     * Latest scroll state from the list, passed to the video visibility helper on every scroll
     * callback.
     */
    private int scrollState;
    /**
     * Holds only the most recent request, which cancelRequest unsubscribes.
     */
    private Subscription subscription;
    private Subscription busSubscription;
    /**
     * Set once per tab by setExcludeFilters and sent with every post request; each holds either
     * null or the name of the kind the tab leaves out.
     */
    private String excludeVideo, excludeGif, excludeImage, excludeText;
    /**
     * Per-tab disk cache: refresh results are saved to it, and it seeds the list at startup.
     */
    private PostCache postCache;

    /**
     * Chooses the cache and filters from tabType before inflating; types 0 to 3 are handled. Tab 0
     * excludes nothing, and each other tab names the three kinds it does not show, e.g. tab 2
     * sends "video", null, "image", "text", leaving the gif filter empty.
     */
    public PostListView(Context context, int tabType) {
        // Field initializers such as idle = true run inside the chained constructor, before
        // tabType and the cache are set here.
        this(context, null);
        this.tabType = tabType;
        switch (tabType) {
            case 0:
                postCache = new PostCache("tab_all");
                setExcludeFilters(null, null, null, null);
                break;
            case 1:
                postCache = new PostCache("tab_video");
                setExcludeFilters(null, "gif", "image", "text");
                break;
            case 2:
                postCache = new PostCache("tab_gif");
                setExcludeFilters("video", null, "image", "text");
                break;
            case 3:
                postCache = new PostCache("tab_image");
                setExcludeFilters("video", "gif", null, "text");
                break;
        }
        // initViews loads from and clears postCache, so the cache has to exist before this runs.
        inflate(context, R.layout.item_home, this);
        // Fills the @BindView fields and the click handler; initViews uses those fields right
        // away.
        ButterKnife.bind(this);
        initViews();
    }

    private void setExcludeFilters(String excludeVideo, String excludeGif, String excludeImage, String excludeText) {
        this.excludeVideo = excludeVideo;
        this.excludeGif = excludeGif;
        this.excludeImage = excludeImage;
        this.excludeText = excludeText;
    }

    public PostListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Also stops the swipe spinner, since each result path ends a refresh gesture as well as a
     * load-more.
     */
    public void setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus status) {
        mLayoutHomeRefreshView.setRefreshing(false);
        adapter.setLoadMoreStatus(status);
    }

    private void initViews() {
        // Injection has to come first: postApi and offlineStore are used later in this method.
        App.getInstance().getAppComponent().inject(this);
        mLayoutHomeRefreshView.setColorSchemeResources(R.color.colorAccent);

        adapter = new HomePostListAdapter();
        adapter.bindListView(mHomeListView);
        // Read-mark taps show the adapter's progress first; refresh reloads from the top, while
        // refreshMore continues from the tapped marker's id.
        adapter.setReadMarkListener(new HomePostListAdapter.ReadMarkListener() {
            @Override
            public void onReadMarkClick(HomePostListAdapter.ReadMarkType markType, HomePostBean data) {
                adapter.setShowProgress(true);
                switch (markType) {
                    case refresh:
                        requestList(PostListView.LOAD_TYPE_REFRESH, null);
                        break;
                    case refreshMore:
                        requestList(PostListView.LOAD_TYPE_READ_MORE, data.id);
                        break;
                }
            }
        });
        // Tracks which list item is active for video playback, using positions from mHomeListView;
        // the scroll listener below feeds it.
        videoVisibilityHelper = new com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator(adapter, new com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter(mHomeListView));
        mHomeListView.setAdapter(adapter);
        mHomeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private long now;
            private int lastFirstVisibleItem;
            private long lastLogTime = System.currentTimeMillis();

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                PostListView.this.scrollState = scrollState;
                // Idle is reported only when there is data, so an empty list skips the active-item
                // calculation.
                if (scrollState == SCROLL_STATE_IDLE && adapter.getDataCount() > 0) {
                    videoVisibilityHelper.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                videoVisibilityHelper.onScrolled(PostListView.this.scrollState);

                now = System.currentTimeMillis();
                // Logs reading time for the previous top item when the top item changes, checking
                // its index against the data count before reading posts, and logs at most one
                // event per 3 s. E.g. a change 5000 ms after the last log sends duration 5000 and
                // restarts the timer. A change after 1200 ms logs nothing but still moves
                // lastFirstVisibleItem, so the next log covers a later item.
                if (adapter.getDataCount() > lastFirstVisibleItem && lastFirstVisibleItem != firstVisibleItem) {
                    final long duration = now - lastLogTime;
                    if (duration >= 3 * 1000) {
                        lastLogTime = System.currentTimeMillis();
                        Bundle params;
                        // Only video, image and gif posts are logged; other types match no case
                        // and send no event.
                        switch (adapter.getPosts().get(lastFirstVisibleItem).getType()) {
                            case VIEW_TYPE_VIDEO:
                                params = new Bundle();
                                params.putString("content_id", adapter.getPosts().get(lastFirstVisibleItem).id);
                                params.putLong("read_duration", duration);
                                params.putString("read_time", DateUtils.formatTimeGmt3(now));
                                FirebaseLogger.logEvent("content_scan_video", getContext(), params);
                                break;
                            case VIEW_TYPE_IMAGE:
                                params = new Bundle();
                                params.putString("content_id", adapter.getPosts().get(lastFirstVisibleItem).id);
                                params.putLong("read_duration", duration);
                                params.putString("read_time", DateUtils.formatTimeGmt3(now));
                                FirebaseLogger.logEvent("content_scan_image", getContext(), params);
                                break;
                            case VIEW_TYPE_GIF:
                                params = new Bundle();
                                params.putString("content_id", adapter.getPosts().get(lastFirstVisibleItem).id);
                                params.putLong("read_duration", duration);
                                params.putString("read_time", DateUtils.formatTimeGmt3(now));
                                FirebaseLogger.logEvent("content_scan_gif", getContext(), params);
                                break;
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
        mHomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Positions at or past the size of the posts list are ignored before the list's
                // adapter is asked for the item.
                if (adapter.getPosts().size() > position) {
                    final Object itemAtPosition = parent.getAdapter().getItem(position);
                    if (itemAtPosition != null && itemAtPosition instanceof HomePostBean) {
                        final HomePostBean data = (HomePostBean) itemAtPosition;
                        // Refresh and refresh-more marker rows reload the feed instead of opening
                        // a screen; every other post opens its detail page.
                        switch (data.getType()) {
                            case VIEW_TYPE_REFRESH:
                                FirebaseLogger.logEvent("home_update_bn", getContext(), null);
                                requestList(PostListView.LOAD_TYPE_REFRESH, null);
                                break;
                            case VIEW_TYPE_REFRESH_MORE:
                                FirebaseLogger.logEvent("home_continue_mid", getContext(), null);
                                requestList(PostListView.LOAD_TYPE_READ_MORE, data.id);
                                break;
                            default:
                                NavigationHelper.startPostDetailWithBean(getContext(), data);
                                break;
                        }
                    }
                }
            }
        });
        noticeHelper = new NoticeHelper(getContext());
        mLayoutHomeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseLogger.logEvent("home_update", getContext(), null);
                requestList(PostListView.LOAD_TYPE_REFRESH, null);
            }
        });
        adapter.setLoadMoreListener(new AutoLoadAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a last post id there is nothing to continue from, so load-more falls
                // back to a full refresh.
                if (!TextUtils.isEmpty(adapter.getLastPostId())) {
                    requestList(PostListView.LOAD_TYPE_MORE, adapter.getLastPostId());
                } else {
                    requestList(PostListView.LOAD_TYPE_REFRESH, null);
                }
            }
        });
        // The subscription is kept so onDetachedFromWindow can drop it.
        busSubscription = RxBus.getInstance().subscribe(TextHolder.class, new Action1<TextHolder>() {
            @Override
            public void call(TextHolder holder) {
                switch (holder.getValue()) {
                    case PostListView.RX_CLEAR_CACHE_TYPE:
                        // Clears both the on-screen list and the tab's disk cache before
                        // refetching, so neither cached copy reappears.
                        adapter.reset();
                        postCache.clear();
                        requestList(PostListView.LOAD_TYPE_REFRESH, null);
                        break;
                    case PostListView.RX_REPORT_SUCCESS_TYPE:
                        showNotice(ResourceUtils.getString(getContext(), R.string.report_success));
                        break;
                    case PostListView.RX_REPORT_ERROR_TYPE:
                        showError(ResourceUtils.getString(getContext(), R.string.report_error));
                        break;
                }
            }
        });
        // Seeds the list from the disk cache: the load runs on an io thread and results arrive on
        // the main thread. An empty or missing cache is signalled as an error, which the empty
        // onError swallows, leaving the list untouched.
        Observable
                .create(new Observable.OnSubscribe<List<HomePostBean>>() {
                    @Override
                    public void call(Subscriber<? super List<HomePostBean>> subscriber) {
                        final List<HomePostBean> posts = postCache.load();
                        if (posts != null && posts.size() > 0) {
                            subscriber.onNext(posts);
                        } else {
                            subscriber.onError(new Throwable("null"));
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<HomePostBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<HomePostBean> posts) {
                        // Hides the no-network panel, since cached content is now visible.
                        homeNoNetwork.setVisibility(INVISIBLE);
                        String msg = adapter.refreshPosts(posts);
                        // Marks the contents as cached so the next network refresh replaces them.
                        usingCachedData = true;
                        if (!TextUtils.isEmpty(msg)) {
                            showNotice(msg);
                        }
                    }
                });

        // The spinner and first refresh are posted to the refresh layout's queue, so they run
        // after construction finishes rather than inside the constructor.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            mLayoutHomeRefreshView.post(new Runnable() {
                public void run() {
                    mLayoutHomeRefreshView.setRefreshing(true);
                    requestList(PostListView.LOAD_TYPE_REFRESH, null);
                }
            });
        } else {
            // Starting offline already announces RX_NO_NETWORK, so the later network-error
            // broadcast is suppressed.
            showNetworkError = false;
            RxBus.getInstance().post(new TextHolder(RX_NO_NETWORK));
        }
        // The cache load above is asynchronous, so the adapter may still be empty here even when
        // cached posts exist; the no-network panel shown now is hidden again by the cache
        // callback.
        if (!NetworkUtils.isNetworkConnected(getContext()) && adapter.getDataCount() <= 0) {
            mLayoutHomeRefreshView.setRefreshing(false);
            showNoNetwork();
        }
    }

    private void showNoNetwork() {
        homeNoNetwork.setVisibility(View.VISIBLE);
        getLocalData();
    }

    /**
     * Picks the no-network description from whether the offline store has saved data; it does not
     * load that data.
     */
    public void getLocalData() {
        if (offlineStore.hasOfflineData()) {
            homeTryAgainDesc.setText(ResourceUtils.getString(getContext(), R.string.no_network_have_data));
        } else {
            homeTryAgainDesc.setText(ResourceUtils.getString(getContext(), R.string.no_network_no_data));
        }
    }

    /**
     * The only entry to fetchPosts; calls made while a request is in flight are dropped, not
     * queued.
     */
    private void requestList(String loadType, String lastPostId) {
        if (idle) {
            fetchPosts(loadType, lastPostId);
        }
    }

    private void fetchPosts(final String loadType, final String lastPostId) {
        // Cleared before subscribing, so a second requestList during this load is ignored until a
        // callback sets it back.
        idle = false;
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // Start time for the duration logged in onFinished.
        final long before = System.currentTimeMillis();
        // Requests 30 posts after lastPostId (null for a refresh) with this tab's filters; the
        // subscription is kept for cancelRequest.
        subscription = postApi.getPosts(lastPostId, 30, excludeVideo, excludeGif, excludeImage, excludeText)
                .doOnNext(new Action1<Response<PostBean>>() {
                    @Override
                    public void call(Response<PostBean> response) {
                        // Only refresh responses are written to the tab cache. This happens on the
                        // io thread before the result reaches the main thread, so the cache holds
                        // the newest first page rather than later pages.
                        switch (loadType) {
                            case LOAD_TYPE_REFRESH:
                                postCache.save(response.body());
                                break;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PostBean>() {
                    @Override
                    public void onSuccess(PostBean postBean) {
                        adapter.setShowProgress(false);
                        idle = true;
                        // Load-more is disabled first and set back to idle below only when the
                        // page had posts, so an empty page stops further auto-loading.
                        setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.disable);
                        homeNoNetwork.setVisibility(View.INVISIBLE);
                        // Keeps the time zone from each successful response in Preferences.
                        Preferences.putString(Preferences.timeZoneKey, postBean.timezone);
                        FirebaseLogger.logEvent("home_load_list_s", getContext(), null);

                        switch (loadType) {
                            case PostListView.LOAD_TYPE_REFRESH:
                                // Each first-time event is logged once, and its flag is then saved
                                // as false; the two use separate keys, so each is tracked on its
                                // own.
                                if (Preferences.getBoolean(FIRST_LIST_LOAD_RESULT, true)) {
                                    Bundle bundle = FirebaseLogger.buildCommonBundle(getContext());
                                    bundle.putString("tag_type", String.valueOf(tabType));
                                    FirebaseLogger.logEvent("first_list_success", getContext(), bundle);
                                    Preferences.putBoolean(FIRST_LIST_LOAD_RESULT, false);
                                }
                                if (Preferences.getBoolean(FIRST_REFRESH_SUCEESS, true)) {
                                    Bundle bundle = FirebaseLogger.buildCommonBundle(getContext());
                                    bundle.putInt("network_env_type", NetworkUtils.getNetworkType(getContext()));
                                    bundle.putString("location", DeviceInfo.getCountry());
                                    bundle.putString("tag_type", String.valueOf(tabType));
                                    FirebaseLogger.logEvent("first_refresh_suceess", getContext(), bundle);
                                    Preferences.putBoolean(FIRST_REFRESH_SUCEESS, false);
                                }
                                long now = System.currentTimeMillis();
                                // Elapsed time from the stored "appLunch" value to now; if that
                                // value was never stored, the default 0 makes this the full epoch
                                // time in milliseconds.
                                long appLunchTime = Preferences.getLong("appLunch", 0L);
                                Bundle bundle = FirebaseLogger.buildCommonBundle(getContext());
                                bundle.putLong("ld_request_list_duration", now - appLunchTime);
                                bundle.putString("tag_type", String.valueOf(tabType));
                                FirebaseLogger.logEvent("home_update_success", getContext(), bundle);
                                break;
                            case PostListView.LOAD_TYPE_MORE:
                                // bundle was declared in the refresh case; a switch shares one
                                // scope, so this case assigns that same variable instead of
                                // declaring a new one.
                                bundle = FirebaseLogger.buildCommonBundle(getContext());
                                bundle.putString("tag_type", String.valueOf(tabType));
                                FirebaseLogger.logEvent("home_load_more", getContext(), bundle);
                                break;
                        }

                        if (postBean.posts.size() > 0) {
                            switch (loadType) {
                                // Traversing loads make no change to the list.
                                case PostListView.LOAD_TYPE_TRAVERSING:
                                    break;

                                case PostListView.LOAD_TYPE_READ_MORE:
                                    adapter.refreshMorePosts(postBean.posts);
                                    break;

                                case PostListView.LOAD_TYPE_REFRESH:
                                    // Cached posts are dropped before the first fresh refresh, so
                                    // the list shows only network data.
                                    if (PostListView.this.usingCachedData) {
                                        adapter.reset();
                                        usingCachedData = false;
                                    }
                                    String msg = adapter.refreshPosts(postBean.posts);
                                    if (!TextUtils.isEmpty(msg)) {
                                        showNotice(msg);
                                    }
                                    break;

                                case PostListView.LOAD_TYPE_MORE:
                                    adapter.appendMorePosts(postBean.posts);
                                    break;
                            }
                            adapter.setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.idle);
                        } else {
                            // An empty page only shows a notice; the list stays as it was.
                            String notice = ResourceUtils.getString(getContext(), R.string.refresh_no_data);
                            showNotice(notice);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // The whole handler sits in a try, so an exception while updating views or
                        // logging is printed and not thrown back into the subscriber.
                        try {
                            adapter.setShowProgress(false);
                            Bundle bundle = FirebaseLogger.buildCommonBundle(getContext());
                            bundle.putString("exception", message);
                            bundle.putString("tag_type", String.valueOf(tabType));
                            FirebaseLogger.logEvent("home_load_list_f", getContext(), bundle);
                            idle = true;
                            setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.error);
                            showError(ResourceUtils.getString(getContext(), R.string.refresh_fail));

                            // With nothing to show, the no-network panel replaces the empty list.
                            if (adapter.getDataCount() <= 0) {
                                showNoNetwork();
                            }

                            // Only tab 0 broadcasts the network error, and only once, so several
                            // tabs failing together produce a single message.
                            if (showNetworkError && tabType == 0) {
                                showNetworkError = false;
                                RxBus.getInstance().post(new TextHolder(RX_NETWORK_ERROR));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Resets progress and idle again, matching onSuccess and onFailure.
                        adapter.setShowProgress(false);
                        idle = true;
                        long duration = System.currentTimeMillis() - before;
                        // Refresh and load-more durations go under different event names; only
                        // load-more posts RX_LOAD_COMPLETE on the bus.
                        switch (loadType) {
                            case PostListView.LOAD_TYPE_REFRESH:
                                Bundle bundle = FirebaseLogger.buildCommonBundle(getContext());
                                bundle.putLong("update_time_duration", duration);
                                bundle.putString("tag_type", String.valueOf(tabType));
                                FirebaseLogger.logEvent("home_update_time", getContext(), bundle);
                                break;
                            case PostListView.LOAD_TYPE_MORE:
                                bundle = FirebaseLogger.buildCommonBundle(getContext());
                                bundle.putLong("home_update_time", duration);
                                bundle.putString("tag_type", String.valueOf(tabType));
                                FirebaseLogger.logEvent("home_load_more_time", getContext(), bundle);
                                RxBus.getInstance().post(new TextHolder(PostListView.RX_LOAD_COMPLETE));
                                break;
                        }
                    }
                });
    }

    /**
     * Shows text in the shared notice view with NoticeHelper's normal style; showError uses the
     * same view with the error style.
     */
    public void showNotice(String text) {
        tvHomeNotice.setText(text);
        noticeHelper.showNotice(tvHomeNotice);
    }

    public void showError(String text) {
        tvHomeNotice.setText(text);
        noticeHelper.showErrorNotice(tvHomeNotice);
    }

    /**
     * Plays NoticeHelper's exit animation on the submit-error bar.
     */
    public void hideSubmitError() {
        noticeHelper.playSubmitOut(rlHomeContribute);
    }

    /**
     * Handles the three views wired in the binding class; the retry button behaves like a swipe
     * refresh.
     */
    @OnClick({R.id.ivHomeSubmitAgin, R.id.ivHomeSubmitAginCancel, R.id.homeTryAgain})
    public void onClick(View view) {
        switch (view.getId()) {
            // The submit-again button shares the default case and does nothing here.
            case R.id.ivHomeSubmitAgin:
            default:
                break;
            case R.id.ivHomeSubmitAginCancel:
                hideSubmitError();
                break;
            case R.id.homeTryAgain:
                // The spinner is posted while the request starts right away; if a request is
                // already running, the spinner still shows and this call is dropped.
                mLayoutHomeRefreshView.post(new Runnable() {

                    @Override
                    public void run() {
                        mLayoutHomeRefreshView.setRefreshing(true);
                    }
                });
                requestList(PostListView.LOAD_TYPE_REFRESH, null);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bus outlives the screen, so the view stops hearing it once it leaves the window.
        FileDownloader.unsubscribeQuietly(busSubscription);
    }

    public void cancelRequest() {
        // Stops delivery for the last request started; no callback runs, so the flag is reset here.
        FileDownloader.unsubscribeQuietly(subscription);
        idle = true;
    }
}
