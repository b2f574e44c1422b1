/*
 * Binds an Article that holds a group of articles into a row containing a nested grid. The grid's
 * layout manager and XPerLineAdapter are rebuilt on every bind. The column count is chosen on each
 * bind from the screen orientation and read when the grid is built.
 */
package com.obdero.androidjn.factories;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.XPerLineAdapter;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

public class XPerLineCell extends BaseNewsCell {

    RecyclerView mRecycler;
    private Article mContent;
    private int mColumns;
    protected GridLayoutManager mLayoutManager;
    protected XPerLineAdapter mAdapter;


    public XPerLineCell(View itemView) {super(itemView);}

    @Override
    public void findViewReferences() {
        mRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerView);

    }

    @Override
    public void cleanViewHolder() {

    }

    @Override
    public void setupView(Article article) {

        mContent = article;
        // Landscape gives 3 columns and portrait 2; this overwrites any value set earlier through
        // setGridColumns.
        mColumns = ScreenUtils.isLandscape(context) ? 3 : 2;

        loadSelfRecycler();


    }

    /**
     * The new count is only applied on the next loadSelfRecycler call.
     */
    public void setGridColumns(int columnNum) {
        mColumns = columnNum ;
    }

    @Override
    public void setupViewFonts() {
    }

    public void loadSelfRecycler() {
        // If the layout has no recyclerView, the bind leaves the row empty.
        if (mRecycler != null) {
            mRecycler.setItemViewCacheSize(20);
            mRecycler.setDrawingCacheEnabled(true);
            mRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

            mLayoutManager = new GridLayoutManager(context, mColumns);
            mRecycler.setLayoutManager(mLayoutManager);
            // A new adapter on each bind replaces the previous group, so cleanViewHolder has
            // nothing to reset.
            mAdapter = new XPerLineAdapter(context, mContent.getArticleGroup());

            mRecycler.setAdapter(mAdapter);
        }
    }
}
