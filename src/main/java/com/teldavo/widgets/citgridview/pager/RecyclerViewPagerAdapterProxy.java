/*
 * Wraps another adapter and passes view creation, view types, item count and binding through to
 * it. After each bind it resizes the item view so that visibleChildCount items fill the pager's
 * padded width or height along whichever axis the layout manager scrolls. Every override
 * dereferences the wrapped adapter, so setAdapter has to be called before the RecyclerView queries
 * this proxy.
 */
package com.teldavo.widgets.citgridview.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewPagerAdapterProxy<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public RecyclerViewPager viewPager;
    public RecyclerView.Adapter<VH> adapter;

    /**
     * visible child count in a view page
     */
    public int visibleChildCount = 1;

    public RecyclerViewPagerAdapterProxy(RecyclerViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        adapter.onBindViewHolder(holder, position);

        View view = holder.itemView;
        // Both axes start at MATCH_PARENT so a non-scrolling axis fills the pager; these params
        // replace whatever params the wrapped adapter set during binding.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(viewPager.getLayoutManager().canScrollHorizontally()) {
            int childWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            // calculate actualChildWidth
            childWidth = childWidth / visibleChildCount;
            layoutParams.width = childWidth;
        }

        if(viewPager.getLayoutManager().canScrollVertically()) {
            int childHeight = viewPager.getHeight() - viewPager.getPaddingTop() - viewPager.getPaddingBottom();
            // calculate actualChildHeight
            childHeight = childHeight / visibleChildCount;
            layoutParams.height = childHeight;
        }

        // Set after the delegate's bind so this size wins over any the wrapped adapter chose.
        view.setLayoutParams(layoutParams);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    public void setAdapter(RecyclerView.Adapter<VH> adapter) {
        this.adapter = adapter;
    }

    public RecyclerView.Adapter<VH> getAdapter() {
        return adapter;
    }

    public void setSpanCount(int spanCount) {
    }

    public void setVisibleChildCount(int visibleChildCount) {
        this.visibleChildCount = visibleChildCount;
    }

}
