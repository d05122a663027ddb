package com.teldavo.reminder;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Parsing of the stored id and day lists ("3,7," style) and logging for the reminders.
 */
public class Utils {

    // Empty parts are skipped, so "1,3," gives {1, 3} and "" gives an empty set.
    public static SortedSet<Integer> parseAsIntegerSet(String text, String separator) {
        SortedSet<Integer> set = new TreeSet<>();
        for (String part : parseAsStringList(text, separator)) {
            set.add(Integer.parseInt(part));
        }
        return set;
    }

    public static List<String> parseAsStringList(String text, String separator) {
        List<String> list = new ArrayList<>();
        if (isEmpty(text)) return list;
        for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
            if (!TextUtils.isEmpty(part.trim())) list.add(part.trim());
        }
        return list;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static void e(String message) {
        Log.e("Reminder", message);
    }
}
