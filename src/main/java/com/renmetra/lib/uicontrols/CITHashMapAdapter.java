/*
 * The adapter keeps two lists: allRows, the full set passed to the constructor, and shownRows,
 * which getCount, getItem and getView read. The filter scans allRows, and publishResults then
 * replaces shownRows with the list of matches, so the next redraw of the drop-down shows only
 * those rows. Row views are plain TextViews that are built once and reused. Their text size is set
 * from CITAutoCompletionTextView.dropDownTextSize each time a row is bound.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Suggestion list of map rows for CITAutoCompletionTextView: each row shows its value under
 * displayKey, and typing keeps the rows whose value contains the typed text (ignoring case).
 */
public class CITHashMapAdapter extends BaseAdapter implements Filterable {

    public final Context context;
    /**
     * This list is never replaced, and every filter pass starts from it, so deleting typed
     * characters brings earlier rows back.
     */
    public final ArrayList<LinkedHashMap<String, Object>> allRows;
    /**
     * This starts as the same list object as allRows. After each filter it is a new list that
     * holds only the matches.
     */
    public ArrayList<LinkedHashMap<String, Object>> shownRows;
    public final String displayKey;
    public final Resources resources;

    public CITHashMapAdapter(Context context, ArrayList<LinkedHashMap<String, Object>> rows, String displayKey, Resources resources) {
        this.context = context;
        this.allRows = rows;
        this.shownRows = rows;
        this.displayKey = displayKey;
        this.resources = resources;
    }

    public String getDisplayText(LinkedHashMap<String, Object> row) {
        Object value = row.get(displayKey);
        // A missing key or a null value shows as empty text, so such a row matches only when the
        // typed text is empty.
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public int getCount() {
        return shownRows.size();
    }

    @Override
    public LinkedHashMap<String, Object> getItem(int position) {
        return shownRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in shownRows, so ids shift after every filter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused. A recycled view of any other type is dropped and a
        // new TextView is built.
        TextView row = convertView instanceof TextView ? (TextView) convertView : null;
        if (row == null) {
            // The parent's context is used when the adapter was given none.
            row = new TextView(context != null ? context : parent.getContext());
            // The 10dp padding is converted to pixels and truncated, e.g. a density of 2.0 gives
            // 20 px on every side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
        }
        // The size is set on every bind, not only when the view is created, so a changed static
        // size also reaches recycled rows.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, CITAutoCompletionTextView.dropDownTextSize);
        row.setText(getDisplayText(getItem(position)));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<LinkedHashMap<String, Object>> matches = new ArrayList<>();
                // A null constraint becomes "", and every string contains "", so all rows pass.
                // Both sides are lowercased with the default locale, so typing "AB" matches
                // "xaby".
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                for (LinkedHashMap<String, Object> row : allRows) {
                    if (getDisplayText(row).toLowerCase(Locale.getDefault()).contains(typed)) {
                        matches.add(row);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and this method on the UI
                // thread, so shownRows is swapped only on the UI thread.
                shownRows = (ArrayList<LinkedHashMap<String, Object>>) results.values;
                // When there are zero matches, the data set is invalidated instead of being
                // reported as changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
