/*
 * Adds list and collection operations to the common control contract: the raw JSON and item list
 * behind the control, mapping between row views and positions, a selected-row index, and hooks for
 * a search bar and its text changes.
 */
package com.renmetra.lib.uicontrols;

import android.view.View;

import java.util.ArrayList;

public interface IListCollectionControlWork extends ICommonControlWork {
    public String getJSONData();

    public ArrayList<Object> getListCollectionData();

    public int getViewPositionFromList(View v);

    public View getControlFromPosition(int position, String controlName);

    public Object getItem(int i);

    public void setSearchBar(CITSearchBar searchbar);

    public int getSelectedRowItemPosition();

    public void setSelectedRowItemPosition(int selectedRowItemPosition);

    public void onSearchTextChanged();

    public void setValueToListData(String listCollectionId, String listCollectionItem, String listCollectionKey, int position, View sectionView);

    public void setSelectionNavigation(boolean isFromPicker);

}
