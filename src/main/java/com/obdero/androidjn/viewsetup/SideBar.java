/*
 * Builds the boxes of article previews shown beside an article. An opinion article gets
 * same-section and same-author lists; any other article gets latest, same-section and related
 * lists. Each helper fetches articles, caps them at ten and turns each one into a preview view
 * with ArticleFactory. The lists are keyed by localized headings and handed to BoxViewFactory as
 * box type 1. The static elemsToLoad is shared by every call.
 */
package com.obdero.androidjn.viewsetup;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.BoxViewFactory;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Item_;
import com.obdero.androidjn.ws.models.RelatedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideBar {

    static int currentArticle;
    /**
     * Caps the latest, related and author lists, while the same-section list uses a literal 10. It
     * is static, so a change affects every later call.
     */
    static int elemsToLoad = 10;

    public static View getSideBarElements (Context c, Article article, LinearLayout viewParent) {
        if (article != null) {
            // Keys are resolved heading strings, so two headings with identical text would keep
            // only the list put last.
            final Map<String, List<View>> map = new HashMap<>();

            if (article.isOpinionArticle()) {
                map.put(c.getResources().getString(R.string.tv_article_box_from_this_section), getSameSectionsArticleViews(c,article) );
                map.put(c.getResources().getString(R.string.tv_article_box_from_this_author), getAuthorArticleViews(c,article));
            } else {
                map.put(c.getResources().getString(R.string.tv_article_box_latest), getLatestArticleViews(c) );
                map.put(c.getResources().getString(R.string.tv_article_box_from_this_section), getSameSectionsArticleViews(c,article));
                map.put(c.getResources().getString(R.string.tv_article_box_related), getRelatedArticlesViews(c,article,false));
            }
            // box type 1: side bar
            return BoxViewFactory.getView(c, 1, viewParent, map);
        }
        // A null article gives an empty plain View rather than null.
        return new View(c);
    }

    public static List<View> getLatestArticleViews(Context c){
        List<View> list = new ArrayList<>();
        // Fifteen articles are fetched but at most elemsToLoad are shown, and fewer articles just
        // give a shorter list.
        List<Article> articles = ArticleController.getLatestArticles(15);

        for (int i=0; i<elemsToLoad;i++) {
            if (i < articles.size()) {
                MainActivity.getInstance().getArticleController();
                Article a = articles.get(i);
                // Previews are built on the application context rather than on c.
                View v = ArticleFactory.createArticlePreviewLayout(c.getApplicationContext(), a, false);
                list.add(v);
            }
        }
        return list;
    }

    public static List<View> getRelatedArticlesViews(Context c, Article article,boolean isLoadMore){
        List<View> list = new ArrayList<>();
        if(article!=null && article.getRelatedItems()!=null && article.getRelatedItems().getRelatedItem()!=null) {

            List<RelatedItem> items = article.getRelatedItems().getRelatedItem();
            // stops at the first missing related item
            for (int i = 0; i < elemsToLoad && i < items.size() && items != null && items.get(i) != null; i++) {
                // Only the first Item_ of each related item is shown, with pubDate and AreaName
                // read from its extra properties. A content id that is not an integer throws
                // NumberFormatException.
                Item_ item_ = (Item_) items.get(i).getItem().get(0);

                View view = ArticleFactory.createArticlePreviewLayout(c.getApplicationContext(),
                        Html.fromHtml(item_.getTitle()).toString(),
                        (String) item_.getAdditionalProperties().get("pubDate"),
                        (String) item_.getAdditionalProperties().get("AreaName"),
                        Integer.parseInt(item_.getContentID()),
                        isLoadMore);

                list.add(view);
            }
        }
        return list;
    }

    private static List<View> getSameSectionsArticleViews (Context context, Article article){
        int areaID;
        List<View> list = new ArrayList<>();
        if (article!=null && article.getAreaID() != null) {
            // An area id that is not numeric throws NumberFormatException.
            areaID = Integer.parseInt(article.getAreaID());
            List<Article> articles = ArticleController.getSameAreaArticles(areaID, 15);
            // remove(Object) drops the first entry equal to the current article so it is not
            // suggested to itself, and leaves the list unchanged when the article is absent.
            articles.remove(article);
            for (int i=0; i<10;i++) {
                if (i < articles.size()) {
                    Article a = articles.get(i);
                    View view = ArticleFactory.createArticlePreviewLayout(context.getApplicationContext(),a,false);
                    list.add(view);
                }
            }
        }
        return list;
    }

    private static List<View> getAuthorArticleViews(Context context, Article article) {
        int areaID;
        List<View> list = new ArrayList<>();
        if(article!= null && article.getAreaID() != null){
            areaID= Integer.parseInt(article.getAreaID());
            // The author lookup is given the article's area id as parsed above; then it removes
            // the current article and caps the list as the other helpers do.
            List<Article> articles = ArticleController.getAuthorArticles(areaID, 15);
            articles.remove(article);
            for (int i=0; i<elemsToLoad;i++) {
                if (i < articles.size()) {
                    Article a = articles.get(i);
                    View v = ArticleFactory.createArticlePreviewLayout(context.getApplicationContext(), a, false);
                    list.add(v);
                }
            }
        }
        return list;
    }
}
