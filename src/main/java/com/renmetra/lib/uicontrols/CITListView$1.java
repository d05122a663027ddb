package com.renmetra.lib.uicontrols;

import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldavo.widgets.citlistview.stickyheader.LayoutManager;

/**
 * Shows the list's fast scroller only when the items do not all fit on screen.
 */
class CITListView$1 extends RecyclerView.AdapterDataObserver {
    public final CITListView listView;

    public void onChanged() {
        super.onChanged();
        // Runs 20 ms later on the Looper of the thread that called onChanged. The delay lets the
        // new data be laid out before visible positions are read.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int totalItem = CITListView$1.this.listView.recyclerView.getAdapter().getItemCount();
                if (totalItem == 0) {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    CITListView$1.this.listView.fastScroller.setVisibility(8);
                    return;
                }
                int firstVisibleItem;
                int lastVisibleItem;
                RecyclerView.LayoutManager lm = CITListView$1.this.listView.recyclerView.getLayoutManager();
                // The sticky-header manager counts a partly visible first row. Any other manager
                // is cast to LinearLayoutManager and throws ClassCastException if it is not one.
                if (lm instanceof LayoutManager) {
                    LayoutManager layoutManager = (LayoutManager) lm;
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                } else {
                    LinearLayoutManager layoutManager2 = (LinearLayoutManager) lm;
                    firstVisibleItem = layoutManager2.findFirstCompletelyVisibleItemPosition();
                    lastVisibleItem = layoutManager2.findLastCompletelyVisibleItemPosition();
                }
                Log.d("CITListView Handler", "First Item Position ::" + firstVisibleItem);
                // For example, with 10 items the scroller hides only when row 0 is first and row 9
                // is last and fully visible.
                if (firstVisibleItem == 0 && lastVisibleItem + 1 == totalItem) {
                    CITListView$1.this.listView.fastScroller.setVisibility(8);
                } else {
                    CITListView$1.this.listView.fastScroller.setVisibility(0);
                }
            }
        }, 20);
    }

    public CITListView$1(CITListView view) {
        this.listView = view;
    }
}
