/*
 * Because enableTouchEvents is false, both touch handlers return false without calling ViewPager.
 * The pager then neither intercepts nor consumes touches, which leaves events to its children, and
 * it resumes paging as soon as the flag is set back to true.
 */
package com.obdero.androidjn.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Extended ViewPager class to enable/disable horizontal touch events
 *
 */
public class CustomViewPager extends ViewPager {

  boolean enableTouchEvents = true;

  public CustomViewPager(Context context){
    super(context);
  }

  public CustomViewPager(Context context, AttributeSet attrs){
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return enableTouchEvents ? super.onTouchEvent(event) : false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return enableTouchEvents ? super.onInterceptTouchEvent(event) : false;
  }

  public boolean isEnableTouchEvents() {
    return enableTouchEvents;
  }

  public void setEnableTouchEvents(boolean enableTouchEvents) {
    this.enableTouchEvents = enableTouchEvents;
  }
}
