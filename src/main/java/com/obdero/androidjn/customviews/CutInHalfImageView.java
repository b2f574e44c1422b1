/*
 * Crops every bitmap passed to setImageBitmap down to its top half before display; drawables or
 * resources set through other setters are shown uncropped.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that only shows the top half of the bitmap it is given.
 */
public class CutInHalfImageView extends ImageView {


  public CutInHalfImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

  }

  public CutInHalfImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public CutInHalfImageView(Context context) {
    super(context);
  }


  @Override
  public void setImageBitmap(Bitmap bm) {
    // A 300x201 bitmap becomes 300x100 because integer division drops the odd row; a bitmap 1
    // pixel high gives height 0, which createBitmap rejects with an exception.
    bm = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight()/2);

    super.setImageBitmap(bm);
  }
}
