/*
 * Builds the third home-page column from a list of article entries. Both methods derive area
 * groups with ArticleController.getHomePageLatestGroups(articles, 2) and build one multimedia tab
 * view and one most-read view from them up front. getColumnThreeView then walks the entries in
 * order and adds each widget where its template or ad type first appears.
 * getColumnThreeAoMinutoView ignores that order and stacks most-read, multimedia and an ad in a
 * fixed sequence.
 */
package com.obdero.androidjn.factories;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.shared.AreaReference;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class ColumnsFactory {

    /**
     * context must be an Activity, because the "Cotações" entry casts it to post work to the UI
     * thread. Every entry that reaches the later template checks must have a non-null template
     * name, since tpl.equals is called on it.
     */
    public static View getColumnThreeView(final Context context, List<Article> articles, int lineWeight) {
        List<AreaReference> mReferences = ArticleController.getHomePageLatestGroups(articles, 2);
        final LinearLayout columnLayout = new LinearLayout(context);
        final ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        columnLayout.setOrientation(LinearLayout.VERTICAL);
        columnLayout.setLayoutParams(mLayoutParams);

        View tabbedMultimedia =  MultimediaFactory.getMultimediaTabbedView(mReferences, context, true, lineWeight);
        tabbedMultimedia.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        boolean multimediaAdded = false;

        View mostReadNews = TabbedViewFactory.getMostReadNewsView(context, mReferences);
        mostReadNews.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        boolean mostReadAdded = false;

        for (Article a : articles) {
            String tpl = a.getTemplateName();
            if ("Cotações".equals(tpl)) {
                String rawText = a.getText();
                // The URL path comes from the first src attribute in the article text. The + 5
                // skips the five characters of src=" so start points at the value, and the offset
                // srcValueEnd returns within the rest is added to start. Example: for the text
                // <img src="/q.png">, start is 10, and an offset of 6 gives end 16 and the path
                // /q.png.
                int start = rawText.indexOf("src=\"") + 5;
                String substringed = rawText.substring(start);
                int end = start + TextUtils.srcValueEnd(substringed);
                substringed = rawText.substring(start,end);

                final String finalURL = "http://www.news-site.example" + substringed;

                Activity activity = (Activity)context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View stockView = StockViewFactory.getStockView(context, finalURL);
                        // Index 0 puts the quote view at the top of the column, above anything
                        // already added when the runnable runs.
                        columnLayout.addView(stockView, 0);
                    }
                });
                continue;
            }

            if(a.getAdType() != null && a.getAdType().equals("Homepage_Coluna_3")) {
                columnLayout.addView(PubFactory.getPub(context,"MREC_ANDROID"));
                continue;
            }

            // Both templates share the one multimedia tab, which is inserted only at the first
            // matching entry. Later matches are skipped, so the tab never appears twice.
            if (tpl.equals("Negocios_TV") || tpl.equals("Fotogaleria")) {
                if (multimediaAdded == false && tabbedMultimedia != null) {
                    columnLayout.addView(tabbedMultimedia);
                    multimediaAdded = true;
                }
                continue;
            }
            // The three ranking templates follow the same once-only rule with the shared most-read
            // view.
            if (tpl.equals("Mais Lidas") || tpl.equals("Mais Partilhadas") || tpl.equals("Mais Comentadas")) {
                if (mostReadAdded == false && mostReadNews != null) {
                    columnLayout.addView(mostReadNews);
                    mostReadAdded = true;
                }
                continue;
            }
        }

        return columnLayout;
    }

    /**
     * Here entries matter only for their ad type. The column always starts with most-read followed
     * by multimedia, and an ad is appended last when at least one entry has ad type
     * Homepage_Coluna_3. With several such entries, a new ad view is built for each and only the
     * last is kept.
     */
    public static View getColumnThreeAoMinutoView(final Context context, List<Article> articles, int lineWeight) {
        List<AreaReference> mReferences = ArticleController.getHomePageLatestGroups(articles, 2);
        View pubLayout = null;
        final LinearLayout columnLayout = new LinearLayout(context);
        final ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        columnLayout.setOrientation(LinearLayout.VERTICAL);
        columnLayout.setLayoutParams(mLayoutParams);

        View tabbedMultimedia =  MultimediaFactory.getMultimediaTabbedView(mReferences, context, true, lineWeight);
        tabbedMultimedia.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View mostReadNews = TabbedViewFactory.getMostReadNewsView(context, mReferences);
        mostReadNews.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        for (Article a : articles) {

            if(a.getAdType() != null && a.getAdType().equals("Homepage_Coluna_3")) {
                pubLayout = PubFactory.getPub(context, "MREC_ANDROID");
            }

        }

        if(mostReadNews != null) {
            columnLayout.addView(mostReadNews);
        }

        if(tabbedMultimedia != null) {
            columnLayout.addView(tabbedMultimedia);
        }

        if(pubLayout != null) {
            columnLayout.addView(pubLayout);
        }


        return columnLayout;
    }
}
