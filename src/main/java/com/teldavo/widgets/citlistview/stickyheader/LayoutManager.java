/*
 * Lays out a vertical sectioned list from an anchor. anchorPosition is the first row shown and
 * anchorOffset is that row's top relative to the top padding. Every layout or scroll scraps all
 * views and moves the anchor. fill then lays rows downward to the bottom edge through layoutRow,
 * which groups items of one grid section, and pinHeader places the current section's header. On a
 * scroll, anchorOffset changes first, normalizeAnchor walks the anchor by measured row heights,
 * and fixBottomGap pulls content down when the list's end would leave empty space.
 */
package com.teldavo.widgets.citlistview.stickyheader;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Vertical layout manager for sectioned lists. Each item's {@link LayoutParams} name the adapter
 * position where its section starts; when that item is a header it stays pinned at the top while
 * its section scrolls under it, and the next section's header pushes it up and away. Items of a
 * {@link GridSLM} section share rows, numColumns to a row.
 */
public class LayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**
         * Only items with this set can be pinned.
         */
        public boolean isHeader;
        /**
         * The pinned header is looked up at this position, so every item of a section must carry
         * the same value.
         */
        public int firstPosition;
        /**
         * GridSLM.ID together with GridSLM.LayoutParams turns on columns. Any other value lays out
         * one item per row.
         */
        public int slm = LinearSLM.ID;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // super is called with the general type, which takes no margins, so they are copied
            // here.
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            // Section fields are carried over when converting from params of this same type.
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                isHeader = other.isHeader;
                firstPosition = other.firstPosition;
                slm = other.slm;
            }
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public void setHeader(boolean header) {
            isHeader = header;
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }
    }

    /** Adapter position of the first row laid out from the top, and that row's top offset (<= 0). */
    private int anchorPosition;
    private int anchorOffset;

    public LayoutManager(Context context) {
        super();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            anchorPosition = 0;
            anchorOffset = 0;
            return;
        }
        // After items are removed, the anchor moves to the last item. fixBottomGap then pulls
        // earlier rows in above it.
        if (anchorPosition >= state.getItemCount()) {
            anchorPosition = state.getItemCount() - 1;
            anchorOffset = 0;
        }
        fill(recycler, state);
        // Integer.MAX_VALUE lets a fresh layout close the gap in full.
        fixBottomGap(recycler, state, Integer.MAX_VALUE);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        // Scrolling down by dy moves content up, so the first row's top rises by dy.
        anchorOffset -= dy;
        int consumed = dy;
        normalizeAnchor(recycler, state);
        // Overshoot past the top is taken out of consumed. Example: anchor 0 at offset -20 with dy
        // = -50 gives offset 30, so consumed becomes -50 + 30 = -20 and the list stops at its top.
        if (anchorPosition == 0 && anchorOffset > 0) {
            consumed += anchorOffset;
            anchorOffset = 0;
        }
        fill(recycler, state);
        if (dy > 0) {
            // Whatever part of dy fixBottomGap had to undo is reported as not consumed, so the
            // list stops at its end.
            consumed -= fixBottomGap(recycler, state, dy);
        }
        // Views that were fetched for measuring but not laid out are recycled instead of staying
        // in the scrap.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return consumed;
    }

    /** Scroll amounts are counted in rows: offset is the first row, extent the rows shown. */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // All three values count items, so a scroll bar's fraction works out to anchorPosition /
        // (itemCount - attached views).
        return getChildCount() == 0 ? 0 : anchorPosition;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return state.getItemCount();
    }

    @Override
    public void scrollToPosition(int position) {
        // The target becomes the anchor with its top at the top edge. fill later moves it to its
        // row's start, and onLayoutChildren cuts a position past the end back to the last item.
        anchorPosition = Math.max(0, position);
        anchorOffset = 0;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        // Gives direction only: -1 scrolls up towards earlier items, 1 scrolls down.
        return new PointF(0, targetPosition < anchorPosition ? -1 : 1);
    }

    /**
     * The lowest adapter position with a visible part, the pinned header included; -1 when none.
     */
    public int findFirstVisibleItemPosition() {
        int result = RecyclerView.NO_POSITION;
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child counts when any part of it lies between the padded top and bottom.
            if (getDecoratedBottom(child) > top && getDecoratedTop(child) < bottom) {
                int position = getPosition(child);
                if (result == RecyclerView.NO_POSITION || position < result) {
                    result = position;
                }
            }
        }
        return result;
    }

    /**
     * The highest adapter position shown whole; -1 when none.
     */
    public int findLastCompletelyVisibleItemPosition() {
        int result = RecyclerView.NO_POSITION;
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getDecoratedTop(child) >= top && getDecoratedBottom(child) <= bottom) {
                result = Math.max(result, getPosition(child));
            }
        }
        return result;
    }

    private static LayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof LayoutParams ? (LayoutParams) lp : null;
    }

    private static int columns(LayoutParams lp) {
        // Headers, items without this manager's params, and non-grid sections each take a full
        // row.
        if (lp == null || lp.isHeader || lp.slm != GridSLM.ID || !(lp instanceof GridSLM.LayoutParams)) {
            return 1;
        }
        return ((GridSLM.LayoutParams) lp).numColumns;
    }

    /**
     * Grid rows start at the section's first item after its header, every numColumns items.
     */
    private static int rowStart(int position, LayoutParams lp) {
        int columns = columns(lp);
        if (columns <= 1) {
            return position;
        }
        int contentStart = lp.firstPosition + 1;
        if (position < contentStart) {
            return position;
        }
        // Example: header at 10 with 3 columns, so content starts at 11. Position 16 gives 11 + (5
        // / 3) * 3 = 14, the row covering 14 to 16.
        return contentStart + ((position - contentStart) / columns) * columns;
    }

    /** Like rowStart, but grid rows of a section without a header start at its first item. */
    private int rowStartOf(RecyclerView.Recycler recycler, int position, LayoutParams lp) {
        int columns = columns(lp);
        if (columns <= 1) {
            return position;
        }
        // The section's first item is fetched only to see whether it is a header, then put back.
        View first = recycler.getViewForPosition(lp.firstPosition);
        LayoutParams firstLp = params(first);
        putBack(first, recycler);
        if (firstLp != null && firstLp.isHeader) {
            return rowStart(position, lp);
        }
        // Example: a headerless grid section starting at 20 with 3 columns. Position 25 gives 20 +
        // (5 / 3) * 3 = 23.
        return lp.firstPosition + ((position - lp.firstPosition) / columns) * columns;
    }

    /**
     * Adds and lays out the row that starts at position with its top at top; returns its height
     * and stores the next row's position in next[0].
     */
    private int layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int top, int[] next) {
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        View first = recycler.getViewForPosition(position);
        LayoutParams lp = params(first);
        int columns = columns(lp);
        ArrayList<View> row = new ArrayList<>();
        row.add(first);
        int p = position + 1;
        // Following items join the row while they belong to the same section with the same column
        // count. The first one that does not is put back and starts the next row.
        while (row.size() < columns && p < state.getItemCount()) {
            View view = recycler.getViewForPosition(p);
            LayoutParams other = params(view);
            if (columns(other) != columns || other.firstPosition != lp.firstPosition) {
                putBack(view, recycler);
                break;
            }
            row.add(view);
            p++;
        }
        int columnWidth = width / columns;
        int height = 0;
        for (View view : row) {
            addView(view);
            // Passing width - columnWidth as used width measures each child to one column. The
            // row's height is its tallest item plus margins.
            measureChildWithMargins(view, width - columnWidth, 0);
            height = Math.max(height, getDecoratedMeasuredHeight(view) + margins(view, true));
        }
        for (int i = 0; i < row.size(); i++) {
            View view = row.get(i);
            int l = left + i * columnWidth;
            // Cell i starts at left + i * columnWidth. Example: width 1000 with 3 columns gives
            // 333-wide cells at 0, 333 and 666.
            layoutDecoratedWithMargins(view, l, top, columns == 1 ? left + width : l + columnWidth, top + height);
        }
        next[0] = p;
        return height;
    }

    /** Returns a fetched view to the scrap, so fetching it again does not bind it again. */
    private void putBack(View view, RecyclerView.Recycler recycler) {
        // The view is attached first so that detachAndScrapView can move it into the scrap.
        addView(view);
        detachAndScrapView(view, recycler);
    }

    private static int margins(View view, boolean vertical) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
    }

    /** Height and size of the row starting at position, measured without keeping its views. */
    private int measureRow(RecyclerView.Recycler recycler, RecyclerView.State state, int position, int[] next) {
        // The row is laid at 0 and its views go straight back to the scrap, where later fetches
        // reuse them.
        int height = layoutRow(recycler, state, position, 0, next);
        for (int p = next[0] - 1; p >= position; p--) {
            View view = findViewByPosition(p);
            if (view != null) {
                detachAndScrapView(view, recycler);
            }
        }
        return height;
    }

    private void normalizeAnchor(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int[] next = new int[1];
        // Going up: while the first row's top sits below the top edge, the row before it is
        // measured and placed above, and the anchor moves to that row's start.
        while (anchorOffset > 0 && anchorPosition > 0) {
            View view = recycler.getViewForPosition(anchorPosition - 1);
            LayoutParams lp = params(view);
            putBack(view, recycler);
            int start = rowStartOf(recycler, anchorPosition - 1, lp);
            anchorOffset -= measureRow(recycler, state, start, next);
            anchorPosition = start;
        }
        // Going down: rows ending at or above the top edge are skipped, but the list's last row
        // always stays as the anchor.
        while (true) {
            int height = measureRow(recycler, state, anchorPosition, next);
            if (anchorOffset + height <= 0 && next[0] < state.getItemCount()) {
                anchorOffset += height;
                anchorPosition = next[0];
            } else {
                break;
            }
        }
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        View anchorView = recycler.getViewForPosition(anchorPosition);
        LayoutParams anchorLp = params(anchorView);
        putBack(anchorView, recycler);
        // A position inside a grid row moves back to the row's first item, so the columns stay
        // aligned.
        anchorPosition = rowStartOf(recycler, anchorPosition, anchorLp);

        int bottom = getHeight() - getPaddingBottom();
        int top = getPaddingTop() + anchorOffset;
        int position = anchorPosition;
        int[] next = new int[1];
        // Rows are laid until the bottom edge is passed. The anchor row is laid even when it
        // starts at or below that edge.
        while (position < itemCount && (top < bottom || position == anchorPosition)) {
            top += layoutRow(recycler, state, position, top, next);
            position = next[0];
        }
        pinHeader(recycler);
    }

    /**
     * Puts the header of the section at the top of the list over the rows, unless it is in view
     * in its own place; the next header, once it reaches it, pushes it up.
     */
    private void pinHeader(RecyclerView.Recycler recycler) {
        View firstView = findViewByPosition(anchorPosition);
        LayoutParams lp = firstView != null ? params(firstView) : null;
        if (lp == null) {
            return;
        }
        int headerPosition = lp.firstPosition;
        View header = findViewByPosition(headerPosition);
        if (header == null) {
            header = recycler.getViewForPosition(headerPosition);
            LayoutParams headerLp = params(header);
            // A section that does not start with a header has nothing to pin.
            if (headerLp == null || !headerLp.isHeader) {
                putBack(header, recycler);
                return;
            }
            addView(header);
            measureChildWithMargins(header, 0, 0);
        } else {
            LayoutParams headerLp = params(header);
            // A header already shown at or below the top edge stays in its own place.
            if (headerLp == null || !headerLp.isHeader || getDecoratedTop(header) >= getPaddingTop()) {
                return;
            }
            // Detaching and re-attaching moves the header to the end of the child list, so it is
            // drawn over the rows.
            detachView(header);
            attachView(header);
        }
        int height = getDecoratedMeasuredHeight(header) + margins(header, true);
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams childLp = params(child);
            if (child != header && childLp != null && childLp.isHeader && getPosition(child) > headerPosition) {
                // A later section's header that would overlap pushes this one up. Example: a
                // 48-high header with the next header's top at 30 is laid from -18.
                top = Math.min(top, getDecoratedTop(child) - height);
            }
        }
        layoutDecoratedWithMargins(header, getPaddingLeft(), top, getWidth() - getPaddingRight(), top + height);
    }

    /**
     * When the last row ends above the bottom edge, moves the rows down by the gap (at most
     * limit, and never past the first row's top); returns how far they moved.
     */
    private int fixBottomGap(RecyclerView.Recycler recycler, RecyclerView.State state, int limit) {
        View last = findViewByPosition(state.getItemCount() - 1);
        if (last == null || getChildCount() == 0) {
            return 0;
        }
        int gap = getHeight() - getPaddingBottom() - getDecoratedBottom(last);
        // While scrolling, limit caps the shift at the scroll amount. For example, a 100 px gap
        // after dy = 40 shifts only 40.
        int shift = Math.min(limit, gap);
        if (shift <= 0) {
            return 0;
        }
        anchorOffset += shift;
        normalizeAnchor(recycler, state);
        // When all rows together are shorter than the view, they stop at the top, and the part of
        // the shift that would push row 0 down is given back.
        if (anchorPosition == 0 && anchorOffset > 0) {
            shift -= anchorOffset;
            anchorOffset = 0;
        }
        fill(recycler, state);
        return shift;
    }
}
