/*
 * Runs as a WorkManager job that posts one notification and then records which one was shown. The
 * title and body are taken from the same random index in two parallel string arrays, and tapping
 * the notification reopens MainActivity in a fresh task. After posting, the index is saved in
 * session storage and sent to Amplitude with the stored language. The job returns success on every
 * run.
 */
package com.torvalin.jigsawblocks;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amplitude.api.Amplitude;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNotification extends Worker {

    public ShowNotification(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

            Intent notificationIntent =
                    new Intent(getApplicationContext(), MainActivity.class);
            // These flags start MainActivity as a new task and clear any existing one, which
            // launching from a background worker context needs; the extra marks the launch as
            // coming from a notification tap.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("Notification", "Clicked");

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability; immutable is passed here, and
        // request code 0 addresses one shared PendingIntent slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        // Gives an index from 0 to 18 that is used for both arrays so the title and body match,
        // e.g. 4 selects title[4] and body[4]; both arrays need at least 19 entries.
        int number = new Random().nextInt(19);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "Spell_Test")
                    .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getApplicationContext().getResources().getStringArray(R.array.notification_title)[number])
                .setContentText(getApplicationContext().getResources().getStringArray(R.array.notification_body)[number])
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // The fixed ID 9 makes each new post replace the previous notification from this
            // worker instead of stacking.
            notificationManager.notify(9, builder.build());
        if (getApplicationContext() != null) {
            CITCoreActivity.saveSessionValue(getApplicationContext(), "notification_number", String.valueOf(number), false);

            JSONObject eventDetail = new JSONObject();
            try {
                // NotificationLanguage joins the stored language and the index, e.g. "en" and 4
                // give "en4".
                eventDetail.put("Notification", String.valueOf(number))
                . put("NotificationLanguage", CITCoreActivity.getSessionValue(getApplicationContext(), "language") + number)
                .put("Language", CITCoreActivity.getSessionValue(getApplicationContext(), "language"));
            } catch (JSONException e) {
                // On a JSON error the event is still logged below, carrying whatever fields were
                // added before the failure.
                System.err.println("Invalid JSON");
                e.printStackTrace();
            }
            Amplitude.getInstance()
                    .logEvent("Notification", eventDetail);
        }
        Log.d("Notification","Triggered");
        // Success is returned unconditionally, so WorkManager never retries this work.
        return Result.success();
    }
}
