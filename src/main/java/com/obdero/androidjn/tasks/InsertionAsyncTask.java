/*
 * Builds the tablet homepage off the UI thread and hands the finished views to the caller's
 * ViewContainer slots. doInBackground fetches the three homepage article columns, falling back to
 * cached copies on an offline first run. insertArticles then creates a header and three sections,
 * each with a left article column, a right article column and a widgets column. The fill methods
 * measure previews as they add them so the article columns end about as tall as the widgets, and
 * two shared indices carry unused articles from one section into the next. articleSections and
 * articleSectionsSizeLimit are appended in pairs and read at currentSectionIndex, so sections must
 * be created and filled in the order insertArticles uses; onPostExecute then assigns the views and
 * ends the refresh indicators.
 */
package com.obdero.androidjn.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.HomeLoadingController;
import com.obdero.androidjn.controllers.ListViewPagerAdapter;
import com.obdero.androidjn.controllers.ViewContainer;
import com.obdero.androidjn.customviews.CutInHalfImageView;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.MultimediaFactory;
import com.obdero.androidjn.factories.PubFactory;
import com.obdero.androidjn.factories.StockViewFactory;
import com.obdero.androidjn.factories.TabbedViewFactory;
import com.obdero.androidjn.factories.TickerFactory;
import com.obdero.androidjn.fragments.HomeFragment;
import com.obdero.androidjn.shared.Const;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.SizeUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.utils.TimeLoggingUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Image;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Runs with no parameters, progress or result; everything it produces is left in fields that
 * onPostExecute reads on the UI thread.
 */
public class InsertionAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Homepage column one articles. After doInBackground this is never null, and its entries are
     * consumed in order by the left columns of all three sections through
     * leftColumnArticlesCurrIndex.
     */
    private List<Article> leftColumnArticles;
    /**
     * Column two articles, consumed in order by the narrower right article column of each section.
     */
    private List<Article> rightColumnArticles;
    /**
     * Column three entries; the first three of them decide the stock view or ad widgets of section
     * 0.
     */
    private List<Article> widgetsColumnEntries;

    /**
     * Parallel to articleSections: entry n is the article limit of section n (10, 4, then -1 for
     * no fixed count). Both lists are appended together, so currentSectionIndex reads a matching
     * view and limit.
     */
    private List<Integer> articleSectionsSizeLimit;

    private LayoutInflater inflater;
    /**
     * Built sections in display order; onPostExecute copies entries 0 to 2 into mainView slots 1
     * to 3.
     */
    private List<View> articleSections;

    /**
     * Target slots: index 0 takes the header and indices 1 to 3 the three sections; onPostExecute
     * handles no other index.
     */
    ViewContainer[] mainView;

    /**
     * updated marks that freshly fetched lists hold articles the cached copies lack; with refresh
     * and firstRun from the caller it decides in onPostExecute whether the slots are replaced.
     */
    private boolean updated = false, refresh, firstRun;

    /**
     * Position of the next unused left article. It is shared across sections so each one continues
     * where the previous stopped; insertArticles resets both indices to zero.
     */
    private int leftColumnArticlesCurrIndex = 0;
    private int rightColumnArticlesCurrIndex = 0;

    /**
     * Index of the section being filled. initTabletFirstSection sets it to 0, insertArticles
     * advances it, and initTabletLandscapeSection uses it both for the size limit and to decide
     * which sections get a leaderboard ad.
     */
    private int currentSectionIndex;

    private long now;
    int increment = 0;

    /**
     * Header articles fetched by getFullHeader; the Ultima Capa entry feeds the e-paper image and
     * the others become highlight pages.
     */
    List<Article> headers;

    private Context context;

    List<Pair<ViewGroup, View>> viewsToInsert = new ArrayList<Pair<ViewGroup, View>>();

    /**
     * Captured at construction. In portrait the layout code uses the display height as the width,
     * so the columns are sized against that axis.
     */
    private int orientation;

    private View headerView;

    /**
     * Only captures state and prepares the inflater; nothing is fetched or built until the task
     * executes. The context must be an Activity, since getActivity casts it.
     */
    public InsertionAsyncTask(Context context, boolean refresh, boolean firstRun, ViewContainer... mainView) {
        super();

        this.refresh = refresh;
        this.firstRun = firstRun;

        now = System.currentTimeMillis();

        TimeLoggingUtils.logTime("InsertionAsyncTask: Entering construct.");

        orientation = context.getResources().getConfiguration().orientation;

        this.mainView = mainView;
        this.context = context;

        articleSections = new ArrayList<View>();
        articleSectionsSizeLimit = new ArrayList<Integer>();

        inflater = LayoutInflater.from(context);

        TimeLoggingUtils.logTime("InsertionAsyncTask: Leaving construct.");
    }

    /**
     * Fetches the three column lists, decides whether the content changed, and builds all section
     * views through insertArticles.
     */
    @Override
    protected Void doInBackground(Void... params) {
        TimeLoggingUtils.logTime("WS: Starting supossed local requests");

        // These cached snapshots stay null unless the network check below fails.
        List<Article> headlines1 = null, highlights = null, headlines2 = null;

        // Offline, each column is read only if the controller reports it is present, passing false
        // so no refresh is requested; a missing column stays null.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            TimeLoggingUtils.logTime("WS: Requesting first WS");
            headlines1 = (ArticleController.hasHomepageColumnOneArticles()) ? ArticleController.getHomepageColumnOneArticles(false) : null;

            TimeLoggingUtils.logTime("WS: Requesting second WS");
            highlights = (ArticleController.hasHomepageColumnTwoArticles()) ? ArticleController.getHomepageColumnTwoArticles(false) : null;

            TimeLoggingUtils.logTime("WS: Requesting third WS");
            headlines2 = (ArticleController.hasHomepageColumnThreeArticles()) ? ArticleController.getHomepageColumnThreeArticles(false) : null;


            TimeLoggingUtils.logTime("WS: Finished supossed local requests");
        }

        // The lists are fetched again in every case, with the refresh flag set to the current
        // network state. A RuntimeException is only logged, so any list not yet assigned stays
        // null on a fresh task.
        try {
            TimeLoggingUtils.logTime("WS: Starting remote requests");

            TimeLoggingUtils.logTime("WS: Requesting first WS(Again) with refresh " + NetworkUtils.isNetworkAvailable(context));
            leftColumnArticles = ArticleController.getHomepageColumnOneArticles(NetworkUtils.isNetworkAvailable(context));

            TimeLoggingUtils.logTime("WS: Requesting second WS(Again) with refresh " + NetworkUtils.isNetworkAvailable(context));
            rightColumnArticles = ArticleController.getHomepageColumnTwoArticles(NetworkUtils.isNetworkAvailable(context));


            TimeLoggingUtils.logTime("WS: Requesting third WS(Again) with refresh " + NetworkUtils.isNetworkAvailable(context));
            widgetsColumnEntries = ArticleController.getHomepageColumnThreeArticles(NetworkUtils.isNetworkAvailable(context));

            TimeLoggingUtils.logTime("WS: Finished remote requests(Again) with refresh " + NetworkUtils.isNetworkAvailable(context));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("<DevTag>", "Error getting data");
        }

        TimeLoggingUtils.logTime("WS: Starting to load views");

        // On a first run without network the cached snapshots replace the fetched lists; any that
        // are null become empty lists in the next step.
        if (firstRun && !NetworkUtils.isNetworkAvailable(getActivity())) {
            leftColumnArticles = headlines1;
            rightColumnArticles = highlights;
            widgetsColumnEntries = headlines2;
        }

        // From here on all three lists are non-null, which the size checks in the layout methods
        // rely on.
        if (leftColumnArticles == null)
            leftColumnArticles = new ArrayList<Article>();
        if (rightColumnArticles == null)
            rightColumnArticles = new ArrayList<Article>();
        if (widgetsColumnEntries == null)
            widgetsColumnEntries = new ArrayList<Article>();

        // updated is set only when all three snapshots exist and some fetched list holds an
        // article its snapshot does not contain (by equals). Snapshots are read only when offline,
        // so an online run never sets it.
        if (headlines1 != null && highlights != null && headlines2 != null)
            if (!headlines1.containsAll(leftColumnArticles) || !highlights.containsAll(rightColumnArticles) || !headlines2.containsAll(widgetsColumnEntries)) {
                updated = true;
            }

        // Builds every section view into articleSections before onPostExecute hands them to the
        // slots.
        insertArticles();


        TimeLoggingUtils.logTime("Finished loading views");

        TimeLoggingUtils.logTime("IAT Cancelled: " + isCancelled());
        return null;
    }

    /**
     * On tablets only, the prepared views go to the slots when content changed, when this is not a
     * refresh, or on the first run; a refresh with unchanged content keeps the views already
     * shown.
     */
    @Override
    protected void onPostExecute(Void v) {
        TimeLoggingUtils.logTime("Entering onPostExecute");

        if (ScreenUtils.isTablet(getActivity())) {
            if (updated || !refresh || firstRun) {
                for (int i = 0; i < mainView.length; i++) {
                    View view = mainView[i].getView();

                    switch (i) {
                        case 0:
                            // The header slot is filled only while empty, so repeated runs keep
                            // the header already there.
                            if (view == null) {
                                TimeLoggingUtils.logTime("InsertionAsyncTask: Set Header");
                                mainView[i].setView(headerView);
                            }
                            break;

                        case 1:
                            // On tablets insertArticles always appends three sections, in the
                            // order these cases read them.
                            mainView[i].setView(articleSections.get(0));
                            TimeLoggingUtils.logTime("InsertionAsyncTask: Set Section one");
                            break;

                        case 2:

                            mainView[i].setView(articleSections.get(1));
                            TimeLoggingUtils.logTime("InsertionAsyncTask: Set Section two");

                            break;

                        case 3:

                            mainView[i].setView(articleSections.get(2));
                            TimeLoggingUtils.logTime("InsertionAsyncTask: Set Section three");
                            break;
                    }
                }
            }
        }

        // Runs on phones too, so a started refresh is always ended; the swipe widget is a static
        // field and may be null.
        HomeLoadingController.notifyEndRefresh();

        if (HomeFragment.mSwipeRefreshs != null)
            HomeFragment.mSwipeRefreshs.setRefreshing(false);

        TimeLoggingUtils.logTime("Leaving onPostExecute");
    }

    /**
     * Every view factory call here goes through this cast, so a context that is not an Activity
     * fails with ClassCastException.
     */
    public Activity getActivity() {
        return (Activity) context;
    }

    /**
     * Builds the three tablet sections in a fixed order: each init*Section creates a section view
     * and appends it with its limit, then the matching fill method adds previews. The order
     * matters because the fill methods read both parallel lists at currentSectionIndex and both
     * article indices carry over between sections. On phones nothing is built.
     */
    private void insertArticles() {
        leftColumnArticlesCurrIndex = 0;
        rightColumnArticlesCurrIndex = 0;

        if (ScreenUtils.isTablet(getActivity())) {
            TimeLoggingUtils.logTime("Views: Initializing first section");
            // initFirstSection also builds the header; initTabletFirstSection then resets
            // currentSectionIndex to 0 before filling section 0.
            initFirstSection();

            TimeLoggingUtils.logTime("Views: Initializing first section (Again)");
            initTabletFirstSection();
            // Advanced before the second section so its view and limit of 4 line up at index 1.
            currentSectionIndex++;

            TimeLoggingUtils.logTime("Views: Initializing second section");
            initSecondSection();
            View section = articleSections.get(currentSectionIndex);
            TimeLoggingUtils.logTime("Views: Initializing second section (Again)");
            initTabletLandscapeSection(section);
            currentSectionIndex++;

            TimeLoggingUtils.logTime("Views: Initializing third section");
            initThirdSection();
            section = articleSections.get(currentSectionIndex);

            TimeLoggingUtils.logTime("Views: Initializing third section (Again)");

            // A failure while filling the last section is logged and leaves it partly filled; the
            // two earlier sections stay as built.
            try {
                initTabletLandscapeSection(section);
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.d("InsertionAsyncTask", "Problem adding section view to the screen");
            }
        }
    }

    /**
     * Fills the left and right article columns of a section so they end about as tall as its
     * widgets column, continuing from the shared article indices, then adds a leaderboard ad to
     * sections 1 and 2. Without a widgets frame it appends every remaining article to both
     * columns.
     */
    private void initTabletLandscapeSection(View view) {
        LinearLayout leftColumn = (LinearLayout) view.findViewById(R.id.home_left_articles);
        LinearLayout rightColumn = (LinearLayout) view.findViewById(R.id.home_right_articles);
        View widgetsFrame = view.findViewById(R.id.home_right_widgets);

        // Measures the whole section first, so widgetsFrame has a measured height that is read
        // further down when sizing the right column.
        measureRootView(view);

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        int width = size.x, height = size.y;

        // Example with a width of 1280: the columns become 511, 340 and 426 pixels after rounding.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            width = height;

        // Columns split the width 40% / 26.7% / 33.3%
        if (leftColumn != null)
            leftColumn.getLayoutParams().width = Math.round(width * 0.40f - 1);

        if (rightColumn != null)
            rightColumn.getLayoutParams().width = Math.round(width * 0.26666666666f - 1);

        if (widgetsFrame != null) {
            widgetsFrame.getLayoutParams().width = Math.round(width * 0.33333333f - 1);

            // Widgets are measured at their exact column width with unbounded height, giving their
            // natural heights.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(widgetsFrame.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                    heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            int h, leftHeight = 0, rightHeight = 0;

            // Sums the heights of widget children, skipping those whose class is exactly AdView;
            // the check compares classes, so AdView subclasses are still measured.
            for (int i = 0, rightHeights = 0; i < ((ViewGroup) widgetsFrame).getChildCount(); i++)
                if (!((ViewGroup) widgetsFrame).getChildAt(i).getClass().equals(AdView.class)) {
                    ((ViewGroup) widgetsFrame).getChildAt(i).measure(widthSpec, heightSpec);

                    rightHeights = rightHeights + ((ViewGroup) widgetsFrame).getChildAt(i).getMeasuredHeight();
                    rightHeight = rightHeights;
                }

            // Left previews are measured at the left column width to keep leftHeight current.
            widthSpec = View.MeasureSpec.makeMeasureSpec(leftColumn.getLayoutParams().width, View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


            // Section 1 gets 4 here and section 2 gets -1, which skips the fixed count below and
            // leaves the height fill to add all its left articles.
            int numberOfArticles = articleSectionsSizeLimit.get(currentSectionIndex);
            // The fixed count runs only when the whole list has at least that many entries,
            // counted from the start rather than the current index; the inner check stops adding
            // once the list is used up.
            if (numberOfArticles != -1 && leftColumnArticles != null && leftColumnArticles.size() >= numberOfArticles) {
                for (int i = 0; i < numberOfArticles; i++) {
                    if (leftColumnArticlesCurrIndex < leftColumnArticles.size()) {
                        View preview = ArticleFactory.getArticlePreviewView(getActivity(), 4, false, leftColumnArticles.get(leftColumnArticlesCurrIndex));
                        preview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dotted_line));
                        leftColumn.addView(preview);
                        preview.measure(widthSpec, heightSpec);

                        leftHeight += preview.getMeasuredHeight();

                        leftColumnArticlesCurrIndex++;
                    }
                }
            }

            h = Math.max(leftHeight, rightHeight);

            // Keep filling the left column until it is as tall as the widgets column
            if (h != leftHeight) {
                while (leftColumnArticlesCurrIndex < leftColumnArticles.size() && leftHeight < h) {
                    View preview = ArticleFactory.getArticlePreviewView(getActivity(), 4, false, leftColumnArticles.get(leftColumnArticlesCurrIndex));
                    preview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dotted_line));
                    leftColumn.addView(preview);
                    preview.measure(widthSpec, heightSpec);

                    leftHeight += preview.getMeasuredHeight();

                    leftColumnArticlesCurrIndex++;

                }
            }

            // h now uses the measured height of the whole widgets frame from measureRootView, not
            // the summed children.
            h = Math.max(leftHeight, widgetsFrame.getMeasuredHeight());


            widthSpec = View.MeasureSpec.makeMeasureSpec(rightColumn.getLayoutParams().width, View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            if (rightColumnArticles != null) {
                // Right previews are added while the column is below h, and a preview may
                // overshoot h by up to 50 pixels. Example with h 1000 and 900 used: a 140 preview
                // gives 990 and is added, then the loop ends; a 160 preview gives 1010 and breaks,
                // leaving that article for the next section. A null entry also ends the column.
                for (int rightHeights = 0; rightHeights < h && rightColumnArticlesCurrIndex < rightColumnArticles.size() && rightColumnArticles.get(rightColumnArticlesCurrIndex) != null; ) {
                    View preview = ArticleFactory.getArticlePreviewView(getActivity(), 3, false, rightColumnArticles.get(rightColumnArticlesCurrIndex));

                    preview.measure(widthSpec, heightSpec);
                    if ((preview.getMeasuredHeight() + rightHeights) - 50 <= h) {
                        rightHeights = rightHeights + preview.getMeasuredHeight();

                        rightColumn.addView(preview);

                        rightColumnArticlesCurrIndex++;

                    } else
                        break;

                }
            }
        } else {
            // Without a widgets frame every remaining article goes into the columns until get
            // throws. The post-increment runs before get, so afterwards each index sits one past
            // its list size.
            Article article = null;
            try {
                article = leftColumnArticles.get(leftColumnArticlesCurrIndex++);
            } catch (IndexOutOfBoundsException e) {
            }
            while (article != null) {
                View preview = ArticleFactory.getArticlePreviewView(getActivity(), 4, false, article);
                if (preview != null)
                    leftColumn.addView(preview);

                article = null;

                try {
                    article = leftColumnArticles.get(leftColumnArticlesCurrIndex++);
                } catch (IndexOutOfBoundsException e) {
                }
            }

            article = null;

            try {
                article = rightColumnArticles.get(rightColumnArticlesCurrIndex++);
            } catch (IndexOutOfBoundsException e) {
            }
            while (article != null) {
                rightColumn.addView(ArticleFactory.getArticlePreviewView(getActivity(), 3, false, article));

                article = null;

                try {
                    article = rightColumnArticles.get(rightColumnArticlesCurrIndex++);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }

        // Sections 1 and 2 both get a centred leaderboard ad in their top container when the
        // layout has one.
        if (currentSectionIndex == 1) {
            RelativeLayout topArticleContainer = (RelativeLayout) view.findViewById(R.id.topArticleContainer);

            if (topArticleContainer != null) {
                topArticleContainer.setVisibility(View.VISIBLE);
                View pub = PubFactory.getPub(context, "LEADERBOARD_ANDROID");
                RelativeLayout.LayoutParams pubParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pubParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                pub.setLayoutParams(pubParams);

                topArticleContainer.addView(pub);
            }

        } else if (currentSectionIndex == 2) {
            RelativeLayout topArticleContainer = (RelativeLayout) view.findViewById(R.id.topArticleContainer);

            if (topArticleContainer != null) {
                topArticleContainer.setVisibility(View.VISIBLE);
                View pub = PubFactory.getPub(context, "LEADERBOARD_ANDROID");
                RelativeLayout.LayoutParams pubParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pubParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                pub.setLayoutParams(pubParams);

                topArticleContainer.addView(pub);
            }
        }
    }

    /**
     * Fills section 0: sizes the columns, sums the widget heights, places the lead article by its
     * template, adds left articles up to the section limit, then fills the right column up to the
     * taller of the two. It resets currentSectionIndex to 0, so it must run before the other
     * sections are filled.
     */
    private void initTabletFirstSection() {
        currentSectionIndex = 0;

        // Returns before touching any view when a list is missing, leaving section 0 with only its
        // widgets.
        if (articleSections == null || leftColumnArticles == null)
            return;

        View view = articleSections.get(0);

        LinearLayout leftColumn = (LinearLayout) view.findViewById(R.id.home_left_articles);
        LinearLayout rightColumn = (LinearLayout) view.findViewById(R.id.home_right_articles);
        View widgetsFrame = view.findViewById(R.id.home_right_widgets);
        RelativeLayout topContainer = (RelativeLayout) view.findViewById(R.id.topArticleContainer);

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        int width = size.x, height = size.y;

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            width = height;

        // Same column widths as in initTabletLandscapeSection, set here before anything is
        // measured.
        leftColumn.getLayoutParams().width = Math.round(width * 0.40f - 1);
        rightColumn.getLayoutParams().width = Math.round(width * 0.26666666666f - 1);

        widgetsFrame.getLayoutParams().width = Math.round(width * 0.33333333f - 1);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(widgetsFrame.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // rightHeight: widgets column height, rightHeights: right articles column height
        int h, leftHeight = 0, rightHeight = 0;
        int rightHeights = 0;

        for (int i = 0; i < ((ViewGroup) widgetsFrame).getChildCount(); i++) {
            View v = ((ViewGroup) widgetsFrame).getChildAt(i);

            // Unlike initTabletLandscapeSection, instanceof also skips AdView subclasses; a child
            // that throws IllegalStateException while measuring is logged and left out of the
            // total.
            if (!(v instanceof AdView)) {
                try {
                    ((ViewGroup) widgetsFrame).getChildAt(i).measure(widthSpec, heightSpec);
                    rightHeight = rightHeight + ((ViewGroup) widgetsFrame).getChildAt(i).getMeasuredHeight();
                } catch (IllegalStateException e) {
                    Log.e("Measure", "Failed measuring");
                }
            }
        }

        // Only the lead article's template decides the layout of the top of the section.
        if (leftColumnArticles != null && leftColumnArticles.size() > leftColumnArticlesCurrIndex) {
            Article article = leftColumnArticles.get(leftColumnArticlesCurrIndex);


            // This template puts a type 8 preview in the full-width top container; its height is
            // not added to either column total.
            if ("Destaque Prinicpal Extra".equals(article.getTemplateName())) {

                topContainer.setVisibility(View.VISIBLE);

                View preview = ArticleFactory.getArticlePreviewView(getActivity(), 8, false, leftColumnArticles.get(leftColumnArticlesCurrIndex++));
                topContainer.addView(preview);


            } else if ("Destaque Principal Extra 2".equals(article.getTemplateName())) {
                // This template narrows the top container to two thirds of the width and moves the
                // widgets frame to the top right beside it; BELOW with anchor 0 clears that rule.
                topContainer.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
                params.width = Math.round(width * 0.6666667f - 1);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) widgetsFrame.getLayoutParams();
                params1.addRule(RelativeLayout.BELOW, 0);
                params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                View preview = ArticleFactory.getArticlePreviewView(getActivity(), 2, false, leftColumnArticles.get(leftColumnArticlesCurrIndex++));
                topContainer.addView(preview);

                topContainer.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // The top container sits above both article columns, so its height counts toward
                // both the left and the right article totals.
                leftHeight = leftHeight + topContainer.getMeasuredHeight();
                rightHeights = rightHeights + topContainer.getMeasuredHeight();
            } else {
                // Otherwise the lead becomes a type 1 preview at the head of the left column.
                View preview = ArticleFactory.getArticlePreviewView(getActivity(), 1, false, leftColumnArticles.get(leftColumnArticlesCurrIndex++));
                preview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dotted_line));

                widthSpec = View.MeasureSpec.makeMeasureSpec(leftColumn.getLayoutParams().width, View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                preview.measure(widthSpec, heightSpec);

                leftHeight = leftHeight + preview.getMeasuredHeight();

                leftColumn.addView(preview);
            }

            widthSpec = View.MeasureSpec.makeMeasureSpec(leftColumn.getLayoutParams().width, View.MeasureSpec.EXACTLY);

            // The limit is compared with the list index, not a count of added previews; starting
            // from index 0, limit 10 ends after index 9, ten left articles including the lead.
            while (leftColumnArticlesCurrIndex < articleSectionsSizeLimit.get(currentSectionIndex)
                    && leftColumnArticlesCurrIndex < leftColumnArticles.size()) {
                View preview = ArticleFactory.getArticlePreviewView(getActivity(), 4, false, leftColumnArticles.get(leftColumnArticlesCurrIndex));
                preview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dotted_line));

                preview.measure(widthSpec, heightSpec);

                leftHeight = leftHeight + preview.getMeasuredHeight();

                leftColumn.addView(preview);
                leftColumnArticlesCurrIndex++;
            }

            // h is the taller of the left articles and the summed widgets; the right column may
            // not exceed it.
            h = Math.max(leftHeight, rightHeight);

            // Re-assigns the same right column width while building its spec.
            widthSpec = View.MeasureSpec.makeMeasureSpec(rightColumn.getLayoutParams().width = Math.round(width * 0.26666666666f - 1), View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            if (rightColumnArticles != null) {
                // Here a right preview must fit within h exactly, with no tolerance.
                while (rightHeights < h && rightColumnArticlesCurrIndex < rightColumnArticles.size() && rightColumnArticles.get(rightColumnArticlesCurrIndex) != null) {
                    View preview = ArticleFactory.getArticlePreviewView(getActivity(), 3, false, rightColumnArticles.get(rightColumnArticlesCurrIndex++));

                    preview.measure(widthSpec, heightSpec);
                    if ((preview.getMeasuredHeight() + rightHeights) <= h) {
                        rightHeights = rightHeights + preview.getMeasuredHeight();

                        rightColumn.addView(preview);

                    } else {
                        // Steps the index back so the preview that did not fit is the first one
                        // offered to the next section.
                        rightColumnArticlesCurrIndex--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the header block: the highlights layout with its e-paper link and a pager of header
     * articles, then a page indicator and a scrolling ticker, stacked in one vertical layout that
     * initFirstSection places above section 0.
     */
    private View getFullHeader() {
        Typeface typepaceCrete = TextUtils.getTypeface(getActivity(), "CreteRegular");

        LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.layout_home_highlights_top, null);

        // Measured up front so epaperContainer has a width for sizing the e-paper image below.
        measureRootView(headerLayout);

        View epaperContainer = headerLayout.findViewById(R.id.epaper_container);

        epaperContainer.setClickable(true);
        epaperContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.openEPaperFragment();
            }
        });

        LinearLayout epaperTextContainer = (LinearLayout) headerLayout.findViewById(R.id.epaper_text_container);

        if (epaperTextContainer != null) {
            epaperTextContainer.setVisibility(View.VISIBLE);

            TextView epaperText = (TextView) epaperTextContainer.findViewById(R.id.epaperString);
            epaperText.setTypeface(typepaceCrete);

            TextView downloadText = (TextView) epaperTextContainer.findViewById(R.id.downloadString);
            downloadText.setTypeface(typepaceCrete);
        }

        ViewPager homepageHighlightsContents = (ViewPager) headerLayout.findViewById(R.id.home_highlights_contents_container);

        // Fetched with refresh whenever the network is available, and kept in the headers field.
        headers = ArticleController.getHomepageHeaders(NetworkUtils.isNetworkAvailable(context));

        // Pages are built only for an empty pager and a non-null header list; otherwise the pager
        // is left as it is.
        if (homepageHighlightsContents != null && homepageHighlightsContents.getChildCount() == 0 && headers != null) {
            List<View> pages = new ArrayList<View>();

            LinearLayout page = new LinearLayout(getActivity());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            page.setOrientation(LinearLayout.HORIZONTAL);

            // Number of highlights on the current page
            int i = 0;

            for (Article article : headers) {

                // The Ultima Capa entry is not a page item: it sizes the e-paper image to a third
                // of the container width and 75 dp high, loads the article's first image and
                // records its source in Const.epaperSource.
                if ("Ultima Capa".equals(article.getTemplateName())) {
                    int homepageWidth = epaperContainer.getMeasuredWidth();

                    CutInHalfImageView epaperImg = (CutInHalfImageView) headerLayout.findViewById(R.id.epaper_journal_image);

                    if (epaperImg != null) {

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(epaperImg.getLayoutParams());

                        params.width = homepageWidth / 3;
                        params.height = SizeUtils.dpToPx(getActivity(), 75);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.setMargins(SizeUtils.dpToPx(getActivity(), 10), 0, 0, 0);

                        epaperImg.setLayoutParams(params);

                        Image image = ((Image) article.getImages()
                                .getImage()
                                .get(0));

                        Glide.with(getActivity())
                                .load(image.getSource())
                                .into(epaperImg);

                        Const.epaperSource = image.getSource();
                    }
                } else {
                    // Every other header becomes an equal-weight highlight, two to a horizontal
                    // page.
                    View highlight = ArticleFactory.getArticleHighlightView(getActivity(), article);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1f;
                    highlight.setLayoutParams(params);

                    // A new page starts once the current one holds two highlights. Example: five
                    // highlights give pages of 2, 2 and 1.
                    if (i >= 2) {
                        pages.add(page);
                        page = new LinearLayout(getActivity());
                        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        page.setOrientation(LinearLayout.HORIZONTAL);


                        i = 0;
                    }

                    page.addView(highlight);

                    i++;
                }
            }

            // The last page is added only if it has children, so a header list holding only the
            // e-paper entry yields no pages.
            if (page.getChildCount() > 0)
                pages.add(page);

            homepageHighlightsContents.setAdapter(new ListViewPagerAdapter(pages));
        }

        LinearLayout finalView = new LinearLayout(context);

        finalView.setOrientation(LinearLayout.VERTICAL);
        finalView.addView(headerLayout);

        LinearLayout circlePageIndicatorLayout = new LinearLayout(context);
        circlePageIndicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With weight sum 3 and weight 2, the indicator takes two thirds of the row width.
        circlePageIndicatorLayout.setWeightSum(3);


        CirclePageIndicator circlePageIndicator = new CirclePageIndicator(context);

        circlePageIndicator.setPadding(0, 10, 0, 0);

        LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        circleLayoutParams.weight = 2;
        circlePageIndicator.setLayoutParams(circleLayoutParams);

        circlePageIndicator.setViewPager(homepageHighlightsContents);
        circlePageIndicator.setRadius(5);
        circlePageIndicator.setStrokeWidth(1);
        circlePageIndicator.setFillColor(Color.parseColor("#000000"));
        circlePageIndicator.setStrokeColor(Color.parseColor("#00000000"));
        circlePageIndicator.setPageColor(Color.parseColor("#888888"));

        circlePageIndicatorLayout.addView(circlePageIndicator);

        finalView.addView(circlePageIndicatorLayout);

        finalView.addView(TickerFactory.getScrollingTicker(context));

        return finalView;
    }

    /**
     * Builds section 0: the header on top, then the articles layout. On tablets its widgets column
     * gets up to three widgets from the first column three entries, followed by a multimedia
     * tabbed view; the section is appended with a limit of 10.
     */
    private void initFirstSection() {
        TimeLoggingUtils.logTime("Getting full header");
        View fullHeader = getFullHeader();
        TimeLoggingUtils.logTime("Got full header");

        View view = null;
        view = inflater.inflate(R.layout.fragment_home_articles, null);

        TimeLoggingUtils.logTime("Inflated view");

        LinearLayout finalView = new LinearLayout(context);
        finalView.setOrientation(LinearLayout.VERTICAL);
        finalView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        finalView.addView(fullHeader);

        TimeLoggingUtils.logTime("Added view");

        view.setId(R.id.home_articles_section1);

        if (ScreenUtils.isTablet(getActivity())) {
            final LinearLayout rightWidgetsFrame = (LinearLayout) view.findViewById(R.id.home_right_widgets);

            // Only the first three column three entries are examined, and each widget targets its
            // own position i in the frame.
            for (int i = 0; i < 3 && i < widgetsColumnEntries.size(); i++) {
                Article article = widgetsColumnEntries.get(i);
                final int currentIndex = i;

                // A stock quotes entry: its text is either a bare path or markup with a src
                // attribute, and the path is appended to the site host.
                if ("Cotações".equals(article.getTemplateName())) {
                    TimeLoggingUtils.logTime("Started creating stockView");

                    String url, text = article.getText();

                    // Take the URL from the src attribute when the text holds markup
                    if (text.indexOf("src=\"") != -1) {
                        // Skips the five characters of src=" so the text starts with the attribute
                        // value; TextUtils.srcValueEnd gives where that value ends.
                        int indexOf = text.indexOf("src=\"");
                        text = text.substring(indexOf + 5);

                        url = "http://www.newspaper.example" + text.substring(0, TextUtils.srcValueEnd(text));
                    } else
                        url = "http://www.newspaper.example" + article.getText();

                    final String finalURL = url;

                    // The stock view is added only in landscape; in portrait this entry adds
                    // nothing.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The stock view is a WebView, so it is built on the UI thread. This thread
                        // waits for it, so the frame is not changed from both threads at once.
                        FutureTask<Void> addStockView = new FutureTask<Void>(new Runnable() {
                            @Override
                            public void run() {
                                // Appends when the frame has fewer children than the target
                                // position, otherwise inserts at that position; the ad below uses
                                // the same rule. Example: with 0 children and index 0 the view is
                                // inserted at 0.
                                if (rightWidgetsFrame.getChildCount() < currentIndex)
                                    rightWidgetsFrame.addView(StockViewFactory.getStockView(getActivity(), finalURL));
                                else
                                    rightWidgetsFrame.addView(StockViewFactory.getStockView(getActivity(), finalURL), currentIndex);
                            }
                        }, null);
                        getActivity().runOnUiThread(addStockView);
                        try {
                            // Blocks until the UI thread has added the view; a failure is only
                            // printed and the loop goes on.
                            addStockView.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    TimeLoggingUtils.logTime("Finished creating stockView");


                } else if (article.getAdType() != null && article.getAdType()
                        .equals("Homepage_Coluna_3")) {
                    View pub = null;

                    // A column three ad entry: an MREC ad takes position i in the widgets column.
                    pub = PubFactory.getPub(getActivity(), "MREC_ANDROID");

                    try {
                        TimeLoggingUtils.logTime("Measuring");
                        measureRootView(view);
                        TimeLoggingUtils.logTime("Measured");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    if (rightWidgetsFrame.getChildCount() < i)
                        rightWidgetsFrame.addView(pub);
                    else
                        rightWidgetsFrame.addView(pub, i);

                }
            }

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);

            int width = size.x, height = size.y;

            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                width = height;

            // Adds a multimedia tab view of the latest column three groups, fetching that column
            // again, sized to the widgets width minus its horizontal padding and 20 pixels.
            // Example: width 1280 with no padding gives 426 - 20 = 406.
            rightWidgetsFrame.addView(MultimediaFactory.getMultimediaTabbedView(
                    ArticleController.getHomePageLatestGroups(ArticleController.getHomepageColumnThreeArticles(NetworkUtils.isNetworkAvailable(context)), 2),
                    getActivity(), true, Math.round(width * 0.33333333f - 1) - rightWidgetsFrame.getPaddingLeft() - rightWidgetsFrame.getPaddingRight() - 20));

            rightWidgetsFrame.setVisibility(View.VISIBLE);

        }

        finalView.addView(view);


        // Limit and view are appended together so both lists keep matching indices.
        if (!articleSections.contains(finalView)) {
            articleSectionsSizeLimit.add(10);
            articleSections.add(finalView);
        }
    }

    /**
     * Builds section 2 with the sections tab view in its widgets column on tablets. Its limit of
     * -1 makes initTabletLandscapeSection skip the fixed count and fill the left column only up to
     * the widgets' height.
     */
    private void initThirdSection() {
        LinearLayout finalView = new LinearLayout(getActivity());

        finalView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        finalView.setOrientation(LinearLayout.VERTICAL);

        View view = null;
        view = inflater.inflate(R.layout.fragment_home_articles, null);

        view.setId(99998);
        if (ScreenUtils.isTablet(getActivity())) {
            LinearLayout rightWidgetsFrame = (LinearLayout) view.findViewById(R.id.home_right_widgets);
            rightWidgetsFrame.addView(TabbedViewFactory.getSectionsView(getActivity()));
        }

        finalView.addView(view);


        if (view != null && !articleSections.contains(finalView)) {
            articleSections.add(finalView);
            articleSectionsSizeLimit.add(-1);
        }
    }

    /**
     * Builds section 1; on tablets its inflated widgets column is swapped for a new column holding
     * the most-read view. It is appended with a limit of 4, filled from the left article index
     * where section 0 stopped.
     */
    private void initSecondSection() {
        LinearLayout finalView = new LinearLayout(getActivity());

        finalView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        finalView.setOrientation(LinearLayout.VERTICAL);

        View view = null;
        final LinearLayout rightWidgetsFrame;

        view = inflater.inflate(R.layout.fragment_home_articles, null);

        view.setId(99997);

        if (ScreenUtils.isTablet(getActivity())) {
            rightWidgetsFrame = (LinearLayout) view.findViewById(R.id.home_right_widgets);

            // Replacement for the widgets column, swapped in before the section is measured
            final LinearLayout finalViewTab = new LinearLayout(getActivity());
            finalViewTab.setOrientation(LinearLayout.VERTICAL);
            // The replacement copies the frame's layout params and id, so its RelativeLayout rules
            // still apply and later findViewById lookups for the widgets frame reach it.
            finalViewTab.setLayoutParams(rightWidgetsFrame.getLayoutParams());
            finalViewTab.setId(rightWidgetsFrame.getId());

            // If the inflated frame already has children it stays, and the replacement is dropped.
            if (rightWidgetsFrame.getChildCount() == 0) {

                finalViewTab.addView(TabbedViewFactory.getMostReadNewsView(getActivity(), null));

                // The swap is done here on the detached view, and it happens only when the
                // inflated widgets frame starts empty.
                new Runnable() {
                    @Override
                    public void run() {
                        // The frame's parent must be a RelativeLayout; the replacement is added at
                        // the end of its children.
                        RelativeLayout parent = (RelativeLayout) rightWidgetsFrame.getParent();

                        parent.removeView(rightWidgetsFrame);
                        parent.addView(finalViewTab);
                    }
                }.run();
            }
        }

        Log.d("NULLPOINTERTEST", "FinalView: " + "not null|" +
                "view: " + ((view != null) ?
                "not null" : "null"));



        // An exception while attaching is printed and logged; the section is still appended below.
        try {
            finalView.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("--\n---\n--\n--\n--" +
                            "ERRRO!!!!!--\n--\n--\n--",
                    "-------------\n\n-\n-------\n finalView.addView(view); na insertion asnyc " +
                            "" +
                            "task \n-----------\n---------\n------");
        }

        if (view != null && !articleSections.contains(finalView)) {
            articleSections.add(finalView);
            articleSectionsSizeLimit.add(4);
        }
    }


    /**
     * Measures a view at the exact display width (the height in portrait, matching the column
     * math) with unbounded height, so measured sizes can be read before the view is laid out.
     */
    private void measureRootView(View view) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        int width = size.x;

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            width = size.y;

        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
