package com.obdero.androidjn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows a web page full screen (privacy policy, terms) with the notification library's web view
 * activity.
 */
public class WebViewActivity extends closer.com.notiflib.activity.WebViewActivity {

    public static void showWebViewActivityIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
