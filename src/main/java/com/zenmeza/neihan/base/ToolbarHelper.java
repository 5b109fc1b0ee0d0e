/*
 * Builds the toolbar frame for an AppCompat activity. Content is inflated or taken as a view, put
 * into the container of activity_base_toolbar, and set as the activity's content. The toolbar
 * found in that layout then becomes the support action bar. The toolbar field is filled only by
 * setupToolbar during wrapContent, so until then getToolbar returns null and both setTitle methods
 * throw; each wrapContent call inflates a fresh frame and replaces the toolbar reference.
 */
package com.zenmeza.neihan.base;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.util.Logger;

class ToolbarHelper {

    private AppCompatActivity activity;
    private Toolbar toolbar;

    ToolbarHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    void inflateContent(int layoutResId) {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied;
        // addView later gives it the FrameLayout's default match_parent params.
        wrapContent(LayoutInflater.from(activity).inflate(layoutResId, null, false));
    }

    void wrapContent(View view) {
        final View root = LayoutInflater.from(activity).inflate(R.layout.activity_base_toolbar, null,
                false);
        final FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
        container.addView(view);

        // Goes through the AppCompat delegate rather than activity.setContentView, which in
        // BaseToolbarActivity would call back into wrapContent and recurse.
        activity.getDelegate().setContentView(root);

        setupToolbar(root);
    }

    public void setTitle(CharSequence title) {
        // Null and empty titles both end up as "", clearing the toolbar text.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }else {
            toolbar.setTitle("");
        }
    }

    public void setTitle(int resId) {
        toolbar.setTitle(resId);
    }


    private void setupToolbar(View root) {
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle((CharSequence) null);
        }

        // Set activity title to toolbar
        try {
            // Any failure, such as the component not being found, is passed to Logger.logException
            // and leaves the toolbar title as it was.
            PackageManager pm = activity.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), 0);
            String activityTitle = info.loadLabel(pm).toString();
            toolbar.setTitle(activityTitle);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
