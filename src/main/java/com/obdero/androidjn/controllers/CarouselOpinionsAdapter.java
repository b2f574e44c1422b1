/*
 * Supplies RecyclerView cells for a list of opinion articles, wrapping each inflated item layout
 * in an ArticleOpinionGalleryGroupCellItem and filling it from the article at the same position.
 * MainActivity.getInstance() must be available at construction, because every cell is inflated
 * with its inflater.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleOpinionGalleryGroupCellItem;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

public class CarouselOpinionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int OPINION_GALLERY_ITEM = R.layout.layout_opinion_gallery_group_item;

    private List<Article> mContent;
    private LayoutInflater inflater;

    private boolean isMultiScr;
    private Boolean isTablet;
    private Context mContext;

    /**
     * A null context falls back to MainActivity's base context. The items reference is kept as
     * given, so later changes to that list show up in getItemCount and in binding.
     */
    public CarouselOpinionsAdapter(boolean isMultiScr, Context context, List<Article> items) {
        this.isMultiScr = isMultiScr;
        mContent = items;

        if (context != null)
            mContext = context;
        else
            mContext = MainActivity.getInstance().getBaseContext();

        isTablet = ScreenUtils.isTablet(mContext);
        inflater = MainActivity.getInstance().getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_opinion_gallery_group_item, parent, false);
        return new ArticleOpinionGalleryGroupCellItem(inflater.inflate(OPINION_GALLERY_ITEM, parent, false));
    }

    /**
     * Looks up the view references and fonts on every bind, not only at creation, before filling
     * the cell from mContent.get(position).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleOpinionGalleryGroupCellItem aOpinionHolder =  (ArticleOpinionGalleryGroupCellItem) holder;
        aOpinionHolder.findViewReferences();
        aOpinionHolder.setupViewFonts();
        aOpinionHolder.setupView(mContent.get(position));
    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }

    /**
     * Returning the position makes each position its own view type, so RecyclerView only hands a
     * recycled holder back to the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
