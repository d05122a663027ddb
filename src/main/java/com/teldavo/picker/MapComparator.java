package com.teldavo.picker;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders maps by the String stored under key; both arguments must be Maps.
 */
public class MapComparator implements Comparator<Object> {
    public final String key;
    public final boolean ignoreCase;

    public MapComparator(String key, boolean ignoreCase) {
        this.key = key;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compare(Object first, Object second) {
        Map firstMap = (Map) first;
        Map secondMap = (Map) second;
        String firstValue = (String) firstMap.get(key);
        String secondValue = (String) secondMap.get(key);
        // A missing value sorts after any present value; two missing values compare as equal, so
        // under a stable sort such entries keep their relative order.
        if (firstValue != null && secondValue != null) {
            if (ignoreCase) {
                return firstValue.compareToIgnoreCase(secondValue);
            } else {
                return firstValue.compareTo(secondValue);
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
