/*
 * Shows one opinion section as either a list of columnists or a list of a section's articles, and
 * can switch to a paged view of another section's articles. onCreateView inflates the layout and
 * stores the root view, the pager, the list and the fragment itself in static fields. It reads the
 * section from the arguments and then starts a background load that builds the list adapter, with
 * the pager showing a loading page until that load finishes. The static changeSection reuses those
 * stored references to load articles into the pager. Screen views and "show more" loads are
 * reported to analytics.
 */
package com.obdero.androidjn.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ColumnistController;
import com.obdero.androidjn.controllers.ColumnistsAdapter;
import com.obdero.androidjn.controllers.ColumnistsEndlessAdapter;
import com.obdero.androidjn.controllers.ListViewPagerAdapter;
import com.obdero.androidjn.controllers.SectionEndlessAdapter;
import com.obdero.androidjn.factories.ColumnistFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.SectionArticleFactory;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.models.Article;
import com.gemius.sdk.audience.BaseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColumnistsSectionFragment extends BaseJNFragment implements SectionEndlessAdapter.SectionEndlessAdapterInterface {

	/**
	 * Static so that the static changeSection can reach the views; they always point at the views
	 * of the most recently created fragment.
	 */
	private static View rootView;
	private LinearLayout llAllColumnists;
	private static ViewPager vpColumnistsArticles;
	private static ListView lvColumnistsArticles;
	/**
	 * articlesPerLine is handed to the article page factory, and columnistsPerLine and
	 * columnistsPerRow are handed to the columnist view factory.
	 */
	private static int articlesPerLine=5, columnistsPerLine=3, columnistsPerRow=3;
	private Context context;
	private AsyncTask<?, ?, ?> columnistsTask, columnistsArticlesTask ;
	
	/**
	 * Assigned in onCreateView, so changeSection requires that at least one fragment has created
	 * its view.
	 */
	private static ColumnistsSectionFragment instance;
	private static int sectionId = -1;
	/**
	 * Content ID of the "bartid" argument; it stays 0 if getBundledData fails.
	 */
	private int currentColumnistSection;
	private static final boolean LIST_VIEW_MODE = true;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_columnists_phone, container, false);
		// Base context of the host activity, passed to the adapters and to the loading layout
		// factory.
		context = getActivity().getBaseContext();
		instance = this;

		// Arguments must be read before layoutConfiguration, because the background task branches
		// on currentColumnistSection.
		if(getArguments() != null)
			getBundledData(getArguments());

		layoutConfiguration();
		ActionBarSetup.updateTitle(getActivity().getString(R.string.ab_opinion), false);

		// The fragment object survives configuration changes, and onConfigurationChanged reruns
		// layoutConfiguration instead of recreating it.
		setRetainInstance(true);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reportToNetscope(getNetScopeScreenData());
		// Builds the path as "opiniao/" plus the lowercased area name, so "Economia" becomes
		// "opiniao/economia"; unlike the Netscope path, spaces are kept here.
		reportToGoogleAnalytics("opiniao/"+getArticle().getAreaName().toLowerCase(), getGoogleAnalyticsScreenData());
	}

	private void layoutConfiguration(){

		// Stored in the static fields so that the tasks and changeSection work on the current
		// views.
		ColumnistsSectionFragment.vpColumnistsArticles = (ViewPager)rootView.findViewById(R.id.vpColumnistsArticles);
		ColumnistsSectionFragment.lvColumnistsArticles = (ListView) rootView.findViewById(R.id.lvColumnistsArticles);
		
		class PreLoadArticlesTask extends AsyncTask<Void, Void, Void>{

			ColumnistsEndlessAdapter columnistsEndlessAdapter;
			ColumnistsAdapter columnistsAdapter;
			
		     /**
		      * Until the background work ends, the pager holds a single loading page.
		      */
		     @Override
		     protected void onPreExecute() {
		    	 List<View> loadingViews = new ArrayList<View>();
					loadingViews.add(LoadingFactory.getSmallLoadingLayout(context));
					ListViewPagerAdapter lvpAdapter = new ListViewPagerAdapter(loadingViews);
					vpColumnistsArticles.setAdapter(lvpAdapter);
		         super.onPreExecute();
		     }
			
			@Override
			protected Void doInBackground(Void... params) {
				
				// Section 363 lists the columnists themselves; any other section lists its articles
				if(currentColumnistSection == 363){
					List<Article> articles = ColumnistController.getColumnists();
					columnistsAdapter = new ColumnistsAdapter(context, articles, currentColumnistSection);
		        }else{
		        	List<Article> sectionArticles = ColumnistController.getSectionArticles(true, currentColumnistSection);
		        	// The fragment is passed as the callback, so the endless adapter can call
		        	// onMoreItemsLoaded when it fetches another batch.
		        	columnistsEndlessAdapter = new ColumnistsEndlessAdapter(context, sectionArticles, currentColumnistSection, ColumnistsSectionFragment.this);
		        }
		        
				return null;
			}
			
			 @Override
		     protected void onPostExecute(Void result) {
				 // Shows the list and hides the pager once the adapter built in the background is
				 // ready.
				 if(currentColumnistSection == 363)
					 lvColumnistsArticles.setAdapter(columnistsAdapter);
				 else
					 lvColumnistsArticles.setAdapter(columnistsEndlessAdapter);
					
					vpColumnistsArticles.setVisibility(View.GONE);
					lvColumnistsArticles.setVisibility(View.VISIBLE);
		     }
			
		}
		
		new PreLoadArticlesTask().execute();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		layoutConfiguration();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Records the new section id and reloads articles into the pager of the last created instance.
	 */
	public static void changeSection(int articleSelectedID){
		ColumnistsSectionFragment.sectionId = articleSelectedID;
		vpColumnistsArticles = (ViewPager)rootView.findViewById(R.id.vpColumnistsArticles);

		instance.startLoadingArticles(ColumnistsSectionFragment.sectionId);
	}

	public void startLoadingArticles(int columnistSectionID){

		// Cancelling with AsyncTask stops the older task's onPostExecute from running, so a slower
		// earlier load cannot overwrite the pager after a newer request.
		if(this.columnistsArticlesTask != null)
			this.columnistsArticlesTask.cancel(true);

			this.columnistsArticlesTask = new ColumnistsArticlesLoadTask().execute(new Integer[]{columnistSectionID});
	}

	/**
	 * Fetches a section's articles off the main thread and turns them into pager pages, then swaps
	 * the list out for the pager.
	 */
	private class ColumnistsArticlesLoadTask extends AsyncTask<Integer, Void, List<View>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			List<View> loadingViews = new ArrayList<View>();
			loadingViews.add(LoadingFactory.getSmallLoadingLayout(context));
			ListViewPagerAdapter lvpAdapter = new ListViewPagerAdapter(loadingViews);
			vpColumnistsArticles.setAdapter(lvpAdapter);

		}

		@Override
		protected List<View> doInBackground(Integer... params) {
			int columnistSectionID = params[0];
			if(params != null && params.length > 0){
				List<View> returnViews = SectionArticleFactory.getColumnistsArticlesViews(getActivity(), ColumnistController.getSectionArticles(true, columnistSectionID), articlesPerLine);

				return returnViews;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(List<View> views) {
			super.onPostExecute(views);

			// With a null result, the loading page stays in the pager.
			if(views != null){
				vpColumnistsArticles.setVisibility(View.VISIBLE);
				lvColumnistsArticles.setVisibility(View.GONE);


				ListViewPagerAdapter lvpAdapter = new ListViewPagerAdapter(views);
				vpColumnistsArticles.setAdapter(lvpAdapter);
				vpColumnistsArticles.getAdapter().notifyDataSetChanged();

			}

		}
	}

	/**
	 * Builds pages of columnist views, laid out by columnistsPerLine and columnistsPerRow, into
	 * the pager.
	 */
	private class ColumnistsLoadTask extends AsyncTask<Integer, Void, List<View>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			List<View> loadingViews = new ArrayList<View>();
			loadingViews.add(LoadingFactory.getSmallLoadingLayout(context));
			ListViewPagerAdapter lvpAdapter = new ListViewPagerAdapter(loadingViews);
			vpColumnistsArticles.setAdapter(lvpAdapter);

		}

		@Override
		protected List<View> doInBackground(Integer... params) {
			List<View> returnViews = ColumnistFactory.getColumnistsViews(getActivity(), ColumnistController.getColumnists(), columnistsPerLine, columnistsPerRow);

			return returnViews;
		}

		@Override
		protected void onPostExecute(List<View> views) {
			super.onPostExecute(views);

			if(views != null){


				ListViewPagerAdapter lvpAdapter = new ListViewPagerAdapter(views);
				vpColumnistsArticles.setAdapter(lvpAdapter);
				vpColumnistsArticles.getAdapter().notifyDataSetChanged();

			}

		}
	}

	/**
	 * Any failure, such as a missing or null argument, is only logged, and currentColumnistSection
	 * keeps its previous value.
	 */
	private void getBundledData(Bundle savedInstanceState) {
		try{
			Article columnistSection = savedInstanceState.getParcelable("bartid");
			currentColumnistSection = columnistSection.getContentID();
		}catch(Exception e){
			Log.d("<PDoe>","Article argument missing");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Both running loads are cancelled so that their results are not applied while the
		// fragment is paused.
		if(this.columnistsTask != null)
			this.columnistsTask.cancel(true);

		if(this.columnistsArticlesTask != null)
			this.columnistsArticlesTask.cancel(true);
	}

	/**
	 * Stores the columnist article under "bartid", which getArticle and getBundledData read back.
	 */
	public static ColumnistsSectionFragment newInstance(Article columnist){
		ColumnistsSectionFragment f = new ColumnistsSectionFragment();
		Bundle b = new Bundle();
		b.putParcelable("bartid", columnist);
		f.setArguments(b);

		return f;
	}

	/**
	 * Reads the argument on every call, so the fragment must have been created with arguments that
	 * hold that key.
	 */
	private Article getArticle(){
		return getArguments().getParcelable("bartid");
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		String GAstring = getArticle().getAreaName().toLowerCase();
		HashMap<String, String> GAdata = new HashMap<String, String>();
		return GAdata;
	}


	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		// For example, the area "Grande Entrevista" becomes "opiniao/grande-entrevista", which is
		// sent under the key "gA".
		String GAstring = getArticle().getAreaName().toLowerCase();
		GAstring = GAstring.replace(' ', '-');
		GAstring = "opiniao/"+GAstring;
		
		HashMap<String, String> NSdata = new HashMap<String, String>();
		NSdata.put("gA",GAstring);
		
	
		return NSdata;
	}

	/**
	 * Called by the endless adapter after it loads more items; it reports a partial page view,
	 * plus a "SHOW_MORE" event on the same path as the first screen view.
	 */
	@Override
	public void onMoreItemsLoaded() {
		reportToNetscope(getNetScopeScreenData(), BaseEvent.EventType.PARTIAL_PAGEVIEW);
		reportToGoogleAnalytics("opiniao/"+getArticle().getAreaName().toLowerCase(), getGoogleAnalyticsScreenData(), "SHOW_MORE");
	}

	@Override
	public String getFragmentTag() {
		// Fixed tag that identifies this fragment.
		return "column_fra";
	}

}
