/*
 * Computes the geometry a pager needs to decide page snapping from the RecyclerView's current size
 * and padding. This covers a probe point in the first page slot, drag-distance thresholds, and
 * fling page counts. orientation selects the axis each method uses; a value other than HORIZONTAL
 * or VERTICAL yields MIN_VALUE, null or 0. The center and thresholds are cached and reflect the
 * size at the last updateCenter or updateThresholds call, which updateConfiguration refreshes
 * together.
 */
package com.teldavo.widgets.citgridview.pager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paging calculations (page center, scroll thresholds, fling counts) for a {@link RecyclerView}.
 */
public class RecyclerViewPagerHelper {
    public RecyclerView recyclerView;
    public int centerX;
    public int centerY;
    public int orientation;
    /**
     * how much area after scrolling one page pager would consume <br>
     * the bigger the value, the more difficult to scroll to next page
     */
    public float slidingThreshold = 0.25f;
    /**
     * horizontal threshold in pixels for deciding whether to show the next page
     */
    public float horizontalThreshold;
    /**
     * vertical threshold in pixels for deciding whether to show the next page
     */
    public float verticalThreshold;
    /**
     * visible child count in a view page
     */
    public int visibleChildCount = 1;
    /**
     * Multiplier in getFlingCountWithVelocity; while it is 0 every fling count is 0.
     */
    public int spanCount;

    public RecyclerViewPagerHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void updateCenter() {
        // calculate center
        int childLeft = 0;
        // Unlike updateThresholds this uses the full width without padding: width 1000 with
        // visibleChildCount 2 gives centerX 250.
        int actualChildWidth = recyclerView.getWidth() / visibleChildCount;
        centerX = childLeft + actualChildWidth / 2;

        int childTop = 0;
        int actualChildHeight = recyclerView.getHeight() / visibleChildCount;
        centerY = childTop + actualChildHeight / 2;
    }

    public final void updateThresholds() {
        int actualChildWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        actualChildWidth = actualChildWidth / visibleChildCount;
        int actualChildHeight = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
        actualChildHeight = actualChildHeight / visibleChildCount;
        // With one child per page the threshold is a fraction of the page, for example 0.25 × 1040
        // = 260 px. With several children per page it is half of one child's size.
        horizontalThreshold = visibleChildCount == 1 ? slidingThreshold * actualChildWidth : 0.5f * actualChildWidth;
        verticalThreshold = visibleChildCount == 1 ? slidingThreshold * actualChildHeight : 0.5f * actualChildHeight;
    }

    public int getChildCurrentPosition(View child) {
        // Stays MIN_VALUE when orientation matches neither axis.
        int result = Integer.MIN_VALUE;
        switch (orientation) {
            case RecyclerView.HORIZONTAL:
                result = child.getLeft();
                break;
            case RecyclerView.VERTICAL:
                result = child.getTop();
                break;
        }
        return result;
    }

    /**
     * Tells you what is the current page;
     *
     * @return view in the center
     */
    public View getCurrentFirstVisibleChild() {
        View result = null;
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            // Returns the first child in layout order whose span contains the center point. Edges
            // are inclusive, so a child ending exactly at the center counts.
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                boolean hit = false;

                switch (orientation) {
                    case RecyclerView.HORIZONTAL:
                        hit = (child.getLeft() <= centerX && child.getRight() >= centerX);
                        break;
                    case RecyclerView.VERTICAL:
                        hit = (child.getTop() <= centerY && child.getBottom() >= centerY);
                        break;
                }
                if (hit) {
                    result = child;
                    break;
                }
            }
        }

        return result;
    }

    public int getFlingCountWithVelocity(int velocityX, int velocityY) {
        int result = 0;
        switch (orientation) {
            case RecyclerView.HORIZONTAL:
                int actualWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                // Integer math with the sign of the velocity: velocity 5000, width 1000,
                // visibleChildCount 2, spanCount 3 gives 5000/500 = 10, then 10 × 2 × 3 = 60. The
                // padded width must be at least visibleChildCount pixels, or the divisor is 0.
                result = velocityX / (actualWidth / visibleChildCount) * visibleChildCount * spanCount;
                break;
            case RecyclerView.VERTICAL:
                int actualHeight = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
                result = velocityY / (actualHeight / visibleChildCount) * visibleChildCount * spanCount;
                break;
        }
        return result;
    }

    public boolean isDownScrollTriggered(float extraDistance) {
        // Non-negative distance means down or right and non-positive means up or left. Zero fires
        // both directions only when the threshold is 0, such as before layout.
        return recyclerView.getLayoutManager().canScrollVertically() && extraDistance >= 0 && Math.abs(extraDistance) >= verticalThreshold;
    }

    public boolean isUpScrollTriggered(float extraDistance) {
        return recyclerView.getLayoutManager().canScrollVertically() && extraDistance <= 0 && Math.abs(extraDistance) >= verticalThreshold;
    }

    public boolean isLeftScrollTriggered(float extraDistance) {
        return recyclerView.getLayoutManager().canScrollHorizontally() && extraDistance <= 0 && Math.abs(extraDistance) >= horizontalThreshold;
    }

    public boolean isRightScrollTriggered(float extraDistance) {
        return recyclerView.getLayoutManager().canScrollHorizontally() && extraDistance >= 0 && Math.abs(extraDistance) >= horizontalThreshold;
    }

    public void setSlidingThreshold(float slidingThreshold) {
        this.slidingThreshold = slidingThreshold;
        // Only this setter refreshes thresholds. setVisibleChildCount recomputes just the center,
        // so thresholds keep the old count until updateThresholds or updateConfiguration runs.
        updateThresholds();
    }

    public void setVisibleChildCount(int visibleChildCount) {
        this.visibleChildCount = visibleChildCount;
        updateCenter();
    }

    public int getVisibleChildCount() {
        return visibleChildCount;
    }

    /**
     * Expected to be RecyclerView.HORIZONTAL or RecyclerView.VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Clamps into [0, itemCount-1]: -3 becomes 0, and 12 with itemCount 10 becomes 9. With
     * itemCount 0 a non-negative target becomes -1.
     */
    public int getTargetPositionSafely(int targetPosition, int itemCount) {
        if (targetPosition < 0) {
            targetPosition = 0;
        } else if (targetPosition >= itemCount) {
            targetPosition = itemCount - 1;
        }
        return targetPosition;
    }

    public void updateConfiguration() {
        updateThresholds();
        updateCenter();
    }
}
