/*
 * Loads the first page of a section, or the homepage when the section has no URI, and builds a
 * fresh list for it. While loading, the progress bar is shown and the list hidden; afterwards a
 * new HomepageRecyclerAdapter replaces MainActivity.listAdapter and is set on the RecyclerView.
 * Its bottom-reached listener hands further pages to ArticleSectionLoadMoreTask, and a null or
 * empty result makes the error text visible.
 */
package com.obdero.androidjn.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.HomepageRecyclerAdapter;
import com.obdero.androidjn.model.eventbus.OnBottomReachedListener;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;

import java.util.List;

public class ArticleSectionLoaderTask extends AsyncTask<Void, Integer, Void> {

    private ProgressBar loadingPB = null;
    private Context context = null;
    private Content section = null;
    private List<Article> articles;
    private RecyclerView recyclerView = null;
    private final TextView errorTextview;
    /**
     * Set only in doInBackground and stays null on the homepage fallback, so the new adapter's
     * current section is then null.
     */
    private String sectionLink;
    private int startIndex;
    private int endIndex;

    public ArticleSectionLoaderTask(ProgressBar loadingPB, RecyclerView recyclerView, Context context, Content section, int startIndex, int endIndex, TextView errorTextview) {
        this.loadingPB = loadingPB;
        this.recyclerView = recyclerView;
        this.context = context;
        this.section = section;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.errorTextview = errorTextview;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The list is hidden only together with a progress bar, so a task created without one
        // keeps the old list visible while loading.
        if (loadingPB != null) {
            loadingPB.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (errorTextview != null) {
            errorTextview.setVisibility(View.GONE);
        }
    }



    @Override
    protected Void doInBackground(Void... params) {
        if (this.section != null && this.section.getUris() != null && this.section.getUris().getUri() != null && this.section.getUris().getUri().size() > 0) {
            sectionLink = this.section.getUris().getUri().get(0).getText();
            this.articles = ArticleController.loadSectionArticles(true, sectionLink, startIndex, endIndex);

        } else {
            this.articles = ArticleController.loadSectionHomepage(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (loadingPB != null) {
            loadingPB.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Replacing the shared adapter makes any load-more task still running skip its append,
        // since that task compares against the adapter it captured.
        MainActivity.listAdapter = new HomepageRecyclerAdapter(context, this.articles);
        MainActivity.listAdapter.setCurrentSection(sectionLink);
        MainActivity.listAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // only a linked section other than the homepage can load the next page
                if (section != null && section.getUris() != null && section.getUris().getUri() != null && section.getUris().getUri().size() > 0 && !section.getUris().getUri().get(0).getText().contains("Homepage")) {
                    // Continues right after this page: a first request of 1..20 leads to a
                    // load-more request of 21..40.
                    new ArticleSectionLoadMoreTask(recyclerView, context, section, endIndex + 1, endIndex + 20).execute();
                }
            }
        });
        recyclerView.setAdapter(MainActivity.listAdapter);

        // The new adapter is installed even when nothing loaded, so the old articles are replaced
        // and the error text is made visible.
        if (articles == null || articles.size() == 0) {
            if (errorTextview != null) {
                errorTextview.setVisibility(View.VISIBLE);
            }
        }
    }
};
