/*
 * Holds the start helpers other tests use and the tests of the start flow. startApp builds
 * MainActivity and pumps the main looper until the navigation frame holds the wanted screen, and
 * screen reads that frame. The tests then check which screen a new or a returning user reaches and
 * which session values the start stored. The only thing that makes a user returning here is a
 * language stored before the start.
 */
package com.torvalin.jigsawblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renmetra.lib.baseapp.SharedPreferencesUtility;
import com.teldavo.citapp.CITScreen;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher activity opens the splash, which leads new users to welcome and returning users home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Sessions and the preference helper are static, so one test's values would reach the next. */
    @Before
    public void clearStaticState() {
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        SharedPreferencesUtility.instance = null;
    }

    /** Starts the launcher activity and lets the splash delay and the local API calls pass. */
    public static MainActivity startApp(Class<? extends Fragment> expected) throws InterruptedException {
        // setup runs the activity through create, start, resume and visible, which starts the
        // splash.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop stops as soon as the expected screen is in the frame, or after 200 rounds,
        // which is 20 s of looper time. It does not assert, so a caller that needs the screen must
        // check it.
        for (int i = 0; i < 200 && !expected.isInstance(screen(activity)); i++) {
            Thread.sleep(10); // LocalWS answers from a background thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    public static Fragment screen(MainActivity activity) {
        // This is the container where navigation places each screen; it is null before the first
        // one is placed.
        return activity.getSupportFragmentManager().findFragmentById(teldavo.citnavigationlib.R.id.cit_activity_framecontent);
    }

    @Test
    public void newUserGoesFromSplashToWelcome() throws Exception {
        MainActivity activity = startApp(Welcome.class);

        assertTrue(screen(activity) instanceof Welcome);
        // The splash leaves these flags for a new user; amplitude only has to parse as an integer
        // from 1 to 10, and a missing value fails in parseInt.
        assertEquals("1", CITCoreActivity.lookupSessionValue(context, "resetdb"));
        assertEquals("1", CITCoreActivity.lookupSessionValue(context, "ratingdummy"));
        assertEquals("1", CITCoreActivity.lookupSessionValue(context, "newuser"));
        assertEquals("No", CITCoreActivity.lookupSessionValue(context, "force_dark_mode"));
        int amplitude = Integer.parseInt(CITCoreActivity.lookupSessionValue(context, "amplitude"));
        assertTrue(amplitude >= 1 && amplitude <= 10);
    }

    @Test
    public void returningUserLandsOnTheSidePanelWithHome() throws Exception {
        // Saving a language before the start is what makes this a returning user.
        CITCoreActivity.saveSessionValue(context, "language", "EN", false);

        MainActivity activity = startApp(Home.class);

        assertTrue(screen(activity) instanceof Home);
        assertEquals("home", activity.getApp().getCenterPanelLayoutName());
        assertEquals("sidepanel", activity.getApp().getLeftSlidePanelDetails().getLayoutName());
        assertTrue(activity.getApp().getLeftSlidePanelDetails().getSidePanelFragment() instanceof Sidepanel);
        assertEquals("0", CITCoreActivity.lookupSessionValue(context, "newuser"));
    }

    @Test
    public void screenNamesMapToTheirClassesAndOtherNamesToThePlainFragment() {
        // get without setup creates the activity without running its lifecycle, which is enough
        // for the mapping from names to fragments.
        CITScreen screen = Robolectric.buildActivity(CITScreen.class).get();

        assertTrue(screen.getFragmentFromLayout("language") instanceof Language);
        // An unknown name gives exactly CITCoreFragment, not a subclass, and the next line shows
        // that each call makes a new instance.
        assertSame(CITCoreFragment.class, screen.getFragmentFromLayout("cit_unknown_screen").getClass());
        assertFalse(screen.getFragmentFromLayout("home") == screen.getFragmentFromLayout("home"));
    }
}
