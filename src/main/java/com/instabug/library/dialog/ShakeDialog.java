/*
 * Gives AnimationDialog a fixed sequence of 31 shake drawables. Showing a ShakeDialog plays those
 * frames above the given message and closes it after the parent's delay.
 */
package com.instabug.library.dialog;

import android.content.Context;
import android.content.res.Resources;

import com.instabug.library.R;
import com.instabug.library.internal.view.AnimatedImageView;

public class ShakeDialog extends AnimationDialog {

    /**
     * Passing to the superclass builds the whole view before this constructor body would run,
     * including the call to getFrames.
     */
    public ShakeDialog(Context context, String message) {
        super(context, message);
    }

    /**
     * The resources and packageName arguments are ignored, because each frame names its drawable
     * through a generated R constant. Every call builds a new array.
     */
    public AnimatedImageView.Frame[] getFrames(Resources resources, String packageName) {
        // Frames 1 to 30 all carry 25 as their second argument, and frame 31 carries 250, ten
        // times as much. The second arguments total 30 × 25 + 250 = 1000. This method runs during
        // the superclass constructor, so the array must keep depending only on constants and not
        // on instance fields.
        return new AnimatedImageView.Frame[] {
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_1,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_2,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_3,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_4,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_5,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_6,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_7,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_8,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_9,   25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_10,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_11,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_12,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_13,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_14,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_15,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_16,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_17,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_18,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_19,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_20,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_21,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_22,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_23,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_24,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_25,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_26,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_27,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_28,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_29,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_30,  25),
                new AnimatedImageView.Frame(R.drawable.instabug_img_shake_frame_31, 250)
        };
    }
}
