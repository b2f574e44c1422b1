package com.obdero.androidjn.model.eventbus;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface OnBottomReachedListener {

    /**
     * Called when the bottom has been reached
     */
    void onBottomReached(int position);

}
