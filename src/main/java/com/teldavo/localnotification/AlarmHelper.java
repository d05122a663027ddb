/*
 * Schedules and cancels one-shot wake-up alarms that broadcast to LocalNMReceiver. addAlarm packs
 * the notification text, code, sound and optional extra JSON into intent extras and registers the
 * intent with AlarmManager. cancelAlarm rebuilds an intent with the same receiver class and action
 * so the system can match and drop the scheduled alarm. The alarm id doubles as the intent action,
 * and that is what keeps alarms apart, since every PendingIntent here uses request code 0.
 */
package com.teldavo.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

import org.json.JSONObject;

public class AlarmHelper {
	public Context context;

	public AlarmHelper(Context context) {
		this.context = context;
	}

	public boolean addAlarm(String idx, String title, String message, String tickerText, String code,
			Calendar calendar, String sound, JSONObject others, int repeat_type) {
		Bundle bundle = new Bundle();
		bundle.putString("sound", sound);
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("CIT_TICKER_TEXT_RESPONSE_KEY", tickerText);
		bundle.putString("code", code);
		bundle.putString("id", idx);
		bundle.putString("others", (others != null) ? others.toString() : null);

		long triggerAlarmTime = calendar.getTimeInMillis();
		Intent alarmIntent = new Intent(context, LocalNMReceiver.class);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		alarmIntent.setAction(idx);
		alarmIntent.putExtras(bundle);
		alarmIntent.putExtra("LocalNMReceiver", idx);
		alarmIntent.putExtra("HOUR_OF_DAY", hourOfDay);
		alarmIntent.putExtra("MINUTES", minutes);
		// FLAG_CANCEL_CURRENT replaces any pending intent with the same action, so adding an
		// existing id again swaps in the new extras and moves that alarm to the new time.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAlarmTime,
				pendingIntent);

		return true;
	}

	public boolean cancelAlarm(String idx) {
		Intent alarmIntent = new Intent(context, LocalNMReceiver.class);
		alarmIntent.setAction(idx);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
