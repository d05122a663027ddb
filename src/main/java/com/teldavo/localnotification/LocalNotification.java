/*
 * Keeps a persisted registry of scheduled local notifications and drives AlarmHelper from it. The
 * registry maps each alarm id to a JSON array string. It is loaded once from the LocalNotification
 * preference in the constructor and written back whole after every change, so all methods share
 * and mutate one map. add schedules an alarm and stores its record, cancelNotification and
 * deleteNotificationUsingOther remove records, and resetAlarm uses a stored record to schedule the
 * next occurrence.
 */
package com.teldavo.localnotification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teldavo.localdbutils.HBQueryHandler;
import com.renmetra.lib.config.exception.LOGHB;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotification {
	public Context context;
	public AlarmHelper alarmHelper = null;
	/**
	 * Record layout by index: 0 id, 1 title, 2 message, 3 ticker text, 4 code, 5 schedule, 6
	 * format, 7 sound, 8 others, 9 repeat type, 10 trigger millis; readers depend on this order.
	 */
	public Map<String, String> alarmSettings;

	public LocalNotification(Context context) {
		this.context = context;
		alarmHelper = new AlarmHelper(context);
		alarmSettings = NMSharedPrefrenceUtil.getPrefrence(context, "LocalNotification");
	}

	public AlarmHelper getAlarm() {
		return alarmHelper;
	}
	public Map<String, String> getNMSettingMap() {
		return alarmSettings;
	}

	public boolean persistAlarm(String id, JSONArray alarmDetails) {
		boolean isSaved = true;
		alarmSettings.put(id, (alarmDetails != null) ? alarmDetails.toString() : null);
		NMSharedPrefrenceUtil.setPrefrence(context, "LocalNotification", alarmSettings);
		return isSaved;
	}
	
	public boolean add(String defaultTitle, String defaultMessage, String tickerText, String code,
			String setSchedule, String setScheduleFormat,
			String sound, JSONObject others, int repeat_type)
			throws IllegalArgumentException {
		Calendar alarmDate = Calendar.getInstance();
		Calendar todayDate = Calendar.getInstance();

		// The time defaults to now, and an empty schedule or format, or a parse failure (only
		// logged), leaves it there; the pattern uses the default locale.
		if (!TextUtils.isEmpty(setSchedule) && !TextUtils.isEmpty(setScheduleFormat)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(setScheduleFormat);
				alarmDate.setTime(sdf.parse(setSchedule));
				LOGHB.d("LocalNotification",
						"Add Alarm at " + alarmDate.getTime());
			} catch (Exception ex) {
				LOGHB.d("LocalNotification",
						"JSONException in add "+ alarmDate.getTime());
			}
		}

		// Add offset if alarm set already happened
		if (todayDate.getTime().after(alarmDate.getTime())) {
			// Past times fire two seconds from now instead: with now at 10:05:00 and a schedule of
			// 10:00, the alarm is set for 10:05:02, and the id below carries the shift.
			todayDate.add(Calendar.SECOND, 2);
			alarmDate.setTimeInMillis(todayDate.getTimeInMillis());
		}

		// Two adds in the same millisecond share an id, so the later one replaces the earlier
		// alarm and record.
		String id = String.valueOf(todayDate.getTimeInMillis());
		boolean isAlarmAdded = alarmHelper.addAlarm(id, defaultTitle,
				defaultMessage, tickerText, code, alarmDate, sound, others, repeat_type);

		if (isAlarmAdded) {
			JSONArray alarmDetails = new JSONArray();
			alarmDetails.put(id);
			alarmDetails.put(defaultTitle);
			alarmDetails.put(defaultMessage);
			alarmDetails.put(tickerText);
			alarmDetails.put(code);
			alarmDetails.put(setSchedule);
			alarmDetails.put(setScheduleFormat);
			alarmDetails.put(sound);
			alarmDetails.put(others);
			alarmDetails.put(repeat_type);
			alarmDetails.put(alarmDate.getTimeInMillis());

			persistAlarm(id, alarmDetails);
		}
		return isAlarmAdded;
	}

	public boolean cancelNotification(String id) {
		Log.d("LocalNotification", "cancel Notification with id: " + id);
		
		boolean isAlarmCanceled = alarmHelper.cancelAlarm(id);
		if (isAlarmCanceled) {
			alarmSettings.remove(id);
			NMSharedPrefrenceUtil.setPrefrence(context, "LocalNotification", alarmSettings);
		}
		return isAlarmCanceled;
	}
	
	/**
	 * Cancels each stored notification whose others object (index 8) satisfies the conditions.
	 * Each condition gives a key in others (operand_1), a ConditionOperator name matched
	 * case-insensitively (operator) and a comparison value (operand_2). Null or empty conditions
	 * or an empty matchedBy do nothing, and matchedBy values other than all, any or Any One never
	 * select a record.
	 */
	public void deleteNotificationUsingOther(JSONArray conditions, String matchedBy, HBQueryHandler database) {
		if(conditions != null && conditions.length() > 0 && !TextUtils.isEmpty(matchedBy)) {
			Map<String, String> settingMap = getNMSettingMap();
			Set<String> keySet = settingMap.keySet();
			// Ids are cancelled after the loop because cancelNotification removes entries from the
			// same map whose key set is being iterated.
			Set<String> localNMIds = new LinkedHashSet<>();
			for (String id : keySet) {
				try {
					String alarmDetail = settingMap.get(id);
					JSONArray mainArray = new JSONArray(alarmDetail);
					JSONObject other = mainArray.optJSONObject(8);
				
					if (other != null) {
						boolean isAndAllCondition = true;
						boolean isAllCondition = false;
						int i = 0;
						for (; i < conditions.length(); i++) {
							JSONObject condition = conditions.optJSONObject(i);
							String key = condition.optString("operand_1");
							String opt = condition.optString("operator");
							String value = condition.optString("operand_2");	
							if (other.has(key)) {
								String valueL = other.optString(key);
								// An unknown operator makes valueOf throw
								// IllegalArgumentException, which is handled with the
								// JSONException handler.
								boolean isConditionMatched = database.isValidateCondition(
										HBQueryHandler.ConditionOperator.valueOf(opt.toUpperCase(Locale.US)),
										valueL, value);
								
								// With all, the first failing condition or missing key breaks
								// early, leaving i short of the length: with three conditions and
								// the second failing, i stops at 1, so the record is not selected.
								if ("all".equalsIgnoreCase(matchedBy)) {
									if(!isConditionMatched) {
										break;
									}
								} else {
									// With any or Any One, the first match selects the record,
									// missing keys are skipped, and a loop that ends without a
									// match selects nothing.
									if (isConditionMatched && ("any".equalsIgnoreCase(matchedBy)
											|| "Any One".equalsIgnoreCase(matchedBy))) {
										isAllCondition = true;
										break;
									}
									isAndAllCondition = false;
								}
							}else if("all".equalsIgnoreCase(matchedBy)) {
								break;
							}
						}

						// every condition was checked without an early exit
						if (i >= conditions.length()) {
							isAllCondition = isAndAllCondition && "all".equalsIgnoreCase(matchedBy);
						}
						
						if(isAllCondition) {
							localNMIds.add(id);
						}
					}
				} catch (JSONException | IllegalArgumentException je) {
					je.printStackTrace();
				}
			}
			
			if(localNMIds.size() > 0) {
				for(String notId : localNMIds) {
					cancelNotification(notId);
					LOGHB.i("LocalNotification", "Local notification delete and id is "+notId);
				}
			}
		}
	}

	/**
	 * Schedules the next occurrence of the stored alarm idx; an empty or unknown id or an empty
	 * record does nothing, and a JSON error leaves the record untouched.
	 */
	public void resetAlarm(String idx) {
		if(!TextUtils.isEmpty(idx)) {
			Map<String, String> settingMap = getNMSettingMap();
			if(settingMap.containsKey(idx)) {
				String alarmDetail = settingMap.get(idx);
				if(!TextUtils.isEmpty(alarmDetail)) {
					try {
						JSONArray details = new JSONArray(alarmDetail);
						int repeatingType = details.optInt(9, 0);
						long setTimeInMillis = details.optLong(10, 0);
						boolean setAlarm = false;
						Calendar nextCal = Calendar.getInstance(Locale.getDefault());
						Calendar now = Calendar.getInstance(Locale.getDefault());
						nextCal.setTimeInMillis(setTimeInMillis);

						// set next alarm
						if(now.getTime().after(nextCal.getTime())) {
						switch (repeatingType) {                            
				            case 1:     //Every Year
				                nextCal.add(Calendar.YEAR, 1);
				                setAlarm = true;
				                break;
				            case 2:     //Every Month
				                nextCal.add(Calendar.MONTH, 1);
				                setAlarm = true;
				                break;
				            case 3:     //Every Day
				                nextCal.add(Calendar.DATE, 1);
				                setAlarm = true;
				                break;
				            case 4:     //Every Hour
				                nextCal.add(Calendar.HOUR, 1);
				                setAlarm = true;
				                break;				            
				            case 5:     //Every Minute
				                nextCal.add(Calendar.MINUTE, 1);
				                setAlarm = true;
				                break;
				            case 6:     //Every Second
				                nextCal.add(Calendar.SECOND, 1);
				                setAlarm = true;
				                break;
				            case 7:     //Every Week
				                nextCal.add(Calendar.WEEK_OF_YEAR, 1);
				                setAlarm = true;
				                break;
				                
				            // Adding 1 to DAY_OF_WEEK moves the date one day, while cases 9 and 11
				            // add 1 to DAY_OF_WEEK_IN_MONTH, which moves it one week.
				            case 8:
				                nextCal.add(Calendar.DAY_OF_WEEK, 1);
				                setAlarm = true;
				                break;
				                
				            case 9:
				                nextCal.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
				                setAlarm = true;
				                break;
				                
				            case 10:     //every quarter
				                nextCal.add(Calendar.MONTH, 3);
				                setAlarm = true;
				                break;
				                
				            case 11:
				                nextCal.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
				                setAlarm = true;
				                break;
				                
				            case 12:
				                nextCal.add(Calendar.WEEK_OF_YEAR, 1);
				                setAlarm = true;
				                break;
				            
				            case 13:
				                nextCal.add(Calendar.WEEK_OF_YEAR, 1);
				                setAlarm = true;
				                break;
				                
				            default:
				                break;
				        }						
							
						} else {
							// A future time is kept: the existing alarm is cancelled and set again
							// for the same moment.
							setAlarm = true;
							this.getAlarm().cancelAlarm(idx);
						}

						if(setAlarm) {
							// Update next alarm time
							if (now.getTime().after(nextCal.getTime())) {
								nextCal.setTime(now.getTime());
								nextCal.add(Calendar.SECOND, 2);
							}
							LOGHB.i("LocalNMReceiver", "Next local notification " + nextCal.getTime());

							// Storing the new time first lets the next reset step on from it;
							// index 0 supplies the same id as the action.
							details.put(10, nextCal.getTimeInMillis());
							persistAlarm(idx, details);
							this.getAlarm().addAlarm(details.optString(0),
									details.optString(1),
									details.optString(2),
									details.optString(3),
									details.optString(4),
									nextCal, details.optString(7),
									details.optJSONObject(8),
									details.optInt(9, 0));
						} else {
							LOGHB.e("LocalNMReceiver", "Next local notification never set " + nextCal.getTime());
						}
					} catch (JSONException je) {
						je.printStackTrace();
						LOGHB.e("LocalNMReceiver", "Error");
					}
				}
			}			
		}
	}
}
