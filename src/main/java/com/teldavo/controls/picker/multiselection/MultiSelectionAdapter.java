package com.teldavo.controls.picker.multiselection;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;

import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A custom multiple selection list adapter, which can be used in pickers to display a multiple selection list.
 */
class MultiSelectionAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * A reference to the selected data object.
     */
    public ArrayList selectedDataObj;
    /**
     * Resource id's for the unchecked icon image.
     */
    public int unSelectedId;
    /**
     * Resource id's for the checked icon image.
     */
    public int selectedId;
    /**
     * The list's background color (a color resource id or a color value).
     */
    public int bgColor;
    /**
     * Determines whether the list's background color
     * is taken from color resources or from colors defined in code.
     */
    public boolean isBgColorRes = false;
    /**
     * The list item's text colors.
     */
    public ColorStateList textColorStateList;
    /**
     * The list item's text font.
     */
    public Typeface textFont;
    /**
     * The highest index value of the List items which were selected.
     */
    public int selectedPosition;
    /**
     * Stores the list of data items (as String value) to be displayed.
     */
    public List<String> copyData;
    /**
     * Stores the original list of data items (as String value) to be displayed.
     */
    public ArrayList listData;
    /**
     * Stores the list of data item's index (as String value). The index will be assigned to the list items.
     */
    public ArrayList copyIndex;
    /**
     * Stores the original list of data item's index (as String value). The index will be assigned to the list items.
     */
    public ArrayList listIndex;
    /**
     * Stores the list of selected data items (as String value) to be displayed.
     */
    public LinkedHashMap<String, Boolean> selectedData;
    /**
     * Stores the list of selected data item's index (as String value). The index will be assigned to the selected list items.
     */
    public LinkedHashMap<String, Boolean> selectedIndex;
    /**
     * An interface implementation to invoke list Click.
     */
    public IItemCountListener itemCountListener;
    /**
     * A reference to the current activity
     */
    public CITCoreActivity citCoreActivity;
    /*The entire data collection, for dynamic pickers*/
    public List<Object> data;

    public MultiSelectionAdapter(CITCoreActivity citCoreActivity) {
        this.citCoreActivity = citCoreActivity;
    }

    /**
     * Returns the no of list items to be displayed.
     *
     * @return No of list items.
     */
    @Override
    public int getCount() {
        // No rows until setListData has been called.
        if (copyData != null) {
            return copyData.size();
        }
        return 0;
    }

    /**
     * Returns the data item for the specified position.
     *
     * @param position The position of the item in the list.
     * @return An object for the specified position, but its null.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Returns the ID value of the data item for the specified position.
     *
     * @param position The position of the item in the list.
     * @return An ID value for the specified position, but its 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the List Item's View (Row view).
     *
     * @param position    The position of the item in the list.
     * @param convertView The old view to reuse.
     * @param parent      The parent the new view is inflated for.
     * @return The View form the list's item for a specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when none is recycled. Background, text color and font are
            // applied only here, so later changes reach only newly inflated rows.
            convertView = citCoreActivity.getInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            if (isBgColorRes) {
                convertView.setBackgroundResource(bgColor);
            } else {
                convertView.setBackgroundColor(bgColor);
            }
            if (textColorStateList != null) {
                ((CheckedTextView) convertView).setTextColor(textColorStateList);
            } else {
                ((CheckedTextView) convertView).setTextColor(Color.DKGRAY);
            }
            if (textFont != null) {
                ((CheckedTextView) convertView).setTypeface(textFont);
            }
        }
        ((CheckedTextView) convertView).setText(copyData.get(position));
        // The position is re-tagged on every bind because recycled rows move. onClick reads it
        // back as an Integer.
        convertView.setTag(position);
        // The checked state follows the index key, not the text, so rows with the same text but
        // different indexes are tracked separately.
        if (selectedIndex.containsKey(copyIndex.get(position))) {
            // Zero means no custom drawable, so the layout's own check mark is toggled instead.
            if (selectedId == 0) {
                ((CheckedTextView) convertView).setChecked(true);
            } else {
                ((CheckedTextView) convertView).setCheckMarkDrawable(selectedId);
            }
        } else {
            if (unSelectedId == 0) {
                ((CheckedTextView) convertView).setChecked(false);
            } else {
                ((CheckedTextView) convertView).setCheckMarkDrawable(unSelectedId);
            }
        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    /**
     * Methods gets the selected position and passes to onItemClick to select data.
     *
     * @param view      The clicked list item, tagged with its position.
     */
    @Override
    public void onClick(View view) {
        onItemClick(view, (Integer) view.getTag());
    }

    /**
     * Performs the required actions for a click event on the List item.
     * Stores the data and index values of the selected/unselected list item.
     *
     * @param view     The itemView on which the click event has happened.
     * @param position The position of the view in the list value to be checked.
     */
    public void onItemClick(View view, int position) {
        // The position refers to the filtered lists copyData and copyIndex, not the original ones.
        String key = copyData.get(position);
        String keyi = (String) copyIndex.get(position);
        // The text map and the index map are toggled independently. Rows sharing a text share one
        // key in selectedData, so the two sizes can differ.
        if (selectedData.containsKey(key)) {
            selectedData.remove(key);
        } else {
            selectedData.put(key, true);
        }
        if (selectedIndex.containsKey(keyi)) {
            ((CheckedTextView) view).setChecked(false);
            selectedIndex.remove(keyi);
        } else {
            ((CheckedTextView) view).setChecked(true);
            selectedIndex.put(keyi, true);
            // selectedPosition is a position in the unfiltered listIndex and only ever grows.
            // Checking rows 2 and then 5 and unchecking 5 leaves it at 5.
            int indexI = listIndex.indexOf(copyIndex.get(position));
            if (this.selectedPosition < indexI) {
                this.selectedPosition = indexI;
            }
        }
        // Dynamic pickers: toggle the clicked item's data object in the selection
        if (data != null && !data.isEmpty()) {
            // selectedDataObj must already be set through setSelectedDataObj. contains and remove
            // use equals, so a cloned map matches by content.
            // data lines up with the unfiltered listIndex, so the row is found by its index key.
            Object item = data.get(listIndex.indexOf(keyi));
            if (selectedDataObj.contains(item)) {
                selectedDataObj.remove(item);
            } else {
                selectedDataObj.add(item);
            }
        }
        // Refreshes every visible row so recycled views show the new checked state.
        notifyDataSetChanged();
        if (itemCountListener != null) {
            // Reports the selected text count and the selected index count, in that order.
            itemCountListener.onItemClick(selectedData.size(), selectedIndex.size());
        }
    }

    /**
     * Sets the background Color for the list.
     *
     * @param bgColor The resource id. (either From color.xml or ColorValue).
     */
    public void setBgColors(int bgColor, boolean isRes) {
        this.bgColor = bgColor;
        this.isBgColorRes = isRes;
    }

    /**
     * Sets the entire data collection, whose items are toggled
     * in the selected data objects on click.
     *
     * @param data The data collection.
     */
    public void setData(List<Object> data) {
        this.data = data;
    }

    /**
     * Sets the TextColors for the list.
     *
     * @param textColorStateList The color state list from XmlRes.
     */
    public void setTextColors(ColorStateList textColorStateList) {
        this.textColorStateList = textColorStateList;
    }

    /**
     * Sets the Font for List Item.
     *
     * @param font The Typeface object.
     */
    public void setTextFont(Typeface font) {
        this.textFont = font;
    }

    /**
     * Sets the Resource Id for unselected list item image.
     *
     * @param id The resource id from values.xml
     */
    public void setUnSelectedId(int id) {
        this.unSelectedId = id;
    }

    /**
     * Sets the Resource Id for selected list item image.
     *
     * @param id The resource id from values.xml
     */
    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    /**
     * Sets the list of data items (as String value) to be displayed.
     *
     * @param list Stores the list of data items (as String value) to be displayed.
     */
    public void setListData(List<String> list) {
        // The existing lists are cleared and refilled rather than replaced, so other holders of
        // these references see the new items.
        if (listData == null) {
            listData = new ArrayList<String>();
        }
        listData.clear();
        if (copyData == null) {
            copyData = new ArrayList<String>();
        }
        copyData.clear();
        if (list != null) {
            for (String item : list) {
                // Both lists start out equal. Filtering later replaces only copyData.
                listData.add(new String(item));
                copyData.add(new String(item));
            }
        }
        System.gc();
    }

    /**
     * Sets the list of data item's index (as String value).
     * The index will be assigned to the list items.
     *
     * @param list Stores the list of data item's index (as String value).
     */
    public void setListIndex(List<String> list) {
        // listIndex must line up position by position with listData, because publishResults maps
        // each text to its index through that order.
        if (listIndex == null) {
            listIndex = new ArrayList<String>();
        }
        listIndex.clear();
        if (copyIndex == null) {
            copyIndex = new ArrayList<String>();
        }
        copyIndex.clear();
        if (list != null) {
            for (String item : list) {
                listIndex.add(new String(item));
                copyIndex.add(new String(item));
            }
        }
        System.gc();
    }

    /**
     * Sets the selected data items (as String value) to be displayed.
     *
     * @param selectedData Stores the List of selected data items (as String value) to be displayed.
     */
    public void setSelectedData(HashMap<String, Boolean> selectedData) {
        // A fresh map on each call, so later changes to the caller's map are not seen here. Its
        // order follows the given map's iteration order.
        this.selectedData = new LinkedHashMap<String, Boolean>();
        if (selectedData != null) {
            for (Map.Entry<String, Boolean> entry : selectedData.entrySet()) {
                this.selectedData.put(entry.getKey(), entry.getValue());
            }
        }
        System.gc();
    }

    /**
     * Stores the selected data object (as Object value) to be displayed.
     *
     * @param selectedData Stores the List of selected data object to be displayed.
     */
    public void setSelectedDataObj(List<Object> selectedData) {
        // Map items must be HashMap instances, because they are cast before cloning. Items that
        // are neither a Map nor a String are dropped.
        this.selectedDataObj = new ArrayList();
        if (selectedData != null) {
            for (Object obj : selectedData) {
                if (obj instanceof Map) {
                    this.selectedDataObj.add(((HashMap) obj).clone());
                } else if (obj instanceof String) {
                    this.selectedDataObj.add(String.valueOf(obj));
                }
            }
        }
    }

    /**
     * Stores the selected data item's index (as String value).
     * The index will be assigned to the selected list items.
     *
     * @param selectedIndex Stores the List of selected data item's index (as String value).
     */
    public void setSelectedIndex(LinkedHashMap<String, Boolean> selectedIndex) {
        // A fresh map on each call, copied entry by entry, so the caller's map stays separate.
        this.selectedIndex = new LinkedHashMap<String, Boolean>();
        if (selectedIndex != null) {
            for (Map.Entry<String, Boolean> entry : selectedIndex.entrySet()) {
                this.selectedIndex.put(entry.getKey(), entry.getValue());
            }
        }
        System.gc();
    }

    /**
     * Sets the highest selected position.
     *
     * @param selectedPosition The position which contains the selected data.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns the selected data as LinkedHashMap.
     *
     * @return The selected data.
     */
    public LinkedHashMap<String, Boolean> getSelectedData() {
        // Returns the live map, not a copy.
        return selectedData;
    }

    /**
     * Returns the selected data object as List.
     *
     * @return The selected data object.
     */
    public List<Object> getSelectedDataObj(){
        return selectedDataObj;
    }

    /**
     * Returns the selected index as LinkedHashMap.
     *
     * @return The selected index.
     */
    public LinkedHashMap<String, Boolean> getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the interface listener to invoke list click
     *
     * @param itemCountListener The item click listener interface object.
     * @see IItemCountListener
     */
    public void setItemCountListener(IItemCountListener itemCountListener) {
        this.itemCountListener = itemCountListener;
    }

    /**
     * Configuration for Filter method
     *
     * @return A filters available items
     */
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults runs on the UI thread.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            public final android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
                ArrayList<String> FilteredArrayNames = new ArrayList<String>();
                FilterResults results = new FilterResults();
                // A null constraint leaves results.values null.
                if (constraint != null) {
                    if (listData != null && listData.size() > 0) {
                        for (String data : (ArrayList<String>) listData) {
                            // Both the item text and the constraint are lowercased before
                            // matching.
                            if (data.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                FilteredArrayNames.add(data);
                            }
                        }
                    }
                    results.values = FilteredArrayNames;
                }
                return results;
            }

            @Override
            public final void publishResults(CharSequence c, FilterResults r) {
                // copyIndex is rebuilt by walking listData in order, so repeated texts keep their
                // own index. With listData [A, B, A] and listIndex [1, 2, 3], the result [A, A]
                // gives copyIndex [1, 3]. Null values show the full list.
                copyData = r.values != null ? (List<String>) r.values : new ArrayList<String>(listData);
                copyIndex.clear();
                int from = 0;
                for (String item : copyData) {
                    int i = listData.subList(from, listData.size()).indexOf(item) + from;
                    copyIndex.add(listIndex.get(i));
                    from = i + 1;
                }
                notifyDataSetChanged();
            }
        };
    }
}
