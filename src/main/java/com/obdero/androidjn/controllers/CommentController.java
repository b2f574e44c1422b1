/*
 * Fetches an article's comments through WsClient on a joined worker thread and keeps the last
 * result in a static single-slot cache keyed by article id. Instance methods look up comments, or
 * step through a static comments list with wrap-around, and all instances share that position.
 */
package com.obdero.androidjn.controllers;

import com.obdero.androidjn.model.Comments;
import com.obdero.androidjn.ws.WsClient;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.HomepageColumn;

import java.util.ArrayList;
import java.util.List;

public class CommentController {

    private static WsClient ws;

    private static HomepageColumn hcComments;
    private static int hcCommentsArticleID;
    private static List<Comments> comments = new ArrayList<Comments>();
    private static int lastShownComment = 0;

    public CommentController(){
        lastShownComment = 0;
    }


    // Private methods

    private static void init() {
        if (ws == null)
            ws = new WsClient();
    }


    // Get comments

    public static List<Article> getComments(final boolean refresh, final int articleID) {
        init();

        // The cache is keyed by articleID; with refresh false, cached comments are returned only
        // for the same article.
        if (refresh || hcComments == null || hcCommentsArticleID != articleID) {
            // An interrupted join is logged, and the method returns whatever the cache holds then,
            // which may be another article's comments or null.
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    hcComments = ws.getComments(articleID);
                    hcCommentsArticleID = articleID;
                }
            });

            t.start();

            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (hcComments != null)
            return hcComments.getItem();
        else
            return null;
    }

    /**
     * Always refetches, and returns an empty list instead of null when nothing came back.
     */
    public static List<Article> getComments(int articleID) {

        getComments(true, articleID);

        if (hcComments != null)
            return hcComments.getItem();
        else
            return new ArrayList<>();
    }




    /**
     * Compares emails ignoring case and keeps scanning, so the last match wins. Returns null when
     * none match.
     */
    public Comments getComment(String email){

        Comments comment = null;
        for (int i = 0; i < comments.size(); i++){
            if (comments.get(i).getEmail().equalsIgnoreCase(email)){
                comment = comments.get(i);
            }
        }
        return comment;
    }

    // Getters / Setters


    public int getLastShownComment() {
        return lastShownComment;
    }

    public void setLastShownComment(int lastShownComment) {
        // Writes the static field shared by every instance, which the constructor resets to 0.
        this.lastShownComment = lastShownComment;
    }

    /**
     * Example: with 3 comments, position 2 steps to 0, and getPreviousCommentPos from 0 gives 2.
     * With no comments, next gives 0 and previous gives -1.
     */
    public int getNextCommentPos (){
        return (lastShownComment + 1 < comments.size()) ? lastShownComment + 1 : 0;
    }

    public int getPreviousCommentPos (){
        return (lastShownComment - 1 < 0) ? (comments.size() - 1) : lastShownComment - 1;
    }

    public int goToNextComment() {
        int nextCommentPos = getNextCommentPos();
        setLastShownComment(nextCommentPos);

        return nextCommentPos;
    }

    public int goToPreviousComment() {
        int previousCommentPos = getPreviousCommentPos();
        setLastShownComment(previousCommentPos);

        return previousCommentPos;
    }

}
