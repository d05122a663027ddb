// Stand-in for the Firebase/GCM push registration service (not available here): hands out a device token.
package com.torririo.fcmutils;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Answers GCMUtils' registration request with the broadcast "<package>.cit.registrationId"
 * carrying DEVICE_TOKEN. The token is made once per install and kept, as a push service's is.
 */
public class RegistrationIdService extends IntentService {

    public RegistrationIdService() {
        super("RegistrationIdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences("push_registration", MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
            token = sb.toString();
            prefs.edit().putString("token", token).commit();
        }
        Intent reply = new Intent(getPackageName() + ".cit.registrationId");
        reply.setPackage(getPackageName());
        reply.putExtra("DEVICE_TOKEN", token);
        reply.putExtra("response", "{\"sender_id\":\"" + (intent != null ? intent.getStringExtra("senderId") : "") + "\"}");
        sendBroadcast(reply);
    }
}
