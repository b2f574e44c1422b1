package com.obdero.androidjn.model.eventbus;

/**
 * Tells that we have finished loading articles
 */
public class LoadingMoreEventFinished {
    /**
     * Declared void, so this is a plain method, not a constructor; instances use the implicit one.
     */
    public void LoadingMoreEventFinished() {
    }

}
