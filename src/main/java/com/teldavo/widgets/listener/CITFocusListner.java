package com.teldavo.widgets.listener;

/**
 * A control that takes or leaves input focus itself: hasFocus says which, x and y are the raw
 * touch position that caused it (-1, -1 when no touch did, 0, 0 when the control took focus).
 */
public interface CITFocusListner {
    void focusChanged(boolean hasFocus, int x, int y);
}
