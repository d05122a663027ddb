/*
 * Base activity that sits on CITPreviewITActivity and hosts CITCoreFragment screens. It keeps a
 * static key-value session store, split into an in-memory temporary JSON object and a permanent
 * JSON object saved in preferences, alongside a few keys that map straight to preferences or
 * device state. It posts system notifications, turns push-notification intents and broadcasts into
 * calls on the active fragment, and switches the app locale, then rebuilds the visible screen.
 * Back presses, activity and permission results, audio, ad and alert events all go to the fragment
 * chosen by getCoreFragment. onCreate loads the sessions and registers the activity with the
 * application. initFCMRegistration sets the flag that onStart reads to register the push receiver,
 * and onStop unregisters it.
 */
package com.teldavo.screennavigation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.torririo.livepreviw.WSAuthVO;
import com.teldavo.apicall.request.HttpUrlApiRequest;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.WSResponse;
import com.teldavo.audioplayer.AudioPlayer;
import com.teldavo.audioplayer.IAudioPlayerStatusChanged;
import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.gcm.GCMUtils;
import com.teldavo.lib.database.DBManager;
import com.teldavo.mediapicker.IMediaSelectionListener;
import com.teldavo.navigation.CITSlidePanelDetails;
import com.teldavo.navigation.CITTabBarDetails;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.ExpressionHandler;
import com.teldavo.utils.PhotoLoader;
import com.teldavo.utils.SharedPrefrenceUtil;
import com.teldavo.utils.alert.CITAlert;
import com.teldavo.utils.alert.CITAlertListener;
import com.renmetra.lib.baseapp.BaseApplication;
import com.renmetra.lib.baseapp.SharedPreferencesUtility;
import com.renmetra.lib.config.actionhandler.ActionHandler;
import com.renmetra.lib.config.eventhandler.EventHandler;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.dialogbox.ProgressHUD;
import com.renmetra.lib.pickerview.CITDateTimePickerDialog;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.DeviceInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CITCoreActivity extends CITPreviewITActivity implements IAudioPlayerStatusChanged {

    /**
     * Set to true by onClickNotification when the intent carries either spelling of the
     * launch-with-push extra. It is set back to false as soon as that intent, or a broadcast,
     * turns out to have extras.
     */
    public boolean                    appLaunchedOnNotificationTap = false;
    public boolean                    appLanguageChange            = false;
    public boolean                    appWithGCM                   = false;
    /**
     * Records whether onStart actually registered gcmMessageReceiver, so onStop unregisters only a
     * receiver that was registered. Unregistering one that was never registered throws.
     */
    private boolean                   gcmReceiverRegistered        = false;
    /**
     * Static and so shared by every instance of the activity. changeLanguage clears it at the
     * start of every call, whether or not the language changes.
     */
    public static Map<String, String> appLangChangeMap             = new HashMap<>();
    /**
     * Session values kept only in memory for the life of the process. Nothing in this class writes
     * them to storage.
     */
    public static JSONObject          temporarySession;
    /**
     * Session values mirrored to preferences under "PERMANENT_SESSION". loadSessions reloads the
     * whole object from there, and each permanent save writes the whole object back.
     */
    public static JSONObject          permanentSession;
    /**
     * Current language code shared by all instances. changeLanguage stores it in lower case, while
     * saveSessionValue stores whatever value it is given.
     */
    public static String              languageCode;
    public                  EventHandler            eventHandler;
    public                  ActionHandler           actionHandler;
    public                  DBManager               dbManager;
    public                  BaseApplication         app;
    public                  CITControl              pushNotificationControl;
    public                  AudioPlayer             audioPlayer;
    public                  PermissionUtils         permissionUtils;
    public                  IMediaSelectionListener imagePickerListener;
    public                  Bundle                  pushBundle;
    public                  ProgressDialog          progressDialog;
    /**
     * Theme colour lists keyed by name, kept in insertion order. Adding an existing key replaces
     * the old value in place.
     */
    public                  LinkedHashMap<String, ColorStateList> themeColorObjects        = new LinkedHashMap<>();
    public                  LinkedHashMap<String, StateListDrawable> themeStateListColors = new LinkedHashMap<>();
    /**
     * One channel id serves both the NotificationCompat builder and the channel created on Android
     * O and later, so the two always match.
     */
    public static           String                  NOTIFICATION_CHANNEL_ID                = "4052";
    public static           String                  NOTIFICATION_CHANNEL_NAME              = "CIT_CHANNEL";

    public CITCoreActivity() {
        new Handler();
    }

    /**
     * This method is used to get saved configuration
     * value by using given key
     */
    public static String lookupSessionValue(Context context, String sessionKey) {
        // Stays empty when a key is found nowhere or when any step throws, so callers get ""
        // rather than null.
        String result = "";
        try {


            // Special keys are answered before the session objects are checked. GPS state comes
            // from the device as "1" or "0", and location, token and version values come from
            // preferences, so session entries with these names are never read.
            if ("isgpson".equalsIgnoreCase(sessionKey))
                return DeviceInfo.isGpsEnabled(context) ? "1" : "0";
            else if ("current_location_latitude".equalsIgnoreCase(sessionKey)) {
                return SharedPreferencesUtility.getInstance(context).getString("current_location_latitude", "");
            } else if ("current_location_longitude".equalsIgnoreCase(sessionKey)) {
                return SharedPreferencesUtility.getInstance(context).getString("current_location_longitude", "");
            } else if ("DEVICE_TOKEN".equalsIgnoreCase(sessionKey)) {
                return SharedPreferencesUtility.getInstance(context).getString("DEVICE_TOKEN", "");
            } else if ("app_version".equalsIgnoreCase(sessionKey)) {
                return SharedPreferencesUtility.getInstance(context).getString("app_version", "");
            } else if ("app_version_code".equalsIgnoreCase(sessionKey)) {
                return SharedPreferencesUtility.getInstance(context).getString("app_version_code", "");
            } else if ("cit_current_language_key".equalsIgnoreCase(sessionKey) ||
                    "APP_LANGUAGE".equalsIgnoreCase(sessionKey) ||
                    "APP_LANGUAGE_NEW".equalsIgnoreCase(sessionKey)) {
                // All three language keys read the single "APP_LANGUAGE_NEW" preference. The
                // default is the static languageCode trimmed and upper-cased, or "EN" when that
                // code is empty; for example, a languageCode of " fr" gives a default of "FR".
                return SharedPrefrenceUtil.getPrefrence(context, "APP_LANGUAGE_NEW", TextUtils.isEmpty(languageCode) ? "EN" : languageCode.trim().toUpperCase(Locale.US));
            } else {
                // Lazy load so the static lookup also works before any activity's onCreate has
                // called loadSessions.
                if (null == temporarySession || null == permanentSession) {
                    loadSessions(context);
                }
                // Permanent entries are checked first, so a key saved both ways returns its
                // permanent value.
                if (permanentSession.has(sessionKey)) {
                    result = permanentSession.optString(sessionKey);
                    LOGHB.e("GetPermanently:::" + sessionKey, sessionKey + " = " + result);
                    return result;
                } else if (temporarySession.has(sessionKey)) {
                    result = temporarySession.optString(sessionKey);
                    LOGHB.e("GetTemporarily:::" + sessionKey, sessionKey + " = " + result);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reloads the permanent session from preferences every time it is called, which throws away
     * any unsaved in-memory changes. It creates the temporary object only if none exists, so
     * temporary values survive repeated calls.
     */
    public static void loadSessions(Context context) {
        permanentSession = SharedPreferencesUtility.getInstance(context).getJSONObject("PERMANENT_SESSION", new JSONObject());
        if (null == temporarySession) {
            temporarySession = new JSONObject();
        }

    }

    /**
     * This method is used to save key value pair in configuration
     * with given session type flag
     */
    public static void saveSessionValue(Context context, String sessionKey, String sesstionValue, boolean isTemporary) {
        // Key routing matches lookupSessionValue, so a value saved here under a special key is
        // read back from the same place. The version keys have no branch here and fall through to
        // the session objects.
        try {
            if ("current_location_latitude".equalsIgnoreCase(sessionKey)) {
                SharedPreferencesUtility.getInstance(context).putString("current_location_latitude", sesstionValue);
            } else if ("current_location_longitude".equalsIgnoreCase(sessionKey)) {
                SharedPreferencesUtility.getInstance(context).putString("current_location_longitude", sesstionValue);
            } else if ("DEVICE_TOKEN".equalsIgnoreCase(sessionKey)) {
                SharedPreferencesUtility.getInstance(context).putString("DEVICE_TOKEN", sesstionValue);
            } else if ("cit_current_language_key".equalsIgnoreCase(sessionKey) ||
                    "APP_LANGUAGE".equalsIgnoreCase(sessionKey) ||
                    "APP_LANGUAGE_NEW".equalsIgnoreCase(sessionKey)) {
                // Both language preferences and the static languageCode are updated together. This
                // keeps lookupSessionValue, which reads "APP_LANGUAGE_NEW", in step with
                // getCurrentLanguageCode.
                SharedPrefrenceUtil.setPrefrence(context, "APP_LANGUAGE_NEW", sesstionValue);
                SharedPrefrenceUtil.setPrefrence(context, "APP_LANGUAGE", sesstionValue);
                languageCode = sesstionValue;
            } else {

                // Same lazy load as in lookupSessionValue, so the put or remove below has an
                // object to work on.
                if (null == temporarySession || null == permanentSession) {
                    loadSessions(context);
                }
                // An empty or null value deletes the key instead of storing "", so a later lookup
                // of that key falls back to the other session or to "".
                if (isTemporary) {
                    if (!TextUtils.isEmpty(sesstionValue))
                        temporarySession.put(sessionKey, sesstionValue);
                    else
                        temporarySession.remove(sessionKey);
                } else {
                    if (!TextUtils.isEmpty(sesstionValue))
                        permanentSession.put(sessionKey, sesstionValue);
                    else
                        permanentSession.remove(sessionKey);
                    // The whole permanent object is written back after each change, so it survives
                    // restarts. Temporary changes are never written.
                    SharedPreferencesUtility.getInstance(context).putJSONObject("PERMANENT_SESSION", permanentSession);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a session expression, reading each key through lookupSessionValue
     */
    public static String getSessionValue(final Context context, String expression) {
        // ExpressionHandler parses the expression and calls back for each key it needs, and every
        // key is resolved through lookupSessionValue.
        return (String) ExpressionHandler.getExpressionValue(context, expression, new ExpressionHandler.IExpressionValue() {
            @Override
            public String getValueForKey(String key) {
                return CITCoreActivity.lookupSessionValue(context, key);
            }
        });
    }

    /**
     * Shows a system notification using the app's push icons and color
     */
    public static void pingNotification(Context context, String title, String message, String ticker, String contentInfo, int number, PendingIntent pendingIntent) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;

            // The large icon is tried under four drawable or mipmap names in turn:
            // push_ic_launcher_large_l, then push_ic_launcher_large, then mipmap ic_launcher, then
            // drawable ic_launcher. The first name that resolves to a non-zero id is used.
            String largeIconName = "push_ic_launcher_large_l";
            int largeIconId;
            if (!TextUtils.isEmpty(largeIconName)) {
                largeIconId = context.getResources().getIdentifier(largeIconName, "drawable", context.getPackageName());
                if (largeIconId == 0) {
                    largeIconId = context.getResources().getIdentifier("push_ic_launcher_large", "drawable", context.getPackageName());
                }
            } else {
                largeIconId = 0;
            }

            // The small icon has no fallback name of its own. When it is missing, the resolved
            // large icon id is used as the small icon in the builder calls below.
            String smallIconName = "push_ic_launcher_small_l";
            int smallIconId;
            if (!TextUtils.isEmpty(smallIconName)) {
                smallIconId = context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName());
            } else {
                smallIconId = 0;
            }

            // falling back to the launcher icon
            if (largeIconId == 0) {
                largeIconId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
                if (largeIconId == 0) {
                    largeIconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
                }
            }

            // The large icon is decoded as a bitmap because setLargeIcon takes a Bitmap, not a
            // resource id.
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);

            NotificationCompat.Builder builder;
            // On Android O and later the builder must be bound to a channel id, or the
            // notification is not shown. Older versions use the constructor without a channel.
            if (sdkInt >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            // A colour of 0 means "push_ic_launcher_color" did not resolve. In that case the
            // builder is set up without setColor, and the other settings are the same as in the
            // coloured branch.
            int iconColor = CITResourceUtils.getColorFromName(context, "push_ic_launcher_color", 0);
            if (iconColor != 0) {
                builder.setSmallIcon(smallIconId == 0 ? largeIconId : smallIconId)
                        .setTicker(ticker)
                        .setContentText(message)
                        .setColor(iconColor)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentTitle(title)
                        .setContentInfo(contentInfo)
                        .setAutoCancel(true)
                        .setLargeIcon(largeIcon)
                        .setContentIntent(pendingIntent);
            } else {
                builder.setSmallIcon(smallIconId == 0 ? largeIconId : smallIconId)
                        .setTicker(ticker)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setContentInfo(contentInfo)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setLargeIcon(largeIcon)
                        .setContentIntent(pendingIntent);
            }

            builder.setDefaults(Notification.DEFAULT_ALL);

            // Without a NotificationManager nothing is built or posted, and the method returns
            // quietly.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Every notification joins the same group, and none is marked as the group
                // summary.
                builder.setGroup(NOTIFICATION_CHANNEL_NAME);
                builder.setGroupSummary(false);
                if (sdkInt >= Build.VERSION_CODES.O) {
                    // The channel is created on each call with high importance. Creating a channel
                    // whose id already exists does not add a second channel.
                    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                    builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                    notificationManager.createNotificationChannel(channel);
                }
                Notification notification = builder.build();
                // These flags are set on the built Notification and replace what setDefaults put
                // there. The result combines sound, vibration and lights.
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
                notification.number = number;
                // The number is both the badge count and the notification id. Posting again with
                // the same number replaces the earlier notification instead of adding a new one.
                notificationManager.notify(number, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGHB.e("pingNotification", "Notification Error");
        }
    }

    /**
     * Returns the typeface registered under the given name, or null
     */
    public static Typeface findFontByName(String fontName) {
        // Returns null for any name missing from the application's font map.
        return BaseApplication.getMapFontTypeFace().containsKey(fontName) ? (Typeface) BaseApplication.getMapFontTypeFace().get(fontName) : null;
    }

    /**
     * This method is used to change the language of current application
     */
    public void changeLanguage(final String layoutName, String language) {
        try {
            // The previous language's entries are cleared even when the requested language turns
            // out to be the current one.
            appLangChangeMap.clear();

            if (!isEmpty(language)) {
                String oldLanguage = CITCoreActivity.lookupSessionValue(this, "cit_current_language_key");
                // The comparison ignores case, because lookupSessionValue may return an
                // upper-cased default. For example, a stored "EN" and a request for "en" count as
                // equal, so the locale is left alone and only the visible screen is reloaded.
                if (oldLanguage == null || !oldLanguage.equalsIgnoreCase(language.toLowerCase())) {

                    appLanguageChange = true;
                    languageCode = language.toLowerCase();
                    Locale myLocale = new Locale(language.toLowerCase());
                    Locale.setDefault(myLocale);
                    android.content.res.Resources res = getResources();
                    // Change locale settings in the app.
                    DisplayMetrics dm = res.getDisplayMetrics();
                    android.content.res.Configuration conf = res.getConfiguration();
                    conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    saveSessionValue(this, "cit_current_language_key", language, false);
                }

                // Runs whether or not the language changed, so "APP_LANGUAGE_NEW" ends up holding
                // the lower-case code that was set above.
                SharedPrefrenceUtil.setPrefrence(this, "APP_LANGUAGE_NEW", languageCode);

                // Read after the locale update, so the screen reloaded next picks up the new
                // resources.
                final CITCoreFragment fragment = getVisibleFragment();
                final String fragmentType = getVisibleScreenType();

                reloadFragment(fragment, fragmentType, layoutName);

                // When a side panel is the visible screen, the centre fragment behind it is
                // reloaded as well, so both show the new language.
                if ("left-slide-content".equalsIgnoreCase(fragmentType) || "right-slide-content".equalsIgnoreCase(fragmentType)) {
                    CITCoreFragment centerFragment = (CITCoreFragment) getCurrentFragment();
                    if (centerFragment != null) {
                        reloadSidePanelFragment(centerFragment);
                    }
                }
            } else {
                // An empty language is not applied as a locale. It is only passed through
                // saveSessionValue, which writes it to both language preferences and to
                // languageCode.
                saveSessionValue(this, "cit_current_language_key", language, false);
            }
        } catch (Exception e) {
            LOGHB.e("CITCoreActivity#changeLanguage", e.getMessage());
        }

    }

    /**
     * This method is used to get current language
     * of application
     */
    public String getCurrentLanguageCode() {
        return languageCode;
    }

    public void initializeSidePanelProperties() {

    }

    public void setFromOnActivityResult(boolean from_onActivityResult) {

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is set before super.onCreate, so the first layout already uses it. The
        // extra defaults to true, so the activity switches to landscape only when "ad_orientation"
        // is explicitly false.
        boolean fromPortrait = getIntent().getBooleanExtra("ad_orientation", true);

        if (!fromPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Loads the static sessions early, so later session reads and writes in this process find
        // them ready.
        loadSessions(this);

        // Registers this activity with the application object, so code that holds only the
        // application can reach the current activity.
        app = (BaseApplication) getApplicationContext();
        app.setCitCoreActivity(this);
        try {
            // The version name and code are saved as strings under the keys that
            // lookupSessionValue reads for "app_version" and "app_version_code". The code is
            // turned into text by concatenating it with "".
            PackageInfo infoPManager = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = infoPManager.versionName;
            int versionCode = infoPManager.versionCode;
            SharedPreferencesUtility.getInstance(this).putString("app_version", versionName);
            SharedPreferencesUtility.getInstance(this).putString("app_version_code", "" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing goes through handleAudioPlayer, so the active core fragment handles it. If no
        // core fragment is present, nothing is paused.
        if (getAudioPlayer() != null) {
            handleAudioPlayer(null, "pause", 0, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is stopped directly here, not through a fragment, because the fragments may
        // already be gone when the activity is destroyed.
        if (getAudioPlayer() != null) {
            getAudioPlayer().stop();
        }
        stopTimer();
    }

    public void stopTimer() {

    }


    /**
     * This method is used to show dialog for loading
     */
    public Dialog getLoadingDialog(String tag, IApiConstants.ProgressBarType progressBarType, String progressMSG) {

        Dialog loadingDialog = null;

        // Only PROGRESS_HUD produces a dialog. A null type or any other type returns null, and
        // callers must handle that.
        if (progressBarType != null) {

            if (progressBarType == IApiConstants.ProgressBarType.PROGRESS_HUD) {

                String fontColorLoading = getApp().getLoadingVO().getLoadingTextColor();
                String bgColor = getApp().getLoadingVO().getBgColor();

                // Colours from the loading settings get a leading '#' when it is missing, so
                // "FF0000" becomes "#FF0000". Empty values are passed on unchanged.
                if (!TextUtils.isEmpty(fontColorLoading) && !fontColorLoading.startsWith("#")) {
                    fontColorLoading = "#" + fontColorLoading;
                }
                if (!TextUtils.isEmpty(bgColor) && !bgColor.startsWith("#")) {
                    bgColor = "#" + bgColor;
                }

                try {
                    // The message goes through getStaticString, so an "@string/..." reference is
                    // resolved to its text. An empty message is replaced with "Please Wait...".
                    String message = TextUtils.isEmpty(progressMSG) ? "Please Wait..." : getStaticString(progressMSG);
                    loadingDialog = ProgressHUD.show(this, message, null, true, false, null, fontColorLoading, bgColor, false, false);

                    ProgressHUD.setProgressTintColor(getApp().getLoadingVO().getActivityColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return loadingDialog;
    }

    /**
     * Handles an intent that was opened from a push notification
     */
    public void onClickNotification(Intent intent) {
        try {
            // Both spellings of the launch extra are accepted. An intent carrying neither is
            // ignored completely.
            if (intent.hasExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION") || intent.hasExtra("APP_LAUNCHES_WITH_PUSH_NOTIFICATION")) {

                appLaunchedOnNotificationTap = true;

                // Both spellings are removed from the intent and from the extras bundle. A later
                // pass over the same intent, for example from onNewIntent, then takes no action.
                intent.removeExtra("APP_LAUNCHES_WITH_PUSH_NOTIFICATION");
                intent.removeExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION");
                Bundle bundle2 = intent.getExtras();
                bundle2.putBoolean("app-launched-from-notification", false);
                bundle2.remove("APP_LAUNCHES_WITH_PUSH_NOTIFICATION");
                bundle2.remove("APP_LUNCHES_WITH_PUSH_NOTIFICATION");

                String code = "";
                String id = "";
                String message = "";
                String actionString = String.format("%s.gcm.actions", this.getPackageName());
                String act = intent.getAction();
                Bundle bundle = intent.getExtras();
                // Any extras reset the launch flag that was just set to true. The flag stays true
                // only when the intent has no extras at all.
                if (bundle != null) {
                    appLaunchedOnNotificationTap = false;
                    if (bundle.containsKey("code")) {
                        code = bundle.getString("code");
                    }
                    if (bundle.containsKey("id")) {
                        id = bundle.getString("id");
                    }
                    // For the push action the display text is taken only when a non-empty
                    // "message" extra is present. Any other action uses "msg_text_display", with
                    // "" as the default.
                    if (act != null && act.equalsIgnoreCase(actionString)) {
                        if (bundle.containsKey("message")) {
                            String value = bundle.getString("message");
                            if (!isEmpty(value)) {
                                message = bundle.getString("msg_text_display");
                            }
                        }
                    } else {
                        message = bundle2.getString("msg_text_display", "");
                    }
                }

                // Acts as a positive "OK" press on the push alert, with the
                // launched-from-notification argument fixed to false, and forwards to the active
                // core fragment.
                onGCMAlertDialogClick(DialogInterface.BUTTON_POSITIVE, "OK", code, id, false, intent, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* Shows a simple progress dialog */
    public void showProgressForView(final CITControl m_processingView) {

        // Any dialog already showing is dismissed first, so only one loading dialog is on screen
        // at a time. The new dialog is stored in progressDialog for hideProgressForView.
        hideProgressForView(m_processingView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

    }


    /* Dismisses the progress dialog if it is showing */
    public void hideProgressForView(final CITControl m_processingView) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Every new intent delivered to this activity goes through the push-notification check.
        // The method is final, so subclasses cannot skip it.
        onClickNotification(intent);
    }

    @Override
    public void onBackPressed() {

        // With the primary menu open, the left fragment is tried before the right one.
        // onDeviceBack's result is ignored and super.onBackPressed always follows. If neither side
        // fragment is a CITCoreFragment, the press does nothing.
        if (getSlidingMenu() != null && getSlidingMenu().isMenuShowing()) {
            if (CITCoreFragment.class.isInstance(getLeftSideFragment())) {
                final CITCoreFragment leftSlide = ((CITCoreFragment) getLeftSideFragment());
                leftSlide.onDeviceBack();
                super.onBackPressed();
            } else if (CITCoreFragment.class.isInstance(getRightSideFragment())) {
                final CITCoreFragment rightSlide = ((CITCoreFragment) getRightSideFragment());
                rightSlide.onDeviceBack();
                super.onBackPressed();
            }
        } else if (getSlidingMenu() != null && getSlidingMenu().isSecondaryMenuShowing()) {
            if (CITCoreFragment.class.isInstance(getRightSideFragment())) {
                final CITCoreFragment rightSlide = ((CITCoreFragment) getRightSideFragment());
                rightSlide.onDeviceBack();
                super.onBackPressed();
            } else if (CITCoreFragment.class.isInstance(getLeftSideFragment())) {
                final CITCoreFragment leftSlide = ((CITCoreFragment) getLeftSideFragment());
                leftSlide.onDeviceBack();
                super.onBackPressed();
            }
        } else if (getCoreFragment() != null) {

            // On the centre screen a fragment returning true from onDeviceBack consumes the press.
            // Otherwise the image detail view, if this is its layout, is closed before the default
            // back handling runs.
            if (!getCoreFragment().onDeviceBack()) {
                if ("imageview_detailview".equalsIgnoreCase(getCoreFragment().getFragmentLayoutName())) {
                    onImageDetailsClose(getCoreFragment().getImageDetailControl());
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Broadcast receiver definition which handles GCM message received,
     * raising the same push notification handling
     */
    public BroadcastReceiver gcmMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = "", id = "", message = "";
            String viewPostiveAlertButton = "View";
            String negativeAlertButton = "Cancel";

            try {

                // A lookup that returns the resource name itself is treated as missing, and the
                // English default for the button is kept.
                viewPostiveAlertButton = CITResourceUtils.getStringValue(getContextCIT(), "cit_gcm_alert_view_button");
                if ("cit_gcm_alert_view_button".equalsIgnoreCase(viewPostiveAlertButton)) {
                    viewPostiveAlertButton = "View";
                }

                negativeAlertButton = CITResourceUtils.getStringValue(getContextCIT(), "cit_gcm_alert_cancel_button");
                if ("cit_gcm_alert_cancel_button".equalsIgnoreCase(negativeAlertButton)) {
                    negativeAlertButton = "Cancel";
                }

            } catch (Exception e) {
                LOGHB.e("CITCoreActivity", e.getMessage());
            }


            String actionString = String.format("%s.gcm.actions", getPackageName());
            String act = intent.getAction();
            // Code, id and message are read from the extras in the same way as in
            // onClickNotification. The message is taken only when the action matches
            // "<package>.gcm.actions" and "message" is non-empty.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                appLaunchedOnNotificationTap = false;
                if (bundle.containsKey("code")) {
                    code = bundle.getString("code");
                }
                if (bundle.containsKey("id")) {
                    id = bundle.getString("id");
                }

                if (act.equalsIgnoreCase(actionString)) {
                    if (bundle.containsKey("message")) {
                        String value = bundle.getString("message");
                        if (!isEmpty(value)) {
                            message = bundle.getString("msg_text_display");
                        }
                    }
                }

            }

            // Read after the extras check above, so for any broadcast with extras this value is
            // false.
            boolean isAppLaunchesWithNotification = isAppLaunchedOnNotificationTap();

            if (getCoreFragment() != null) {

                CITCoreFragment fragment = getCoreFragment();
                isAppLaunchedOnNotificationTap();

                // All of this app's notifications are cleared once the broadcast reaches a visible
                // core fragment.
                NotificationManager nMgr = (NotificationManager) fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();

                // A non-empty message shows a View/Cancel alert whose listener carries the push
                // data. With no message, the fragment gets a direct click with button index -1.
                if (!isEmpty(message)) {
                    CITAlert.on(fragment.getCitCoreActivity())
                            .alertType(0)
                            .buttonPositive(viewPostiveAlertButton)
                            .buttonNegative(negativeAlertButton)
                            .message(message)
                            .getCallBack(fragment.new MyCITAlertListener(code, id, isAppLaunchesWithNotification, intent, message))
                            .show();
                } else {
                    // No alert is shown here, and -1 marks the call as coming without a button
                    // press.
                    fragment.onGCMAlertDialogClick(-1, viewPostiveAlertButton, code, id, isAppLaunchesWithNotification, intent, message);
                }
            }


        }
    };

    /**
     * Class for handling gcm messages
     */
    public class GCMHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getExtras();
                intent.getAction();
                // always fails; the error is only logged
                throw new NullPointerException();
            } catch (Exception e) {
                LOGHB.e("CITCoreActivityGCMHandler#onReceive", e.getMessage());
            }
        }
    }

    
    public void onImageDetailsOpen(CITControl imageDetailView, String sliderImgUrls, ArrayList<Object> alHybrids) {
        if (getCoreFragment() != null) {
            getCoreFragment().onImageDetailsOpen(imageDetailView, sliderImgUrls, alHybrids);
        }
    }

    
    public void onImageDetailsClose(CITControl imageDetailView) {
        if (getCoreFragment() != null) {
            getCoreFragment().onImageDetailsClose(imageDetailView);
        }
    }


    
    public void onAlertButtonClick(CITControl control, String alertType, String alertText, String clickedButtonIndex, ArrayList<Object> alHybrids) {
        if (getCoreFragment() != null) {
            int clickedIndex = 0;
            try {
                // A non-numeric index is logged and treated as 0, so "2" becomes 2 while "x"
                // becomes 0.
                clickedIndex = Integer.parseInt(clickedButtonIndex);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            getCoreFragment().alertButtonClicked(control, alertType, alertText, clickedIndex, alHybrids);
        }
    }

    /**
     * This method is used to apply gcm on activity
     */
    public void initFCMRegistration(String senderId, String requestID, boolean ping_on_notification, GCMUtils.IGCMCallBackListener callBackListener) {
        // This flag is read only in onStart. If registration happens after onStart has run, the
        // broadcast receiver is not registered until the next onStart.
        appWithGCM = true;
        app.getThirdPartyVO().setFcmEnable(ping_on_notification);

        GCMUtils gcmUtils= new GCMUtils(this, senderId, ping_on_notification, callBackListener);
        gcmUtils.setRequestId(requestID);
        // Registration runs in the background, and its results come back through callBackListener.
        gcmUtils.registerInBackground();
    }



    /**
     * This method is used to change the current
     * language of application and reload the visible screen
     */
    public void changeLanguage(String language) {
        // Passes the visible fragment's own layout name, so the name check in reloadFragment
        // passes and that screen is rebuilt.
        changeLanguage(getVisibleFragment().getFragmentLayoutName(), language);
    }

    /**
     * This method is used to get current core fragment of applicaion
     * so that it can be used to perform some action on that fragment object
     *
     * @return the object of CITCoreFragment
     */
    public CITCoreFragment getCoreFragment() {

        // An open side panel takes priority over the centre screen. With the secondary menu open,
        // the right fragment is preferred; with the primary menu open, the left one. The other
        // side is used when the preferred one is not a CITCoreFragment.
        if (getSlidingMenu() != null) {
            if (getSlidingMenu().isSecondaryMenuShowing()) {
                if (CITCoreFragment.class.isInstance(getRightSideFragment())) {
                    return ((CITCoreFragment) getRightSideFragment());
                } else if (CITCoreFragment.class.isInstance(getLeftSideFragment())) {
                    return ((CITCoreFragment) getLeftSideFragment());
                }
            } else if (getSlidingMenu().isMenuShowing()) {
                if (CITCoreFragment.class.isInstance(getLeftSideFragment())) {
                    return ((CITCoreFragment) getLeftSideFragment());
                } else if (CITCoreFragment.class.isInstance(getRightSideFragment())) {
                    return ((CITCoreFragment) getRightSideFragment());
                }
            }
        }

        // Falls back to the centre fragment. The result is null when that fragment is not a
        // CITCoreFragment, and every forwarding method here checks for that.
        if (CITCoreFragment.class.isInstance(getCurrentFragment())) {
            return (CITCoreFragment) getCurrentFragment();
        }

        return null;
    }

    /**
     * This method is used to get current CITFragment
     *
     * @return the object of CITCoreFragment
     */

    public CITCoreFragment getCenterCoreFragment() {
        // Unlike getCoreFragment, this ignores open side panels and returns only the centre
        // fragment.
        if (CITCoreFragment.class.isInstance(getCurrentFragment())) {
            return (CITCoreFragment) getCurrentFragment();

        }
        return null;
    }

    /**
     * Tells whether the application was launched by tapping
     * a push notification
     */

    public boolean isAppLaunchedOnNotificationTap() {
        return appLaunchedOnNotificationTap;
    }

    /**
     * This method is used to get event handler of the application
     */

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * This method is used to get action handler
     * of the application
     */

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    /**
     * This method is used to get databse manager of
     * the current application
     */

    public DBManager getDbManager() {
        return dbManager;
    }

    /**
     * This method is used to tell whether gcm is set in application or not
     */
    public boolean isAppWithGCM() {
        return appWithGCM;
    }

    /**
     * This method is used to get current application
     */
    public BaseApplication getApp() {
        // The application is fetched lazily, so this works even before onCreate has assigned app.
        if (null == app) {
            app = (BaseApplication) getApplicationContext();
        }
        return app;
    }

    /**
     * This method is used to get the control
     * used for push notification events
     */

    public CITControl getPushNotificationCITControl() {
        // Created once and then reused, so every push event refers to the same control with the id
        // "GCM_MESSAGE".
        if (pushNotificationControl == null)
            pushNotificationControl = new CITControl(-2000, -2000, "GCM_MESSAGE", null, "", "", "");
        return pushNotificationControl;
    }


    public void apiCallWithFragment(CITCoreFragment citCoreFragment, CITControl ccInitiator, String strFileKey, String strURL, int httpMode, IApiConstants.ProgressBarType progressBarType, String loadingMSG, IApiConstants.ContentType contentType, Object objEntity, LinkedHashMap<String, Object> paramsMap, final ArrayList<Object> alHybrids, ConfigTags.CONTROL_EVENTS eventType) {
        // Without a fragment the request is dropped silently.
        if (citCoreFragment != null) {
            citCoreFragment.apiCall(ccInitiator, strFileKey, strURL, httpMode, progressBarType, loadingMSG, contentType, objEntity, paramsMap, alHybrids, eventType);
        }
    }

    /**
     * This method is used for showing an alert
     * on the current core fragment
     */
    public void showAlert(CITControl ccInitiator, String citCallBackTag, String title, String message, String positiveButton, String negativeButton, String neutralButton, int alertType, String positivePlaceholderTxt, String negativePlaceholderTxt, String emptyPositiveInputMsg, String emptyNegativeInputMsg, String positiveInputStr, String negativeInputStr, CITAlertListener citAlertListener, boolean isCancelable, ArrayList<Object> alHybrids) {

        // When no core fragment is active, no alert is shown.
        if (getCoreFragment() != null)
            getCoreFragment().showAlert(ccInitiator, citCallBackTag, title, message, positiveButton, negativeButton, neutralButton, alertType, positivePlaceholderTxt, negativePlaceholderTxt, positiveInputStr, negativeInputStr, emptyPositiveInputMsg, emptyNegativeInputMsg, citAlertListener, isCancelable, alHybrids);
    }

    /**
     * This method is used to give all typeface
     * of set in theme
     */
    public HashMap<String, Typeface> getAllFonts() {
        return BaseApplication.getMapFontTypeFace();
    }


    public String getStaticString(String defaultText) {

        // Only @string/ references are resolved, anything else is returned as it is

        if (!TextUtils.isEmpty(defaultText) && defaultText.startsWith("@string/")) {
            // Only values starting with "@string/" are looked up. If no id is found, or the
            // resource text is empty, the input is returned unchanged; for example, "Please
            // Wait..." comes back as it is.
            int resID = getResourcesCIT().getIdentifier(defaultText, "string", getPackageName());
            if (resID != 0) {
                String resourceText = CITResourceUtils.getStringFromResource(getContextCIT(), resID);
                if (!TextUtils.isEmpty(resourceText)) {
                    defaultText = resourceText;
                }
            }
        }
        return defaultText;
    }

    public void onGCMAlertDialogClick(final int which, final String getViewAlertTitle, final String code, final String id, boolean isAppLaunchesWithNotification, Intent intent, String msg) {
        // Only the active core fragment handles the click. With none present, the click is
        // dropped.
        if (getCoreFragment() != null) {
            getCoreFragment().onGCMAlertDialogClick(which, getViewAlertTitle, code, id, isAppLaunchesWithNotification, intent, msg);
        }
    }

    public void showDateTimePickerDialog(CITControl ccInitiator, Date setDateMode, Date minimumDate, Date maximumDate, Integer minuteInterval, Integer hourInterval, boolean is24Hour, CITDateTimePickerDialog.PickerMode pickerMode, Locale locale, CITDateTimePickerDialog.CITDataTimePickerListner citDataTimePickerListner) {
        final CITDateTimePickerDialog dateTimePickerDialog = new CITDateTimePickerDialog();
        dateTimePickerDialog.setIs24HourFormat(is24Hour);
        dateTimePickerDialog.setPickerMode(pickerMode);
        dateTimePickerDialog.setLocale(locale);

        if (citDataTimePickerListner != null)
            dateTimePickerDialog.setCITDateTimePickerListner(citDataTimePickerListner);

        // An interval is applied only when both the minute and hour values are given. If either is
        // null, the picker's own interval is kept.
        if (minuteInterval != null && hourInterval != null)
            dateTimePickerDialog.setInterval(minuteInterval, hourInterval);

        try {
            if (minimumDate != null)
                dateTimePickerDialog.setMinDate(minimumDate);

            if (maximumDate != null)
                dateTimePickerDialog.setMaxdate(maximumDate);

            // A null start date opens the picker at the current time.
            dateTimePickerDialog.setCurrentTime(setDateMode == null ? new Date() : setDateMode);

            dateTimePickerDialog.show(getSupportFragmentManager(), "TIMEPICKER_TAG");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method is used to push slide panel with
     * slidden view
     */

    @Override
    public void pushSlidePanel(final CITSlidePanelDetails slidePanelDetails) {
        super.pushSlidePanel(slidePanelDetails);
        // The panel is created at once, so a reload right after the push (after a language
        // change) finds its layout name.
        getSupportFragmentManager().executePendingTransactions();

        // The listener is replaced on every push. Each time a panel finishes opening, its fragment
        // gets onViewWillAppear and then onViewDidAppear, with the same side preference that
        // onBackPressed uses.
        getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                if (getSlidingMenu().isMenuShowing()) {
                    if (CITCoreFragment.class.isInstance(getLeftSideFragment())) {
                        final CITCoreFragment leftSlide = ((CITCoreFragment) getLeftSideFragment());
                        leftSlide.onViewWillAppear();
                        leftSlide.onViewDidAppear();
                    } else if (CITCoreFragment.class.isInstance(getRightSideFragment())) {
                        final CITCoreFragment rightSlide = ((CITCoreFragment) getRightSideFragment());
                        if (rightSlide != null) {
                            rightSlide.onViewWillAppear();
                            rightSlide.onViewDidAppear();
                        }
                    }
                } else if (getSlidingMenu().isSecondaryMenuShowing()) {
                    if (CITCoreFragment.class.isInstance(getRightSideFragment())) {
                        final CITCoreFragment rightSlide = ((CITCoreFragment) getRightSideFragment());
                        rightSlide.onViewWillAppear();
                        rightSlide.onViewDidAppear();
                    } else if (CITCoreFragment.class.isInstance(getLeftSideFragment())) {
                        final CITCoreFragment leftSlide = ((CITCoreFragment) getLeftSideFragment());
                        if (leftSlide != null) {
                            leftSlide.onViewWillAppear();
                            leftSlide.onViewDidAppear();
                        }
                    }
                }
            }
        });
    }

    /**
     * This method is used for reloading application for changing language as
     * per user selection
     */

    public void reloadFragment(CITCoreFragment fragment, String layoutType, String layoutName) {

        // The reload is skipped when the given fragment is showing a different layout, so only the
        // named screen is rebuilt. layoutName must not be null here.
        if (fragment != null && !layoutName.equalsIgnoreCase(fragment.getFragmentLayoutName())) {
            return; // the fragment belongs to another layout
        }

        // A new screen with no fragment gets an empty Bundle. Otherwise the old fragment's
        // arguments are reused, so the rebuilt screen starts with the same inputs.
        Bundle args = new Bundle();
        if (fragment != null) {
            args = fragment.getArguments();
        }

        // The layout type picks where the new fragment goes: index 0 for the left panel, 1 for the
        // right panel, a tab, or an ordinary push for any other type.
        if ("left-slide-content".equalsIgnoreCase(layoutType)) {
            CITCoreFragment leftFragment = getFragmentFromLayout(layoutName);
            leftFragment.setArguments(args);
            pushInsideSlidePanel(0, layoutName, leftFragment, args, null, false);
        } else if ("right-slide-content".equalsIgnoreCase(layoutType)) {
            CITCoreFragment rightFragment = getFragmentFromLayout(layoutName);
            rightFragment.setArguments(args);
            pushInsideSlidePanel(1, layoutName, rightFragment, args, null, false);
        } else if ("cit-tab-content".equalsIgnoreCase(layoutType)) {
            Fragment tabfragment = getFragmentFromLayout(layoutName);
            tabfragment.setArguments(args);
            pushInsideTab(layoutName, tabfragment, null, null, false, false, "");
        } else {
            CITCoreFragment tabfragment = getFragmentFromLayout(layoutName);
            tabfragment.setArguments(args);
            push(layoutName, tabfragment, null, null, false, false, "push");
        }
    }

    public void reloadSidePanelFragment(CITCoreFragment fragment) {
        // Reloads a fragment in place by using its own screen type and layout name, so the name
        // check in reloadFragment always passes.
        final String fragmentType = fragment.getFragmentScreenType();
        final String layoutName = fragment.getFragmentLayoutName();
        reloadFragment(fragment, fragmentType, layoutName);
    }

    public CITTabBarDetails getTabBarDetails() {
        return null;
    }

    public @Nullable
    CITTabBarDetails launchTabHostFromConfig() {
        return null;
    }

    public CITCoreFragment getFragmentFromLayout(String layoutName) {
        // As written here, it returns a new, empty CITCoreFragment for any layout name.
        return new CITCoreFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Responsible for handling codes executed when the activity is started.
     * Registers broadcast receiver for GCM messages.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // The receiver listens only for "<package>.gcm.actions". On Android 13 and later it is
        // registered as not exported. On older versions it accepts only senders that hold the
        // package's dynamic-receiver permission.
        if (isAppWithGCM()) {
            String actionString = String.format("%s.gcm.actions", this.getPackageName());
            IntentFilter intentFilter = new IntentFilter(actionString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(gcmMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            else registerReceiver(gcmMessageReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            gcmReceiverRegistered = true;
        }
    }

    /**
     * Responsible for handling codes executed when the activity is stopped
     */
    @Override
    public void onStop() {
        super.onStop();
        // The receiver is unregistered here only when onStart registered it.
        if (gcmReceiverRegistered) {
            unregisterReceiver(gcmMessageReceiver);
            gcmReceiverRegistered = false;
        }
    }

    public void setImagePickerListener(IMediaSelectionListener listener) {
        this.imagePickerListener = listener;
    }

    public void onAdClosed(CITControl control) {

        if (getCurrentFragment() != null && getCurrentFragment() instanceof CITCoreFragment) {
            CITCoreFragment coreFragment = (CITCoreFragment) getCurrentFragment();
            // A null control is replaced with the fragment's main view control, so the fragment
            // always gets a control to act on.
            coreFragment.onAdClosed(control != null ? control : coreFragment.findControlByID(coreFragment.getMainViewID()));
        }
    }

    public void onAdOpened(CITControl control) {

        if (getCurrentFragment() != null && getCurrentFragment() instanceof CITCoreFragment) {
            CITCoreFragment coreFragment = (CITCoreFragment) getCurrentFragment();
            coreFragment.onAdOpened(control != null ? control : coreFragment.findControlByID(coreFragment.getMainViewID()));
        }
    }

    public void onAdLoaded() {

    }

    @Override
    public final void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set before any result handling, so subclasses overriding the hook can see it
        // during the steps below.
        setFromOnActivityResult(true);
        CommonUtils.hideSoftKeyboard(getContextCIT(), getCurrentFocus());


        // The permission helper sees every result before the request-code switch, whatever the
        // code.
        if (permissionUtils != null) {
            permissionUtils.onActivityResult(requestCode, resultCode, data);
        }

        // Unknown request codes reach only the permission helper above. Each case catches its own
        // exceptions, so a failure in one handler does not reach the caller.
        switch (requestCode) {

            case 204: // barcode scanner
                try {
                    getCoreFragment().onBarcodeCallback(resultCode, data);
                } catch (Exception e) {
                    LOGHB.e("CITCoreActivity#onActivityResult", e.getMessage());
                }
                break;

            case 100: // media picker
                try {
                    if (imagePickerListener != null) {
                        imagePickerListener.onMediaSelectedCallback(requestCode, resultCode, data, null);
                    }
                } catch (Exception e) {
                    LOGHB.e("CITCoreActivity#onActivityResult", e.getMessage());
                }
                break;

            case 214: // QR code reader
                try {
                    if (data != null && resultCode == RESULT_OK) {
                        // Only a successful result with a non-empty "result" extra is used. The
                        // value is routed to the control whose id is in "req_id" on the active
                        // core fragment.
                        String fileUri = data.getExtras().getString("result", null);

                        LOGHB.i("#QRCODE Generator#", "File " + fileUri);

                        if (!TextUtils.isEmpty(fileUri)) {

                            String reqID = data.getExtras().getString("req_id", null);

                            if (!TextUtils.isEmpty(reqID)) {
                                // The value is set only if the control exists and its object
                                // implements ICommonControlWork. Anything else is skipped without
                                // an error.
                                CITControl citControl = getCoreFragment().findControlByID(reqID);

                                if (citControl != null && citControl.getControlAsObject() != null && citControl.getControlAsObject() instanceof ICommonControlWork) {
                                    ((ICommonControlWork) citControl.getControlAsObject()).setData(fileUri);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    LOGHB.e("CITCoreActivity#onActivityResult", e.getMessage());
                }
                break;
        }
    }

    public void setPermissionUtils(PermissionUtils permissionUtils) {
        this.permissionUtils = permissionUtils;
    }

    public PermissionUtils getPermissionUtils() {
        return permissionUtils;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionUtils != null) {
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void handleAudioPlayer(CITControl comp, String actionType, int seekTime, ArrayList<Object> alHybrids) {

        if (getCoreFragment() != null) {
            getCoreFragment().handleAudioPlayer(comp, actionType, seekTime, alHybrids);
        }
    }

    @Override
    public void onAudioPlayerStatusChanged(String status, AudioPlayer audioPlayer, boolean progressChange, int progress, ArrayList<Object> alHybrids) {

        if (getCoreFragment() != null) {
            getCoreFragment().onAudioPlayerStatusChanged(status, audioPlayer, progressChange, progress, alHybrids);
        }
    }


    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }


    public void setPushBundle(Bundle bundle) {
        this.pushBundle = bundle;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    /* Method Responsible to get the String from String resource via resID provided through parameter */
    public String getMessageFromString(int resID) {
        return getResources().getString(resID);
    }

    public void showAlertDialogView(String alertDailogTag, String title, String message, String positiveText, String negativeText, String neutralText, int alertType, String positivePlaceholderText, String negativePlaceholderText, String emptyPositiveInputWarning, String emptyNegativeInputWarning, String positiveInputText, String negativeInputText, CITAlertListener glAlertListener, boolean isCancelable) {
        CITAlert alertDailog = CITAlert.on(this).
                alertType(alertType).
                buttonNegative(negativeText).
                buttonPositive(positiveText).
                setCancelable(isCancelable).
                buttonNeutral(neutralText).
                title(title).
                message(message);
        // Input validation is turned off, so the empty-input warnings set below are configured but
        // not enforced here.
        alertDailog.isInputValidationRequire(false);

        // Type 1 sets up the password field, type 2 the email field, and type 3 both. Any other
        // type gets no input fields.
        switch (alertType) {
            // setting properties for password string
            case 1:
                alertDailog.setPasswordPlaceHolder(negativePlaceholderText);
                alertDailog.setPasswordText(negativeInputText);
                if (!isEmpty(emptyNegativeInputWarning)) {
                    alertDailog.setEmptyPasswordWarning(emptyNegativeInputWarning);
                }
                break;

            // setting properties for email string
            case 2:
                alertDailog.setEmailPlaceHolder(positivePlaceholderText);
                alertDailog.setEmailText(positiveInputText);
                if (!isEmpty(emptyPositiveInputWarning)) {
                    alertDailog.setEmptyInputWarning(emptyPositiveInputWarning);
                }
                break;

            //setting properties for two string (i.e email & password )
            case 3:
                alertDailog.setEmailPlaceHolder(positivePlaceholderText);
                alertDailog.setEmailText(positiveInputText);
                alertDailog.setPasswordPlaceHolder(negativePlaceholderText);
                alertDailog.setPasswordText(negativeInputText);
                if (!isEmpty(emptyPositiveInputWarning)) {
                    alertDailog.setEmptyInputWarning(emptyPositiveInputWarning);
                }
                if (!isEmpty(emptyNegativeInputWarning)) {
                    alertDailog.setEmptyPasswordWarning(emptyNegativeInputWarning);
                }
                break;
        }
        // The alert is shown only when a listener is given. Without one, it is built but never
        // displayed.
        if (glAlertListener != null) {
            alertDailog.getCallBack(alertDailogTag, glAlertListener).show();
        }


    }

    public void loadImage(Context context, ImageView imageView, Drawable drawable, String imgURL, PhotoLoader.PhotoLoaderCallback callback) {

        // The same drawable is used as the placeholder and as the error image, so a failed load
        // keeps showing the placeholder.
        RequestOptions options = new RequestOptions()
                .placeholder(drawable)
                .error(drawable);

        try {
            // With no ImageView, the image is loaded without a target and delivered only through
            // the callback.
            if (imageView == null) {
                PhotoLoader.loadImageWithoutTarget(context, options, imgURL, callback);
            } else {
                // The old bitmap is cleared first, so a recycled view does not show its previous
                // image while the new one loads.
                imageView.setImageBitmap(null);
                PhotoLoader.loadImageWitTarget(imageView, options, imgURL, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImage(Context context, ImageView imageView, Drawable drawable, Uri imgUri, PhotoLoader.PhotoLoaderCallback callback) {

        RequestOptions options = new RequestOptions()
                .placeholder(drawable)
                .error(drawable);

        try {
            if (imageView == null) {
                PhotoLoader.loadImageWithoutTarget(context, options, imgUri, callback);
            } else {
                imageView.setImageBitmap(null);
                PhotoLoader.loadImageWitTarget(imageView, options, imgUri, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Executes a synchronous RAC request using the app's web service auth settings */
    public WSResponse<String> localRacCall(String wsURL, LinkedHashMap<String, Object> params) {

        // Parameters go through the getRACInputParams hook first, so subclasses can change them
        // before the request is built.
        LinkedHashMap<String, Object> linkedHashMap = getRACInputParams(wsURL, params);

        LOGHB.i("RAC", wsURL + ">>Params>>" + linkedHashMap);

        HttpUrlApiRequest.ApiRequestBuilder builder = new HttpUrlApiRequest.ApiRequestBuilder(this)
                .url(wsURL)
                .requestMethod(1)
                .log(LOGHB.ENABLE_LOG)
                .params(linkedHashMap)
                .callOkHttp(true)
                .returnCITResponse(true)
                .progressBarType(IApiConstants.ProgressBarType.NONE);

        // Encryption, checksum and token settings all come from the application's web-service auth
        // settings. The checksum is sent under "ws_checksum", and the token under "ws_token".
        WSAuthVO wsAuthVO = getApp().getWsAuthVO();

        builder.dataEncryptEnable(wsAuthVO.isDataEncryptEnable(), wsAuthVO.getEncryptionKey());
        builder.checksumAuthEnable(wsAuthVO.isChecksumAuthEnable(), "ws_checksum");
        if (wsAuthVO.isTokenAuthEnable()) {
            // The token is fetched from the base web-service URL joined with the create-token
            // path.
            builder.tokenAuthEnable(wsAuthVO.isTokenAuthEnable(), "ws_token", getApp().getWebServiceBaseURL() + wsAuthVO.getWsCreateToken(), null, 2, null);

        }

        // The request runs through executeSyncRequest without a progress indicator, and its
        // response is returned directly.
        return builder.build().executeSyncRequest();
    }

    /**
     * @param apiURL apiURL when api call triggers
     * @param params using this param u can modify rac params for calling APIs
     * @return linkedhashmap containing rac params  */

    public LinkedHashMap<String, Object> getRACInputParams(String apiURL, LinkedHashMap<String, Object> params) {

        // By default the parameters are returned unchanged, the same map object that was passed
        // in.
        return params;
    }

    public void addThemeBackgroundColorObject(String clrKey, StateListDrawable clrObject) {
        // A later put under the same key replaces the earlier drawable.
        themeStateListColors.put(clrKey, clrObject);
    }

    public void addThemeColorObject(String clrKey, ColorStateList clrObject) {
        themeColorObjects.put(clrKey, clrObject);
    }

    public void applyThemeToControl(String controlID, ICommonControlWork comp, String textColor, String backgroundColor, String borderColor, String fontSize, String fontName, String fontColor) {
        // No null check is made here, so this needs an active core fragment.
        getCoreFragment().applyThemeToControl(controlID, comp, textColor, backgroundColor, borderColor, fontSize, fontName, fontColor);
    }

    public LinkedHashMap<String, ColorStateList> getMapThemeColorObject() {
        return themeColorObjects;
    }

    public LinkedHashMap<String, StateListDrawable> getMapThemeStateListColor() {
        return themeStateListColors;
    }

    /**
     * This method is used to get asset manager
     * of current application
     */

    @Override
    public AssetManager getAssetsCIT() {
        return super.getAssetsCIT();
    }

    /**
     * This method is used to get the context
     * of application
     */

    @Override
    public Context getContextCIT() {
        return super.getContextCIT();
    }

    /**
     * This method is used to get the current fragment
     * of application
     */

    @Override
    public Fragment getCurrentFragment() {
        return super.getCurrentFragment();
    }

    /**
     * This method is used to get layout inflater
     */

    @Override
    public LayoutInflater getInflater() {
        return super.getInflater();
    }

    /**
     * This method is used to get resources container
     * for getting resource value
     */

    @Override
    public Resources getResourcesCIT() {
        return super.getResourcesCIT();
    }

}
