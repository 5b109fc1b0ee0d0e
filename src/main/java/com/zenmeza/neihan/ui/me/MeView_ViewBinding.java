/*
 * Connects MeView's fields to the views in its inflated layout and routes five clicks to
 * MeView.onClick, where the view id picks the action. The constructor looks up each view by id,
 * and the required lookups throw if an id is missing from the layout. unbind() reverses this: it
 * nulls the target's fields, detaches each stored listener and drops the target, so a second call
 * throws.
 */
package com.zenmeza.neihan.ui.me;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmeza.neihan.R;

public class MeView_ViewBinding<T extends MeView> implements Unbinder {
    protected T target;
    /**
     * These five views are held only so unbind can remove their click listeners; MeView itself
     * keeps no field for them.
     */
    private View meLoginView;
    private View wipeContainerView;
    private View versionView;
    private View feedbackView;
    private View offlineTextView;

    public MeView_ViewBinding(final T target, View source) {
        this.target = target;

        // The field names in the description strings appear in the error ButterKnife raises when a
        // view is missing or has another type.
        target.ivMeIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivMeIcon, "field 'ivMeIcon'", SimpleDraweeView.class);
        target.tvMeUsername = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMeUsername, "field 'tvMeUsername'", TextView.class);
        target.tvMeWipe = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMeWipe, "field 'tvMeWipe'", TextView.class);
        target.scMeSwitchAutoplay = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scMeSwitchAutoplay, "field 'scMeSwitchAutoplay'", SwitchCompat.class);
        target.tvMeVersionCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMeVersionCode, "field 'tvMeVersionCode'", TextView.class);
        target.tvMePrivacy = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMePrivacy, "field 'tvMePrivacy'", TextView.class);
        target.tvMeNotice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMeNotice, "field 'tvMeNotice'", TextView.class);
        target.ivMeOfflineTextPoint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivMeOfflineTextPoint, "field 'ivMeOfflineTextPoint'", ImageView.class);
        View view;
        // Each listener is a DebouncingOnClickListener, which drops a click that follows another
        // too quickly. It hands the clicked view to onClick so that method can switch on the view
        // id.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.meLogin, "method 'onClick'");
        this.meLoginView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llMeWipeContainer, "method 'onClick'");
        this.wipeContainerView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvMeVersion is routed to onClick too, but onClick has no case for its id, so its click
        // ends in the default branch.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvMeVersion, "method 'onClick'");
        this.versionView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.fabFeedback, "method 'onClick'");
        this.feedbackView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvMeOfflineText, "method 'onClick'");
        this.offlineTextView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of touching
        // null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivMeIcon = null;
        target.tvMeUsername = null;
        target.tvMeWipe = null;
        target.scMeSwitchAutoplay = null;
        target.tvMeVersionCode = null;
        target.tvMePrivacy = null;
        target.tvMeNotice = null;
        target.ivMeOfflineTextPoint = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // call into the released target.
        this.meLoginView.setOnClickListener(null);
        this.meLoginView = null;
        this.wipeContainerView.setOnClickListener(null);
        this.wipeContainerView = null;
        this.versionView.setOnClickListener(null);
        this.versionView = null;
        this.feedbackView.setOnClickListener(null);
        this.feedbackView = null;
        this.offlineTextView.setOnClickListener(null);
        this.offlineTextView = null;

        this.target = null;
    }
}
