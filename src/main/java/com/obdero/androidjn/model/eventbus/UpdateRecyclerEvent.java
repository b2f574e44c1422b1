package com.obdero.androidjn.model.eventbus;

import com.obdero.androidjn.ws.models.Content;

/**
 * Used to update one cell of a recyclerview
 */
public class UpdateRecyclerEvent {
    private Content mContent;

    /**
     * Keeps the given Content reference, null included, and getItem returns it unchanged.
     */
    public UpdateRecyclerEvent(Content content) {
        this.mContent = content;
    }

    public Content getItem() {
        return mContent;
    }

}
