// Stand-in for DiscreteScrollView by yarolegovich (not served by any registry): a horizontal RecyclerView that centres one item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

/**
 * Lays items out in a row and snaps the one nearest the centre to the centre when scrolling
 * stops, and ends every smooth scroll with its target centred. The current item is the centred
 * item's adapter position; the item transformer scales each item by its distance from the centre.
 * Without slide-on-fling a fling moves one item.
 */
public class DiscreteScrollView extends RecyclerView {

    private ScaleTransformer itemTransformer;
    private boolean slideOnFling;
    private int currentItem;

    private final LinearSnapHelper snapHelper = new LinearSnapHelper() {
        @Override
        public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
            int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            if (slideOnFling || target == NO_POSITION) {
                return target;
            }
            return Math.max(currentItem - 1, Math.min(currentItem + 1, target));
        }
    };

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void startSmoothScroll(SmoothScroller smoothScroller) {
                // Every smooth scroll, whoever asks for it, ends with its target item centred.
                LinearSmoothScroller centring = new LinearSmoothScroller(getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }
                };
                centring.setTargetPosition(smoothScroller.getTargetPosition());
                super.startSmoothScroll(centring);
            }
        });
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    public void setSlideOnFling(boolean result) {
        slideOnFling = result;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        super.scrollToPosition(position);
    }

    private int centreX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keep the current item centred after a layout (first layout, size change).
        if (getScrollState() == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View current = getLayoutManager().findViewByPosition(currentItem);
            if (current != null) {
                int dx = (current.getLeft() + current.getRight()) / 2 - centreX();
                if (dx != 0) {
                    scrollBy(dx, 0);
                }
            }
        }
        applyItemTransformation();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View centred = snapHelper.findSnapView(getLayoutManager());
            if (centred != null) {
                currentItem = getChildAdapterPosition(centred);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformation();
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        int centre = centreX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = Math.max(1, child.getWidth());
            float position = ((child.getLeft() + child.getRight()) / 2f - centre) / width;
            itemTransformer.transformItem(child, position);
        }
    }
}
