// Stand-in for the Instabug SDK's frame-animation view (com.instabug.library): no registry here
// serves a version with it. Plays its frames in order, in a loop, each for its own time.
package com.instabug.library.internal.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimatedImageView extends ImageView {

    /** One frame: a drawable resource and how long it shows, in milliseconds. */
    public static class Frame {
        final int res;
        final int duration;

        public Frame(int res, int duration) {
            this.res = res;
            this.duration = duration;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Frame[] frames;
    private int current;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || frames == null || frames.length == 0) {
                return;
            }
            current = (current + 1) % frames.length;
            showFrame();
        }
    };

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the frames and shows the first one. */
    public void setFrames(Frame[] frames) {
        stop();
        this.frames = frames;
        current = 0;
        if (frames != null && frames.length > 0) {
            setImageResource(frames[0].res);
        }
    }

    public void start() {
        if (running || frames == null || frames.length == 0) {
            return;
        }
        running = true;
        showFrame();
    }

    /** Stops on the frame shown now. */
    public void stop() {
        running = false;
        handler.removeCallbacks(next);
    }

    private void showFrame() {
        setImageResource(frames[current].res);
        handler.postDelayed(next, frames[current].duration);
    }
}
