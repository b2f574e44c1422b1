/*
 * Holds the placement chosen by a caller (gravity, x/y offsets and a dialog flag) and applies it
 * to a dialog fragment's window and content. setupDialogFragment positions the window, picks a
 * width from the screen size, sizes the llDialog container to that width and hides the close
 * button it is given.
 */
package com.obdero.androidjn.dialogfragments;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.ScreenUtils;

public class DialogFragmentSetup {
	
	/**
	 * These are per instance, so each instance keeps the values passed to its own constructor.
	 */
	private int gravity;
	private int xMove = 0;
	private int yMove = 0;
	private int width;
	private boolean isDialog = false;
	
	public boolean isDialog(){
		return isDialog;
	}
	
	public DialogFragmentSetup(boolean isDialog, int gravity, int xMove, int yMove){
		this.gravity = gravity;
		this.xMove = xMove;
		this.yMove = yMove;
		this.isDialog = isDialog;
	}
	
	public void setupDialogFragment(Dialog dialog, View view, ImageButton closeDialog) {
		if (dialog != null) {
			Window window = dialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams wmlp = window.getAttributes();
			wmlp.gravity = gravity;
			wmlp.x += xMove;

			// The y offset is reduced by a ninth, using integer division. A yMove of 100 adds 100
			// - 11 = 89 to y. Zero leaves y untouched.
			if (yMove != 0)
				wmlp.y += yMove - yMove / 9;

			// On a 1200 px landscape screen a third gives 400. On an 800 px screen a third would
			// be 266, which is under 300, so half (400) is used. In portrait, half is always used.
			width = ScreenUtils.getWidthPx() / 3;
			if (width < 300 || !ScreenUtils.isLandscape(dialog.getContext())) {
				width = ScreenUtils.getWidthPx() / 2;
			}

			window.setAttributes(wmlp);
		}

		// The view must contain llDialog. When dialog is null, width keeps its earlier value,
		// which is 0 on a fresh instance.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.llDialog);
		ll.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

		if (closeDialog != null)
			closeDialog.setVisibility(View.GONE);
	}
}
