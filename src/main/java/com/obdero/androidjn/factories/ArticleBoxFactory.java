/*
 * Builds a side-bar column of collapsible article boxes. getSideBarView makes one inflated box per
 * map entry, titles it with the key, and fills its body with rows from loadArticleLayout, which
 * callers can also use on their own. A tap on a box's title row slides its body open or shut, and
 * a tap on a row opens that article through NavigationManager. The two static fields are
 * overwritten on every getSideBarView call, so all callers share them.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.ArticleNavigation;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;
import java.util.Map;

public class ArticleBoxFactory {

    /**
     * Static, so it holds the context from the most recent getSideBarView call for the whole
     * process.
     */
    static Context context;
    /**
     * Refreshed from ArticleNavigation.getLastShownArticle for every box built; the
     * currentArticleId parameter does not feed it.
     */
    static int currentArticle;

    public static View getSideBarView(Context context, int currentArticleId, Map<String, List<Article>> stringListMap) {
        LinearLayout llboxes = new LinearLayout(context);
        llboxes.setOrientation(LinearLayout.VERTICAL);
        ArticleBoxFactory.context = context;
        // Boxes are added in the map's key iteration order, so the caller's map type decides the
        // box order: insertion order for a LinkedHashMap, none guaranteed for a HashMap.
        for (String boxTitle : stringListMap.keySet()) {
            List<Article> boxArticles = stringListMap.get(boxTitle);

            LayoutInflater inflater = (LayoutInflater) ArticleBoxFactory.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root layout_* attributes are not applied
            // until llboxes adds the box.
            View articleBox = inflater.inflate(R.layout.layout_sidebar_box, null);

            currentArticle = ArticleNavigation.getLastShownArticle();

            ((TextView) articleBox.findViewById(R.id.tvBoxTitle)).setText(boxTitle);

            final LinearLayout llArticleRelatedNormal = articleBox.findViewById(R.id.llArticleRelatedNormal);

            final LinearLayout llArticleRelatedNormalTitle = articleBox.findViewById(R.id.llArticleRelatedNormalTitle);
            llArticleRelatedNormalTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageButton iboxButton = (ImageButton) llArticleRelatedNormalTitle.findViewById(R.id.ibBoxToggle);

                    // Expand branch. The body starts GONE because it is hidden after filling
                    // below, so the first tap lands here. The animation starts before the
                    // visibility change, and the toggle icon switches to its close image.
                    if (llArticleRelatedNormal.getVisibility() == View.GONE) {
                        // The Y offset runs from 0 to the body's last laid-out height over 500 ms.
                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, llArticleRelatedNormal.getHeight());
                        anim.setDuration(500);
                        llArticleRelatedNormal.startAnimation(anim);
                        llArticleRelatedNormal.setVisibility(View.VISIBLE);
                        iboxButton.setImageResource(R.drawable.article_close_box);
                    } else {
                        // Collapse branch: the reverse slide from the current height back to 0,
                        // then the body is hidden and the icon shows the open image.
                        TranslateAnimation anim = new TranslateAnimation(0, 0, llArticleRelatedNormal.getHeight(), 0);
                        anim.setDuration(500);
                        llArticleRelatedNormal.startAnimation(anim);
                        llArticleRelatedNormal.setVisibility(View.GONE);
                        iboxButton.setImageResource(R.drawable.article_open_box);
                    }
                }
            });

            // Rows are built without the section label (showTypeName false). An empty list gives a
            // box whose body has no rows.
            for (Article article : boxArticles) {
                llArticleRelatedNormal.addView(loadArticleLayout(ArticleBoxFactory.context, article, false));
            }

            // Hidden after filling, so every box starts collapsed whatever the layout's own
            // default is.
            llArticleRelatedNormal.setVisibility(View.GONE);

            llboxes.addView(articleBox);
        }

        return llboxes;
    }

    /**
     * Inflates one mini article row with date, optional section name, title, and a tap handler
     * that opens the article. The date view may be absent from the layout, hence its null check;
     * the section and title views are used without one.
     */
    public static View loadArticleLayout(Context context, final Article article, boolean showTypeName) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View articleContainer = inflater.inflate(R.layout.layout_article_mini, null);

        articleContainer.setPadding(5,5,5,5);

        TextView tvDate = articleContainer.findViewById(R.id.tvArticleDate);
        if(tvDate!=null){
            // The pub date string is parsed to a date, then reformatted as a time string through
            // TextUtils.
            tvDate.setText(TextUtils.getTime(TextUtils.getDateFromString(article.getPubDate())));
        }

        TextView tvSection = articleContainer.findViewById(R.id.tvArticleSection);
        if (showTypeName) {
            tvSection.setText(article.getAreaName());
        } else {
            tvSection.setVisibility(View.GONE);
        }
        ((TextView) articleContainer.findViewById(R.id.tvArticleTitle)).setText(article.getTitle());


        articleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.openArticleFragment(article);
            }
        });

        return articleContainer;
    }
}
