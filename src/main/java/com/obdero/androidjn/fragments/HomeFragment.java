/*
 * Shows a home screen whose article list is a RecyclerView bound to the adapter held statically in
 * MainActivity, with a stock ticker and a horizontal section menu above it. Section changes arrive
 * as UpdateRecyclerEvent on the default EventBus, which this fragment subscribes to only between
 * onResume and onPause. Each event highlights the section in the menu, remembers it and starts an
 * ArticleSectionLoaderTask for the list. Swipe-to-refresh and configuration changes rerun that
 * task for the remembered section, and two further events show or hide the loading-more bar.
 * Several views sit in public static fields, so they point at the views of the instance created
 * last.
 */
package com.obdero.androidjn.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.HomepageRecyclerAdapter;
import com.obdero.androidjn.customviews.NavigationMenu;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.TickerFactory;
import com.obdero.androidjn.model.eventbus.LoadingMoreEvent;
import com.obdero.androidjn.model.eventbus.LoadingMoreEventFinished;
import com.obdero.androidjn.model.eventbus.UpdateRecyclerEvent;
import com.obdero.androidjn.tasks.ArticleSectionLoaderTask;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseJNFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	
	public static String TAG = "home_fra";

	public LinearLayout mLoadingMoreCnt;

	public static FrameLayout mStockContainer;
	

	private ProgressBar mLoadingPB;
	public static RecyclerView recyclerHome;
	private TextView mErrorTextView;
	public static NavigationMenu mHorizMenu;
	public static SwipeRefreshLayout mSwipeRefreshs;
	private int orientation;

	/**
	 * Section from the latest UpdateRecyclerEvent; it stays null until the first one arrives, and
	 * onRefresh and onConfigurationChanged pass it to the loader as it is.
	 */
	private Content sectionContent;

	private View rootView;
	

	public static List<Article> leftColumnArticles;

	public static List<Article> rightColumnArticles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, null);
		// Keeps this fragment instance, and with it sectionContent, when the activity is
		// recreated.
		setRetainInstance(true);

		mLoadingPB = (ProgressBar) rootView.findViewById(R.id.loadingPB);
		mLoadingMoreCnt = (LinearLayout) rootView.findViewById(R.id.loadingMoreCnt);
		mErrorTextView = (TextView) rootView.findViewById(R.id.homeErrorMsg);
		orientation = getResources().getConfiguration().orientation;
		// The adapter is shared through MainActivity and is created here only once, with null
		// data; onViewCreated checks again before binding it.
		if(MainActivity.listAdapter == null){
			MainActivity.listAdapter = new HomepageRecyclerAdapter(getActivity(),null);
		}
		mSwipeRefreshs = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		mSwipeRefreshs.setOnRefreshListener(this);
		mSwipeRefreshs.setColorScheme(android.R.color.black, android.R.color.holo_red_dark, android.R.color.darker_gray,
				android.R.color.holo_red_light);
		return rootView;
	}
	
	@Subscribe
	public void onEvent(UpdateRecyclerEvent event) {
		// mHorizMenu is set in onViewCreated, which runs before onResume registers this
		// subscriber, so it is assigned by the time events arrive.
		mHorizMenu.selectHeader(event.getItem().getName());
		sectionContent = event.getItem();
		// If the list view is missing, no load starts, but the menu selection and sectionContent
		// are still updated.
		if(recyclerHome != null) {
			new ArticleSectionLoaderTask(mLoadingPB, recyclerHome, getContext(), event.getItem(), 0, 20,mErrorTextView).execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerHome = (RecyclerView) rootView.findViewById(R.id.recyclerHome);
		// On tablets only the orientation is refreshed; the shared adapter was already ensured in
		// onCreateView.
		if(ScreenUtils.isTablet(getActivity())){
			orientation = getResources().getConfiguration().orientation;
		}else{
			if(MainActivity.listAdapter == null){
				MainActivity.listAdapter = new HomepageRecyclerAdapter(getActivity(),null);
			}
		}
		// The adapter and layout manager are attached only when both the view and the shared
		// adapter exist.
		if (recyclerHome != null && MainActivity.listAdapter != null) {
			recyclerHome.setAdapter(MainActivity.listAdapter);
			recyclerHome.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerHome.setItemViewCacheSize(10);
			recyclerHome.setDrawingCacheEnabled(true);
			recyclerHome.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

		}

		// add stocks
		mStockContainer = (FrameLayout) rootView.findViewById(R.id.stockContainer);
		mStockContainer.addView(LoadingFactory.getTinyLoadingLayout(getActivity()));
		// onViewCreated already runs on the main thread, so runOnUiThread runs this at once and
		// the tiny loading view is replaced before the method returns.
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mStockContainer.removeAllViews();
				mStockContainer.addView(TickerFactory.getStockTicker(getActivity()));
			}
		});
		mHorizMenu = (NavigationMenu) rootView.findViewById(R.id.horizontalMenu);

		reportToNetscope(getNetScopeScreenData());
		reportToGoogleAnalytics("homepage_do_site", getGoogleAnalyticsScreenData());
	}
	
	@Subscribe
	public void onEvent(LoadingMoreEvent event) {
		mLoadingMoreCnt.setVisibility(View.VISIBLE);		
	}
	
	@Subscribe
	public void onEvent(LoadingMoreEventFinished event) {
		mLoadingMoreCnt.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Uses MainActivity's instance as context, and the same start and count arguments as
		// onEvent.
		new ArticleSectionLoaderTask(mLoadingPB, recyclerHome, MainActivity.getInstance(), sectionContent, 0, 20,mErrorTextView).execute();
		// Stop the refresh animation
		if(mSwipeRefreshs.isRefreshing()){
			mSwipeRefreshs.setRefreshing(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int currOrientation = newConfig.orientation;
		orientation = currOrientation;
		// Reloads the remembered section with the same arguments as a refresh after storing the
		// new orientation.
		new ArticleSectionLoaderTask(mLoadingPB, recyclerHome, getContext(), sectionContent, 0, 20,mErrorTextView).execute();
	}

	@Override
	public void onPause() {
		// Unregistering here means events posted while paused are not delivered to this fragment.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();
	}



	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		// Returns an empty map; the screen name reaches Google Analytics only as the separate
		// first argument in onViewCreated.
		HashMap<String, String> data = new HashMap<String, String>();

		return data;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("gA", "Homepage_do_site");

		return data;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
}
