package com.renmetra.lib.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Helpers shared by the framework's adapters.
 */
public class HBBaseAdapterHelper {

    /**
     * Finds a row's child views by id and remembers them in the row's tag, so each id is looked
     * up once per row. A row whose tag is taken for something else is searched each time.
     */
    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View rowView, int id) {
            Object tag = rowView.getTag();
            SparseArray<View> holder = null;
            if (tag instanceof SparseArray) {
                holder = (SparseArray<View>) tag;
            } else if (tag == null) {
                holder = new SparseArray<>();
                rowView.setTag(holder);
            }
            View child = holder != null ? holder.get(id) : null;
            if (child == null) {
                child = rowView.findViewById(id);
                if (holder != null && child != null) {
                    holder.put(id, child);
                }
            }
            return (T) child;
        }
    }
}
