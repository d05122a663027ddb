package com.renmetra.lib.uicontrols;

import android.view.View;

/**
 * Told when HBViewPager settles on a page.
 */
public interface IPageChangeCallBack {

    void onPageSelectedCallBack(int position, View pageView, CITControl control, Object data);
}
