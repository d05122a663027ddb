package com.teldavo.reminder;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the one wake lock that keeps the device awake while a reminder fires.
 */
public class WakeLockManager {
    public static PowerManager.WakeLock wakeLock;

    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cit:reminder");
        }
        if (!wakeLock.isHeld()) wakeLock.acquire(60 * 1000L);
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }
}
