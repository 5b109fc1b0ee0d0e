/*
 * Draws a circular progress ring with a centred percentage label on top of Fresco's
 * ProgressBarDrawable. The drawable level arrives through onLevelChange and becomes the progress.
 * draw then paints a full ring in the background colour, an arc in the progress colour, and the
 * percent text. setSize and setStrokeWidth should be called before the first draw, since both
 * start at zero and size sets the ring's diameter and the text height.
 */
package com.zenmeza.neihan.ui.post.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class CircularProgressDrawable extends com.facebook.drawee.drawable.ProgressBarDrawable {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;
    /**
     * Matches the Android Drawable level range of 0 to 10000, so a level maps straight onto the
     * ring.
     */
    private int maxProgress = 10000;

    private RectF ringBounds = new RectF();
    private int size;
    private int strokeWidth;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    @Override
    protected boolean onLevelChange(int level) {
        progress = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With hide-when-zero set, a level of 0 draws nothing, including the text.
        if (getHideWhenZero() && progress == 0) {
            return;
        }

        // The full-length background ring goes first so the progress arc is painted over it.
        drawRing(canvas, maxProgress, getBackgroundColor());
        drawRing(canvas, progress, getColor());

        // draw text progress
        Rect bounds = getBounds();
        // Float math keeps the fraction: level 2500 gives 0.25 * 100 = 25, shown as "25%"; integer
        // division would give 0.
        int percent = (int) (1f * progress / maxProgress * 100);
        String text = percent + "%";
        // The label takes the background colour, not the progress colour.
        textPaint.setColor(getBackgroundColor());
        textPaint.setTextSize((float) size / 4);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText's y is the baseline, so adding half the measured text height moves the glyphs
        // to sit about the vertical centre.
        canvas.drawText(text, bounds.centerX() - textBounds.width() / 2f, bounds.centerY() + (textBounds.height()/2f), textPaint);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setProgressColor(int color) {
        setColor(color);
    }

    private void drawRing(@NonNull Canvas canvas, int progress, int foregroundColor) {
        Rect bounds = getBounds();

        // The ring is a square of side size centred in the bounds, whatever the bounds' own size.
        ringBounds.set(bounds.centerX() - (float) size / 2, bounds.centerY() - (float) size / 2, bounds.centerX() + (float) size / 2, bounds.centerY() + (float) size / 2);

        ringPaint.setColor(foregroundColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        // The paint is set up even when nothing is drawn; a zero progress draws no arc.
        if (progress == 0) {
            return;
        }

        // The sweep uses integer degrees starting at the 3 o'clock position: level 2500 gives 2500
        // * 360 / 10000 = 90.
        canvas.drawArc(ringBounds, 0, (progress * 360) / maxProgress, false, ringPaint);
    }
}
