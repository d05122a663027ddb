package com.teldavo.controls.picker.singleselection;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;

import com.teldavo.screennavigation.CITCoreActivity;
import com.renmetra.lib.config.exception.LOGHB;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom Single selection list adapter, which can be used in pickers to
 * display a list with single selection.
 *
 */
public class SingleSelectionAdapter extends BaseAdapter implements View.OnClickListener {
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
     * Determines whether the list's background color is
     * taken from color resources or from colors defined in code.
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
     * The index value of the List item which contains the selected data.
     */
    public int selectedPosition;
    /**
     * Stores the list of data items (as String value) to be displayed.
     */
    public List<String> copyData;
    /**
     * Stores the original list of data items (as String value) to be displayed.
     */
    public List<String> listData;
    /**
     * Stores the list of data item's index (as String value).
     * The index will be assigned to the list items.
     */
    public List<String> copyIndex;
    /**
     * Stores the original list of data item's index (as String value).
     * The index will be assigned to the list items.
     */
    public List<String> listIndex;
    /**
     * Stores the selected data
     */
    public String selectedData;
    /**
     * Stores the selected index
     */
    public String selectedIndex;
    /**
     * A reference to the current activity
     */
    public CITCoreActivity citCoreActivity;

    public SingleSelectionAdapter(CITCoreActivity citCoreActivity) {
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
     * @return The View form the list's item for a specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       // Any failure while binding is logged, and convertView is returned as it stands.
       try {
           if (convertView == null){
               // Background, text color and font are applied only when a row is first inflated, so
               // later changes reach only new rows.
               convertView = citCoreActivity.getInflater().inflate(android.R.layout.simple_list_item_single_choice, parent, false);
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
           // Re-tagged on every bind because recycled rows move. onClick reads it back as an
           // Integer.
           convertView.setTag(position);
           convertView.setOnClickListener(this);
           // The selection is matched by text, so every row with the selected text shows as
           // checked.
           if (copyData.get(position).equals(selectedData)) {
               // Zero means no custom drawable, so the layout's own check mark is used.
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
       }catch (Exception e){
           LOGHB.e("SingleSelectionAdapter#getView",e.getMessage());
       }
        return convertView;
    }

    /**
     * Methods gets the selected position and passes to onItemClick to select data.
     *
     * @param view  The clicked list item, tagged with its position.
     */
    @Override
    public void onClick(View view) {
         onItemClick(view, (Integer) view.getTag());
    }

    /**
     * Performs the required actions for a click event on the List item.
     * Stores the data and index values of the selected/unselected list item.
     *
     * @param view The itemView on which the click event has happened.
     * @param position The position of the view in the list value to be checked.
     */
    public void onItemClick(View view, int position) {
        // The position refers to the filtered copyData and copyIndex.
        selectedData = copyData.get(position);
        selectedIndex = copyIndex.get(position);
        // selectedPosition is the first position of the selected text in the unfiltered listData,
        // or -1 if the text is absent.
        selectedPosition = listData.indexOf(selectedData);
        // Refreshes all rows so the previously checked row is unchecked.
        this.notifyDataSetChanged();
    }

    /**
     * Sets the background Color for the list.
     *
     * @param bgColor The resource id. (either From color.xml or ColorValue).
     * @param isRes   Returns true or false value which says whether the type of value being passed is a color resource id.
     */
    public void setBgColors(int bgColor, boolean isRes) {
        this.bgColor = bgColor;
        this.isBgColorRes = isRes;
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
                // Unlike the data lists, the index strings are stored as given.
                listIndex.add(item);
                copyIndex.add(item);
            }
        }
        System.gc();
    }

    /**
     * Sets the List of selected data items (as String value) to be displayed.
     *
     * @param selectedData Stores the List of selected data items (as String value) to be displayed.
     */
    public void setSelectedData(String selectedData) {
        // This does not update selectedIndex or selectedPosition. Those are set separately.
        this.selectedData = selectedData;
    }

    /**
     * Sets the List of selected index items (as String value) to be displayed.
     *
     * @param selectedIndex Stores the List of selected index items (as String value) to be displayed.
     */
    public void setSelectedIndex(String selectedIndex){
        // This does not update selectedData or selectedPosition.
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the selected data as String.
     *
     * @return The selected data.
     */
    public String getSelectedData() {
        return selectedData;
    }

    /**
     * Returns the selected index as String.
     *
     * @return The selected index.
     */
    public String getSelectedIndex() {
       return selectedIndex;
    }

    /**
     * Returns the index of selected data as int.
     *
     * @return The index of selected data.
     */
    public int getSelectedPosition() {
        // Set only by onItemClick. Before any click it stays at its default of 0.
        return selectedPosition;
    }

    /**
     * Configuration for Filter method
     *
     * @return A filters available items
     */
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            public final android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
                ArrayList<String> FilteredArrayNames = new ArrayList<String>();
                FilterResults results = new FilterResults();
                // A null constraint leaves results.values null.
                if (constraint != null) {
                    if (listData != null && listData.size() > 0) {
                        for (String data : listData) {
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
                // own index. Null values show the full list.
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
