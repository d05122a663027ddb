package com.teldavo.apicall.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

/**
 * Text helpers of the API library: empty checks, request bodies as JSON and response bodies as
 * text.
 */
public class CommonUtils {

    /**
     * Null, "" and the text "null" all count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty() || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * A map becomes a JSONObject and a collection a JSONArray (nested ones as well); any other
     * content, such as JSON text, is returned as it is.
     */
    public static Object convertToJSON(Object content) {
        if (content instanceof Map) {
            return new JSONObject((Map<?, ?>) content);
        } else if (content instanceof Collection) {
            return new JSONArray((Collection<?>) content);
        }
        return content;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. A null stream gives "".
     */
    public static String convertStreamToString(InputStream stream) {
        if (stream == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
