package com.teldavo.widgets.citlistview;

import android.view.View;

/**
 * A tap on a list row: the tapped view and the row's position.
 */
public interface IListItemClickListener {
    void listItemClicked(View view, int position);
}
