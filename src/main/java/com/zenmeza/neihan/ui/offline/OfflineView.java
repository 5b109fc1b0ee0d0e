/*
 * Shows posts stored for offline reading and drives their download. setup injects apiService and
 * offlineStore, wires the cancel dialog, the list adapter and scroll tracking, loads the stored
 * posts, and subscribes to the cache-clear bus event. A download starts from the options menu
 * through onDownloadClicked or from the in-list button through onClickOffline; both end in
 * downloadAll, which starts OfflineIntentService. Progress comes back through the
 * DownloadProgressView callbacks, which add posts to the adapter and move the notice banner from
 * shown to dismissed. The download prompt container is shown when the list ends up empty and
 * hidden when posts load or arrive.
 */
package com.zenmeza.neihan.ui.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.service.DownloadProgressView;
import com.zenmeza.neihan.service.OfflineIntentService;
import com.zenmeza.neihan.service.OfflineStore;
import com.zenmeza.neihan.ui.widget.NoticeHelper;
import com.zenmeza.neihan.util.FileUtils;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.ResourceUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.functions.Action1;

public class OfflineView extends FrameLayout implements DownloadProgressView {
    /**
     * Both fields are injected in setup; offlineStore supplies and clears the stored posts.
     */
    @Inject ApiService apiService;
    @Inject OfflineStore offlineStore;

    @BindView(R.id.offlineListView) ListView mOfflineListView;
    @BindView(R.id.offlineDownload) Button mOfflineDownload;
    @BindView(R.id.offlineDownloadContainer) LinearLayout mOfflineDownloadContainer;
    @BindView(R.id.offlineNotice) OfflineNoticeView mOfflineNoticeView;

    /**
     * Tracks which list item is active from scroll events, fed by the scroll listener set in
     * setup.
     */
    private com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator visibilityTracker;
    private OfflineAdapter adapter;
    /**
     * The last state reported by onScrollStateChanged. onScroll gets no state of its own, so each
     * onScrolled call passes this value.
     */
    private int scrollState;
    private NoticeHelper noticeHelper;

    public OfflineView(Context context) {
        this(context, null);
    }

    public OfflineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_offline, this);
        ButterKnife.bind(this);
        setup();
    }

    private void setup() {
        // Injection must come before getLocalData() below, which reads offlineStore.
        App.getInstance().getAppComponent().inject(this);
        // One helper is shared by every progress callback, so all show and dismiss animations go
        // through it.
        noticeHelper = new NoticeHelper(this.getContext());

        // Cancel opens a dialog that back and outside touches cannot dismiss. Stop sends the stop
        // intent, while Continue only logs and lets the download run on.
        mOfflineNoticeView.setOnCancelClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                FirebaseLogger.logEvent("od_cancel_download", getContext(), null);
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setMessage(ResourceUtils.getString(getContext(), R.string.whether_to_continue_to_download))
                        .setCancelable(false)
                        .setNegativeButton(ResourceUtils.getString(getContext(), R.string.stop),
                                new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        stopDownload();
                                    }
                                })
                        .setPositiveButton(ResourceUtils.getString(getContext(), R.string.goon),
                                new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        FirebaseLogger.logEvent("od_continue_download", getContext(), null);
                                    }
                                })
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        adapter = new OfflineAdapter();
        adapter.bindListView(mOfflineListView);
        // The tracker reads item positions through the same ListView that the adapter is attached
        // to.
        visibilityTracker = new com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator(adapter,
                new com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter(mOfflineListView));
        mOfflineListView.setAdapter(adapter);

        mOfflineListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                OfflineView.this.scrollState = scrollState;
                // The active item is recomputed only when scrolling stops and the adapter has
                // items, so an empty list is never asked for one.
                if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0) {
                    visibilityTracker.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibilityTracker.onScrolled(scrollState);
            }
        });

        // Stored posts are loaded synchronously while the view is built, so either the list or the
        // prompt is in place before the view is shown.
        getLocalData();

        // The cast requires the host context to be an RxAppCompatActivity, and the subscription is
        // tied to that activity's lifecycle.
        RxBus.getInstance().subscribe((RxAppCompatActivity) this.getContext(), TextHolder.class,
                new Action1<TextHolder>() {
                    @Override public void call(TextHolder textHolder) {
                        handleBusEvent(textHolder);
                    }

                    public void handleBusEvent(TextHolder textHolder) {
                        // MeView.wipeCache posts this value after deleting the cache directory. In
                        // response, the running download is stopped, the list is emptied and the
                        // prompt is shown.
                        if (textHolder.getValue().equals("RX_CLEAR_CACHE_TYPE")) {
                            stopDownload();
                            adapter.reset();
                            mOfflineDownloadContainer.setVisibility(VISIBLE);
                        }
                    }
                });
    }

    public void onDownloadClicked() {
        FirebaseLogger.logEvent("od_download", getContext(), null);
        // With posts already listed, the user confirms first: yes clears offlineStore and the
        // adapter, then restarts the download, and no only logs. An empty list downloads at once.
        if (adapter.getDataCount() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage(ResourceUtils.getString(getContext(), R.string.reload_50))
                    .setPositiveButton(ResourceUtils.getString(getContext(), R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    FirebaseLogger.logEvent("od_download_yes", getContext(), null);
                                    offlineStore.clear();
                                    adapter.reset();
                                    downloadAll();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(ResourceUtils.getString(getContext(), R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    FirebaseLogger.logEvent("od_download_no", getContext(), null);
                                    dialog.dismiss();
                                }
                            })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            downloadAll();
        }
    }

    @OnClick void onClickOffline() {
        FirebaseLogger.logEvent("od_mid_download", getContext(), null);
        downloadAll();
    }

    /**
     * Only sends a stop intent to the service and logs; no view is changed here.
     */
    private void stopDownload() {
        OfflineIntentService.sendStopIntent(getContext());
        FirebaseLogger.logEvent("od_stop_download", getContext(), null);
    }

    private void downloadAll() {
        FirebaseLogger.logEvent("od_download_all", getContext(), null);
        OfflineIntentService.startOfflineService(getContext());
    }

    private double getLocalSize() {
        File dir = FileUtils.getExternalDirectory(this.getContext(), null);
        return FileUtils.getFileSize(dir.getPath(), 3);
    }

    /**
     * The prompt returns only when no posts reached the list; posts already added stay visible
     * behind the dialog.
     */
    private void showDownloadFailure(int code) {
        if (adapter != null) {
            if (adapter.getCount() < 1) {
                adapter.reset();
                mOfflineDownloadContainer.setVisibility(VISIBLE);
            }
        }
        // Formatting with Locale.ENGLISH keeps the code in Western digits whatever the device
        // language.
        new AlertDialog.Builder(this.getContext())
                .setMessage(String.format(Locale.ENGLISH, ResourceUtils.getString(this.getContext(), R.string.download_fail), code))
                .setPositiveButton(ResourceUtils.getString(this.getContext(), R.string.i_know),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
        FirebaseLogger.logEvent("od_download_fail", getContext(), null);
    }

    public void getLocalData() {
        List<HomePostBean> beans = offlineStore.getOfflinePosts();

        // A null or empty result resets the adapter and shows the prompt. Otherwise the posts
        // replace the adapter data and the prompt is hidden.
        if (null != beans && beans.size() > 0) {
            mOfflineDownloadContainer.setVisibility(INVISIBLE);
            adapter.setData(beans);
        } else {
            adapter.reset();
            mOfflineDownloadContainer.setVisibility(VISIBLE);
        }
    }

    @Override public void onDownloadStart() {
        // Passing -1 and 0 shows the banner with the label alone, because the post count is not
        // known yet.
        mOfflineNoticeView.showProgress(noticeHelper, -1, 0);
    }

    @Override public void onPostDataDownloaded(PostBean result) {
        // Once the post list arrives, the banner shows 0 out of its size, e.g. 0/50 for 50 posts.
        mOfflineNoticeView.showProgress(noticeHelper, 0, result.posts.size());
    }

    @Override public void onPostDownloaded(int current, int total, HomePostBean post) {
        // Each downloaded post hides the prompt, is appended to the list and advances the counter;
        // for example, a current of 3 and a total of 50 give 3/50.
        mOfflineDownloadContainer.setVisibility(INVISIBLE);
        if (adapter != null) adapter.addPost(post);
        mOfflineNoticeView.showProgress(noticeHelper, current, total);
    }

    /**
     * The banner is dismissed once the download ends. The download prompt comes back only when
     * nothing was loaded.
     */
    @Override public void onDownloadComplete() {
        if (adapter.getCount() <= 0) {
            mOfflineDownloadContainer.setVisibility(VISIBLE);
        }
        mOfflineNoticeView.dismissProgress(noticeHelper);
    }

    @Override public void onDownloadFailed() {
        mOfflineNoticeView.dismissProgress(noticeHelper);
    }

    public void onPaused() { }

    /**
     * Reports a content error: progress is the number of posts done when it failed, the number the
     * failure dialog shows. The banner is closed before the dialog is shown.
     */
    @Override public void onContentError(int progress, int total) {
        mOfflineNoticeView.dismissProgress(noticeHelper);
        showDownloadFailure(progress);
    }

    @Override public void onServiceDestroyed() {
        // dismissProgress has no effect when the banner was already dismissed, so a repeated end
        // callback changes nothing.
        mOfflineNoticeView.dismissProgress(noticeHelper);
    }
}
