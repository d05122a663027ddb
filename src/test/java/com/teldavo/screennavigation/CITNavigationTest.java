/*
 * Robolectric tests for the navigation side of CITCoreActivity and CITCoreFragment, run on a Host
 * subclass that adds nothing. Screens are pushed or redirected into the main frame, and the
 * package-wide helpers idle and frame let tests wait for queued work and then read the fragment
 * now shown there. Further tests cover the left and right slide panels and screens pushed inside
 * them, push registration across stop and start, how permission results are sorted, a
 * permission-denied dialog shown twice, and connectivity broadcasts reaching a screen. Every step
 * that pushes, redirects, goes back or broadcasts is followed by idle before its result is
 * checked.
 */
package com.teldavo.screennavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldavo.citpermissionlib.PermissionDeniedDialog;
import com.teldavo.navigation.CITSlidePanelDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** Push, redirect with animation, back, and the left and right side panels of a CIT screen. */
@RunWith(RobolectricTestRunner.class)
public class CITNavigationTest {

    /** A screen host as the framework offers it, without the app's own screens. */
    public static class Host extends CITCoreActivity {
    }

    /**
     * Runs queued main-looper work over 500 ms of simulated time, enough for fragment
     * transactions, slide animations and posted callbacks to finish.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static Fragment frame(Host host) {
        // Returns the fragment in the main content container, which is where push and redirect
        // place screens.
        return host.getSupportFragmentManager().findFragmentById(teldavo.citnavigationlib.R.id.cit_activity_framecontent);
    }

    @Test
    public void pushRedirectBackAndSidePanels() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CITCoreFragment first = new CITCoreFragment();
        // Pushes by layout name alone, with no arguments; no animation is set, unlike the "push"
        // redirect below.
        host.push("dialog_input", first, null, "", false, false, "");
        idle();
        assertSame(first, frame(host));
        assertNotNull("a screen opened by layout name only gets its layout", first.getView());
        assertNull(first.animation);

        CITCoreFragment second = new CITCoreFragment();
        // A redirect with the "push" animation adds a back stack entry, so the count is 1
        // afterwards; back then returns to first and the count drops to 0.
        first.redirect("permission_denied_dialog", second, "push", true, false, false, false);
        idle();
        assertSame(second, frame(host));
        assertSame(second, host.getCurrentFragment());
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull("\"push\" slides the screen in", second.animation);

        host.onBackPressed();
        idle();
        assertSame(first, frame(host));
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());

        // Left panel: opened, a screen pushed inside it keeps the panel's details, back closes it.
        CITSlidePanelDetails left = new CITSlidePanelDetails(0, "dialog_input_secure", new CITCoreFragment(), 260);
        // The first constructor argument picks the side: details made with 0 come back as the left
        // fragment here, and details made with 1 as the right fragment below.
        host.pushSlidePanel(left);
        idle();
        assertSame(left.getSidePanelFragment(), host.getLeftSideFragment());
        host.getSlidingMenu().showMenu();
        idle();
        assertTrue(host.getSlidingMenu().isMenuShowing());
        CITCoreFragment insideLeft = new CITCoreFragment();
        // Pushing inside panel 0 replaces the panel's fragment, marks the new screen as
        // left-slide-content and gives it the same details object; a back press while the menu is
        // open closes the panel and leaves first in the main frame.
        host.pushInsideSlidePanel(0, "dialog_two_input", insideLeft, null, "dialog_input_secure", true);
        idle();
        assertSame(insideLeft, host.getLeftSideFragment());
        assertEquals("left-slide-content", insideLeft.getFragmentScreenType());
        assertSame(left, insideLeft.getLeftSlidePanelDetails());
        host.onBackPressed();
        idle();
        assertFalse(host.getSlidingMenu().isMenuShowing());
        assertSame(first, frame(host));

        // Right panel.
        CITSlidePanelDetails right = new CITSlidePanelDetails(1, "dialog_input_secure", new CITCoreFragment(), 260);
        host.pushSlidePanel(right);
        idle();
        // The right panel opens through the secondary menu, and a screen pushed inside panel 1
        // likewise becomes the right fragment and keeps that panel's details.
        host.getSlidingMenu().showSecondaryMenu(true);
        idle();
        assertTrue(host.getSlidingMenu().isSecondaryMenuShowing());
        CITCoreFragment insideRight = new CITCoreFragment();
        host.pushInsideSlidePanel(1, "dialog_two_input", insideRight, null, "dialog_input_secure", true);
        idle();
        assertSame(insideRight, host.getRightSideFragment());
        assertSame(right, insideRight.getRightSlidePanelDetails());
    }

    /** A screen that asks for push registration while in front still goes to the background and back. */
    @Test
    public void pushRegistrationWhileInFrontLetsTheScreenStopAndStartAgain() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        // Starts push registration while the activity is resumed; the test passes if pausing,
        // stopping, starting and stopping again throw nothing.
        controller.get().initFCMRegistration("sender-1", "1", true, null);
        controller.pause().stop();
        controller.start().stop();
    }

    /** Permissions: each asked permission is sorted by its own result. */
    @Test
    public void askedPermissionsAreSortedByTheirOwnResults() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CITCoreFragment screen = new CITCoreFragment();
        host.push("dialog_input", screen, null, "", false, false, "");
        idle();
        Object[] answer = new Object[3];
        // The short names are split on commas and requested as manifest permissions in the same
        // order; the callback receives the overall result, the allowed permissions and those
        // listed as never-ask.
        screen.askPermissions(1, "camera,read_contacts", (tag, allow, allowed, rationale, neverAsk) -> {
            answer[0] = allow;
            answer[1] = Arrays.asList(allowed);
            answer[2] = Arrays.asList(neverAsk);
        });
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS), Arrays.asList(asked));

        // Answers with camera granted and contacts denied. The checks come right after this call
        // with no idle, so the callback must already have run: allow is false, camera is the only
        // allowed permission and contacts is the only never-ask one.
        host.onRequestPermissionsResult(38, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(false, answer[0]);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), answer[1]);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), answer[2]);
    }

    /** A second permission-denied dialog shows its own title and message. */
    @Test
    public void aSecondPermissionDialogShowsItsOwnTexts() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PermissionDeniedDialog denied = new PermissionDeniedDialog(host);
        // Both dialogs come from the same object; the checks confirm that its dialog field shows
        // the second call's title and message, not the first's.
        denied.showPermissionErrorDialog("Camera", "The camera is needed.", null, null, null);
        idle();
        denied.showPermissionErrorDialog("Contacts", "The contacts are needed.", null, null, null);
        idle();
        assertTrue(denied.dialog.isShowing());
        assertEquals("Contacts", ((TextView) denied.dialog.findViewById(com.teldavo.citpermissionlib.R.id.title)).getText().toString());
        assertEquals("The contacts are needed.", ((TextView) denied.dialog.findViewById(com.teldavo.citpermissionlib.R.id.message)).getText().toString());
    }

    /** A screen that counts the connectivity changes it hears. */
    public static class ConnectivityScreen extends CITCoreFragment {
        /**
         * Counts the calls to onNetworkConnectivityChanged.
         */
        int changes;

        @Override
        public void onNetworkConnectivityChanged(boolean isConnected, String networkType) {
            changes++;
        }
    }

    /** A shown screen hears of connectivity changes after the first (current state) broadcast. */
    @Test
    public void connectivityChangesReachTheShownScreen() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConnectivityScreen screen = new ConnectivityScreen();
        host.push("dialog_input", screen, null, "", false, false, "");
        idle();

        // The first broadcast, which reports the current state, does not reach the screen; only
        // the second one does, as the counts of 0 and then 1 show.
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, screen.changes);
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, screen.changes);
    }
}
