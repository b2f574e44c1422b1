package com.obdero.androidjn.model.eventbus;

import com.obdero.androidjn.ws.models.Article;

/**
 * Used to open the comments of an article on the tablet view
 */
public class OpenTabletCommentEvent {
    /**
     * Public, reassignable fields; the constructor stores the references it receives as they are.
     */
    public Article mArticle;
    public String replyId;

    public OpenTabletCommentEvent(Article mArticle, String replyId) {
        this.mArticle = mArticle;
        this.replyId = replyId;
    }

}
