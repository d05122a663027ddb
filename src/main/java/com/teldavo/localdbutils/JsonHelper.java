package com.teldavo.localdbutils;

import com.renmetra.lib.utils.common.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Turns flow settings JSON into plain lists and maps, the same way the framework's parser does.
 */
public class JsonHelper {

    public static ArrayList<Object> toList(JSONArray array) throws JSONException {
        return CommonUtils.toList(array);
    }

    public static LinkedHashMap<String, Object> toMap(JSONObject object) throws JSONException {
        return CommonUtils.toMap(object);
    }
}
