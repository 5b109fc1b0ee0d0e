/*
 * Builds a bottom tab bar whose positions map one to one onto SECTION_TAGS, and drives a single
 * container from it. Both the tab listener and onCreate call showSection, which looks each section
 * up by tag, so a fragment restored by the FragmentManager is reused rather than added twice. A
 * receiver is registered in onCreate for every OfflineAction name and unregistered in onDestroy;
 * it turns each service broadcast into one call on the offline fragment's DownloadProgressView.
 * The order in onCreate matters: injection comes first, the first tab is selected before the
 * listener is attached, and the first section is then shown directly.
 */
package com.zenmeza.neihan.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.base.BaseToolbarActivity;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.data.network.ApiService;
import com.zenmeza.neihan.service.DownloadProgressView;
import com.zenmeza.neihan.service.OfflineIntentService;
import com.zenmeza.neihan.service.OfflineStore;
import com.zenmeza.neihan.ui.check.CheckFragment;
import com.zenmeza.neihan.ui.home.HomeFragment;
import com.zenmeza.neihan.ui.me.MeFragment;
import com.zenmeza.neihan.ui.offline.OfflineFragment;

/**
 * The home screen: four sections (home feed, check, offline, me) switched by the tabs at the
 * bottom. Each section's fragment is added the first time it is shown and then only hidden and
 * shown. Extra "openOffline" opens the offline section, extra "postid" opens that post. The
 * offline section's menu item (action_offline) is handled by OfflineFragment, and the broadcasts
 * of OfflineIntentService are passed on to its OfflineView.
 */
public class HomeActivity extends BaseToolbarActivity {
    /**
     * The index in this array is both the tab position and the fragment tag, so its order must
     * match the titles in onCreate and the cases in createSection.
     */
    private static final String[] SECTION_TAGS = {"home", "check", "offline", "me"};
    private static final int SECTION_OFFLINE = 2;

    /**
     * These fields are package-private so HomeActivity_MembersInjector can assign them, which
     * happens during the inject call in onCreate.
     */
    ApiService apiService;
    OfflineStore offlineStore;

    private final BroadcastReceiver offlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragment is looked up by tag on each broadcast; it is null until the offline
            // section has been shown once, and until then broadcasts are dropped.
            OfflineFragment fragment = (OfflineFragment) getSupportFragmentManager()
                    .findFragmentByTag(SECTION_TAGS[SECTION_OFFLINE]);
            DownloadProgressView view = fragment != null ? fragment.getOfflineView() : null;
            if (view == null) {
                return;
            }
            // Missing extras read as 0; both values are read for every action, though only
            // update_progress and download_content_error use them.
            int current = intent.getIntExtra("current", 0);
            int total = intent.getIntExtra("total", 0);
            // The filter admits only action strings that are enum names, so valueOf finds a
            // constant for every intent that reaches this receiver.
            switch (OfflineIntentService.OfflineAction.valueOf(intent.getAction())) {
                case offline_start:
                    view.onDownloadStart();
                    break;
                case post_data_downloaded:
                    view.onPostDataDownloaded((PostBean) intent.getParcelableExtra("data"));
                    break;
                case update_progress:
                    view.onPostDownloaded(current, total, (HomePostBean) intent.getParcelableExtra("data_item"));
                    break;
                case offline_success:
                    view.onDownloadComplete();
                    break;
                case download_content_error:
                    // The service reports the number of posts done, which OfflineView shows as
                    // the failure code.
                    view.onContentError(current, total);
                    break;
                case post_data_download_error:
                    view.onDownloadFailed();
                    break;
                case service_destroyed:
                    view.onServiceDestroyed();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills apiService and offlineStore before anything below runs.
        App.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_home);
        setTitle(R.string.app_name);

        // Either the offline section (index 2) or the home feed (index 0) opens first.
        int section = getIntent().getBooleanExtra("openOffline", false) ? SECTION_OFFLINE : 0;
        TabLayout sections = (TabLayout) findViewById(R.id.homeSections);
        int[] titles = {R.string.home_section_home, R.string.home_section_check,
                R.string.home_section_offline, R.string.home_section_me};
        for (int title : titles) {
            // Tabs are added unselected, so no tab is selected until the explicit select below.
            sections.addTab(sections.newTab().setText(title), false);
        }
        // The tab is selected before the listener is attached, so this selection does not call
        // showSection; the direct call further down shows the section instead.
        sections.getTabAt(section).select();
        sections.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showSection(section);

        IntentFilter filter = new IntentFilter();
        for (OfflineIntentService.OfflineAction action : OfflineIntentService.OfflineAction.values()) {
            filter.addAction(action.name());
        }
        registerReceiver(offlineReceiver, filter);

        String postId = getIntent().getStringExtra("postid");
        // Checking savedInstanceState means the post detail opens only on a fresh start, not again
        // when the activity is recreated.
        if (savedInstanceState == null && !TextUtils.isEmpty(postId)) {
            NavigationHelper.startPostDetail(this, postId);
        }
    }

    /**
     * Shows the section at index (see SECTION_TAGS) and hides the others.
     */
    private void showSection(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every section other than index is hidden if it exists; the one at index is added when
        // new or shown otherwise, all within one transaction.
        for (int i = 0; i < SECTION_TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(SECTION_TAGS[i]);
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
                continue;
            }
            if (fragment == null) {
                fragment = createSection(i);
                transaction.add(R.id.homeContainer, fragment, SECTION_TAGS[i]);
            } else {
                transaction.show(fragment);
            }
            // Only OfflineFragment takes part in the options menu.
            fragment.setHasOptionsMenu(fragment instanceof OfflineFragment);
        }
        // commitNow applies the change at once, so a following findFragmentByTag, such as the one
        // in the receiver, already sees a newly added fragment.
        transaction.commitNow();
        // Rebuilds the menu so the setHasOptionsMenu changes above take effect.
        supportInvalidateOptionsMenu();
    }

    private Fragment createSection(int index) {
        switch (index) {
            case 1:
                return new CheckFragment();
            case SECTION_OFFLINE:
                return new OfflineFragment();
            case 3:
                return new MeFragment();
            // Index 0, and any index outside 1 to 3, yields the home feed.
            default:
                return new HomeFragment();
        }
    }

    /**
     * action_offline starts hidden; OfflineFragment shows it while the offline section is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(offlineReceiver);
        super.onDestroy();
    }
}
