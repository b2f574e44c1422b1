/*
 * Wraps HomePhoneAdapter in an EndlessAdapter, so reaching the list end loads column-two articles
 * once in the background and appends them to the wrapped adapter's rows. Orientation and refresh
 * calls are forwarded to the wrapped adapter, and setNewOrientation re-fetches column two first.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import com.obdero.androidjn.R;
import com.obdero.androidjn.ws.models.Article;
import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.List;

public class HomePhoneEndlessAdapter extends EndlessAdapter implements
		GenericHomeAdapter {

	private List<Article> moreArticles;
	private int page = 0;
	
	private RotateAnimation rotate = null;
	private View pendingView = null;

	public HomePhoneEndlessAdapter(Context context, int page) {
		super(new HomePhoneAdapter(context));
		this.page = page;
	}

	/**
	 * Sets up how the "loading..." component is handled
	 */
	@Override
	protected View getPendingView(ViewGroup parent) {
		View row = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_loading, null);
		startProgressAnimation();
		return row;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		// Once moreArticles is set, later calls return false, which ends endless loading after one
		// batch; a null fetch also returns false.
		page++;
		if (moreArticles == null) {
			moreArticles = ArticleController.getHomepageColumnTwoArticles(false);
			return (moreArticles != null);
		} else {
			return false;
		}
	}

	@Override
	protected void appendCachedData() {
		((HomePhoneAdapter) getWrappedAdapter()).append(moreArticles);
	}

	// animates the "loading" imagery
	void startProgressAnimation() {
		if (pendingView != null) {
			pendingView.startAnimation(rotate);
		}
	}

	@Override
	public void setNewOrientation(int orientation) {
		List<Article> moreArticles2 = ArticleController.getHomepageColumnTwoArticles(false);
		// Replaces the extras only when a batch is already loaded and the new fetch holds articles
		// missing from it, then recounts and redraws.
		if(moreArticles != null && moreArticles2 != null && 
				!moreArticles.containsAll(moreArticles2)) {
			moreArticles = moreArticles2;
			((HomePhoneAdapter) getWrappedAdapter()).append(moreArticles);
			((HomePhoneAdapter) getWrappedAdapter()).notifyDataSetChanged();
		}
		
		((HomePhoneAdapter) getWrappedAdapter()).setNewOrientation(orientation);
	}

	@Override
	public void refreshContents(int lastPosition) {
		((HomePhoneAdapter) getWrappedAdapter()).refreshContents(lastPosition);
	}

}
