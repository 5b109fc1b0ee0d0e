/*
 * Notice that slides down from the top of a parent view. show(duration) only registers
 * managerCallback with TimedNoticeManager; when the manager calls onShown or onDismissed, a
 * message goes to the static main-thread handler, which runs show() or hide(event). show()
 * attaches the layout, adds swipe-to-dismiss inside a CoordinatorLayout and animates in after
 * layout; hide animates out, and onViewHidden removes the view and reports back. The manager's
 * timer is paused by touches and drags, restarted when they end, and resumed when the slide-in
 * finishes.
 */
package com.zenmeza.neihan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeza.neihan.R;
import com.zenmeza.neihan.util.DisplayUtils;

public final class HeaderSnackbar {
  /**
   * One handler on the main looper for all instances, so show and hide always run on the UI
   * thread, whatever thread the manager's callbacks come from.
   */
  private final static Handler handler;

  static {
    handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // what 0 shows the notice in msg.obj; what 1 hides it with the event in arg1; other
        // messages are not handled.
        switch (msg.what) {
          case 0:
            ((HeaderSnackbar) msg.obj).show();
            return true;
          case 1:
            ((HeaderSnackbar) msg.obj).hide(msg.arg1);
            return true;
        }

        return false;
      }
    });
  }

  private ViewGroup parentView;
  private SnackbarLayout snackbarView;
  private Callback callback;
  /**
   * The identity TimedNoticeManager tracks this notice by; the same object is passed to every
   * manager call below.
   */
  private TimedNoticeManager.Callback managerCallback = new TimedNoticeManager.Callback() {
    @Override
    public void onShown() {
      handler.sendMessage(handler.obtainMessage(0, HeaderSnackbar.this));
    }

    @Override
    public void onDismissed(int event) {
      handler.sendMessage(handler.obtainMessage(1, event, 0, HeaderSnackbar.this));
    }
  };

  /**
   * view slides in at the top of parent; callback may be null.
   */
  public HeaderSnackbar(ViewGroup parent, SnackbarLayout view, Callback callback) {
    parentView = parent;
    snackbarView = view;
    this.callback = callback;
  }

  /**
   * Hands the notice to TimedNoticeManager, which shows it in turn and hides it after duration.
   */
  public void show(int duration) {
    // The view is added only later, when the manager's onShown leads to show().
    TimedNoticeManager.getInstance().show(managerCallback, duration);
  }

  private void dismiss(int event) {
    TimedNoticeManager.getInstance().dismiss(managerCallback, event);
  }

  final void show() {
    // Attached only once; a notice whose view already has a parent just animates in again.
    if (snackbarView.getParent() == null) {
      final ViewGroup.LayoutParams lp = snackbarView.getLayoutParams();

      // Swipe support exists only with CoordinatorLayout params; alpha fades between 10% and 60%
      // of the swipe distance, and only start-to-end swipes dismiss.
      if (lp instanceof CoordinatorLayout.LayoutParams) {
        SnackbarBehavior behavior = new SnackbarBehavior();
        behavior.setStartAlphaSwipeDistance(0.1f);
        behavior.setEndAlphaSwipeDistance(0.6f);
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
          @Override
          public void onDismiss(View view) {
            // A finished swipe asks the manager to dismiss with event 0.
            HeaderSnackbar.this.dismiss(0);
          }

          @Override
          public void onDragStateChanged(int state) {
            // While the user drags or the view settles the timer is paused; back at idle its
            // timeout starts over.
            switch (state) {
              case SwipeDismissBehavior.STATE_SETTLING:
              case SwipeDismissBehavior.STATE_DRAGGING:
                TimedNoticeManager.getInstance().pause(HeaderSnackbar.this.managerCallback);
                break;
              case SwipeDismissBehavior.STATE_IDLE:
                TimedNoticeManager.getInstance().restartTimeout(HeaderSnackbar.this.managerCallback);
                break;
            }
          }
        });
        ((CoordinatorLayout.LayoutParams) lp).setBehavior(behavior);
      }

      parentView.addView(snackbarView);
    }

    // The slide-in needs the view's height, so an unlaid view waits for its first changed layout,
    // then drops the listener so later layouts don't replay the animation.
    if (ViewCompat.isLaidOut(snackbarView)) {
      animateIn();
    } else {
      snackbarView.setOnLayoutChangeListener(new SnackbarLayout.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom) {
          HeaderSnackbar.this.animateIn();
          HeaderSnackbar.this.snackbarView.setOnLayoutChangeListener(null);
        }
      });
    }
  }

  private void animateIn() {
    // onShow fires before the animation and onShown after it ends.
    if (callback != null) callback.onShow(HeaderSnackbar.this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // Starts one full height above its place and slides to 0 in 250 ms; title and message fade
      // in over 180 ms after a 70 ms delay.
      ViewCompat.setTranslationY(snackbarView, 0.0f - snackbarView.getHeight());
      ViewCompat.animate(snackbarView)
          .translationY(0.0f)
          .setInterpolator(Interpolators.SLIDE)
          .setDuration(250)
          .setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
              if (HeaderSnackbar.this.callback != null) {
                HeaderSnackbar.this.callback.onShown(HeaderSnackbar.this);
              }

              // The timer is resumed only once the notice is fully on screen.
              TimedNoticeManager.getInstance().resume(HeaderSnackbar.this.managerCallback);
            }

            @Override
            public void onAnimationStart(View view) {
              HeaderSnackbar.this.snackbarView.animateContentIn(70, 180);
            }
          })
          .start();
    } else {
      // Older platforms use the design_snackbar_in view animation instead, with the same
      // interpolator and duration but no content fade.
      Animation anim = AnimationUtils.loadAnimation(snackbarView.getContext(), R.anim.design_snackbar_in);
      anim.setInterpolator(Interpolators.SLIDE);
      anim.setDuration(250);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          if (HeaderSnackbar.this.callback != null) {
            HeaderSnackbar.this.callback.onShown(HeaderSnackbar.this);
          }

          TimedNoticeManager.getInstance().resume(HeaderSnackbar.this.managerCallback);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });

      snackbarView.startAnimation(anim);
    }
  }

  private void animateOut(final int event) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      ViewCompat.animate(snackbarView)
          .translationY(0.0f - snackbarView.getHeight())
          .setInterpolator(Interpolators.SLIDE)
          .setDuration(250)
          .setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
              // The view is removed only after the slide-out ends, and the event is passed through
              // to onDismissed.
              HeaderSnackbar.this.onViewHidden(event);
            }

            @Override
            public void onAnimationStart(View view) {
              HeaderSnackbar.this.snackbarView.animateContentOut(0, 180);
            }
          })
          .start();
    } else {
      Animation anim = AnimationUtils.loadAnimation(snackbarView.getContext(), R.anim.design_snackbar_out);
      anim.setInterpolator(Interpolators.SLIDE);
      anim.setDuration(250);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          HeaderSnackbar.this.onViewHidden(event);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      snackbarView.startAnimation(anim);
    }
  }

  final void hide(int event) {
    // A view that is not visible or is still being swiped is removed at once, without the
    // slide-out.
    if (snackbarView.getVisibility() == View.VISIBLE && !isSwipeDismissable()) {
      animateOut(event);
    } else {
      onViewHidden(event);
    }
  }

  private void onViewHidden(int event) {
    // Removes the view, tells the callback, then tells the manager this notice is gone, in that
    // order.
    parentView.removeView(snackbarView);

    if (callback != null) callback.onDismissed(HeaderSnackbar.this, event);

    TimedNoticeManager.getInstance().dismiss(managerCallback);
  }

  private boolean isSwipeDismissable() {
    final ViewGroup.LayoutParams lp = snackbarView.getLayoutParams();

    if (lp instanceof CoordinatorLayout.LayoutParams) {
      CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
      if (behavior instanceof SwipeDismissBehavior) {
        // True while a swipe is dragging or settling; false when idle or when there is no swipe
        // behavior.
        return ((SwipeDismissBehavior) behavior).getDragState() != SwipeDismissBehavior.STATE_IDLE;
      }
    }
    return false;
  }

  /**
   * All hooks default to doing nothing, so subclasses override only those they need.
   */
  public static abstract class Callback {
    public void onShown(HeaderSnackbar notice) {}
    public void onShow(HeaderSnackbar notice) {}
    public void onDismissed(HeaderSnackbar notice, int event) {}
  }

  /**
   * The notice's view: a clickable LinearLayout that inflates here_snackbar_include into itself,
   * can take a width cap and elevation from attributes, and exposes the title and message text
   * views.
   */
  public static class SnackbarLayout extends LinearLayout {
    private TextView titleView;
    private TextView messageView;
    private FrameLayout contentView;
    private int maxWidth;
    private SnackbarLayout.OnLayoutChangeListener layoutChangeListener;

    public SnackbarLayout(Context context) {
      this(context, null);
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
      super(context, attrs);

      TypedArray a = context.obtainStyledAttributes(attrs, com.zenmeza.neihan.R.styleable.SnackbarLayout);
      // -1 when the attribute is missing, which onMeasure treats as no limit.
      maxWidth = a.getDimensionPixelSize(com.zenmeza.neihan.R.styleable.SnackbarLayout_android_maxWidth, -1);

      if (a.hasValue(com.zenmeza.neihan.R.styleable.SnackbarLayout_elevation)) {
        ViewCompat.setElevation(this, a.getDimensionPixelSize(com.zenmeza.neihan.R.styleable.SnackbarLayout_elevation, 0));
      }

      a.recycle();

      setClickable(true);

      View.inflate(context, com.zenmeza.neihan.R.layout.here_snackbar_include, this);
    }

    @Override
    protected void onFinishInflate() {
      super.onFinishInflate();

      titleView = (TextView) findViewById(com.zenmeza.neihan.R.id.tv_title);
      messageView = (TextView) findViewById(com.zenmeza.neihan.R.id.tv_message);
      contentView = (FrameLayout) findViewById(com.zenmeza.neihan.R.id.layout_content);

      int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
      // Top padding of one status bar height keeps the text below the status bar; the minimum
      // height adds 48dp below that.
      contentView.setPadding(0, statusBarHeight, 0, 0);
      contentView.setMinimumHeight(statusBarHeight + DisplayUtils.dpToPx(getContext(), 48));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // A view measured wider than maxWidth is measured again at exactly maxWidth; with maxWidth
      // 600, a width of 1080 becomes 600.
      if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
        final int widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightMeasureSpec);
      }
    }

    public TextView getTvMessage() {
      return messageView;
    }

    public TextView getTvTitle() {
      return titleView;
    }

    void animateContentIn(final int delay, final int duration) {
      ViewCompat.setAlpha(titleView, 0.0f);
      ViewCompat.animate(titleView).alpha(1.0f).setDuration(duration).setStartDelay(delay).start();

      // The message fades only if visible, so a title-only notice animates just the title.
      if (messageView.getVisibility() == View.VISIBLE) {
        ViewCompat.setAlpha(messageView, 0.0f);
        ViewCompat.animate(messageView).alpha(1.0f).setDuration(duration).setStartDelay(delay).start();
      }
    }

    void animateContentOut(final int delay, final int duration) {
      ViewCompat.setAlpha(titleView, 1.0f);
      ViewCompat.animate(titleView).alpha(0.0f).setDuration(duration).setStartDelay(delay).start();

      if (messageView.getVisibility() == View.VISIBLE) {
        ViewCompat.setAlpha(messageView, 1.0f);
        ViewCompat.animate(messageView).alpha(0.0f).setDuration(duration).setStartDelay(delay).start();
      }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);

      // Only layouts that changed bounds are reported, to the single listener set through
      // setOnLayoutChangeListener.
      if (changed && layoutChangeListener != null) {
        layoutChangeListener.onLayoutChange(this, l, t, r, b);
      }
    }

    void setOnLayoutChangeListener(SnackbarLayout.OnLayoutChangeListener listener) {
      layoutChangeListener = listener;
    }

    interface OnLayoutChangeListener {
      void onLayoutChange(View view, int left, int top, int right, int bottom);
    }
  }

  /**
   * Inner, not static, so it can reach the enclosing notice's managerCallback.
   */
  final class SnackbarBehavior extends SwipeDismissBehavior<SnackbarLayout> {

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, SnackbarLayout child, MotionEvent event) {
      // Only touches inside the notice affect its timer; every event still goes on to super.onInterceptTouchEvent.
      boolean dispatchEventToHelper = parent.isPointInChildBounds(child, (int)event.getX(), (int)event.getY());

      if (dispatchEventToHelper) {
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            // Pressing inside the notice holds the timer; lifting or cancelling starts its timeout
            // over.
            TimedNoticeManager.getInstance().pause(HeaderSnackbar.this.managerCallback);
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            TimedNoticeManager.getInstance().restartTimeout(HeaderSnackbar.this.managerCallback);
        }
      }

      return super.onInterceptTouchEvent(parent, child, event);
    }
  }
}
