/*
 * Wraps TabletColumnistsArticlesAdapter in the cwac EndlessAdapter, so more columnist articles are
 * fetched in pages of ARTICLES_PER_LOAD after the starting ones. cacheInBackground fetches a range
 * derived from startIndex and page, and appendCachedData adds the result to the wrapped adapter. A
 * false return stops further loading.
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

public class TabletColumnistsArticlesEndlessAdapter extends EndlessAdapter implements GenericHomeAdapter {

	private int page = 0;	
	private List<Article> moreArticles;	
	private int articlesLoaded = -1;		
	private int sectionId;
	private int startIndex;
	
	View listHeader;
	
	private static final int ARTICLES_PER_LOAD = 20;
	
	public TabletColumnistsArticlesEndlessAdapter (Context context, List<Article> startingArticles, int articlesPerLine, int sectionId, View listHeader) {
		super(new TabletColumnistsArticlesAdapter(context, startingArticles, articlesPerLine, listHeader));
		this.page = 0;
		this.sectionId = sectionId;
		// With 10 starting articles startIndex is 11. A null list gives 0, which blocks all
		// loading, while an empty list gives 1 and loading proceeds.
		this.startIndex = (startingArticles != null ? startingArticles.size() + 1 : 0);
	}
	
	@Override
    protected View getPendingView(ViewGroup parent) {    	
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return inflater.inflate(R.layout.layout_loading, null);
	}
	
	@Override
	protected boolean cacheInBackground() throws Exception {		
		if (startIndex == 0 ) { //Does not allow loading if there are not starter articles
			return false;
		}
		try {
			// With startIndex 11, page 0 requests 11 to 31 and page 1 requests 31 to 51.
			moreArticles = ColumnistController.getSectionArticles(true, sectionId, startIndex + (page * ARTICLES_PER_LOAD), startIndex + (page * ARTICLES_PER_LOAD + ARTICLES_PER_LOAD));
			page += 1;
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.d (this.getClass().getName(), "Error loading articles");
			return false;
		}
		
		// A null or empty page ends loading.
		if ((moreArticles == null ) || (moreArticles.size() == 0)){			 
			 return false;
		}
		
		articlesLoaded = articlesLoaded + moreArticles.size();
	
		return true;
	}

	/**
	 * The wrapped adapter drops articles it already holds.
	 */
	@Override
	protected void appendCachedData() {	
		((TabletColumnistsArticlesAdapter)getWrappedAdapter()).append(moreArticles);		
	}

	@Override
	public void setNewOrientation(int newOrientation) {
		// TabletColumnistsArticlesAdapter, the wrapped adapter built here, does not implement
		// GenericHomeAdapter, so this check is false and the call does nothing.
		if (getWrappedAdapter() instanceof GenericHomeAdapter) {
			((GenericHomeAdapter)getWrappedAdapter()).setNewOrientation(newOrientation);
		}
	}

	@Override
	public void refreshContents(int pageType) {
		if (getWrappedAdapter() instanceof GenericHomeAdapter) {
			((GenericHomeAdapter)getWrappedAdapter()).refreshContents(pageType);
		}
		
    }
}
