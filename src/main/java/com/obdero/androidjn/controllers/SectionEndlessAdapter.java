/*
 * Wraps a SectionAdapter in the cwac EndlessAdapter, so the section list fetches another page of
 * articles when it is scrolled to the end. cacheInBackground fetches the next page into
 * moreArticles and advances page. appendCachedData then passes those articles to the wrapped
 * adapter, measures the column width again and tells the callback. A false return from
 * cacheInBackground stops further loading.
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

public class SectionEndlessAdapter extends EndlessAdapter implements GenericHomeAdapter  {

	private View pendingView = null;	
	private int page = 0;

	private List<Article> moreArticles;
	
	private int articlesLoaded = -1;	
	
	private int sectionId;
	private SectionEndlessAdapterInterface mCallback;
	private int startIndex;
	
	View listHeader;
	
	public SectionEndlessAdapter(Context context, int page, View listHeader, int sectionId, int loadArticlesFromStartIndex, SectionEndlessAdapterInterface callback) {
		super(new SectionAdapter(context, listHeader, loadArticlesFromStartIndex));
		this.mCallback = callback;
		this.page = page;
		this.sectionId = sectionId;
		this.listHeader =listHeader; 
		this.startIndex = 0;
	}
	
	@Override
    protected View getPendingView(ViewGroup parent) {    	
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return inflater.inflate(R.layout.layout_loading, null);
	}
	
	@Override
	protected boolean cacheInBackground() throws Exception {	
		
		// Section 5002 is fetched as section 247; the field itself is overwritten, so every later
		// page uses 247.
		if (sectionId == 5002) {
			sectionId = 247;
		}
		
		try {
			// With startIndex 0, page 0 requests articles 1 to 20 and page 1 requests 21 to 40;
			// page advances only when the call does not throw.
			moreArticles = ArticleController.getLazyLoadSectionArticles(true, sectionId, startIndex + (page * 20)+1, startIndex + (page * 20 + 20));
			
			page += 1;
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.d (this.getClass().getName(), "Error loading articles");
			return false;
		}
		
		// A null or empty page also ends loading, although page has already advanced.
		if ((moreArticles == null ) || (moreArticles.size() == 0)){			 
			 return false;
		}
		
		articlesLoaded = articlesLoaded + moreArticles.size();
	
		return true;
	}

	@Override
	protected void appendCachedData() {		
		((SectionAdapter)getWrappedAdapter()).append(moreArticles);		
		((SectionAdapter)getWrappedAdapter()).calculateLazyLoadArticlesWidth(listHeader);
		// The callback is optional; when it is null, loading only updates the wrapped adapter.
		if (mCallback != null) {
			mCallback.onMoreItemsLoaded();
		}
	}
	
	public interface SectionEndlessAdapterInterface {
		public void onMoreItemsLoaded();
	}

	/**
	 * The width set here holds until the wrapped adapter measures the header again, which it does
	 * on its next getView or append.
	 */
	public void setArticleWidth(int articlesWidth) {
		((SectionAdapter)getWrappedAdapter()).setArticlesWidth(articlesWidth);		
	}

	@Override
	public void setNewOrientation(int newOrientation) {
		// Calls are passed on only when the wrapped adapter implements GenericHomeAdapter; the
		// SectionAdapter built in the constructor does.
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
