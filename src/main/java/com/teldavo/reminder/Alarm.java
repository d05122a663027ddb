/*
 * Keeps each reminder in shared preferences under keys ending in its request code, and schedules
 * it as an exact wake-up broadcast to AlarmReceiver. getAlarm rebuilds an Alarm from those keys.
 * setAlarm works out the next fire time, hands it to AlarmManager and writes every field back,
 * adding the code to the comma-separated pref_requests list. stopAlarm runs after a firing: it
 * either marks the reminder inactive or calls setAlarm again for the next selected weekday.
 * context and requestCode must be set before setAlarm or stopAlarm is called; getAlarm sets both.
 */
package com.teldavo.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

public class Alarm {
    /**
     * Time of the event in milliseconds; the alarm fires {@link #alarmTime} before it
     */
    public long time;

    /**
     * True if reminder has to be displayed, otherwise false
     */
    public boolean status = true;

    /**
     * Loaded by getAlarm; setAlarm always stores it back as 0.
     */
    public long snoozeTime;

    /**
     * Loaded by getAlarm; setAlarm and stopAlarm both store 0 for it.
     */
    public int snoozeCount = 0;

    /**
     * Time in milliseconds from which the next repeating day is searched
     */
    public long lastTime = 0;

    /**
     * Loaded by getAlarm; setAlarm and stopAlarm both store false for it.
     */
    public boolean isSnooze = false;


    public String title;
    public String message;
    public String action;
    /**
     * Name of a file in the app's assets that AlarmActivity plays; the setter turns an empty value
     * into alarm_tone.mp3, which AlarmActivity treats as a request for the system default sound.
     */
    public String assetPath;

    /**
     * The setter keeps this within 3 to 30.
     */
    public int snoozeDuration;
    /**
     * Suffix of every preference key for this alarm and also the PendingIntent request code;
     * getAlarm rejects -1.
     */
    public int requestCode;
    /**
     * Only matters for weekday alarms: once every selected day has fired, stopAlarm starts a new
     * round if true and ends the alarm if false.
     */
    public boolean repeating;
    /**
     * Used for preferences, the PendingIntent and AlarmManager, so it must be non-null before
     * setAlarm or stopAlarm.
     */
    public Context context;
    /**
     * Comma list of days without spaces, built by setDays and saved as pref_days_; a null set
     * leaves it unchanged.
     */
    public String daysString;

    /**
     * Days of the week (Calendar.DAY_OF_WEEK values) on which the alarm is set
     */

    public SortedSet<Integer> days;

    /**
     * This field is used to count the number of times this alarm is displayed
     */
    public int count;
    /**
     * How long before the event the alarm fires
     */
    public ALARM_TIME alarmTime;
    /**
     * Set only by getAlarm; setAlarm derives its own offset from alarmTime, while AlarmActivity
     * uses this value for display.
     */
    public long timeOffset;

    /**
     * Returns null when any step throws, including the -1 check below.
     */
    public static Alarm getAlarm(Context context, int requestCode) {
        try {
            // -1 is the default AlarmActivity uses when the extra is missing; the exception is
            // caught below, so the caller gets null.
            if (requestCode == -1) {
                throw new RuntimeException("Invalid ID for the alarm");
            }

            Alarm alarm = new Alarm();
            alarm.context = context;

            alarm.requestCode = requestCode;
            // A missing time reads as 0, which setTime turns into now plus five minutes.
            alarm.setTime(SharedPreferenceUtils.getPreference(context, "pref_time_" + requestCode, 0L));
            alarm.setRepeating(SharedPreferenceUtils.getPreference(context, "pref_repeating_" + requestCode, false));
            alarm.setAction(SharedPreferenceUtils.getPreference(context, "pref_action_" + requestCode, ""));
            alarm.setTitle(SharedPreferenceUtils.getPreference(context, "pref_title_" + requestCode, ""));
            alarm.setMessage(SharedPreferenceUtils.getPreference(context, "pref_message_" + requestCode, ""));
            alarm.setSnoozeDuration(SharedPreferenceUtils.getPreference(context, "pref_snooze_duration_" + requestCode, 0));
            // Reads back the daysString that setAlarm saved, e.g. "2,4,6".
            alarm.setDays(Utils.parseAsIntegerSet(SharedPreferenceUtils.getPreference(context, "pref_days_" + requestCode, ""), ","));
            alarm.setAssetPath(SharedPreferenceUtils.getPreference(context, "pref_asset_path_" + requestCode, ""));
            alarm.status = SharedPreferenceUtils.getPreference(context, "pref_status_" + requestCode, false);
            alarm.isSnooze = SharedPreferenceUtils.getPreference(context, "pref_is_snooze_" + requestCode, false);
            alarm.snoozeCount = SharedPreferenceUtils.getPreference(context, "pref_snooze_count_" + requestCode, 0);
            // With no stored value, the weekday search starts from the current moment.
            alarm.lastTime = SharedPreferenceUtils.getPreference(context, "pref_last_time_" + requestCode, System.currentTimeMillis());
            alarm.snoozeTime = SharedPreferenceUtils.getPreference(context, "pref_snooze_time_" + requestCode, 0L);
            alarm.count = SharedPreferenceUtils.getPreference(context, "pref_count_" + requestCode, 0);


            // The stored position is ALARM_TIME.getValue() as saved by setAlarm; each case pairs
            // the enum with its offset in milliseconds, e.g. 5 gives 60 * 60 * 1000 = 3,600,000.
            int alamTimePos = SharedPreferenceUtils.getPreference(context, "pref_alarm_time_" + requestCode, 0);
            switch (alamTimePos) {
                case 0:
                    alarm.alarmTime = ALARM_TIME.NONE;
                    alarm.timeOffset = 0;
                    break;
                case 1:
                    alarm.alarmTime = ALARM_TIME.AT_TIME_OF_EVENT;
                    alarm.timeOffset = 0;
                    break;
                case 2:
                    alarm.alarmTime = ALARM_TIME.FIVE_MINUTES_BEFORE;
                    alarm.timeOffset = 5 * 60 * 1000;
                    break;
                case 3:
                    alarm.alarmTime = ALARM_TIME.FIFTEEN_MINUTE_BEFORE;
                    alarm.timeOffset = 15 * 60 * 1000;
                    break;
                case 4:
                    alarm.alarmTime = ALARM_TIME.THIRTY_MINUTE_BEFORE;
                    alarm.timeOffset = 30 * 60 * 1000;
                    break;
                case 5:
                    alarm.alarmTime = ALARM_TIME.ONE_HOUR_BEFORE;
                    alarm.timeOffset = 60 * 60 * 1000;
                    break;
                case 6:
                    alarm.alarmTime = ALARM_TIME.TWO_HOUR_BEFORE;
                    alarm.timeOffset = 120 * 60 * 1000;
                    break;
                case 7:
                    alarm.alarmTime = ALARM_TIME.ONE_DAY_BEFORE;
                    alarm.timeOffset = 24 * 60 * 60 * 1000;
                    break;
                case 8:
                    alarm.alarmTime = ALARM_TIME.TWO_DAY_BEFORE;
                    alarm.timeOffset = 24 * 60 * 60 * 1000 * 2;
                    break;
                case 9:
                    alarm.alarmTime = ALARM_TIME.ONE_WEEK_BEFORE;
                    alarm.timeOffset = 7L * 24 * 60 * 60 * 1000;
                    break;

            }

            return alarm;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static List<Alarm> getAlarmsList(Context context) {
        List<Alarm> alarms = new ArrayList<>();
        // setAlarm appends each code with a trailing comma, e.g. "3,7,", and each entry is rebuilt
        // through getAlarm.
        List<String> requests = Utils.parseAsStringList(SharedPreferenceUtils.getPreference(context, "pref_requests", ""), ",");
        if (requests != null)
            for (String requestCode : requests) {
                alarms.add(getAlarm(context, Integer.parseInt(requestCode)));
            }
        return alarms;
    }

    public void setTime(long time) {
        // 0 works as "no time set".
        this.time = time == 0 ? System.currentTimeMillis() + 5 * 60 * 1000 /* Default Time: After 5 minutes */ : time;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setAction(String action) {
        this.action = action == null ? "" : action;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Clamps out-of-range values, e.g. 1 becomes 3 and 45 becomes 30.
     */
    public void setSnoozeDuration(int snoozeDuration) {
        if (snoozeDuration < 3)
            snoozeDuration = 3;
        else if (snoozeDuration > 30)
            snoozeDuration = 30;
        this.snoozeDuration = snoozeDuration;
    }

    public void setDays(SortedSet<Integer> days) {
        this.days = days;
        if (days != null) {
            // A SortedSet prints as "[2, 4, 6]"; removing the brackets and spaces gives "2,4,6".
            String str = days.toString();
            str = str.substring(1, str.length() - 1);
            str = str.replaceAll(" ", "");
            this.daysString = str;
        }
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = Utils.isEmpty(assetPath) ? "alarm_tone.mp3" : assetPath;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }


    public SortedSet<Integer> getDays() {
        return days;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRepeating() {
        return repeating;
    }


    public String getAssetPath() {
        return assetPath;
    }

    /**
     * Returns requestCode once scheduled and saved, or -1 for ALARM_TIME.NONE, in which case
     * nothing is scheduled or written. With isStopped true the fire time is just the event time
     * minus the offset; otherwise it is moved to the next selected weekday, or a day later for a
     * past one-off time.
     */
    public int setAlarm(boolean isStopped) {
        // This local copy shadows the field, so the offsets and day moves below never change
        // this.time; the unshifted event time is what gets saved.
        long time = this.time;
        if (alarmTime != ALARM_TIME.NONE) {
            // AT_TIME_OF_EVENT has no case, so the time stays unchanged.
            switch (alarmTime) {
                case FIVE_MINUTES_BEFORE:
                    time -= TimeUnit.MINUTES.toMillis(5);
                    break;
                case FIFTEEN_MINUTE_BEFORE:
                    time -= TimeUnit.MINUTES.toMillis(15);
                    break;
                case THIRTY_MINUTE_BEFORE:
                    time -= TimeUnit.MINUTES.toMillis(30);
                    break;
                case ONE_HOUR_BEFORE:
                    time -= TimeUnit.HOURS.toMillis(1);
                    break;
                case TWO_HOUR_BEFORE:
                    time -= TimeUnit.HOURS.toMillis(2);
                    break;
                case ONE_DAY_BEFORE:
                    time -= TimeUnit.DAYS.toMillis(1);
                    break;
                case TWO_DAY_BEFORE:
                    time -= TimeUnit.DAYS.toMillis(2);
                    break;
                case ONE_WEEK_BEFORE:
                    time -= TimeUnit.DAYS.toMillis(7);
                    break;
            }
        } else {
            return -1;
        }
        Utils.e("setAlarm()");
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("request_code", requestCode);
        // The receiver gets the request code back from the request_code extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        if (!isStopped) {
            long millis = System.currentTimeMillis();
            if (days != null && !days.isEmpty()) {

                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); days holds the same
                // numbers.
                List<Integer> daysOfWeek = Arrays.asList(days.toArray(new Integer[days.size()]));

                // A stored status of true means the alarm is already active, so the lastTime that
                // stopAlarm set is kept. False (a new or finished alarm) restarts the search from
                // now.
                boolean status = SharedPreferenceUtils.getPreference(context, "pref_status_" + requestCode, false);

                // Reloads the field from the stored number of past schedulings; it is incremented
                // when saved below.
                count = SharedPreferenceUtils.getPreference(context, "pref_count_" + requestCode, 0);


                if (!status)
                    lastTime = millis;

                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(time);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(lastTime);
                // The day search counts from lastTime's day, so the alarm's clock time is moved
                // onto that day first.
                calendar1.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                time = calendar1.getTimeInMillis();

                // This local count shadows the field and holds the number of days to add.
                int count = 0;
                boolean found = false;

                // Look for the next selected day in the rest of this week
                for (int i = calendar2.get(Calendar.DAY_OF_WEEK); i <= 7; i++) {
                    // Today qualifies only if the clock time on lastTime's day has not yet passed.
                    // Example: lastTime on a Wednesday (4) with days {2,6}: i=4 and 5 miss, i=6
                    // matches, count = 6 - 4 = 2.
                    if (daysOfWeek.contains(i) && !(i == calendar2.get(Calendar.DAY_OF_WEEK) && lastTime > time)) {
                        count = i - calendar2.get(Calendar.DAY_OF_WEEK);
                        found = true;
                        break;
                    }
                }

                if (!found) {

                    // Otherwise take the first selected day of next week
                    for (int i = 1; i <= calendar2.get(Calendar.DAY_OF_WEEK); i++) {
                        if (daysOfWeek.contains(i)) {
                            // Example: Wednesday (4) with days {2}: 2 + 7 - 4 = 5, next Monday.
                            // With days {4} after today's time has passed: 4 + 7 - 4 = 7.
                            count = i + 7 - calendar2.get(Calendar.DAY_OF_WEEK);
                            break;
                        }
                    }

                }

                // count is at most 7. Adding calendar days keeps the clock time across a
                // daylight-saving change.
                calendar1.add(Calendar.DAY_OF_MONTH, count);
                time = calendar1.getTimeInMillis();



            } else {
                if (millis > time) {
                    // A past one-off time is moved forward by exactly one calendar day, never more.
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(time);
                    calendar1.add(Calendar.DAY_OF_MONTH, 1);
                    time = calendar1.getTimeInMillis();
                }
                // Recorded so a later weekday search has a starting point.
                lastTime = millis;
            }
        }

        // RTC_WAKEUP fires at this wall-clock time and wakes the device.
        manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        String requestsStr = SharedPreferenceUtils.getPreference(context, "pref_requests", "");
        String requestStr = String.valueOf(requestCode);
        List<String> list = Utils.parseAsStringList(requestsStr, ",");
        if (list != null) {
            // Each code is appended once, e.g. "3,7," plus 9 gives "3,7,9,".
            if (!list.contains(requestStr)) {
                requestsStr += requestCode + ",";
            }
        } else {
            requestsStr += requestCode + ",";
        }


        SharedPreferenceUtils.setPreference(context, "pref_requests", requestsStr);
        SharedPreferenceUtils.setPreference(context, "pref_last_req", requestCode);
        SharedPreferenceUtils.setPreference(context, "pref_time_" + requestCode, this.time);
        SharedPreferenceUtils.setPreference(context, "pref_repeating_" + requestCode, this.repeating);
        SharedPreferenceUtils.setPreference(context, "pref_action_" + requestCode, this.action);
        SharedPreferenceUtils.setPreference(context, "pref_title_" + requestCode, this.title);
        SharedPreferenceUtils.setPreference(context, "pref_message_" + requestCode, this.message);
        SharedPreferenceUtils.setPreference(context, "pref_snooze_duration_" + requestCode, this.snoozeDuration);
        // Marks the alarm active; setAlarm reads this back on its next call to keep lastTime.
        SharedPreferenceUtils.setPreference(context, "pref_status_" + requestCode, true);
        SharedPreferenceUtils.setPreference(context, "pref_days_" + requestCode, daysString);
        SharedPreferenceUtils.setPreference(context, "pref_is_snooze_" + requestCode, false);
        SharedPreferenceUtils.setPreference(context, "pref_snooze_count_" + requestCode, 0);
        SharedPreferenceUtils.setPreference(context, "pref_last_time_" + requestCode, lastTime);
        SharedPreferenceUtils.setPreference(context, "pref_snooze_time_" + requestCode, 0L);
        // This is the field, not the loop's local count, so the stored value grows by one for each
        // scheduling.
        SharedPreferenceUtils.setPreference(context, "pref_count_" + requestCode, ++count);
        SharedPreferenceUtils.setPreference(context, "pref_asset_path_" + requestCode, assetPath);
        // Saved as the position that getAlarm's switch maps back to an enum and offset.
        SharedPreferenceUtils.setPreference(context, "pref_alarm_time_" + requestCode, alarmTime.getValue());

        return requestCode;
    }

    /**
     * AlarmReceiver calls this as the alarm fires, before AlarmActivity opens. It decides whether
     * the alarm ends or is scheduled for its next weekday.
     */
    public void stopAlarm() {
        Utils.e("stopAlarm()");

        SharedPreferenceUtils.setPreference(context, "pref_is_snooze_" + requestCode, false);
        SharedPreferenceUtils.setPreference(context, "pref_snooze_count_" + requestCode, 0);
        // No days means a one-off alarm, which simply becomes inactive.
        if (days.isEmpty()) {
            SharedPreferenceUtils.setPreference(context, "pref_status_" + requestCode, false);
            SharedPreferenceUtils.setPreference(context, "pref_count_" + requestCode, 0);
        } else {
            // Fewer schedulings than selected days means some days are still to come. Example:
            // days {2,6} with count 1 schedules Friday after Monday fires.
            if (days.size() != count) {
                // Starting 1 ms past now makes today's slot count as passed, since the search
                // needs lastTime > time to skip it.
                lastTime = System.currentTimeMillis() + 1;
                setAlarm(false);
            } else {
                if (repeating) {
                    // Resetting the stored count makes setAlarm reload 0 and save 1, starting a
                    // new round of the week.
                    SharedPreferenceUtils.setPreference(context, "pref_count_" + requestCode, 0);
                    lastTime = System.currentTimeMillis() + 1;
                    setAlarm(false);
                } else {
                    SharedPreferenceUtils.setPreference(context, "pref_status_" + requestCode, false);
                    SharedPreferenceUtils.setPreference(context, "pref_count_" + requestCode, 0);
                }
            }
        }


    }

    @Override
    public String toString() {
        return "Alarm { " +
                "title='" + title + '\'' +
                ", time=" + time +
                ", status=" + status +
                ", snoozeTime=" + snoozeTime +
                ", snoozeCount=" + snoozeCount +
                ", snoozeDuration=" + snoozeDuration +
                ", requestCode=" + requestCode +
                ", repeating=" + repeating +
                ", message='" + message + '\'' +
                ", lastTime=" + lastTime +
                ", isSnooze=" + isSnooze +
                ", daysString='" + daysString + '\'' +
                ", days=" + days +
                ", count=" + count +
                ", assetPath=" + assetPath +
                ", action='" + action + '\'' +
                " } ";
    }

    /**
     * Each value is the position saved as pref_alarm_time_, so the numbers must stay in step with
     * getAlarm's switch.
     */
    public enum ALARM_TIME {
        NONE(0),
        AT_TIME_OF_EVENT(1),
        FIVE_MINUTES_BEFORE(2),
        FIFTEEN_MINUTE_BEFORE(3),
        THIRTY_MINUTE_BEFORE(4),
        ONE_HOUR_BEFORE(5),
        TWO_HOUR_BEFORE(6),
        ONE_DAY_BEFORE(7),
        TWO_DAY_BEFORE(8),
        ONE_WEEK_BEFORE(9);

        public final int value;

        ALARM_TIME(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
