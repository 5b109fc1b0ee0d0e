/*
 * Binds OfflineNoticeView's four view fields to views in its inflated layout and fails if any id
 * is missing or has another type. unbind() clears the fields once.
 */
package com.zenmeza.neihan.ui.offline;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenmeza.neihan.R;

public class OfflineNoticeView_ViewBinding<T extends OfflineNoticeView> implements Unbinder {
    protected T target;

    public OfflineNoticeView_ViewBinding(T target, View source) {
        this.target = target;

        target.mOfflineProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offlineProgress, "field 'mOfflineProgress'", ContentLoadingProgressBar.class);
        target.mOfflineProgressDes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offlineProgressDes, "field 'mOfflineProgressDes'", TextView.class);
        target.mOfflineCancel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offlineCancel, "field 'mOfflineCancel'", ImageView.class);
        target.mOfflineNotice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offlineNotice, "field 'mOfflineNotice'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only the fields are nulled here. The cancel listener is set by OfflineNoticeView itself,
        // not by this class, so it is left in place.
        target.mOfflineProgress = null;
        target.mOfflineProgressDes = null;
        target.mOfflineCancel = null;
        target.mOfflineNotice = null;

        this.target = null;
    }
}
