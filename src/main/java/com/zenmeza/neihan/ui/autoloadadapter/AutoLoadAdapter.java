package com.zenmeza.neihan.ui.autoloadadapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeza.neihan.R;

/**
 * A list adapter whose data rows come from the subclass (getDataCount, getDataItem, getDataView)
 * and which adds one footer row while more can be loaded. When the footer is shown and the status
 * is idle, the status turns to loading and the OnLoadMoreListener is asked for more; the caller
 * then sets idle (more to come), disable (no footer) or error (a footer that retries on a tap).
 */
public abstract class AutoLoadAdapter extends BaseAdapter {

    public enum LoadMoreStatus {
        idle, loading, disable, error
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.idle;
    private OnLoadMoreListener loadMoreListener;

    public abstract int getDataCount();

    public abstract Object getDataItem(int position);

    public abstract View getDataView(int position, View convertView, ViewGroup parent);

    public int getDataViewTypeCount() {
        return 1;
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreStatus(LoadMoreStatus status) {
        this.loadMoreStatus = status;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return loadMoreStatus != LoadMoreStatus.disable;
    }

    @Override
    public int getCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < getDataCount() ? getDataItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The footer has the last type.
        return getDataViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getDataCount() ? getDataItemViewType(position) : getDataViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < getDataCount()) {
            return getDataView(position, convertView, parent);
        }
        FrameLayout footer = (FrameLayout) convertView;
        if (footer == null) {
            footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            footer.addView(new ProgressBar(parent.getContext()), center);
            TextView errorText = new TextView(parent.getContext());
            errorText.setText(R.string.load_more_error);
            footer.addView(errorText, center);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreStatus == LoadMoreStatus.error) {
                        setLoadMoreStatus(LoadMoreStatus.idle);
                    }
                }
            });
        }
        boolean error = loadMoreStatus == LoadMoreStatus.error;
        footer.getChildAt(0).setVisibility(error ? View.GONE : View.VISIBLE);
        footer.getChildAt(1).setVisibility(error ? View.VISIBLE : View.GONE);
        if (loadMoreStatus == LoadMoreStatus.idle && loadMoreListener != null) {
            loadMoreStatus = LoadMoreStatus.loading;
            // Asked after this layout pass, since the listener may change the adapter.
            footer.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
        return footer;
    }
}
