/*
 * Shows a pager of jokes parsed from a bundled raw JSON resource and lets the user like or hate
 * each joke once. Votes and the last viewed page are kept in Preferences, with votes keyed by joke
 * position, so they survive restarts. A vote saves its state, advances currentPosition and, 300 ms
 * later, calls goToCurrentPage. That method clamps the position, moves the pager, saves the page
 * and redraws the vote icons; a swipe takes the same path through onPageSelected. A hint banner
 * can appear at most once per activity instance, and the time the screen was visible is logged on
 * stop.
 */
package com.zenmeza.neihan.ui.offlineText;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.OfflineTextListBean;
import com.zenmeza.neihan.ui.base.BaseActivity;
import com.zenmeza.neihan.ui.checkContent.ScalePageTransformer;
import com.zenmeza.neihan.ui.widget.customViewPager.NoScrollViewPager;
import com.zenmeza.neihan.util.CommonUtils;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.NetworkUtils;
import com.zenmeza.neihan.util.Preferences;
import com.zenmeza.neihan.util.ResourceUtils;

import java.io.InputStream;
import java.io.InputStreamReader;

public class OfflineTextActivity extends BaseActivity {
    @BindView(R.id.llOfflineTextHint)
    RelativeLayout llOfflineTextHint;
    @BindView(R.id.ivOfflineTextHate)
    ImageView ivOfflineTextHate;
    @BindView(R.id.ivOfflineTextLike)
    ImageView ivOfflineTextLike;
    @BindView(R.id.tbOfflineText)
    Toolbar tbOfflineText;
    @BindView(R.id.vpOfflineText)
    NoScrollViewPager vpOfflineText;

    /**
     * Filled by loadJokes during onCreate; goToCurrentPage reads jokes.size(), so this must be
     * loaded before any page change or vote.
     */
    private OfflineTextListBean jokeList;
    /**
     * Set in onStart and subtracted in onStop to get the visible time in milliseconds.
     */
    private long startTime;
    /**
     * Index of the joke whose votes apply. A vote moves it one step ahead of the pager until the
     * delayed goToCurrentPage brings the two back in line.
     */
    private int currentPosition;
    // hint can be auto shown once a session
    private boolean hintEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_text);
        ButterKnife.bind(this);
        App.getInstance().getAppComponent().inject(this);

        tbOfflineText.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initialize runs before the page listener is attached. Restoring the saved page through
        // setCurrentItem therefore fires no onPageSelected and cannot show the hint.
        initialize();

        vpOfflineText.setScrollDurationFactor(2);
        vpOfflineText.setPageTransformer(true,
                new ScalePageTransformer());
        vpOfflineText.setPagingEnabled(true);

        // This is re-armed in every onCreate, so a recreated activity can show the hint again.
        hintEnabled = true;
        vpOfflineText.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Stores the selected position and calls goToCurrentPage, which clamps the
            // position, saves it and refreshes the vote icons.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                goToCurrentPage();
                // only once a session
                if (hintEnabled) {
                    maybeShowHint();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initialize() {
        Toast toast = Toast.makeText(this, ResourceUtils.getString(this, R.string.offline_text_toast), Toast.LENGTH_SHORT);
        // A text toast may have no view (newer platforms, the Robolectric host); it then keeps its
        // own look.
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.drawable.ic_toast_bg);
        }
        toast.show();
        // The saved page is read before loadJokes, which opens the pager at it; the default 0
        // opens the first joke.
        currentPosition = Preferences.getInt(Preferences.offlineTextLastPositionKey, 0);
        loadJokes();
        updateVoteButtons(currentPosition);
    }

    private void loadJokes() {
        InputStream is = getResources().openRawResource(R.raw.offline_jokes);
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        try {
            // The reader is closed in the finally block even if Gson throws while parsing; the
            // exception still propagates.
            jokeList = new Gson().fromJson(reader, OfflineTextListBean.class);
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        // The adapter gets the parsed list itself, so its page count is jokeList.jokes.size().
        OfflineTextPagerAdapter adapter = new OfflineTextPagerAdapter(getSupportFragmentManager(), jokeList.jokes);
        vpOfflineText.setAdapter(adapter);
        vpOfflineText.setCurrentItem(currentPosition);
    }

    private void updateVoteButtons(int position) {
        // Each vote state is stored under offlineTextLikeKey + position: 0 means not voted, 1
        // liked, 2 hated. Any other stored value matches no case and leaves the icons as they are.
        switch (Preferences.getInt(Preferences.offlineTextLikeKey + position, 0)) {
            case 0: // like, hate
                ivOfflineTextLike.setBackgroundResource(R.drawable.ic_like);
                ivOfflineTextHate.setBackgroundResource(R.drawable.ic_hate);
                break;

            case 1: // liked, hate
                ivOfflineTextLike.setBackgroundResource(R.drawable.ic_liked);
                ivOfflineTextHate.setBackgroundResource(R.drawable.ic_hate);
                break;

            case 2: // like, hated
                ivOfflineTextLike.setBackgroundResource(R.drawable.ic_like);
                ivOfflineTextHate.setBackgroundResource(R.drawable.ic_hated);
                break;
        }
    }

    @OnClick({R.id.ivOfflineTextHintCancel, R.id.llOfflineTextHate, R.id.llOfflineTextLike})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivOfflineTextHintCancel:
                llOfflineTextHint.setVisibility(View.GONE);
                break;

            case R.id.llOfflineTextHate:
                // Only a joke in state 0 accepts a vote. A second tap on a voted joke does
                // nothing, and a vote cannot be changed here.
                if (Preferences.getInt(Preferences.offlineTextLikeKey + currentPosition, 0) == 0) { // not voted yet
                    ivOfflineTextLike.setBackgroundResource(R.drawable.ic_like);
                    ivOfflineTextHate.setBackgroundResource(R.drawable.ic_hated);
                    // The vote is saved before currentPosition moves, so it is stored for the joke
                    // that was on screen.
                    Preferences.putInt(Preferences.offlineTextLikeKey + currentPosition, 2);
                    // The position advances at once, but the page turns 300 ms later so the hated
                    // icon shows first. Example: hating joke 4 stores 2 for position 4, and then
                    // goToCurrentPage moves to 5.
                    currentPosition++;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToCurrentPage();
                        }
                    }, 300);
                }
                break;

            case R.id.llOfflineTextLike:
                if (Preferences.getInt(Preferences.offlineTextLikeKey + currentPosition, 0) == 0) { // not voted yet
                    ivOfflineTextLike.setBackgroundResource(R.drawable.ic_liked);
                    ivOfflineTextHate.setBackgroundResource(R.drawable.ic_hate);
                    // Same flow as the hate branch, but it stores state 1.
                    Preferences.putInt(Preferences.offlineTextLikeKey + currentPosition, 1);
                    currentPosition++;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToCurrentPage();
                        }
                    }, 300);
                }
                break;
        }
    }

    private void goToCurrentPage() {
        // end of jokes, go to last one
        if (currentPosition >= jokeList.jokes.size() - 1) {
            currentPosition = jokeList.jokes.size() - 1;
        }
        if (currentPosition >= 0) {
            // On the swipe path this page is already current, so the call mainly saves the
            // position and refreshes the icons.
            vpOfflineText.setCurrentItem(currentPosition);
            Preferences.putInt(Preferences.offlineTextLastPositionKey, currentPosition);
            updateVoteButtons(currentPosition);
        } else { // no jokes, reset
            currentPosition = 0;
        }
    }

    private void maybeShowHint() {
        // The hint shows only on every 20th position after the first (20, 40, …), when it is not
        // already visible and a network is available. Clearing hintEnabled stops further checks
        // for this activity instance.
        if (!llOfflineTextHint.isShown() && (currentPosition > 0) && (currentPosition % 20 == 0) && NetworkUtils.isNetworkAvailable(this)) {
            llOfflineTextHint.setVisibility(View.VISIBLE);
            hintEnabled = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each start/stop pair logs one ot_out event, with the elapsed milliseconds as the
        // ot_duration string.
        long duration = System.currentTimeMillis() - startTime;
        Bundle b = FirebaseLogger.buildCommonBundle(this);
        b.putString("ot_duration", String.valueOf(duration));
        FirebaseLogger.logEvent("ot_out", this, b);
    }
}
