/*
 * Orders map-shaped records by the value each holds under one key, for sorting picker data. Both
 * arguments are cast to Map, so any other object throws ClassCastException. The first value's type
 * alone picks the numeric or text comparison.
 */
package com.teldavo.controls.picker;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts the data,
 * based on the specified field.
 */
public class MapComparator implements Comparator<Object> {

    public final String key;

    public MapComparator(String key) {
        this.key = key;
    }

    @Override
    public int compare(Object first, Object second) {
        Map firstMap = (Map) first;
        Map secondMap = (Map) second;
        Object firstValue = firstMap.get(key);
        Object secondValue = secondMap.get(key);
        // A missing value sorts after any present value; two missing values count as equal, so a
        // stable sort keeps their original order.
        if (firstValue != null && secondValue != null) {
            // A Double first value parses both sides as doubles, so 2.5 against Integer 3 returns
            // -1.
            if (firstValue instanceof Double) {
                return Double.compare(Double.parseDouble(String.valueOf(firstValue)), Double.parseDouble(String.valueOf(secondValue)));
            } else if (firstValue instanceof Integer) {
                // Integers are compared as doubles, so 7 against 12 returns -1.
                return Double.compare(Double.parseDouble(String.valueOf(firstValue)), Double.parseDouble(String.valueOf(secondValue)));
            } else if (firstValue instanceof Long) {
                return Long.compare(Long.parseLong(String.valueOf(firstValue)), Long.parseLong(String.valueOf(secondValue)));
            } else if (firstValue instanceof Float) {
                return Float.compare(Float.parseFloat(String.valueOf(firstValue)), Float.parseFloat(String.valueOf(secondValue)));
            } else {
                // Other types compare as text, so "10" sorts before "9".
                return String.valueOf(firstValue).compareTo(String.valueOf(secondValue));
            }
        } else if (firstValue != null) {
            return -1;
        } else if (secondValue != null) {
            return 1;
        } else {
            return 0;
        }
    }
}
