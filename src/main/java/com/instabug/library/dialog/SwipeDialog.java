/*
 * Gives AnimationDialog a fixed sequence of 30 instabug_twoswipeleft drawables. Showing a
 * SwipeDialog plays those frames above its message and closes it after the parent's delay.
 */
package com.instabug.library.dialog;

import android.content.Context;
import android.content.res.Resources;

import com.instabug.library.R;
import com.instabug.library.internal.view.AnimatedImageView;

public class SwipeDialog extends AnimationDialog {

    /**
     * The superclass constructor builds the view and calls getFrames before this constructor body
     * would run.
     */
    public SwipeDialog(Context context, String message) {
        super(context, message);
    }

    /**
     * The resources and packageName arguments are unused, because each frame is named by a
     * generated R constant. A fresh array is returned on every call.
     */
    @Override
    public AnimatedImageView.Frame[] getFrames(Resources resources, String packageName) {
        // Frames 1 to 29 carry 25 as their second argument, and frame 30 carries 125, five times
        // as much. That gives 29 × 25 + 125 = 850, which is one frame and 150 less than
        // ShakeDialog's 1000. Because this is called from the superclass constructor, it must not
        // read fields of this class.
        return new AnimatedImageView.Frame[]{
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_1, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_2, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_3, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_4, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_5, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_6, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_7, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_8, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_9, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_10, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_11, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_12, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_13, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_14, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_15, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_16, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_17, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_18, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_19, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_20, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_21, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_22, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_23, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_24, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_25, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_26, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_27, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_28, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_29, 25),
                new AnimatedImageView.Frame(R.drawable.instabug_twoswipeleft_frame_30, 125)};
    }
}
