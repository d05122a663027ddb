/*
 * Grid section layout. Its ID is the slm value that marks an item as part of a grid section. Its
 * LayoutParams carry the column count that LayoutManager reads to share one row among that many
 * items of the section.
 */
package com.teldavo.widgets.citlistview.stickyheader;

import android.view.ViewGroup;

/**
 * Section layout that puts the section's items side by side, numColumns to a row.
 */
public class GridSLM {
    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        public int numColumns = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source instanceof LayoutParams) {
                return (LayoutParams) source;
            }
            return new LayoutParams(source != null ? source
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setNumColumns(int numColumns) {
            // Counts below 1 are raised to 1, so a row always holds at least one item.
            this.numColumns = Math.max(1, numColumns);
        }
    }
}
