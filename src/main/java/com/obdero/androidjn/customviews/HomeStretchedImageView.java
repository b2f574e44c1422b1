/*
 * ImageView that scales images to its own width while keeping their aspect ratio. setImageBitmap
 * pre-scales the bitmap to the current width, and onMeasure derives the height from the drawable's
 * intrinsic ratio whenever a drawable is present.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class HomeStretchedImageView extends ImageView {

    private int originalHeight;
    private int originalWidth;


    private int width = -1;
    private int height = -1;

    public HomeStretchedImageView(Context context) {
        super(context);
    }

    public HomeStretchedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeStretchedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        int originalHeight = bm.getHeight();
        int originalWidth = bm.getWidth();
        int width = getWidth();


        // scale the bitmap to the view width, keeping its aspect ratio
        int height = (int)Math.floor((double)originalHeight *( (double)width / (double)originalWidth )  );
        setMeasuredDimension(width, height);


        // Before the first layout getWidth() is 0, so the height is 0 too and the bitmap is set
        // unscaled.
        if(width > 0 && height > 0) {
            bm = Bitmap.createScaledBitmap(bm, width, height, true);
            super.setImageBitmap(bm);
        }else{
            super.setImageBitmap(bm);
        }

    }


    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {


        Drawable d = getDrawable();


        if(d!=null){
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // The height is rounded up: a 300x200 drawable in a 400-wide spec gives ceil(266.67) =
            // 267.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }

}
