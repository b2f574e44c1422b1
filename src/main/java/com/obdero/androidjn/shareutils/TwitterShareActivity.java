package com.obdero.androidjn.shareutils;

import android.net.Uri;

import closer.com.notiflib.activity.WebViewActivity;

/**
 * Shares on Twitter without the Twitter app: the Twitter web tweet page, filled in with the
 * message (extra "MENSSAGEM") and the link (extra "URL"), where the user signs in and posts.
 */
public class TwitterShareActivity extends WebViewActivity {

    private static final String TWEET_URL = "https://twitter.com/intent/tweet";

    @Override
    protected String getUrl() {
        Uri.Builder builder = Uri.parse(TWEET_URL).buildUpon();

        String message = getIntent().getStringExtra("MENSSAGEM");
        if (message != null && !message.isEmpty()) {
            builder.appendQueryParameter("text", message);
        }

        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            builder.appendQueryParameter("url", url);
        }

        return builder.build().toString();
    }
}
