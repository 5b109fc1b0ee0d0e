/*
 * Base activity that routes each setContentView call through ToolbarHelper, so the given layout or
 * view is placed inside a shared toolbar layout and the toolbar becomes the support action bar.
 * The helper is created lazily on the first setContentView or getToolbar call and kept for the
 * activity's life. The setTitle overrides forward to the helper, so setContentView must run before
 * them. The home button closes the activity, and each touch event is reported to Instabug before
 * normal dispatch.
 */
package com.zenmeza.neihan.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.instabug.library.InstabugTrackingDelegate;
import com.zenmeza.neihan.ui.base.BaseActivity;

public abstract class BaseToolbarActivity extends BaseActivity {

    private ToolbarHelper mToolbarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        ensureToolbarHelper();
        mToolbarHelper.inflateContent(layoutResId);
        // Clears the title that setupToolbar has just loaded from the activity label, so the
        // toolbar shows text only after a later setTitle call.
        mToolbarHelper.setTitle("");
    }

    @Override
    public void setContentView(View view) {
        ensureToolbarHelper();
        mToolbarHelper.wrapContent(view);
        mToolbarHelper.setTitle("");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mToolbarHelper is not created here; calling setTitle before setContentView or getToolbar
        // throws a NullPointerException.
        mToolbarHelper.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mToolbarHelper.setTitle(titleId);
    }

    private void ensureToolbarHelper() {
        if (mToolbarHelper == null) {
            mToolbarHelper = new ToolbarHelper(this);
        }
    }

    public Toolbar getToolbar() {
        ensureToolbarHelper();
        return mToolbarHelper.getToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home button; it finishes this activity instead of
        // navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InstabugTrackingDelegate.notifyActivityGotTouchEvent(ev, this);
        return super.dispatchTouchEvent(ev);
    }
}
