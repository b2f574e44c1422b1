/*
 * Forces the image view into a square by letting normal ImageView measurement run first and then
 * reusing the measured height for both sides.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Square image view whose width follows its measured height
public class SquareLeadHeightImageView extends ImageView {

	public SquareLeadHeightImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLeadHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLeadHeightImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The height is read only after super.onMeasure has set it. For example, a measured height
		// of 200 px gives a 200 x 200 view, whatever width the parent offered.
		int desiredWidth = getMeasuredHeight();

		setMeasuredDimension(desiredWidth, desiredWidth);
	}

}
