/*
 * Shows a fixed list of prebuilt views as ViewPager pages. A page's view is added to the container
 * when it is instantiated and removed when it is destroyed.
 */
package com.obdero.androidjn.controllers;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ListViewPagerAdapter extends PagerAdapter {

    private List<View> tabs;
    /**
     * Captured at construction, so views added to tabs later are not counted.
     */
    private int numElements;
    private boolean something = false;

    public ListViewPagerAdapter(List<View> tabs) {
        this.numElements = tabs.size();
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return numElements;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = tabs.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
