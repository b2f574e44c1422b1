/*
 * Shows an article's group as a grid in the cell's own RecyclerView. findViewReferences must run
 * before setupView, because loadSelfRecycler does nothing while the recycler is null. setupView
 * then picks the column count from the screen: 1 on phones, 2 on tablets in portrait and 3 on
 * tablets in landscape. It builds a new layout manager and WidgetMustAdapter on every call.
 */
package com.obdero.androidjn.factories;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.WidgetMustAdapter;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

public class WidgetMustCell extends BaseNewsCell {

    RecyclerView mRecycler;
    protected WidgetMustAdapter mAdapter;
    protected GridLayoutManager mLayoutManager;
    private Article mContent;
    private int mColumns;

    public WidgetMustCell(View itemView) {
        super(itemView);
    }

    @Override
    public void findViewReferences() {
        mRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerView);
    }

    @Override
    public void setupView(Article content) {
        mContent = content;
        mColumns = 1;
        if (ScreenUtils.isTablet(context)) {
            mColumns = 2;
            if (ScreenUtils.isLandscape(context)) {
                mColumns = 3;
            }
        }
        loadSelfRecycler();
    }

    @Override
    public void setupViewFonts() {

    }

    @Override
    public void cleanViewHolder() {
    }

    /**
     * Takes effect only on the next loadSelfRecycler call, and setupView overwrites it with the
     * screen-based count.
     */
    public void setGridColumns(int columns) {
        this.mColumns = columns;
    }

    public void loadSelfRecycler() {
        if (mRecycler != null) {
            // Keeps up to 20 off-screen item views ready for reuse.
            mRecycler.setItemViewCacheSize(20);
            mRecycler.setDrawingCacheEnabled(true);
            mRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            mLayoutManager = new GridLayoutManager(context, mColumns);
            mRecycler.setLayoutManager(mLayoutManager);

            // mContent must already be set, as setupView does first; context is inherited from
            // BaseNewsCell.
            mAdapter = new WidgetMustAdapter(context, mContent.getArticleGroup());
            mRecycler.setAdapter(mAdapter);
        }
    }
}
