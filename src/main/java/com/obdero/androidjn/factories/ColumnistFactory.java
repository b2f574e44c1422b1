/*
 * Builds columnist tiles and grids of tiles for the article screens. Both tile builders inflate
 * layout_columnlist, set a name, load the closest-sized image with Glide and attach a click
 * handler. That handler asks ArticleController for the author's articles and navigates only when
 * the returned list is non-empty. getAllColumnists lays tiles out in rows for a scrolling list,
 * while getColumnistsViews cuts them into pages of fixed rows and columns. Both walk the article
 * list in order with a running index, so each article becomes exactly one tile.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ArticleAuthor;
import com.obdero.androidjn.ws.models.Image;

import java.util.ArrayList;
import java.util.List;

public class ColumnistFactory {


    /**
     * Makes one tile from an article that itself stands for a columnist: its title becomes the
     * name and its own images feed the picture. Width 0 with weight 1 in the layout params lets
     * the tiles in one row split the width evenly.
     */
    public static View loadColumnistLayout(final Context context, final Article columnist) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View columnistlistview = layoutInflater.inflate(R.layout.layout_columnlist, null);
        columnistlistview.setPadding(5,15,5,15);
        columnistlistview.setLayoutParams(new TableLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));

        TextView subject = (TextView)columnistlistview.findViewById(R.id.tvColumnistName);
        subject.setText(columnist.getTitle());

        final ImageView iv = (ImageView) columnistlistview.findViewById(R.id.ivColumnistImage);

        float proporcao = 0.5625f; // 9:16

        int calculoFinal = (int)(ScreenUtils.getWidthPx() * 0 * proporcao);

        Image img = ScreenUtils.pickClosestResImageSource(ScreenUtils.getWidthPx() * 0, calculoFinal, columnist.getImages());

        String imageURI = null;

        // With no matching image, Glide is given a null URI and the image view gets no picture.
        if(img != null) {
            imageURI = img.getSource();
        }

        Glide.with(context)
                .load(imageURI)
                .into(iv);



        columnistlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The columnist's content ID is passed with the argument 1. The columnist article
                // itself is opened only when the returned list has at least one entry.
                List<Article> articles = ArticleController.getAuthorArticles(columnist.getContentID(),1);
                if (articles != null && articles.size() > 0) {
                    NavigationManager.openArticleFragment(columnist);
                }
            }
        });

        // Phones clear the padding of the name and image, while tablets keep whatever the layout
        // file sets.
        if(!ScreenUtils.isTablet(context)) {
            subject.setPadding(0,0,0,0);
            iv.setPadding(0,0,0,0);
        }

        return columnistlistview;
    }

    /**
     * Variant for articles that carry an author list. Only the first ArticleAuthor is shown, so
     * that list must hold at least one entry or get(0) throws. Unlike loadColumnistLayout, a tap
     * opens the first article returned for this article's content ID rather than the article
     * itself, using that article's own content ID and source.
     */
    public static View loadColumnistLayoutPhone(final Context context, final Article article) {
        ArticleAuthor columnist = article.getArticleAuthors().getArticleAuthor().get(0);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View columnistlistview = layoutInflater.inflate(R.layout.layout_columnlist, null);
        columnistlistview.setLayoutParams(new TableLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));

        TextView subject = (TextView)columnistlistview.findViewById(R.id.tvColumnistName);
        subject.setText(columnist.getName());

        final ImageView iv = (ImageView) columnistlistview.findViewById(R.id.ivColumnistImage);

        float proporcao = 0.5625f; // 9:16

        int calculoFinal = (int)(ScreenUtils.getWidthPx() * 0 * proporcao);

        Image img = ScreenUtils.pickClosestResImageSource(ScreenUtils.getWidthPx() * 0, calculoFinal, columnist.getImages());

        String imageURI = null;

        if(img != null) {
            imageURI = img.getSource();
        }

        Glide.with(context)
                .load(imageURI)
                .into(iv);


        columnistlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Article> articles = ArticleController.getAuthorArticles(article.getContentID(),1);
                if (articles != null && articles.size() > 0) {
                    NavigationManager.openArticleFragment(articles.get(0).getContentID(), articles.get(0).getWsSource());
                }
            }
        });

        // On phones the tile gets its own spacing: 5 px above and below the name, 20 px above the
        // image and 5 px around the whole tile.
        if(!ScreenUtils.isTablet(context)) {
            subject.setPadding(0,5,0,5);
            iv.setPadding(0,20,0,5);
            columnistlistview.setPadding(5,5,5,5);
        }

        return columnistlistview;
    }


    /**
     * columnistsPorLinha must be positive, since zero throws ArithmeticException in the row count.
     * Each row is a horizontal LinearLayout with 15 px top and bottom padding, and all rows share
     * one wrap-content params object with the outer layout.
     */
    public static View getAllColumnists(Context context, List<Article> articles, int columnistsPorLinha) {
        LinearLayout mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(layoutParams);

        // Rounded-up integer division, for example 7 articles at 3 per row gives 3. The loop below
        // runs from 0 to that value exclusive, so it builds 3 rows.
        int nrLinhas = (articles.size() + columnistsPorLinha - 1) / columnistsPorLinha;
        int lastArticlePos = 0;

        for(int i = 0; i < nrLinhas; i++) {
            LinearLayout mLinearLayoutRow = new LinearLayout(context);
            mLinearLayoutRow.setPadding(0,15,0,15);

            mLinearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
            mLinearLayoutRow.setLayoutParams(layoutParams);

            int ultimoIndice = 0;

            for (int  j =  0; j < columnistsPorLinha; j++) {
                // Stops early on the last row, so a short final row holds only the leftover tiles.
                if(lastArticlePos + j >= articles.size()) break;

                mLinearLayoutRow.addView(loadColumnistLayout(context, articles.get(lastArticlePos + j)));
                ultimoIndice++;
            }

            // ultimoIndice counts the tiles actually added, so the running position advances by a
            // full row or by the leftover count.
            lastArticlePos += ultimoIndice;
            mLinearLayout.addView(mLinearLayoutRow);

        }

        return mLinearLayout;
    }

    /**
     * Splits articles into pages of rowsPerPagina rows by columnistsPerRow columns, and both must
     * be positive. Example: 10 articles with 2 per row and 3 rows give (10 + 6 - 1) / 6 = 2 pages.
     * Page one takes articles 0 to 5. Page two puts 6 and 7 in its first row and 8 and 9 in its
     * second, and still adds an empty third row.
     */
    public static List<View> getColumnistsViews(Context context, List<Article> articles, int columnistsPerRow, int rowsPerPagina) {

        List<View> mViews = new ArrayList<View>();

        int nrPages = (articles.size() + columnistsPerRow * rowsPerPagina - 1) / (columnistsPerRow * rowsPerPagina);
        int lastArticlePos = 0;

        for(int i = 0; i < nrPages; i++) {
            LinearLayout mLinearLayout = new LinearLayout(context);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 10);
            // A weight sum equal to the row count, together with each row's height 0 and weight 1,
            // gives every row the same share of the page height. Empty rows count too, so a partly
            // filled page keeps the same row size as a full one.
            mLinearLayout.setWeightSum(rowsPerPagina);
            mLinearLayout.setLayoutParams(layoutParams);

            for(int h = 0; h < rowsPerPagina; h++) {
                LinearLayout mLinearLayoutItemRow = new LinearLayout(context);
                mLinearLayoutItemRow.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams2;
                layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

                layoutParams2.weight = 1f;
                mLinearLayoutItemRow.setWeightSum(columnistsPerRow);
                mLinearLayoutItemRow.setLayoutParams(layoutParams2);

                int ultimoIndice = 0;
                for (int j = 0; j < columnistsPerRow; j++) {
                    if(lastArticlePos + j >= articles.size()) break;

                    View mLinearLayoutItemRowColumn;
                    mLinearLayoutItemRowColumn = loadColumnistLayout(context, articles.get(lastArticlePos + j));

                    LinearLayout.LayoutParams layoutParams3;
                    // This replaces the params set inside loadColumnistLayout. With width 0 and
                    // weight 1 in a row whose weight sum is columnistsPerRow, a tile always takes
                    // one column's width even when the row is short.
                    layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

                    layoutParams3.weight = 1f;
                    mLinearLayoutItemRowColumn.setLayoutParams(layoutParams3);
                    mLinearLayoutItemRow.addView(mLinearLayoutItemRowColumn);

                    ultimoIndice++;
                }
                lastArticlePos += ultimoIndice;
                mLinearLayout.addView(mLinearLayoutItemRow);
            }
            mViews.add(mLinearLayout);
        }

        return mViews;
    }
}
