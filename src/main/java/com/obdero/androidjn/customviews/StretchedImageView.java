/*
 * Image view that, when handed a bitmap, resizes it to the view's current width and a height
 * scaled in proportion. Measurement is left to plain ImageView.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StretchedImageView extends ImageView {

	private int originalWidth;
	private int originalHeight;
	private int width = -1;
	private int height = -1;

	public StretchedImageView(Context context) {
		super(context);
	}

	public StretchedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Scales the bitmap to the view width, keeping its aspect ratio
	@Override
	public void setImageBitmap(Bitmap bm) {

		int oW = bm.getWidth();
		int oH = bm.getHeight();
		int w = this.getWidth();
		int h = this.getHeight();

		// The height is scaled by the same factor as the width. A 400 x 300 bitmap in a view 200
		// px wide gives 300 * (200 / 400) = 150, so the bitmap becomes 200 x 150.
		double nH = (double) oH * ((double) w / (double) oW);

		h = (int) Math.floor(nH);

		setMeasuredDimension(w, h);

		// Before layout, getWidth() is 0, so h is 0 too and the bitmap is shown at its own size,
		// unscaled.
		if (w > 0 && h > 0)
			super.setImageBitmap(Bitmap.createScaledBitmap(bm, w, h, true));
		else {
			super.setImageBitmap(bm);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		return;
	}

}
