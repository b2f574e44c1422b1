/*
 * Feeds a phone home-screen list in which column-one articles are mixed with fixed block rows: a
 * stock ticker at row 0, an ad at row 10, a most-read block at row 12 and a multimedia block at
 * row 13. Articles from a second feed can be appended after those rows. The constructor loads
 * articles synchronously and starts ElementsInitTask, which fetches data off the main thread and
 * then builds the four block views. Until then, getView shows loading placeholders for any block
 * field still null and builds or fetches that block itself. The block views live in shared fields,
 * so whichever path finishes last leaves its view there. Each asynchronous path ends with
 * notifyDataSetChanged so the list redraws.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.ArticleViewHolder;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.MultimediaFactory;
import com.obdero.androidjn.factories.PubFactory;
import com.obdero.androidjn.factories.TabbedViewFactory;
import com.obdero.androidjn.factories.TickerFactory;
import com.obdero.androidjn.fragments.HomeFragment;
import com.obdero.androidjn.shared.AreaReference;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class HomePhoneAdapter extends BaseAdapter implements GenericHomeAdapter {
	
	/**
	 * Column-one articles; refreshContents replaces this list as a whole.
	 */
	private List<Article> articles;
	/**
	 * Set by append; while it is null, rows past the default ones show tiny loading layouts.
	 */
	private List<Article> extraArticles;

	/**
	 * Compared with lastIndex in getView: rows 2 to 5 get setupView style 0, later article rows
	 * get style 1.
	 */
	private static final int NUM_OF_ARTICLES_WITH_IMAGES = 5;
	private int currentArticlesIndex = 0;
	/**
	 * Row count returned by getCount: four block rows plus articles plus any appended extras.
	 */
	private int numOfElements = 4;
	
	private View tickerContainer;
	private View pubContainer;
	private View multimediaContainer;
	private View mostReadContainer;
	
	private Context context;

	LinearLayout singleLineList;
    /**
     * Row count without extras; extra article i is shown at row defaultNumberOfElements + i.
     */
    int defaultNumberOfElements = 0;
	
	/**
	 * Rows 2 to 9 and 11 take article indices 1 to 9, and rows from 14 on take index position - 4.
	 * With 20 articles the last one, index 19, lands at row 23, the final row of 24.
	 */
	private static final int ROW_TICKER = 0;
	private static final int ROW_FIRST_ARTICLE = 1;
	private static final int ROW_FIRST_PUB = 10;
	private static final int ROW_MOST_READ = 12;
	private static final int ROW_MULTIMEDIA = 13;

	
	public HomePhoneAdapter(Context context) {
		// Asks for the online copy only when the network is reachable. The call runs on the
		// constructing thread, and an empty list still gives four rows.
		this.articles = ArticleController.getHomepageColumnOneArticles(NetworkUtils.isNetworkAvailable(context));
		this.context = context;
		UserConfiguration.finishedLoading();
		// Fetches multimedia data in the background, then builds the ticker, most-read, multimedia
		// and pub views; getView only makes placeholders for containers still null.
		elementsInitTask = new ElementsInitTask().execute();
		// create a one-column list
		singleLineList = new LinearLayout(context);
		singleLineList.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		singleLineList.setLayoutParams(listParams);
		// For example, 20 articles give 24 rows before any extras are appended.
		numOfElements = articles.size() + 4;
        defaultNumberOfElements = numOfElements;
	}

	/**
	 * Bound to the main looper. Field initialisers run before the constructor body, so it exists
	 * before any worker thread posts to it.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	AsyncTask<?, ?, ?> elementsInitTask;
	
	public void cancelTasks() {
		// Only a task that is still RUNNING is cancelled; cancel(true) interrupts doInBackground,
		// and AsyncTask then skips onPostExecute.
		if(elementsInitTask != null && elementsInitTask.getStatus() == AsyncTask.Status.RUNNING) {
			elementsInitTask.cancel(true);
		}
	}
	
	/**
	 * Gets the containing layout for a single view block
	 * @return	A LinearLayout instance
	 */
	private LinearLayout getContainerLayout() {
		LinearLayout tempLayout = new LinearLayout(context);
		tempLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		// The tiny loading view stays visible until the field holding this layout is replaced with
		// the real block view.
		tempLayout.addView(LoadingFactory.getTinyLoadingLayout(context));
		return tempLayout;
	}

	@Override
	public void refreshContents(int lastPosition) {
		// Fetches on a worker thread; list and indicator changes are applied on the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 1) Get offline articles
				List<Article> offlineArticles = ArticleController.getHomepageColumnOneArticles(false);
				// 2) Get previews for up-to-date articles
				final List<Article> georesList = ArticleController.getHomepageColumnOneArticles(true);
				// 3) If there are differences, refresh the list
				if(!offlineArticles.containsAll(georesList)) {
					MainActivity.getInstance().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							articles = georesList;
							// Extras are kept, so numOfElements stays defaults plus extras, which
							// matches the formula in append.
							defaultNumberOfElements = articles.size() + 4;
							numOfElements = defaultNumberOfElements
									+ (extraArticles != null ? extraArticles.size() : 0);
							HomePhoneAdapter.this.notifyDataSetChanged();
						}
					});
				}
				// Posted in both branches, so the swipe indicator stops whether or not the list
				// changed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						HomeFragment.mSwipeRefreshs.setRefreshing(false);
					}
				});
			}
		}).start();
	}

	
	/**
	 * The following methods represent the positions of each type of cell:
	 * - numOfElements = 4 x fixed items + nArticlesInColumnOne
	 * 	 - tickerContainer = 1 x fixed item
	 *   - pubView = 1 x fixed item
	 *   - mostReadView = 1 x fixed item
	 *   - multimediaView = 1 x fixed item
	 *   - articlePreviewView(s) = "n" defined by the amount of news in the feed
	 * 
	 * Note that the API implementation supposes that Column 2's content is to be
	 * vertically appended only when the user reaches the end of Column 1
	 */


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoadingFactory.getTinyLoadingLayout(context);
		int viewType;
		ArticleViewHolder viewHolder;
		
		if(convertView != null) {
			// The view id serves as a row-type tag. Fresh views get 50000, which matches no row
			// constant, so every case builds its view.
			viewType = convertView.getId();
			viewHolder = (ArticleViewHolder) convertView.getTag();
		} else {
			convertView = LoadingFactory.getTinyLoadingLayout(context);
			convertView.setId(50000);
			viewHolder = null;
			viewType = -1;
		}
		
		switch(position) {
			case ROW_TICKER:
				// When getView runs on the UI thread, runOnUiThread executes the runnable at once,
				// so the ticker replaces the placeholder before the field is read below.
				if(viewType != ROW_TICKER && tickerContainer == null) {
					tickerContainer = LoadingFactory.getLoadingLayout(context);
					MainActivity.getInstance().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							tickerContainer = TickerFactory.getStockTicker(context);							
						}
					});
				}
				convertView = tickerContainer;
				break;
				
			case ROW_FIRST_ARTICLE:
				if(viewType != ROW_FIRST_ARTICLE) {
					if(articles != null && articles.size() > 0) {
						// position - 1 is 0 here, so this is the first article.
						Article tempArticle = articles.get(position - 1);
						convertView = ArticleFactory.getArticlePreviewView(context, 1, false, tempArticle);
					} else {
						convertView = LoadingFactory.getLoadingLayout(context);
					}
				}
				break;
				
			case ROW_MULTIMEDIA:
				// The placeholder is returned now. The worker fetches groups, and the handler
				// swaps in the tabbed view and notifies, so the list calls getView again and gets
				// the real view.
				if(viewType != ROW_MULTIMEDIA && multimediaContainer == null) {
					multimediaContainer = getContainerLayout();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							final List<AreaReference> articleList = ArticleController.getHomePageLatestGroups(
									ArticleController.getLatestMultimediaArticles(true), 1);
							handler.post(new Runnable() {
								@Override
								public void run() {
									multimediaContainer = MultimediaFactory.getMultimediaTabbedView(articleList, context, true,
											Math.round(ScreenUtils.getWidthPx()));
									HomePhoneAdapter.this.notifyDataSetChanged();
								}
							});
						}
					}).start();
				}
				convertView = multimediaContainer;
				break;
				
			case ROW_MOST_READ:
				if(viewType != ROW_MOST_READ && mostReadContainer == null) {
					mostReadContainer = getContainerLayout();
					mostReadContainer = TabbedViewFactory.getPhoneMostReadNewsView(context, null);
				}
				convertView = mostReadContainer;
				break;
				
			case ROW_FIRST_PUB:
				// A recycled pub row is kept as it is; otherwise the shared container is returned,
				// filled through runOnUiThread as with the ticker.
				if(viewType != ROW_FIRST_PUB) {
					if(pubContainer == null) {
						pubContainer = LoadingFactory.getLoadingLayout(context);
						MainActivity.getInstance().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								pubContainer = PubFactory.getPub(context, "LEADERBOARD_ANDROID");													
							}
						});
					}
					convertView = pubContainer;
				} 
				break;
				
			default:
				int realArticlePosition = position - 1;
				// Covers rows 2 to 9 and row 11, since row 1 has its own case. The middle test
				// checks that the article index read below is in range; row 11 reads index 9.
				if(articles != null && articles.size() > 0
						&& (position == 11 ? realArticlePosition - 1 : realArticlePosition) < articles.size()
						&& ((position > 0 && position < 10) || position == 11)) {

					// Process default articles (the first ones use the images)
					if(viewHolder == null || !(viewHolder instanceof ArticleViewHolder)) {
						viewHolder = new ArticleViewHolder();
						convertView = viewHolder.inflateOriginalView(ScreenUtils.getWidthPx());
						viewHolder.findViewReferences(convertView);
						viewHolder.setupViewFonts();
						convertView.setTag(viewHolder);
					}
					// row 11 follows the pub row, so it shows the article skipped by that row
					int lastIndex = position == 11 ? realArticlePosition : position;
					// For example, row 4 reads articles.get(3) with style 0, and row 7 reads index
					// 6 with style 1.
					if(lastIndex <= NUM_OF_ARTICLES_WITH_IMAGES) {
						viewHolder.setupView(articles.get(lastIndex - 1), 0);
					} else {
						viewHolder.setupView(articles.get(lastIndex - 1), 1);
					}
				
				} else {
					// Rows from 14 on sit past the four block rows: row 14 gives index 10, which
					// continues after row 11's index 9.
					int aPosition = (position - 4);
					if(articles != null && aPosition >= 0 && aPosition < articles.size()) {
						
						// Process remaining default articles
						if(viewHolder == null || !(viewHolder instanceof ArticleViewHolder)) {
							viewHolder = new ArticleViewHolder();
							convertView = viewHolder.inflateOriginalView((int) AbsListView.LayoutParams.MATCH_PARENT);
							viewHolder.findViewReferences(convertView);
							viewHolder.setupViewFonts();
							convertView.setTag(viewHolder);
						}
						viewHolder.setupView(articles.get(aPosition), 1);
						
					
					
					// Process extra articles (from second feed)
					} else if(extraArticles != null) {
						// For example, with 24 default rows, row 26 shows extraArticles.get(2).
						if(position >= defaultNumberOfElements && 
								position - defaultNumberOfElements < extraArticles.size()) {
							
							aPosition = position - defaultNumberOfElements;
							
							if(viewHolder == null || !(viewHolder instanceof ArticleViewHolder)) {
								viewHolder = new ArticleViewHolder();
								convertView = viewHolder.inflateOriginalView((int) AbsListView.LayoutParams.MATCH_PARENT);
								viewHolder.findViewReferences(convertView);
								viewHolder.setupViewFonts();
								convertView.setTag(viewHolder);
							}
							viewHolder.setupView(extraArticles.get(aPosition), 1);
						
						} else {
							convertView = LoadingFactory.getTinyLoadingLayout(context);
						}
						
					} else {
						convertView = LoadingFactory.getTinyLoadingLayout(context);
					}
				}
		}
		// Every returned view, including the shared block views, gets list-row layout params.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return convertView;
	}
	
    /**
     * Only stores the list and recounts; it does not call notifyDataSetChanged, so callers must
     * redraw. aExtra must be non-null because size() is read first.
     */
    public void append(List<Article> aExtra) {
    	numOfElements = defaultNumberOfElements + aExtra.size();
    	extraArticles = aExtra;
    }

	@Override
	public void setNewOrientation(int orientation) {
	}
	


	@Override
	public int getCount() {
		return numOfElements;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; getView resolves each row from its position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Fetches multimedia groups off the main thread and fills the shared containers in
	 * onPostExecute; doInBackground always returns null.
	 */
	private class ElementsInitTask extends AsyncTask<Void, Void, List<View>> {

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the UI thread.
		 */
		private List<AreaReference> multimediaGroups;

		@Override
		protected List<View> doInBackground(Void... params) {
			multimediaGroups = ArticleController.getHomePageLatestGroups(
					ArticleController.getLatestMultimediaArticles(true), 1);
			// The return values of these two calls are not used here.
			ArticleController.getStockMarket(false);
			ArticleController.getHomepageRattings(false);
			
			// Views are created in onPostExecute on the UI thread, from the data fetched here.

			return null;
		}
		
		@Override
		protected void onPostExecute(List<View> result) {
			super.onPostExecute(result);
			// Overwrites any placeholder or view that getView already stored in these fields, then
			// notifies so visible rows pick up the new views.
			multimediaContainer = MultimediaFactory.getMultimediaTabbedView(multimediaGroups, context, true,
					Math.round(ScreenUtils.getWidthPx()));
			
			// Collect elements
			mostReadContainer = TabbedViewFactory.getPhoneMostReadNewsView(context, null);
			tickerContainer = TickerFactory.getStockTicker(context);
			pubContainer = PubFactory.getPub(context, "LEADERBOARD_ANDROID");
			notifyDataSetChanged();
		}
	}
}
