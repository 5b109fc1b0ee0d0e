/*
 * Image view that draws its picture clipped to a circle, optionally inside a stroked border ring
 * with a short arc across the top. Every image setter and every size or border change funnels into
 * updateShader, which turns the current bitmap into a shader, recomputes the radii and the arc
 * angle, and calls updateMatrix to center-crop the bitmap into imageBounds. onDraw then only
 * paints circles and the arc from those cached values. Updates requested before construction
 * finishes are deferred through initialized and pendingUpdate.
 */
package com.zenmeza.neihan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class CircleImageView extends android.support.v7.widget.AppCompatImageView {
  private static final android.widget.ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

  private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

  /**
   * imageBounds equals viewBounds, shrunk by borderWidth on each side unless borderOverlay is set;
   * the bitmap is fitted into it.
   */
  private final RectF imageBounds = new RectF();
  private final RectF viewBounds = new RectF();
  private final Matrix shaderMatrix = new Matrix();
  private final Paint imagePaint = new Paint();
  private final Paint borderPaint = new Paint();
  private final Paint arcPaint = new Paint();

  private int borderColor = Color.RED;
  private int borderWidth = 0;
  private int arcColor = Color.RED;
  private final RectF arcBounds = new RectF();

  private Bitmap bitmap;
  private BitmapShader bitmapShader;
  private int bitmapWidth;
  private int bitmapHeight;

  private float imageRadius;
  private float borderRadius;
  private float arcStrokeWidth;
  private float borderOuterRadius;

  private ColorFilter colorFilter;

  private boolean borderOverlay;
  private boolean initialized;
  private boolean pendingUpdate;
  /**
   * Half the sweep of the top arc in whole degrees, set by updateShader; onDraw sweeps from 270
   * minus it to 270 plus it.
   */
  private int arcHalfAngle;

  public CircleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Border width defaults to 0, which means neither the ring nor the arc is drawn; both colors
    // default to red.
    TypedArray a = context.obtainStyledAttributes(attrs, com.zenmeza.neihan.R.styleable.CircleImageView, defStyle, 0);

    borderWidth = a.getDimensionPixelSize(com.zenmeza.neihan.R.styleable.CircleImageView_civ_border_width, 0);
    borderColor = a.getColor(com.zenmeza.neihan.R.styleable.CircleImageView_civ_border_color, Color.RED);
    borderOverlay = a.getBoolean(com.zenmeza.neihan.R.styleable.CircleImageView_civ_border_overlay, false);
    arcColor = a.getColor(com.zenmeza.neihan.R.styleable.CircleImageView_civ_arc_color, Color.RED);

    a.recycle();

    // A superclass constructor can call the overridden image setters before this point, before
    // this class's paints are initialized; updateShader then only records pendingUpdate, and
    // finishInit replays it here.
    finishInit();
  }

  private void finishInit() {
    // The override below does not forward CENTER_CROP to ImageView, so the superclass setter is
    // called directly.
    super.setScaleType(DEFAULT_SCALE_TYPE);

    initialized = true;

    if (pendingUpdate) {
      updateShader();
      pendingUpdate = false;
    }
  }

  @Override
  public android.widget.ImageView.ScaleType getScaleType() {
    return DEFAULT_SCALE_TYPE;
  }

  @Override
  public void setScaleType(android.widget.ImageView.ScaleType scaleType) {
    // Only CENTER_CROP is allowed, and even that is not forwarded, since updateMatrix already
    // center-crops through the shader; any other type throws.
    if (scaleType != DEFAULT_SCALE_TYPE) {
      throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
    }
  }

  @Override
  public void setAdjustViewBounds(boolean adjustViewBounds) {
    if (adjustViewBounds) {
      throw new IllegalArgumentException("adjustViewBounds not supported.");
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (getDrawable() == null) {
      return;
    }

    // A zero border width skips both ring and arc. The ring is drawn first and the image circle
    // last, so the image covers any part of the stroke inside imageRadius.
    if (borderWidth != 0) {
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);

      arcBounds.set(arcStrokeWidth, arcStrokeWidth,
                    getWidth() - arcStrokeWidth, getHeight() - arcStrokeWidth);

      canvas.drawArc(arcBounds, 270 - arcHalfAngle, arcHalfAngle * 2, false, arcPaint);
    }

    canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    updateShader();
  }

  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int borderColor) {
    if (borderColor == this.borderColor) {
      return;
    }

    this.borderColor = borderColor;
    borderPaint.setColor(this.borderColor);
    invalidate();
  }

  public void setBorderColorResource(int borderColorRes) {
    setBorderColor(getContext().getResources().getColor(borderColorRes));
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(int borderWidth) {
    if (borderWidth == this.borderWidth) {
      return;
    }

    this.borderWidth = borderWidth;
    updateShader();
  }

  public void setBorderOverlay(boolean borderOverlay) {
    if (borderOverlay == this.borderOverlay) {
      return;
    }

    this.borderOverlay = borderOverlay;
    updateShader();
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    bitmap = bm;
    updateShader();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    bitmap = toBitmap(drawable);
    updateShader();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    bitmap = toBitmap(getDrawable());
    updateShader();
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    bitmap = toBitmap(getDrawable());
    updateShader();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // Filters are compared by reference, so an equal but distinct filter object is still applied.
    if (cf == colorFilter) {
      return;
    }

    colorFilter = cf;
    imagePaint.setColorFilter(colorFilter);
    invalidate();
  }

  private Bitmap toBitmap(Drawable drawable) {
    Bitmap bitmap = null;

    if (drawable == null) {
      return null;
    }

    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable)drawable).getBitmap();
    } else {
      try {
        Bitmap bitmapDrawable;

        // A ColorDrawable, or any drawable without an intrinsic size, is painted into a 2x2 bitmap.
        if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
          bitmapDrawable = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
        } else {
          bitmapDrawable = Bitmap.createBitmap(
              drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
        }

        Canvas canvas = new Canvas(bitmapDrawable);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        bitmap = bitmapDrawable;
      } catch (OutOfMemoryError e) {
        // no bitmap when memory runs out
      }
    }

    // null when the drawable is null or the bitmap could not be allocated; updateShader then
    // returns early and keeps the previous shader and radii.
    return bitmap;
  }

  private void updateShader() {
    if (!initialized) {
      pendingUpdate = true;
      return;
    }

    if (bitmap == null) {
      return;
    }

    bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    imagePaint.setAntiAlias(true);
    imagePaint.setShader(bitmapShader);

    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setAntiAlias(true);
    arcPaint.setColor(arcColor);
    arcStrokeWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    arcPaint.setStrokeWidth(arcStrokeWidth);

    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    bitmapHeight = bitmap.getHeight();
    bitmapWidth = bitmap.getWidth();

    viewBounds.set(0, 0, getWidth(), getHeight());

    // Ring radius is half the smaller side minus half the border width, less one arc stroke. For a
    // 200x200 view, borderWidth 4 and arcStrokeWidth 3: (200 - 4) / 2 - 3 = 95.
    borderRadius = Math.min((viewBounds.height() - borderWidth) / 2,
                            (viewBounds.width() - borderWidth) / 2) - arcStrokeWidth;

    borderOuterRadius = Math.min((viewBounds.height() - arcStrokeWidth) / 2,
                                 (viewBounds.width() - arcStrokeWidth) / 2);

    imageBounds.set(viewBounds);
    if (!borderOverlay) {
      imageBounds.inset(borderWidth, borderWidth);
    }

    imageRadius = Math.min(imageBounds.height() / 2, imageBounds.width() / 2);

    final double padding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    // The arc's ends lie padding (10dp) below its top: half angle = acos((r - padding) / r). With
    // r = 100 and padding 30, acos(0.7) is about 45.57 degrees, truncated to 45, so the arc spans
    // 225 to 315 degrees.
    arcHalfAngle = (int) Math.toDegrees(Math.acos((borderOuterRadius - padding)/ borderOuterRadius));

    // updateMatrix reads bitmapWidth, bitmapHeight, imageBounds and the new bitmapShader set
    // above, so it must run after them.
    updateMatrix();
    invalidate();
  }

  private void updateMatrix() {
    float scale;
    float dx = 0;
    float dy = 0;

    shaderMatrix.set(null);

    // Center-crop by cross-multiplied aspect ratios: a relatively wider bitmap is scaled to the
    // bounds' height and shifted left, otherwise to the width and shifted up. A 200x100 bitmap in
    // 100x100 bounds gets scale 1 and dx = (100 - 200) / 2 = -50.
    if (bitmapWidth * imageBounds.height()
        > imageBounds.width() * bitmapHeight) {
      scale = imageBounds.height() / (float) bitmapHeight;
      dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
    } else {
      scale = imageBounds.width() / (float) bitmapWidth;
      dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
    }

    shaderMatrix.setScale(scale, scale);
    shaderMatrix.postTranslate((int) (dx + 0.5f) + imageBounds.left,
                               (int) (dy + 0.5f) + imageBounds.top);

    bitmapShader.setLocalMatrix(shaderMatrix);
  }
}
