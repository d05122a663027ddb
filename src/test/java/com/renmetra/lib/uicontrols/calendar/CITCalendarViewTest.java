/*
 * Robolectric tests that host a CITCalendarView in a fragment pushed onto a test activity, feed it
 * event maps keyed by a date field, and check the month grid, its dots, the selection callback and
 * month navigation against min and max limits. The @Before builds the calendar before the fragment
 * is pushed, because the fragment's onCreateView adds that view to its root. The last test checks
 * CalHelper's day and month boundary arithmetic without the view, using two static helpers that
 * turn a Date into a Calendar and print a Calendar to the millisecond.
 */
package com.renmetra.lib.uicontrols.calendar;

import static com.renmetra.lib.uicontrols.ControlsScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.ControlsScreenTest;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.jigsawblocks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** CITCalendarView shows a month with its events and moves between months. */
@RunWith(RobolectricTestRunner.class)
public class CITCalendarViewTest {

    /**
     * Test fragment that adds the calendar to its root view and keeps the data handed to
     * onDateTimeSelected, so a test can read what a cell click delivered.
     */
    public static class Screen extends CITCoreFragment {
        CITCalendarView calendar;
        ArrayList<Object> selected;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // A view can have only one parent, so if onCreateView runs again for the same
            // calendar, adding it a second time would throw.
            if (calendar.getParent() == null) root.addView(calendar);
            return root;
        }

        @Override
        public void onDateTimeSelected(CITControl control, ArrayList<Object> data) {
            // Stays null until a click reports a date.
            selected = data;
        }
    }

    /**
     * Created anew for each test in openScreen.
     */
    Screen screen;

    @Before
    public void openScreen() {
        // The day cells look up their events in AsyncTasks; they run at once here.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        screen = new Screen();
        // The calendar must be set before push, since onCreateView reads it; "text1" becomes the
        // prefix of the result key checked later ("text1_selected_data").
        screen.calendar = new CITCalendarView(host, ControlsScreenTest.attrs(host, "text1").build());
        host.push("dialog_input", screen, null, "", false, false, "");
        // Lets the pushed fragment get its view before a test touches the calendar.
        idle();
    }

    /**
     * Scans adapter positions 7 to 48 (42 cells, six rows of seven) for the matching day; month is
     * a zero-based Calendar constant, so May is 4. Returns -1 when the day is not in the grid.
     */
    int position(int day, int month) {
        for (int i = 7; i < 49; i++) {
            Day d = screen.calendar.adapter.getItem(i);
            if (d.getDay() == day && d.getMonth() == month) return i;
        }
        return -1;
    }

    @Test
    public void monthWithEventsAndNavigationWithinLimits() {
        CITCalendarView calendar = screen.calendar;
        // Each event map's "date" entry decides which day it lands on.
        calendar.setKeyNameToEventDate("date");
        calendar.setMaxNumberOfDots(2);
        // Dates use dd-MM-yyyy: the limits are 1 May and 15 June 2026.
        calendar.setMinDate("01-05-2026");
        calendar.setMaxDate("15-06-2026");
        // The selected date picks the month shown first.
        calendar.setSelectedDate("10-05-2026");
        List<Object> events = new ArrayList<>();
        for (String date : new String[]{"12-05-2026", "12-05-2026", "20-05-2026"}) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("date", date);
            events.add(event);
        }
        // Two events on 12 May and one on 20 May.
        calendar.setData(new ArrayList<>(events));
        idle();
        assertEquals("May 2026", calendar.currentMonthView.getText().toString());

        // 12 May carries its two events and shows one dot (one for every second event).
        int twelfth = position(12, Calendar.MAY);
        assertEquals(2, calendar.adapter.getItem(twelfth).getEvents().size());
        // A null convertView makes the adapter build a fresh cell to inspect.
        View cell = calendar.adapter.getView(twelfth, null, calendar.gridView);
        assertEquals(1, ((LinearLayout) cell.findViewById(R.id.colorBallContainer)).getChildCount());
        // The click hands over the cell and its position; getData then returns the date in the
        // same dd-MM-yyyy form.
        calendar.gridView.performItemClick(cell, twelfth, 0);
        assertEquals("12-05-2026", calendar.getData());
        // The callback's first element is a map whose "_selected_data" list holds that day's two
        // events.
        Map<?, ?> data = (Map<?, ?>) screen.selected.get(0);
        assertEquals(2, ((List<?>) data.get("text1_selected_data")).size());

        // The months move up to the limits and no further.
        assertFalse(calendar.previousMonth());
        assertTrue(calendar.nextMonth());
        assertEquals("June 2026", calendar.currentMonthView.getText().toString());
        // Days after the 15 June maximum are marked inactive, and the 15th itself stays active, so
        // the limit is inclusive.
        assertTrue(calendar.adapter.getItem(position(16, Calendar.JUNE)).inactive);
        assertFalse(calendar.adapter.getItem(position(15, Calendar.JUNE)).inactive);
        // July lies wholly past the maximum, so the move is refused and the heading stays on June.
        assertFalse(calendar.nextMonth());
        assertEquals("June 2026", calendar.currentMonthView.getText().toString());
    }

    @Test
    public void eventWithAnUnreadableDateIsSkipped() {
        // Without min or max dates set, only the event key and the first month are given.
        CITCalendarView calendar = screen.calendar;
        calendar.setKeyNameToEventDate("date");
        calendar.setSelectedDate("10-05-2026");
        List<Object> events = new ArrayList<>();
        for (String date : new String[]{"12-05-2026", "soon", "12-05-2026"}) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("date", date);
            events.add(event);
        }
        // The middle event's "soon" cannot be read as dd-MM-yyyy.
        calendar.setData(new ArrayList<>(events));
        idle();
        // The unreadable event is dropped without stopping the rest: both 12 May events still
        // arrive.
        assertEquals(2, calendar.adapter.getItem(position(12, Calendar.MAY)).getEvents().size());
    }

    @Test
    public void calHelperBoundaries() {
        // clear() zeroes every field, milliseconds included, so the times below print ".000".
        Calendar c = Calendar.getInstance(Locale.US);
        c.clear();
        c.set(2028, Calendar.JANUARY, 31, 13, 45, 10);
        // Kept to prove at the end that no CalHelper call changed its argument.
        Calendar copy = (Calendar) c.clone();

        assertEquals("2028-01-31 00:00:00.000", text(CalHelper.dayStart(c)));
        assertEquals("2028-01-31 23:59:59.999", text(CalHelper.dayEnd(c)));
        // The Date overload of dayEnd gives the same instant, turned back into a Calendar by
        // date().
        assertEquals("2028-01-31 23:59:59.999", text(date(CalHelper.dayEnd(c.getTime()))));
        // monthStart moves to the 1st but keeps the time of day.
        assertEquals("2028-01-01 13:45:10.000", text(CalHelper.monthStart(c)));
        // A month later is the last day of a leap February; a month earlier keeps the 31st.
        assertEquals("2028-02-29 13:45:10.000", text(CalHelper.monthAfter(c, 1)));
        assertEquals("2027-12-31 13:45:10.000", text(CalHelper.monthAfter(c, -1)));
        // monthEnd of 29 February 2028 stays on the 29th.
        assertEquals("2028-02-29 13:45:10.000", text(CalHelper.monthEnd(CalHelper.monthAfter(c, 1))));
        assertEquals(copy, c);
    }

    /**
     * Wraps a Date in a Calendar of the default time zone.
     */
    static Calendar date(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * Formats with the calendar's own time zone so the printed fields match the calendar's fields,
     * not the JVM default zone.
     */
    static String text(Calendar c) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(c.getTimeZone());
        return format.format(c.getTime());
    }
}
