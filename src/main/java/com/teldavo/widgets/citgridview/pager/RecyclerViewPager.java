/*
 * Keeps a current page position and turns every scroll into a page move: a drag is measured when
 * it ends against the offset its page had when it began, a fling is counted from its velocity by
 * the helper, and both end in smoothScrollToPosition, which sets and reports the new page before
 * sliding to it. The layout manager's orientation and span count are copied into the helper on
 * each layout, and the current position is saved and restored with the view.
 */
package com.teldavo.widgets.citgridview.pager;

import android.content.Context;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that moves page by page: its adapter is wrapped in a
 * {@link RecyclerViewPagerAdapterProxy} that sizes each item to a page slot, a drag past the
 * {@link RecyclerViewPagerHelper} threshold or a fling moves to the next or previous page, and
 * anything less slides back. Listeners hear of each new current page.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int currentPosition);
    }

    private final RecyclerViewPagerAdapterProxy adapterProxy;
    private final RecyclerViewPagerHelper helper;
    private OnPageChangedListener pageChangeListener;
    /**
     * Position of the current page; everything but restoring changes it through
     * setCurrentPosition.
     */
    private int currentPosition;
    /**
     * Captured when a drag starts and compared with the page's offset once scrolling stops.
     */
    private int dragStartPosition;
    private int dragStartOffset;
    /**
     * True from the start of a drag until its fling or its idle state, so only one of them snaps.
     */
    private boolean dragging;

    public RecyclerViewPager(Context context) {
        super(context);
        adapterProxy = new RecyclerViewPagerAdapterProxy(this);
        helper = new RecyclerViewPagerHelper(this);
    }

    public void setPageChangeListener(OnPageChangedListener listener) {
        pageChangeListener = listener;
    }

    public void setVisibleChildCount(int visibleChildCount) {
        // Zero or a negative count becomes 1, and proxy and helper always get the same value.
        int count = Math.max(1, visibleChildCount);
        adapterProxy.setVisibleChildCount(count);
        helper.setVisibleChildCount(count);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public RecyclerViewPagerHelper getRecyclerViewPagerHelper() {
        return helper;
    }

    public RecyclerView.Adapter<?> getAdapterProxy() {
        return adapterProxy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        // The RecyclerView only ever holds the proxy, so getAdapter() and itemCount() see the
        // proxy, not the caller's adapter.
        adapterProxy.setAdapter(adapter);
        super.setAdapter(adapterProxy);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        updateHelper();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHelper();
    }

    private void updateHelper() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            helper.setOrientation(((LinearLayoutManager) lm).getOrientation());
        }
        helper.setSpanCount(lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1);
        // Before the first layout the view has no size, so the helper's configuration waits.
        if (getWidth() > 0 && getHeight() > 0) {
            helper.updateConfiguration();
        }
    }

    /** Items one page step moves: one column (or row) of the grid. */
    private int pageStep() {
        // A span count of 0 still moves one item; with 3 spans a step from position 6 goes to 9.
        return Math.max(1, helper.spanCount);
    }

    private int itemCount() {
        return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    /**
     * Makes position the current page at once and slides it into place.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        if (itemCount() == 0 || getLayoutManager() == null) {
            return;
        }
        final int target = helper.getTargetPositionSafely(position, itemCount());
        // The listener hears the target at once, while the slide is still running.
        setCurrentPosition(target);
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is 0.125, so 1000 pixels take about 125
                // ms.
                return 60f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(target);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    public void scrollToPosition(int position) {
        if (itemCount() == 0) {
            return;
        }
        int target = helper.getTargetPositionSafely(position, itemCount());
        setCurrentPosition(target);
        // An offset of 0 puts the target at the start edge, not merely somewhere in view.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(target, 0);
        } else {
            super.scrollToPosition(target);
        }
    }

    private void setCurrentPosition(int position) {
        // Snapping back to the same page does not report it again.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(position);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // With no items or no size yet, the plain fling runs.
        if (itemCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return super.fling(velocityX, velocityY);
        }
        // Cleared so the idle state after this scroll does not snap a second time.
        dragging = false;
        int count = helper.getFlingCountWithVelocity(velocityX, velocityY);
        int start = currentPosition;
        if (count == 0) {
            smoothScrollToPosition(start);
        } else {
            // Small counts round up to one page step: with 3 spans a count of 1 gives 3 and -2
            // gives -3, while 5 stays 5.
            int step = Math.abs(count) < pageStep() ? pageStep() * Integer.signum(count) : count;
            smoothScrollToPosition(start + step);
        }
        // The fling is consumed; the default fling never runs.
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            dragging = true;
            dragStartPosition = currentPosition;
            View child = getLayoutManager() != null ? getLayoutManager().findViewByPosition(currentPosition) : null;
            // A page already off screen counts as offset 0.
            dragStartOffset = child != null ? helper.getChildCurrentPosition(child) : 0;
        } else if (state == SCROLL_STATE_IDLE && dragging) {
            dragging = false;
            View child = getLayoutManager() != null ? getLayoutManager().findViewByPosition(dragStartPosition) : null;
            // Positive when the pages moved towards the next one.
            float moved = child != null ? dragStartOffset - helper.getChildCurrentPosition(child) : 0;
            int target = dragStartPosition;
            // The forward move is checked first; with neither threshold passed the target stays
            // and the page slides back.
            if (helper.isRightScrollTriggered(moved) || helper.isDownScrollTriggered(moved)) {
                target += pageStep();
            } else if (helper.isLeftScrollTriggered(moved) || helper.isUpScrollTriggered(moved)) {
                target -= pageStep();
            }
            smoothScrollToPosition(target);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the current page is added to the parent's state.
        return new RecyclerViewPagerSavedState(super.onSaveInstanceState(), currentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof RecyclerViewPagerSavedState) {
            RecyclerViewPagerSavedState saved = (RecyclerViewPagerSavedState) state;
            super.onRestoreInstanceState(saved.getSuperState());
            // Set directly, so the scroll below finds the same position and, unless the helper
            // moves the target, reports nothing.
            currentPosition = saved.getLastScrollPosition();
            scrollToPosition(currentPosition);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
