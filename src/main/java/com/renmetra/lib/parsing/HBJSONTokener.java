package com.renmetra.lib.parsing;

import com.renmetra.lib.utils.common.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads JSON text into the framework's data shapes: objects become LinkedHashMaps (keys in the
 * written order), arrays ArrayLists, other values their text and null "".
 */
public class HBJSONTokener extends JSONTokener {

    public HBJSONTokener(String json) {
        super(json);
    }

    /**
     * The top-level value as a LinkedHashMap or an ArrayList (a plain value as its text).
     */
    public Object getParsedObject() throws JSONException {
        Object value = nextValue();
        if (value instanceof JSONObject) {
            return CommonUtils.toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return CommonUtils.toList((JSONArray) value);
        } else if (JSONObject.NULL.equals(value)) {
            return "";
        }
        return String.valueOf(value);
    }
}
