/*
 * Receives the broadcast that Alarm.setAlarm schedules. It holds a wake lock, lets stopAlarm end
 * or reschedule the alarm, and then opens AlarmActivity for the same request code. A
 * boot-completed broadcast does nothing. Any other action, or a broadcast with no action, shows
 * the alarm.
 */
package com.teldavo.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {


    public final void showAlarm(Context context, Intent intent) {
        try {
            // This is released in finally below and again in AlarmActivity.onPause.
            WakeLockManager.acquireWakeLock(context);
            int requestCode = intent.getExtras().getInt("request_code");
            Alarm alarm = Alarm.getAlarm(context, requestCode);
            if (alarm != null) {
                // Runs before the activity starts, so the next weekday firing is already booked.
                alarm.stopAlarm();
                Intent intent1 = new Intent(context, AlarmActivity.class);
                intent1.putExtra("request_code", requestCode);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            WakeLockManager.releaseWakeLock();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case Intent.ACTION_BOOT_COMPLETED:
                    break;
                default:
                    showAlarm(context, intent);
                    break;
            }
        } else {
            showAlarm(context, intent);
        }
    }
}
