/*
 * Adapts a list of Article objects to a RecyclerView with two row kinds: an ad cell for articles
 * whose template name equals "Ads" ignoring case, and an XPerLineItemCell for everything else.
 * getItemViewType returns the position, and onCreateViewHolder reads the article at that index to
 * choose the layout. onBindViewHolder applies the same test to decide which holder type to cast
 * to, so the two methods must stay in step.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleDefaultCell;
import com.obdero.androidjn.factories.XPerLineItemCell;
import com.obdero.androidjn.model.eventbus.OnBottomReachedListener;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.List;

public class XPerLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Article> mDataSetOriginal;
	private Context mContext;
	private LayoutInflater inflater;

	private static final int DEFAULT_CELL = R.layout.template_empty;
	private static final int ITEM_CELL = R.layout.layout_news_xperline_item_cell;
	private static final int ADS = R.layout.layout_ads;

    OnBottomReachedListener onBottomReachedListener;

    /**
     * A null context is replaced by MainActivity's base context and a null list by an empty one;
     * the inflater is always taken from MainActivity.getInstance().
     */
    public XPerLineAdapter(Context context, List<Article> dataset) {

        mDataSetOriginal = dataset;

        if (context != null) mContext = context;
        else mContext = MainActivity.getInstance().getBaseContext();

        inflater = MainActivity.getInstance().getLayoutInflater();

        if (dataset != null) setData(dataset);
        else mDataSetOriginal = new ArrayList<Article>();

    }

    /**
     * Replaces the list reference without notifying observers; a null stored here is not replaced
     * by an empty list.
     */
    public void setData(List<Article> dataset) {
        mDataSetOriginal = dataset;
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the row index because of getItemViewType, so this reads the article for the
        // row being created.
        if (mDataSetOriginal.get(viewType).getTemplateName() != null && mDataSetOriginal.get(viewType).getTemplateName().equalsIgnoreCase("Ads")) {
            return new ArticleDefaultCell(inflater.inflate(ADS, parent, false));
        } else {
            return new XPerLineItemCell(inflater.inflate(ITEM_CELL, parent, false));
        }
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Same test as in onCreateViewHolder, so an ad row casts to ArticleDefaultCell and every
        // other row to XPerLineItemCell.
        if (mDataSetOriginal.get(position).getTemplateName() != null && mDataSetOriginal.get(position).getTemplateName().equalsIgnoreCase("Ads")) {
            ArticleDefaultCell tempHolder = (ArticleDefaultCell)holder;
            tempHolder.findViewReferences();
            tempHolder.setupViewFonts();
            tempHolder.setupViewAdsMREC(null);
        } else {
            XPerLineItemCell tmpHolder = (XPerLineItemCell)holder;
            tmpHolder.findViewReferences();
            tmpHolder.setupViewFonts();
            // Non-ad rows first look up their views and fonts, then get the article's data.
            tmpHolder.setupView(mDataSetOriginal.get(position));
        }
	}

	@Override
    public int getItemCount() {
        return mDataSetOriginal.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between rows.
        return position;
    }
}
