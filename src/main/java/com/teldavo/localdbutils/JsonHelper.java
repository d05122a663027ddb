package com.teldavo.localdbutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Turns flow settings JSON into plain lists and maps (nested values too, JSON null as null).
 */
public class JsonHelper {

    public static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    public static LinkedHashMap<String, Object> toMap(JSONObject object) throws JSONException {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    public static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) return toMap((JSONObject) json);
        if (json instanceof JSONArray) return toList((JSONArray) json);
        return json;
    }
}
