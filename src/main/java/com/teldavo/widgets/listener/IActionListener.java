package com.teldavo.widgets.listener;

/**
 * Tap and value-change events of a control, handed on to the screen.
 */
public interface IActionListener {
    void onClick();

    void onValueChange();
}
