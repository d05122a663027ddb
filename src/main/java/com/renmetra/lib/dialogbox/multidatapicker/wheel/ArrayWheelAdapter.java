package com.renmetra.lib.dialogbox.multidatapicker.wheel;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * The items of one wheel. A map item is shown by its value under the label key; any other item,
 * or a map without that key, by its text.
 */
public class ArrayWheelAdapter {
    public Context context;
    public String label;
    public Object[] items;

    public ArrayWheelAdapter(Context context, String label, Object[] items) {
        this.context = context;
        this.label = label;
        this.items = items;
    }

    public Object[] getItems() {
        return items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public String getItemText(int index) {
        Object item = items[index];
        if (item instanceof Map && !TextUtils.isEmpty(label)) {
            Object value = ((Map) item).get(label.trim());
            if (value != null) {
                return String.valueOf(value);
            }
        }
        return String.valueOf(item);
    }
}
