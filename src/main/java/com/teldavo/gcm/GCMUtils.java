/*
 * Requests a push registration token and reports it back. registerInBackground first registers the
 * receiver for a package-scoped reply action, then starts a service in the same package, picked by
 * action for FCM or GCM, with the sender id. The receiver saves any token it gets, passes it with
 * requestId to the callback, and unregisters itself, so each registration call waits for one
 * reply. requestId must be set before that reply arrives.
 */
package com.teldavo.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;
import com.renmetra.lib.config.exception.LOGHB;

public class GCMUtils {

    public Context context;

    public String senderId;

    public String requestId;

    public boolean isFcm;

    /**
     * May be null, in which case replies are saved but not reported.
     */
    public IGCMCallBackListener callback;

    public GCMUtils(Context context, String senderId,
                    boolean isFCM, IGCMCallBackListener callback) {
        this.context = context;
        this.senderId = senderId;
        this.isFcm = isFCM;
        this.callback = callback;
    }

    public void registerInBackground() {
        // The receiver is registered before the service starts so a quick reply is not missed.
        IntentFilter filter = new IntentFilter(context.getPackageName() + ".cit.registrationId");
        // from Android 14 an app-only broadcast receiver must say it is not exported
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        Intent intent = new Intent();
        if (isFcm) {
            intent.setAction("com.torririo.fcmutils.registrationId");
        } else {
            intent.setAction("com.torririo.gcmutils.registrationId");
        }
        // Restricting the intent to this package gives startService an explicit target, which
        // newer Android versions require for service intents.
        intent.setPackage(context.getPackageName());
        intent.putExtra("senderId", senderId);
        intent.putExtra("is_log_enable", LOGHB.ENABLE_LOG);
        context.startService(intent);
    }

    /**
     * The app version is read only for the log line; a failed package lookup becomes a
     * RuntimeException. The token is saved even when empty.
     */
    public static void saveRegistrationId(GCMUtils utils, Context context, String gcmID) {
        int appVersion;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        CITCoreActivity.saveSessionValue(context, "DEVICE_TOKEN", gcmID, false);
        LOGHB.i("com.teldavo.gcm.GCMUtils", "Saving regId on app version " + appVersion);
        LOGHB.i("com.teldavo.gcm.GCMUtils", "GCM ID " + gcmID);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A reply without DEVICE_TOKEN saves nothing and calls no callback, yet still ends
                // the wait below.
                if (intent.hasExtra("DEVICE_TOKEN")) {
                    String deviceToken = intent.getStringExtra("DEVICE_TOKEN");
                    saveRegistrationId(GCMUtils.this, context, deviceToken);
                    String response = null;
                    if (intent.hasExtra("response")) {
                        response = intent.getStringExtra("response");
                    }
                    if (callback != null) {
                        // An empty or null token counts as failure; the response text, possibly
                        // null, goes with either outcome.
                        if (TextUtils.isEmpty(deviceToken)) {
                            callback.onGCMError(requestId, response);
                        } else {
                            callback.onGCMSuccess(requestId,
                                    deviceToken, response);
                        }
                    }
                }
                // Unregistering here means a second reply for the same call is not received.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    };


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public interface IGCMCallBackListener {
        void onGCMSuccess(String requestId,
                          String deviceToken,
                          String response);

        void onGCMError(String requestId, String response);
    }
}
