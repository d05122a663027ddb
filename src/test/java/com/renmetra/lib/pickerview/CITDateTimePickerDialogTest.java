/*
 * Opens CITDateTimePickerDialog in the shared test host with the US locale, a 24-hour clock and
 * steps of 2 hours and 15 minutes. The tests then drive its date and time pickers by clicking day
 * cells, wheels and buttons. The listener adds every handed-back date to picked, so an empty list
 * means the dialog has not finished. show() needs the host made in openHost. idle() lets fragment
 * transactions and posted work finish before anything is checked.
 */
package com.renmetra.lib.pickerview;

import static com.renmetra.lib.uicontrols.ControlsScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renmetra.lib.pickerview.datetimepicker.date.DatePickerDialog;
import com.renmetra.lib.pickerview.datetimepicker.time.TimePickerDialog;
import com.renmetra.lib.uicontrols.ControlsScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The date/time dialog of the CIT screens picks within its limits and intervals. */
@RunWith(RobolectricTestRunner.class)
public class CITDateTimePickerDialogTest {

    ControlsScreenTest.Host host;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    final List<Date> picked = new ArrayList<>();

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
    }

    static Date date(int year, int month, int day, int hour, int minute) {
        // clear() zeroes the seconds and milliseconds, so two dates built from the same fields
        // compare equal. Months are the zero-based Calendar constants.
        Calendar c = Calendar.getInstance(Locale.US);
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTime();
    }

    CITDateTimePickerDialog show(CITDateTimePickerDialog.PickerMode mode, Date current, Date min, Date max) {
        CITDateTimePickerDialog dialog = new CITDateTimePickerDialog();
        dialog.setPickerMode(mode);
        dialog.setLocale(Locale.US);
        dialog.setIs24HourFormat(true);
        dialog.setInterval(2, 15);
        if (min != null) dialog.setMinDate(min);
        if (max != null) dialog.setMaxdate(max);
        dialog.setCurrentTime(current);
        dialog.setCITDateTimePickerListner(picked::add);
        // The tag is looked up again at the end of the first test to confirm the dialog closed
        // itself.
        dialog.show(host.getSupportFragmentManager(), "TIMEPICKER_TAG");
        idle();
        return dialog;
    }

    @Test
    public void dateThenTimeWithinLimitsAndIntervals() {
        CITDateTimePickerDialog dialog = show(CITDateTimePickerDialog.PickerMode.DATE_TIME,
                date(2026, Calendar.MAY, 10, 9, 50), date(2026, Calendar.MAY, 5, 12, 0), date(2026, Calendar.MAY, 20, 8, 0));
        DatePickerDialog datePicker = dialog.datePickerDialog;
        assertTrue(datePicker.isAdded());

        // Both limit days can be picked, the days beyond them cannot.
        assertFalse(datePicker.dayCells[3].isEnabled());
        // Cell indexes are the day of the month minus one. Cell 4 is 5 May (the minimum) and cell
        // 19 is 20 May (the maximum), while cell 3 is 4 May.
        assertTrue(datePicker.dayCells[4].isEnabled());
        assertTrue(datePicker.dayCells[19].isEnabled());
        // Cell 20 is 21 May, one day past the maximum. Clicking it leaves 10 May selected, and the
        // next-month button stays off because the maximum falls in May.
        datePicker.dayCells[20].performClick();
        assertEquals(10, datePicker.selected.get(Calendar.DAY_OF_MONTH));
        assertFalse(datePicker.nextMonthButton.isEnabled());
        datePicker.dayCells[19].performClick();
        datePicker.doneButton.performClick();
        idle();

        // The date moves on to the time; 09:50 shows as 08:45 with steps of 2 hours and 15 minutes.
        TimePickerDialog timePicker = dialog.timePickerDialog;
        assertTrue(timePicker.isAdded());
        assertTrue(dialog.timeButton.isChecked());
        // The date alone is not handed back in DATE_TIME mode; the listener waits for the time to
        // be confirmed.
        assertTrue(picked.isEmpty());
        // Twenty-four hours in steps of 2 gives 12 hour values.
        assertEquals(12, timePicker.hourWheel.getDisplayedValues().length);
        assertEquals("08", timePicker.hourWheel.getDisplayedValues()[timePicker.hourWheel.getCurrentItem()]);
        // 9 is lowered to 8, the largest multiple of 2 not above it, and 50 is lowered to 45, the
        // largest multiple of 15 not above it.
        assertEquals("45", timePicker.minuteWheel.getDisplayedValues()[timePicker.minuteWheel.getCurrentItem()]);
        // With values starting at 00, hour item 7 is 7 × 2 = 14 and minute item 2 is 2 × 15 = 30,
        // which gives the 14:30 checked below.
        timePicker.hourWheel.setCurrentItem(7);
        timePicker.minuteWheel.setCurrentItem(2);
        timePicker.doneButton.performClick();
        idle();

        assertEquals(date(2026, Calendar.MAY, 20, 14, 30), picked.get(0));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("TIMEPICKER_TAG"));
    }

    @Test
    public void dateModeHandsTheDayBackAndYearListKeepsTheRange() {
        // DATE mode with no minimum and a maximum of 10 February 2027.
        CITDateTimePickerDialog dialog = show(CITDateTimePickerDialog.PickerMode.DATE,
                date(2026, Calendar.MARCH, 31, 9, 0), null, date(2027, Calendar.FEBRUARY, 10, 0, 0));
        DatePickerDialog datePicker = dialog.datePickerDialog;
        assertEquals(View.GONE, dialog.timeButton.getVisibility());

        // Choosing 2027 in the year list keeps 31 March within the range: it becomes 10 February.
        datePicker.setCurrentViewVar(DatePickerDialog.YEAR_VIEW);
        // The year list ends at the year of the maximum date.
        assertEquals(Integer.valueOf(2027), datePicker.years.get(datePicker.years.size() - 1));
        // 31 March 2027 would lie past the maximum, so the day is pulled back to 10 February.
        // Picking a year also returns the dialog to the day view.
        datePicker.onYearClicked(2027);
        assertEquals(View.VISIBLE, datePicker.dayView.getVisibility());
        datePicker.doneButton.performClick();
        idle();

        // The time of the current date, 09:00, is kept because DATE mode has no time step.
        assertEquals(date(2027, Calendar.FEBRUARY, 10, 9, 0), picked.get(0));
    }
}
