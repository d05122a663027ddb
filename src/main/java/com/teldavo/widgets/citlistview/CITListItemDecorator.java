/*
 * Draws a filled divider strip under every list row except the last. getItemOffsets reserves
 * height pixels below each such row, and onDraw paints the strip into that space between the
 * list's padding, narrowed by the left and right insets.
 */
package com.teldavo.widgets.citlistview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of the given height and colour below every row but the last, inset from the left and
 * right edges.
 */
public class CITListItemDecorator extends RecyclerView.ItemDecoration {
    private final int height;
    private final int insetLeft;
    private final int insetRight;
    private final Paint paint = new Paint();

    public CITListItemDecorator(int height, int insetLeft, int insetRight, int color) {
        this.height = height;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A row also counts as last, and so gets no divider, when the list has no adapter or the view
     * has no adapter position.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (height <= 0) {
            return;
        }
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Adding the bottom margin and the current translation keeps the strip under the row
            // while the row is being moved by an item animation.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
