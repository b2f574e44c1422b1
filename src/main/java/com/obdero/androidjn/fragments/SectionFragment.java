/*
 * Shows one news section as a scrolling list whose header holds up to three columns: articles, a
 * middle column and a widgets column. onCreateView parses the content argument into wsSource and
 * sectionId, builds the header, starts SectionInitTask (plus WidgetsInitTask on tablets) and
 * installs SectionEndlessAdapter with that header. SectionInitTask fills leftBar on tablets or
 * middleBar on phones with article previews. WidgetsInitTask builds most-read, multimedia and ad
 * widgets and then starts SubSectionInitTask, which fills tabsHolder with sub-section boxes. The
 * task references let onPause cancel unfinished work and onResume restart it, swipe refresh reruns
 * the tasks, and orientation changes on tablets move tabsHolder between columns.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.ColumnistController;
import com.obdero.androidjn.controllers.GenericHomeAdapter;
import com.obdero.androidjn.controllers.SectionEndlessAdapter;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.ArticleViewHolder;
import com.obdero.androidjn.factories.CollapsibleSectionFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.MultimediaFactory;
import com.obdero.androidjn.factories.PremiumHighlightFactory;
import com.obdero.androidjn.factories.PubFactory;
import com.obdero.androidjn.factories.SubSectionBoxFactory;
import com.obdero.androidjn.factories.TabbedViewFactory;
import com.obdero.androidjn.model.Premium;
import com.obdero.androidjn.shared.AreaReference;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.Const;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.Subscription;
import com.gemius.sdk.audience.BaseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Should be called with a bundle of arguments containing the section content item, whose first uri is
 * the web service endpoint that returns the articles of the section.
 * Using the 'newInstance' static constructor is the best option
 */
public class SectionFragment extends BaseJNFragment implements SwipeRefreshLayout.OnRefreshListener,
		SectionEndlessAdapter.SectionEndlessAdapterInterface {

	/**
	 * Passed as the cap to getArticleViews for each box that SubSectionInitTask builds.
	 */
	private static final int MAX_ARTICLES_PER_SUBSECTION = 5; // maximum number of articles rendered in sub section views
	/**
	 * Fallback used by getSectionLimit when the configuration holds no limit for this section.
	 */
	private static final int NUM_OF_ARTICLES_DEFAULT_LIMIT = 20;
	/**
	 * Given to tabsHolder so that onConfigurationChanged can find it with findViewById and move it
	 * between columns.
	 */
	private static final int OPINION_VIEW_ID = 100;
	/**
	 * Static, so it is shared by every instance; SectionInitTask.onPreExecute overwrites it with
	 * leftBar's layout width.
	 */
	public static int column1Width;
	/**
	 * When wsSource contains this text, SubSectionInitTask loads weekend articles instead of the
	 * section's child sections.
	 */
	public static final String WEEKEND_DIFRENCIATOR = "247";

	/**
	 * Stays -1 when getBundledData cannot parse the argument, and getSectionLimit then looks up
	 * the key "-1".
	 */
	private int sectionId = -1;

	/**
	 * Written by SectionInitTask on its background thread and reset to null at the start of each
	 * run.
	 */
	private List<Article> articles;
	private View rootView;
	private SwipeRefreshLayout srl;
	/** reference to tasks that might be in execution for cancellation purposes */
	private AsyncTask<?, ?, ?> articleInitTask, widgetsInitTask, subSectionsInitTask;
	/**
	 * The three columns are found in the list header in onCreateView; tabsHolder is created later
	 * by WidgetsInitTask.
	 */
	private LinearLayout widgetsBar, middleBar, leftBar, tabsHolder;
	private SectionEndlessAdapter sectionAdapter;
	/**
	 * Starts at 0, which is neither the landscape nor the portrait constant, so the first
	 * orientation change on a tablet always rearranges the columns.
	 */
	private int lastOrientation;
	/**
	 * Set by setActionBarSectionName when a menu entry matches wsSource.
	 */
	private String areaName;

	/**
	 * Text of the first uri of the content argument; it selects which ArticleController calls the
	 * tasks make.
	 */
	private String wsSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_section, parent, false);
		// A swipe-down gesture calls onRefresh on this fragment.
		srl = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		srl.setOnRefreshListener(this);
		srl.setColorScheme(android.R.color.black, android.R.color.holo_red_dark, android.R.color.darker_gray,
				android.R.color.holo_red_light);

		// Must run before the tasks are started and before getSectionLimit, because both read
		// sectionId and wsSource.
		Bundle args = getArguments();
		if (args != null) {
			getBundledData(args);
		}

		// The header holding the three columns; it is handed to the adapter rather than added to
		// rootView directly.
		View sectionListHead = inflater.inflate(R.layout.list_section_head, parent, false);

		// finds the columns
		leftBar = (LinearLayout) sectionListHead.findViewById(R.id.llColumn1);
		middleBar = (LinearLayout) sectionListHead.findViewById(R.id.llColumn2);
		widgetsBar = (LinearLayout) sectionListHead.findViewById(R.id.llColumn3);

		// This section loads the left bar and sets the sectionName in the ActionBar
		articleInitTask = new SectionInitTask(false).execute();

		// Tablets keep all three columns and also load the widgets; phones show only the middle
		// column.
		if (ScreenUtils.isTablet(getActivity())) {
			widgetsInitTask = new WidgetsInitTask().execute();

			// arrange the hard wired layout for the premium section
			if (sectionId == Const.CONST_N_PREMIUM_FAKE_ID) {
				middleBar.setVisibility(View.GONE);

				LayoutParams params = (LayoutParams) leftBar.getLayoutParams();
				params.weight = 2.0f;

				LayoutParams paramsWidgetsBar = (LayoutParams) widgetsBar.getLayoutParams();
				paramsWidgetsBar.weight = 1.0f;
			}
		} else {
			// phones only use the middle column
			middleBar = (LinearLayout) sectionListHead.findViewById(R.id.llColumn2);
			leftBar.setVisibility(View.GONE);
			widgetsBar.setVisibility(View.GONE);
		}

		// The adapter gets the header, the section id and the limit, and calls back
		// onMoreItemsLoaded on this fragment when it loads more items.
		sectionAdapter = new SectionEndlessAdapter(getActivity(), 0, sectionListHead, sectionId,
				getSectionLimit(), this);

		((ListView) rootView.findViewById(R.id.sectionList)).setAdapter(sectionAdapter);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Reports the screen view to both analytics services; getContent needs the "uri" argument
		// to be present.
		super.onViewCreated(view, savedInstanceState);

		// report the view to netscope
		reportToNetscope(getNetScopeScreenData());

		// and report the view to google analytics
		reportToGoogleAnalytics(getContent().getName().toLowerCase(), getGoogleAnalyticsScreenData());
	}

	/**
	 * Parses wsSource into sectionId. For ".../GetNews/2/Weekend/" the part after the marker is
	 * "Weekend/", which becomes "Weekend" and gives 5002; any other GetNews source gives the
	 * premium id. For ".../GetAreaNews/2/12/" the result is "12", parsed to 12. A missing argument
	 * or uri, a missing marker or a non-numeric id throws, and the exception is logged, leaving
	 * sectionId at -1.
	 */
	private void getBundledData(Bundle bundle) {
		try {
			final Content contentItem = bundle.getParcelable("uri");
			wsSource = contentItem.getUris().getUri().get(0).getText();
			if (wsSource != null) {

				if (wsSource.contains("GetNews")) {
					String trimmedContentID = wsSource.split("GetNews/2/")[1];
					trimmedContentID = trimmedContentID.replace("/", "");

					if (trimmedContentID.contains("Weekend")) {
						sectionId = 5002;
					} else {
						sectionId = Const.CONST_N_PREMIUM_FAKE_ID;
					}
				} else {
					String trimmedContentID = wsSource.split("GetAreaNews/2/")[1];
					trimmedContentID = trimmedContentID.replace("/", "");
					sectionId = Integer.parseInt(trimmedContentID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("SectionFragment", "Article argument missing");
		}
	}

	/**
	 * cancels any running async tasks
	 */
	@Override
	public void onPause() {
		super.onPause();

		// cancel(true) may interrupt the background work. A cancelled AsyncTask does not run
		// onPostExecute. Only unfinished tasks are cancelled, and onResume starts those again.
		if (articleInitTask != null && articleInitTask.getStatus() != AsyncTask.Status.FINISHED) {
			// A task that has already finished is left alone, so onResume does not run it again.
			articleInitTask.cancel(true);
		}
		if (widgetsInitTask != null && widgetsInitTask.getStatus() != AsyncTask.Status.FINISHED) {
			widgetsInitTask.cancel(true);
		}
		if (subSectionsInitTask != null && subSectionsInitTask.getStatus() != AsyncTask.Status.FINISHED) {
			subSectionsInitTask.cancel(true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarts only tasks that onPause cancelled; a reference to a finished task is not rerun.
		if (articleInitTask != null && articleInitTask.isCancelled()) {
			articleInitTask = new SectionInitTask(false).execute();
		}
		// The widgets task starts the sub-sections task when it finishes.
		if (widgetsInitTask != null && widgetsInitTask.isCancelled()) {
			widgetsInitTask = new WidgetsInitTask().execute();
		} else if (subSectionsInitTask != null && subSectionsInitTask.isCancelled()) {
			// Reached only when the widgets task was not restarted, so the sub-section task is
			// never started twice here.
			subSectionsInitTask = new SubSectionInitTask().execute();
		}
	}

	/**
	 * Builds preview views for at most column1ArticlesLimit articles, with -1 meaning 15. A null
	 * list gives an empty result. Null entries are skipped but still use up the limit: with a
	 * limit of 5 and eight articles where index 2 is null, views come from indexes 0, 1, 3 and 4,
	 * which is four views.
	 */
	public static List<View> getArticleViews(Context context, List<Article> articles, int column1ArticlesLimit) {
		List<View> articleViews = new ArrayList<View>();
		if (articles != null) {
			if (column1ArticlesLimit == -1) {
				column1ArticlesLimit = 15;
			}
			for (int i = 0; i < column1ArticlesLimit && i < articles.size(); i++) {
				Article article = articles.get(i);
				if (article != null) {
					// Uses the application context for the preview.
					View articleView = ArticleFactory.createArticlePreviewLayout(context.getApplicationContext(), article, false);
					articleViews.add(articleView);
				}
			}
		}
		return articleViews;
	}

	/**
	 * Rearranges the columns on tablets when the orientation changes
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// options for switching the layout
		int orientation = newConfig.orientation;
		// Only tablets rearrange columns; phones keep the single middle column.
		if (ScreenUtils.isTablet(getActivity())) {

			// don't bother if the current orientation hasn't changed
			if (orientation != lastOrientation) {
				// Switches landscape mode on tablets on
				if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
					// In landscape the middle column returns, the widgets column gets a gradient
					// background, and tabsHolder moves to the top of the middle column.
					middleBar.setVisibility(View.VISIBLE);
					widgetsBar.setBackgroundDrawable(getActivity().getResources().getDrawable(
							R.drawable.background_left_gradient));

					View opinionBarsOrTabs = rootView.findViewById(OPINION_VIEW_ID);

					if (opinionBarsOrTabs != null) {
						// Detaching first is needed because a view can have only one parent;
						// addView throws IllegalStateException otherwise.
						if (opinionBarsOrTabs.getParent() != null) {
							((ViewGroup) opinionBarsOrTabs.getParent()).removeView(opinionBarsOrTabs);
							middleBar.addView(opinionBarsOrTabs, 0);
						}
					}

					// arrange the hard wired layout for the premium section
					if (sectionId == Const.CONST_N_PREMIUM_FAKE_ID) {
						// Repeats the premium layout from onCreateView, because the line above
						// made the middle column visible again.
						middleBar.setVisibility(View.GONE);

						LayoutParams params = (LayoutParams) leftBar.getLayoutParams();
						params.weight = 2.0f;

						LayoutParams paramsWidgetsBar = (LayoutParams) widgetsBar.getLayoutParams();
						paramsWidgetsBar.weight = 1.0f;
					}

					// and this is the portrait option
				} else if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
					// In portrait the middle column is hidden and tabsHolder moves to the top of
					// the widgets column, losing the gradient.
					middleBar.setVisibility(View.GONE);
					widgetsBar.setBackgroundDrawable(null);
					View opinionBarsOrTabs = rootView.findViewById(OPINION_VIEW_ID);
					if (opinionBarsOrTabs != null) {
						if (opinionBarsOrTabs.getParent() != null) {
							((ViewGroup) opinionBarsOrTabs.getParent()).removeView(opinionBarsOrTabs);
						}
					}
					if (opinionBarsOrTabs != null) {
						widgetsBar.addView(opinionBarsOrTabs, 0);
					}
				}
			}
		}

		// The orientation is forwarded only when the adapter is a GenericHomeAdapter.
		if (sectionAdapter != null) {
			if (sectionAdapter instanceof GenericHomeAdapter) {
				sectionAdapter.setNewOrientation(orientation);
			}
		}

		// Saved so that a later call with the same orientation skips the rearrangement.
		lastOrientation = orientation;
	}

	/**
	 * On tablets the signup image and a highlights view are shown. On phones the image is hidden,
	 * and the highlights row is cleared, set horizontal and filled with one box per subscription.
	 */
	private void showPremiumPromoHeader() {
		RelativeLayout premiumSectionHeader = (RelativeLayout) rootView.findViewById(R.id.rlPremiumSectionHeader);
		ImageView ivSignupPremium = (ImageView) premiumSectionHeader.findViewById(R.id.ivSignupPremium);
		LinearLayout premiumHilights = (LinearLayout) premiumSectionHeader.findViewById(R.id.llPremiumHighlights);
		if (ScreenUtils.isTablet(getActivity())) {
			ivSignupPremium.setVisibility(View.VISIBLE);
			if (premiumSectionHeader!=null) premiumSectionHeader.setVisibility(View.VISIBLE);

			List<String> premiumHilightsArray = new ArrayList<String>();
			for (int i=0; i<2; i++) {
				premiumHilightsArray.add("Lorem ipsum dolor sit amet, consecteuer adpiscing elit");
			}

			View filledPremiumHilights = PremiumHighlightFactory.generatePremiumHilights((getActivity()), premiumHilightsArray);
			premiumHilights.addView(filledPremiumHilights);
		} else {
			if (premiumSectionHeader!=null) premiumSectionHeader.setVisibility(View.VISIBLE);
			ivSignupPremium.setVisibility(View.GONE);
			premiumHilights.removeAllViews();

			premiumHilights.setOrientation(LinearLayout.HORIZONTAL);

			generateSubscritionOptions(premiumHilights);
		}
	}

	/**
	 * Adds one premium box per subscription of the activity's cs, in order. firstBoxBlue starts
	 * false and flips after each box, so positions 0 and 2 get false and positions 1 and 3 get
	 * true. Without cs or subscriptions nothing is added.
	 */
	private void generateSubscritionOptions(LinearLayout premiumHilights) {
		int position = 0;
		boolean firstBoxBlue = false;
		if (MainActivity.getInstance().cs != null) {
			if(MainActivity.getInstance().cs.getSubscriptions() != null) {
				for (Subscription s : MainActivity.getInstance().cs.getSubscriptions().getSubscription()) {
					// Create a Premium object
					Premium premium = new Premium(position, s.getName().toUpperCase(), s.getPrice(),(String) s.getDescription(),s.getCode(),firstBoxBlue);
					firstBoxBlue = !firstBoxBlue;					

					View box = PremiumHighlightFactory.getPremiumBox(getActivity(), premium);
					premiumHilights.addView(box);
					position++;
				}
			}
		}
	}

	/**
	 * The configuration is looked up with sectionId as a string key; when it returns -1 the limit
	 * is 20.
	 */
	private int getSectionLimit() {
		// fetches the section default limit from conf, if it exists, otherwise returns a default value
		int limit = ConfigurationData.getSectionDefaultLimit(getActivity(), sectionId + "");
		if (limit == -1) {
			limit = NUM_OF_ARTICLES_DEFAULT_LIMIT;
		}

		return limit;
	}

	/**
	 * Factory method to deal with received bundle on instantiation
	 * 
	 * @param contentItem
	 */
	public static SectionFragment newInstance(Content contentItem) {
		// Stores the content under "uri", the key that getBundledData and getContent read.
		SectionFragment frag = new SectionFragment();
		Bundle args = new Bundle();
		args.putParcelable("uri", contentItem);
		frag.setArguments(args);
		return frag;
	}

	@Override
	protected HashMap<String,String> getGoogleAnalyticsScreenData() {
		String screenName = getContent().getName().toLowerCase();

		HashMap<String, String> dict = new HashMap<String, String>();
		
		return dict;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		// Lowercases the section name and turns spaces into hyphens, so "Local News" is sent as
		// "local-news" under "gA".
		String screenName = getContent().getName().toLowerCase();
		screenName = screenName.replace(' ', '-');

		HashMap<String, String> dict = new HashMap<String, String>();
		dict.put("gA", screenName);
		
		return dict;
	}

	@Override
	public String getFragmentTag() {
		return "section_fra";
	}


	@Override
	public void onMoreItemsLoaded() {
		// The adapter may call back after the fragment has left its activity, and then nothing is
		// reported.
		if (getActivity() == null)
			return;
		// Paging in more items counts as a partial page view, not a new screen.
		reportToNetscope(getNetScopeScreenData(), BaseEvent.EventType.PARTIAL_PAGEVIEW);
		reportToGoogleAnalytics(getContent().getName().toLowerCase(), getGoogleAnalyticsScreenData(), "SHOW_MORE");
	}

	/**
	 * This is where to refresh the content 
	 */
	@Override
	public void onRefresh() {
		// A refresh task shows no loading view and replaces the article column only when its fetch
		// yields articles.
		articleInitTask = new SectionInitTask(true).execute();
		if (ScreenUtils.isTablet(getActivity())) {
			// On tablets this also rebuilds the widgets, whose completion starts the sub-section
			// task again.
			widgetsInitTask = new WidgetsInitTask().execute();
		}
	}

	private Content getContent() {
		// Reads the same "uri" argument that newInstance stored.
		return getArguments().getParcelable("uri");

	}

	/**
	 * Fetches the section's articles and builds their column off the UI thread. refresh selects
	 * between a first load, which shows a loading view, and a pull-to-refresh.
	 */
	private class SectionInitTask extends AsyncTask<Void, Void, View> {

		LinearLayout articlesHolder;
		/**
		 * newContent is set in doInBackground and read in onPostExecute to decide whether the
		 * column is replaced.
		 */
		private boolean refresh, newContent = false;

		public SectionInitTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// these are loading layouts that inform the user some background work is being done
			if (!refresh) {
				// The loading view goes into the column that onPostExecute later clears, so it is
				// removed when the articles arrive.
				if (ScreenUtils.isTablet(getActivity())) {
					leftBar.addView(LoadingFactory.getLoadingLayout(getActivity()));
				} else {
					View loadingView = LoadingFactory.getPhoneFullScreenLoadingLayout(getActivity());
					middleBar.addView(loadingView);
				}
			}

			// Records leftBar's width in the static field before the background work starts.
			column1Width = leftBar.getLayoutParams().width;
		}

		@Override
		protected View doInBackground(Void... arg0) {

			// Reset so that a run where no fetch succeeds leaves no articles from an earlier run.
			articles = null;

			articlesHolder = new LinearLayout(getActivity().getBaseContext());
			articlesHolder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			articlesHolder.setOrientation(LinearLayout.VERTICAL);
			List<Article> cachedArticles = null;

			// premium and weekend sections are fetched by section id
            if (wsSource.contains(Const.CONST_N_PREMIUM_LINK)  || wsSource.contains("Weekend")) {
                // For premium and weekend sources the cached list is fetched by section id,
                // passing the network state. A fresh fetch is forced on refresh or when that list
                // is null.
                cachedArticles = ArticleController.getSectionArticlesBySectionID(NetworkUtils.isNetworkAvailable(getActivity()), sectionId);

				if (refresh || cachedArticles == null) {
                    articles = ArticleController.getSectionArticlesBySectionID(true, sectionId);
                }

				setActionBarSectionName();
            } else {
				// Other sources read the cached list first, then fetch fresh articles only while
				// the network is available.
				cachedArticles = ArticleController.getSectionArticles(false, wsSource);
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
					articles = ArticleController.getSectionArticles(NetworkUtils.isNetworkAvailable(getActivity()), wsSource);
				}
				setActionBarSectionName();
			}

			// Offline, the cached list is used as the result.
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				articles = cachedArticles;
			}

			// After this chain newContent is true whenever articles is non-null, including when
			// the cache already contains every fresh article. It stays false only when both lists
			// are null.
			if (cachedArticles != null && articles != null && !cachedArticles.containsAll(articles)) {
				newContent = true;
			} else if (cachedArticles != null && articles == null) {
				articles = cachedArticles;
				newContent = true;
			} else if (articles != null) {
				newContent = true;
			}

			// serves the news to the view
			if (articles != null && articles.size() > 0 && (!refresh || newContent)) {

				// Views are built only for a non-empty list, and on refresh only when newContent
				// is set.
				if (ScreenUtils.isTablet(getActivity().getBaseContext())) {

					// The first article uses preview type 1 and all later ones type 4.
					int typeOfPreview = 1;
					// setup the news in the left container
					int numberOfArticles = 0;
					// Capped by getSectionLimit, which is called again on each pass: with 30
					// articles and a limit of 20, twenty previews are added.
					for (int i = 0; i < articles.size() && numberOfArticles < getSectionLimit(); i++) {
						Article article = articles.get(i);

						View articleView = ArticleFactory.getArticlePreviewView(getActivity(), typeOfPreview, false, article);
						articleView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.dotted_line));
						articlesHolder.addView(articleView);
						numberOfArticles++;

						typeOfPreview = 4;
					}

				} else {

					// On phones up to six articles are shown as type 5 previews, then a
					// leaderboard ad, then ArticleViewHolder views up to the limit. With 10
					// articles and a limit of 20 that gives six previews, the ad and four holder
					// views; with fewer than six articles the ad comes last.
					int index = 0;
					if (articles != null) {
						for (index = 0; index < 6 && index < articles.size(); index++) {
							View column2Article = ArticleFactory.getArticlePreviewView(getActivity(), 5, false, articles.get(index));
							articlesHolder.addView(column2Article);
						}
					}

					// inserts the pub after the first articles
					articlesHolder.addView(PubFactory.getPub(getActivity().getBaseContext(), "LEADERBOARD_ANDROID"));

					// The limit counts from the first article, so the holder views number
					// min(size, limit) minus six.
					int numberOfArticles = getSectionLimit(); // section limit
					
					if (articles != null) {
						for (; index < articles.size() && index < numberOfArticles; index++) {
                                ArticleViewHolder articleHolder = new ArticleViewHolder();
                                
                                // Each holder view is inflated at the full screen width.
                                View container = articleHolder.inflateOriginalView(ScreenUtils.getWidthPx());
                                articleHolder.findViewReferences(container);
                                articleHolder.setupViewFonts();
                                												
								Article article = articles.get(index);
								articleHolder.setupView(article, 1);

                                articlesHolder.addView(container);
						}
					}

				}
			}

			// May be an empty holder when no articles were available.
			return articlesHolder;

		}

		@Override
		protected void onPostExecute(View v) {
			super.onPostExecute(v);

			// On a refresh without new content the current column stays; otherwise the loading
			// view or old articles are replaced.
			if (refresh == false || newContent == true) {
                if (ScreenUtils.isTablet(getActivity())) {
                    leftBar.removeAllViews();
                    leftBar.addView(v);
                } else {
                    middleBar.removeAllViews();
                    middleBar.addView(v);
				}
			}

			// Always stops the refresh spinner, also when nothing changed.
			srl.setRefreshing(false);
		}

		/**
		 * Scans top-level contents named "Menu", in any case, for entries whose first uri contains
		 * wsSource. It sets areaName and the action bar title on each match, so the last match
		 * wins.
		 */
		private void setActionBarSectionName() {
			// gets from the configuration the title for the section that was just clicked.
			for (Content c : MainActivity.getInstance().cs.getContents()) {
				if (c.getName().equalsIgnoreCase("Menu")) {
					for (Content content2 : c.getContent()) {
						// some values may appear without uri
						if(content2 != null && content2.getUris() != null && content2.getUris().getUri()!=null) {
							if (content2.getUris().getUri().get(0).getText().contains(wsSource)){
								areaName = content2.getName();
								ActionBarSetup.updateTitle(areaName, false);
	
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Builds the tablet widgets column: tabsHolder, the most-read view, the multimedia tabs and an
	 * ad. When it finishes it starts SubSectionInitTask.
	 */
	private class WidgetsInitTask extends AsyncTask<Void, Void, View> {

		LinearLayout widgetsBarContainer;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// put a loading layout there to inform the user something is coming up
			if (widgetsBar.getChildCount() < 1) {

				// Only an empty widgets column gets a loading view, so on refresh the old widgets
				// stay until they are replaced.
				View loadingLayout = LoadingFactory.getSmallLoadingLayout(getActivity());
				widgetsBar.addView(loadingLayout);
			}

			// Portrait tablets hide the middle column, matching onConfigurationChanged.
			if(!ScreenUtils.isLandscape(getActivity())) {
				middleBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected View doInBackground(Void... voids) {

			// Built off-screen here and attached in onPostExecute.
			widgetsBarContainer = new LinearLayout(getActivity().getBaseContext());
			widgetsBarContainer.setOrientation(LinearLayout.VERTICAL);

			tabsHolder = new LinearLayout(getActivity().getBaseContext());
			tabsHolder.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tabsHolder.setLayoutParams(lpLayout);
			// The id lets onConfigurationChanged find this holder later.
			tabsHolder.setId(OPINION_VIEW_ID);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			widgetsBarContainer.setLayoutParams(lp);

			// setup opinion bars and the multimedia container
			if (ScreenUtils.isLandscape(getActivity())) {
				// In landscape tabsHolder goes into the already attached middle column, which is
				// done through the UI thread. In portrait it becomes the first child of the
				// widgets container.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						middleBar.addView(tabsHolder);
					}
				});
			} else {
				widgetsBarContainer.addView(tabsHolder);
				widgetsBarContainer.setBackgroundDrawable(null);
			}
			
			// Most-read items are keyed by the premium link for the premium section and by
			// sectionId as text otherwise; they are grouped with 2.
			String linkToMostReadItems = sectionId==Const.CONST_N_PREMIUM_FAKE_ID?Const.CONST_N_PREMIUM_LINK:sectionId+"";
			List<Article> areaMostReadArticles = ArticleController.getAreaRattings(false, linkToMostReadItems);
			List<AreaReference> areaMostRead = ArticleController.getHomePageLatestGroups(areaMostReadArticles, 2);

			View mostReadNewsView = TabbedViewFactory.getMostReadNewsView(getActivity(), areaMostRead);
			widgetsBarContainer.addView(mostReadNewsView);					

			// width of the widgets column, calculated by the percentage of weight allocated to it times total width
			float widshor = ScreenUtils.getWidthPx();

			// The share of screen width for the widgets column is its weight over the sum of all
			// three weights, including the middle one even when hidden. With weights 2, 1 and 1
			// the share is 0.25; at 1280 px, round(0.25 × 1280 − 1) = 319. Subtracting 10 px
			// padding on each side and 20 more gives 279.
			float ratio = (((LinearLayout.LayoutParams)widgetsBar.getLayoutParams()).weight / (float)(((LinearLayout.LayoutParams)widgetsBar.getLayoutParams()).weight + ((LinearLayout.LayoutParams)leftBar.getLayoutParams()).weight + ((LinearLayout.LayoutParams)middleBar.getLayoutParams()).weight) );
			int right = Math.round(ratio*widshor-1);

			right -= widgetsBar.getPaddingLeft();
			right -= widgetsBar.getPaddingRight();
			right -= 20;

			// The premium section uses widgets weight over left weight instead: with 1 and 2 at
			// 1280 px, round(0.5 × 1280 − 1) = 639, less the padding and 20.
			if (sectionId == Const.CONST_N_PREMIUM_FAKE_ID) {
				LayoutParams params = (LayoutParams) leftBar.getLayoutParams();
				LayoutParams paramsWidgetsBar = (LayoutParams) widgetsBar.getLayoutParams();

				float ratioPremium = paramsWidgetsBar.weight / params.weight;
				right = Math.round((ratioPremium * ScreenUtils.getWidthPx() -1));

				right -= widgetsBar.getPaddingLeft();
				right -= widgetsBar.getPaddingRight();
				right -= 20;
			}

			// The multimedia tabs use the homepage column three articles, grouped by 2 and drawn
			// at the width computed above.
			List<Article> homepageColumnThreeArticles = ArticleController.getHomepageColumnThreeArticles(false);
			List<AreaReference> homepageFourColumns = ArticleController.getHomePageLatestGroups(homepageColumnThreeArticles, 2);

			View multymediaItems = MultimediaFactory.getMultimediaTabbedView(homepageFourColumns, getActivity(), true, right);
			multymediaItems.setPadding(0, 10, 0, 10);
			widgetsBarContainer.addView(multymediaItems);

			// The MREC ad is added last, at the bottom of the column.
			View pub = PubFactory.getPub(getActivity(), "MREC_ANDROID");
			widgetsBarContainer.addView(pub);

			return widgetsBarContainer;
		}

		@Override
		protected void onPostExecute(View v) {
			super.onPostExecute(v);

			// Replaces the loading view or the previous widgets.
			widgetsBar.removeAllViews();
			widgetsBar.addView(widgetsBarContainer);

			// Chaining here ensures tabsHolder exists before the sub-section task fills it.
			subSectionsInitTask = new SubSectionInitTask().execute();
		}

	}

	/**
	 * Populates the opinion views after the main widgets are populated
	 */
	private class SubSectionInitTask extends AsyncTask<Void, Void, View> {

		/**
		 * Fills tabsHolder with boxes of sub-section articles once WidgetsInitTask has created it.
		 */
		List<Article> subSections = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// tabsHolder is null until WidgetsInitTask has run, as on phones, and then no loading
			// view is added.
			if (tabsHolder != null && tabsHolder.getChildCount() < 1) {
				View loadingLayout = LoadingFactory.getSmallLoadingLayout(getActivity());
				tabsHolder.addView(loadingLayout);
			}
		}

		@Override
		protected View doInBackground(Void... voids) {

			View view = null;

			// stores the collapsible articles
			Map<String, List<View>> collapsibleArticles = new HashMap<String, List<View>>();

			// Weekend sources get one box titled with the opinion string, holding up to five
			// weekend articles.
			if (wsSource.contains(WEEKEND_DIFRENCIATOR)) {
				subSections = ColumnistController.getWeekendArticles(true);

				collapsibleArticles.put(getActivity().getString(R.string.ab_opinion), SectionFragment.getArticleViews(getActivity(), subSections, MAX_ARTICLES_PER_SUBSECTION));
				view = SubSectionBoxFactory.getView(getActivity(), collapsibleArticles, true);
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} else {
				// Other sections get one box per child section, skipping any child whose id equals
				// this section. Each box holds up to five articles fetched for that child.
				subSections = ArticleController.getSectionChildrenArticles(true, sectionId);
				collapsibleArticles = new HashMap<String, List<View>>();

				for (int i=0; i < subSections.size(); i++) {
					Article a = subSections.get(i);
					if (a.getContentID() != sectionId) {
						// Keys are child titles, so a repeated title replaces the earlier box, and
						// HashMap order does not follow the list order.
						collapsibleArticles.put(a.getTitle(), SectionFragment.getArticleViews(getActivity(), ArticleController.getSectionArticles(true, a.getContentID(), 0, 5, false), MAX_ARTICLES_PER_SUBSECTION));
					}
				}

				view = CollapsibleSectionFactory.getView(getActivity(), collapsibleArticles, true);
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}

			return view;
		}

		@Override
		protected void onPostExecute(View v) {
			super.onPostExecute(v);
			// Replaces the loading view with the built sub-section view.
			tabsHolder.removeAllViews();
			tabsHolder.addView(v);
		}

	}

}
