/*
 * Records the revenue of one paid ad impression and keeps a running total of it. Zero or negative
 * revenue is skipped; otherwise the method sends per-impression events to Amplitude and Firebase
 * Analytics and adds the amount to a total kept in the private "AdRevenueTracker"
 * SharedPreferences. The total drives three tiers of Firebase events: a repeating half-cent step,
 * a repeating one-cent step that also logs an Amplitude event, and fixed milestones from 0.01 to
 * 5.00 that each fire once. All preference writes go through one editor and are applied together
 * at the end, so the next call reads the thresholds and the total from this call together.
 */
package com.torvalin.jigsawblocks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRevenueTracker {

    public static void trackRevenue(Context context, MaxAd ad, Boolean bool_corner, String flavour) {
        double paisa = ad.getRevenue();
        // Zero or negative revenue returns before anything is logged or stored.
        if (paisa <= 0)return;

        SharedPreferences preferences = context.getSharedPreferences("AdRevenueTracker", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // SharedPreferences has no double type, so amounts are stored as their raw long bits and
        // converted back. The defaults are 0 for the total and 0.01 and 0.005 for the first
        // thresholds.
        double cumulativeRevenue = Double.longBitsToDouble(preferences.getLong("cumulativeRevenue", Double.doubleToLongBits(0)));
        double thresholdRevenue = Double.longBitsToDouble(preferences.getLong("threshold", Double.doubleToLongBits(0.01)));
        double thresholdRevenue2 = Double.longBitsToDouble(preferences.getLong("threshold_half_cent", Double.doubleToLongBits(0.005)));

        String countryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        String adNetworkName = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();
        MaxAdFormat adFormat = ad.getFormat();
        String revenuePrecision = ad.getRevenuePrecision();

        // Updates Amplitude user properties: it overwrites revenuePrecision, adds 1 to AdsShown
        // and adds this revenue to Paisa.
        Identify identify = new Identify().set("revenuePrecision", revenuePrecision).add("AdsShown", 1).add("Paisa", paisa);
        Amplitude.getInstance().identify(identify);

        JSONObject revenueData = new JSONObject();
        try {
            revenueData.put("Paisa", paisa);
            revenueData.put("countryCode", countryCode);
            revenueData.put("networkName", adNetworkName);
            revenueData.put("adUnitId", adUnitId);
            revenueData.put("adFormat", adFormat);
            revenueData.put("source", flavour);
            revenueData.put("revenuePrecision", revenuePrecision);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Paisa", revenueData);

        // bool_corner is a boxed Boolean, so a null argument throws NullPointerException on
        // unboxing here.
        if (bool_corner) {
            Bundle bundl1 = new Bundle();
            bundl1.putString("countryCode", countryCode);
            FirebaseAnalytics.getInstance(context).logEvent("dekha", bundl1);
        }

        Bundle bundl = new Bundle();
        // This bundle, holding the value and USD as currency, is reused for every later Firebase
        // event in this call.
        bundl.putDouble(FirebaseAnalytics.Param.VALUE, paisa);
        bundl.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        FirebaseAnalytics.getInstance(context).logEvent("ad_revenue_paid", bundl);

        double newCumulativeRevenue = cumulativeRevenue + paisa;
        // Example: a stored total of 0.004 and threshold of 0.005, plus revenue of 0.002, gives
        // 0.006, which fires "firebase2" and moves the threshold to 0.010. The threshold moves one
        // step per call, so if the total has passed several steps the event fires again on
        // following calls until the threshold catches up.
        if (newCumulativeRevenue >= thresholdRevenue2) {
            FirebaseAnalytics.getInstance(context).logEvent("firebase2", bundl);
            editor.putLong("threshold_half_cent", Double.doubleToLongBits(thresholdRevenue2 + 0.005));
        }

        // The same one-step rule applies here with a one-cent step. Crossing it also sends
        // Amplitude the new total together with the ad details.
        if (newCumulativeRevenue >= thresholdRevenue) {
            JSONObject thresholdData = new JSONObject();
            try {
                thresholdData.put("CumulativeRevenue", newCumulativeRevenue);
                thresholdData.put("countryCode", countryCode);
                thresholdData.put("networkName", adNetworkName);
                thresholdData.put("adUnitId", adUnitId);
                thresholdData.put("adFormat", adFormat);
                thresholdData.put("revenuePrecision", revenuePrecision);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Amplitude.getInstance().logEvent("PaisaThresholdCrossed", thresholdData);
            FirebaseAnalytics.getInstance(context).logEvent("firebase", bundl);
            editor.putLong("threshold", Double.doubleToLongBits(thresholdRevenue + 0.01));
        }
        // Each milestone fires once. A boolean flag keyed by its value in cents is set the first
        // time the total reaches it; for example, 1.50 gives "revenue_150_tracked" and event
        // "revenue_150cent". One large revenue can fire several milestones in a single call.
        double[] revenueThresholds = {0.01, 0.03, 0.05, 0.10, 0.20, 0.30, 0.50, 0.80, 1.00, 1.50, 2.00, 3.00, 4.00, 5.00};
        for (double threshold : revenueThresholds) {
            String key = "revenue_" + (int) (threshold * 100) + "_tracked";
            if (!preferences.getBoolean(key, false) && newCumulativeRevenue >= threshold) {
                String eventName = "revenue_" + (int) (threshold * 100) + "cent";
                FirebaseAnalytics.getInstance(context).logEvent(eventName, bundl);
                editor.putBoolean(key, true);
            }
        }
        // The new total is stored last with the other edits. apply puts them all in memory at once
        // and writes them to disk in the background.
        editor.putLong("cumulativeRevenue", Double.doubleToLongBits(newCumulativeRevenue));
        editor.apply();
    }
}
