/*
 * Robolectric tests of the jigsaw app's Home screen as a returning user sees it once the launcher
 * activity hands over. setUp resets the process-wide singletons and stores a language in the
 * permanent session; startHome then launches MainActivity through StartTest.startApp and idles so
 * the ads can load. Tests write puzzle progress into the puzzle_progress preferences with
 * saveProgress, then click Home's tabs, grid items, rating, share, menu and premium buttons or
 * press back. They check the adapter contents, view visibility, started intents and session
 * values.
 */
package com.torvalin.jigsawblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.renmetra.lib.baseapp.SharedPreferencesUtility;
import com.teldavo.citapp.CITScreen;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** The home screen of a returning user, reached from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by startHome; tests use it for back presses, the sliding menu and checks on started
     * intents.
     */
    private MainActivity activity;

    @Before
    public void returningUser() throws Exception {
        // Both singletons outlive a test: the old preferences and the old screens' receivers.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Setting the static mInstance field to null through reflection makes the next
        // LocalBroadcastManager lookup build a fresh instance, without the receivers registered by
        // earlier tests' screens.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Clearing the cached preferences utility and both sessions makes each test read storage
        // afresh.
        SharedPreferencesUtility.instance = null;
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        // false writes to the permanent session, as a returning user's earlier choice would; the
        // share link below carries it as hl=EN.
        CITCoreActivity.saveSessionValue(context, "language", "EN", false);
        // selectedImageItem is static; clearing it keeps a puzzle picked in an earlier test from
        // being read.
        Jigsaw.selectedImageItem = null;
        // Every media source gets an empty MediaInfo, so the shadow player can prepare without
        // real sound files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the jigsaw's sounds
    }

    /** Starts the launcher activity, waits for home and lets the ads load. */
    private Home startHome() throws InterruptedException {
        activity = StartTest.startApp(Home.class);
        // Home must already be showing before the idle, so the handover itself is checked and not
        // just the state after the ads load.
        assertTrue(screen() instanceof Home);
        idle(3000);
        return (Home) screen();
    }

    private Fragment screen() {
        return StartTest.screen(activity);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes a JSON array of the placed piece indexes 0 to placed - 1 under puzzle_progress_<image
     * resource> and the piece count under puzzle_size_<same>; the caller commits. For example,
     * placed 18 and size 36 store [0..17] and 36, which reads as half done.
     */
    private static void saveProgress(SharedPreferences.Editor editor, ImageItem item, int placed, int size) {
        JSONArray pieces = new JSONArray();
        for (int i = 0; i < placed; i++) pieces.put(i);
        editor.putString("puzzle_progress_" + item.getImageResource(), pieces.toString())
                .putInt("puzzle_size_" + item.getImageResource(), size);
    }

    private static int visibility(Home home, int id) {
        // Looks views up through Home's rootView and returns their visibility constant.
        return home.rootView.findViewById(id).getVisibility();
    }

    @Test
    public void gridShowsEveryPuzzleAndTabsShowTheirShare() throws Exception {
        Home home = startHome();
        // Unfiltered, the adapter holds one item per entry of the images array, the grid has two
        // columns at the default width, and the tab row stays hidden while no progress is saved.
        assertEquals(context.getResources().obtainTypedArray(R.array.images).length(), home.puzzleAdapter.getItemCount());
        assertEquals(2, ((GridLayoutManager) home.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, visibility(home, R.id.tab_container));

        ImageItem started = home.puzzleAdapter.imageItems.get(0), done = home.puzzleAdapter.imageItems.get(1);
        SharedPreferences.Editor editor = context.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE).edit();
        // 18 of 36 pieces is 50%, so that puzzle is in progress; 36 of 36 is 100%, so that one is
        // completed.
        saveProgress(editor, started, 18, 36);
        saveProgress(editor, done, 36, 36);
        editor.commit();

        // The tab reads progress from preferences when clicked, which is why the commit above has
        // to come first.
        home.tabInProgress.performClick();
        assertEquals(View.VISIBLE, visibility(home, R.id.tab_container));
        assertEquals(1, home.puzzleAdapter.getItemCount());
        assertEquals(started.getImageResource(), home.puzzleAdapter.imageItems.get(0).getImageResource());
        home.tabCompleted.performClick();
        assertEquals(done.getImageResource(), home.puzzleAdapter.imageItems.get(0).getImageResource());
        assertEquals(View.GONE, visibility(home, R.id.textViewEmptyState));
        home.tabAll.performClick();
        assertEquals(home.imageItems.size(), home.puzzleAdapter.getItemCount());
    }

    @Test
    public void wideScreensGetThreeColumns() throws Exception {
        // The qualifier must be set before startHome so that the layout is inflated for a width of
        // 720 dp.
        RuntimeEnvironment.setQualifiers("w720dp");
        Home home = startHome();
        assertEquals(3, ((GridLayoutManager) home.recyclerView.getLayoutManager()).getSpanCount());
    }

    /** Progress is the saved pieces over the saved size, rounded: no size, 0% or bad JSON is "not started". */
    @Test
    public void tabFilterCountsProgressAgainstSize() throws Exception {
        Home home = startHome();
        ImageItem[] items = (ImageItem[]) home.imageItems.toArray(new ImageItem[0]);
        SharedPreferences.Editor editor = context.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE).edit();
        // Size 0 gives no percentage, 0 of 16 placed is 0%, and "broken" is not a JSON array, so
        // all three count as not started; In progress is then empty, hides the tab row and shows
        // its empty-state text.
        saveProgress(editor, items[0], 3, 0);
        saveProgress(editor, items[1], 0, 16);
        editor.putString("puzzle_progress_" + items[2].getImageResource(), "broken")
                .putInt("puzzle_size_" + items[2].getImageResource(), 16).commit();

        home.tabInProgress.performClick();
        assertEquals(0, home.puzzleAdapter.getItemCount());
        assertEquals(View.GONE, visibility(home, R.id.tab_container));
        assertEquals(View.VISIBLE, visibility(home, R.id.textViewEmptyState));
        assertEquals(context.getString(R.string.in_progress_empty_string),
                ((TextView) home.rootView.findViewById(R.id.textViewEmptyState)).getText().toString());

        saveProgress(editor, items[3], 199, 200); // 99.5% rounds up to completed
        saveProgress(editor, items[4], 1, 200); // 0.5% rounds up to 1%, in progress
        editor.commit();
        // Completed now holds only items[3] and In progress only items[4], since the first three
        // items still count as not started.
        home.tabCompleted.performClick();
        assertEquals(1, home.puzzleAdapter.getItemCount());
        assertEquals(items[3].getImageResource(), home.puzzleAdapter.imageItems.get(0).getImageResource());
        home.tabInProgress.performClick();
        assertEquals(1, home.puzzleAdapter.getItemCount());
        assertEquals(items[4].getImageResource(), home.puzzleAdapter.imageItems.get(0).getImageResource());
    }

    @Test
    public void aStoredPremiumIsUndoneByBillingsUnpaidAnswerAndLaterPicksAskForTheInterstitial() throws Exception {
        CITCoreActivity.saveSessionValue(context, "premium", "1", false); // billing alone decides
        Home home = startHome();
        // The billing check at startup answers unpaid and replaces the stored 1 with 0.
        assertEquals("0", CITCoreActivity.lookupSessionValue(context, "premium"));
        ImageItem first = home.puzzleAdapter.imageItems.get(0), second = home.puzzleAdapter.imageItems.get(1);
        // Clicking the first grid item opens Jigsaw and sets that item in the static
        // selectedImageItem.
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1000);
        assertTrue(screen() instanceof Jigsaw);
        assertEquals(first.getImageResource(), Jigsaw.selectedImageItem.getImageResource());

        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof Home);
        SharedPreferences adPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // Removing the last_ad_ts timestamp allows the next pick to show the interstitial; the key
        // coming back is how the test knows the ad ran.
        adPrefs.edit().remove("last_ad_ts").commit();
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(1000);
        assertTrue(screen() instanceof Jigsaw);
        assertEquals(second.getImageResource(), Jigsaw.selectedImageItem.getImageResource());
        assertTrue(adPrefs.contains("last_ad_ts")); // the HomePuzzle interstitial was shown
    }

    @Test
    public void ratingPanelAppearsAfterItsDelayAndLikeOpensTheStore() throws Exception {
        Home home = startHome();
        assertEquals(View.GONE, visibility(home, R.id.Feedback_2));
        // The feedback panel is hidden right after startup and visible after a further 8 seconds
        // of idling.
        idle(8000);
        assertEquals(View.VISIBLE, visibility(home, R.id.Feedback_2));

        // BUTTON_2 hides the feedback panel and shows the rating panel with its store button; that
        // button starts a view intent for the app's store page, hides the rating panel and saves
        // apprating as 1.
        home.rootView.findViewById(R.id.BUTTON_2).performClick();
        idle(1000);
        assertEquals(View.GONE, visibility(home, R.id.Feedback_2));
        assertEquals(View.VISIBLE, visibility(home, R.id.RATING));
        assertEquals(View.VISIBLE, visibility(home, R.id.GoToPlayStore));
        home.rootView.findViewById(R.id.GoToPlayStore).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks", store.getDataString());
        assertEquals(View.GONE, visibility(home, R.id.RATING));
        assertEquals("1", CITCoreActivity.lookupSessionValue(context, "apprating"));
    }

    @Test
    public void dislikeAsksAndGoOpensTheFeedbackPage() throws Exception {
        Home home = startHome();
        idle(8000);
        // BUTTON3_2 shows an alert whose message is the feedback string; its positive button opens
        // the Webview screen and sets the session key webview to feedback.
        home.rootView.findViewById(R.id.BUTTON3_2).performClick();
        idle(100);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.feedback), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(screen() instanceof Webview);
        assertEquals("feedback", CITCoreActivity.lookupSessionValue(context, "webview"));
    }

    @Test
    public void shareSendsTheStoreLinkAndMenuOpensTheSidePanel() throws Exception {
        Home home = startHome();
        // The shared text starts with share_app_2 and ends with the app's store link, which
        // carries hl set to the session language EN and an encoded referrer.
        home.rootView.findViewById(R.id.imageViewShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(context.getString(R.string.share_app_2)));
        assertTrue(text, text.endsWith("details?id=com.torvalin.jigsawblocks&hl=EN&referrer=utm_source%3Dappshare%26utm_medium%3Dorg1%26utm_campaign%3Dhs"));

        // The menu button opens the left side panel of the sliding menu.
        home.rootView.findViewById(R.id.imageViewMenu).performClick();
        assertTrue(activity.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void premiumButtonRunsThePurchaseFlowWhichAnswersUnpaid() throws Exception {
        Home home = startHome();
        // Seeding premium with "unknown" shows that the purchase flow writes the 0 itself.
        CITCoreActivity.saveSessionValue(context, "premium", "unknown", false);
        home.rootView.findViewById(R.id.BUTTON_Premium).performClick();
        idle(100);
        assertEquals("0", CITCoreActivity.lookupSessionValue(context, "premium"));
        assertEquals(View.VISIBLE, visibility(home, R.id.BUTTON_Premium));
        assertEquals(View.VISIBLE, visibility(home, R.id.IMAGE_VIEW_Premium));
        assertEquals(0, home.paywallState);
        assertNull(home.paywallView);
    }

    @Test
    public void aPaidAnswerOpensThePaywallWhichTheFirstBackCloses() throws Exception {
        Home home = startHome();
        ((CITScreen) activity).premiumPurchased = true; // the test's own call; the stand-in never pays
        // With premiumPurchased set, the flow answers paid: premium becomes 1, the premium button
        // hides, and a paywall view is built with its rating panel showing.
        home.rootView.findViewById(R.id.BUTTON_Premium).performClick();
        idle(1000);
        assertEquals("1", CITCoreActivity.lookupSessionValue(context, "premium"));
        assertEquals(View.GONE, visibility(home, R.id.BUTTON_Premium));
        assertEquals(View.VISIBLE, home.paywallView.findViewById(R.id.RATING).getVisibility());

        // While the paywall is open, the first back press only hides it; the activity does not
        // finish.
        activity.onBackPressed();
        assertEquals(View.GONE, home.paywallView.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void twoBacksExitWithTheExitAdShownBetween() throws Exception {
        Home home = startHome();
        assertNotNull(home.adView); // set up once the interstitial has loaded
        // The first back press shows the exit ad view and BUTTON6 instead of leaving; only the
        // second press finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, home.adView.getVisibility());
        assertEquals(View.VISIBLE, visibility(home, R.id.BUTTON6));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
