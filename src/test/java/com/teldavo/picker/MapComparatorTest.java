/*
 * Sorts single-key map rows with both comparators: picker.MapComparator compares text with a case
 * flag, and controls.picker.MapComparator compares typed values. The rows helper leaves the key
 * out for null, and keys reads the values back in order.
 */
package com.teldavo.picker;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The pickers sort their rows with these comparators: text (picker) and typed numbers (controls.picker). */
public class MapComparatorTest {

    private static List<Object> rows(Object... values) {
        List<Object> rows = new ArrayList<>();
        for (Object value : values) {
            Map<String, Object> row = new HashMap<>();
            if (value != null) row.put("k", value);
            rows.add(row);
        }
        return rows;
    }

    private static List<Object> keys(List<Object> rows) {
        List<Object> keys = new ArrayList<>();
        for (Object row : rows) keys.add(((Map) row).get("k"));
        return keys;
    }

    @Test
    public void textOrderHonoursIgnoreCaseAndPutsMissingValuesLast() {
        List<Object> rows = rows("b", "A", "c");
        Collections.sort(rows, new MapComparator("k", true));
        assertEquals(Arrays.asList("A", "b", "c"), keys(rows));
        Collections.sort(rows, new MapComparator("k", false));
        assertEquals(Arrays.asList("A", "b", "c"), keys(rows));
        rows = rows("b", "a", "B");
        Collections.sort(rows, new MapComparator("k", false));
        // With the flag false, case counts, so upper-case B sorts before lower-case a.
        assertEquals(Arrays.asList("B", "a", "b"), keys(rows));
        // A row without the key compares as greater, so it sorts last.
        assertEquals(1, new MapComparator("k", true).compare(rows((Object) null).get(0), rows.get(0)));
    }

    @Test
    public void typedOrderComparesAWholeNumberWithDecimalText() {
        List<Object> rows = rows(3, "2.5");
        // The text "2.5" is read as a number, so 3 is greater.
        assertEquals(1, new com.teldavo.controls.picker.MapComparator("k").compare(rows.get(0), rows.get(1)));
    }

    @Test
    public void typedOrderComparesNumbersByValueAndTextByCharacters() {
        List<Object> rows = rows(10, 9, 100);
        Collections.sort(rows, new com.teldavo.controls.picker.MapComparator("k"));
        assertEquals(Arrays.asList(9, 10, 100), keys(rows));
        rows = rows(2.5, "10");
        assertEquals(-1, new com.teldavo.controls.picker.MapComparator("k").compare(rows.get(0), rows.get(1)));
        rows = rows("9", "10");
        Collections.sort(rows, new com.teldavo.controls.picker.MapComparator("k"));
        // Two strings compare by characters, so "10" precedes "9" because '1' precedes '9'.
        assertEquals(Arrays.asList("10", "9"), keys(rows));
    }
}
