/*
 * Binds OfflineView's four view fields and sends clicks on the offlineDownload button to
 * onClickOffline, which starts the download. unbind() clears the fields and the button's listener
 * once and throws if called again.
 */
package com.zenmeza.neihan.ui.offline;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import com.zenmeza.neihan.R;

public class OfflineView_ViewBinding<T extends OfflineView> implements Unbinder {
    protected T target;
    private View offlineDownloadView;

    public OfflineView_ViewBinding(final T target, View source) {
        this.target = target;

        target.mOfflineListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offlineListView, "field 'mOfflineListView'", ListView.class);
        // The button is fetched once as a plain View, kept for unbind and cast to Button for the
        // field, so the field and the click listener share one lookup; castView fails if the view
        // is not a Button.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.offlineDownload, "field 'mOfflineDownload' and method 'onClickOffline'");
        target.mOfflineDownload = butterknife.internal.Utils.castView(view, R.id.offlineDownload, "field 'mOfflineDownload'", Button.class);
        this.offlineDownloadView = view;
        // The debouncing listener drops a click that follows another too quickly, which keeps a
        // fast double tap from calling onClickOffline twice.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOffline();
            }
        });
        target.mOfflineDownloadContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offlineDownloadContainer, "field 'mOfflineDownloadContainer'", LinearLayout.class);
        target.mOfflineNoticeView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offlineNotice, "field 'mOfflineNoticeView'", OfflineNoticeView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mOfflineListView = null;
        target.mOfflineDownload = null;
        target.mOfflineDownloadContainer = null;
        target.mOfflineNoticeView = null;

        // The listener is removed before the reference is dropped, so the button no longer calls
        // into the released view.
        this.offlineDownloadView.setOnClickListener(null);
        this.offlineDownloadView = null;

        this.target = null;
    }
}
