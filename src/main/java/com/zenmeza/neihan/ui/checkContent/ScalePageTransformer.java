package com.zenmeza.neihan.ui.checkContent;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades pages as they move away from the center.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.85f;


  @Override
  public void transformPage(View view, float position) {
    int pageWidth = view.getWidth();
    int pageHeight = view.getHeight();

    if (position < -1) { // [-Infinity,-1)
      // This page is way off-screen to the left.
      view.setAlpha(0);

    } else if (position <= 1) { // [-1,1]
      // Modify the default slide transition to shrink the page as well
      float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
      // Example: at position 0.1 the scale is 0.9, and alpha is (0.9-0.85)/0.15*0.5+0.5, about
      // 0.67; from 0.15 onward the scale stays at 0.85 and alpha at 0.5.
      float vertMargin = pageHeight * (1 - scaleFactor) / 2;
      float horzMargin = pageWidth * (1 - scaleFactor) / 2;
      if (position < 0) {
        // Shifts the shrunken page back toward the center so the gap between pages does not grow.
        view.setTranslationX(horzMargin - vertMargin / 2);
      } else {
        view.setTranslationX(-horzMargin + vertMargin / 2);
      }

      // Scale the page down (between MIN_SCALE and 1)
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);

      // Fade the page relative to its size.
      view.setAlpha((scaleFactor - MIN_SCALE) /
          (1 - MIN_SCALE) * 0.5f + 0.5f);

    } else { // (1,+Infinity]
      // This page is way off-screen to the right.
      view.setAlpha(0);
    }
  }
}
