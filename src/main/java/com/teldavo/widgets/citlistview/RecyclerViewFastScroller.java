/*
 * Vertical fast-scroll bar for a RecyclerView. A scroll listener places the handle from the list's
 * scroll offset, range and extent. A touch on the bar turns the finger's y into a fraction of the
 * bar's height, jumps the list to the row at that fraction, and places the handle. With indexing
 * on and a FastScroller adapter, it also shows the bubble with that row's text. While the shared
 * dragging flag is set, scroll and layout callbacks leave the handle where the finger put it.
 * setViewsToUse must run first, since touches are ignored until a handle exists.
 */
package com.teldavo.widgets.citlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.screennavigation.CITCoreActivity;

/**
 * A bar beside a list: its handle follows the list's scroll position, and dragging the handle
 * scrolls the list. With indexing on, a bubble beside the handle shows the adapter's text for the
 * row under it (see {@link FastScroller}).
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * An adapter that names its rows for the bubble.
     */
    public interface FastScroller {
        /**
         * Called with a position from 0 to itemCount - 1.
         */
        String getFastScrollText(int position);
    }

    private RecyclerView recyclerView;
    private TextView bubble;
    private View handle;
    private boolean indexing;
    private boolean disabled;
    private boolean dragging;

    /**
     * The handle follows the list only while not dragging, because during a drag scrollTo already
     * places it.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (!dragging) {
                updateHandle();
            }
        }
    };

    public RecyclerViewFastScroller(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Setting the same list again is skipped so the listener is not added to it twice.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public RecyclerView getRecycleView() {
        return recyclerView;
    }

    /**
     * Inflates layoutId into this bar and takes its bubble and handle views.
     */
    public void setViewsToUse(int layoutId, int bubbleId, int handleId, CITCoreActivity activity) {
        // Earlier bar views are removed first, so a second call replaces the layout rather than
        // stacking it.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        bubble = (TextView) findViewById(bubbleId);
        handle = findViewById(handleId);
        if (bubble != null) {
            bubble.setVisibility(INVISIBLE);
        }
    }

    /**
     * A colour of 0 is taken as not set and keeps the layout's own.
     */
    public void setColor(int handleColor, int textColor, int bubbleColor) {
        if (handle != null && handleColor != 0) {
            handle.setBackgroundColor(handleColor);
        }
        if (bubble != null && textColor != 0) {
            bubble.setTextColor(textColor);
        }
        if (bubble != null && bubbleColor != 0) {
            bubble.setBackgroundColor(bubbleColor);
        }
    }

    public void setIndexing(boolean indexing) {
        this.indexing = indexing;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            stopDragging();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!dragging) {
            updateHandle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views while the bar is disabled or has no list
        // or handle.
        if (disabled || recyclerView == null || handle == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down further left than one handle width before the handle's left edge is not
                // taken, so only touches near the handle start a drag.
                if (event.getX() < handle.getX() - handle.getWidth()) {
                    return false;
                }
                dragging = true;
                // Keeps ancestors from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDragging();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void stopDragging() {
        dragging = false;
        if (bubble != null) {
            bubble.setVisibility(INVISIBLE);
        }
    }

    /**
     * Moves the handle to y and scrolls the list to the row at the same fraction of its length.
     */
    private void scrollTo(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        if (itemCount == 0) {
            return;
        }
        // Example: y = 150 on a bar 600 high gives fraction 0.25. With 40 items that is position
        // 10. Dividing by at least 1 avoids a zero height, and a y outside the bar clamps to 0 or
        // 1.
        float fraction = Math.max(0f, Math.min(1f, y / Math.max(1, getHeight())));
        // At fraction 1 the product equals itemCount, so it is cut back to the last row.
        int position = Math.min(itemCount - 1, (int) (fraction * itemCount));
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // A LinearLayoutManager puts the row at the very top. Other managers only scroll it into
        // view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else if (lm != null) {
            lm.scrollToPosition(position);
        }
        placeViews(fraction);
        if (bubble != null && indexing && adapter instanceof FastScroller) {
            bubble.setText(((FastScroller) adapter).getFastScrollText(position));
            bubble.setVisibility(VISIBLE);
        }
    }

    private void updateHandle() {
        if (recyclerView == null || handle == null) {
            return;
        }
        // The fraction scrolled is offset over the scrollable span. Example: range 1000, extent
        // 400, offset 300 gives 300 / 600 = 0.5. When the list fits, the range is 0 or less and
        // the handle sits at the top.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float fraction = range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0f;
        placeViews(Math.max(0f, Math.min(1f, fraction)));
    }

    private void placeViews(float fraction) {
        int height = getHeight();
        // The handle travels over the bar's height less its own, so at fraction 1 its bottom meets
        // the bar's bottom.
        handle.setY(fraction * (height - handle.getHeight()));
        if (bubble != null) {
            // The bubble is centred on the handle, then kept inside the bar.
            float bubbleY = handle.getY() + handle.getHeight() / 2f - bubble.getHeight() / 2f;
            bubble.setY(Math.max(0, Math.min(height - bubble.getHeight(), bubbleY)));
        }
    }
}
