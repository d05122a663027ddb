/*
 * Runs the onboarding flow under Robolectric: each test starts MainActivity through
 * StartTest.startApp and keeps it in the activity field, then clicks buttons or dispatches taps
 * and uses waitFor until the navigation frame holds the expected screen class. Results are read
 * back from what the screens leave behind: session values from CITCoreActivity.lookupSessionValue,
 * the unique WorkManager job, the URL a WebView last loaded, and the intents the activity started.
 * Every helper that inspects the current screen reads the activity field, so a test must start the
 * app before calling them.
 */
package com.torvalin.jigsawblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.renmetra.lib.baseapp.SharedPreferencesUtility;
import com.renmetra.lib.utils.common.ConfigTags;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** Welcome, language, side panel, webview and the screens opened by name. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * The Robolectric application, used for session reads, WorkManager lookups and string
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test sets this when it starts the app; screen(), waitFor and the side-panel lookups
     * read it, so calling them before a start throws a NullPointerException.
     */
    private MainActivity activity;

    @Before
    public void clearStaticState() {
        // These tests store values, so the reset matters: a language of EN saved by one test would
        // otherwise make the next test's start a returning user, landing on Home instead of
        // Welcome.
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        SharedPreferencesUtility.instance = null;
    }

    /**
     * The fragment now in the navigation frame, or null before the first screen is placed.
     */
    private Fragment screen() {
        return StartTest.screen(activity);
    }

    /** Lets the navigation, LocalWS threads and animations finish until the screen is of the expected class. */
    private <T> T waitFor(Class<T> expected) throws InterruptedException {
        // Each of at most 200 rounds sleeps 10 ms of real time so background threads can post,
        // then runs 100 ms of main-looper time to handle what they posted, which is about 2 s real
        // and 20 s of looper time in all; the loop runs zero times when the screen is already
        // there.
        for (int i = 0; i < 200 && !expected.isInstance(screen()); i++) {
            Thread.sleep(10);
            idle(100);
        }
        // This extra second always runs, even on an early match, so the new screen's own posted
        // work settles before the caller touches its views.
        idle(1000);
        // On timeout the message names the fragment actually shown, or null.
        assertTrue("screen is " + screen(), expected.isInstance(screen()));
        return expected.cast(screen());
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks due within it;
        // work scheduled later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(Fragment screen, int id) {
        // The fragment's view must exist and contain the id, or this throws a
        // NullPointerException; the idle lets the click handler's posted work run, but any
        // navigation it starts still needs a waitFor.
        screen.getView().findViewById(id).performClick();
        idle(1000);
    }

    /** A single tap as CITGesture sees it: down, up, then the double-tap timeout. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time and the same point, so the view sees one gesture; the up
        // comes 50 ms later, well short of a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1000);
    }

    private String session(String key) {
        // Tests read back what screens stored, for example the page name under webview or the
        // picked language code.
        return CITCoreActivity.lookupSessionValue(context, key);
    }

    private Language startLanguage() throws Exception {
        // BUTTON5 is the start button checked in the first test: it opens Language and enqueues
        // the notification work.
        activity = StartTest.startApp(Welcome.class);
        click(screen(), R.id.BUTTON5);
        return waitFor(Language.class);
    }

    /** The side panel shown in the sliding menu (the container holds it in a child fragment manager). */
    private static Sidepanel sidepanel(List<Fragment> fragments) {
        // Searches depth-first through the fragments and their child managers and returns the
        // first Sidepanel whose view exists. It descends only into added fragments, because
        // getChildFragmentManager throws for a fragment without a host. When nothing is found it
        // returns null, and callers then fail on getView().
        for (Fragment fragment : fragments) {
            if (fragment instanceof Sidepanel && fragment.getView() != null) return (Sidepanel) fragment;
            Sidepanel child = fragment.isAdded() ? sidepanel(fragment.getChildFragmentManager().getFragments()) : null;
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void welcomeOpensLegalPagesAndStartSchedulesTheReminderAndOpensLanguage() throws Exception {
        activity = StartTest.startApp(Welcome.class);
        // BUTTON27 opens the privacy page and BUTTON28 the terms page; the Webview screen learns
        // which page from the webview session value, and previousscreen is pinned to Language.
        click(screen(), R.id.BUTTON27);
        waitFor(Webview.class);
        assertEquals("privacy", session("webview"));
        assertEquals("Language", session("previousscreen"));
        // Back pops the Webview, so the next waitFor must find Welcome again.
        activity.onBackPressed();
        click(waitFor(Welcome.class), R.id.BUTTON28);
        waitFor(Webview.class);
        assertEquals("terms", session("webview"));
        activity.onBackPressed();

        click(waitFor(Welcome.class), R.id.BUTTON5);
        waitFor(Language.class);
        // get() waits on the future; exactly one ENQUEUED entry shows the start tap registered the
        // unique work named notification once.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("notification").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void languageListComesFromTheDbAndARowTapStoresItsCodeAndOpensHome() throws Exception {
        Language language = startLanguage();
        // The list control wraps a RecyclerView; the check only requires more than one row.
        RecyclerView list = ((com.renmetra.lib.uicontrols.CITListView) language.getView().findViewById(R.id.LIST_VIEW1)).getRecyclerView();
        assertTrue(list.getAdapter().getItemCount() > 1);
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 480 by 1600 by hand; without this, findViewHolderForAdapterPosition(0) returns null
        // and the tap throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Row 0 holds EN here, as the stored code below shows; the tap goes to its VIEW2 child.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.VIEW2));

        waitFor(Home.class);
        assertEquals("EN", session("language"));
        assertEquals("home", activity.getApp().getCenterPanelLayoutName());
    }

    @Test
    public void submitStoresEnglishWhenNoLanguageIsStored() throws Exception {
        // BUTTON1 submits before any row is picked, and the screen falls back to EN.
        click(startLanguage(), R.id.BUTTON1);
        waitFor(Home.class);
        assertEquals("EN", session("language"));
    }

    @Test
    @Config(qualifiers = "de")
    public void deviceLanguageLeadsTheGridAndAPickStoresCodeAndLocaleAndTheMenuThenOpens() throws Exception {
        Language language = startLanguage();
        // With the de qualifier the device language leads the grid: DE at index 0, with the
        // English name German.
        assertEquals("DE", language.languageCodes.get(0));
        assertEquals("German", language.englishNames.get(0));
        // The grid shows exactly the listed codes, and lastIndexOf giving 0 proves DE was moved to
        // the front, not added a second time.
        assertEquals(language.languageCodes.size(), language.gridView.getAdapter().getCount());
        assertEquals(0, language.languageCodes.lastIndexOf("DE"));

        int french = language.languageCodes.indexOf("FR");
        // performItemClick calls the grid's item listener directly, with the position as both
        // position and id and no row view, so no layout is needed.
        language.gridView.performItemClick(null, french, french);
        Home home = waitFor(Home.class);
        assertEquals("FR", session("language"));
        // The pick also switches the JVM default Locale to French, not only the stored code.
        assertEquals("fr", Locale.getDefault().getLanguage().toLowerCase(Locale.US));

        click(home, R.id.imageViewMenu); // the first menu tap after the language change
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        Sidepanel panel = sidepanel(activity.getSupportFragmentManager().getFragments());
        // The panel's resources report fr, so the side panel was built with the new locale rather
        // than kept from before the pick.
        assertEquals("fr", panel.getResources().getConfiguration().locale.getLanguage());
        tap(panel.getView().findViewById(R.id.VIEW14));
        waitFor(Webview.class);
        assertEquals("about", session("webview"));
    }

    @Test
    public void sidePanelRowsOpenWhatTheyNameAndMoreUnfoldsTheLegalRows() throws Exception {
        // A stored language makes this a returning user, so startApp waits for Home instead of
        // Welcome.
        CITCoreActivity.saveSessionValue(context, "language", "EN", false);
        activity = StartTest.startApp(Home.class);
        ((Home) screen()).changeSidePanelProperties(ConfigTags.SidePanelProperty.LEFT_PANEL_SHOW, "home", false);
        // The left panel is opened through the screen's own method instead of the menu button; the
        // idle gives the panel fragment time to attach.
        idle(1000);
        // The panel view is taken once and reused for every tap below, so the test relies on it
        // staying valid while screens change behind it.
        View panel = sidepanel(activity.getSupportFragmentManager().getFragments()).getView();

        // rows and pages are parallel arrays: VIEW5 opens feature, VIEW6 feedback and VIEW14
        // about, each checked through the webview session value.
        int[] rows = {R.id.VIEW5, R.id.VIEW6, R.id.VIEW14};
        String[] pages = {"feature", "feedback", "about"};
        for (int i = 0; i < rows.length; i++) {
            tap(panel.findViewById(rows[i]));
            waitFor(Webview.class);
            assertEquals(pages[i], session("webview"));
        }
        // VIEW11 opens the language picker and VIEW1 returns to Home.
        tap(panel.findViewById(R.id.VIEW11));
        waitFor(Language.class);
        tap(panel.findViewById(R.id.VIEW1));
        waitFor(Home.class);

        // isShown is false while VIEW8 or a parent is not visible; tapping VIEW7 unfolds VIEW8,
        // VIEW9 and VIEW12, and VIEW12 opens the credit page.
        assertFalse(panel.findViewById(R.id.VIEW8).isShown());
        tap(panel.findViewById(R.id.VIEW7));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.VIEW8).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.VIEW9).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.VIEW12).getVisibility());
        tap(panel.findViewById(R.id.VIEW12));
        waitFor(Webview.class);
        assertEquals("credit", session("webview"));

        // VIEW4 shares the app: getNextStartedActivity takes the intent the activity started, a
        // chooser whose wrapped intent carries the share text followed by the store details link.
        tap(panel.findViewById(R.id.VIEW4));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(context.getString(R.string.share_app_2)));
        assertTrue(text.endsWith("details?id=com.torvalin.jigsawblocks"));
    }

    @Test
    public void webviewLoadsTheSessionsPageAndBackReturns() throws Exception {
        activity = StartTest.startApp(Welcome.class);
        click(screen(), R.id.BUTTON28);
        Webview webview = waitFor(Webview.class);
        WebView page = webview.getView().findViewById(R.id.webview_1);
        // The WebView shadow records the URL instead of fetching it, so the terms page is checked
        // by its address.
        assertEquals("https://site.example/jigsaw-terms-of-use/", shadowOf(page).getLastLoadedUrl());

        // BUTTON2 on the Webview screen starts an activity for the Play Store page of this
        // package.
        click(webview, R.id.BUTTON2);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks", store.getDataString());

        // Back from Webview returns to Welcome, the screen that opened it.
        activity.onBackPressed();
        waitFor(Welcome.class);
    }

    @Test
    public void frameworkScreensOpenByName() throws Exception {
        activity = StartTest.startApp(Welcome.class);
        ((Welcome) screen()).openURL("https://site.example/page", "INTERNAL");
        // openURL with INTERNAL opens the in-app browser screen; its HBWebView holds the WebView
        // whose last URL is checked.
        CitExtBrowserScreen browser = waitFor(CitExtBrowserScreen.class);
        WebView page = ((com.renmetra.lib.uicontrols.HBWebView) browser.getView().findViewById(R.id.cit_sys_ext_webview)).getCitWebView();
        assertEquals("https://site.example/page", shadowOf(page).getLastLoadedUrl());

        // This builds the detail screen's argument: a one-element list holding a map whose data
        // entry lists two empty image maps, wrapped in PrevPageParcelable under
        // cit_img_detail_data.
        java.util.ArrayList<Object> images = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) images.add(new java.util.LinkedHashMap<String, Object>());
        java.util.LinkedHashMap<String, Object> detail = new java.util.LinkedHashMap<>();
        detail.put("data", images);
        java.util.ArrayList<Object> wrapped = new java.util.ArrayList<>();
        wrapped.add(detail);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("cit_img_detail_data", new com.teldavo.screennavigation.PrevPageParcelable(wrapped));
        // The screen is pushed by layout name through the activity, with the fragment that
        // getFragmentFromLayout maps that name to.
        activity.push("imageview_detailview", activity.getFragmentFromLayout("imageview_detailview"), bundle, "welcome", true, true, "push");
        ImageviewDetailview detailView = waitFor(ImageviewDetailview.class);
        androidx.viewpager.widget.ViewPager pager = detailView.getView().findViewById(R.id.pager_hb_imageview_detail);
        // The pager shows one page per entry of the data list, so two maps give 2.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void aLanguagePickedThroughTheOpenedPanelReloadsThatPanelOnTheNextMenuTap() throws Exception {
        CITCoreActivity.saveSessionValue(context, "language", "EN", false);
        activity = StartTest.startApp(Home.class);
        // Here the panel is opened with the menu button, so the language change below happens
        // while it is open.
        click(screen(), R.id.imageViewMenu);
        View panel = sidepanel(activity.getSupportFragmentManager().getFragments()).getView();
        tap(panel.findViewById(R.id.VIEW11));
        Language language = waitFor(Language.class);
        int french = language.languageCodes.indexOf("FR");
        language.gridView.performItemClick(null, french, french);
        Home home = waitFor(Home.class);
        click(home, R.id.imageViewMenu);
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        // The panel is looked up again instead of reusing the earlier view, so the tap reaches
        // whichever Sidepanel is shown after the language change.
        tap(sidepanel(activity.getSupportFragmentManager().getFragments()).getView().findViewById(R.id.VIEW14));
        waitFor(Webview.class);
        assertEquals("about", session("webview"));
    }
}
