package com.obdero.androidjn.shared;

import android.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * An entry of NavigationManager's back stack: the fragment, weakly held, and its tag.
 */
public class FragmentOnStack {

    private WeakReference<Fragment> fragment;
    private String tag;

    public FragmentOnStack(WeakReference<Fragment> fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    /**
     * @return the fragment, or null once it has been collected.
     */
    public Fragment get() {
        return fragment.get();
    }

    public String getTag() {
        return tag;
    }
}
