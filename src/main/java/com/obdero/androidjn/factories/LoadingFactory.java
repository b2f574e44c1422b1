/*
 * Builds loading indicators in several sizes, each a new RelativeLayout holding one large-style
 * ProgressBar. The variants differ only in the layout params and padding that place the bar: a
 * centered block padded from the screen height, a fixed-padding block tagged with an ID, a
 * full-screen block padded toward the vertical middle, and a 75-pixel list row. Every call returns
 * a fresh view that is not attached to any parent, so callers add it where they need it.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdero.androidjn.utils.ScreenUtils;

/**
 * Factory class to generate Android views for loading.
 */
public class LoadingFactory {

    /**
     * Set only on the small layout, so a parent holding that view can locate it with findViewById.
     */
    private static final int LOADING_LAYOUT_SMALL_VIEW_ID = 7777000;

    public static View getLoadingLayout(Context context) {

    	RelativeLayout rl = new RelativeLayout(context);
    	RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    	rl.setLayoutParams(lp);
        // The later setGravity(Gravity.CENTER) call replaces this value before the view is
        // returned.
        rl.setGravity(RelativeLayout.CENTER_HORIZONTAL);
    	// Top padding is a quarter of the screen height and bottom padding is the full height; on
    	// a 1920-pixel screen that is 480 and 1920 pixels.
    	rl.setPadding(0, ScreenUtils.getHeightPx()/4, 0, ScreenUtils.getHeightPx());
        ProgressBar pb = new ProgressBar(context,null, android.R.attr.progressBarStyleLarge);
        rl.setGravity(Gravity.CENTER);
        rl.addView(pb);

    	return rl;
    }
    
    public static View getSmallLoadingLayout(Context context) {
    	RelativeLayout rl = new RelativeLayout(context);
    	rl.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	ProgressBar pb = new ProgressBar(context,null, android.R.attr.progressBarStyleLarge);
    	pb.setPadding(0, 0, 0, 0);
        rl.setPadding(50, 150, 50, 150);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(rlLayoutParams);

    	rl.addView(pb);
    	rl.setId(LOADING_LAYOUT_SMALL_VIEW_ID);

    	return rl;
    }
    
    public static View getPhoneFullScreenLoadingLayout(Context context) {
    	RelativeLayout rl = new RelativeLayout(context);
    	// AbsListView.LayoutParams lets this view be placed directly as a row of a list view.
    	rl.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	ProgressBar pb = new ProgressBar(context,null, android.R.attr.progressBarStyleLarge);
    	pb.setPadding(0, 0, 0, 0);
        // Top padding is half the screen height minus half the bar's current height, and bottom
        // padding is half the screen height, which pushes the bar toward the vertical middle.
        rl.setPadding(10, (ScreenUtils.getHeightPx() / 2) - (pb.getHeight() / 2), 10, ScreenUtils.getHeightPx() / 2);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(rlLayoutParams);

    	rl.addView(pb);
    	return rl;
    }
    
    public static View getTinyLoadingLayout(Context context) {
    	RelativeLayout rl = new RelativeLayout(context);
    	// The row height is a fixed 75 raw pixels, not dp, and the 10-pixel vertical padding is
    	// taken from that height.
    	rl.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 75));
    	ProgressBar pb = new ProgressBar(context,null, android.R.attr.progressBarStyleLarge);
    	pb.setPadding(0, 0, 0, 0);
        rl.setPadding(50, 10, 50, 10);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(rlLayoutParams);

    	rl.addView(pb);
    	return rl;
    }
}
