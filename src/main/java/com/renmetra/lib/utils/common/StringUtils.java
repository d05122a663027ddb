package com.renmetra.lib.utils.common;

import java.util.ArrayList;

/**
 * String helpers. The separator always comes first and is taken literally, never as a regex.
 */
public class StringUtils {

    /**
     * Splits without empty parts: split(",", "a,,b,") gives [a, b].
     */
    public static String[] split(String separator, String text) {
        return split(separator, text, false);
    }

    /**
     * With keepEmptyParts, every part between separators is kept, including empty ones:
     * split("|||", "a|||", true) gives [a, ""]. Null text gives an empty array.
     */
    public static String[] split(String separator, String text, boolean keepEmptyParts) {
        ArrayList<String> parts = new ArrayList<String>();
        if (text == null) {
            return new String[0];
        }
        if (separator == null || separator.isEmpty()) {
            parts.add(text);
        } else {
            int start = 0;
            int index;
            while ((index = text.indexOf(separator, start)) >= 0) {
                parts.add(text.substring(start, index));
                start = index + separator.length();
            }
            parts.add(text.substring(start));
        }
        if (!keepEmptyParts) {
            ArrayList<String> nonEmpty = new ArrayList<String>();
            for (String part : parts) {
                if (!part.isEmpty()) {
                    nonEmpty.add(part);
                }
            }
            parts = nonEmpty;
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Joins the string forms of the items with the separator between them.
     */
    public static String join(String separator, Object[] items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    /**
     * True when any of the values reads as the given text, e.g. contains(flags, "false").
     */
    public static boolean contains(boolean[] values, String text) {
        for (boolean value : values) {
            if (String.valueOf(value).equals(text)) {
                return true;
            }
        }
        return false;
    }
}
