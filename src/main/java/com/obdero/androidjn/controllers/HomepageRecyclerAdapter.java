/*
 * Feeds a RecyclerView with home page articles. It keeps the list it was given and a display list
 * that NewsController rebuilds from it, in a tablet or a phone form. Every adapter position is its
 * own view type, so onCreateViewHolder and onBindViewHolder both read the display article at that
 * position and switch on its template name to pick a layout and a cell class. Both fall back to a
 * default cell when an exception is thrown. setData, addData and updateColumns rebuild or extend
 * the display list, and only updateColumns notifies the view. Binding the last row calls the
 * bottom-reached listener.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleDefaultCell;
import com.obdero.androidjn.factories.ArticleHeaderNewsCell;
import com.obdero.androidjn.factories.ArticleOpinionGalleryGroupCell;
import com.obdero.androidjn.factories.ArticleTitleNewsCell;
import com.obdero.androidjn.factories.ArticleTitleOverAndDescriptionCell;
import com.obdero.androidjn.factories.WidgetMustCell;
import com.obdero.androidjn.factories.XPerLineCell;
import com.obdero.androidjn.model.eventbus.OnBottomReachedListener;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class HomepageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layouts chosen per template name. Several templates share template_empty, AREAS_LIST reuses
     * the header layout, and HEADER_SIDE_IMAGE is the layout for NewsAndWebview rows. DEFAULT_CELL
     * also serves unknown templates and the error paths.
     */
    private static final int HEADER_CELL = R.layout.layout_news_header_cell;  //Header
    private static final int TITLE_CELL = R.layout.layout_news_title_cell; //Title
    private static final int TITLE_OVER_DESCRIPTION = R.layout.layout_news_title_over_image_and_description_cell; //TitleOverImage & TitleOverAndDescription
    private static final int AREAS_LIST = R.layout.layout_news_header_cell; //AreasList
    private static final int TITLE_HEADER = R.layout.template_empty; //TitleHeader
    private static final int ADS = R.layout.layout_ads; //Ads
    private static final int ADS_BANNER = R.layout.template_empty; //AdsBanner
    private static final int CAN_READ = R.layout.template_empty; //CanRead
    private static final int ARTICLE_AUTHOR = R.layout.template_empty; //ArticleAuthor
    private static final int RELATED_TITLE = R.layout.template_empty; //RelatedTitle
    private static final int OPINION_GALLERY = R.layout.layout_opinion_gallery_group; //OpinionGalleryGroup
    private static final int X_PER_LINE = R.layout.template_recycler_grid; //XPerLine
    private static final int DEFAULT_CELL = R.layout.template_empty;
    private static final int NEWS_AND_WEBVIEW = R.layout.template_empty;
    private static final int WIDGET_MUST_GRID = R.layout.template_widget_must_grid;
    private static final int HEADER_SIDE_IMAGE = R.layout.layout_news_with_webview; //NewsAndWebview

    /**
     * Held for callers through its getter and setter; no method in this adapter reads it.
     */
    private String currentSection;
    /**
     * The list passed to setData, kept as the same reference, so addData appends into the caller's
     * own list.
     */
    private List<Article> mDataSetOriginal;
    /**
     * The rows actually shown. getItemCount, the view-type switch and binding all index this list,
     * never the original.
     */
    private List<Article> mDataSetModified;
    private Context mContext;
    /**
     * Decided once, at construction. Orientation is read again on each rebuild, through
     * updateColumns.
     */
    private Boolean isTablet;
    private LayoutInflater inflater;
    /**
     * Called from onBindViewHolder when the last display row is bound. It may stay null.
     */
    OnBottomReachedListener onBottomReachedListener;

    /**
     * A null context falls back to the main activity's base context, while the inflater always
     * comes from the main activity. MainActivity.getInstance() must therefore be available before
     * any adapter is built.
     */
    public HomepageRecyclerAdapter(Context context, List<Article> objects) {
        Log.d("MFVM", "CREATED NEW ADAPTER");
        if (context != null) {
            this.mContext = context;
        } else {
            this.mContext = MainActivity.getInstance().getBaseContext();
        }
        this.isTablet = ScreenUtils.isTablet(mContext);
        this.inflater = MainActivity.getInstance().getLayoutInflater();
        if (objects != null) {
            setData(objects);
        } else {
            // With no list given, the adapter loads the first home page column itself, telling the
            // controller whether the network is available.
            List<Article> dataSet = ArticleController.getHomepageColumnOneArticles(
                    NetworkUtils.isNetworkAvailable(mContext));
            setData(dataSet);
        }

    }

    /**
     * Replaces the source list and rebuilds the display list, but does not notify the
     * RecyclerView; callers must do that.
     */
    public void setData(List<Article> objects) {
        mDataSetOriginal = objects;
        generateModifiedData();
    }

    /**
     * Phone rebuilds every row. Tablet converts only the new articles without ads and appends
     * them, offset by before. For example, with 20 articles already loaded, the first new one
     * is laid out as absolute position 20.
     */
    public void addData(List<Article> newsList) {
        // Read before addAll, so it is the absolute offset of the first new article.
        int before = mDataSetOriginal.size();
        if (isTablet) {
            mDataSetOriginal.addAll(newsList);

            // Only the new articles are converted, so the rows already built keep their layout and
            // the new rows follow them. Like the phone branch, this does not notify the view.
            mDataSetModified.addAll(NewsController.convertNews4Tablet(
                    newsList, false, mContext, before));
        } else {
            mDataSetOriginal.addAll(newsList);
            // Phone conversion gathers Must and OpinionGallery articles from the whole list into
            // single rows, so the display list is rebuilt from the grown original.
            generateModifiedData();
        }
    }

    public List<Article> getOriginalDataSet() {
        return mDataSetOriginal;
    }

    /**
     * Tablet conversion starts at absolute position 0, so header, row and ad slots land on their
     * fixed positions. Phone conversion only groups articles.
     */
    private void generateModifiedData() {
        if (isTablet) {
            mDataSetModified = NewsController.convertNews4Tablet(mDataSetOriginal, true, mContext, 0);
        } else {
            mDataSetModified = NewsController.convertNews4Phone(mDataSetOriginal);
        }
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * The int argument is a view type, but getItemViewType returns the position itself, so it can
     * index the display list. For example, view type 5 builds the holder for the template of
     * display row 5.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        try {
            // A null template name makes the string switch throw, and the catch turns that into a
            // default cell.
            switch (mDataSetModified.get(position).getTemplateName()) {
                case "Header":
                    View newsViewHeader = inflater.inflate(HEADER_CELL, parent, false);
                    return new ArticleHeaderNewsCell(newsViewHeader);
                case "Title":
                    View membersOnlyTitle = inflater.inflate(TITLE_CELL, parent, false);
                    return new ArticleTitleNewsCell(membersOnlyTitle);
                case "TitleOverImage":
                    View titleOverImage = inflater.inflate(TITLE_OVER_DESCRIPTION, parent, false);
                    return new ArticleTitleOverAndDescriptionCell(titleOverImage);
                case "TitleOverAndDescription":
                    View titleOverAndDescription = inflater.inflate(TITLE_OVER_DESCRIPTION, parent, false);
                    return new ArticleTitleOverAndDescriptionCell(titleOverAndDescription);
                case "AreasList":
                    View areasView = inflater.inflate(AREAS_LIST, parent, false);
                    return new ArticleHeaderNewsCell(areasView);
                case "TitleHeader":
                    View titleHeaderView = inflater.inflate(TITLE_HEADER, parent, false);
                    return new ArticleDefaultCell(titleHeaderView);
                case "Ads":
                    View adsBigView = inflater.inflate(ADS, parent, false);
                    return new ArticleDefaultCell(adsBigView);
                case "AdsBanner":
                    View adsBannerView = inflater.inflate(ADS_BANNER, parent, false);
                    return new ArticleDefaultCell(adsBannerView);
                case "CanRead":
                    View canReadView = inflater.inflate(CAN_READ, parent, false);
                    return new ArticleDefaultCell(canReadView);
                case "ArticleAuthor":
                    View articleAuthorView = inflater.inflate(ARTICLE_AUTHOR, parent, false);
                    return new ArticleDefaultCell(articleAuthorView);
                case "RelatedTitle":
                    View relatedTitleView = inflater.inflate(RELATED_TITLE, parent, false);
                    return new ArticleDefaultCell(relatedTitleView);
                case "OpinionGalleryGroup":
                    View opinionGalleryView = inflater.inflate(OPINION_GALLERY, parent, false);
                    return new ArticleOpinionGalleryGroupCell(opinionGalleryView);
                case "XPerLine":
                    View xPerLineView = inflater.inflate(X_PER_LINE, parent, false);
                    return new XPerLineCell(xPerLineView);
                case "NewsAndWebview":
                    View newsAndWebview = inflater.inflate(HEADER_SIDE_IMAGE, parent, false);
                    return new ArticleDefaultCell(newsAndWebview);
                case "widgetMust":
                    View widgetGrid = inflater.inflate(WIDGET_MUST_GRID, parent, false);
                    return new WidgetMustCell(widgetGrid);
                // An empty template name is shown as a plain title cell, matching the bind switch,
                // which treats it as Title.
                case "":
                    View empty = inflater.inflate(TITLE_CELL, parent, false);
                    return new ArticleTitleNewsCell(empty);
                // Unknown names get a default cell on the empty layout.
                default:
                    View defaultView = inflater.inflate(DEFAULT_CELL, parent, false);
                    return new ArticleDefaultCell(defaultView);
            }
        } catch (Exception ex) {
            // Any failure, including a position past the end of the list, still yields a default
            // cell, so a holder is always returned.
            Log.e("HomeAdapter-CreateView", ex.toString());
            View defaultView = inflater.inflate(DEFAULT_CELL, parent, false);
            return new ArticleDefaultCell(defaultView);
        }
    }

    /**
     * Looks up the template name again and casts the holder to the class created for that name.
     * Each cell finds its views first, then applies fonts, then fills itself from the article.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            switch (mDataSetModified.get(position).getTemplateName()) {
                case "Header":
                    ((ArticleHeaderNewsCell) holder).findViewReferences();
                    ((ArticleHeaderNewsCell) holder).setupViewFonts();
                    ((ArticleHeaderNewsCell) holder).setupView(mDataSetModified.get(position));
                    break;
                case "":
                case "Title":
                    ((ArticleTitleNewsCell) holder).findViewReferences();
                    ((ArticleTitleNewsCell) holder).setupViewFonts();
                    ((ArticleTitleNewsCell) holder).setupView(mDataSetModified.get(position));
                    break;
                case "TitleOverImage":
                    ((ArticleTitleOverAndDescriptionCell) holder).findViewReferences();
                    ((ArticleTitleOverAndDescriptionCell) holder).setupViewFonts();
                    ((ArticleTitleOverAndDescriptionCell) holder).setupView(mDataSetModified.get(position));
                    break;
                case "TitleOverAndDescription":
                    ((ArticleTitleOverAndDescriptionCell) holder).findViewReferences();
                    ((ArticleTitleOverAndDescriptionCell) holder).setupViewFonts();
                    ((ArticleTitleOverAndDescriptionCell) holder).setupView(mDataSetModified.get(position));
                    break;
                case "AreasList":
                    ((ArticleHeaderNewsCell) holder).findViewReferences();
                    ((ArticleHeaderNewsCell) holder).setupViewFonts();
                    ((ArticleHeaderNewsCell) holder).setupView(mDataSetModified.get(position));
                    break;
                case "OpinionGalleryGroup":
                    ((ArticleOpinionGalleryGroupCell) holder).findViewReferences();
                    ((ArticleOpinionGalleryGroupCell) holder).setupViewFonts();
                    ((ArticleOpinionGalleryGroupCell) holder).setupView(mDataSetModified.get(position));
                    break;
                // Ads rows use the default cell's MREC setup instead of setupView.
                case "Ads":
                    ((ArticleDefaultCell) holder).findViewReferences();
                    ((ArticleDefaultCell) holder).setupViewFonts();
                    ((ArticleDefaultCell) holder).setupViewAdsMREC(mDataSetModified.get(position));
                    break;
                case "XPerLine":
                    ((XPerLineCell) holder).findViewReferences();
                    ((XPerLineCell) holder).setupViewFonts();
                    ((XPerLineCell) holder).setupView(mDataSetModified.get(position));
                    break;
                // NewsAndWebview rows bind through the default cell's web-view setup.
                case "NewsAndWebview":
                    ((ArticleDefaultCell) holder).findViewReferences();
                    ((ArticleDefaultCell) holder).setupViewFonts();
                    ((ArticleDefaultCell) holder).setupViewTitleWebView(mDataSetModified.get(position));
                    break;
                case "widgetMust":
                    ((WidgetMustCell) holder).findViewReferences();
                    ((WidgetMustCell) holder).setupViewFonts();
                    ((WidgetMustCell) holder).setupView(mDataSetModified.get(position));
                    break;
                default:
                    ((ArticleDefaultCell) holder).findViewReferences();
                    ((ArticleDefaultCell) holder).setupViewFonts();
                    ((ArticleDefaultCell) holder).setupView(mDataSetModified.get(position));
                    break;
            }

            // Fires whenever the last display row is bound, passing its position. With 30 rows,
            // that is position 29.
            if (onBottomReachedListener != null && position == mDataSetModified.size() - 1) {
                onBottomReachedListener.onBottomReached(position);
            }
        } catch (Exception ex) {
            // On a failed cast or setup, the holder is bound as a default cell. An exception
            // thrown here propagates to the RecyclerView.
            Log.e("HomeAdapter-BindView", ex.toString());
            ((ArticleDefaultCell) holder).findViewReferences();
            ((ArticleDefaultCell) holder).setupViewFonts();
            ((ArticleDefaultCell) holder).setupView(mDataSetModified.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts display rows, which differs from the original count once articles are grouped.
        return mDataSetModified.size();
    }

    /**
     * Ids equal positions, so an id changes whenever rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position keeps onCreateViewHolder aligned with the data. A recycled holder
     * is therefore only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Rebuilds the whole display list from the original and redraws, for example after rotation
     * changes a tablet row from 2 to 3 articles.
     */
    public void updateColumns() {
        generateModifiedData();
        this.notifyDataSetChanged();
    }

    public String getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(String currentSection) {
        this.currentSection = currentSection;
    }
}
