/*
 * Tests two CommonUtils rules and one CITParseUtil rule. getBooleanValue reads loose words as true
 * or false; parseDate turns a relative "today" expression into a date snapped to midnight;
 * getChildMapData walks a dot-separated key path through the maps and lists that HBJSONParser
 * returns, giving KEY_NOT_FOUND when the path fails, or null in the overload that also asks for a
 * type.
 */
package com.renmetra.lib.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renmetra.lib.parsing.HBJSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The rules CommonUtils carries for the controls: words read as booleans, and values found by key
 * path in parsed responses.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void booleanWordsAreReadWhateverTheirCase() {
        // Surrounding spaces and letter case are ignored: " On " and "Like" count as true.
        for (String yes : Arrays.asList("YES", "yes", " On ", "1", "true", "Like")) {
            assertTrue(yes, CommonUtils.getBooleanValue(yes));
        }
        // Empty and null input read as false rather than throwing.
        for (String no : Arrays.asList("no", "0", "FALSE", "unlike", "maybe", "", null)) {
            assertFalse(String.valueOf(no), CommonUtils.getBooleanValue(no));
        }
    }

    @Test
    public void aMonthOffsetStillSnapsToTheStartOfTheDay() {
        Calendar found = Calendar.getInstance();
        // "today+1m" in MIN mode means one month ahead, at the start of that day.
        found.setTime(CITParseUtil.parseDate("today+1m", new SimpleDateFormat("dd-MM-yyyy"), CITParseUtil.Mode.MIN));
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, 1);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), found.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, found.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, found.get(Calendar.MINUTE));
    }

    @Test
    public void eachMapOfAListOnThePathIsSearchedFromTheListsDepth() {
        // parseData wraps the top-level object in a list, which is why the next test reads
        // response.get(0).
        ArrayList<Object> response = new HBJSONParser().parseData(
                "{\"rows\":[{\"info\":{\"id\":\"1\"}},{\"info\":{\"tag\":\"b\"}}]}");
        // The first row's info has no "tag", so the search goes on into the second row and finds
        // "b" there.
        assertEquals("b", CommonUtils.getChildMapData(response, "rows.info.tag"));
    }

    @Test
    public void keyPathsFindValuesInMapsAndListsOrReportNotFound() {
        ArrayList<Object> response = new HBJSONParser().parseData(
                "{\"success\":1,\"data\":{\"user\":{\"name\":\"Ann\"}},\"rows\":[{\"id\":\"1\"},{\"id\":\"2\",\"tag\":\"b\"}]}");

        assertEquals("Ann", CommonUtils.getChildMapData(response, "data.user.name"));
        // A list on the path is searched map by map; the first match wins.
        assertEquals("b", CommonUtils.getChildMapData(response, "rows.tag"));
        // Numbers arrive as text, so the controls' (String) casts hold.
        assertEquals("1", CommonUtils.getChildMapData(response.get(0), "success"));
        // The last key is missing.
        assertEquals(CommonUtils.KEY_NOT_FOUND, CommonUtils.getChildMapData(response, "data.user.age"));
        // The path runs past a leaf: "success" holds text, which has no children.
        assertEquals(CommonUtils.KEY_NOT_FOUND, CommonUtils.getChildMapData(response, "success.value"));
        // An empty path matches nothing.
        assertEquals(CommonUtils.KEY_NOT_FOUND, CommonUtils.getChildMapData(response, ""));

        // With a type, the value is returned only if it is an instance of that class: "data" is a
        // map, so null, and a missing key gives null rather than KEY_NOT_FOUND.
        assertTrue(CommonUtils.getChildMapData(response, "rows", ArrayList.class) instanceof ArrayList);
        assertNull(CommonUtils.getChildMapData(response, "data", ArrayList.class));
        assertNull(CommonUtils.getChildMapData(response, "missing", String.class));
    }
}
