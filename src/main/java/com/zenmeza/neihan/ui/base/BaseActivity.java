package com.zenmeza.neihan.ui.base;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Base of the app's activities. As an RxAppCompatActivity it lets views tie their requests to the
 * activity's lifecycle (bindToLifecycle). Subclasses may override setContentView.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
}
