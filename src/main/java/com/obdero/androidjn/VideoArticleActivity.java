package com.obdero.androidjn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obdero.androidjn.fragments.VideoArticleFragment;
import com.obdero.androidjn.ws.models.Article;

/**
 * Plays an article's video full screen, in a VideoArticleFragment.
 */
public class VideoArticleActivity extends Activity {

    /**
     * The argument VideoArticleFragment reads the article from.
     */
    private static final String EXTRA_ARTICLE = "com.obdero.androidjn.extra_article";

    private static final int CONTAINER_ID = 1;

    public static Intent createIntent(Activity activity, Article article) {
        Intent intent = new Intent(activity, VideoArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE, article);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);

        // The fragment manager restores the fragment itself after a re-creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(CONTAINER_ID, VideoArticleFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
