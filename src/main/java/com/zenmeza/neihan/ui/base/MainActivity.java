package com.zenmeza.neihan.ui.base;

import android.os.Bundle;

import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.data.network.ApiService;

/**
 * The launcher: opens HomeActivity, passing on the "postid" and "openOffline" extras it was
 * started with, and finishes.
 */
public class MainActivity extends BaseActivity {
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAppComponent().inject(this);
        NavigationHelper.startHomeActivity(this, getIntent().getStringExtra("postid"),
                getIntent().getBooleanExtra("openOffline", false));
        finish();
    }
}
