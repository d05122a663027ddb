/*
 * Robolectric tests that drive one CIT screen through a bare host activity and check what the
 * framework hands back: load and click events, property changes on controls, the two session
 * stores, parameters built from expressions, and alert dialogs. Before each test the static
 * session fields are cleared, a fresh host is built and the welcome layout is pushed, so every
 * test starts from the same state. The Screen subclass writes one short line per callback into
 * events, and tests check the order of that list and its last entry. Alerts are reached through
 * the static CITAlert.dialog field, which the teardown dismisses so that no shown dialog outlasts
 * its test.
 */
package com.teldavo.screennavigation;

import static com.teldavo.screennavigation.CITNavigationTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;
import com.teldavo.utils.alert.CITAlert;
import com.torvalin.jigsawblocks.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Events, actions, sessions, parameters and alerts of a CIT screen. */
@RunWith(RobolectricTestRunner.class)
public class CITEventsActionsTest {

    /** A screen that records what the framework hands it. */
    public static class Screen extends CITCoreFragment {
        /**
         * Callbacks in arrival order, as "load <source id>", "click <control id text>" or "alert
         * <event id> <action code>"; tests read index 0 or the last entry.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The list passed to the most recent alertButtonClicked call; it stays null until an alert
         * button is pressed.
         */
        ArrayList<Object> alertData;

        @Override
        public void onLoad(String sourceId, int controlId, ArrayList<Object> listData) {
            events.add("load " + sourceId);
        }

        @Override
        public void onClickEvent(CITControl sourceControl, int controlId, View rowView, ArrayList<Object> listObjData) {
            events.add("click " + sourceControl.getStrIdText());
        }

        @Override
        public void alertButtonClicked(CITControl controlObject, String controlEventId, String actionCode, int btnIndex, ArrayList<Object> listObjData) {
            events.add("alert " + controlEventId + " " + actionCode);
            // The reference is kept so the test can open the map that carries the text typed into
            // the alert.
            alertData = listObjData;
        }
    }

    Context context;
    CITNavigationTest.Host host;
    Screen screen;

    @Before
    public void openScreen() {
        // Both sessions are static, so they are cleared before each test; otherwise values saved
        // by an earlier test would be found here.
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        host = Robolectric.buildActivity(CITNavigationTest.Host.class).setup().get();
        context = host;
        screen = new Screen();
        // Pushes the welcome layout into the host; the idle call then runs the queued fragment
        // transaction, so the screen's view and its load events exist before any test reads them.
        host.push("welcome", screen, null, "", false, false, "");
        idle();
    }

    @After
    public void closeAlert() {
        // CITAlert.dialog is static, so dismissing it stops a dialog from one test being found by
        // the next.
        if (CITAlert.dialog != null) CITAlert.dialog.dismiss();
    }

    @Test
    public void eventsActionsSessionsAndExpressions() {
        // The main view's load event comes first, then the other controls'.
        assertEquals("load MAIN_VIEW_welcome", screen.events.get(0));
        assertTrue(screen.events.contains("load BUTTON5"));

        // A real click on the button view is expected to reach onClickEvent carrying the control's
        // id text.
        screen.getView().findViewById(R.id.BUTTON27).performClick();
        assertEquals("click BUTTON27", screen.events.get(screen.events.size() - 1));

        // Setting the VALUE property on a button control changes the text the button shows.
        screen.changeObjectProperty(R.id.BUTTON5, ConfigTags.PROPERTY_TYPE.VALUE, "Go");
        assertEquals("Go", ((Button) screen.getView().findViewById(R.id.BUTTON5)).getText().toString());

        // The permanent session outlives a restart (static sessions dropped); the temporary one not.
        CITCoreActivity.saveSessionValue(context, "qty", "4", false);
        // The flag picks the store: qty is saved with false and name with true, and after the
        // static fields are cleared only qty is still found, while name reads as the empty string.
        CITCoreActivity.saveSessionValue(context, "name", "Ann", true);
        assertEquals("4", CITCoreActivity.lookupSessionValue(context, "qty"));
        assertEquals("Ann", CITCoreActivity.lookupSessionValue(context, "name"));
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        assertEquals("4", CITCoreActivity.lookupSessionValue(context, "qty"));
        assertEquals("", CITCoreActivity.lookupSessionValue(context, "name"));

        // Parameters resolve session keys through expressions, with JEval for the arithmetic.
        LinkedHashMap<String, Object> source = new LinkedHashMap<>();
        source.put("source_type", "session");
        // With qty at 4, {qty}{*}{1.5} gives 6.0, and because one operand has a decimal part the
        // result is formatted with two digits as 6.00; {qty}{+}{3} has only whole numbers and
        // gives 7.
        source.put("source_value", "{qty}{*}{1.5}");
        assertEquals("6.00", screen.getParametersHandler().getValueFromSourceType(source, new ArrayList<Object>()));
        source.put("source_value", "{qty}{+}{3}");
        assertEquals("7", screen.getParametersHandler().getValueFromSourceType(source, new ArrayList<Object>()));
    }

    @Test
    public void alertInputReachesTheScreen() {
        CITControl button = screen.findControlByID(R.id.BUTTON5);
        // Shows an alert tied to BUTTON5 with event id askEmail and OK and Cancel buttons; the
        // hint and the prefilled value passed here are read back from the inputBoxEmail field
        // below.
        host.showAlert(button, "askEmail", "Title", "Your email?", "OK", "Cancel", null, 2,
                "Email here", null, "Email is needed", null, "me@example.org", null, null, true, new ArrayList<Object>());
        idle();
        AlertDialog dialog = CITAlert.dialog;
        EditText email = dialog.findViewById(R.id.inputBoxEmail);
        assertEquals("me@example.org", email.getText().toString());
        assertEquals("Email here", email.getHint().toString());

        email.setText("ann@example.org");
        // The positive button calls back into the screen with action code OK; the first element of
        // the data list is a map that holds the typed text under alert_text_1 and the pressed
        // button as the string "1".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("alert askEmail OK", screen.events.get(screen.events.size() - 1));
        Map<?, ?> data = (Map<?, ?>) screen.alertData.get(0);
        assertEquals("ann@example.org", data.get("alert_text_1"));
        assertEquals("1", data.get("selectedButtonIndex"));
    }

    /** A dismissed alert is let go, so it no longer keeps its screen. */
    @Test
    public void anAlertIsNotKeptOnceDismissedOrClosedWithItsScreen() {
        // A plain alert that shows only a message and an OK button, with no input and no screen
        // callback.
        CITAlert.on(host).message("Saved").buttonPositive("OK").show();
        idle();
        CITAlert.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive click both static references are null, so neither the dialog nor its
        // activity is held any longer.
        assertNull(CITAlert.dialog);
        assertNull(CITAlert.shownDialog);

        // A second host is destroyed while its alert is still showing, as happens on rotation; the
        // static references must be cleared in that case too.
        ActivityController<CITNavigationTest.Host> rotated = Robolectric.buildActivity(CITNavigationTest.Host.class).setup();
        CITAlert.on(rotated.get()).message("Saved").buttonPositive("OK").show();
        idle();
        rotated.pause().stop().destroy();
        idle();
        assertNull(CITAlert.dialog);
        assertNull(CITAlert.shownDialog);
    }
}
