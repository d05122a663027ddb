/*
 * Supplies pager pages as ViewPagerFragment instances. Each page keeps a reference back to this
 * adapter so it can later read the layout inflater and the cell control details from it.
 */
package com.teldavo.widgets.viewpager;

import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renmetra.lib.uicontrols.ControlDetails;

public class CITViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each page's onCreateView inflates its cell layout with this, so it must be assigned before
     * any page view is created.
     */
    public LayoutInflater layoutInflater;

    public CITViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Each page is a ViewPagerFragment bound to this adapter and its position.
     */
    @Override
    public Fragment getItem(int position) {
        ViewPagerFragment page = new ViewPagerFragment();
        // The page index is kept so the page can write it into its data map before binding.
        page.pagerAdapter = this;
        page.position = position;
        return page;
    }

    @Override
    public int getCount() {
            return 0;
    }

    /**
     * Pages call this several times while binding and use its control list, its data-source flag
     * and its control map.
     */
    public ControlDetails getCellControlDetails() {
        return null;
    }


}
