/*
 * Runs push-message intents as background jobs, building one NotificationHelper per intent. The
 * helper's listener routes its notification request back to createNotification, which passes it to
 * that same helper's generateNotification. The executing flag marks the time the helper is
 * running.
 */
package com.teldavo.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

public class FCMJobIntentService extends JobIntentService {

    public boolean executing;

    public NotificationHelper notificationHelper;

    @Override
    public final void onHandleWork(Intent intent) {
        executing = true;
        notificationHelper = new NotificationHelper(this, intent);
        notificationHelper.setNotificationListener(notificationListener);
        notificationHelper.execute();
        executing = false;
    }

    /**
     * Every caller uses job id 1000; JobIntentService expects one id for all work sent to a
     * service class.
     */
    public static void enqueueWork(Context context, Class<?> cls, Intent work) {
        enqueueWork(context, cls, 1000, work);
    }

    public void createNotification(Context context,
                                   Bundle extras,
                                   String message, String title,
                                   String tickerText,
                                   int requestCode,
                                   int notificationId) {
        // Relies on the notificationHelper field, so it only works during onHandleWork, after that
        // field is assigned.
        notificationHelper.generateNotification(context, extras, message,
                title, tickerText, requestCode, notificationId);
    }

    @Override
    public boolean onStopCurrentWork() {
        return executing;
    }


    public NotificationHelper.INotificationListener notificationListener = new NotificationHelper.INotificationListener() {
        @Override
        public void generateNotification(Context context,
                                         Bundle extras,
                                         String message, String title,
                                         String tickerText,
                                         int requestCode,
                                         int notificationId) {
            createNotification(context, extras, message,
                    title, tickerText, requestCode, notificationId);
        }
    };
}
