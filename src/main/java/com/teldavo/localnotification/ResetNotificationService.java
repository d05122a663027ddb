/*
 * Foreground service, launched through startMe, that restores scheduled alarms. On each start it
 * reschedules every stored local notification through LocalNotification.resetAlarm, then re-arms
 * enabled reminder alarms in resetAlarms. It stops itself in a finally block whatever happens.
 * Errors are caught for each local notification and around each phase, so one bad record does not
 * block the rest.
 */
package com.teldavo.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.teldavo.cit.R;
import com.teldavo.gcm.NotificationHelper;
import com.teldavo.reminder.Alarm;
import com.teldavo.reminder.SharedPreferenceUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResetNotificationService extends Service {

    /**
     * From Android O a background start must use startForegroundService, which obliges
     * onStartCommand to call startForeground promptly; older versions use a plain start.
     */
    public static void startMe(Context context) {
        Intent startServiceIntent = new Intent(context, ResetNotificationService
                .class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startServiceIntent);
        } else {
            context.startService(startServiceIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is created before the notification that refers to it, and creating an
        // existing channel again does not duplicate it; startForeground runs only on O and later,
        // matching how startMe started the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "local_notification";
            String channelName = "Location notification background service";
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager
                    .IMPORTANCE_DEFAULT);
            channel.setDescription("Local notification syncing");
            NotificationManager service = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);
            if (service != null) {
                service.createNotificationChannel(channel);
            }

            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(NotificationHelper.getNotificationSmallIcon(this))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentText("Local notification syncing...")
                    .build();

            startForeground(2, notification);
        }

        try {
            LocalNotification localNotification = new LocalNotification(getApplicationContext());

            Map<String, String> alarmMap = localNotification.getNMSettingMap();
            if (alarmMap != null && alarmMap.size() > 0) {
                Set<String> keys = alarmMap.keySet();
                if (keys.size() > 0) {
                    for (String key : keys) {
                        try {
                            localNotification.resetAlarm(key);
                        } catch (Exception e) {
                            Log.d("LocalNotification", "AlarmRestoreOnBoot: Error while restoring alarm details after reboot: " + e.toString());
                        }
                    }
                }
            }

            resetAlarms();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // stopSelf runs even after an exception, so the foreground notification does not
            // linger, and START_NOT_STICKY keeps the system from recreating the service after it
            // is killed.
            stopSelf();
        }
        Log.d("LocalNotification", "AlarmRestoreOnBoot: Successfully restored alarms upon reboot");
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Re-arms reminder alarms whose pref_status_ flag for their requestCode reads true and leaves
     * the others alone; any exception ends the whole pass.
     */
    public final void resetAlarms() {

        try {
            List<Alarm> alarmsList = Alarm.getAlarmsList(this);
            if (alarmsList != null) {
                for (Alarm alarm : alarmsList) {
                    if (SharedPreferenceUtils.getPreference(this, "pref_status_" + alarm
                            .requestCode, false)) {

                        // An alarm still in the future is decremented and re-armed. A past one
                        // with no days, or with a single day and no repeat, has its flag cleared
                        // and is skipped; every other past alarm is decremented and re-armed as
                        // well.
                        if (System.currentTimeMillis() <alarm.getTime()) {
                            alarm.count--;
                        } else {
                            Set<Integer> days = alarm.getDays();
                            if (days.isEmpty() || (days.size() == 1 && !alarm.isRepeating())) {
                                SharedPreferenceUtils.setPreference(this, "pref_status_" +
                                        alarm.requestCode, false);
                                continue;
                            }
                            alarm.count--;
                        }
                        // Both kept branches record the current time as the last time before
                        // calling setAlarm(true).
                        alarm.setLastTime(System.currentTimeMillis());

                        alarm.setAlarm(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
