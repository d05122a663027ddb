package com.teldavo.widgets.citlistview.stickyheader;

/**
 * Section layout where each item takes a whole row; the default for {@link LayoutManager}.
 */
public class LinearSLM {
    public static final int ID = 1;
}
