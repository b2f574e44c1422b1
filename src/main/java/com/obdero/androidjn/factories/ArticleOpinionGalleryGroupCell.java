/*
 * Shows an article's grouped opinion pieces in a DiscreteScrollView carousel wrapped for endless
 * scrolling, with previous and next buttons that smooth-scroll one item. findViewReferences must
 * run before setupViewFonts and setupView, which use the cached views. setupView wraps a
 * CarouselOpinionsAdapter in InfiniteScrollAdapter, sets a scale transform so off-centre items
 * shrink, and wires both buttons to ScrollToPosition.
 */
package com.obdero.androidjn.factories;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.CarouselOpinionsAdapter;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class ArticleOpinionGalleryGroupCell extends BaseNewsCell {

    public ArticleOpinionGalleryGroupCell(@NonNull View itemView) {
        super(itemView);
    }

    //region Private Properties

    private Article mContent;

    private TextView articleHeader;
    private DiscreteScrollView viewer;
    private Button mBtnPrevious;
    private Button mBtnNext;

    //endregion

    //region Methods

    @Override
    public void findViewReferences() {
        articleHeader = itemView.findViewById(R.id.lblOpinion);
        viewer = itemView.findViewById(R.id.picker);
        mBtnPrevious = itemView.findViewById(R.id.btnPrevious);
        mBtnNext = itemView.findViewById(R.id.btnNext);
    }

    @Override
    public void cleanViewHolder() {

    }

    @Override
    public void setupViewFonts() {
        // The typeface is loaded through the MainActivity instance rather than the cell's context;
        // a missing header view is skipped.
        Typeface typeface = TextUtils.getTypeface(MainActivity.getInstance(), "CreteRegular");

        if (articleHeader != null) {
            articleHeader.setTypeface(typeface);
        }
    }

    @Override
    public void setupView(final Article article) {
        this.mContent = article;


        // On tablets the carousel's constraint ratio becomes 3:1. Cloning from the layout and
        // applying back keeps the other constraints.
        if (ScreenUtils.isTablet(context)) {
            ConstraintLayout layout = (ConstraintLayout) itemView;
            ConstraintSet set = new ConstraintSet();
            set.clone(layout);
            // RATIO 3:1
            set.setDimensionRatio(viewer.getId(), "3:1");
            set.applyTo(layout);
        }


        // InfiniteScrollAdapter lets the carousel keep scrolling past either end of the group; the
        // group list comes straight from the article, and false is passed through to
        // CarouselOpinionsAdapter.
        InfiniteScrollAdapter wrapper = InfiniteScrollAdapter.wrap(new CarouselOpinionsAdapter(false, context, article.getArticleGroup()));
        viewer.setAdapter(wrapper);
        // Items scale from full size at the centre down to 70% as they move away, each pivoting on
        // its own centre.
        viewer.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.7f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build());
        // A fling may slide across several items instead of stopping at the next one.
        viewer.setSlideOnFling(true);

        mBtnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is one before the carousel's current item, counted in the adapter's
                // own position space.
                int current = viewer.getCurrentItem();
                int position = current - 1;
                ScrollToPosition(position);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same as previous, one position forward; repeated taps each build a new
                // scroll from the item current at tap time.
                int current = viewer.getCurrentItem();
                int position = current + 1;
                ScrollToPosition(position);
            }
        });
    }

    /**
     * Each call makes a new LinearSmoothScroller, and the carousel's layout manager animates to
     * the target adapter position.
     */
    private void ScrollToPosition(int position){
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context);
        smoothScroller.setTargetPosition(position);
        viewer.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    //endregion
}
