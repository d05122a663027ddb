/*
 * Lazily creates one shared instance that callers reach through getInstance; the screen and event
 * methods take a screen code or event details with extra parameters.
 */
package com.teldavo.analytics;

import java.util.LinkedHashMap;

public class CITGoogleAnalytics {
    public static CITGoogleAnalytics instance;

    public static CITGoogleAnalytics getInstance() {
        if (instance == null) {
            instance = new CITGoogleAnalytics();
        }
        return instance;
    }

    public void sendScreen(String screenCode) {

    }

    public void sendEvent(String bookingSetting, String action, String itemCode, LinkedHashMap<String, Object> params) {

    }

    public void sendScreenColors(String screenCode) {

    }
}
