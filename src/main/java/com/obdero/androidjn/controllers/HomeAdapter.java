/*
 * Serves the home page as a single list row: one vertical LinearLayout holding three placeholders,
 * into which HomeLoadingController.setView moves the shared section views once they exist. The
 * constructor starts a full load through populateViews with both refresh and first set.
 * refreshContents reloads into the existing sections, and setNewOrientation lets the controller
 * rearrange them for a new orientation. refreshFinished asks for the sections again after a failed
 * refresh, and destroy stops the loading task. The controller's state is static, so every instance
 * works on the same section views.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter implements GenericHomeAdapter {

	public static final int ROW_SECTION_ONE = 0;
	public static final int ROW_SECTION_TWO = 1;
	public static final int ROW_SECTION_THREE = 2;

	LayoutInflater inflater;
	SwipeRefreshLayout donnorView;
	Context context;
	List<View> views;
	List<View> articleSections;
	LinearLayout rootHomeHightlights;
	View view;
	LinearLayout singleLineList;
	int orientation;
	
	View articlesLine1;
	View articlesLine2;
	View articlesLine3;

	boolean articlesLine1Ready = false;
	boolean articlesLine2Ready = false;
	boolean articlesLine3Ready = false;

	List<Article> leftColumnArticles;


	public HomeAdapter(Context context, List<View> views, int orientation) {
		this.context = context;
		this.views = views;
		// With refresh and first both true, the controller cancels any running load, replaces its
		// section containers with new ones and starts a fresh InsertionAsyncTask.
		HomeLoadingController.populateViews(context,
				orientation, true, true);
		inflater = LayoutInflater.from(context);
		donnorView = (SwipeRefreshLayout) inflater.inflate(
				R.layout.fragment_home, null, false);
		int currentOrientation = context.getResources().getConfiguration().orientation;

		this.articleSections = new ArrayList<View>();

		rootHomeHightlights = (LinearLayout) inflater.inflate(
				R.layout.layout_home_highlights_top, null, false);
		view = inflater.inflate(R.layout.fragment_home_articles, null);

		// The only row this adapter returns; AbsListView params are used because it is handed to a
		// list as its item view.
		singleLineList = new LinearLayout(context);
		singleLineList.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams inflateParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		singleLineList.setLayoutParams(inflateParams);

	}
	
	@Override
	public void refreshContents(int newOrientation) {
		HomeLoadingController.populateViews(context, newOrientation, true, false);
	}

	
	/**
	 * Full-width row with a large centered spinner, used as a placeholder; setView clears a
	 * placeholder's children before adding the section, so the spinner shows only until the
	 * section arrives.
	 */
	public View getLoadingLayout() {
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		ProgressBar pb = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		pb.setPadding(150, 150, 150, 150);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		pb.setLayoutParams(rllp);
		rl.addView(pb);
		return rl;
	}
	
	private LinearLayout getContainerLayout(int id) {
		LinearLayout ll = new LinearLayout(context);
		ll.setId(id);
		ll.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(getLoadingLayout());
		return ll;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
//		Loading all three possible sections to a column


		if (singleLineList.getChildCount() <= 1) {
			articlesLine1 = new RelativeLayout(context);
			if(NetworkUtils.isNetworkAvailable(context)){
				HomeLoadingController.setView(context, articlesLine1, 0, true);
			} else {
				HomeLoadingController.setView(context, articlesLine1, 0, false);
			}
			singleLineList.addView(articlesLine1);
			// Unlike the other two placeholders, the second shows a spinner until section two is
			// attached.
			articlesLine2 = getLoadingLayout();
			if(NetworkUtils.isNetworkAvailable(context)){
				HomeLoadingController.setView(context, articlesLine2, 1, true);
			} else {
				HomeLoadingController.setView(context, articlesLine2, 1, false);
			}
			singleLineList.addView(articlesLine2);
			articlesLine3 = new RelativeLayout(context);
			singleLineList.addView(articlesLine3);
			if(NetworkUtils.isNetworkAvailable(context)){
				HomeLoadingController.setView(context, articlesLine3, 2, true);
			} else {
				HomeLoadingController.setView(context, articlesLine3, 2, false);
			}
		}
		return singleLineList;
	}

	@Override
	public int getCount() {
		// The whole home page is the single row built by getView.
		return 1;
	}

	@Override
	public View getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public void setNewOrientation(int newOrientation) {
		orientation = newOrientation;
		// isTablet is passed as both refresh and first, so on a tablet an orientation change
		// resets and reloads the sections, while elsewhere the existing sections are only
		// rearranged by handleOrientation.
		HomeLoadingController.populateViews(context, newOrientation, ScreenUtils.isTablet(context), ScreenUtils.isTablet(context));
	}
	
	
	/**
	 * Only an error does anything: the placeholders are detached and re-added, and each asks again
	 * for its section view through setView's polling.
	 */
	public void refreshFinished(boolean error) {
		if (error) {
			singleLineList.removeAllViews();
			HomeLoadingController.setView(context, articlesLine1, 0, false);
			singleLineList.addView(articlesLine1);
			HomeLoadingController.setView(context, articlesLine2, 1, false);
			singleLineList.addView(articlesLine2);
			HomeLoadingController.setView(context, articlesLine3, 2, false);
			singleLineList.addView(articlesLine3);
		}
	}
	
	/**
	 * Cancels the controller's InsertionAsyncTask if it is running; the shared section views are
	 * kept.
	 */
	public void destroy() {
		HomeLoadingController.cancelLoadingTask();
	}



}
