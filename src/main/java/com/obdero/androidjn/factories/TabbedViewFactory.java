/*
 * Builds Android view trees for article lists: tab hosts whose pages are article previews,
 * vertical boxes of grouped views with a partly bold header, and a short most-read list. The tab
 * builders inflate a tab layout and call setup on its TabHost. Then, for each tab, they inflate an
 * indicator, give the page view a fresh id from the shared static counter, add it to the
 * tabcontent frame and register it by that id. Article data comes from ArticleController groups,
 * often picked by key name, and the preview views come from ArticleFactory and ArticleBoxFactory.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.shared.AreaReference;
import com.obdero.androidjn.utils.SizeUtils;
import com.obdero.androidjn.ws.models.Article;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabbedViewFactory {
    /**
     * Shared by every builder here and never reset, so each page view gets an id unlike those
     * handed out before; TabSpec.setContent later finds the page by this id.
     */
    private static int currId = 0;
    /**
     * Style codes accepted by getView; getPhoneMostReadNewsView passes the three-entry one.
     */
    public static final int STYLE_HORIZONTAL_THREE_ENTRIES = 1;
    public static final int STYLE_HORIZONTAL_TWO_ENTRIES = 2;

    /**
     * Stacks one preview per article vertically, hiding each preview's section name and separator;
     * a null list gives an empty layout.
     */
    public static View getSectionView(final Context context, List<Article> articles) {
        LinearLayout llView = new LinearLayout(context);
        llView.setOrientation(LinearLayout.VERTICAL);

        if (articles != null) {
            for (int i = 0; i < articles.size(); i++) {
                final Article article = articles.get(i);
                View articleLayout = ArticleFactory.getArticlePreviewView(context,
                        6, false, article);
                articleLayout.findViewById(R.id.tv_sectionname).setVisibility(View.GONE);
                articleLayout.findViewById(R.id.tvArticleSeparator).setVisibility(View.GONE);
                llView.addView(articleLayout);
            }
        }

        llView.setBackgroundDrawable(null);
        return llView;
    }

    /**
     * Wraps each group of the latest home page articles in a section view keyed by the upper-cased
     * group name, so two names differing only in case leave just the later group. Because the map
     * is a HashMap, the stacked boxes do not follow the order of the groups.
     */
    public static View getSectionsView(final Context context) {

        Map<String, List<View>> groupsMap = new HashMap<String, List<View>>();
        List<View> views = new ArrayList<View>();

        // get all the groups in the latest section
        List<AreaReference> groups = ArticleController.getHomePageLatestGroups(
                ArticleController.getHomePageLatestArticles(true), 1);
        for (AreaReference areaReference : groups) {
            views.add(getSectionView(context, areaReference.getArticles()));
            groupsMap.put(areaReference.getKeyName().toUpperCase(), views);
            // A fresh list per group, since the map keeps a reference to the list just stored.
            views = new ArrayList<View>();
        }

        // With genTabs false each group becomes one plain box with its header in place.
        return getView(context, -1, groupsMap, 0, false);
    }

    /**
     * Generates the tabbed view header with specified keys into the tvsContent Map and loading the
     * content specified in the same map.
     * 
     * @param context
     *            Application context
     * @param tvsContent
     *            Map with the name of tab as key and the content associated with the tab key as
     *            value
     * @param tabTextLayout
     *            Layout generated with text that will appear at the top of tabs
     * @param style
     *            Not used
     * @return The view with the tabbed content
     */
    public static View getGenericTabbedView(final Context context, Map<String, View> tvsContent,
            final int tabTextLayout, int style) {
        final View tabbedView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_tabbed_view, null);

        final TabHost tabHost = (TabHost) tabbedView.findViewById(R.id.tabHost);
        final FrameLayout flContainer = (FrameLayout) tabbedView
                .findViewById(android.R.id.tabcontent);

        // setup must run before any tab is added when the TabHost is not hosted by a TabActivity.
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(null);

        // Tabs appear in the iteration order of whatever Map implementation the caller passes.
        for (String key : tvsContent.keySet()) {
            TabSpec tabSpec = tabHost.newTabSpec(key);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating against the tab widget without attaching gives the indicator layout params
            // of the widget's own type.
            View indicatorView = inflater.inflate(tabTextLayout, tabHost.getTabWidget(), false);
            TextView tvTitle = (TextView) indicatorView.findViewById(android.R.id.title);
            tvTitle.setText(key);
            tabSpec.setIndicator(indicatorView);

            // fix the ids so they can be directly used by getview
            View vGroup = tvsContent.get(key);
            vGroup.setId(currId++);

            // The page must be inside the tabcontent frame before addTab, because the tab looks
            // its content up there by the id just assigned.
            flContainer.addView(vGroup);
            tabSpec.setContent(vGroup.getId());
            tabHost.addTab(tabSpec);

            tabHost.setBackgroundColor(Color.TRANSPARENT);
        }

        tabHost.postInvalidateDelayed(4000);
        return tabbedView;
    }

    /**
     * Like getGenericTabbedView but with two fixed tab titles in a fixed order; tvsContent must
     * hold a view under each title, since a missing key yields null and setId then throws.
     */
    public static View getGenericMultimediaTabbedView(final Context context,
            Map<String, View> tvsContent, final int tabTextLayout, int style) {
        final View tabbedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_tabbed_multimedia_view, null);

        final TabHost tabHost = (TabHost) tabbedView.findViewById(R.id.tabHost);
        final FrameLayout flContainer = (FrameLayout) tabbedView.findViewById(android.R.id.tabcontent);
        String keys[] = { "NEGÓCIOS TV", "FOTOGALERIA" };
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            
            TabSpec tabSpec = tabHost.newTabSpec(key);
            LayoutInflater inflater = LayoutInflater.from(context);
            View indicatorView = inflater.inflate(tabTextLayout, tabHost.getTabWidget(), false);
            TextView tvTitle = (TextView) indicatorView.findViewById(android.R.id.title);
            tvTitle.setText(key);
            tabSpec.setIndicator(indicatorView);

            // fix the ids so they can be directly used by getview
            View vGroup = tvsContent.get(key);
            vGroup.setId(currId++);

            flContainer.addView(vGroup);
            tabSpec.setContent(vGroup.getId());
            tabHost.addTab(tabSpec);
        }

        return tabbedView;
    }

    /**
     * Links a page indicator to a pager; returns with no change if either is null, and each must
     * be of its cast type or a ClassCastException follows.
     */
    public static void setIndicatorsViewPager(final View indicator, View pager) {
        if (pager == null || indicator == null) {
            return;
        }

        PageIndicator titlePageIndicator = (PageIndicator) indicator;
        titlePageIndicator.setViewPager((ViewPager) pager);
    }

    /**
     *
     * home page column three
     *
     * @param context
     * @param columnThreeArticles
     * @return
     */
    public static View getMostReadNewsView(final Context context,
            List<AreaReference> columnThreeArticles) {
        // When the caller passes null, the column three groups are fetched here instead.
        List<AreaReference> mostReadNews = columnThreeArticles; // news from column three on grid
        if (mostReadNews == null) {
            mostReadNews = ArticleController.getHomePageLatestGroups(
                    ArticleController.getHomepageColumnThreeArticles(false), 2);
        }

        final View tabbedView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_tabbed_view, null);

        final TabHost tabHost = (TabHost) tabbedView.findViewById(R.id.tabHost);
        final FrameLayout flContainer = (FrameLayout) tabbedView
                .findViewById(android.R.id.tabcontent);

        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(null);

        // Only the three groups named below become tabs, retitled with a plus sign; every other
        // group is skipped, so a list without them leaves a host with no tabs.
        for (AreaReference areaReference : mostReadNews) {
            Log.d("<DevLog>", "Found areaReference with key " + areaReference.getKeyName());
            String key = areaReference.getKeyName();

            if (key.equals("Mais Lidas")) {
                key = "+ Lidas";
            } else if (key.equals("Mais Comentadas")) {
                key = "+ Comentadas";
            } else if (key.equals("Mais Partilhadas")) {
                key = "+ Partilhadas";
            } else {
                continue;
            }

            if (key.equals("")) {
                continue;
            }

            TabSpec tabSpec = tabHost.newTabSpec(key);
            LayoutInflater inflater = LayoutInflater.from(context);
            View indicatorView = inflater.inflate(R.layout.layout_tab_indicator_holo_generic,
                    tabHost.getTabWidget(), false);
            // The "+ Lidas" tab sizes to its text plus 15 dp on each side, while the others take
            // width 0 and weight 1 to split the remaining width equally. The cast holds because
            // the indicator was inflated against the tab widget, a LinearLayout.
            if (key.equals("+ Lidas")) {
                indicatorView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                indicatorView.setPadding(SizeUtils.dpToPx(context, 15), 0,
                        SizeUtils.dpToPx(context, 15), 0);
            } else {
                indicatorView.getLayoutParams().width = 0;
                ((LinearLayout.LayoutParams) indicatorView.getLayoutParams()).weight = 1;
            }
            TextView tvTitle = (TextView) indicatorView.findViewById(android.R.id.title);
            tvTitle.setText(key);
            tabSpec.setIndicator(indicatorView);

            // All of the group's articles go into one preview view that becomes this tab's page.
            View vGroup = ArticleFactory.getArticlePreviewView(context, 6,
                    false, areaReference.getArticles().toArray(new Article[0]));

            // fix the ids so they can be directly used by getview
            vGroup.setId(currId++);

            flContainer.addView(vGroup);
            tabSpec.setContent(vGroup.getId());
            tabHost.addTab(tabSpec);
        }

        return tabbedView;
    }

    /**
     * Builds one vertical column with a box per map entry: the key becomes the box header and the
     * entry's views go into the box's llBox.
     */
    public static View getView(final Context context, int style,
            Map<String, List<View>> groups, final int rowMultiplier, boolean genTabs) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout llGroups = new LinearLayout(context);
        llGroups.setId(103);
        llGroups.setOrientation(LinearLayout.VERTICAL);
        llGroups.setLayoutParams(layoutParams);

        // each article group generates a header and a list of articles
        for (String key : groups.keySet()) {
            final List<View> articleGroup = groups.get(key);

            final LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View articleBoxView = vi.inflate(R.layout.layout_group_view, null);

            // set the text of the label, bold after the first word
            TextView tvTitle = (TextView) articleBoxView.findViewById(R.id.tvTitle);
            // Example: key "LATEST NEWS" splits to "LATEST", 6 characters, so bold covers offsets
            // 6 to 11, which is " NEWS". A key without spaces gives an empty span at its end; a
            // key starting with a space has an empty first word, so all of it is bold.
            SpannableStringBuilder boldDate = new SpannableStringBuilder(key);
            boldDate.setSpan(new StyleSpan(Typeface.BOLD),
                    key.split(" ")[0].length(), key.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tvTitle.setText(boldDate);
            // end label creation

            LinearLayout box = (LinearLayout) articleBoxView.findViewById(R.id.llBox);

            // Add to the box the articles from the current group; views that already have a
            // parent are only detached from it
            for (View singleArticleView : articleGroup) {
                if (singleArticleView.getParent() != null) {
                    ((ViewGroup) singleArticleView.getParent())
                            .removeView(singleArticleView);
                } else {
                    box.addView(singleArticleView);
                }
            }

            // With genTabs the header is lifted out of the inflated box and added straight to the
            // column, then the article box follows inside a full-size scroll view, so each entry
            // adds two children instead of one.
            if (genTabs) {
                LinearLayout llScrollerContent = new LinearLayout(context);
                llScrollerContent.setOrientation(LinearLayout.VERTICAL);
                llScrollerContent.setLayoutParams(layoutParams);

                LinearLayout llBoxHeader = (LinearLayout) articleBoxView
                        .findViewById(R.id.llBoxHeader);
                ((ViewGroup) llBoxHeader.getParent()).removeView(llBoxHeader);

                llGroups.addView(llBoxHeader);

                llScrollerContent.addView(box);

                ScrollView sScroller = new ScrollView(context);
                sScroller.setBackgroundColor(Color.TRANSPARENT);
                sScroller.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                sScroller.addView(llScrollerContent);
                llGroups.addView(sScroller);
            } else {
                llGroups.addView(articleBoxView);
            }
        }

        return llGroups;
    }

    /*
     * homepage
     */
    public static View getMostReadSingleTabView(final Context context) {
        // Builds a host with a single "+ Lidas" tab filled from the home page column one articles.
        List<Article> mostReadArticles = ArticleController
                .getHomepageColumnOneArticles(false);
        final View tabbedView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_tabbed_view, null);

        final TabHost tabHost = (TabHost) tabbedView.findViewById(R.id.tabHost);
        final FrameLayout flContainer = (FrameLayout) tabbedView
                .findViewById(android.R.id.tabcontent);

        String key = "+ Lidas";

        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(null);

        TabSpec tabSpec = tabHost.newTabSpec(key);
        LayoutInflater inflater = LayoutInflater.from(context);
        View indicatorView = inflater.inflate(R.layout.layout_tab_indicator_holo_generic,
                tabHost.getTabWidget(), false);

        TextView tvTitle = (TextView) indicatorView.findViewById(android.R.id.title);
        tvTitle.setText(key);
        tabSpec.setIndicator(indicatorView);

        // The tab shows at most the first 12 articles. With an empty or null list, the returned
        // host has no tabs.
        if (mostReadArticles != null && mostReadArticles.size() > 0) {
            // For 20 articles subList keeps indexes 0 to 11; for 5 it keeps all 5.
            mostReadArticles = mostReadArticles.subList(0, Math.min(12, mostReadArticles.size()));
            Article[] mostReadArticlesAsArray = mostReadArticles
                    .toArray(new Article[mostReadArticles.size()]);

            LinearLayout llContainer = new LinearLayout(context);
            // The container and each article view take ids from the shared counter, so 12 articles
            // use 13 ids.
            llContainer.setId(currId++);
            llContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            llContainer.setOrientation(LinearLayout.VERTICAL);

            for (Article article : mostReadArticlesAsArray) {
                View articleLayout = ArticleBoxFactory.loadArticleLayout(context, article, true);
                articleLayout.setId(currId++);
                ((LinearLayout) llContainer).addView(articleLayout);
            }

            flContainer.addView(llContainer);
            tabSpec.setContent(llContainer.getId());
            tabHost.addTab(tabSpec);
        }

        return tabbedView;
    }

    /**
     * Builds the view with up to five of the most read articles.
     *
     * @param context
     * @param o
     * @return
     */
    public static View getPhoneMostReadNewsView(Context context, Object o) {
        // Reads the ratings groups and keeps only the first group named "Mais Lidas" in any letter
        // case.
        final List<AreaReference> areaReferenceArticles = ArticleController
                .getHomePageLatestGroups(ArticleController.getHomepageRattings(false), 2);
        Map<String, List<View>> groups = new HashMap<String, List<View>>();
        List<View> views = new ArrayList<View>();
        int totalArticles = 0;

        for (AreaReference areaReferenceArticle : areaReferenceArticles) {
            if (areaReferenceArticle.getKeyName().equalsIgnoreCase("Mais Lidas")) {
                List<Article> articles = areaReferenceArticle.getArticles();
                for (int i = 0; i < articles.size(); i++) {
                    // With eight articles the counter reaches 5 after the fifth view and the sixth
                    // pass breaks, giving five views; the outer break then stops after this first
                    // matching group.
                    if (totalArticles >= 5) {
                        break;
                    }
                    totalArticles++;
                    Article article = articles.get(i);
                    // The title goes through Html.fromHtml so its markup and entities become plain
                    // text, and the preview is built with the application context.
                    View rlBox = ArticleFactory.createArticlePreviewLayout(
                            context.getApplicationContext(),
                            Html.fromHtml(article.getTitle()).toString(),
                            article.getPubDate(), article.getAreaName(), article.getContentID(),
                            true);
                    views.add(rlBox);
                }

                break;
            }
        }

        // The list is stored under the localized most-read label before its size is checked; with
        // no views a blank View is returned instead of an empty box.
        groups.put(context.getResources().getString(R.string.tv_most_read), views);
        if (views.size() > 0) {

            final View viewGroup = TabbedViewFactory.getView(context,
                    TabbedViewFactory.STYLE_HORIZONTAL_THREE_ENTRIES, groups, 0, false);
            // These padding values are pixels, not dp.
            viewGroup.setPadding(15, 0, 15, 0);
            return viewGroup;
        } else {
            return new View(context);
        }
    }

}
