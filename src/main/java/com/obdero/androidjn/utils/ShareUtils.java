package com.obdero.androidjn.utils;

import android.content.Context;
import android.content.Intent;

import com.obdero.androidjn.ws.models.Article;

/**
 * Sharing through the system share sheet.
 */
public class ShareUtils {

    /**
     * Opens a chooser to share the article as text: its title as the subject and the title
     * followed by its link as the text.
     */
    public static void ShareIntent(Article article, Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, article.getTitle() + " " + article.getLink());
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, article.getTitle()));
    }
}
