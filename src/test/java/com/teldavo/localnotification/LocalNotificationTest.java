/*
 * Tests local notifications and reminders against Robolectric's shadow AlarmManager.
 * LocalNotification.add stores a setting and schedules an alarm, and the test hands that alarm's
 * saved intent to LocalNMReceiver by hand. A boot broadcast must lead to ResetNotificationService
 * scheduling stored settings again, and deleteNotificationUsingOther removes entries whose extra
 * data match its conditions. Settings stored by one LocalNotification instance are read back
 * through fresh instances. The reminder tests drive Alarm through AlarmReceiver into AlarmActivity
 * and check where a repeating weekly reminder goes next.
 */
package com.teldavo.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.teldavo.localdbutils.HBQueryHandler;
import com.teldavo.reminder.Alarm;
import com.teldavo.reminder.AlarmActivity;
import com.teldavo.reminder.AlarmReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeSet;

/** Local notifications are added, fire, are deleted and come back after boot; a reminder fires its alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real alarm service, so each test can see what was scheduled and its trigger
     * time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void addFireDeleteAndRestoreAfterBoot() throws Exception {
        LocalNotification notifications = new LocalNotification(app);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR, 1);
        // The text format keeps only whole seconds, so milliseconds are cleared for the parsed
        // trigger time to equal at exactly.
        at.set(Calendar.MILLISECOND, 0);
        String format = "yyyy-MM-dd HH:mm:ss";
        // The extra JSON entry group daily is what the delete conditions later match on.
        assertTrue(notifications.add("Daily puzzle", "Come back and play", "tick", "C1",
                new SimpleDateFormat(format, Locale.US).format(at.getTime()), format, "", new JSONObject().put("group", "daily"), 3));
        assertEquals(at.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // The saved intent of the scheduled PendingIntent; passing it to the receiver simulates
        // the alarm going off.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        new LocalNMReceiver().onReceive(app, fired);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Daily puzzle", shown.extras.getString(Notification.EXTRA_TITLE));

        for (String id : notifications.getNMSettingMap().keySet()) new AlarmHelper(app).cancelAlarm(id); // a reboot drops the alarms
        assertEquals(0, alarms.getScheduledAlarms().size());
        // The boot broadcast restarts from stored settings, which still hold the entry because
        // only the alarms were cancelled.
        new LocalNMReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        while (!ResetNotificationService.class.getName().equals(start.getComponent().getClassName())) start = shadowOf(app).getNextStartedService();
        // Robolectric only records service starts, so the service is created and run here.
        Robolectric.buildService(ResetNotificationService.class, start).create().startCommand(0, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Matches the extra JSON key group against daily; with "all", every condition must hold.
        JSONArray conditions = new JSONArray().put(new JSONObject().put("operand_1", "group").put("operator", "EQ").put("operand_2", "daily"));
        new LocalNotification(app).deleteNotificationUsingOther(conditions, "all", new HBQueryHandler(app, null));
        assertTrue(new LocalNotification(app).getNMSettingMap().isEmpty());
        // Both the stored setting and its alarm are gone.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void deleteByAnyConditionKeepsNotificationsWithoutItsKey() throws Exception {
        LocalNotification notifications = new LocalNotification(app);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR, 1);
        String format = "yyyy-MM-dd HH:mm:ss";
        assertTrue(notifications.add("Daily puzzle", "Come back and play", "tick", "C1",
                new SimpleDateFormat(format, Locale.US).format(at.getTime()), format, "", new JSONObject().put("group", "daily"), 3));

        // The notification has no level key, so this condition does not match and "any" finds
        // nothing to delete.
        JSONArray conditions = new JSONArray().put(new JSONObject().put("operand_1", "level").put("operator", "EQ").put("operand_2", "5"));
        new LocalNotification(app).deleteNotificationUsingOther(conditions, "any", new HBQueryHandler(app, null));
        assertEquals(1, new LocalNotification(app).getNMSettingMap().size());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void pastRepeatingNotificationMovesOnByItsPeriod() throws Exception {
        // Each repeat type pairs with the calendar step at the same index: 1 a year, 2 a month, 3
        // and 8 a day, 9 a week, 4 an hour.
        int[] types = {1, 2, 3, 8, 9, 4};
        int[][] expected = {{Calendar.YEAR, 1}, {Calendar.MONTH, 1}, {Calendar.DATE, 1}, {Calendar.DATE, 1}, {Calendar.DATE, 7}, {Calendar.HOUR, 1}};
        for (int i = 0; i < types.length; i++) {
            Calendar was = Calendar.getInstance();
            // Thirty minutes in the past, so a single period is enough to land in the future.
            was.add(Calendar.MINUTE, -30);
            LocalNotification notifications = new LocalNotification(app);
            // Stored directly as an eleven-slot array: index 8 holds the extra JSON, 9 the repeat
            // type and 10 the trigger time in milliseconds.
            notifications.persistAlarm("n" + i, new JSONArray(Collections.nCopies(11, "")).put(8, new JSONObject()).put(9, types[i]).put(10, was.getTimeInMillis()));
            notifications.resetAlarm("n" + i);
            Calendar next = (Calendar) was.clone();
            next.add(expected[i][0], expected[i][1]);
            // Read from a fresh instance, so the moved time must have been stored.
            assertEquals("type " + types[i], next.getTimeInMillis(), new JSONArray(new LocalNotification(app).getNMSettingMap().get("n" + i)).getLong(10));
        }
    }

    private Alarm reminder(int id, long time, Integer... days) {
        Alarm alarm = new Alarm();
        alarm.context = app;
        alarm.requestCode = id;
        alarm.setTime(time);
        alarm.setTitle("Stretch");
        alarm.setMessage("Stand up");
        alarm.setDays(new TreeSet<>(java.util.Arrays.asList(days)));
        alarm.setAssetPath("");
        alarm.alarmTime = Alarm.ALARM_TIME.AT_TIME_OF_EVENT;
        return alarm;
    }

    @Test
    public void reminderFiresAlarmScreenWithTone() {
        long time = System.currentTimeMillis() + 3600_000L;
        // setAlarm returns the request code, 7.
        assertEquals(7, reminder(7, time).setAlarm(false));
        assertEquals(time, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Firing the alarm starts the alarm screen with its request code.
        new AlarmReceiver().onReceive(app, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(7, screen.getIntExtra("request_code", -1));

        // Registers the default alarm tone as 3000 ms long and instantly prepared, so the screen's
        // player can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The screen loads the alarm by request code and shows its title.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, screen).setup().get();
        assertEquals("Stretch", ((TextView) activity.findViewById(com.teldavo.cit.R.id.txtTitle)).getText().toString());
        assertNotNull(activity.mediaPlayer);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void weeklyReminderAfterFiringGoesToTheNextChosenDay() {
        Calendar event = Calendar.getInstance();
        event.add(Calendar.DATE, -21); // set up three weeks ago at 09:00
        event.set(Calendar.HOUR_OF_DAY, 9);
        event.set(Calendar.MINUTE, 0);
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 2 - 1) % 7 + 1; // two days from today
        Alarm alarm = reminder(8, event.getTimeInMillis(), day);
        // Stores and schedules the repeating alarm; getAlarm then reads it back by code 8.
        alarm.setRepeating(true);
        alarm.setAlarm(false);
        alarm = Alarm.getAlarm(app, 8);
        alarm.stopAlarm(); // it fired: the next firing is searched from now

        Calendar next = Calendar.getInstance();
        // The last scheduled entry is the one stopAlarm just set.
        next.setTimeInMillis(alarms.getScheduledAlarms().get(alarms.getScheduledAlarms().size() - 1).triggerAtTime);
        long now = System.currentTimeMillis();
        // For example, if today is Saturday then day is Monday, and the alarm must land on the
        // coming Monday at 09:00, within a week.
        assertTrue(next.getTimeInMillis() > now && next.getTimeInMillis() < now + 7 * 86400_000L);
        assertEquals(day, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
    }
}
