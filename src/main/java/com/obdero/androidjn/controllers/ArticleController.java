/*
 * Keeps process-wide static caches of article columns fetched through one lazily created WsClient,
 * and hands them to callers as lists of Article. Most getters follow one pattern: when refresh is
 * set or the cache is null, the web call runs on a new thread that the caller joins at once, the
 * result is stored in a static field, and that field's item list is returned, or an empty list
 * when it is null. The caches are also read together: getArticles concatenates them with the
 * columns of ColumnistController, and the lookup methods search them for an article by content id
 * or for the list that holds it. Section loads share the articleDetail cache with the article
 * detail getter, merging new pages into it and tagging each article with the section it came from.
 * Grouping helpers turn a flat list into AreaReference groups keyed by area or template name.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdero.androidjn.shared.AreaReference;
import com.obdero.androidjn.shared.Const;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.WsClient;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.HomepageColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All state is static, so every caller in the process shares one set of caches until a refresh
 * replaces them.
 */
public class ArticleController {

    /**
     * Created by init on first use; getNegociosTVArticles, getFotogaleriasArticles,
     * getSectionChildrenArticles, getStockMarket and getAreaRattings use it without calling init,
     * so another getter must have run first.
     */
    private static WsClient ws;
    /**
     * One cache per web column, each holding the last column fetched for it; getArticles,
     * getArticleById and getArticleList search these same fields, so a load here also changes what
     * those lookups find.
     */
    private static HomepageColumn hHeaders, fotogaleriasArticles, latestArticles, hcThreeArticles, hcOneArticles, hcTwoArticles,
            hcHomeLatestArticles, articleDetail, lastSearchResult, negociosTVArticles, latestMultimedia, sectionChildren,
            authorArticles, stockMarket,areaRattings, hcEpaperList, latestMultimediaDestaques, hcRatings;
    /**
     * Used only by getLazyLoadSectionArticles; it holds the most recent page fetched for one
     * section.
     */
    private static HomepageColumn lazyLoad;
    /**
     * Area id that the cached areaRattings were fetched for, compared on each call to decide
     * whether a reload is needed.
     */
    private static String areaRattingsID;

    /**
     * Seven slots, one per interval of 1 to 7 days, all null until loaded; slot n-1 holds the
     * n-day interval, so 7 days uses index 6.
     */
    private static List<HomepageColumn> highlightsByDays = new ArrayList<HomepageColumn>(Collections.nCopies(7, null));

    /**
     * Source codes read by getArticleList; only SOURCE_MULTIMEDIA_ARTICLE adds the two multimedia
     * section caches to the search.
     */
    public static final int SOURCE_NORMAL_ARTICLE = 0;
    public static final int SOURCE_MULTIMEDIA_ARTICLE = 1;

    /**
     * Grouping modes for getHomePageLatestGroups: group by area name or by template name.
     */
    public static final int GROUPING_KEY_AREA_ID = 1;
    public static final int GROUPING_KEY_TEMPLATE_NAME = 2;

    /**
     * Creates the shared client once; later calls keep the same instance.
     */
    private static void init() {
        if(ws==null)
            ws=new WsClient();
    }
    /**
     * Cache for getMultimediaDetail; each load appends one fetched article to it rather than
     * replacing it.
     */
    private static HomepageColumn fullMultimediaArticles;

    /**
     * Returns the cached latest multimedia list, loading it first when refresh is set or nothing
     * is cached yet.
     */
    public static List<Article> getLatestMultimediaArticles(final boolean refresh){
        init();
        if(refresh||latestMultimedia==null){
            // The web call runs on its own thread, but the join below blocks the caller until the
            // field is assigned, so the method still behaves synchronously.
            Thread t= new Thread(new Runnable() {

                @Override
                public void run() {

                    // The client receives the negation of refresh, so a forced refresh passes
                    // false.
                    latestMultimedia =ws.getLatestMultimedia(!refresh);
                }
            });
            t.start();
            try {
                // If the join is interrupted, the stack trace is printed and the method goes on to
                // read whatever the field holds, which may be the old list or null.
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A null cache, from a failed or interrupted load, gives an empty list instead of null.
        if(latestMultimedia!=null){
            return latestMultimedia.getItem();
        }
        else
            return new ArrayList<Article>();

    }

    /**
     * Same load-and-cache pattern for the multimedia highlights column, held in its own field so
     * both multimedia lists stay cached at once.
     */
    public static List<Article> getLatestMultimediaDestaquesArticles(final boolean refresh){
        init();
        if(refresh||latestMultimediaDestaques==null){
            Thread t= new Thread(new Runnable() {

                @Override
                public void run() {

                    latestMultimediaDestaques =ws.getLatestMultimediaDestaques(!refresh);
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(latestMultimediaDestaques!=null){
            return latestMultimediaDestaques.getItem();
        }
        else
            return new ArrayList<Article>();

    }




    /**
     * Loads homepage column three when refresh is set or the cache is empty, and returns its items
     * or an empty list.
     */
    public static List<Article> getHomepageColumnThreeArticles(final boolean refresh) {
        init();
        if (refresh || hcThreeArticles == null) {
            Thread th=new Thread(new Runnable() {

                @Override
                public void run() {
                    hcThreeArticles = ws.getHomepageColumnThree(!refresh);
                }
            });
            th.start();
            try {
                th.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        if (hcThreeArticles != null) {
            return hcThreeArticles.getItem();
        } else
            return new ArrayList<Article>();
    }

    /**
     * Loads the homepage ratings column with the same blocking thread pattern; the result is
     * cached in hcRatings.
     */
    public static List<Article> getHomepageRattings(final boolean refresh) {
        init();
        if (refresh || hcRatings == null) {
            Thread th=new Thread(new Runnable() {

                @Override
                public void run() {
                    hcRatings = ws.getHomepageRatings(!refresh);
                }
            });
            th.start();
            try {
                th.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        if (hcRatings != null) {
            return hcRatings.getItem();
        } else
            return new ArrayList<Article>();
    }

    /**
     * Always fetches, since search results are not reused across queries, and stores them in
     * lastSearchResult so getArticleList can find them later. Unlike the other getters it returns
     * null when nothing came back.
     */
    public static List<Article> getSearchResults(final int searchType, final String query, final int startIndex, final int endIndex) {
        init();
        Thread th=new Thread(new Runnable() {

            @Override
            public void run() {
                lastSearchResult = ws.getSearchResults(searchType, query, startIndex, endIndex);
            }
        });
        th.start();
        try {
            th.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        if (lastSearchResult != null)
            return lastSearchResult.getItem();
        else
            return null;
    }

    /**
     * Returns true when column one has not been loaded yet, that is when its cache is null.
     */
    public static boolean hasHomepageColumnOneArticles() {
        if (hcOneArticles == null)
            return true;
        else
            return false;

    }

    /**
     * Returns true while the column two cache is null.
     */
    public static boolean hasHomepageColumnTwoArticles() {
        if (hcTwoArticles == null)
            return true;
        else
            return false;

    }

    /**
     * Returns true while the column three cache is null.
     */
    public static boolean hasHomepageColumnThreeArticles() {
        if (hcThreeArticles == null)
            return true;
        else
            return false;

    }

    /**
     * Loads homepage column one into hcOneArticles when needed; loadSectionHomepage fills the same
     * field without a thread.
     */
    public static List<Article> getHomepageColumnOneArticles(final boolean refresh) {
        init();
        if (refresh || hcOneArticles == null) {
            Thread th=new Thread(new Runnable() {

                @Override
                public void run() {
                    hcOneArticles = ws.getHomepageColumnOne(!refresh);
                }
            });
            th.start();
            try {
                th.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        if (hcOneArticles != null) {
            return hcOneArticles.getItem();
        } else
            return new ArrayList<Article>();


    }

    /**
     * Loads the homepage header column into hHeaders and returns its items, or an empty list when
     * nothing is cached.
     */
    public static List<Article> getHomepageHeaders(final boolean refresh) {
        init();
        if (refresh || hHeaders == null) {
            Thread th=new Thread(new Runnable() {

                @Override
                public void run() {
                    hHeaders = ws.getHomepageHeaders(!refresh);
                }
            });
            th.start();
            try {
                th.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        if (hHeaders != null) {
            return hHeaders.getItem();
        } else
            return new ArrayList<Article>();
    }

    /**
     * On the first load the fetched column becomes the cache; later loads append only the first
     * article of the new fetch to the cached list, so the list grows by one per call and keeps
     * earlier articles for swiping.
     */
    public static List<Article> getMultimediaDetail(final boolean refresh, final int currentArticle) {
        init();
        if (refresh || fullMultimediaArticles == null) {
            Thread t= new Thread(new Runnable() {
                // Field of the Runnable, holding this call's fetch until it is merged into the
                // shared cache.
                HomepageColumn newMultimediaDetail;

                @Override
                public void run() {

                    newMultimediaDetail=ws.getMultimediaDetail(currentArticle);
                    // First load: the whole fetched column, or null if the fetch failed, becomes
                    // the cache.
                    if(fullMultimediaArticles==null){
                        fullMultimediaArticles=newMultimediaDetail;

                    }
                    else if(fullMultimediaArticles!=null&&fullMultimediaArticles.getItem()!=null){
                        // Appends only when the fetch returned at least one item; a cache whose
                        // item list is null is left unchanged.
                        if(newMultimediaDetail!=null&&newMultimediaDetail.getItem()!=null&&newMultimediaDetail.getItem().size()>0)
                            fullMultimediaArticles.getItem().add(newMultimediaDetail.getItem().get(0));

                    }
                }
            });

            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Returns the accumulated list, or an empty list when no load has succeeded.
        if(fullMultimediaArticles!=null&&fullMultimediaArticles!=null)
            return fullMultimediaArticles.getItem();
        else
            return new ArrayList<Article>();

    }

    /**
     * Works like getMultimediaDetail but on articleDetail, the same cache that the section loaders
     * use, so a detail fetch appends its first article to whatever section list is cached there.
     */
    public static List<Article> getArticleDetail(final boolean refresh, final int currentArticle) {
        init();
        if (refresh || articleDetail == null) {
            Thread t= new Thread(new Runnable() {
                HomepageColumn newArticleDetail;

                @Override
                public void run() {

                    // Fetches by content id; the result is kept only in the Runnable until it is
                    // merged.
                    newArticleDetail=ws.getArticleDetail(currentArticle);
                    // With an empty cache the fetched column is kept whole, so its item list
                    // becomes the shared list.
                    if(articleDetail==null){
                        articleDetail=newArticleDetail;

                    }
                    else if(articleDetail!=null&&articleDetail.getItem()!=null){
                        // Only the first fetched item is appended; any other items in the response
                        // are dropped.
                        if(newArticleDetail!=null&&newArticleDetail.getItem()!=null&&newArticleDetail.getItem().size()>0)
                            articleDetail.getItem().add(newArticleDetail.getItem().get(0));

                    }
                }
            });

            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Returns the shared list, which callers may see grow on later calls.
        if(articleDetail!=null)
            return articleDetail.getItem();
        else
            return new ArrayList<Article>();


    }

    /**
     * Loads a page of the latest articles between startIndex and endIndex; the page replaces the
     * cache instead of being added to it.
     */
    public static List<Article> getLatestArticles(boolean refresh, final int startIndex, final int endIndex) {
        init();
        if (refresh || latestArticles == null) {
            // Copied to a final local so the anonymous Runnable can read it.
            final boolean finalRefresh = refresh;
            Thread t=new Thread(new Runnable() {

                @Override
                public void run() {
                    latestArticles = ws.getLatestArticles(!finalRefresh, startIndex, endIndex);
                }
            });
            t.start();
            try {
                // An interrupted join is ignored without logging, and the current cache value is
                // returned.
                t.join();
            } catch (InterruptedException e) {

            }
        }

        if(latestArticles!=null)
            return latestArticles.getItem();
        else
            return new ArrayList<Article>();

    }

    /**
     * Loads homepage column two when refresh is set or it is not cached, with the client given the
     * negated refresh flag.
     */
    public static List<Article> getHomepageColumnTwoArticles(boolean refresh) {
        init();
        if (refresh || hcTwoArticles == null) {
            final boolean finalRefresh = refresh;
            Thread t=new Thread(new Runnable() {

                @Override
                public void run() {
                    hcTwoArticles = ws.getHomepageColumnTwo(!finalRefresh);
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {

            }
        }


        if(hcTwoArticles!=null)
            return hcTwoArticles.getItem();
        else
            return new ArrayList<Article>();
    }

    /**
     * Loads the home latest list; the worker stores it through setHcHomeLatestArticles rather than
     * assigning the field directly.
     */
    public static List<Article> getHomePageLatestArticles(final boolean refresh) {
        init();
        if (refresh || hcHomeLatestArticles == null) {
            try {
                Thread t=new Thread(new Runnable() {

                    @Override
                    public void run() {
                        setHcHomeLatestArticles(ws.getHomeLatestArticles(!refresh));
                    }
                });
                t.start();
                t.join();
            } catch (InterruptedException e) {

            }
        }


        if (hcHomeLatestArticles != null)
            return hcHomeLatestArticles.getItem();
        else
            return new ArrayList<Article>();
    }

    /**
     * Groups articles into AreaReference buckets, in order of each key's first appearance; each
     * bucket's value is the template name of the first article put into it, or empty text.
     * Example: area names "Economia", "economia", "Mundo" give two groups, the first holding two
     * articles, because keys match ignoring case.
     */
    public static List<AreaReference> getHomePageLatestGroups(List<Article> homePageLatestArticles, int group_by) {
        List<AreaReference> homePageLatestGroups = new ArrayList<AreaReference>();

        if (homePageLatestArticles != null) {
            for (Article a : homePageLatestArticles) {

                boolean newAreaInfo = true;
                String key="",value="";
                // Any other group_by value leaves the key as empty text, so every article lands in
                // a single group.
                switch (group_by){
                    case GROUPING_KEY_AREA_ID:
                        key=a.getAreaName();
                        // Articles with no area name are skipped entirely when grouping by area.
                        if (a.getAreaName() == null) continue;

                        // Opinion articles, and then articles whose link TextUtils treats as
                        // editorial, are grouped under a fixed label instead of their area name.
                        if (a.isOpinionArticle()) {
                            key="Opinião";
                        } else if (TextUtils.isEditorialArticle(a.getLink())) {
                            key="Editorial";
                        }

                        break;
                    case GROUPING_KEY_TEMPLATE_NAME:
                        // A missing template name becomes empty text, so all such articles share
                        // one group.
                        key=a.getTemplateName()!=null?a.getTemplateName():"";
                        break;
                        default:

                }


                // The first article always opens the first group; later articles look for a group
                // with a matching key before a new one is made.
                if (homePageLatestGroups.size() == 0) {
                    value=a.getTemplateName()!=null?a.getTemplateName():"";
                    AreaReference ai = new AreaReference(value,key);
                    homePageLatestGroups.add(ai);
                    ai.addArticle(a);
                } else {
                    // Keys stay unique ignoring case, since a group is only added when no key
                    // matched, so at most one group takes the article.
                    for (AreaReference ai : homePageLatestGroups) {
                        if (key.equalsIgnoreCase(ai.getKeyName())) {
                            newAreaInfo = false;
                            ai.addArticle(a);
                        }
                    }

                    // No group matched, so a new one is created for this key and appended at the
                    // end.
                    if (newAreaInfo) {
                        if (a.getTemplateName() != null) {
                            value = a.getTemplateName();
                        } else
                            value = "";
                        AreaReference ai = new AreaReference(value, key);
                        ai.addArticle(a);

                        homePageLatestGroups.add(ai);
                    }
                }
            }
        }
        return homePageLatestGroups;
    }

    /**
     * Concatenates every cache in a fixed order, followed by four columns of ColumnistController;
     * duplicates are kept, and null caches or item lists are skipped. A new list is built on each
     * call.
     */
    public static List<Article> getArticles() {
        List<Article> articles = new ArrayList<Article>();
        try {
            if (hcOneArticles != null && hcOneArticles.getItem() != null)
                articles.addAll(hcOneArticles.getItem());

            if (hcTwoArticles != null && hcTwoArticles.getItem() != null)
                articles.addAll(hcTwoArticles.getItem());

            if (hHeaders != null && hHeaders.getItem() != null)
                articles.addAll(hHeaders.getItem());

            if (latestArticles != null && latestArticles.getItem() != null)
                articles.addAll(latestArticles.getItem());

            if (articleDetail != null && articleDetail.getItem() != null)
                articles.addAll(articleDetail.getItem());

            if (hcHomeLatestArticles != null && hcHomeLatestArticles.getItem() != null)
                articles.addAll(hcHomeLatestArticles.getItem());

            if (negociosTVArticles != null && negociosTVArticles.getItem() != null)
                articles.addAll(negociosTVArticles.getItem());

            if (fotogaleriasArticles != null && fotogaleriasArticles.getItem() != null)
                articles.addAll(fotogaleriasArticles.getItem());

            if (sectionChildren != null && sectionChildren.getItem() != null)
                articles.addAll(sectionChildren.getItem());

            if (latestMultimedia != null && latestMultimedia.getItem() != null)
                articles.addAll(latestMultimedia.getItem());

            if (latestMultimediaDestaques != null && latestMultimediaDestaques.getItem() != null)
                articles.addAll(latestMultimediaDestaques.getItem());

            if (authorArticles != null && authorArticles.getItem() != null)
                articles.addAll(authorArticles.getItem());

            if (stockMarket != null && stockMarket.getItem() != null)
                articles.addAll(stockMarket.getItem());

            if (areaRattings != null && areaRattings.getItem() != null)
                articles.addAll(areaRattings.getItem());


            // The columnist caches are read straight from ColumnistController's static fields, so
            // their content depends on that class having loaded them.
            if (ColumnistController.hcColumnists != null && ColumnistController.hcColumnists.getItem() != null)
                articles.addAll(ColumnistController.hcColumnists.getItem());
            if (ColumnistController.hcWeekend != null && ColumnistController.hcWeekend.getItem() != null)
                articles.addAll(ColumnistController.hcWeekend.getItem());

            if (ColumnistController.hcSections != null && ColumnistController.hcSections.getItem() != null)
                articles.addAll(ColumnistController.hcSections.getItem());

            if (ColumnistController.hcSectionArticles != null && ColumnistController.hcSectionArticles.getItem() != null)
                articles.addAll(ColumnistController.hcSectionArticles.getItem());

        } catch (Exception e) {
            // If anything throws while copying, the articles gathered so far are still returned.
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * Searches only six caches, in this order, and returns the first article with the given
     * content id, or null. Each non-null cache must have a non-null item list.
     */
    public static Article getArticleById(int id) {
        if (hcOneArticles != null)
            for (Article a : hcOneArticles.getItem()) {
                if (a.getContentID() == id)
                    return a;
            }

        if (hcTwoArticles != null)
            for (Article a : hcTwoArticles.getItem()) {
                if (a.getContentID() == id)
                    return a;
            }


        if (hHeaders != null)
            for (Article a : hHeaders.getItem()) {
                if (a.getContentID() == id)
                    return a;
            }


        if (latestArticles != null)
            for (Article a : latestArticles.getItem()) {
                if (a.getContentID() == id)
                    return a;
            }


        if (negociosTVArticles != null)
            for (Article a : negociosTVArticles.getItem()) {
                if (a.getContentID() == id)
                    return a;
            }


        if (fotogaleriasArticles != null)
            for (Article a : fotogaleriasArticles.getItem()) {
                if (a.getContentID() == id)
                    return a;
            }

        return null;

    }

    /**
     * Linear search of a given list by content id; the first match wins and null means no match.
     */
    public static Article getArticleById(int id,List<Article> articles) {
        for (Article a : articles) {
            if (a.getContentID() == id)
                return a;
        }
        return null;
    }

    /**
     * Returns the whole cached list that contains the article, so the caller gets the article
     * together with its neighbours; an empty list means no cache holds it.
     */
    public static List<Article> getArticleList(int articleId, int sourceCode) {
        ArrayList<Article> al = new ArrayList<Article>();
        try {
            // The two multimedia section caches are searched only for SOURCE_MULTIMEDIA_ARTICLE;
            // other codes start with articleDetail.
            if (sourceCode == SOURCE_MULTIMEDIA_ARTICLE) {
                if (negociosTVArticles != null)
                    for (Article a : negociosTVArticles.getItem()) {
                        if (a.getContentID() == articleId) {
                            return negociosTVArticles.getItem();
                        }
                    }

                if (fotogaleriasArticles != null)
                    for (Article a : fotogaleriasArticles.getItem()) {
                        if (a.getContentID() == articleId)
                            return fotogaleriasArticles.getItem();
                    }

            }
            // Caches are tried in a fixed order, so an article present in several lists resolves
            // to the earliest one here.
            if (articleDetail != null) {
                for (Article a : articleDetail.getItem())
                    if (a.getContentID() == articleId)
                        return articleDetail.getItem();
            }
            if (hcHomeLatestArticles != null) {
                for (Article a : hcHomeLatestArticles.getItem())
                    if (a.getContentID() == articleId)
                        return hcHomeLatestArticles.getItem();
            }
            if (sectionChildren != null) {
                for (Article a : sectionChildren.getItem())
                    if (a.getContentID() == articleId)
                        return sectionChildren.getItem();
            }
            if (authorArticles != null) {
                for (Article a : authorArticles.getItem())
                    if (a.getContentID() == articleId)
                        return authorArticles.getItem();
            }
            if (latestMultimedia != null) {
                for (Article a : latestMultimedia.getItem())
                    if (a.getContentID() == articleId)
                        return latestMultimedia.getItem();
            }
            if (latestMultimediaDestaques != null) {
                for (Article a : latestMultimediaDestaques.getItem())
                    if (a.getContentID() == articleId)
                        return latestMultimediaDestaques.getItem();
            }
            if (lastSearchResult != null) {
                for (Article a : lastSearchResult.getItem())
                    if (a.getContentID() == articleId)
                        return lastSearchResult.getItem();
            }
            if (stockMarket != null) {
                for (Article a : stockMarket.getItem())
                    if (a.getContentID() == articleId)
                        return stockMarket.getItem();
            }
            if (areaRattings != null) {
                for (Article a : areaRattings.getItem())
                    if (a.getContentID() == articleId)
                        return areaRattings.getItem();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Also reached when an exception is caught above, so an error looks the same as not found.
        return al;
    }


    /**
     * Returns the first noOfArticles articles of the combined cache list, in the order getArticles
     * builds it.
     */
    public static List<Article> getLatestArticles(int noOfArticles) {

        List<Article> articles = new ArrayList<Article>();
        if (getArticles() != null) {
            int x = 0;
            for (Article a : getArticles()) {
                articles.add(a);
                x++;

                // The limit is checked after adding, so a count of 0 or less still yields one
                // article when any are cached.
                if (x >= noOfArticles)
                    break;
            }
        }
        return articles;
    }

    /**
     * Picks up to noOfArticles cached articles whose numeric area id equals areaId, skipping those
     * without an area id.
     */
    public static List<Article> getSameAreaArticles(int areaId, int noOfArticles) {
        List<Article> articles = new ArrayList<Article>();
        if (getArticles() != null) {
            int x = 0;
            for (Article a : getArticles()) {
                // A non-numeric area id makes parseInt throw NumberFormatException, which this
                // method does not catch.
                if (a.getAreaID() != null) {
                    if (Integer.parseInt(a.getAreaID()) == areaId) {
                        articles.add(a);
                        x++;
                    }
                }


                // Checked after every article, matched or not; with noOfArticles 0 the loop stops
                // after the first article, returning it only if it matched.
                if (x >= noOfArticles)
                    break;
            }
        }
        return articles;
    }

    /**
     * Returns every cached article in the given area; unlike the counted overload, each one must
     * have a numeric area id, since parseInt throws on null or non-numeric text.
     */
    public static List<Article> getSameAreaArticles(int areaId) {
        List<Article> articles = new ArrayList<Article>();
        if (getArticles() != null) {
            for (Article a : getArticles()) {

                if (Integer.parseInt(a.getAreaID()) == areaId) {
                    articles.add(a);
                }

            }
        }
        return articles;
    }

    /**
     * Forces a reload of the section, then keeps only articles tagged with this section, dropping
     * repeats found through equals.
     */
    private static List<Article> getSectionArticles(int areaId) {
        List<Article> lArticles = new ArrayList<Article>();
        List<Article> articles = getSectionArticles(true, areaId);

        if (articles != null)
            for (Article a : articles) {
                int b = a.getSectionSource();
                // Section source is the tag set by getSectionArticles when the article was
                // fetched, so older items in articleDetail from other sections are filtered out
                // here.
                if (b == areaId)
                    if (!lArticles.contains(a))
                        lArticles.add(a);
                    else
                        continue;
            }
        return lArticles;
    }

    /**
     * Takes the section id from a link and returns only that section's articles. Example:
     * ".../GetAreaNews/2/45/" splits to "45/", and removing the slash gives section 45.
     */
    public static List<Article> getSectionArticles(boolean refresh, String url) {
        String[] aux;
        try {
            if (url != null) {

                // Without the marker the split has one element and aux[1] throws; any such error
                // makes the method return null.
                aux = url.split("GetAreaNews/2/");
                // Every slash after the marker is removed, so only a link that ends in the id and
                // optional slashes parses.
                int a = Integer.parseInt(aux[1].replace("/", ""));
                List<Article> sectionArticles = getSectionArticles(refresh, a);
                List<Article> finalList = new ArrayList<Article>();

                for (Article ss : sectionArticles) {

                    // articleDetail may also hold other sections' items, so only those tagged with
                    // this id are kept.
                    if (ss.getSectionSource() == a)
                        finalList.add(ss);
                }
                return finalList;
            } else
                return null;
        } catch (Exception e) {
            // Null here means either a missing url or a link that could not be parsed.
            return null;
        }

    }


    /**
     * Returns null if loading throws; the delegate itself already turns runtime errors into an
     * empty list.
     */
    public static List<Article> getSectionArticlesBySectionID(boolean refresh, int sectionID) {
        try {
            return getSectionArticles(refresh, sectionID);
        } catch (Exception e) {
            return null;
        }

    }
    /**
     * True when the column holds at least one article tagged with sectionID; a null column gives
     * false, and the column's item list must not be null.
     */
    private static boolean isThisSectionReady(HomepageColumn articleColumn, int sectionID){
        if(articleColumn!=null){
            for (Article ar:articleColumn.getItem()) {
                if(ar.getSectionSource()==sectionID)
                    return true;
            }

        }
        return false;
    }

    /**
     * Fetches one page of a section into lazyLoad, which is replaced by each fetched page rather
     * than extended, so the result is only the latest page.
     */
    public static List<Article> getLazyLoadSectionArticles(final boolean refresh,final  int sectionID,final int startIndex,final int endIndex){
        Log.e("RGM","getLazyLoadSectionArticles START");
        init();

        boolean needsToLoad =false;
       // If the cache already holds an article of this section it is kept and only a refresh
       // reloads; otherwise it is reset to an empty column and a load is forced.
       if(isThisSectionReady(lazyLoad,sectionID)){
           if(lazyLoad==null)
               needsToLoad =true;
           else
               needsToLoad =false;

       }else{
           // Reset before loading, so a failed fetch leaves a new empty column instead of another
           // section's page.
           lazyLoad =new HomepageColumn();
           needsToLoad =true;
       }

        if(refresh||needsToLoad){


            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The client's first argument is always false here, whatever refresh is.
                    HomepageColumn newCachedSectionList = ws.getSectionArticles(false, sectionID, startIndex, endIndex);

                    if(newCachedSectionList!=null&&newCachedSectionList.getItem()!=null){
                        for (Article aRef : newCachedSectionList.getItem()) {

                            // Articles already in the previous page keep their old tag; new ones
                            // are tagged with sectionID so isThisSectionReady finds them on the
                            // next call.
                            if(!lazyLoad.getItem().contains(aRef))
                                aRef.setSectionSource(sectionID);
                        }


                        // The new page replaces the cache; if the fetch returned null or no item
                        // list, the reset column from above stays.
                        lazyLoad = newCachedSectionList;
                        Log.e("RGM","getLazyLoadSectionArticles:  Loaded the data from lazyload");


                    }
                }
            });
            th.start();
            try {
                th.join();
            } catch (InterruptedException e) {
            }

        }
        // lazyLoad is set before this point on every path, so the null branch only guards a
        // cleared field.
        if (lazyLoad != null) {
            return lazyLoad.getItem();
        } else
            return new ArrayList<Article>();
    }

    /**
     * Loads a page of a section into the shared articleDetail cache and returns the whole cache;
     * other sections' articles may remain in it, and callers filter by section source.
     */
    public static List<Article> getSectionArticles(final boolean refresh, final int sectionID,final int startIndex,final int endIndex,final boolean isLazyLoading) {
        init();

        boolean needsToLoad =false;
       // Without refresh, a load is still needed when no cached article is tagged with this
       // section.
       if (!refresh) {
           if(!isThisSectionReady(articleDetail,sectionID))
            needsToLoad =true;
       }

        // Lazy loading always fetches, so each page request reaches the client even when the
        // section is cached.
        if(refresh||needsToLoad||articleDetail==null||isLazyLoading){
            final boolean finalNeedsToLoad = needsToLoad;

            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The first argument is true only when neither refresh nor a missing section
                    // forced the load, which in practice means a lazy page of a section that is
                    // already cached.
                    HomepageColumn newCachedSectionList = ws.getSectionArticles(!refresh&&!finalNeedsToLoad, sectionID, startIndex, endIndex);

                    if(newCachedSectionList!=null&&newCachedSectionList.getItem()!=null){
                        for (Article aRef : newCachedSectionList.getItem()) {

                            // Only articles not already cached, by equals, get this section's tag,
                            // so cached copies keep the tag from their first load.
                            if(articleDetail==null||!articleDetail.getItem().contains(aRef))
                            aRef.setSectionSource(sectionID);
                        }
                        // With no cache, the fetched page becomes the cache as is.
                        if(articleDetail==null) {
                            articleDetail = newCachedSectionList;
                        }
                        else{
                            // A lazy-loaded page goes after the cached items; any other load puts
                            // the new page's articles that aren't cached yet first and the older
                            // items after it.
                            if(isLazyLoading) {
                                articleDetail.getItem().addAll(newCachedSectionList.getItem());
                            }
                            else {
                                HomepageColumn oldHomepage = articleDetail;
                                articleDetail = newCachedSectionList;
                                articleDetail.getItem().removeAll(oldHomepage.getItem());
                                articleDetail.getItem().addAll(oldHomepage.getItem());
                            }
                        }

                    }
                }
                });
                th.start();
                try {
                th.join();
            } catch (InterruptedException e) {

            }

        }

        // An empty item list is reported the same way as no cache.
        if (articleDetail != null&&articleDetail.getItem()!=null&&articleDetail.getItem().size()>0) {
            return articleDetail.getItem();
        } else
            return new ArrayList<Article>();


    }
    /**
     * Loads homepage column one directly on the calling thread, filling the same field as
     * getHomepageColumnOneArticles.
     */
    public static List<Article> loadSectionHomepage(final boolean refresh) {
        init();
        if (refresh || hcOneArticles == null) {


                // No thread is used here, so the caller must already be off any thread that may
                // not block on the client.
                hcOneArticles = ws.getHomepageColumnOne(!refresh);



        }

        if (hcOneArticles != null) {
            return hcOneArticles.getItem();
        } else
            return new ArrayList<Article>();
    }


    /**
     * Fetches a section page by url on the calling thread and replaces articleDetail with it,
     * without section tagging or merging.
     */
    public static List<Article> loadSectionArticles(final boolean refresh,final String url,int startIndex,int endIndex) {
        init();
        if (refresh || articleDetail == null) {
            try {
                // Any exception leaves the previous cache in place.
                articleDetail = ws.getSectionArticles(url, startIndex, endIndex);
            } catch (Exception e) {
            }
        }

        if (articleDetail != null&&articleDetail.getItem()!=null&&articleDetail.getItem().size()>0) {
            return articleDetail.getItem();
        } else
            return new ArrayList<Article>();

    }

    /**
     * Default first page, items 0 to 20, not lazy; runtime errors are logged and give an empty
     * list.
     */
    public static List<Article> getSectionArticles(final boolean refresh,final int sectionId) {
        try{
            return getSectionArticles(refresh,sectionId, 0, 20,false);
        }catch (RuntimeException e){
            e.printStackTrace();
            Log.d("<JDoe>", "Error getting section articles");
            return new ArrayList<>();
        }

    }

    /**
     * Filters the combined caches to premium articles; Boolean.parseBoolean is true only for
     * "true" ignoring case, so null or other text counts as not premium.
     */
    public static List<Article> getPremiumArticles() {
        List<Article> pArticles = new ArrayList<Article>();
        if (getArticles() != null)
            for (Article a : getArticles()) {
                if (Boolean.parseBoolean(a.getIsPremium())) {
                    pArticles.add(a);

                }

            }
        return pArticles;
    }

    /**
     * Fetches one author's articles into authorArticles; the refresh flag only decides whether to
     * fetch and is not passed to the client.
     */
    public static List<Article> getAuthorArticles(final boolean refresh,final int authorId) {
        init();
        if (refresh || authorArticles == null) {
            Thread t=new Thread(new Runnable() {

                @Override
                public void run() {
                    // The cache holds a single author, so asking for another author without
                    // refresh returns the previous author's list.
                    authorArticles = ws.getAuthorArticles(authorId);
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {

            }
        }


        if(authorArticles!=null)
            return authorArticles.getItem();
        else
            return new ArrayList<Article>();

    }


    /**
     * Always reloads the author's articles, then keeps up to noOfArticles whose numeric area id
     * equals authorId.
     */
    public static List<Article> getAuthorArticles(int authorId, int noOfArticles) {
        List<Article> articles = new ArrayList<Article>();
        // This local shadows the static cache of the same name; the static field is still filled
        // by the call.
        List<Article> authorArticles = getAuthorArticles(true, authorId);
        if (getArticles() != null) {
            int x = 0;
            for (Article a : authorArticles) {
                // Every article must have a numeric area id, or parseInt throws
                // NumberFormatException.
                if (Integer.parseInt(a.getAreaID()) == authorId) {
                    articles.add(a);
                    x++;
                }
                // Like the other counted filters, the limit is checked after each article, matched
                // or not.
                if (x >= noOfArticles)
                    break;
            }
        }
        return articles;
    }

    /**
     * Loads a section whose id is read from shared preferences; a missing key gives section 0.
     */
    public static List<Article> getNegociosTVArticles(Context c, boolean refresh, int startIndex, int endIndex) {
        SharedPreferences prefs = c.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int negociosTvSectionId = prefs.getInt("NegociosTvSectionId", 0);
        if (refresh || negociosTVArticles == null) {

            // Runs on the calling thread with the negated refresh flag, and the page replaces the
            // cache.
            negociosTVArticles = ws.getSectionArticles(!refresh, negociosTvSectionId, startIndex, endIndex);
        }

        if (negociosTVArticles!=null)
            return negociosTVArticles.getItem();
        else
            return new ArrayList<Article>();

    }

    /**
     * Loads the child items of a section, given to the client as text; the cache holds one
     * section, so a different id without refresh returns the earlier result.
     */
    public static List<Article> getSectionChildrenArticles(boolean refresh, final int sectionID) {
        if (refresh || sectionChildren == null) {
            Thread t=new Thread(new Runnable() {

                @Override
                public void run() {
                    sectionChildren = ws.getSectionChildren(String.valueOf(sectionID));
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        if (sectionChildren != null)
            return sectionChildren.getItem();
        else
            return new ArrayList<Article>();
    }

    /**
     * Same pattern as getNegociosTVArticles, with its own preference key and cache; a missing key
     * gives section 0.
     */
    public static List<Article> getFotogaleriasArticles(Context c, boolean refresh, int startIndex, int endIndex) {
        SharedPreferences prefs = c.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int fotogaleriasSectionId = prefs.getInt("FotogaleriasSectionId", 0);
        if (refresh || fotogaleriasArticles == null) {

            fotogaleriasArticles = ws.getSectionArticles(!refresh, fotogaleriasSectionId, startIndex, endIndex);
        }

        if (fotogaleriasArticles != null)
            return fotogaleriasArticles.getItem();
        else
            return new ArrayList<Article>();

    }


    /**
     * intervalOfDays must be 1 to 7 to index the seven slots; each interval is cached separately.
     */
    public static List<Article> getHighlightsDaysInterval(final boolean refresh, final int intervalOfDays) {

            // Loads when refresh is set or this interval's slot is still null.
            if (refresh || highlightsByDays.get(intervalOfDays-1) == null) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // When the slot is filled, removing then adding at the same index keeps
                        // the other intervals at their positions.
                        if(highlightsByDays.get(intervalOfDays-1)!=null)
                            highlightsByDays.remove(intervalOfDays-1);

                        // Nothing is stored when the client was never created, since this method
                        // does not call init.
                        if(ws!=null)
                            highlightsByDays.add(intervalOfDays-1, ws.getHighlightsByDays(!refresh, intervalOfDays));

                    }
                });
                t.start();
                try {
                    t.join();
                } catch (InterruptedException e) {
                }

        }
        // The slot is read again after the load, so an interval whose fetch gave null returns an
        // empty list.
        if(highlightsByDays.get(intervalOfDays-1)!=null)
            return highlightsByDays.get(intervalOfDays-1).getItem();
        else
            return new ArrayList<Article>();

    }

    /**
     * Loads the stock market column; unlike most getters it passes refresh to the client unchanged
     * and returns null rather than an empty list when nothing is cached.
     */
    public static List<Article> getStockMarket(final boolean refresh) {
        if (refresh || stockMarket == null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    stockMarket = ws.getStockMarket(refresh);
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {

            }
        }

        if (stockMarket != null)
            return stockMarket.getItem();
        else
            return null;
    }


    /**
     * Reloads when refresh is set, nothing is cached, the cached list is empty, or a different
     * area is asked for; areaId must not be null, since equals is called on it.
     */
    public static List<Article> getAreaRattings(final boolean refresh, final String areaId) {
        // areaRattings.getItem() must be non-null once the cache is set, or the size check throws.
        if (refresh || areaRattings == null || areaRattings.getItem().size() == 0 || !areaId.equals(areaRattingsID)) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    areaRattings = ws.getAreaRatings(areaId);
                    // Recorded together with the result, so the next call with the same area and a
                    // non-empty list reuses the cache.
                    areaRattingsID = areaId;
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {

            }
        }

        if (areaRattings != null)
            return areaRattings.getItem();
        else
            return null;

    }

    /**
     * Exposes the shared detail and section cache itself, not a copy.
     */
    public static HomepageColumn getArticleDetail() {
        return articleDetail;
    }

    /**
     * Assigns the home latest cache; getHomePageLatestArticles stores its fetch through here.
     */
    public static void setHcHomeLatestArticles(HomepageColumn hcHomeLatestArticles) {
        ArticleController.hcHomeLatestArticles = hcHomeLatestArticles;

    }

    /**
     * Three passes over the combined caches, from strictest to loosest; -1 turns off a criterion.
     * Example: id 10, section 3, source 1 first needs all three to match, then id and source, and
     * finally any article with id 10.
     */
    public static Article getArticleById(int id, int sectionSource, int sourceCode) {

        List<Article> articles = getArticles();
        if (articles != null) {
            // Section source is compared only when both it and the source code are given.
            if (sectionSource != -1 && sourceCode != -1) {
                for (Article a : articles) {

                    if (a.getContentID() == id && a.getWsSource() == sourceCode && a.getSectionSource() == sectionSource)
                        return a;
                }
            }
            // Matches on id and the source code the article was fetched with.
            if (sourceCode != -1) {
                for (Article a : articles) {

                    if (a.getContentID() == id && a.getWsSource() == sourceCode)
                        return a;
                }
            }

            // Last resort: the first article with this id, whatever its source.
            for (Article a : articles) {

                if (a.getContentID() == id)
                    return a;
            }

        }
        return null;

    }

    /**
     * Loads the e-paper list with the same blocking thread pattern as the homepage columns.
     */
    public static List<Article> getEpaperList(final boolean refresh) {
        init();
        if (refresh || hcEpaperList == null) {
            Thread th=new Thread(new Runnable() {

                @Override
                public void run() {
                    // Cleared first, so a reader during the fetch sees no list, and a fetch that
                    // throws leaves the cache null.
                    hcEpaperList = null;
                    hcEpaperList = ws.getEpaperList(!refresh);
                }
            });
            th.start();
            try {
                th.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        if (hcEpaperList != null) {
            return hcEpaperList.getItem();
        } else
            return new ArrayList<Article>();
    }


    /**
     * Returns true while the home latest list has not been loaded.
     */
    public static boolean hasHomepageLatestArticles() {
        if (hcHomeLatestArticles == null)
            return true;
        else
            return false;
    }

    /**
     * Derives a section id from the first URI of the content item. Example: a link ending in
     * "/123" or "/123/" gives 123, because split drops trailing empty strings.
     */
    public static int getSectionId(Content c) {
        // Only the first URI is used; this line runs outside the try, so a missing URI list throws
        // to the caller.
        String link = c.getUris().getUri().get(0).getText();
        if (link != null) {
            try {
                // Links of this kind carry a name rather than a number, so a fixed id is chosen
                // from the text after the marker.
                if (link.contains("GetNews")) {
                    String[] aux = link.split("GetNews/2/");
                    String a = aux[1].replace("/", "");

                    // The text "Weekend" selects 5002; any other name selects the premium constant
                    // from Const.
                    if (a.contains("Weekend"))
                        return 5002;
                    else
                        return Const.CONST_N_PREMIUM_FAKE_ID;
                } else
                    return Integer.parseInt(link.split("/")[link.split("/").length - 1]);
            } catch (Exception e) {
                Log.d("MFVM", e.toString());
            }
        }
        // Also the result when the link is null or parsing failed.
        return 5002;
    }
}
