// Stand-in for Firebase Analytics: records each logged event (name and parameters) in memory and in the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The events logged so far, oldest first. */
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String LEVEL = "level";
        public static final String LEVEL_NAME = "level_name";
        public static final String VALUE = "value";
    }
}
