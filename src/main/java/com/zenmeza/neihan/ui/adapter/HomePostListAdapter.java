/*
 * Feed adapter that puts "read mark" rows between batches of posts, on the assumption that ids are
 * newest first. refreshPosts merges a new top-of-feed batch by comparing its ids with the current
 * top post. Depending on the result it reports no news, fills the overlap under a REFRESH mark, or
 * stacks the batch above a REFRESH_MORE mark that marks a gap. refreshMorePosts later fills that
 * gap at the mark. Mark rows are drawn with ViewHolder, and clicks on them go to ReadMarkListener.
 */
package com.zenmeza.neihan.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.util.Logger;
import com.zenmeza.neihan.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePostListAdapter extends HomePostBaseAdapter {
    private static final String TAG = HomePostListAdapter.class.getSimpleName();

    private ReadMarkListener readMarkListener;
    /**
     * Applies to every mark row. The setter does not notify, so the change appears on the next
     * redraw.
     */
    private boolean showProgress = false;

    /**
     * 设置是否使用加载条progress，是否显示加载条
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public View getDataView(int position, View contentView, ViewGroup parent) {
        // Mark rows are inflated and bound here. Every row, mark or post, is then passed to
        // super.getDataView.
        final HomePostBean post = getPost(position);
        View view = contentView;
        if (post != null) {
            switch (post.getType()) {
                case VIEW_TYPE_REFRESH:
                case VIEW_TYPE_REFRESH_MORE:
                    ViewHolder holder;
                    if (view == null) {
                        // 刷新之前显示的item（刷新，加载更多）
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_post_refresh, parent, false);
                        holder = new ViewHolder(view);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    holder.setLoading(showProgress);
                    holder.bind(post,readMarkListener);
                    break;
            }
        }
        return super.getDataView(position, view, parent);
    }

    /**
     * Null or empty batches are ignored. Others are appended with no id checks.
     */
    public void appendMorePosts(List<HomePostBean> posts) {
        if (posts != null && posts.size() > 0) {
            Logger.info(TAG, "add more data: " + "(" + posts.get(0).id + " - " + posts.get(posts.size() - 1).id + ")");
            appendPosts(posts);
            notifyDataSetChanged();
        }
    }

    public String refreshPosts(List<HomePostBean> posts) {
        String message = null;
        if (posts != null && posts.size() != 0) {
            Logger.info(TAG, "add refresh data: " + "(" + posts.get(0).id + " - " + posts.get(posts.size() - 1).id + ")");
            HomePostBean topPost = getFirstPost();
            // With an empty adapter, the batch simply becomes the list and the returned message is
            // null.
            if (topPost == null) {
                Logger.info(TAG, "set data");
                replacePosts(posts);
                notifyDataSetChanged();
            } else {
                HomePostBean bottomPost = posts.get(posts.size() - 1);
                // The batch's newest id is not above the current top. For example, top 100 and
                // batch 100..80 adds nothing.
                if (topPost.getIdAsLong() >= posts.get(0).getIdAsLong()) {
                    //topPost already at the top
                    Logger.info(TAG, "no new post...");
                    message = ResourceUtils.getString(App.getInstance(), R.string.refresh_no_data);
                } else if (topPost.getIdAsLong() >= bottomPost.getIdAsLong()) {
                    Logger.info(TAG, "read mark: " + topPost.id + ", click refresh" );
                    // Old marks are removed first, so a refresh leaves at most one mark.
                    removeMarks();
                    addPostAt(0, createRefreshMark(topPost));
                    int counter = 0;
                    String bottomId = null;
                    // Walking from the oldest post and inserting each at 0 keeps the batch's
                    // newest-first order.
                    for (int i = posts.size() - 1; i >= 0; i--) {
                        if (posts.get(i).getIdAsLong() > topPost.getIdAsLong()) {
                            counter++;
                            addPostAt(0, posts.get(i));
                            if (bottomId == null) {
                                bottomId = posts.get(i).id;
                            }
                        }
                    }
                    // bottomId is the oldest post actually inserted. It stays null if none were
                    // newer than the top.
                    Logger.info(TAG, "add posts: " + "(" + posts.get(0).id + " - " + bottomId + ")");
                    message = App.getInstance().getString(R.string.refresh_data_notice, counter);
                } else if (topPost.getIdAsLong() < bottomPost.getIdAsLong()) {
                    Logger.info(TAG, "read mark: " + bottomPost.id + ", click refresh more" );
                    removeMarks();
                    addPostAt(0, createRefreshMoreMark(bottomPost));
                    addPostsAt(0, posts);
                    message = App.getInstance().getString(R.string.refresh_data_notice, posts.size());
                }
                // Notifies in every branch, including the no-new-posts branch.
                notifyDataSetChanged();
            }
        } else {
            message = ResourceUtils.getString(App.getInstance(), R.string.refresh_no_data);
        }
        return message;
    }

    /**
     * Fills the gap at the first REFRESH_MORE mark. It keeps only batch posts newer than the post
     * below the mark, then adds a new mark. With list 150..120, mark, 100 and batch 119..105, the
     * gap stays open and a REFRESH_MORE mark for 105 follows. With batch 119..90, posts 119..101
     * are added, then a REFRESH mark for 90.
     */
    public void refreshMorePosts(List<HomePostBean> posts) {
        if (posts != null && posts.size() > 0) {
            HomePostBean bottomPost = posts.get(posts.size() - 1);
            Logger.info(TAG, "add refresh more data: " + "(" + posts.get(0).id + " - " + bottomPost.id + ")");
            for (int i = 0; i < getPosts().size(); i++) {
                HomePostBean post = getPosts().get(i);
                if (post.getType() == PostContentType.VIEW_TYPE_REFRESH_MORE) {
                    // A mark in the last row has no post below it, so nothing changes.
                    if (i == getPosts().size() -1 ) {
                        Logger.debug(TAG, "error read mark at last");
                        break;
                    }
                    HomePostBean nextPost = getPosts().get(i + 1);
                    // Once the mark is removed, index i points at nextPost. addPostsAt(i) then
                    // places the new posts and new mark just above it.
                    getPosts().remove(i);
                    List<HomePostBean> morePostList = new ArrayList<HomePostBean>();
                    for (int j = 0; j < posts.size(); j++) {
                        if (posts.get(j).getIdAsLong() > nextPost.getIdAsLong()) {
                            morePostList.add(posts.get(j));
                        }
                    }
                    if (!morePostList.isEmpty()) {
                        Logger.info(TAG, "add refresh data from " + i + ": " + "(" + morePostList.get(0).id + " - " + morePostList.get(morePostList.size() - 1).id + ")");
                    }
                    if (nextPost.getIdAsLong() < bottomPost.getIdAsLong()) {
                        morePostList.add(createRefreshMoreMark(bottomPost));
                        Logger.info(TAG, "read mark: " + bottomPost.id + ", click refresh more" );
                    } else {
                        morePostList.add(createRefreshMark(bottomPost));
                        Logger.info(TAG, "read mark: " + bottomPost.id + ", click refresh");
                    }
                    addPostsAt(i, morePostList);
                    break;
                }
            }
        }
        // This runs even when the batch is null or empty.
        notifyDataSetChanged();
    }

    private void removeMarks() {
        // Walking backwards keeps the indexes of rows not yet checked valid while rows are
        // removed.
        for (int i = getPosts().size() -1; i>=0; i--) {
            HomePostBean post = getPosts().get(i);
            if (post.getType() == PostContentType.VIEW_TYPE_REFRESH ||
                    post.getType() == PostContentType.VIEW_TYPE_REFRESH_MORE) {
                Logger.info(TAG, "remove mark: " + post.id);
                getPosts().remove(i);
            }
        }
    }

    /**
     * A mark carries only the id of the post it marks, plus its label.
     */
    private HomePostBean createRefreshMark(HomePostBean post) {
        HomePostBean refresh = new HomePostBean();
        refresh.setType(PostContentType.VIEW_TYPE_REFRESH);
        refresh.id = post.id;
        refresh.refreshText = ResourceUtils.getString(App.getInstance(), R.string.click_refresh_more);
        return refresh;
    }

    private HomePostBean createRefreshMoreMark(HomePostBean post) {
        HomePostBean refresh = new HomePostBean();
        refresh.setType(PostContentType.VIEW_TYPE_REFRESH_MORE);
        refresh.id = post.id;
        refresh.refreshText = ResourceUtils.getString(App.getInstance(), R.string.load_more);
        return refresh;
    }

    @Override
    public void setData(List<HomePostBean> posts) {
        replacePosts(posts);
        notifyDataSetChanged();
    }

    /**
     * Also used by ThroughPostAdapter for its through row.
     */
    static class ViewHolder {
        @BindView(R.id.itemTvRefresh)
        TextView mItemTvRefresh;
        @BindView(R.id.itemPbRefresh)
        ProgressBar mPbRefresh;
        private View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * While loading, the progress bar replaces the label.
         */
        public void setLoading(boolean loading) {
            mItemTvRefresh.setVisibility(loading? View.GONE:View.VISIBLE);
            mPbRefresh.setVisibility(loading?View.VISIBLE:View.GONE);
        }

        /**
         * For other types, the text and the click listener stay as they were.
         */
        void bind(final HomePostBean post,final ReadMarkListener listener) {
            switch (post.getType()) {
                case VIEW_TYPE_REFRESH:
                    mItemTvRefresh.setText(post.refreshText);
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onReadMarkClick(ReadMarkType.refresh,post);
                        }
                    });
                    break;
                case VIEW_TYPE_REFRESH_MORE:
                    mItemTvRefresh.setText(post.refreshText);
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onReadMarkClick(ReadMarkType.refreshMore,post);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    public void setReadMarkListener(ReadMarkListener readMarkListener) {
        this.readMarkListener = readMarkListener;
    }





    public interface ReadMarkListener {
        /**
         *
         * @param type type: loadMore,refresh,refreshMore
         * @param post the postbean of the readMark
         */
        void onReadMarkClick(ReadMarkType type, HomePostBean post);
    }

    /**
     * This class produces only refresh and refreshMore.
     */
    public enum ReadMarkType {
        refresh,refreshMore,loadMore
    }
}
