package com.teldavo.widgets.listener;

/**
 * Editing events of a text control, handed on to the screen.
 */
public interface IEditListener {
    void whileEditing();

    void onBeginEditing();

    void onEndEditing();

    void onEditorAction();

    void onTextClear();
}
