/*
 * Adds endless scrolling to a ColumnistsAdapter. The cwac EndlessAdapter calls cacheInBackground
 * off the UI thread to fetch the next page through ColumnistController, then calls
 * appendCachedData to hand that page to the wrapped adapter. It shows the loading layout while it
 * waits. The article-list id picks both the wrapped adapter's layout and the section being paged.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdero.androidjn.R;
import com.obdero.androidjn.ws.models.Article;
import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.List;

public class ColumnistsEndlessAdapter extends EndlessAdapter implements GenericHomeAdapter {
    private View pendingView = null;
    private List<Article> moreArticles;
    private int articlesLoaded = -1;
    private int page = 0;
    private int sectionId;
    private int startIndex;
    private SectionEndlessAdapter.SectionEndlessAdapterInterface mCallback;
    View listHeader;

    public ColumnistsEndlessAdapter(Context context, List<Article> articles, int articlesId, SectionEndlessAdapter.SectionEndlessAdapterInterface callback) {
        super(new ColumnistsAdapter(context, articles, articlesId));
        this.page = 0;
        sectionId = articlesId;
        // Paging starts one past the initial list size.
        startIndex = articles.size() + 1;
        mCallback = callback;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_loading, null);
    }

    @Override
    protected boolean cacheInBackground() throws Exception {
        try {
            // Example: with 20 initial articles startIndex is 21, so page 0 passes 21 and 41, and
            // page 1 passes 41 and 61. Refresh true overwrites ColumnistController's shared
            // section-articles cache.
            moreArticles = ColumnistController.getSectionArticles(true, sectionId, startIndex + (page * 20), startIndex + (page * 20) + 20);
            // The page advances before the empty check, so every call moves on even when nothing
            // came back.
            page++;

            // Returning false tells EndlessAdapter there is nothing more to load. The same happens
            // when the request throws a RuntimeException.
            if ((moreArticles == null) || (moreArticles.size() == 0))
                return (false);

            articlesLoaded += moreArticles.size();

            return (true);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d(getClass().getName(), "Error loading articles");
            return (false);
        }
    }

    @Override
    protected void appendCachedData() {
        ((ColumnistsAdapter) getWrappedAdapter()).append(moreArticles);
    }

    public void setArticleWidth(int width) {
        ((ColumnistsAdapter) getWrappedAdapter()).setArticlesWidth(width);
    }

    @Override
    public void setNewOrientation(int newOrientation) {
        if (getWrappedAdapter() instanceof GenericHomeAdapter)
            ((GenericHomeAdapter) getWrappedAdapter()).setNewOrientation(newOrientation);
    }

    @Override
    public void refreshContents(int Orientation) {
        if (getWrappedAdapter() instanceof GenericHomeAdapter)
            ((GenericHomeAdapter) getWrappedAdapter()).refreshContents(Orientation);
    }
}
