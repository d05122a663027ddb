package com.teldavo.localnotification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps a whole map of strings as the preferences file of the given name.
 */
public class NMSharedPrefrenceUtil {

    public static Map<String, String> getPrefrence(Context context, String name) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof String) map.put(entry.getKey(), (String) entry.getValue());
        }
        return map;
    }

    // Replaces the stored map with the given one
    public static void setPrefrence(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
