/*
 * Checks app services around the game under Robolectric. It covers the notification worker and the
 * launch its tap causes, the interstitial cycle and purchase flow on the launcher activity, and
 * install attribution on first start. It also covers ad-revenue thresholds reported to analytics
 * and the broadcast sent when a share target is chosen. Library calls are observed through
 * Robolectric shadows, Amplitude event middleware and the events list that
 * FirebaseAnalytics.getInstance exposes. Each test starts with static sessions, the preferences
 * singleton and recorded analytics events cleared, and any activity it started is torn down
 * afterwards.
 */
package com.torvalin.jigsawblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.amplitude.api.Amplitude;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renmetra.lib.baseapp.SharedPreferencesUtility;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The daily notification and its tap, an interstitial point, purchases, ad revenue, share receivers. */
@RunWith(RobolectricTestRunner.class)
public class NotifyAdsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    /** Sessions, preferences and the analytics stand-in are static, so one test's values would reach the next. */
    @Before
    public void clearStaticState() {
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        SharedPreferencesUtility.instance = null;
        FirebaseAnalytics.getInstance(context).events.clear();
    }

    /** Pausing unregisters the screens' premium receivers from the process-wide LocalBroadcastManager. */
    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Starts the launcher activity as a returning user and waits for home. */
    private MainActivity startHome() throws InterruptedException {
        CITCoreActivity.saveSessionValue(context, "language", "EN", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // At most 200 rounds of 10 ms real time and 100 ms of looper time.
        for (int i = 0; i < 200 && !(StartTest.screen(activity) instanceof Home); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    @Test
    public void dailyNotificationOpensTheAppAndItsTapIsKeptForHome() throws Exception {
        // No input data and no tags, first run attempt; Runnable::run as the executor makes any
        // task the worker hands off run on the calling thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // The default factory creates the worker from its class name.
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(context, ShowNotification.class.getName(), params);

        // Calling doWork directly runs the worker once, synchronously, outside any scheduler.
        assertEquals(ListenableWorker.Result.success(), ((ShowNotification) worker).doWork());

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification is posted under id 9.
        Notification notification = shadowOf(manager).getNotification(9);
        assertEquals("Spell_Test", notification.getChannelId());
        List<String> titles = new ArrayList<>();
        Collections.addAll(titles, context.getResources().getStringArray(R.array.notification_title));
        // The title is one of the notification_title strings, not a fixed one.
        assertTrue(titles.contains(notification.extras.getString(Notification.EXTRA_TITLE)));
        // The tap's PendingIntent is unwrapped to the intent it would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Launching the activity with that same intent is what a tap does.
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();

        assertNotNull(manager.getNotificationChannel("Spell_Test"));
        // The tap is recorded in the session as "1" for Home to read.
        assertEquals("1", CITCoreActivity.lookupSessionValue(context, "notification_click"));
    }

    @Test
    public void interstitialPointLoadsShowsAndHidesTheAd() throws Exception {
        MainActivity activity = startHome();
        // By the time Home is shown, the ad SDK is initialised and an interstitial is already
        // loaded.
        assertTrue(activity.sdkInitialized);
        assertTrue(activity.interstitialAd.isReady());

        // Showing uses up the loaded ad, so it is no longer ready right after the call.
        activity.showInterstitialAd("HomePuzzle");
        assertFalse(activity.interstitialAd.isReady());
        // Running the queued main-thread work lets the hide callbacks run and the next load
        // finish.
        shadowOf(Looper.getMainLooper()).idle();

        // The show time is saved as last_ad_ts.
        assertTrue(context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getLong("last_ad_ts", 0) > 0);
        assertTrue(activity.interstitialAd.isReady()); // the next ad was loaded after the hide
        assertEquals("Loaded", activity.adStatusReason);
    }

    @Test
    public void purchaseFlowAnswersUnpaidAndPremiumStaysOff() throws Exception {
        MainActivity activity = startHome();

        // With no purchase made, the flow's answer must leave premium off.
        activity.startPurchaseFlowInApp();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", CITCoreActivity.lookupSessionValue(context, "premium"));
        // Home's paywallState stays 0.
        assertEquals(0, ((Home) StartTest.screen(activity)).paywallState);
    }

    @Test
    public void firstStartSendsTheInstallAttributionOnceAmplitudeRuns() throws Exception {
        // The store's install referrer service, as a device with Play has it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // The store package needs a version code for the referrer client to accept it.
        store.setLongVersionCode(80837300);
        shadowOf(context.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String bind = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind));
        // Binding with the referrer action reaches this stub, which answers every request with a
        // Bundle holding only install_referrer.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(service), service,
                new IGetInstallReferrerService.Stub() {
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        // The utm_medium value, org1, is what ends up as share_source.
                        answer.putString("install_referrer", "utm_source=share&utm_medium=org1");
                        return answer;
                    }
                });
        List<String> amplitudeEvents = Collections.synchronizedList(new ArrayList<>());
        Amplitude.getInstance().addEventMiddleware((payload, next) -> {
            amplitudeEvents.add(payload.event.optString("event_type"));
            next.run(payload);
        });

        // Welcome appears on first start, before any language is saved.
        MainActivity activity = StartTest.startApp(Welcome.class);
        assertFalse(amplitudeEvents.contains("Install Attribution")); // Amplitude starts with Welcome's Start
        StartTest.screen(activity).getView().findViewById(R.id.BUTTON5).performClick();
        // At most 200 rounds, ending as soon as the attribution event is seen.
        for (int i = 0; i < 200 && !amplitudeEvents.contains("Install Attribution"); i++) {
            Thread.sleep(10); // Amplitude logs on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // Exactly once, though the service is bound during start-up and Amplitude only begins
        // after Start.
        assertEquals(1, Collections.frequency(amplitudeEvents, "Install Attribution"));
        assertEquals("org1", CITCoreActivity.lookupSessionValue(context, "share_source"));
    }

    @Test
    public void revenueThresholdsStepOncePerAdAndMilestonesFireOnce() {
        AdRevenueTracker.trackRevenue(context, ad(0), true, "test");
        assertTrue(events().isEmpty()); // revenue of zero is ignored

        // The first paid ad also logs "dekha", ahead of ad_revenue_paid.
        AdRevenueTracker.trackRevenue(context, ad(0.004), true, "test");
        assertEquals(List.of("dekha", "ad_revenue_paid"), events());

        // Clearing before each call makes each assertion see only that call's events, in the order
        // they were logged.
        FirebaseAnalytics.getInstance(context).events.clear();
        AdRevenueTracker.trackRevenue(context, ad(0.016), false, "test"); // total 0.02
        // Passing the total logs both threshold events and then the one-time revenue_1cent
        // milestone.
        assertEquals(List.of("ad_revenue_paid", "firebase2", "firebase", "revenue_1cent"), events());

        FirebaseAnalytics.getInstance(context).events.clear();
        AdRevenueTracker.trackRevenue(context, ad(0.0001), false, "test"); // thresholds now 0.010 and 0.02
        // Even a tiny ad moves both thresholds on once more, but revenue_1cent does not repeat.
        assertEquals(List.of("ad_revenue_paid", "firebase2", "firebase"), events());
    }

    @Test
    public void resultShareReportsTheChosenTargetToItsReceiver() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the jigsaw's sounds
        MainActivity activity = startHome();
        ((Home) StartTest.screen(activity)).recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Jigsaw jigsaw = (Jigsaw) StartTest.screen(activity);

        jigsaw.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        IntentSender sender = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"); // SDK 35's key
        ComponentName target = new ComponentName("com.example.chat", "com.example.chat.Share");
        // Sending the IntentSender with EXTRA_CHOSEN_COMPONENT acts out the chooser reporting the
        // user's pick.
        sender.sendIntent(context, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, target), null, null);

        // The pick comes back as an explicit broadcast to MyBroadcastReceiver that carries the
        // chosen component.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(MyBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(target, broadcast.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT));
    }

    /**
     * Event names in the order they were logged, without their parameters.
     */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Pair<String, ?> event : FirebaseAnalytics.getInstance(context).events) names.add(event.first);
        return names;
    }

    /**
     * Only the revenue varies; the other answers are fixed so the tracker's counts depend on
     * revenue alone.
     */
    private static MaxAd ad(double revenue) {
        return new MaxAd() {
            public double getRevenue() { return revenue; }
            public String getRevenuePrecision() { return "exact"; }
            public String getNetworkName() { return "test"; }
            public String getAdUnitId() { return "unit"; }
            public MaxAdFormat getFormat() { return MaxAdFormat.INTERSTITIAL; }
        };
    }
}
