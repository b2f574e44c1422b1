/*
 * Shows the opinion columnists and the articles of a chosen columnist section, with one layout for
 * tablets and another for phones. The per-line counts for articles and columnists come from
 * ScreenUtils.getLayoutSize(). On a tablet that is not small, LoadTopColumnistsTask fills the top
 * row and then starts LoadAllColumnistsTask for the rest, FetchMenuTask adds the section menu, and
 * ColumnistsArticlesLoadTask puts a section's articles into a ListView through an endless adapter.
 * Otherwise only a section menu is shown inside the phone scroll view. The views, the current
 * instance and sectionId are static, so the static changeSection can restart loading on the last
 * created fragment.
 */
package com.obdero.androidjn.fragments;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ColumnistController;
import com.obdero.androidjn.controllers.TabletColumnistsArticlesEndlessAdapter;
import com.obdero.androidjn.factories.ColumnistFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.SectionMenuFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.models.Article;

import java.util.HashMap;
import java.util.List;

public class ColumnistsFragment extends BaseJNFragment {

    /**
     * This is a constant true, so articles go through the ListView adapter and
     * llColumnistsArticles is only cleared and hidden.
     */
    private static final boolean LISTVIEW_MODE = true;
	private LinearLayout llColumnistsTop;
	private LinearLayout llAllColumnists;
	/**
	 * These static views belong to the most recent onCreateView call and are shared with the
	 * static changeSection.
	 */
	private static LinearLayout llColumnistsArticles;
	private static LinearLayout llColumnistsParent;
	private static LinearLayout llPhoneLayout;
	private static ScrollView svPhoneLayout;
	private static ListView lvColumnistsArticles;
	/**
	 * True while the full columnist list is hidden, so the next click expands it.
	 */
	private boolean toggleMore = true;
	/**
	 * Becomes true once the first section has been chosen on a tablet, so later
	 * layoutConfiguration calls keep the current sectionId.
	 */
	private boolean tabletInit = false;
	
	private static View rootView;
	/**
	 * Set in onCreateView and used by changeSection and layoutConfiguration to start article
	 * loads.
	 */
	private static ColumnistsFragment instance;
	/**
	 * Both counts are -1 until layoutConfiguration or changeSection sets them, and the tasks read
	 * them.
	 */
	private static int articlesPerLine = -1;
	private static int columnistsPerLine = -1;
	/**
	 * Stays -1 until a section is picked; onResume and onConfigurationChanged reload this section.
	 */
	private static int sectionId = -1;
	/**
	 * Static and set after the first article load is posted; while false, onPreExecute makes the
	 * list visible.
	 */
	private static boolean listViewModeInit;
	
	private AsyncTask<?, ?, ?> topColumnistsTask;
	private AsyncTask<?, ?, ?> columnistsTask;
	private AsyncTask<?, ?, ?> columnistsArticlesTask;
	
	private LinearLayout llSectionMenu;
	private View phoneMenuLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(
				R.layout.fragment_columnists, container, false);
		// instance must be set before layoutConfiguration, which calls
		// instance.startLoadingArticles, and initList must run first because layoutConfiguration
		// reads the views it binds.
		instance = this;
		initList(inflater);
		layoutConfiguration();

		ActionBarSetup.updateTitle(getActivity().
				getString(R.string.ab_opinion), false);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	
	}

	/**
	 * Binds the phone layout views and inflates the tablet columnists layout
	 */
	private void initList(LayoutInflater inflater) {
		llPhoneLayout = (LinearLayout) rootView.findViewById(R.id.llPhoneLayout);
		svPhoneLayout = (ScrollView) rootView.findViewById(R.id.svPhoneLayout);
		// Inflated with a null parent, so it is detached from rootView; layoutConfiguration looks
		// up its child views.
		llColumnistsParent = (LinearLayout) inflater.inflate(R.layout.layout_columnists_tablet, null);
	}

	@Override
	public void onResume() {
		// Any running article load is dropped first, so only the load started below can post its
		// adapter.
		if(columnistsArticlesTask != null){
			columnistsArticlesTask.cancel(true);
		}
		// onPause cancels unfinished columnist loads. Restarting the top task is enough, because
		// its onPostExecute starts the all-columnists task again.
		if((topColumnistsTask != null && topColumnistsTask.isCancelled()) || (columnistsTask != null && columnistsTask.isCancelled())){
			topColumnistsTask = new LoadTopColumnistsTask().execute();
		}
		// On phones and small screens no article list is loaded.
		if(ScreenUtils.isTablet(getActivity()) && ScreenUtils.getLayoutSize() != ScreenUtils.SCREEN_TYPE_SMALL){
			columnistsArticlesTask = new ColumnistsArticlesLoadTask().execute(sectionId);
		}

		super.onResume();
	}
	

	/*
	 * Get a columnist as a View to be included in the layout
	 */
	private View getColumnist(int number) {
		// A null list, or a number at or past the list size, yields an empty placeholder view
		// instead.
		if(ColumnistController.getColumnists() != null && number < ColumnistController.getColumnists().size()){
			return ColumnistFactory.loadColumnistLayout(getActivity(),(Article)ColumnistController.getColumnists().get(number));
		}else{
			return new View(getActivity());
		}
		
	}
	
	/**
	 * Screen size maps to per-line counts: large gives 3 articles and 5 columnists, medium gives 2
	 * and 4, anything else gives 1 and 3.
	 */
	private void layoutConfiguration(){
		int currentScreenSize = ScreenUtils.getLayoutSize();
		if(currentScreenSize == ScreenUtils.SCREEN_TYPE_LARGE){
			articlesPerLine = 3;
			columnistsPerLine = 5;
		}else if(currentScreenSize == ScreenUtils.SCREEN_TYPE_MEDIUM){
			articlesPerLine = 2;
			columnistsPerLine = 4;
		}else{
			articlesPerLine = 1;
			columnistsPerLine = 3;
		}
		
		/*
		 * Loading #id fields
		 */
		lvColumnistsArticles = (ListView)rootView.findViewById(R.id.lvColumnistsArticles);
		
		if(ScreenUtils.isTablet(getActivity()) && currentScreenSize != ScreenUtils.SCREEN_TYPE_SMALL){
			llColumnistsTop = (LinearLayout)llColumnistsParent.findViewById(R.id.llColumnistsTop);
			llAllColumnists = (LinearLayout)llColumnistsParent.findViewById(R.id.llColumnistsAll);
			// The all-columnists load is chained from this task's onPostExecute, not started here.
			topColumnistsTask = new LoadTopColumnistsTask().execute();
			
			final ImageView ivColumninsToggle = (ImageView)llColumnistsParent.findViewById(R.id.ivColumninsToggle);
			final LinearLayout llColumnistsAll = (LinearLayout)llColumnistsParent.findViewById(R.id.llColumnistsAll);
			LinearLayout llColumnistsToggle = (LinearLayout)llColumnistsParent.findViewById(R.id.llColumnistsToggle);
			llColumnistsToggle.setClickable(true);
			llColumnistsToggle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each click alternates between showing the full list with the "less" icon and
					// hiding it with the "more" icon.
					if(toggleMore){
						ivColumninsToggle.setImageResource(R.drawable.toggle_less);
						llColumnistsAll.setVisibility(View.VISIBLE);
					}else{
						ivColumninsToggle.setImageResource(R.drawable.toggle_more);
						llColumnistsAll.setVisibility(View.GONE);
					}
					toggleMore = !toggleMore;
				}
			});
			/**
			 * Section menu
			 */
			llSectionMenu = (LinearLayout)llColumnistsParent.findViewById(R.id.llSectionMenu);
			// The menu is rebuilt on the first tablet pass, or whenever the menu container is
			// still empty.
			if(!tabletInit || llSectionMenu.getChildCount() == 0){
				llSectionMenu.removeAllViews();
				new FetchMenuTask().execute();
				llColumnistsArticles = (LinearLayout)llColumnistsParent.findViewById(R.id.llColumnistsArticles);
				
				// The first section's content ID becomes the default section; when there are no
				// sections, no article load starts here.
				if(ColumnistController.getSections(getActivity()).size() > 0){
					if(!tabletInit){
						sectionId = ((Article) ColumnistController.getSections(getActivity()).get(0)).getContentID();
						instance.startLoadingArticles(sectionId);
						tabletInit = true;
					}
						
				}
			}
		}else{
			// On a phone or small screen, the tablet layout's children are removed before the
			// phone menu is built.
			if(llColumnistsParent != null){
				llColumnistsParent.removeAllViews();
			}
			
			View menuLayout = SectionMenuFactory.getAllSections(getActivity(), 
					ColumnistController.getSections(getActivity()), false);
			if(menuLayout != null){
				llPhoneLayout.setVisibility(View.VISIBLE);
				svPhoneLayout.setVisibility(View.VISIBLE);
				// The previous menu is removed so that running this method again, as on rotation,
				// does not stack a second menu.
				if(phoneMenuLayout != null){
					llPhoneLayout.removeView(phoneMenuLayout);
				}
				phoneMenuLayout = menuLayout;
				llPhoneLayout.addView(menuLayout);
			}
		}
		
		
	}
	
	/*
	 * Reload articles when device rotates
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This recomputes per-line counts and views for the new size before the article load
		// restarts with the current sectionId.
		layoutConfiguration();
		if(columnistsArticlesTask != null){
			columnistsArticlesTask.cancel(true);
		}
		if(ScreenUtils.isTablet(getActivity()) && ScreenUtils.getLayoutSize() != ScreenUtils.SCREEN_TYPE_SMALL){
			columnistsArticlesTask = new ColumnistsArticlesLoadTask().execute(sectionId);
		}
		super.onConfigurationChanged(newConfig);
		ActionBarSetup.updateTitle(getActivity().getString(R.string.ab_opinion), false);
	}
	
	@Override
	public String getFragmentTag() {
		return "column_fra";
	}
	
	/**
	 * Used to change the current Section of the list
	 */
	public static void changeSection(int position){
		// The argument is stored as the section id. This relies on rootView and instance from the
		// last onCreateView, and on the same size table as layoutConfiguration.
		sectionId = position;
		
		int currentScreenSize = ScreenUtils.getLayoutSize();
		if(currentScreenSize == ScreenUtils.SCREEN_TYPE_LARGE){
			articlesPerLine = 3;
			columnistsPerLine = 5;
		}else if(currentScreenSize == ScreenUtils.SCREEN_TYPE_MEDIUM){
			articlesPerLine = 2;
			columnistsPerLine = 4;
		}else{
			articlesPerLine = 1;
			columnistsPerLine = 3;
		}
		llColumnistsArticles = (LinearLayout)rootView.findViewById(R.id.llColumnistsArticles);
		instance.startLoadingArticles(sectionId);
		
		
	}
	
	/*
	 * Start loading the articles of a section
	 */
	public void startLoadingArticles(int sectionId){
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a slower earlier
		// load cannot replace the new section's adapter.
		if(columnistsArticlesTask != null){
			columnistsArticlesTask.cancel(true);
		}
		
		columnistsArticlesTask = new ColumnistsArticlesLoadTask().execute(sectionId);
	}

	/*
	 * Load section menu View
	 */
	private class FetchMenuTask extends AsyncTask<View, View, View>{

		@Override
		protected View doInBackground(View... views) {
			View menu = null;
			// The menu view is built in the background; the phone branch passes false for the same
			// call.
			menu = SectionMenuFactory.getAllSections(getActivity(), ColumnistController.getSections(getActivity()), true);
			return menu;
		}
		
		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			
			// The result is added only while the menu container is bound.
			if(result != null && llSectionMenu != null){
				llSectionMenu.addView(result);	
			}

		}
	}
	

	private class LoadAllColumnistsTask extends AsyncTask<Integer, Void, View>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected View doInBackground(Integer... params) {
			if(ColumnistController.getColumnists() != null && ColumnistController.getColumnists().size() > 0){
				// Skips the columnists already in the top row. For example, with 12 columnists and
				// 5 per line, 7 remain. A shorter list leaves none.
				return ColumnistFactory.getAllColumnists(getActivity(), ColumnistController.getColumnists().subList(Math.min(columnistsPerLine, ColumnistController.getColumnists().size()), ColumnistController.getColumnists().size()), columnistsPerLine);
			}else{
				// The empty view still reaches onPostExecute, which clears the container.
				return new View(getActivity());
			}
		}
		
		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			if(result != null){
				// Old contents are removed first so repeated loads do not stack rows.
				llAllColumnists.removeAllViews();
				llAllColumnists.addView(result);
			}
		}
	}
	
	/*
	 * Load top columnists
	 */
	private class LoadTopColumnistsTask extends AsyncTask<Integer, Void, View>{

		LinearLayout topColumnistsContainer;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A loading layout fills the top row until onPostExecute swaps in the columnists.
			if(llColumnistsTop != null){
				llColumnistsTop.removeAllViews();
				llColumnistsTop.addView(LoadingFactory.getLoadingLayout(getActivity()));
			}
		}
		
		@Override
		protected View doInBackground(Integer... params) {
			// The container always holds columnistsPerLine children, for example 4 on a medium
			// screen, with empty views for missing columnists.
			topColumnistsContainer = new LinearLayout(getActivity());
			topColumnistsContainer.setOrientation(LinearLayout.HORIZONTAL);
			
			ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topColumnistsContainer.setLayoutParams(params2);
			// Positions past the end of the list get an empty placeholder.
			for(int i=0;i<columnistsPerLine;i++){
					topColumnistsContainer.addView(getColumnist(i));
			}
			return topColumnistsContainer;
		}
		
		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			if(result != null){
				llColumnistsTop.removeAllViews();
				llColumnistsTop.addView(result);
			}
			// Storing the task lets onPause cancel it and lets onResume detect that cancellation.
			columnistsTask = new LoadAllColumnistsTask().execute();
		}
		
	}
	
	/*
	 * Load articles task
	 */
	private class ColumnistsArticlesLoadTask extends AsyncTask<Integer, Void, View>{
		/**
		 * doInBackground fills this field and returns null, so onPostExecute reads the articles
		 * from here rather than from its argument.
		 */
		List<Article>articlesLoaded = null;
		List<View> columnistsTabletArticles;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An adapter with no articles at once replaces the previous section's list while the
			// new one loads.
			TabletColumnistsArticlesEndlessAdapter adapter = new TabletColumnistsArticlesEndlessAdapter(getActivity(), null, articlesPerLine, sectionId, llColumnistsParent);
			lvColumnistsArticles.setAdapter(adapter);
			if(LISTVIEW_MODE){
				if(llColumnistsArticles != null){
					llColumnistsArticles.setVisibility(View.GONE);
				}
				if(!listViewModeInit){
					if(lvColumnistsArticles != null){
						lvColumnistsArticles.setVisibility(View.VISIBLE);
					}
				}
			}
			if(LISTVIEW_MODE){
				if(llColumnistsArticles != null){
					llColumnistsArticles.removeAllViews();
				}
			}
			if(llColumnistsArticles != null){
				llColumnistsArticles.addView(LoadingFactory.getLoadingLayout(getActivity()));
			}
		}
		
		@Override
		protected View doInBackground(Integer... params) {
			int sectionId = params[0];
			if(params != null && params.length > 0){
					// The true flag and the section id are passed to the controller, which returns
					// the section's article list.
					articlesLoaded = ColumnistController.getSectionArticles(true, sectionId);
			}
			return null;
			
		}
		
		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			
			// The phone menu layout is hidden once articles arrive, since this task only runs in
			// the tablet path.
			lvColumnistsArticles.setVisibility(View.VISIBLE);
			if(LISTVIEW_MODE){
				llColumnistsArticles.removeAllViews();
				llColumnistsArticles.setVisibility(View.GONE);
			}			

			try{
				if(LISTVIEW_MODE){
					if(!listViewModeInit){
						// The flag is set once, so the first onPreExecute alone forces the list
						// visible.
						listViewModeInit = true;
					}
				}
			}catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
			llPhoneLayout.setVisibility(View.GONE);
			svPhoneLayout.setVisibility(View.GONE);
			// articlesPerLine is read when the load finishes, so a rotation during the load uses
			// the new count.
			TabletColumnistsArticlesEndlessAdapter adapter = new TabletColumnistsArticlesEndlessAdapter(getActivity(), articlesLoaded, articlesPerLine, sectionId, llColumnistsParent);
			lvColumnistsArticles.setAdapter(adapter);
						
		}
		
	}

	/**
	 * Unfinished tasks are cancelled so no result lands in a paused fragment. onResume restarts
	 * the articles task and any cancelled columnists load.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Only unfinished columnist tasks are cancelled, so onResume's isCancelled check restarts
		// only loads that were cut short.
		if(topColumnistsTask != null && topColumnistsTask.getStatus() != AsyncTask.Status.FINISHED){
			topColumnistsTask.cancel(true);
		}
		if(columnistsTask != null && columnistsTask.getStatus() != AsyncTask.Status.FINISHED){
			columnistsTask.cancel(true);
		}
		// The articles task is cancelled even if it finished; onResume starts a new one on tablets
		// anyway.
		if(columnistsArticlesTask != null){
			columnistsArticlesTask.cancel(true);
		}
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		// No screen data is reported for this analytics call.
		return new HashMap<String, String>();
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
        HashMap<String, String> analyticsData = new HashMap<String, String>();
        // The opinion screen is reported under the single key "gA".
        analyticsData.put("gA", "opiniao");
        return analyticsData;
	}
}
