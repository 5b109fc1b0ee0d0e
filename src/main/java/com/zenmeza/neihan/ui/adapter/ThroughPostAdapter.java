/*
 * Adapter for paged "through" posts. addThroughPage appends each page. While more pages exist,
 * load-more is set to idle. After the last page, a single VIEW_TYPE_THROUGH row is appended and
 * load-more is disabled. Clicking that row calls ThroughClickListener and switches the row to its
 * progress bar.
 */
package com.zenmeza.neihan.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.data.model.response.ThroughBean;
import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;
import com.zenmeza.neihan.util.DateUtils;
import com.zenmeza.neihan.util.Logger;

/**
 * A post Adapter for through posts
 */
public class ThroughPostAdapter extends HomePostBaseAdapter {
    private static final String TAG = ThroughPostAdapter.class.getSimpleName();

    private ThroughClickListener clickListener;
    private boolean showProgress = false;

    /**
     * Unlike HomePostListAdapter's setter, this one notifies, so the through row redraws at once.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        notifyDataSetChanged();
    }

    public void addThroughPage(final ThroughBean throughBean) {
        // date is multiplied by 1000 before formatting, which treats it as seconds.
        Logger.info(TAG, "through " + DateUtils.formatWithPattern(Long.valueOf(throughBean.date) * 1000, "dd-MM-yyyy")
                + " page: " + throughBean.page + " per_page: " + throughBean.per_page
                + ", size : " + throughBean.size + ", total_page_count: " + throughBean.total_count);
        // Only the first THROUGH row is removed, so a page keeps at most one such row at the end.
        for (int i = 0; i < getPosts().size(); i++) {
            HomePostBean post = getPosts().get(i);
            if (post.getType() == PostContentType.VIEW_TYPE_THROUGH) {
                getPosts().remove(i);
                break;
            }
        }
        // addThroughPage does not notify. The caller has to call notifyDataSetChanged.
        getPosts().addAll(throughBean.posts);
        if (!throughBean.hasMore()) {
            HomePostBean throughPost = new HomePostBean();
            throughPost.setType(PostContentType.VIEW_TYPE_THROUGH);
            getPosts().add(throughPost);
            setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.disable);
        } else {
            setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.idle);
        }
    }

    @Override
    public View getDataView(int position, View contentView, ViewGroup parent) {
        final HomePostBean post = getPost(position);
        if (post != null) {

            switch (post.getType()) {
                case VIEW_TYPE_THROUGH:
                    HomePostListAdapter.ViewHolder holder;
                    if (contentView == null) {
                        contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_post_refresh, parent, false);
                        holder = new HomePostListAdapter.ViewHolder(contentView);
                        contentView.setTag(holder);
                    } else {
                        holder = (HomePostListAdapter.ViewHolder) contentView.getTag();
                    }
                    holder.mItemTvRefresh.setText(R.string.click_through);
                    holder.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (clickListener != null) {
                                // The callback runs later on the view's UI thread.
                                // setShowProgress(true) then redraws the row with its progress
                                // bar.
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clickListener.onThroughClick();
                                        setShowProgress(true);
                                    }
                                });
                            }
                        }
                    });
                    holder.setLoading(showProgress);

                    break;
            }
        }
        // The through row is passed to the base adapter along with every post row.
        return super.getDataView(position, contentView, parent);
    }

    public void setThroughClickListener(ThroughClickListener throughClickListener) {
        this.clickListener = throughClickListener;
    }

    public interface ThroughClickListener {
        void onThroughClick();
    }
}
