/*
 * Robolectric tests that build a CIT screen from controls made with synthetic attribute sets, then
 * check that each control has taken its options from those attributes. Each test builds a
 * `ControlsScreenTest.Host` activity and gives a `ControlsScreenTest.Screen` a factory for its
 * controls. It pushes the screen, idles the main looper so the controls are added, then finds them
 * by the android id their attributes named. The before-step clears static session and preference
 * state, so no test starts with what another left behind.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renmetra.lib.baseapp.SharedPreferencesUtility;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.social.youtube.CITYoutubeActivity;
import com.torvalin.jigsawblocks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Controls in a CIT screen take their options from the app-namespace attributes that the app declares. */
@RunWith(RobolectricTestRunner.class)
public class ControlAttrsTest {

    @Before
    public void clearStaticState() {
        // These static fields outlive any one activity within the test run; nulling them makes
        // each test start with fresh sessions and a fresh preferences instance.
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        SharedPreferencesUtility.instance = null;
    }

    @Test
    public void youTubeVideoAndSwipeLayoutAreSetUpFromTheirAttributes() {
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        ControlsScreenTest.Screen screen = new ControlsScreenTest.Screen();
        screen.controls = c -> {
            // Its id comes from attrs(c, "widget_frame"), which is what lets find(screen,
            // android.R.id.widget_frame) locate it below.
            HBRelativeLayout layout = new HBRelativeLayout(c, ControlsScreenTest.attrs(c, "widget_frame")
                    .addAttribute(R.attr.isSwipeEnable, "true").build());
            // At 0x0 the YouTube thumbnail is never sized, so Glide does not fetch it.
            layout.addView(new HBVideoView(c, ControlsScreenTest.attrs(c, "progress")
                    .addAttribute(R.attr.hbVideoSource, "0")
                    .addAttribute(R.attr.hbPath, "https://www.youtube.com/watch?v=dQw4w9WgXcQ").build()), 0, 0);
            return List.of(layout);
        };
        // The layout name "welcome" picks the screen's own layout; the other arguments match those
        // used by ControlsScreenTest.open.
        host.push("welcome", screen, null, "", false, false, "");
        // Runs the main looper so the push completes and Screen.onCreateView adds the built layout
        // to the root.
        ControlsScreenTest.idle();

        HBRelativeLayout layout = ControlsScreenTest.find(screen, android.R.id.widget_frame);
        assertTrue(layout.isSwipeEnable());
        assertTrue("a swipe layout takes touches", layout.isClickable());

        HBVideoView video = ControlsScreenTest.find(screen, android.R.id.progress);
        // A lone ACTION_UP is expected to start the player activity, whose v_id extra must carry
        // the video id from the hbPath URL's v parameter.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(CITYoutubeActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", player.getStringExtra("v_id"));
    }

    @Test
    public void swipeLayoutTellsItsTapListenerOfATap() {
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        ControlsScreenTest.Screen screen = new ControlsScreenTest.Screen();
        screen.controls = c -> List.of(new HBRelativeLayout(c, ControlsScreenTest.attrs(c, "widget_frame")
                .addAttribute(R.attr.isSwipeEnable, "true").build()));
        host.push("welcome", screen, null, "", false, false, "");
        ControlsScreenTest.idle();

        HBRelativeLayout layout = ControlsScreenTest.find(screen, android.R.id.widget_frame);
        List<View> tapped = new ArrayList<>();
        layout.setSingleTapListner(tapped::add);
        // DOWN at time 0 and UP at 50 ms at the same point (10,10) make one short tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idles past the double-tap timeout plus 100 ms, so a listener that waits out the
        // double-tap window can report the tap as a single one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertEquals(List.of(layout), tapped);
    }
}
