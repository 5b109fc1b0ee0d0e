/*
 * Base for a borderless, title-less dialog that plays a frame animation above an HTML-formatted
 * message and closes itself after a delay. The constructor builds the whole view at once and pulls
 * the frames from the subclass through getFrames. onShow starts the animation and posts a delayed
 * dismiss on the message view. The attach and detach callbacks keep a flag and cancel that post,
 * so it cannot act on a detached window.
 */
package com.instabug.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.instabug.library.R;
import com.instabug.library.internal.view.AnimatedImageView;

public abstract class AnimationDialog extends Dialog implements
        DialogInterface.OnShowListener {

    private String message;

    private AnimatedImageView animationView;

    public AnimationDialog(Context context, String message) {
        super(context, R.style.InstabugBorderlessDialog);
        this.message = message;
        setup();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dismiss() {
        super.dismiss();

        // Clearing the drawable's callback unhooks it from the view. On a second dismiss
        // animationView is already null, so the exception is caught and the field stays null; a
        // later onShow then skips both the animation and the auto-dismiss.
        try {
            animationView.stop();
            animationView.getDrawable().setCallback(null);
            animationView = null;
        } catch (Exception e) {
            animationView = null;
        }
    }

    private boolean attached = false;
    private Runnable dismissTask;

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        // The task is removed from the same view it was posted on in onShow, so a pending dismiss
        // cannot run after detachment.
        findViewById(R.id.animation_description).removeCallbacks(dismissTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * This runs inside the constructor, so getFrames is called before any subclass constructor
     * body has run, and implementations must not read their own instance fields.
     * requestWindowFeature has to come before setContentView, because Android rejects feature
     * requests once content is set.
     */
    private void setup() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.instabug_lyt_dialog_animation);
        setOnShowListener(this);

        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();

        animationView = (AnimatedImageView) findViewById(R.id.animation_frame);
        animationView.setFrames(getFrames(resources, packageName));

        TextView v = (TextView) findViewById(R.id.animation_description);
        v.setText(Html.fromHtml(message));
    }

    /**
     * Returns the frames played by the dialog's animation.
     *
     * @param resources application resources
     * @param pkg       application package name
     * @return animation frames
     */
    public abstract AnimatedImageView.Frame[] getFrames(Resources resources, String pkg);

    @Override
    public void onShow(DialogInterface dialog) {
        if (animationView != null) {
            animationView.start();

            // dismiss automatically after four seconds if still attached
            dismissTask = new Runnable() {
                public void run() {
                    if (attached) {
                        dismiss();
                    }
                }
            };
            findViewById(R.id.animation_description).postDelayed(dismissTask, 4000);
        }
    }
}
