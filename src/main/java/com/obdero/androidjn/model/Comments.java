/*
 * Lets comments be built under a second type name that adds nothing to Comment: its one
 * constructor takes Comment's thirteen values in the same order.
 */
package com.obdero.androidjn.model;

import com.obdero.androidjn.ws.models.Guid;

import java.util.Map;

/**
 * The name CommentController uses for a comment; it is a Comment.
 */
public class Comments extends Comment {

    /**
     * There are no checks or defaults here, so any null or odd vote count goes to Comment exactly
     * as given.
     */
    public Comments(Guid guid, Object author, Object articleAuthors, Object title, Object description,
                    Object pubDate, Object contentID, Object text, Map<String, Object> additionalProperties,
                    boolean reply, int upVotes, int downVotes, int diffrenceVotes) {
        super(guid, author, articleAuthors, title, description, pubDate, contentID, text, additionalProperties,
                reply, upVotes, downVotes, diffrenceVotes);
    }
}
