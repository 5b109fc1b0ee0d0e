/*
 * Builds the profile section: user name and avatar, cache size with a wipe action, an autoplay
 * switch, a version label, and entry points to login, feedback and the offline text screen. The
 * constructor inflates the layout, binds views through ButterKnife, then fills the profile and the
 * settings. initSettings also sets cachePath, which updateCacheSize and wipeCache read, so both
 * depend on construction having finished. refresh() rereads the profile and recomputes the cache
 * size in the background; the hosting fragment calls it on resume and when the section is shown
 * again. A wipe clears the image caches and the cache directory, then posts RX_CLEAR_CACHE_TYPE on
 * RxBus so other views can react.
 */
package com.zenmeza.neihan.ui.me;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationMode;
import com.zenmeza.neihan.R;
import com.zenmeza.neihan.app.NavigationHelper;
import com.zenmeza.neihan.bus.RxBus;
import com.zenmeza.neihan.bus.TextHolder;
import com.zenmeza.neihan.data.user.UserPrefs;
import com.zenmeza.neihan.ui.widget.NoticeHelper;
import com.zenmeza.neihan.util.CommonUtils;
import com.zenmeza.neihan.util.DateUtils;
import com.zenmeza.neihan.util.DeviceInfo;
import com.zenmeza.neihan.util.FileUtils;
import com.zenmeza.neihan.util.FirebaseLogger;
import com.zenmeza.neihan.util.Preferences;
import com.zenmeza.neihan.util.ResourceUtils;

import java.io.File;
import java.util.Locale;

public class MeView extends FrameLayout {
    @BindView(R.id.ivMeOfflineTextPoint) ImageView ivMeOfflineTextPoint;
    @BindView(R.id.ivMeIcon) SimpleDraweeView ivMeIcon;
    @BindView(R.id.tvMeUsername) TextView tvMeUsername;
    @BindView(R.id.tvMeWipe) TextView tvMeWipe;
    @BindView(R.id.tvMeVersionCode) TextView tvMeVersionCode;
    @BindView(R.id.tvMeNotice) TextView tvMeNotice;
    @BindView(R.id.tvMePrivacy) TextView tvMePrivacy;
    @BindView(R.id.scMeSwitchAutoplay) SwitchCompat scMeSwitchAutoplay;
    /**
     * Path of the directory from FileUtils.getExternalDirectory. It is set once in initSettings
     * and is the root that is both measured and wiped.
     */
    private String cachePath;

    /**
     * True until the first refreshProfile call, so the daily offline-text dot is evaluated once
     * per view instance; later refreshes leave its visibility alone.
     */
    private boolean offlinePointPending = true;
    /**
     * Set false while a wipe runs so a click on the wipe row is ignored until wipeCache sets it
     * back.
     */
    private boolean wipeIdle = true;

    public MeView(Context context) {
        this(context, null);
    }

    public MeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_me, this);
        ButterKnife.bind(this);

        // refreshProfile runs before initSettings, so the offline dot is decided on this first
        // call. The cache size is not shown until refresh() or a wipe calls updateCacheSize.
        refreshProfile();
        initSettings();
    }

    private void initSettings() {
        String versionName = DeviceInfo.getAppVersion(getContext());
        tvMeVersionCode.setText(String.format("V%s", versionName));
        tvMeVersionCode.setTypeface(Typeface.DEFAULT);

        // The stored value is applied before the listener is attached, so restoring the saved
        // state neither logs an event nor writes the preference back.
        scMeSwitchAutoplay.setChecked(Preferences.getBoolean("SWITCH_AUTOPLAY", false));
        scMeSwitchAutoplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Bundle bundle = FirebaseLogger.buildCommonBundle(getContext());
                bundle.putBoolean("uc_3g_state", isChecked);
                FirebaseLogger.logEvent("uc_3g_switch", getContext(), bundle);
                Preferences.putBoolean("SWITCH_AUTOPLAY", isChecked);
            }
        });

        cachePath = FileUtils.getExternalDirectory(getContext(), null).getPath();
    }

    public void updateCacheSize() {
        // Measuring the directory walks its files, so that work runs in doInBackground, and the
        // formatted text is set on the UI thread in onPostExecute.
        new AsyncTask<String, Void, String>() {
            @Override protected String doInBackground(String... params) {
                return formatCacheSize(params);
            }

            @Override protected void onPostExecute(String s) { showCacheSize(s); }

            protected String formatCacheSize(String... params) {
                String path = params[0];
                return FileUtils.getFileSizeFormatted(path);
            }

            protected void showCacheSize(String s) {
                tvMeWipe.setText(s);
                tvMeWipe.setTypeface(Typeface.DEFAULT);
                // setTextLocale exists only from API 17, so older devices keep the default locale
                // for the size text.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    tvMeWipe.setTextLocale(Locale.ENGLISH);
                }
            }
        }.execute(cachePath);
    }

    @OnClick public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meLogin:
                FirebaseLogger.logEvent("uc_login", getContext(), null);
                NavigationHelper.startLoginActivity(getContext());
                break;
            case R.id.llMeWipeContainer:
                // wipeIdle is cleared before the wipe and set back to true inside wipeCache, which
                // runs synchronously on this thread.
                if (wipeIdle) {
                    wipeIdle = false;
                    FirebaseLogger.logEvent("uc_clean", view.getContext(), null);
                    wipeCache();
                }
                break;
            case R.id.fabFeedback:
                FirebaseLogger.logEvent("uc_feedback", view.getContext(), null);
                Instabug.invoke(InstabugInvocationMode.CHATS_LIST);
                break;
            // Opening the offline text screen also hides the dot. It stays hidden until a new
            // MeView instance finds a different day stored under OFFLINE_POINT.
            case R.id.tvMeOfflineText:
                ivMeOfflineTextPoint.setVisibility(INVISIBLE);
                Bundle bundle = FirebaseLogger.buildCommonBundle(getContext());
                bundle.putString("source_type", String.valueOf(0));
                FirebaseLogger.logEvent("ot_open", getContext(), bundle);
                NavigationHelper.startOfflineTextActivity(getContext());
            default:
                break;
        }
    }

    private void wipeCache() {
        tvMeWipe.setText(ResourceUtils.getString(this.getContext(), R.string.wipe_cache_progress));

        // Image pipeline caches are cleared before the directory is deleted. The directory is then
        // recreated empty so later writes and the size count still find it.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();

        File file = new File(cachePath);
        CommonUtils.deleteRecursively(file);
        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();

        wipeIdle = true;
        // The new size is computed in the background, so the wipe text keeps showing the progress
        // string until that task finishes.
        updateCacheSize();

        Preferences.putBoolean("CACHE_CLEARED", true);

        new NoticeHelper(this.getContext()).showNotice(tvMeNotice);

        // Subscribers to RX_CLEAR_CACHE_TYPE, such as OfflineView, stop any running download and
        // reset their lists.
        RxBus.getInstance().post(new TextHolder("RX_CLEAR_CACHE_TYPE"));
    }

    public void refresh() {
        refreshProfile();
        updateCacheSize();
    }

    private void refreshProfile() {
        String name = UserPrefs.getInstance().getNickName();
        String icon = UserPrefs.getInstance().getUserIcon();
        // An empty or null nickname shows a fixed placeholder text, and an empty or null icon URI
        // falls back to the default drawable.
        if (!TextUtils.isEmpty(name)) {
            tvMeUsername.setText(name);
        } else {
            tvMeUsername.setText("لم يتم التسجيل");
        }

        if (!TextUtils.isEmpty(icon)) {
            ivMeIcon.setImageURI(Uri.parse(icon));
        } else {
            ivMeIcon.setImageResource(R.drawable.ic_user_icon);
        }
        if (this.offlinePointPending) {
            offlinePointPending = false;
            // OFFLINE_POINT holds the time the dot was last shown, or 0 when it was never set.
            // Example: if yesterday's time is stored and now is today, isSameDay is false, so the
            // dot is shown and now is saved. A second view created later today then keeps it
            // hidden.
            long lastDay = Preferences.getLong("OFFLINE_POINT", 0L);
            long now = System.currentTimeMillis();
            if (!DateUtils.isSameDay(lastDay, now)) {
                ivMeOfflineTextPoint.setVisibility(VISIBLE);
                Preferences.putLong("OFFLINE_POINT", now);
            } else {
                ivMeOfflineTextPoint.setVisibility(INVISIBLE);
            }
        }
    }

    public void onHidden() {
    }

    /**
     * Rereads only the name, the avatar and, once per view, the offline dot; the cache size is not
     * recomputed.
     */
    public void refreshIfVisible(boolean shouldRefresh) {
        if (shouldRefresh) refreshProfile();
    }
}
