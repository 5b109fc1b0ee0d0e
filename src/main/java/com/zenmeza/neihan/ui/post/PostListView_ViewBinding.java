/*
 * Connects a PostListView to its inflated layout for ButterKnife. The constructor looks up six
 * required views by id into the target's fields and attaches click listeners to three buttons,
 * each of which calls target.onClick with the clicked view. unbind undoes this by nulling the
 * fields and removing the listeners, and it can succeed only once.
 */
package com.zenmeza.neihan.ui.post;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmeza.neihan.R;

public class PostListView_ViewBinding<T extends PostListView> implements Unbinder {
    protected T target;
    private View submitAgainView;
    private View submitAgainCancelView;
    private View tryAgainView;

    public PostListView_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // string names the field in that error.
        target.mHomeListView = Utils.findRequiredViewAsType(source, R.id.homeListView, "field 'mHomeListView'", ListView.class);
        target.mLayoutHomeRefreshView = Utils.findRequiredViewAsType(source, R.id.layoutHomeRefreshView, "field 'mLayoutHomeRefreshView'", SwipeRefreshLayout.class);
        target.tvHomeNotice = Utils.findRequiredViewAsType(source, R.id.tvHomeNotice, "field 'tvHomeNotice'", TextView.class);
        target.rlHomeContribute = Utils.findRequiredViewAsType(source, R.id.rlHomeSubmitError, "field 'rlHomeContribute'", RelativeLayout.class);
        target.homeNoNetwork = Utils.findRequiredViewAsType(source, R.id.homeNoNetwork, "field 'homeNoNetwork'", LinearLayout.class);
        target.homeTryAgainDesc = Utils.findRequiredViewAsType(source, R.id.homeTryAgainDesc, "field 'homeTryAgainDesc'", TextView.class);
        // The click views are held in fields so unbind can remove their listeners.
        submitAgainView = Utils.findRequiredView(source, R.id.ivHomeSubmitAgin, "method 'onClick'");
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap does not
        // run onClick twice.
        submitAgainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        this.submitAgainCancelView = Utils.findRequiredView(source, R.id.ivHomeSubmitAginCancel, "method 'onClick'");
        submitAgainCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        this.tryAgainView =
                Utils.findRequiredView(source, R.id.homeTryAgain, "method 'onClick'");
        tryAgainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds target null and throws, since the first call cleared it.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mHomeListView = null;
        target.mLayoutHomeRefreshView = null;
        target.tvHomeNotice = null;
        target.rlHomeContribute = null;
        target.homeNoNetwork = null;
        target.homeTryAgainDesc = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the target.
        submitAgainView.setOnClickListener(null);
        submitAgainView = null;
        submitAgainCancelView.setOnClickListener(null);
        submitAgainCancelView = null;
        tryAgainView.setOnClickListener(null);
        tryAgainView = null;
        this.target = null;
    }
}
