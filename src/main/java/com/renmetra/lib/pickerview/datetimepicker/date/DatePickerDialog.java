/*
 * Builds its whole layout in code: a header with the chosen year and date, a month grid with
 * previous and next buttons, and a year list stacked over the grid, of which setCurrentViewVar
 * shows one. State lives in selected (the chosen day) and shownMonth (the month drawn). Day and
 * year taps go through selectDay, the month buttons through showMonth, and both end in refresh,
 * which redraws headers and grid from that state. The limits come from getMinCalendar and
 * getMaxCalendar, which merge the year range with minDate and maxDate; isSelectable, clamp, the
 * grid and the month buttons all test against them. Setters called before the view exists only
 * store values that onCreateView applies.
 */
package com.renmetra.lib.pickerview.datetimepicker.date;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renmetra.lib.pickerview.datetimepicker.IDateUpdateListner;
import com.renmetra.lib.uicontrols.calendar.CalHelper;
import com.renmetra.lib.uicontrols.calendar.CalendarGridView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month grid to pick a day, with a year list. Days outside the min/max dates and the year range
 * cannot be chosen, and the date update listener may refuse a day. Done (or a single tap, when
 * set) hands the chosen date to the OnDateSetListener. Shown as a dialog or inside a container.
 */
public class DatePickerDialog extends DialogFragment {
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;
    /** Values of setCurrentViewVar: the month grid or the year list. */
    public static final int DAY_VIEW = 0, YEAR_VIEW = 1;

    public static final int ACCENT_COLOR = Color.parseColor("#00796B");
    public static final int TEXT_COLOR = Color.parseColor("#212121");
    public static final int DISABLED_TEXT_COLOR = Color.parseColor("#BDBDBD");

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    public OnDateSetListener onDateSetListener;
    public IDateUpdateListner iDateUpdateListner;
    public Locale locale = Locale.getDefault();
    /**
     * The chosen day; its time of day is carried along, because selectDay's callers start from a
     * clone of it and change only year, month and day.
     */
    public Calendar selected = Calendar.getInstance();
    /** First day of the month the grid shows. */
    public Calendar shownMonth;
    public Date minDate, maxDate;
    public int minYear = MIN_YEAR, maxYear = MAX_YEAR;
    public boolean vibrate = true;
    public boolean closeOnSingleTapDay;
    public int currentView = DAY_VIEW;

    public TextView yearHeader, dateHeader, monthTitle;
    public Button prevMonthButton, nextMonthButton, doneButton;
    public LinearLayout dayView, dayGrid;
    public ListView yearList;
    /**
     * Every year from the minimum's year to the maximum's, inclusive; the year list's positions
     * index into it.
     */
    public List<Integer> years = new ArrayList<>();
    /** The grid's day cells of the shown month; index 0 is day 1. */
    public TextView[] dayCells = new TextView[0];

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
                                               int dayOfMonth, boolean vibrate, Locale locale) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        if (locale != null) {
            dialog.locale = locale;
        }
        // Made after the locale is chosen, so the grid's first day of week follows that locale;
        // the time of day stays that of creation, and monthOfYear is zero-based, as
        // Calendar.MONTH.
        dialog.selected = Calendar.getInstance(dialog.locale);
        dialog.selected.set(year, monthOfYear, dayOfMonth);
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }

    public void setiDateUpdateListner(IDateUpdateListner listener) {
        this.iDateUpdateListner = listener;
    }

    /** A null date removes the limit. */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setYearRange(int minYear, int maxYear) {
        // The years bound both the year list and, through getMinCalendar and getMaxCalendar, every
        // day the picker accepts; where minDate or maxDate is tighter, that date wins.
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
        this.closeOnSingleTapDay = closeOnSingleTapDay;
    }

    /** DAY_VIEW or YEAR_VIEW: what is shown first, or at once when the picker is showing. */
    public void setCurrentViewVar(int view) {
        currentView = view;
        if (dayView != null) {
            dayView.setVisibility(view == YEAR_VIEW ? View.GONE : View.VISIBLE);
            yearList.setVisibility(view == YEAR_VIEW ? View.VISIBLE : View.GONE);
            if (view == YEAR_VIEW) {
                // Scrolls the list to the chosen year; a year not in the list makes indexOf give
                // -1, which becomes the top.
                yearList.setSelection(Math.max(0, years.indexOf(selected.get(Calendar.YEAR))));
            }
        }
    }

    /** The first selectable moment: the start of minDate's day, or of minYear. */
    public Calendar getMinCalendar() {
        Calendar c = Calendar.getInstance(locale);
        // clear zeroes the time fields, so the year bound is midnight on 1 January; minDate
        // replaces it only when later, e.g. minYear 1900 with a minDate in 2020 gives that 2020
        // day.
        c.clear();
        c.set(minYear, Calendar.JANUARY, 1);
        if (minDate != null && minDate.after(c.getTime())) {
            c.setTime(CalHelper.dayStart(minDate));
        }
        return c;
    }

    /** The last selectable moment: the end of maxDate's day, or of maxYear. */
    public Calendar getMaxCalendar() {
        Calendar c = Calendar.getInstance(locale);
        c.clear();
        c.set(maxYear, Calendar.DECEMBER, 31);
        // The year bound is moved to the end of 31 December so that day itself stays selectable;
        // maxDate replaces it only when earlier.
        c = CalHelper.dayEnd(c);
        if (maxDate != null && maxDate.before(c.getTime())) {
            c.setTime(CalHelper.dayEnd(maxDate));
        }
        return c;
    }

    public boolean isSelectable(Calendar day) {
        // A day counts when any part of it lies within the limits, whatever its time of day: its
        // end must not be before the minimum and its start not after the maximum.
        return !CalHelper.dayEnd(day).before(getMinCalendar()) && !CalHelper.dayStart(day).after(getMaxCalendar());
    }

    /** The same day, or the nearest limit's day when it lies outside the limits; time of day is kept. */
    public Calendar clamp(Calendar day) {
        // Only year, month and day are copied from the limit, so the time of day is kept: with
        // minYear 2000, 10 June 1995 at 10:00 becomes 1 January 2000 at 10:00.
        Calendar limit = CalHelper.dayEnd(day).before(getMinCalendar()) ? getMinCalendar()
                : CalHelper.dayStart(day).after(getMaxCalendar()) ? getMaxCalendar() : null;
        Calendar c = (Calendar) day.clone();
        if (limit != null) {
            c.set(limit.get(Calendar.YEAR), limit.get(Calendar.MONTH), limit.get(Calendar.DAY_OF_MONTH));
        }
        return c;
    }

    /** Takes the day when it is within the limits and the date update listener accepts it. */
    public boolean selectDay(Calendar day) {
        // The listener is asked only about days within the limits; a refused day leaves selected,
        // shownMonth and the display unchanged.
        if (!isSelectable(day) || (iDateUpdateListner != null && !iDateUpdateListner.isDateUpdate(day))) {
            return false;
        }
        // Holds the given Calendar itself, which is why each caller passes a clone.
        selected = day;
        shownMonth = CalHelper.monthStart(day);
        if (vibrate && getView() != null) {
            getView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // Draws nothing before the view exists; the choice then shows once onCreateView runs.
        refresh();
        return true;
    }

    public void onDayClicked(int dayOfMonth) {
        // A clone of selected keeps its time of day and locale; only the date moves to the tapped
        // day of the shown month.
        Calendar day = (Calendar) selected.clone();
        day.set(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), dayOfMonth);
        // A refused tap never reaches onDone, even with single-tap closing set.
        if (selectDay(day) && closeOnSingleTapDay) {
            onDone();
        }
    }

    /** Moves the chosen day to the year (the nearest allowed day when needed) and shows the month. */
    public void onYearClicked(int year) {
        Calendar day = (Calendar) selected.clone();
        // Day 1 first, so the year change cannot roll a day past the month's end into the next
        // month; then the old day is cut to the new month's length: 29 February 2024 moved to 2023
        // becomes 28 February 2023.
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.YEAR, year);
        day.set(Calendar.DAY_OF_MONTH, Math.min(selected.get(Calendar.DAY_OF_MONTH), day.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // clamp pulls the day into the limits; if the listener refuses it, selected stays as it
        // was, yet the grid is shown again.
        selectDay(clamp(day));
        setCurrentViewVar(DAY_VIEW);
    }

    public void showMonth(int months) {
        // Moves any number of months either way without a limit check, leaving the chosen day
        // where it is; refresh disables the month buttons at the limits.
        shownMonth = CalHelper.monthAfter(shownMonth, months);
        refresh();
    }

    public void onDone() {
        if (onDateSetListener != null) {
            // The month is zero-based, as Calendar.MONTH; onDone itself only calls the listener.
            onDateSetListener.onDateSet(this, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                    selected.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // A start date outside the limits is moved to the nearest allowed day before the first
        // draw; the date update listener is not asked here.
        selected = clamp(selected);
        shownMonth = CalHelper.monthStart(selected);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        yearHeader = headerText(context, 16);
        dateHeader = headerText(context, 28);
        yearHeader.setOnClickListener(v -> setCurrentViewVar(YEAR_VIEW));
        dateHeader.setOnClickListener(v -> setCurrentViewVar(DAY_VIEW));
        root.addView(yearHeader);
        root.addView(dateHeader);

        FrameLayout body = new FrameLayout(context);
        dayView = new LinearLayout(context);
        dayView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout navigation = new LinearLayout(context);
        navigation.setGravity(Gravity.CENTER_VERTICAL);
        prevMonthButton = new Button(context);
        prevMonthButton.setText("<");
        prevMonthButton.setOnClickListener(v -> showMonth(-1));
        nextMonthButton = new Button(context);
        nextMonthButton.setText(">");
        nextMonthButton.setOnClickListener(v -> showMonth(1));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextColor(TEXT_COLOR);
        navigation.addView(prevMonthButton);
        navigation.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        navigation.addView(nextMonthButton);
        dayView.addView(navigation);
        dayGrid = new LinearLayout(context);
        dayGrid.setOrientation(LinearLayout.VERTICAL);
        dayView.addView(dayGrid);
        body.addView(dayView);

        years.clear();
        // Rebuilt each time the view is made, so a changed year range or min/max date shows in the
        // list.
        for (int year = getMinCalendar().get(Calendar.YEAR); year <= getMaxCalendar().get(Calendar.YEAR); year++) {
            years.add(year);
        }
        yearList = new ListView(context);
        yearList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, years));
        yearList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> onYearClicked(years.get(position)));
        // The list sits over the grid in the same FrameLayout; setCurrentViewVar hides one of the
        // two.
        body.addView(yearList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CalendarGridView.convertDpToPixels(300, context)));
        root.addView(body);

        doneButton = new Button(context);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(v -> onDone());
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));

        refresh();
        // Applies a view chosen before the layout existed.
        setCurrentViewVar(currentView);
        return root;
    }

    /** Shows the chosen date in the header and the shown month in the grid. */
    public void refresh() {
        // Before onCreateView there is nothing to draw; state set earlier shows on the call made
        // from there.
        if (dayGrid == null) {
            return;
        }
        Context context = dayGrid.getContext();
        yearHeader.setText(String.valueOf(selected.get(Calendar.YEAR)));
        dateHeader.setText(new SimpleDateFormat("EEE, d MMM", locale).format(selected.getTime()));
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", locale).format(shownMonth.getTime()));
        // Back is enabled while the month before still has a day not ending before the minimum,
        // forward while the month after has one not starting after the maximum.
        prevMonthButton.setEnabled(!CalHelper.dayEnd(CalHelper.monthEnd(CalHelper.monthAfter(shownMonth, -1))).before(getMinCalendar()));
        nextMonthButton.setEnabled(!CalHelper.dayStart(CalHelper.monthAfter(shownMonth, 1)).after(getMaxCalendar()));

        dayGrid.removeAllViews();
        String[] weekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        int firstDayOfWeek = shownMonth.getFirstDayOfWeek();
        LinearLayout row = newRow(context);
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 (Sunday) to 7 (Saturday); starting at the locale's
            // first day and wrapping gives, for a Monday start, 2, 3, 4, 5, 6, 7, 1.
            TextView label = cell(context, weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
            label.setTextColor(ACCENT_COLOR);
            row.addView(label, cellParams());
        }
        // Blank cells before day 1: a month starting on Wednesday (4) with weeks from Monday (2)
        // gives (4 - 2 + 7) % 7 = 2.
        int offset = (shownMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayCells = new TextView[daysInMonth];
        for (int position = 0; position < offset + daysInMonth; position++) {
            // Position 0 always opens a new row, so the weekday row keeps exactly its seven
            // labels.
            if (position % 7 == 0) {
                row = newRow(context);
            }
            // Zero or less for the blank cells ahead of day 1.
            int dayOfMonth = position - offset + 1;
            TextView cell = cell(context, dayOfMonth > 0 ? String.valueOf(dayOfMonth) : "");
            if (dayOfMonth > 0) {
                Calendar day = (Calendar) shownMonth.clone();
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                boolean isSelected = day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR);
                // Days outside the limits are drawn grey and disabled; selectDay would refuse them
                // anyway.
                cell.setEnabled(isSelectable(day));
                cell.setTextColor(isSelected ? Color.WHITE : cell.isEnabled() ? TEXT_COLOR : DISABLED_TEXT_COLOR);
                if (isSelected) {
                    cell.setBackgroundColor(ACCENT_COLOR);
                }
                // dayOfMonth is a new local on each pass, so each cell's lambda keeps its own day.
                cell.setOnClickListener(v -> onDayClicked(dayOfMonth));
                dayCells[dayOfMonth - 1] = cell;
            }
            row.addView(cell, cellParams());
        }
        // The last week is filled up so that its days keep the column width.
        while (row.getChildCount() < 7) {
            // With offset 2 and 31 days, 33 cells leave 5 in the last row, so 2 blanks are added;
            // a full last row gets none.
            row.addView(cell(context, ""), cellParams());
        }
    }

    public LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        // Rows are appended to dayGrid in order, so it must exist; refresh clears it before the
        // first row.
        dayGrid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public static TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = CalendarGridView.convertDpToPixels(8, context);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    public static LinearLayout.LayoutParams cellParams() {
        // Zero width with weight 1 splits each row into seven equal columns.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    /**
     * Also builds TimePickerDialog's header, so both pickers share the same look.
     */
    public static TextView headerText(Context context, int textSizeSp) {
        TextView text = new TextView(context);
        text.setBackgroundColor(ACCENT_COLOR);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int padding = CalendarGridView.convertDpToPixels(8, context);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        return text;
    }
}
