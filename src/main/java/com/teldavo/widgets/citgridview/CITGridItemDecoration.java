package com.teldavo.widgets.citgridview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps space pixels between neighbouring grid cells: half of it on each side of every cell.
 */
public class CITGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CITGridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, space - half, space - half);
    }
}
