/*
 * Shows the latest-articles screen: a header view holding a left and a right column sits above an
 * endless-scrolling article list. The columns are built on background threads and then swapped in
 * on the UI thread, at the same place as the loading placeholder. The left column holds the latest
 * articles, and the right column is filled on tablets only. Pull-to-refresh rebuilds just the left
 * column, and skips the swap when nothing is new. onPause cancels unfinished builds and onResume
 * restarts them, while orientation changes reweight the columns and reach the adapter.
 */
package com.obdero.androidjn.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.SectionEndlessAdapter;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.ColumnsFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.PubFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;
import com.gemius.sdk.audience.BaseEvent;

import java.util.HashMap;
import java.util.List;

public class AoMinutoFragment extends BaseJNFragment implements SwipeRefreshLayout.OnRefreshListener, SectionEndlessAdapter.SectionEndlessAdapterInterface {
	
	public static final String TAG = "min_fra";
	/**
	 * Column weights: portrait gives the left column 12 of 22 parts (12 vs 10), and landscape
	 * gives it 12 of 18 (12 vs 6), two thirds of the width.
	 */
	private static final int LEFT_ARTICLES_WEIGHT = 12;
	private static final int RIGHT_ARTICLES_WEIGHT_PORTRAIT=10;
	private static final int RIGHT_ARTICLES_WEIGHT=6;
	
	private boolean isHome;
	private SectionEndlessAdapter sectionAdapter;
	private View rootView;
	private View listHead;
	private SwipeRefreshLayout srl;
	private AsyncTask<Void, Void, Void> leftColumnTask;
	private AsyncTask<Void, Void, Void> rightColumnTask;
			
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
			
		Bundle bundle;
		
		this.rootView = inflater.inflate(R.layout.fragment_aominuto, container, false);
		
		setRetainInstance(true);

		// Defaults to true only when there are no arguments; with arguments but no "isHome" key,
		// getBoolean yields false.
		isHome = true;
		bundle = this.getArguments();
		if(bundle != null){
			isHome = bundle.getBoolean("isHome");
		}
		
		srl = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		srl.setOnRefreshListener(this);
		srl.setColorScheme(android.R.color.black,android.R.color.holo_red_dark,
				android.R.color.darker_gray,android.R.color.holo_red_light);
		
		// Inflated against the container for its layout params but not attached; the adapter
		// receives it as the list header.
		listHead = inflater.inflate(R.layout.list_aominuto_head, container, false);
		
		// These only start tasks, so handleOrientation below still weights the placeholder
		// columns.
		initLeftColumn(false);
		initRightColumn();
		
			
		handleOrientation(getActivity().getResources().getConfiguration());
		
		// Passes this fragment as the callback that receives onMoreItemsLoaded after each further
		// page.
		sectionAdapter = new SectionEndlessAdapter(getActivity(),0,listHead,5001,20,this);
			
		ListView scrollView = (ListView)rootView.findViewById(R.id.aoMinutoScrollView);
		if(scrollView!=null)
			scrollView.setAdapter(sectionAdapter);
		
		return this.rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		reportToNetscope(getNetScopeScreenData());
		
		reportToGoogleAnalytics("noticias-no-minuto", getGoogleAnalyticsScreenData());
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		handleOrientation(newConfig);
		// Relies on sectionAdapter having been created in onCreateView.
		sectionAdapter.setNewOrientation(newConfig.orientation);
	
	}	
	
	/**
	 * With refresh true the current column stays visible during the reload instead of showing a
	 * loading placeholder.
	 */
	private void initLeftColumn(final boolean refresh){
		
            final LinearLayout leftColumn = (LinearLayout) listHead.findViewById(R.id.leftColumn);
           
            if(!refresh){
            	leftColumn.removeAllViews();
            	leftColumn.addView(LoadingFactory.getLoadingLayout(getActivity()));
            }
            
        	leftColumnTask = new AsyncTask<Void, Void, Void>() {

    			@Override
    			protected Void doInBackground(Void... params) {
    				
    				// Checked both before and after the slow build, because the fragment can
    				// detach while it runs.
    				if(getActivity() == null)
    					return null;
    				final View newColumn = generateLeftColumn(refresh);
    				
    				final Activity activity = getActivity();
    				if(activity == null)
    					return null;
    				activity.runOnUiThread(new Runnable() {
    			        public void run() {
    			        
    			        	// newColumn is null when a refresh found nothing new or the activity
    			        	// went away; a null parent means the column is no longer in the
    			        	// header.
    			        	if(newColumn!=null && leftColumn.getParent()!=null){
    			        	
		    			        // Inserting at the old index keeps the column's place before its
		    			        // sibling in the header.
		    			        ViewGroup parent = (ViewGroup) leftColumn.getParent(); 
					        	int index = parent.indexOfChild(leftColumn);
					        	parent.removeView(leftColumn);
					        	parent.addView(newColumn, index);
    			        	
    			        	}
				        	
				        	// Runs even when nothing was swapped, so the refresh spinner always
				        	// stops.
				        	srl.setRefreshing(false);
    			        }
    			    });				
    				
    				return null;
    			}
			};
			
			leftColumnTask.execute();
			
	}
	
	/**
	 * Builds a replacement left column from up to 20 articles starting at offset 0. Returns null
	 * on a refresh when nothing is new, and when the screen has left its activity meanwhile.
	 */
	private View generateLeftColumn(boolean refresh){
		
		final LinearLayout leftColumn = (LinearLayout) listHead.findViewById(R.id.leftColumn);
		
		final LinearLayout newColumn = new LinearLayout(getActivity());
		// The copied id lets later findViewById(R.id.leftColumn) calls in handleOrientation,
		// onStart and the next refresh find this replacement.
		newColumn.setId(leftColumn.getId());
		newColumn.setLayoutParams((LinearLayout.LayoutParams) leftColumn.getLayoutParams());
		newColumn.setOrientation(LinearLayout.VERTICAL);
		
        int positions = 20;
        int positionOffset = 0;
		
		List<Article> ultimos = ArticleController.getLatestArticles(false, positionOffset, positions);		
		List<Article> postre = ArticleController.getLatestArticles(true, positionOffset, positions);
		final Activity activity = getActivity();
		if(activity == null)
			return null;
		
		// nothing new since the last load
		if(refresh){
			// containsAll compares through Article.equals; if all 20 articles of the second list
			// also appear in the first, no column is built.
			if(ultimos.containsAll(postre)){
				return null;
			}
		}
		
		int position;
		
		int lastH5=6;
		
    	for (int i=0;i<postre.size();i++){
			
    		Article art = postre.get(i);
    		
    		// Example with 20 articles: a tablet shows the first at position 1 and the other 19 at
    		// position 10. A phone shows 6 previews at position 5, then a leaderboard ad, then 14
    		// padded previews with a bottom border.
    		if(ScreenUtils.isTablet(activity)){
				position = (i==0) ? 1 : 10;
	    		newColumn.addView(ArticleFactory.getArticlePreviewView(activity, position, false, art));
    		}else{
    			
    			// The ad is added before the seventh article, so lists with fewer than 7 articles
    			// get no ad.
    			if(i == 6 ){
       				newColumn.addView(PubFactory.getPub(activity.getBaseContext(),"LEADERBOARD_ANDROID"));
        		}
    			
    			if(i< lastH5){
    				position = 5;
    				newColumn.addView(ArticleFactory.getArticlePreviewView(activity, position, false, art));
    			}
    			else if(i>=lastH5){
    				View v = ArticleFactory.createArticlePreviewLayout(activity.getBaseContext(), art, true);
    				v.setPadding(10, 10, 10, 10);
    				v.setBackground(activity.getResources().getDrawable(R.drawable.bottom_border));
    				newColumn.addView(v);
    			}
    			
    		}
		}
		
		return newColumn;			
	
	}
	
	
	
	/**
	 * Phones just hide the right column. Tablets show a loading view, then build column three at a
	 * third of the screen width.
	 */
	private void initRightColumn(){
		
		final LinearLayout rightColumn = (LinearLayout) listHead.findViewById(R.id.rightColumn);       
        rightColumn.removeAllViews();
        
        if(ScreenUtils.isTablet(getActivity())){
	        rightColumn.addView(LoadingFactory.getLoadingLayout(getActivity()));
			rightColumnTask = new AsyncTask<Void, Void, Void>() {
	
				@Override
				protected Void doInBackground(Void... params) {
					
					List<Article> articles = ArticleController.getHomepageColumnThreeArticles(false);
					final Activity activity = getActivity();
					if(activity == null)
						return null;
					View v = ColumnsFactory.getColumnThreeAoMinutoView(activity, articles, ScreenUtils.getWidthPx()/3);
					
					// Takes the placeholder's layout params and id so that orientation weights and
					// later lookups apply to the new view.
					v.setLayoutParams((LinearLayout.LayoutParams) rightColumn.getLayoutParams());
					v.setId(rightColumn.getId());
					
					final View column3 = v;
					
					activity.runOnUiThread(new Runnable() {
			            public void run() {
				        	ViewGroup parent = (ViewGroup) rightColumn.getParent(); 
				        	int index = parent.indexOfChild(rightColumn);
				        	parent.removeView(rightColumn);
				        	parent.addView(column3, index);
			        }
			    });		
					
					
					return null;
				}
			};
			
			rightColumnTask.execute();
	        
        }else{
        	rightColumn.setVisibility(View.GONE);
        }
        
	
	}
	
	private void handleOrientation(Configuration conf){
		
		final LinearLayout leftColumn = (LinearLayout) listHead.findViewById(R.id.leftColumn);
		final LinearLayout rightColumn = (LinearLayout) listHead.findViewById(R.id.rightColumn);
	
		// Orientations other than portrait and landscape leave the weights as they were.
		switch(conf.orientation){
        
		case Configuration.ORIENTATION_PORTRAIT:
			
			((LinearLayout.LayoutParams)leftColumn.getLayoutParams()).weight = LEFT_ARTICLES_WEIGHT;
			((LinearLayout.LayoutParams)rightColumn.getLayoutParams()).weight = RIGHT_ARTICLES_WEIGHT_PORTRAIT;			
			break;
		
		case Configuration.ORIENTATION_LANDSCAPE:
			
			if(leftColumn!=null)
				((LinearLayout.LayoutParams)leftColumn.getLayoutParams()).weight = LEFT_ARTICLES_WEIGHT;
			if(rightColumn!=null)
				((LinearLayout.LayoutParams)rightColumn.getLayoutParams()).weight = RIGHT_ARTICLES_WEIGHT;
			
			break;
            }
	}

	@Override
	public void onRefresh() {
		
		initLeftColumn(true);
		
	}
	
	
	@Override
	public void onPause() {
		
		// cancel(true) also interrupts a task that is already running. Only unfinished loads are
		// cancelled, and onResume starts those again.
		if(leftColumnTask != null && leftColumnTask.getStatus() != AsyncTask.Status.FINISHED)
			leftColumnTask.cancel(true);
		
		if(rightColumnTask != null && rightColumnTask.getStatus() != AsyncTask.Status.FINISHED)
			rightColumnTask.cancel(true);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Within this class only onPause cancels these tasks, so this restarts just the loads it
		// interrupted, each with a fresh loading placeholder.
		if(leftColumnTask != null && leftColumnTask.isCancelled())
			initLeftColumn(false);
		
		if(rightColumnTask != null && rightColumnTask.isCancelled())
			initRightColumn();
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
				
		final LinearLayout leftColumn = (LinearLayout) listHead.findViewById(R.id.leftColumn);
		// getWidth returns 0 if the header has not been laid out yet.
		sectionAdapter.setArticleWidth(leftColumn.getWidth());
		
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		
		HashMap<String, String> analyticsData = new HashMap<String, String>();		
		
		return analyticsData;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		
		HashMap<String, String> netscopeData = new HashMap<String, String>();
		
		// The screen name goes to NetScope as the extra parameter "gA".
		netscopeData.put("gA","noticias-no-minuto");	
		
		return netscopeData;
	
	}

	/**
	 * Reports a further page as a partial page view plus a "SHOW_MORE" action; it does nothing
	 * once detached, since the report helpers need the activity.
	 */
	@Override
	public void onMoreItemsLoaded() {
		
		if (getActivity() == null)
			return;
		reportToNetscope(getNetScopeScreenData(), BaseEvent.EventType.PARTIAL_PAGEVIEW);
		reportToGoogleAnalytics("noticias-no-minuto", getGoogleAnalyticsScreenData(), "SHOW_MORE");
		
	}

	@Override
	public String getFragmentTag() {
		return AoMinutoFragment.TAG;
	}
	
}
