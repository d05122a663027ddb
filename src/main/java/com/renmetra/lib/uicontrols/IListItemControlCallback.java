package com.renmetra.lib.uicontrols;

/**
 * Callback a list row's control keeps to reach the list it sits in; controls store it and hand it on.
 */
public interface IListItemControlCallback {
}
