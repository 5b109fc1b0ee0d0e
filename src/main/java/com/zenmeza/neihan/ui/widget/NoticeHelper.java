/*
 * Slides a notice view in from the top and, two seconds later, slides it out again through a
 * delayed message on a main-looper Handler whose message object is the view itself. The two show
 * methods differ only in background color. A view that still has an animation set is skipped, and
 * the slide-out's end listener clears it, so a notice can show again only after it has fully left.
 * A separate pair of inflated property animators plays submit in and out, each cancelling the
 * other before it runs.
 */
package com.zenmeza.neihan.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.util.ResourceUtils;

public class NoticeHelper {
    private final Context context;
    private final TranslateAnimation slideInAnimation;
    private final TranslateAnimation slideOutAnimation;
    /**
     * Posts the delayed hides; messages use what 0 and the notice view as obj, which is what
     * removeMessages matches on.
     */
    private Handler hideHandler;
    /**
     * Inflated on first use and kept, so each call reuses one animator retargeted to the given
     * view.
     */
    private Animator hideAnimator;
    private Animator showAnimator;

    public NoticeHelper(Context context) {
        this.context = context;

        // fillAfter keeps the view where the slide-in ends instead of snapping back when the
        // animation finishes.
        slideInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.notice_top_in);
        slideInAnimation.setFillAfter(true);

        slideOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.notice_top_out);
        slideOutAnimation.setFillAfter(true);
        hideHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message carries the view it hides, so a notice on another view leaves this
                // one's hide queued.
                final View noticeView = (View) msg.obj;
                noticeView.clearAnimation();
                noticeView.startAnimation(slideOutAnimation);//启动退出动画
                // The one slide-out instance is shared by all views, so each hide replaces its
                // listener with one bound to this message's view.
                noticeView.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the animation lets a later show call pass its guard.
                        noticeView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        };
    }

    public void showNotice(View noticeView) {
        // Skips a view that still has an animation set, so calls during a notice neither restart
        // it nor push back its hide.
        if (noticeView.getAnimation() == null) {
            noticeView.setBackgroundColor(ResourceUtils.getColor(context, R.color.notice_text_bg));
            //清除队列中这个view的消息，使得每次新弹出的notice秒数从0开始计数
            hideHandler.removeMessages(0, noticeView);
            noticeView.clearAnimation();
            noticeView.startAnimation(slideInAnimation);

            /**
             * 弹出2秒后执行handler，播放退出动画
             */
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(0, noticeView), 2000);
        }
    }

    public void showErrorNotice(View noticeView) {
        if (noticeView.getAnimation() == null) {
            noticeView.setBackgroundColor(ResourceUtils.getColor(context, R.color.notice_text_error_bg));
            //清除队列中这个view的消息，使得每次新弹出的notice秒数从0开始计数
            hideHandler.removeMessages(0, noticeView);
            noticeView.clearAnimation();
            noticeView.startAnimation(slideInAnimation);

            /**
             * 弹出2秒后执行handler，播放退出动画
             */
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(0, noticeView), 2000);
        }
    }

    /**
     * Plays the inflated submit-out animator on the given view, cancelling the show animator first
     * if it was ever created.
     */
    public void playSubmitOut(View view) {
        if (hideAnimator == null) {
            hideAnimator = AnimatorInflater.loadAnimator(context, R.animator.notice_submit_out);
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        hideAnimator.setTarget(view);
        hideAnimator.start();
    }

    public void playSubmitIn(View view) {
        if (showAnimator == null) {
            showAnimator = AnimatorInflater.loadAnimator(context, R.animator.notice_submit_in);
        }
        // Restarts this animator from the beginning if it is still running, and cancels the hide
        // animator so that both do not drive the view at once.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        showAnimator.cancel();
        showAnimator.setTarget(view);
        showAnimator.start();
    }
}
