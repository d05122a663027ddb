/*
 * Checks StringUtils.split(separator, text) and its keep-empty flag: with "," on "a,,b," the plain
 * call gives a and b, while the flag gives a, "", b, "", keeping the trailing empty part.
 */
package com.renmetra.lib.utils.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * StringUtils.split takes the separator first and literally; the flag keeps empty parts.
 */
public class StringUtilsTest {

    @Test
    public void splitDropsEmptyParts() {
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.split(",", "a,,b,"));
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.split("|||", "a|||b"));
        // A separator at the end leaves no empty part behind.
        assertArrayEquals(new String[]{"a"}, StringUtils.split("|||", "a|||"));
    }

    @Test
    public void splitKeepsEmptyPartsWhenAsked() {
        assertArrayEquals(new String[]{"a", "", "b", ""}, StringUtils.split(",", "a,,b,", true));
        assertArrayEquals(new String[]{"a", ""}, StringUtils.split("|||", "a|||", true));
        // "|" is taken literally, not as a regex alternation that would split between every
        // character, so "a.b" stays whole.
        assertArrayEquals(new String[]{"a.b"}, StringUtils.split("|", "a.b", true));
    }
}
