package com.teldavo.citapp;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.teldavo.lib.database.DBManager;
import com.teldavo.navigation.CITSlidePanelDetails;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.jigsawblocks.CitExtBrowserScreen;
import com.torvalin.jigsawblocks.Home;
import com.torvalin.jigsawblocks.ImageviewDetailview;
import com.torvalin.jigsawblocks.Jigsaw;
import com.torvalin.jigsawblocks.Language;
import com.torvalin.jigsawblocks.R;
import com.torvalin.jigsawblocks.Sidepanel;
import com.torvalin.jigsawblocks.Splash1;
import com.torvalin.jigsawblocks.Webview;
import com.torvalin.jigsawblocks.Welcome;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's host activity: maps screen names to their fragments, opens the splash screen, owns the
 * database, and runs consent, ads, analytics, purchases and install attribution for the screens.
 */
public class CITScreen extends CITCoreActivity {

    /** The database file, copied from assets under the same name. */
    public static final String DB_NAME = "jigsawblocks.sqlite";

    public Activity activity;
    public String adStatusReason = "Not Initialized";
    public boolean sdkInitialized;
    public long lastAdRetryTime;
    public MaxInterstitialAd interstitialAd;
    public boolean appLovinConsent;
    public String installReferrer = "";
    /** Answer of the billing stand-in: never paid; only a test sets it. */
    public boolean premiumPurchased;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        dbManager = new DBManager(this, false);
        dbManager.createOrUpdateDb(DB_NAME);
        // ShowNotification posts on this channel; on Android 8+ nothing shows without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("Spell_Test", getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A tap on the daily notification opens the app with this extra; home logs the click.
        if ("Clicked".equals(getIntent().getStringExtra("Notification"))) {
            saveSessionValue(this, "notification_click", "1", true);
        }
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("isSplashScreen", true);
            push("splash1", getFragmentFromLayout("splash1"), args, "", false, false, "");
        }
        // New users start consent from welcome's Start button; returning users start it here.
        if (!TextUtils.isEmpty(lookupSessionValue(this, "language"))) {
            adMobConsent();
        }
    }

    @Override
    public CITCoreFragment getFragmentFromLayout(String layoutName) {
        switch (layoutName == null ? "" : layoutName.toLowerCase(Locale.US)) {
            case "splash1": return new Splash1();
            case "welcome": return new Welcome();
            case "language": return new Language();
            case "home": return new Home();
            case "jigsaw": return new Jigsaw();
            case "webview": return new Webview();
            case "sidepanel": return new Sidepanel();
            case "imageview_detailview": return new ImageviewDetailview();
            case "cit_ext_browser_screen": return new CitExtBrowserScreen();
            default: return super.getFragmentFromLayout(layoutName);
        }
    }

    @Override
    public void initializeSidePanelProperties() {
        // Once the sliding menu holds a panel, later redirects keep it: a language change reloads that one.
        if (getSlidingMenu() == null || getApp().getLeftSlidePanelDetails() == null) {
            getApp().setLeftSlidePanelDetails(new CITSlidePanelDetails(0, "sidepanel", getFragmentFromLayout("sidepanel"), 260));
        }
        getApp().setCenterPanelLayout("home");
    }

    /** Starts Amplitude, then the install referrer step, so that its attribution reaches Amplitude. */
    public void initAmplitude() {
        Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key)).enableForegroundTracking(getApplication());
        new Handler(Looper.getMainLooper()).post(new StartupStepTask(this, 1));
    }

    /** Asks UMP for the consent state; UmpAndSdkInitListener shows the form and starts AppLovin. */
    public void adMobConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        UmpAndSdkInitListener listener = new UmpAndSdkInitListener(this);
        consentInformation.requestConsentInfoUpdate(this, params, listener, listener);
    }

    public void initAppLovin() {
        if (sdkInitialized) return;
        AppLovinPrivacySettings.setHasUserConsent(appLovinConsent, this);
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.getInstance(this).initializeSdk(new UmpAndSdkInitListener(this));
    }

    /**
     * Shows the interstitial when it is ready and the user is not premium. Otherwise the reason is
     * logged and, once the SDK runs, a new load is tried at most every 30 seconds.
     */
    public void showInterstitialAd(String placement) {
        if ("1".equals(lookupSessionValue(this, "premium"))) return;
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd(placement);
            return;
        }
        if (sdkInitialized && interstitialAd != null && System.currentTimeMillis() - lastAdRetryTime > 30000) {
            lastAdRetryTime = System.currentTimeMillis();
            interstitialAd.loadAd();
        }
        JSONObject props = new JSONObject();
        try {
            props.put("Placement", placement).put("Reason", adStatusReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Ad Not Shown", props);
    }

    /** The app-open placement uses the same full-screen ad. */
    public void showAppOpenAd(String placement) {
        showInterstitialAd(placement);
    }

    /** Billing stand-in: the flow ends unpaid, so the stored purchase state is sent again. */
    public void startPurchaseFlowInApp() {
        Log.d("Billing", "purchase flow: billing unavailable, unpaid");
        fetchPurchases();
    }

    /**
     * Sends the premium state to the screens' "YOUR_CUSTOM_ACTION" receivers as extra PRO. Like
     * billing, it answers after the call has returned, so a screen that asks and then registers
     * its receiver hears the answer.
     */
    public void fetchPurchases() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent("YOUR_CUSTOM_ACTION");
            intent.putExtra("PRO", premiumPurchased ? "1" : "0");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            if (premiumPurchased) {
                new StartupStepTask(this, 0).run();
            }
        });
    }

    public void sendPurchaseEvents() {
        if (!premiumPurchased) return;
        Amplitude.getInstance().identify(new Identify().set("Premium", "1"));
        Amplitude.getInstance().logEvent("Purchase");
    }

    public void sendInstallAttribution() {
        Amplitude.getInstance().identify(new Identify().setOnce("InstallReferrer", installReferrer));
        JSONObject props = new JSONObject();
        try {
            props.put("Referrer", installReferrer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Install Attribution", props);
    }
}
