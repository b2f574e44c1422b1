/*
 * Lets ImageView measure first, then copies the resulting width into the height, ignoring the
 * height the parent offered and the drawable's aspect ratio.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height always equals its measured width.
 */
public class SquareImageView extends ImageView {

  public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int measuredWidth = getMeasuredWidth();
    // Example: a 120 px wide slot with wrap_content height measures 120x120 whatever shape the
    // image has.
    setMeasuredDimension(measuredWidth, measuredWidth);
  }
}
