/*
 * Adds endless paging to a search result list. The wrapped SearchEntriesAdapter shows the results,
 * cacheInBackground fetches the next block of 20 for the same search type and keyword, and
 * appendCachedData appends that block to the wrapped adapter. Returning false from a fetch, on an
 * empty page or a runtime error, tells EndlessAdapter there is nothing more to load.
 */
package com.obdero.androidjn.controllers;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdero.androidjn.R;
import com.obdero.androidjn.ws.models.Article;
import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.List;

public class SearchEndlessAdapter extends EndlessAdapter {
	private int articlesLoaded = 0;
	/**
	 * Starts at 1, so the first fetch asks from result 21, and the initial list is expected to
	 * hold results 1 to 20.
	 */
	private int page = 1;

	private Activity activity;
	private List<Article> moreArticles;
	private List<Article> searchResult;
	private int startIndex;

	private String keyword;
	private int searchType;

	private ISearchEndlessAdapter mCallback;

	public SearchEndlessAdapter(Activity activity, List<Article> searchResult, int searchType, String keyword,
			ISearchEndlessAdapter callback) {
		super(new SearchEntriesAdapter(activity, searchResult));
		this.activity = activity;
		this.searchResult = searchResult;
		this.startIndex = 0;

		this.searchType = searchType;
		this.keyword = keyword;
		this.mCallback = callback;
	}

	@Override
	protected void appendCachedData() {
		((SearchEntriesAdapter) getWrappedAdapter()).append(moreArticles);
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading, null);
		return view;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		try {
			// moreArticles is null only before the first fetch, so the callback fires from the
			// second fetch on, before the request.
			if (mCallback != null && moreArticles != null)
				mCallback.onMoreItemsLoading();

			// For page 1 with startIndex 0, this requests 21 to 40; for page 2, it requests 41 to
			// 60.
			int firstIndex = startIndex + page * 20 + 1;
			int endIndex = startIndex + (page * 20 + 20);
			moreArticles = ArticleController.getSearchResults(searchType, keyword, firstIndex, endIndex);
			// The page advances even when the fetch comes back empty.
			page++;

			if (moreArticles == null || moreArticles.size() == 0) {

				return (false);
			}

			articlesLoaded += moreArticles.size();
			return (true);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.d(getClass().getName(), "Error loading articles");

			return (false);
		}
	}

	public interface ISearchEndlessAdapter {
		public void onMoreItemsLoading();
	}

}
