package com.teldavo.batteryutils;

import org.json.JSONObject;

/**
 * Receives the battery state, level and further details that CITBatteryDetail reads.
 */
public interface IBatteryDetailCallback {
    void onBatteryDetailReceived(String state, String level, JSONObject detail);
}
