/*
 * Shows paged "through" posts in a ListView inside a swipe-to-refresh layout. Construction
 * inflates and binds the layout, injects the API and offline store, shows the cached first page
 * from ThroughCache, and reloads from the network when online. loadPosts is the single entry point
 * for network pages. The idle flag lets only one request run at a time. The page and date fields
 * decide what is requested next and when the list is cleared. A clear-cache event from RxBus
 * restarts paging, and that bus subscription is dropped when the view leaves the window.
 */
package com.zenmeza.neihan.ui.through;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.cache.ThroughCache;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.data.network.ResponseSubscriber;
import com.zenmeza.neihan.service.OfflineStore;
import com.zenmeza.neihan.ui.adapter.ThroughPostAdapter;
import com.zenmeza.neihan.ui.widget.NoticeHelper;
import com.zenmeza.neihan.util.DateUtils;
import com.zenmeza.neihan.util.FileDownloader;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.NetworkUtils;
import com.zenmeza.neihan.util.ResourceUtils;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.ThroughBean;
import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThroughView extends RelativeLayout {

    @BindView(R.id.throughListView)
    ListView throughListView;
    @BindView(R.id.throughRefreshView)
    SwipeRefreshLayout mRefreshView;
    @BindView(R.id.throughNoNetwork)
    LinearLayout throughNoNetwork;
    @BindView(R.id.throughNotice)
    TextView throughNotice;
    @BindView(R.id.throughNoNetworkDesc)
    TextView throughNoNetworkDesc;

    @Inject
    ApiService repository;
    @Inject
    OfflineStore offlineStore;

    private ThroughPostAdapter listAdapter;

    /**
     * Number of the last page loaded; 0 means nothing is loaded yet. Requests always ask for page
     * + 1.
     */
    private int page;
    /**
     * Server date of the pages currently shown. Null starts a fresh load, and a response with a
     * different date clears the list.
     */
    private String date;
    // True while no request is running, so a new page may be loaded.
    private boolean idle = true;
    /**
     * Set once cached rows are on screen, so that the next successful network load wipes them
     * before adding fresh data.
     */
    private boolean pendingReset;
    /**
     * Latest scroll state, passed to the video visibility calculator on every onScroll.
     */
    private int scrollState;
    private NoticeHelper noticeView;
    private com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator videoVisibilityManager;

    private ThroughCache localCache;
    private rx.Subscription busSubscription;

    public ThroughView(Context context) {
        this(context, null);
    }

    public ThroughView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThroughView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before ButterKnife binds its children, and setupViews relies
        // on those bound fields.
        inflate(context, R.layout.item_through, this);
        ButterKnife.bind(this);
        localCache = new ThroughCache("tab_through");
        setupViews();
    }

    private void setupViews() {
        // Injection must come first: the reload below uses repository, and the offline path uses
        // offlineStore.
        App.getInstance().getAppComponent().inject(this);
        noticeView = new NoticeHelper(this.getContext());
        mRefreshView.setColorSchemeResources(R.color.colorAccent);

        listAdapter = new ThroughPostAdapter();
        listAdapter.bindListView(throughListView);
        // The adapter's through control shows its progress indicator and reloads from the first
        // page, then scrolls to the top.
        listAdapter.setThroughClickListener(new ThroughPostAdapter.ThroughClickListener() {
            @Override
            public void onThroughClick() {
                ThroughView.this.listAdapter.setShowProgress(true);
                ThroughView.this.reload(true);
            }
        });
        // Load-more continues from the current page and date without resetting them; it does
        // nothing while another request is running.
        listAdapter.setLoadMoreListener(new AutoLoadAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ThroughView.this.loadPosts(false);
            }
        });
        this.videoVisibilityManager = new com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator(listAdapter, new com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter(throughListView));
        throughListView.setAdapter(listAdapter);
        throughListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                ThroughView.this.scrollState = scrollState;
                // The visibility calculator only rechecks the active item once scrolling stops and
                // the adapter has rows.
                if (scrollState == SCROLL_STATE_IDLE && ThroughView.this.listAdapter.getCount() > 0) {
                    videoVisibilityManager.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                videoVisibilityManager.onScrolled(scrollState);
            }
        });
        throughListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the post count are ignored, and only HomePostBean items
                // open the detail screen.
                if (listAdapter.getPosts().size() > position) {
                    Object object = parent.getAdapter().getItem(position);
                    if (object == null) {
                        return;
                    }
                    if (object instanceof HomePostBean) {
                        HomePostBean homePostBean = (HomePostBean) object;
                        NavigationHelper.startPostDetailWithBean(getContext(), homePostBean);
                    }
                }
            }
        });
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload(false);
            }
        });

        busSubscription = RxBus.getInstance().subscribe(TextHolder.class, new rx.functions.Action1() {
            @Override
            public void call(Object event) {
                handleEvent((TextHolder) event);
            }

            public void handleEvent(TextHolder event) {
                // RX_CLEAR_CACHE_TYPE is the only event acted on; all others fall through.
                switch (event.getValue()) {
                    case "RX_CLEAR_CACHE_TYPE":
                        //Clear cache
                        listAdapter.reset();
                        date = null;
                        page = 0;
                        // The fetch is requested before the cache is cleared. If a request is
                        // already running, the idle guard turns this call into a no-op.
                        loadPosts(false);
                        localCache.clear();
                        break;
                    default:
                        break;
                }
            }
        });

        // Reads the cached page on the io thread. A missing cache is signalled through onError,
        // which the subscriber ignores. A present cache is shown and marks pendingReset, so fresh
        // data replaces it later.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                loadLocal((Subscriber) o);
            }

            public void loadLocal(Subscriber<? super ThroughBean> subscriber) {
                ThroughBean throughBean = localCache.load();

                if (throughBean != null) {
                    subscriber.onNext(throughBean);
                } else {
                    subscriber.onError(new Throwable("null"));
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                showLocalBean((ThroughBean) o);
            }

            public void showLocalBean(ThroughBean resp) {
                ThroughView.this.throughNoNetwork.setVisibility(INVISIBLE);
                listAdapter.addThroughPage(resp);
                pendingReset = true;
            }
        });

        // The spinner is switched on through post, so it runs later on the UI thread's queue,
        // while the reload starts right away.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            mRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.setRefreshing(true);
                }
            });
            reload(false);
        }

        // Checked synchronously, before the asynchronous cache read has delivered anything. The
        // no-network view is shown only when the adapter is empty at this point.
        if (!NetworkUtils.isNetworkAvailable(getContext()) && listAdapter.getCount() <= 0) {
            mRefreshView.setRefreshing(false);
            showNoNetworkView();
        }
    }

    private void showNoNetworkView() {
        throughNoNetwork.setVisibility(VISIBLE);
        getLocalData();
    }

    /**
     * Only chooses the no-network description text, depending on whether offline data exists; no
     * list rows are loaded.
     */
    public void getLocalData() {
        if(offlineStore.hasOfflineData()) {
            throughNoNetworkDesc.setText(ResourceUtils.getString(getContext(), R.string.no_network_have_data));
        }else {
            throughNoNetworkDesc.setText(ResourceUtils.getString(getContext(), R.string.no_network_no_data));
        }
    }

    /**
     * Restarts paging: clearing page and date makes the next response be treated as a fresh first
     * load.
     */
    private void reload(boolean selectFromTop) {
        page = 0;
        date = null;
        loadPosts(selectFromTop);
    }

    /**
     * Returns at once while a request is running; idle is restored in both callbacks. With page 2
     * loaded, the request asks for page 3, ten posts each, for the same date. The first-load
     * analytics event fires only when date is empty. Each remote-config flag equal to "1" turns
     * its content type into an exclusion argument; otherwise that argument is null.
     */
    private void loadPosts(final boolean scrollTop) {
        if (!idle) return;
        idle = false;
        if (TextUtils.isEmpty(date)) {
            FirebaseLogger.logEvent("home_through", getContext(), null);
        }

        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        String disableVideoType = "1".equals(remoteConfig.getString("list_disable_video")) ? "video" : null;
        String disableGifType = "1".equals(remoteConfig.getString("list_disable_gif")) ? "gif" : null;
        String disableImageType = "1".equals(remoteConfig.getString("list_disable_image")) ? "image" : null;
        String disableTextType = "1".equals(remoteConfig.getString("list_disable_text")) ? "text" : null;

        // bindToLifecycle requires the view's context to be an RxAppCompatActivity; the cast fails
        // for any other context.
        repository.getThroughPosts(page + 1, 10, date, disableVideoType, disableGifType, disableImageType, disableTextType)
                .subscribeOn(Schedulers.io())
                .compose(((RxAppCompatActivity)getContext()).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ThroughBean>() {
                    @Override
                    public void onSuccess(ThroughBean response) {
                        idle = true;
                        mRefreshView.setRefreshing(false);
                        listAdapter.setShowProgress(false);
                        // An empty response leaves existing rows untouched. The no-network view
                        // and the no-data notice appear only when the list holds no data at all.
                        if (response == null || response.posts == null || response.posts.size() <= 0) {
                            if (listAdapter.getDataCount() <= 0) {
                                showNoNetworkView();
                                showNotice(ResourceUtils.getString(getContext(), R.string.refresh_no_data));
                            }
                            return;
                        }
                        throughNoNetwork.setVisibility(INVISIBLE);
                        // Example: pages 1 and 2 of date D1 are shown and a response for date D2
                        // arrives. The list is cleared and a new date notice appears. A page-1
                        // response also clears the list even when the date is unchanged.
                        if (response.page == 1 || date == null || !date.equals(response.date)) {
                            listAdapter.clearPosts();
                        }
                        //Update notice view.
                        if (date == null || !date.equals(response.date)) {
                            String throughDate = response.date;
                            // The response date is treated as seconds and scaled to milliseconds
                            // before formatting.
                            throughDate = DateUtils.formatWithPattern(Long.valueOf(throughDate) * 1000, "dd-MM-yyyy");
                            showNotice(String.format(ResourceUtils.getString(ThroughView.this.getContext(), R.string.through_notice), throughDate));
                        }
                        //Save cache.
                        if (page == 0) {
                            localCache.save(response);
                        }
                        //Reset data and cache if needed.
                        if (pendingReset) {
                            listAdapter.reset();
                            pendingReset = false;
                        }

                        // Updated only after the comparisons above, which must see the previous
                        // date.
                        page = response.page;
                        date = response.date;
                        listAdapter.addThroughPage(response);

                        if (scrollTop) {
                            throughListView.setSelectionFromTop(0, 0);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // idle is restored first so a later retry can run. The failure analytics
                        // event is sent only for a first load. Load-more is marked as errored, and
                        // the no-network view appears only when the list is empty.
                        try {
                            idle = true;
                            showError(ResourceUtils.getString(getContext(), R.string.refresh_fail));
                            if (TextUtils.isEmpty(date)) {
                                Bundle params = FirebaseLogger.buildCommonBundle(getContext());
                                FirebaseLogger.logEvent("home_through_fail", getContext(), params);
                            }
                            listAdapter.setShowProgress(false);
                            listAdapter.setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.error);
                            mRefreshView.setRefreshing(false);
                            if (listAdapter.getDataCount() <= 0) {
                                showNoNetworkView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void showNotice(String notice) {
        throughNotice.setText(notice);
        noticeView.showNotice(throughNotice);
    }

    public void showError(String notice) {
        throughNotice.setText(notice);
        noticeView.showErrorNotice(throughNotice);
    }

    @Override
    protected void onDetachedFromWindow() {
        // FileDownloader.unsubscribeQuietly is the helper used to end the bus subscription.
        super.onDetachedFromWindow();
        // The bus outlives the screen, so the view stops hearing it once it leaves the window.
        FileDownloader.unsubscribeQuietly(busSubscription);
    }

    /**
     * The try-again button shows the spinner on the next UI cycle and reloads from the first page,
     * scrolling to the top.
     */
    @OnClick(R.id.throughTryAgain)
    public void onClick() {
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });
        reload(true);
    }

}
