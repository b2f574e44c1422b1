package com.obdero.androidjn.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obdero.androidjn.utils.ScreenUtils;

public class Banner extends ImageView {

  public Banner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public Banner(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public Banner(Context context) {
    super(context);
  }

  /**
   * Width is always the screen width. For example, a 1200x300 image has ratio 4.0, and a 1080x300
   * spec has ratio 3.6. Since 4.0 >= 3.6, the height becomes 1080/4 = 270.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    try{

      Drawable d = getDrawable();

      if(d==null){
        // With no drawable the banner takes no vertical space.
        setMeasuredDimension(ScreenUtils.getWidthPx(), 0);
      }
      else {
        setMeasuredDimension(ScreenUtils.getWidthPx(), 0);
        float imageSideRatio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
        // Image view ratio
        float viewSideRatio = (float) View.MeasureSpec.getSize(widthMeasureSpec) / (float) View.MeasureSpec.getSize(heightMeasureSpec);

        // Image is wider than the view. Using width as scale reference.
        if (imageSideRatio >= viewSideRatio) {
          // Note: d.getIntrinsicWidth and d.getIntrinsicHeight return the original size of the image
          int scaledHeight = (int) (View.MeasureSpec.getSize(widthMeasureSpec) / imageSideRatio);
          setMeasuredDimension(ScreenUtils.getWidthPx(), scaledHeight);
          // Image is taller than the view. Using the view height.
        } else {
          setMeasuredDimension(ScreenUtils.getWidthPx(), View.MeasureSpec.getSize(heightMeasureSpec));
        }

      }

    } catch (Exception e){
      // Any exception falls back to the default ImageView measuring.
      super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

  }
}
