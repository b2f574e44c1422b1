/*
 * Builds a multimedia screen listing either Negócios TV videos or photo galleries, chosen by the
 * "isNegociosTV" argument. onCreateView puts loading views in whichever containers the layout has
 * and measures the root at display width, so RunningAsyncTask can read column widths while it
 * fetches up to 20 articles and builds the views off the main thread. On tablets the first
 * article, a square grid of the rest and a most-read panel fill two columns; on phones the first
 * article and a vertical list go into one holder. Each task run ends by posting handleOrientation,
 * which on tablets moves the first article and swaps the grid for a vertical list between
 * landscape and portrait. Articles, the built views and orientation are written on the background
 * thread and read on the main thread.
 */
package com.obdero.androidjn.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.MultimediaFactory;
import com.obdero.androidjn.factories.PubFactory;
import com.obdero.androidjn.factories.TabbedViewFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.SizeUtils;
import com.obdero.androidjn.utils.TimeLoggingUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultimediaFragment extends BaseJNFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * View ids set on the built views; ID_MAIN_ARTICLE also lets handleOrientation find an earlier
	 * first-article view in topHolder.
	 */
	private static final int ID_MAIN_ARTICLE = 100;
	private static final int ID_WIDGET = 101;
	private static final int ID_MOST_READ = 102;
	private static final int ID_PUB = 103;
	
	private boolean isNegociosTV;
	private ViewGroup leftColumn;
	private ViewGroup rightColumn;
	private ViewGroup holder;
	private List<Article> articles;
	private View verticalWidget;
	private View squareWidget;
	private View mostRead;
	private View firstNews;
	/**
	 * -1 matches neither landscape nor portrait, so until a task run sets it, handleOrientation
	 * treats any tablet orientation as a change.
	 */
	private int orientation = -1;
	private HandlerThread hThread;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			isNegociosTV = args.getBoolean("isNegociosTV");
		}
		View multimediaView = inflater.inflate(R.layout.fragment_multimedia,
				container, false);
		srl = (SwipeRefreshLayout) multimediaView.findViewById(R.id.parent);
		srl.setOnRefreshListener(this);
		srl.setColorScheme(android.R.color.black,
		        android.R.color.holo_red_dark,
		        android.R.color.darker_gray,
		        android.R.color.holo_red_light);
		
		leftColumn = (LinearLayout) multimediaView.findViewById(R.id.leftColumn);
		// Each container may be absent from the layout; only those present get a loading view.
		if(leftColumn != null){
			leftColumn.removeAllViews();
			leftColumn.addView(LoadingFactory.getLoadingLayout(getActivity()));
		}
		rightColumn = (LinearLayout) multimediaView.findViewById(R.id.rightColumn);
		if(rightColumn!=null){
			rightColumn.removeAllViews();
			rightColumn.addView(LoadingFactory.getLoadingLayout(getActivity()));
		}
		holder = (LinearLayout) multimediaView.findViewById(R.id.holder);
		if(holder != null){
			holder.removeAllViews();
			holder.addView(LoadingFactory.getLoadingLayout(getActivity()));
		}
		
		// Gives the columns measured widths before layout, since the background task sizes the
		// widgets from getMeasuredWidth.
		measureRootView(multimediaView);
		
		return multimediaView;
	}

	private SwipeRefreshLayout srl;
	/**
	 * Holds only the task started by onViewCreated or onResume, for cancellation in onPause.
	 */
	private AsyncTask<Void, Void, Void> runningTask;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		runningTask = new RunningAsyncTask().execute();
		
		reportToNetscope(getNetScopeScreenData());
		reportToGoogleAnalytics(getScreenName(), getGoogleAnalyticsScreenData());
	}

	public class RunningAsyncTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				TimeLoggingUtils.logTime("MultimediaFragment: init");
				// Both branches fetch with the same 0 and 20 arguments and only differ in source
				// and action-bar title.
				if(isNegociosTV){
					articles = ArticleController.getNegociosTVArticles(
							getActivity(), true, 0, 20);
					ActionBarSetup.updateTitle("Negócios TV", false);
				} else {
					articles = ArticleController.getFotogaleriasArticles(
							getActivity(), true, 0, 20);
					ActionBarSetup.updateTitle("Fotogalerias",false);
				}
				TimeLoggingUtils.logTime("MultimediaFragment: Got articles");
				SharedPreferences preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				// Section id used to fetch the most-read ratings on tablets; 0 when the preference
				// was never saved.
				int tvSectionId = preferences.getInt("NegociosTvSectionId", 0);
				Article mainArticle = null;
				
				if (articles!= null && articles.size() > 0){
					mainArticle = articles.get(0);
				}
				
				if(ScreenUtils.isTablet(getActivity())){
					TimeLoggingUtils.logTime("MultimediaFragment: Entering tablet");
					mostRead = TabbedViewFactory.getMostReadNewsView(
							getActivity(),
							ArticleController.getHomePageLatestGroups(
									ArticleController.getAreaRattings(true, tvSectionId + ""),
									2));
					mostRead.setId(ID_MOST_READ);
					// Measured to exactly the right column's width and any height, so it can be
					// laid out before being attached.
					mostRead.measure(View.MeasureSpec.makeMeasureSpec(rightColumn.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					TimeLoggingUtils.logTime("MultimediaFragment: Created mostRead widget");
					// If articles is null this throws NullPointerException, which the outer catch
					// handles by stopping the refresh spinner.
					if(articles.size() > 0){
						mostRead.getMeasuredHeight();
						if(mainArticle != null){
							TimeLoggingUtils.logTime("MultimediaFragment: Creating firstArticleView");
							firstNews = ArticleFactory.getArticlePreviewView(getActivity(), 9, true, mainArticle);
							firstNews.setId(ID_MAIN_ARTICLE);
							firstNews.setPadding(0, 0, 0, SizeUtils.dpToPx(getActivity(), 20));
							TimeLoggingUtils.logTime("MultimediaFragment: Created firstArticleView");
							
							((ImageView) firstNews.findViewById(R.id.article_image)).setScaleType(ImageView.ScaleType.CENTER_CROP);
							((TextView) firstNews.findViewById(R.id.article_title)).setTextSize(30);
						}
							
						
						TimeLoggingUtils.logTime("MultimediaFragment: Creating SquareWidget");
						// Skips the main article; with 20 articles the grid gets entries 1 to 19,
						// and with one article an empty list.
						squareWidget = MultimediaFactory.getMultimediaSquareFourEntriesWidget(
								getActivity(), leftColumn.getMeasuredWidth(),
								articles.subList(1, articles.size()));
						squareWidget.setId(ID_WIDGET);
						TimeLoggingUtils.logTime("MultimediaFragment: Created SquareWidget");
						// getActivity is null once the fragment is detached, which can happen
						// while this runs in the background.
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									TimeLoggingUtils.logTime("MultimediaFragment: Affecting UI");
									
									rightColumn.removeAllViews();
									rightColumn.addView(mostRead);
									
									// A failing ad is skipped so the most-read panel still shows.
									try {
										View pubView = PubFactory.getPub(getActivity(), "MREC_ANDROID");
										rightColumn.addView(pubView);
									} catch (NullPointerException e) {
										e.printStackTrace();
									}
									
									leftColumn.removeAllViews();
									// Cleared so that a later switch to portrait builds the
									// vertical list from the new articles.
									verticalWidget = null;
									leftColumn.addView(firstNews);
									leftColumn.addView(squareWidget);
									TimeLoggingUtils.logTime("MultimediaFragment: Affected UI");
								}
							});
						}
						
					}else{
						getActivity()
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								leftColumn.removeAllViews();
								rightColumn.removeAllViews();
							}
						});
					}
					
				}else{
					View widget = null;
					if(articles != null && articles.size() > 0){
						firstNews = ArticleFactory.getArticlePreviewView(getActivity(), 9, true, mainArticle);
						firstNews.setId(ID_MAIN_ARTICLE);
						firstNews.setPadding(0, 0, 0, SizeUtils.dpToPx(getActivity(), 20));
						
						// At least two articles are needed for any entry after the main one; with
						// one, only firstNews is shown.
						if (articles.size() >= 2) {
							widget = MultimediaFactory.getMultimediaVerticalEntriesWidget(
									getActivity(), ScreenUtils.getWidthPx(), 4,
									false, true, false,
									R.layout.layout_multimedia_square_entry,
									articles.subList(1, articles.size()));
						}
						
						if(getActivity() != null){
							// Copied into a final local so the anonymous Runnable can capture it.
							final View multimediaView = widget;
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											holder.removeAllViews();
											holder.addView(firstNews);
											if(multimediaView != null){
												holder.addView(multimediaView);
											}
										}
									});
						}
					}else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.removeAllViews();
							}
						});
					}
				}
				
				// Views are now laid out for landscape; handleOrientation only rearranges them for portrait
				orientation = Configuration.ORIENTATION_LANDSCAPE;
				if(getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								TimeLoggingUtils.logTime("MultimediaFragment: Running handleOrientation");
								// getResources throws IllegalStateException when the fragment is
								// no longer attached, so the rearrangement is then skipped.
								handleOrientation(getResources().getConfiguration().orientation);
								TimeLoggingUtils.logTime("MultimediaFragment: Ran handleOrientation");
							} catch (IllegalStateException e) {

							}
						}
					});
				}
				
			} catch (NullPointerException e) {
				TimeLoggingUtils.logTime("MultimediaFragment: Exception");
				e.printStackTrace();
				stopRefreshing();
			} catch (IllegalStateException e){
				TimeLoggingUtils.logTime("MultimediaFragment: Exception");
				e.printStackTrace();
				stopRefreshing();
			}
			return null;
		}
	}

	private String getScreenName() {
		return isNegociosTV ? "multimedia/negocios-tv"
				: "multimedia/fotogalerias";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rearranges the views for the new orientation before passing the change to the
		// superclass.
		int currentOrientation = newConfig.orientation;
		handleOrientation(currentOrientation);
		super.onConfigurationChanged(newConfig);
	}

	private void handleOrientation(int currentOrientation){
		// Only tablets rearrange, and only when the orientation differs from the one the current
		// views were laid out for.
		if(ScreenUtils.isTablet(getActivity()) && currentOrientation != orientation){
			TimeLoggingUtils.logTime("MultimediaFragment: Diff orientation");
			RelativeLayout topHolder = (RelativeLayout) getView().findViewById(R.id.topHolder);
			// A view can have only one parent, so firstNews is detached before it is added to a
			// column or topHolder.
			if(firstNews != null && (ViewGroup)firstNews.getParent()!=null){
				((ViewGroup)firstNews.getParent()).removeView(firstNews);
			}
			
			// Landscape: the left column takes two thirds of the width and holds firstNews at
			// index 0 and the square grid at index 1.
			if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
				topHolder.setVisibility(View.GONE);
				((LinearLayout.LayoutParams)leftColumn.getLayoutParams()).weight = 2;
				((LinearLayout.LayoutParams)rightColumn.getLayoutParams()).weight = 1;
				
				if(firstNews != null){
					leftColumn.addView(firstNews, 0);
				}
				
				if(verticalWidget != null && (ViewGroup)verticalWidget.getParent()!=null){
					((ViewGroup)verticalWidget.getParent()).removeView(verticalWidget);
				}
				// Built at half the screen width when no grid exists yet, from all articles after
				// the first.
				if(squareWidget==null && articles != null && articles.size() > 0){
					squareWidget = MultimediaFactory.getMultimediaSquareFourEntriesWidget(
							getActivity(), ScreenUtils.getWidthPx() / 2,
							articles.subList(1, articles.size()));
				}
				if(squareWidget != null){
					leftColumn.addView(squareWidget, 1);
				}
			}else if(currentOrientation == Configuration.ORIENTATION_PORTRAIT){
				// Portrait: the columns share the width equally and firstNews moves into the
				// visible topHolder.
				topHolder.setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams)leftColumn.getLayoutParams()).weight = 1;
				((LinearLayout.LayoutParams)rightColumn.getLayoutParams()).weight = 1;
				
				if(topHolder!=null && firstNews!=null){
					// firstNews was already detached above, so a view found by this id is one left
					// from an earlier load and is replaced.
					View oldNews = topHolder.findViewById(ID_MAIN_ARTICLE);
					if(oldNews != null){
						topHolder.removeView(oldNews);
					}
					topHolder.addView(firstNews);
				}
				
				if(squareWidget != null && squareWidget.getParent()!=null){
					((ViewGroup)squareWidget.getParent()).removeView(squareWidget);
				}
				
				// Built once at half the screen width; with no articles the list is empty,
				// otherwise it holds all articles after the first.
				if(verticalWidget==null){
					List<Article> verticalArticles = new ArrayList<Article>();
					if(articles != null && articles.size() >= 1)
						verticalArticles = articles.subList(1, articles.size());
					verticalWidget = MultimediaFactory
							.getMultimediaVerticalEntriesWidget(
									getActivity(), ScreenUtils.getWidthPx() / 2,
									4, false, true, false,
									R.layout.layout_multimedia_square_entry,
									verticalArticles);
				}
				
				// Detached first so that adding it to the left column cannot fail when it is still
				// in a parent.
				if(verticalWidget.getParent()!=null){
					((ViewGroup)verticalWidget.getParent()).removeView(verticalWidget);
				}
				
				leftColumn.addView(verticalWidget);
			}
			
			// Recorded so a repeated call for the same orientation leaves the views as they are.
			orientation = currentOrientation;
		}
		TimeLoggingUtils.logTime("MultimediaFragment: Ran handleOrientation");
		// The spinner is turned off on every call, even when nothing is rearranged.
		srl.setRefreshing(false);
	}

	/**
	 * Posts to the main thread because it is called from the background task.
	 */
	private void stopRefreshing() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					srl.setRefreshing(false);
				}
			});
		}
	}

	private void measureRootView(View view) {
		// Uses the full display size, so the measured width is the screen width even before the
		// view is attached.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		
		view.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}
	
	@Override
	public void onPause() {
		// Only the task started in onViewCreated or onResume is held in runningTask; tasks started
		// by onRefresh are not. An unfinished one is cancelled, and onResume starts it again.
		if (runningTask.getStatus() != AsyncTask.Status.FINISHED)
			runningTask.cancel(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A task that ran to completion is not restarted; only one cancelled by onPause is.
		if (runningTask.isCancelled())
			runningTask = new RunningAsyncTask().execute();
	}
	
	@Override
	public void onRefresh() {
		// Not stored in runningTask, so onPause does not cancel a refresh run.
		new RunningAsyncTask().execute();
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		// Returns an empty map; the screen name reaches Google Analytics as the separate first
		// argument in onViewCreated.
		getScreenName();
		HashMap<String, String> data = new HashMap<String, String>();

		return data;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		String viewName = getScreenName();

		HashMap<String, String> data = new HashMap<String, String>();
		// Under the "gA" key NetScope receives "multimedia/negocios-tv" or
		// "multimedia/fotogalerias", as chosen by getScreenName.
		data.put("gA", viewName);
		return data;
	}

	@Override
	public String getFragmentTag() {
		return "multiarti_fra";
	}

}
