package com.renmetra.lib.uicontrols;

/**
 * Told the page position each time HBViewPager selects a page.
 */
public interface OnViewPagerSwipeListener {

    void onViewPagerSwipe(int position);
}
