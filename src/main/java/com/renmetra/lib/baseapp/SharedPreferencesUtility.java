package com.renmetra.lib.baseapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.json.JSONObject;

public class SharedPreferencesUtility {
    public static SharedPreferencesUtility instance;
    public SharedPreferences sharedPreferences;
    public Context context;
    public SharedPreferences.Editor editor;

    public SharedPreferencesUtility(Context context) {
        this.context = context;
        Gson gson = new Gson();
        new ClassLoader() {
            @Override
            public Class<?> loadClass(String className) throws ClassNotFoundException {
                return Class.forName("android.os.Bundle");
            }

        };

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        editor = sharedPreferences.edit();
    }

    /**
     * The application Context of the first Context passed is kept for the life of the process. Context arguments on later
     * calls are ignored.
     */
    public static SharedPreferencesUtility getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtility(context.getApplicationContext());
        }
        return instance;
    }



    public JSONObject getJSONObject(String key, JSONObject lastSavedData) {
        JSONObject jsonReturn = lastSavedData;
        // "TeldaVo" serves as a marker for a missing key. A stored value equal to that string
        // is also treated as missing.
        String storedJSONDatas = sharedPreferences.getString(key, "TeldaVo");
        if (storedJSONDatas.equals("TeldaVo")) {
            return lastSavedData;
        }
        try {
            // Unparseable JSON is logged, and lastSavedData is returned unchanged.
            jsonReturn = new JSONObject(storedJSONDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonReturn;

    }

    //Method use to put json object into shared preferences
    public void putJSONObject(String key, JSONObject jsonObject) {
        try {
            // All writes share one editor, and apply() persists asynchronously. A null jsonObject
            // throws here and is caught, so nothing is stored.
            editor.putString(key, jsonObject.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        try {
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getString(String key, String value) {
        return sharedPreferences.getString(key, value);
    }
}
