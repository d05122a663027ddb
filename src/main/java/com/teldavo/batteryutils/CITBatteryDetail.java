/*
 * Listens for the battery-changed broadcast and turns each intent's extras into a state label, a
 * level string and a JSON object of other details. It saves all three to the "BatteryPreference"
 * shared preferences and passes them to the callback. Intents arrive only after registerBroadcast
 * is called with a context, and unRegisterBroadcast must use that same context to stop them. Any
 * exception during parsing, saving or the callback is printed and swallowed; one thrown before
 * commit leaves the previously saved values in place.
 */
package com.teldavo.batteryutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import org.json.JSONObject;

public class CITBatteryDetail extends BroadcastReceiver {

  public IBatteryDetailCallback callback;
  public SharedPreferences.Editor prefsEditor;
  public boolean powerConnected, charging, full;
  public boolean present;
  public int plugged;
  public int health;
  public int iconSmall, scale, temperature, voltage;
  public String technology;
  public String batteryState, batteryLevel, batteryHealth;
  /**
   * Created once and reused, so each intent overwrites the same keys and the callback receives
   * this same object every time.
   */
  public JSONObject otherDetails = new JSONObject();

  public CITBatteryDetail(IBatteryDetailCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      SharedPreferences battreyPrefs = context.getSharedPreferences("BatteryPreference", Context.MODE_PRIVATE);
      prefsEditor = battreyPrefs.edit();
      int status = intent.getIntExtra("status", -1);
      powerConnected = status == BatteryManager.BATTERY_STATUS_CHARGING
              || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING;
      charging = status == BatteryManager.BATTERY_STATUS_UNKNOWN;
      full = status == BatteryManager.BATTERY_STATUS_FULL;
      plugged = intent.getIntExtra("plugged", -1);
      health = intent.getIntExtra("health", -1);
      iconSmall = intent.getIntExtra("icon-small", 0);

      present = intent.getExtras().getBoolean("present");

      scale = intent.getIntExtra("scale", 0);

      technology = intent.getExtras().getString("technology");

      temperature = intent.getIntExtra("temperature", 0);
      voltage = intent.getIntExtra("voltage", 0);

      // The level is stored raw, not scaled: with level 50 and scale 100 the string is "50", and
      // it is "-1" when the extra is missing.
      batteryLevel = String.valueOf(intent.getIntExtra("level", -1));

      // Unplugged (plugged 0) takes priority over every status. When no branch matches,
      // batteryState keeps the value from the previous intent, or null on the first one.
      if (plugged == 0) {
        batteryState = "UNPLUGGED";
      } else if (powerConnected) {
        batteryState = "CHARGING";
      } else if (full) {
        batteryState = "FULL";
      } else if (charging) {
        batteryState = "UNKOWN";
      }

      // Health codes without a case keep the previous batteryHealth, which is null on the first
      // intent. JSONObject.put with a null value removes the key.
      switch (health) {
        case BatteryManager.BATTERY_HEALTH_COLD:
          batteryHealth = "cold";
          break;

        case BatteryManager.BATTERY_HEALTH_DEAD:
          batteryHealth = "dead";
          break;

        case BatteryManager.BATTERY_HEALTH_GOOD:
          batteryHealth = "good";
          break;

        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
          batteryHealth = "overheat";
          break;

        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
          batteryHealth = "overvoltage";
          break;
      }

      otherDetails.put("batteryHealth", batteryHealth);
      otherDetails.put("BatteryIconSmall", String.valueOf(iconSmall));
      otherDetails.put("BatteryPresent", String.valueOf(present));
      otherDetails.put("BatteryScale", String.valueOf(scale));
      otherDetails.put("BatteryTechnology", String.valueOf(technology));
      otherDetails.put("BatteryTemperature", String.valueOf(temperature));
      otherDetails.put("BatteryVoltage", String.valueOf(voltage));

      prefsEditor.putString("batteryState", batteryState);
      prefsEditor.putString("batteryLevel", batteryLevel);
      prefsEditor.putString("otherDetails", otherDetails.toString());
      // commit writes synchronously before the callback runs, so a callback that reads these
      // preferences sees the new values.
      prefsEditor.commit();
      callback.onBatteryDetailReceived(batteryState, batteryLevel, otherDetails);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void registerBroadcast(Context context) {
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    context.registerReceiver(this, filter);
  }

  public void unRegisterBroadcast(Context context) {
    context.unregisterReceiver(this);
  }
}
