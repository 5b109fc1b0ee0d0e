/*
 * Shows download progress in a banner with a progress bar, a text line and a cancel button, and
 * plays its show and hide animations through a NoticeHelper. A static flag shared by every
 * instance lets the in-animation play once, until dismissProgress plays the out-animation and
 * clears the flag.
 */
package com.zenmeza.neihan.ui.offline;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.ui.widget.NoticeHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class OfflineNoticeView extends RelativeLayout {
    @BindView(R.id.offlineProgress) ContentLoadingProgressBar mOfflineProgress;
    @BindView(R.id.offlineProgressDes) TextView mOfflineProgressDes;
    @BindView(R.id.offlineCancel) ImageView mOfflineCancel;
    @BindView(R.id.offlineNotice) RelativeLayout mOfflineNotice;

    private OnClickListener cancelClickListener;

    static private AtomicBoolean noticeShowing = new AtomicBoolean(false);

    public OfflineNoticeView(Context context) {
        this(context, null);
    }

    public OfflineNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OfflineNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_offline_notice, this);
        ButterKnife.bind(this);
        // The cancel button's listener is set once here and forwards to cancelClickListener. The
        // target can therefore be set or replaced later, and while it is null a click does
        // nothing.
        mOfflineCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
    }

    public void showProgress(NoticeHelper helper, int current, int total) {
        if (noticeShowing.compareAndSet(false, true)) {
            helper.playSubmitIn(this);
        }

        // The maximum is set before the progress so the value is checked against the new total.
        mOfflineProgress.setMax(total);
        mOfflineProgress.setProgress(current);
        // A negative count means the total is not known yet. onDownloadStart passes -1 and 0, so
        // only the label is shown; a current of 3 with a total of 50 shows the label followed by
        // 3/50.
        if (current >= 0 && total >= 0) {
            mOfflineProgressDes.setText(getContext().getString(R.string.download_progress) + " " + current + "/" + total);
        } else {
            mOfflineProgressDes.setText(getContext().getString(R.string.download_progress));
        }
    }

    public void dismissProgress(NoticeHelper helper) {
        // Plays the out-animation only if a banner is marked as showing, so repeated dismisses
        // have no effect.
        if (noticeShowing.compareAndSet(true, false)) {
            helper.playSubmitOut(this);
        }
    }

    public void setOnCancelClickListener(OnClickListener listener) {
        cancelClickListener = listener;
    }
}
