/*
 * One test follows the push flow end to end. GCMUtils registration is completed by running the
 * RegistrationIdService it asked to start; the device token comes back through the callback and is
 * also stored as the session value DEVICE_TOKEN. A push intent with title, message and id, handled
 * by GCMIntentService, posts a notification whose tap intent carries the id. Handing that intent
 * to MainActivity.onClickNotification then makes a GET to get_push_notification on a loopback
 * server.
 */
package com.teldavo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renmetra.lib.baseapp.BaseApplication;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.wsserver.LoopbackApiServer;
import com.torririo.fcmutils.RegistrationIdService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The device registers for push, a push becomes a notification, and its tap fetches the event. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerReceivePushAndFetchItOnTap() throws Exception {
        // An array so the anonymous listener can write the token back.
        final String[] token = new String[1];
        new GCMUtils(app, "sender-1", true, new GCMUtils.IGCMCallBackListener() {
            @Override
            public void onGCMSuccess(String requestId, String deviceToken, String response) {
                token[0] = deviceToken;
            }

            @Override
            public void onGCMError(String requestId, String response) {
            }
        }).registerInBackground();
        // Robolectric records started services without running them, so others are skipped until
        // the registration request appears.
        Intent request = shadowOf(app).getNextStartedService();
        while (!"com.torririo.fcmutils.registrationId".equals(request.getAction())) request = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIdService.class, request).create().handleIntent();
        // Runs main-looper work the service may have posted, before the token is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A 64-character token.
        assertEquals(64, token[0].length());
        assertEquals(token[0], CITCoreActivity.lookupSessionValue(app, "DEVICE_TOKEN"));

        Intent push = new Intent(app, GCMIntentService.class);
        push.putExtra("title", "New puzzle");
        push.putExtra("message", "A castle is waiting");
        push.putExtra("id", "77");
        // handleIntent runs the service's work at once on this thread.
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("New puzzle".equals(n.extras.getString(Notification.EXTRA_TITLE))) notification = n; // not the service's own "running" one
        }
        assertEquals("New puzzle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A castle is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved inside the notification's PendingIntent is what a tap would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("77", tap.getStringExtra("id"));

        LoopbackApiServer server = new LoopbackApiServer().start();
        try {
            server.pushNotifications.put("77", new JSONObject().put("title", "Castle").put("puzzle", "castle_1"));
            ((BaseApplication) app).setWebServiceBaseURL(server.baseUrl());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.onClickNotification(tap);
            // The fetch runs off the main thread, so this polls up to 300 times, each a 10 ms
            // sleep and a 50 ms advance of the main looper, until the server logs any request.
            for (int i = 0; i < 300 && server.requests.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // Requests are logged as "METHOD path".
            assertTrue(server.requests.contains("GET WS/get_push_notification"));
        } finally {
            // Stopped even when an assertion fails.
            server.stop();
        }
    }
}
