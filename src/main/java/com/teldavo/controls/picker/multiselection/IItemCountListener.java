package com.teldavo.controls.picker.multiselection;

/**
 * Told by the multiple selection list when a row is checked or unchecked.
 */
public interface IItemCountListener {
    void onItemClick(int listSize, int selectedItemSize);
}
