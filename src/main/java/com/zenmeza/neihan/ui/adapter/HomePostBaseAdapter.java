/*
 * Base adapter that turns a list of HomePostBean into ListView rows through AutoLoadAdapter's data
 * hooks. getDataView builds PostItemView holders for supported post types, binds the post, and
 * records each holder's absolute ListView position. The video-list visibility code, as
 * ItemsProvider, uses that map through getListItem to match visible children to indexes.
 * Subclasses add their own row types, inflate those rows, and then call super.getDataView. Some
 * list mutators notify the ListView and others leave that to the caller.
 */
package com.zenmeza.neihan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.ui.autoloadadapter.AutoLoadAdapter;
import com.zenmeza.neihan.ui.post.PostItemHolder;
import com.zenmeza.neihan.ui.post.view.PostItemView;
import com.zenmeza.neihan.ui.widget.VisibilityViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the post list and maps each bound holder to its ListView position, headers included, so
 * getListItem can find a holder by index.
 */
public class HomePostBaseAdapter extends AutoLoadAdapter implements com.waynell.videolist.visibility.scroll.ItemsProvider {
    private static final String TAG = HomePostBaseAdapter.class.getSimpleName();

    private final List<HomePostBean> posts = new ArrayList<>();
    /**
     * Holders are recycled, so put overwrites a holder's entry with its latest position. Entries
     * are never removed here.
     */
    private final Map<VisibilityViewItem, Integer> viewToPosition = new LinkedHashMap<>();

    /**
     * Held weakly so the adapter does not keep the ListView alive. getListView returns null before
     * bindListView or once the ListView is collected.
     */
    private WeakReference<ListView> listViewRef;
    private PostItemView.CommitListener commitListener;

    public HomePostBaseAdapter() {
        // Load-more starts disabled. Subclasses switch it on when they have more pages.
        setLoadMoreStatus(AutoLoadAdapter.LoadMoreStatus.disable);
    }

    public void bindListView(ListView listView) {
        this.listViewRef = new WeakReference<>(listView);
    }

    /**
     * This is the live list. Edits made through it change the adapter's data without notifying.
     */
    public List<HomePostBean> getPosts() {
        return posts;
    }

    public void reset() {
        clearPosts();
        notifyDataSetChanged();
    }

    public ListView getListView() {
        return listViewRef != null ? listViewRef.get() : null;
    }

    public void clearPosts() {
        this.posts.clear();
    }

    /**
     * Unlike setData, this and the addPostAt, addPostsAt and appendPosts helpers do not notify.
     */
    protected void replacePosts(List<HomePostBean> posts) {
        this.posts.clear();
        this.posts.addAll(posts);
    }

    public void setData(List<HomePostBean> posts) {
        this.posts.clear();
        this.posts.addAll(posts);
        notifyDataSetChanged();
    }

    protected void addPostsAt(int index, List<HomePostBean> posts) {
        this.posts.addAll(index, posts);
    }

    protected void addPostAt(int index, HomePostBean post) {
        this.posts.add(index, post);
    }

    public void appendPosts(List<HomePostBean> posts) {
        this.posts.addAll(posts);
    }

    public void addPost(HomePostBean post) {
        this.posts.add(post);
        notifyDataSetChanged();
    }


    public HomePostBean getPost(int i) {
        // Only the upper bound is checked. A negative index still throws.
        return i < posts.size() ? posts.get(i) : null;
    }

    public HomePostBean getFirstPost() {
        return posts.size() > 0 ? posts.get(0) : null;
    }

    public HomePostBean getLastPost() {
        return posts.size() > 0 ? posts.get(posts.size() - 1) : null;
    }

    @Override
    public int getDataViewTypeCount() {
        return HomePostBean.getTypeNum();
    }

    @Override
    public int getDataItemViewType(int position) {
        // Returns 0 for an empty list. Otherwise it returns the type's ordinal, which must stay
        // below getDataViewTypeCount.
        return posts.size() > 0 ? posts.get(position).getType().ordinal() : 0;
    }

    @Override
    public View getDataView(int position, View contentView, final ViewGroup parent) {
        final HomePostBean post = (HomePostBean) getItem(position);
        View view = contentView;
        // For a null post or an unsupported type, the given view is returned unchanged. This lets
        // a subclass inflate its own row and pass it through here.
        if (post != null && PostItemView.isSupported(post.getType())) {
            VisibilityViewItem holder;
            if (view == null) {
                // hidesActions is read only when a new PostItemView is created, not when a
                // recycled view is rebound.
                PostItemView postView = PostItemView.create(post.getType(), parent.getContext(), true,hidesActions(), true);
                holder = new PostItemHolder(postView);
                view = holder.getView();
                view.setTag(holder);
            } else {
                holder = (VisibilityViewItem) view.getTag();
            }
            if (holder != null && holder instanceof PostItemHolder) {
                ((PostItemHolder) holder).setPost(post);
                // The stored position counts header rows. With one header, data position 4 is
                // stored as 5. Nothing is stored while no ListView is bound.
                if(getListView()!=null)
                    viewToPosition.put(holder, getListView().getHeaderViewsCount() + position);
                ((PostItemHolder) holder).getPostView().setOnCommitClickListener(new PostItemView.CommitListener() {
                    @Override
                    public void onCommit() {
                        if (commitListener != null) {
                            commitListener.onCommit();
                        }
                    }
                });
            }
        }
        return view;
    }

    public void setOnCommitClickListener(PostItemView.CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    /**
     * Subclasses override this to build post views without their action controls.
     */
    public boolean hidesActions(){
        return false;
    }

    @Override
    public Object getDataItem(int position) {
        return getPostAt(position);
    }

    @Override
    public int getDataCount() {
        // Gives the same value as posts.size(), including 0 for an empty list.
        return posts.size() > 0 ? posts.size() : 0;
    }

    public HomePostBean getPostAt(int position) {
        return posts.size() > 0 ? posts.get(position) : null;
    }

    @Override
    public com.waynell.videolist.visibility.items.ListItem getListItem(int index) {
        ListView listView = getListView();
        if (listView != null) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = listView.getChildAt(i);
                if (view != null && view.getTag() instanceof PostItemHolder) {
                    PostItemHolder holder = (PostItemHolder) view.getTag();
                    if (viewToPosition.get(holder) == index) {
                        return holder;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int listItemSize() {
        // Uses getCount, not getDataCount.
        return getCount();
    }

    public String getLastPostId() {
        // Null when there are no posts.
        return getLastPost() != null ? getLastPost().id : null;
    }
}
