/*
 * Parses JSON text with HBJSONTokener into nested LinkedHashMap and ArrayList values and can
 * collect every value stored under one key at any depth. parseData(json, key) clears the shared
 * results list and walks each top-level element through collectFromMap and collectFromList, which
 * call each other and append matches in traversal order. Because results is an instance field,
 * overlapping calls on one parser write into the same list.
 */
package com.renmetra.lib.parsing;

import android.text.TextUtils;

import com.renmetra.lib.config.exception.LOGHB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class HBJSONParser {
    /**
     * Holds the matches for the current keyed parse; it is replaced at the start of each
     * parseData(json, key) call.
     */
    public ArrayList<Object> results;

    /**
     * Descends into nested maps and lists only; other element types, such as strings and numbers,
     * are skipped.
     */
    public final void collectFromList(ArrayList<Object> list, String key) {
        for (Object obj : list) {
            if (obj instanceof LinkedHashMap<?, ?>) {
                collectFromMap((LinkedHashMap<String, Object>) obj, key);
            } else if (obj instanceof ArrayList) {
                collectFromList((ArrayList<Object>) obj, key);
            }
        }
    }

    /**
     * The match is added before the children are visited, so a matching value that is itself a map
     * or list is both returned and searched. For {"a":{"a":1}} and key "a", results gets the inner
     * map and then 1.
     */
    public final void collectFromMap(LinkedHashMap<String, Object> map, String key) {

        if (map != null && !map.isEmpty()) {
            if (map.containsKey(key)) {
                results.add(map.get(key));
            }
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                Object obj = map.get(name);
                if (obj instanceof LinkedHashMap<?, ?>) {
                    collectFromMap((LinkedHashMap<String, Object>) obj, key);
                } else if (obj instanceof ArrayList) {
                    collectFromList((ArrayList<Object>) obj, key);
                }
            }
        }
    }

    /**
     * An empty or null key returns the top-level list unchanged; otherwise the flattened matches
     * replace it.
     */
    public ArrayList<Object> parseData(String json, String key) {
        results = new ArrayList<Object>();

        ArrayList<Object> data = parseData(json);
        LOGHB.e("data", data.toString());
        if (!TextUtils.isEmpty(key)) {
            for (Object obj : data) {
                if (obj instanceof LinkedHashMap) {
                    collectFromMap((LinkedHashMap<String, Object>) obj, key);
                } else if (obj instanceof ArrayList<?>) {
                    collectFromList((ArrayList<Object>) obj, key);
                }
            }
            data = results;

        }
        return data;
    }

    /**
     * A top-level object is wrapped in a one-element list and a top-level array is returned as is.
     * Any other top-level value, or any exception while parsing, gives an empty list.
     */
    public ArrayList<Object> parseData(String json) {
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            HBJSONTokener tokener = new HBJSONTokener(json);
            Object obj = tokener.getParsedObject();
            if (obj instanceof LinkedHashMap<?, ?>) {
                list.add(obj);
            } else if (obj instanceof ArrayList<?>) {
                list = (ArrayList<Object>) obj;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
