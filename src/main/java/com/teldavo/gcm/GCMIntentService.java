/*
 * Handles push-message intents on an IntentService worker thread, passing each to a new
 * NotificationHelper with no listener, so the helper posts notifications itself. On Android O and
 * later the service first puts itself in the foreground under a silent notification channel.
 */
package com.teldavo.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.renmetra.lib.config.exception.LOGHB;

public class GCMIntentService extends IntentService {


    public GCMIntentService() {
        // The name labels the IntentService worker thread.
        super("GCMIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGHB.i("PUSH", "OnCreate of messgae");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "cit_channel_01";
            String CHANNEL_NAME = "FCM service running";
            NotificationChannel
                    channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Clearing sound and vibration keeps the running-service notification silent.
            channel.setSound(null, null);
            channel.setVibrationPattern(null);

            ((NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("FCM ")
                    .setContentText("FCM service running")
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setVibrate(null)
                    .build();
            // Foreground id 153 is fixed, so repeated onCreate calls reuse one notification.
            startForeground(153, notification);
        }
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        LOGHB.i("PUSH", "on Handle intent");
        // Intents arrive one at a time, so each helper finishes before the next starts.
        new NotificationHelper(this, intent).execute();
    }
}
