package com.teldavo.widgets.viewpager;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renmetra.lib.uicontrols.ControlDetails;

public class CITViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Inflater that ViewPagerFragment uses to create each page's cell view; it must be set before
     * any page view is created.
     */
    public LayoutInflater layoutInflater;

    @Override
    public int getCount() {
            return 0;
    }

    public ControlDetails getCellControlDetails() {
        return null;
    }


}
