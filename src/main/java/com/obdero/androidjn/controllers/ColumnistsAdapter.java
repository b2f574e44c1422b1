/*
 * Builds list rows for columnist articles in one of two layouts, chosen by the article-list id. Id
 * 363 gives rows of three columnist cells, built fresh on every call. Any other id gives one
 * article per row through a reusable ArticleViewHolder. Rows read first from the initial article
 * list and then from articles added by append, which also grows the count.
 * ColumnistsEndlessAdapter wraps this class and feeds it further pages.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleViewHolder;
import com.obdero.androidjn.factories.ColumnistFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class ColumnistsAdapter extends BaseAdapter implements GenericHomeAdapter {

    private List<Article> initArticles, extraArticles;
    private Context context;
    /**
     * Width given to newly inflated article views, and compared against to decide whether a
     * recycled view can be reused. It stays -1 until setArticlesWidth is called.
     */
    int firstColumnWidth = -1;
    int elementsInLine = 3;
    int numOfElements = 1;
    /**
     * Positions below this index read from initArticles, and positions from it on read from
     * extraArticles.
     */
    int loadArticlesFromStartIndex = 20;
    private int columnistsArticlesId;
    View articleCleanLayout;

    public ColumnistsAdapter(Context context, List<Article> articles, int columnistsArticleId) {
        this.context = context;
        articleCleanLayout = null;
        initArticles = articles;
        numOfElements = articles.size();
        loadArticlesFromStartIndex = articles.size();
        this.columnistsArticlesId = columnistsArticleId;
    }

    public void setArticlesWidth(int firstColumnWidth) {
        this.firstColumnWidth = firstColumnWidth;
    }

    /**
     * With 7 articles in the 363 layout the list has ceil(7/3) = 3 rows, the last holding one
     * cell. Any other id gives one row per article.
     */
    @Override
    public int getCount() {

        // Id 363 lists columnists as rows of elementsInLine items
        if (columnistsArticlesId == 363)
            return (int) Math.ceil(numOfElements / (double) elementsInLine);
        else
            return numOfElements;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int initIndex = position;
        View v = null;
        ArticleViewHolder holder = null;

        if (columnistsArticlesId == 363) {
            // Row r starts at item r*3; the last row may hold fewer items, and appended articles
            // follow the initial list.
            initIndex *= elementsInLine;

            // A new row is made on every call and convertView is ignored here. Example: with 4
            // initial and 5 appended articles, row 2 starts at index 6, which is past the initial
            // list, so it reads extra indexes 2, 3 and 4.
            LinearLayout grp = new LinearLayout(context);
            grp.setOrientation(LinearLayout.HORIZONTAL);
            grp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int total = initArticles.size() + (extraArticles != null ? extraArticles.size() : 0);
            for (int i = 0; i < elementsInLine && initIndex < total; i++, initIndex++) {
                Article article = initIndex < initArticles.size() ? initArticles.get(initIndex) : extraArticles.get(initIndex - initArticles.size());
                View al = ColumnistFactory.loadColumnistLayoutPhone(context, article);
                // Zero width with weight 1 splits the row evenly among the cells it holds, so a
                // short last row spreads its cells wider.
                al.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                grp.addView(al);
            }
            v = grp;

        } else {
            // Reuse the view only if it matches the current column width
            if (convertView == null || convertView.findViewById(R.id.contentContainer) == null || convertView.findViewById(R.id.contentContainer).getLayoutParams().width != firstColumnWidth) {
                // A view that cannot be reused is replaced by a loading layout and holder stays
                // null, so the block below inflates a new article view in its place.
                convertView = LoadingFactory.getTinyLoadingLayout(context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                convertView.setId(90000);

            } else {
                if (convertView.findViewById(R.id.contentContainer) != null) {
                    if (ScreenUtils.isTablet(context)) {
                        convertView.findViewById(R.id.contentContainer).getLayoutParams().width = firstColumnWidth;
                    }
                }
                holder = (ArticleViewHolder) convertView.getTag();
            }
            // Reached for a new view or for a recycled one without a tag. The fresh view is
            // inflated at firstColumnWidth and tagged with its holder so later calls can reuse it.
            if (holder == null) {
                holder = new ArticleViewHolder();
                articleCleanLayout = holder.inflateOriginalView(firstColumnWidth);
                convertView = articleCleanLayout;
                holder.findViewReferences(convertView);
                holder.setupViewFonts();
                convertView.setTag(holder);
            }
            // Example: with 20 initial articles, position 5 shows initArticles[5] and position 23
            // shows extraArticles[3]. A position past both lists gets an empty View.
            if (position < loadArticlesFromStartIndex && position < initArticles.size()) {

                ArticleViewHolder articleHolder = holder;
                articleHolder.setupView(initArticles.get(position), 0);
                v = convertView;
            } else if (extraArticles != null && (initIndex = position - loadArticlesFromStartIndex) >=0 && initIndex < extraArticles.size()) {
                ArticleViewHolder articleHolder = holder;
                articleHolder.setupView(extraArticles.get(initIndex), 0);
                v = convertView;
            } else {
                v = new View(context);
            }
        }
        // AbsListView children need AbsListView layout params, so both the row and the article
        // view get them.
        v.setLayoutParams(new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));


        return v;
    }

    /**
     * Append extra articles to the first loaded ones if they doesn't already exist.
     *
     * @param articles Articles to append
     */
    public void append(List<Article> articles) {
        int added = 0;
        // The first non-null batch becomes extraArticles itself, without being checked against
        // initArticles. Later batches are added into that same list, skipping articles already in
        // either list by equals.
        if (extraArticles == null && articles != null) {
            extraArticles = articles;
            added = articles.size();
        } else if (articles != null) {
            for (Article a : articles) {
                if (!extraArticles.contains(a) && !initArticles.contains(a)) {
                    extraArticles.add(a);
                    added++;
                }
            }
        }
        // getCount reads numOfElements, so only articles that were actually added grow the list.
        numOfElements += added;
    }

    @Override
    public void setNewOrientation(int newOrientation) {
        notifyDataSetInvalidated();
    }

    @Override
    public void refreshContents(int Orientation) {

    }
}
