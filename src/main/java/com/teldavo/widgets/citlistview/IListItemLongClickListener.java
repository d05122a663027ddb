package com.teldavo.widgets.citlistview;

import android.view.View;

/**
 * A long tap on a list row: the pressed view and the row's position.
 */
public interface IListItemLongClickListener {
    void onItemLongClicked(View view, int position);
}
