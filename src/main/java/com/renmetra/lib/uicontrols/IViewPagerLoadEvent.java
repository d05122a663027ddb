package com.renmetra.lib.uicontrols;

/**
 * Marks a listener that HBViewPager keeps for the loading of its page views.
 */
public interface IViewPagerLoadEvent {
}
