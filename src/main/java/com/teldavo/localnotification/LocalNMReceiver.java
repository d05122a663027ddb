package com.teldavo.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldavo.gcm.NotificationHelper;

/**
 * Fires a scheduled local notification: posts it from the extras AlarmHelper stored and sets its
 * next repeat. After a reboot it has ResetNotificationService schedule every stored one again.
 */
public class LocalNMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ResetNotificationService.startMe(context);
            return;
        }
        new NotificationHelper(context, intent).execute();
        String id = intent.getStringExtra("LocalNMReceiver");
        if (id != null) new LocalNotification(context).resetAlarm(id);
    }
}
