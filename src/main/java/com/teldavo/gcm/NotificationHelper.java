/*
 * Turns the extras of one push-message intent into notification fields, a JSON summary, a posted
 * notification and an in-app broadcast. execute is the entry point: processBundle fills the fields
 * and bumps an app-wide counter, then, if there is a message or code, the listener or
 * generateNotification posts it, and broadcastNotification sends the enriched extras within the
 * package. The other methods read fields processBundle sets, so it must run first; each instance
 * serves one intent.
 */
package com.teldavo.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.baseapp.BaseApplication;

import java.util.Iterator;

import org.json.JSONObject;

public class NotificationHelper {



    public Context context;

    public Intent intent;

    public INotificationListener listener;

    public String messageText, title, tickerText, code, id, subTextMessage;
    public String messageJson;
    public int largeIcon, smallIcon, notificationCount = 1;
    public JSONObject jsonMessage;

    public NotificationHelper(Context context, Intent intent) {
        // subTextMessage is not reset here and stays null until processBundle sets it.
        messageJson = title = messageText = tickerText = code = id = "";
        largeIcon = smallIcon = 0;

        this.context = context;
        this.intent = intent;
    }

    /**
     * To merge JSONObject
     *
     * @param jsonData       - data1
     * @param mergedJsonData - data2
     * @return merged JSONObject data
     */
    public static JSONObject doUpdateJsonObject(JSONObject jsonData, JSONObject mergedJsonData) {
        // Copies each plain value of jsonData into mergedJsonData, overwriting same keys, and
        // lifts nested objects' values to the top level; mergedJsonData is changed in place and
        // returned. Example: jsonData {a:1, b:{c:2}} into {a:0} gives {a:1, c:2}. Null jsonData
        // returns mergedJsonData unchanged, and an exception returns it half-merged.
        try {
            if (jsonData != null) {
                Iterator<String> keys = jsonData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonData.get(key);
                    if (JSONObject.class.isInstance(value)) {
                        mergedJsonData = doUpdateJsonObject((JSONObject) value, mergedJsonData);
                    } else {
                        mergedJsonData.put(key, jsonData.get(key));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mergedJsonData;
    }

    public final void processBundle(Bundle bundle) {
        try {
            BaseApplication mApp = (BaseApplication) context.getApplicationContext();
            // The counter is bumped first, so every processed message gets a new count even if
            // later parsing fails.
            mApp.setNotificationCount(mApp.getNotificationCount() + 1);
            notificationCount = mApp.getNotificationCount();
            // getBundleString falls back on missing or empty values, so the title defaults to the
            // app_name string.
            title = getBundleString(bundle, "title", CITResourceUtils.getStringValue(context, "app_name"));
            messageText = getBundleString(bundle, "message", "");
            tickerText = getBundleString(bundle, "CIT_TICKER_TEXT_RESPONSE_KEY", "");
            code = getBundleString(bundle, "code", "");
            id = getBundleString(bundle, "id", "");
            String largeIconName = getBundleString(bundle, "push_ic_launcher_large", "push_ic_launcher_large_l");
            String smallIconName = getBundleString(bundle, "push_ic_launcher_small", "push_ic_launcher_small_l");
            subTextMessage = getBundleString(bundle, "sub_text_message", "");
            String otherKeys = getBundleString(bundle, "others", "");
            if (!TextUtils.isEmpty(largeIconName)) {
                largeIcon = context.getResources().getIdentifier(largeIconName, "drawable", context.getPackageName());
                // An unknown icon name falls back to push_ic_launcher_large, and the recorded name
                // follows it even if that lookup also fails.
                if (largeIcon == 0) {
                    largeIcon = context.getResources().getIdentifier("push_ic_launcher_large", "drawable", context.getPackageName());
                    largeIconName = "push_ic_launcher_large";
                }
            }
            if (!TextUtils.isEmpty(smallIconName)) {
                smallIcon = context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName());
            }
            // Either icon still unresolved ends up as the launcher mipmap.
            if (largeIcon == 0) {
                largeIcon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            }

            if (smallIcon == 0) {
                smallIcon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            }

            JSONObject data = new JSONObject();
            data.put("message", messageText);
            data.put("title", title);
            data.put("code", code);
            data.put("id", id);
            data.put("CIT_TICKER_TEXT_RESPONSE_KEY", tickerText);
            // The large icon is recorded by name, the small one by its resolved numeric id.
            data.put("push_ic_launcher_large", largeIconName);
            data.put("push_ic_launcher_small", smallIcon);
            data.put("sub_text_message", subTextMessage);
            try {
                if (!TextUtils.isEmpty(otherKeys.trim())) {
                    JSONObject obj = new JSONObject(otherKeys);
                    // The built fields win over same-named keys from others. Example: others
                    // {title:X, deep:1} with title T yields {title:T, deep:1}, and the result is
                    // the others object.
                    data = doUpdateJsonObject(data, obj);
                }
            } catch (Exception ignored) {
                // Unparseable others is dropped; merging into an empty object keeps just the built
                // fields, none of which are nested.
                data = doUpdateJsonObject(data, new JSONObject());
            }
            // If anything above throws, these stay at their earlier values: an empty string and
            // null.
            messageJson = data.toString();
            jsonMessage = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries two drawable names, then the launcher mipmap, then a launcher drawable; returns 0 if
     * none exists.
     */
    public static int getNotificationSmallIcon(Context context) {
        int resourceId = context.getResources().getIdentifier("push_ic_launcher_small", "drawable", context.getPackageName());
        if (resourceId == 0) {
            resourceId = context.getResources().getIdentifier("push_ic_launcher_small_l", "drawable", context.getPackageName());
        }
        if (resourceId == 0) {
            resourceId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        }
        if (resourceId == 0) {
            resourceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        }
        return resourceId;
    }

    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        // An empty key, missing key or empty value yields defaultValue; the bundle itself must not
        // be null.
        if (TextUtils.isEmpty(key) || !bundle.containsKey(key) || TextUtils.isEmpty(bundle.getString(key))) {
            return defaultValue;
        } else {
            return bundle.getString(key);
        }
    }

    public final void broadcastNotification(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // Scoped to this package by both the action prefix and setPackage. The named extras are
        // put after the bundle, so they override its copies of those keys.
        intent.setAction(String.format("%s.gcm.actions", context.getPackageName()));
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        intent.putExtra("code", code);
        intent.putExtra("msg_text_display", messageText);
        intent.putExtra("id", id);
        intent.putExtra("message", messageJson);
        intent.putExtra("msg_text", jsonMessage != null ? jsonMessage.toString() : "");
        context.sendBroadcast(intent);
    }

    public void execute() {
        Bundle bundleData = this.intent.getExtras();
        // Null or empty extras stop here, so data below is not null in practice.
        if ((bundleData == null || bundleData.isEmpty())) {
            return;
        }
        try {
            Bundle data = intent.getExtras();
            if (data != null) {
                processBundle(data);
            }
            // Only a message or a code leads to a notification and broadcast; otherwise processing
            // still bumped the counter.
            if (!TextUtils.isEmpty(messageText) || !TextUtils.isEmpty(code)) {
                if (listener != null) {
                    listener.generateNotification(context, data,
                            messageText, title, tickerText, 1,
                            notificationCount);
                } else {
                    generateNotification(context, data,
                            messageText, title, tickerText, 1,
                            notificationCount);
                }
                if (data != null) {
                    // When the helper's own generateNotification ran, it already put some of these
                    // keys into this same bundle; the puts here make the broadcast carry all of
                    // them either way.
                    data.putInt("notification_action_type", 202);
                    data.putString("code", code);
                    data.putString("id", id);
                    data.putString("msg_text", jsonMessage != null ? jsonMessage.toString() : "");
                    data.putString("message", messageJson);
                    data.putInt("push_notification_id", 1);
                    data.putString("msg_text_display", messageText);
                }
                broadcastNotification(context, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void generateNotification(Context context,
                                     Bundle extras,
                                     String message, String title,
                                     String tickerText,
                                     int requestCode,
                                     int notificationId) {
        try {
            // Falls back to a blank intent when the package has no launch activity.
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION", "1");
            // CLEAR_TOP with SINGLE_TOP lets a running instance of the target activity receive the
            // intent, clearing activities above it, instead of starting a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isFromGCMAction", true);
            if (extras == null) {
                extras = new Bundle();
            }
            // These extras come from this helper's fields, not the parameters, so they reflect the
            // last processBundle call even when reached through a listener.
            extras.putString("msg_text", jsonMessage != null ? jsonMessage.toString() : "");
            extras.putInt("push_notification_id", requestCode);
            extras.putString("code", this.code);
            extras.putString("id", this.id);
            intent.putExtra("push_notification_id", requestCode);
            intent.putExtras(extras);
            // The same request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
            // its extras with the newest; FLAG_IMMUTABLE keeps the system from altering it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            CITCoreActivity.pingNotification(context, title, message,
                    tickerText, subTextMessage, requestCode,
                    pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotificationListener(INotificationListener listener) {
        this.listener = listener;
    }

    public interface INotificationListener {
        void generateNotification(Context context,
                                  Bundle extras,
                                  String message, String title,
                                  String tickerText,
                                  int requestCode,
                                  int notificationId);
    }

}
