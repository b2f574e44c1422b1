/*
 * PopupWindow that wraps its content, takes focus and closes when touched outside, since outside
 * touches are enabled and it has a non-null background. changeToPhoneMode widens it to match the
 * parent, and show centres it in the parent view's window, shifted by the given offsets.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DismissablePopupWindow extends PopupWindow {

	Context ctx;
	View popupView;

	public DismissablePopupWindow(Context context, View view) {
		super(context);
		ctx = context;
		setContentView(view);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);

		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
	}

	public void changeToPhoneMode(){
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
	}
	
	public void show(View parent, int offsetX, int offsetY){
		showAtLocation(parent, Gravity.CENTER, offsetX, offsetY);
	}
	
}
