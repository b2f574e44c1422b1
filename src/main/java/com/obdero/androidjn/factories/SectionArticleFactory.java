package com.obdero.androidjn.factories;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the article rows of the opinion (columnists) sections.
 */
public class SectionArticleFactory {

    /**
     * One pager page per line of articlesPerLine articles, in list order. A null list gives no
     * pages.
     */
    public static List<View> getColumnistsArticlesViews(Activity activity, List<Article> articles, int articlesPerLine) {
        List<View> pages = new ArrayList<View>();

        if (articles != null) {
            for (int start = 0; start < articles.size(); start += articlesPerLine) {
                pages.add(getTabetColumnistsListEntry(activity, articles, articlesPerLine, start));
            }
        }

        return pages;
    }

    /**
     * A line of up to articlesPerLine article previews, from startIndex on, sharing the width
     * equally. Past the end of the list the line is empty.
     */
    public static View getTabetColumnistsListEntry(Context context, List<Article> articles, int articlesPerLine, int startIndex) {
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fixed to the full count, so a short last line keeps the same entry width.
        line.setWeightSum(articlesPerLine);

        for (int i = startIndex; i < articles.size() && i < startIndex + articlesPerLine; i++) {
            View preview = ArticleFactory.getArticlePreviewView(context, ArticleFactory.ARTICLE_VERTICAL, false, articles.get(i));
            preview.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            line.addView(preview);
        }

        return line;
    }
}
