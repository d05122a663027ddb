/*
 * Feeds a 49-cell month grid: seven weekday header cells, then six Sunday-first week rows mixing
 * trailing days of the previous month, the displayed month and leading days of the next.
 * refreshDays rebuilds days from calendar so that each list index equals a grid position. getView
 * styles each cell from the CITCalendarView colors and fonts and from the shared drawables built
 * by findValues. Each non-header Day starts its own background event load whose completion calls
 * notifyDataSetChanged, so cells are drawn again as events arrive.
 */
package com.renmetra.lib.uicontrols.calendar;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarAdapter extends BaseAdapter {

    /**
     * Day list.
     */
    public ArrayList<Day> days = new ArrayList<Day>();
    /**
     * Calendar variable.
     */
    public Calendar calendar;
    public CITCoreActivity activity;
    public LayoutInflater inflater;
    /**
     * Custom CalendarView.
     */
    public CITCalendarView calendarView;
    /**
     * Currently selected date.
     */
    public Day selectedDay;
    /**
     * Fixed text color for inactive cells, parsed once in the constructor; in getView it replaces
     * the today and event text colors, but a selected cell's color is applied after it.
     */
    public int inactiveTextColor;
    /**
     * Shared backgrounds built by findValues; one instance of each is set on many cell views at
     * the same time.
     */
    public GradientDrawable selectedDrawable;
    public GradientDrawable selectedCurrentDrawable;
    public GradientDrawable currentDayDrawable;
    public GradientDrawable inactiveDayDrawable;
    public GradientDrawable plainDrawable;
    public GradientDrawable eventDrawable;
    /**
     * Height in pixels of each cell's dot row: 15 dp converted with the screen density, so 30 px
     * at a density of 2.
     */
    public int cellHeight;
    /**
     * Text label per grid position, parallel to days: empty for the seven header slots and the day
     * number otherwise; next-month cells get no label because the array ends with the displayed
     * month's last day.
     */
    public String[] dayLabels;
    /**
     * Set by getView whenever today's cell is drawn, so it is null until that cell has been shown
     * and is not cleared by refreshDays.
     */
    public Day currentDay;

    /**
     * Constructor.
     */
    public CalendarAdapter(CITCoreActivity activity, Calendar calendar, CITCalendarView calendarView) {
        this.calendar = calendar;
        this.activity = activity;
        this.calendarView = calendarView;
        inactiveTextColor = Color.parseColor("#ffd7d9db");
        // Needs calendarView already assigned, since every drawable takes its shape and colors
        // from it.
        findValues();
        Calendar.getInstance(calendarView.getLocale());
        inflater = activity.getLayoutInflater();

        cellHeight = CalendarGridView.convertDpToPixels(15, activity);

        // Runs last, after every field it reads is set, so all 49 items exist before the grid
        // first asks for them.
        refreshDays();
    }

    /**
     * Returns a new unfilled drawable, oval when calendarView.circleShape is set and a rectangle
     * otherwise; a nonzero border adds a 1 px stroke in that color, while 0 means no stroke, which
     * getView uses for custom event colors.
     */
    public final GradientDrawable createCellDrawable(int border) {
        GradientDrawable drawable = new GradientDrawable();
        if (calendarView.circleShape) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setShape(GradientDrawable.RECTANGLE);
        }
        if (border != 0) {
            try {
                drawable.setStroke(1, border); // stroke width and color
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * Builds the shared cell backgrounds from the calendarView colors, which are read only here.
     * Colors changed later need another call. highlightedBackgroundColor is both the border and the fill
     * of the event drawable, and the fill is left unset when it is 0.
     */
    public void findValues() {
        selectedDrawable = createCellDrawable(calendarView.selectedCellBorderColor);
        selectedCurrentDrawable = createCellDrawable(calendarView.selectedCellBorderColor);
        currentDayDrawable = createCellDrawable(calendarView.normalCellBorderColor);
        inactiveDayDrawable = createCellDrawable(calendarView.normalCellBorderColor);
        plainDrawable = createCellDrawable(calendarView.normalCellBorderColor);
        eventDrawable = createCellDrawable(calendarView.highlightedBackgroundColor);

        selectedDrawable.setColor(calendarView.selectedCellBackground);
        selectedCurrentDrawable.setColor(calendarView.currentDateCellSelectedBackground);
        currentDayDrawable.setColor(calendarView.currentDateCellBackground);
        inactiveDayDrawable.setColor(calendarView.inactiveCellBackground);
        if (calendarView.highlightedBackgroundColor != 0) {
            eventDrawable.setColor(calendarView.highlightedBackgroundColor);
        }
        plainDrawable.setColor(Color.TRANSPARENT);
    }

    /**
     * Rebuilds a cell's dot row. The container is emptied first so a redraw does not stack dots,
     * then a 10×10 px dot with 5 px side margins is added for each even index below both the event
     * count and calendarView.maxNumberOfDots. With 5 events and a maximum of 4, indexes 0 and 2
     * qualify, giving 2 dots; a maximum of 0, a null list or an empty list leaves the row empty.
     */
    public final void addEventDots(LinearLayout container, List<Object> events, boolean isSelected) {
        int size = 0;
        if (events != null) {
            size = events.size();
        }

        container.removeAllViews();
        if (size > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10,10);
            int multiple = 10;
            layoutParams.setMargins(multiple / 2, 0, multiple / 2, 0);
            int max = calendarView.maxNumberOfDots;
            if (max == 0) {
                return;
            }
            // one dot for every second event
            for (int i = 0; i < size; i += 2) {
                if (i < max) {
                    TextView tv = new TextView(activity);
                    int color;
                    if (!isSelected) {
                        color = calendarView.dotColor;
                    } else {
                        color = calendarView.selectedDotColor;
                    }
                    try {

                        tv.setBackgroundColor(color);
                        tv.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    container.addView(tv, layoutParams);
                }
            }
        }
    }

    /**
     * Fixed at 49: the seven header cells plus six week rows of seven, which refreshDays always
     * fills exactly.
     */
    @Override
    public int getCount() {
        return 49;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Positions past days yield a zero-date placeholder Day that has no event helper and so never
     * loads events.
     */
    @Override
    public Day getItem(int position) {
        if (position < days.size()) {
            return days.get(position);
        }
        return new Day(activity, 0, 0, 0, calendarView.getLocale());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Positions 0 to 6 get a weekday header and all others are drawn from getItem. A new view is
     * inflated on every call instead of reusing convertView, so no state from an earlier cell
     * carries over. A day cell's background and text color are applied in layers, each able to
     * replace the one before: today, event or plain first, then inactive, then selected.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position >= 0 && position < 7) {
            convertView = inflater.inflate(CITResourceUtils.getlayoutIdFromName(activity, "calendar_event_day_of_week"), null);
            TextView txt = (TextView) convertView.findViewById(CITResourceUtils.getIdFromName(activity, "textView1"));
            txt.setTextColor(calendarView.weekDayTextColor);
            // Fixed English labels in Sunday-first order, matching the DAY_OF_WEEK offset that
            // refreshDays uses to place the 1st.
            if (position == 0) {
                txt.setText("SUN");
            } else if (position == 1) {
                txt.setText("MON");
            } else if (position == 2) {
                txt.setText("TUE");
            } else if (position == 3) {
                txt.setText("WED");
            } else if (position == 4) {
                txt.setText("THU");
            } else if (position == 5) {
                txt.setText("FRI");
            } else if (position == 6) {
                txt.setText("SAT");
            }

        } else {

            Day day = getItem(position);
            convertView = inflater.inflate(CITResourceUtils.getlayoutIdFromName(activity, "calendar_event_day_view"), null);
            TextView textView = (TextView) convertView.findViewById(CITResourceUtils.getIdFromName(activity, "textView1"));
            RelativeLayout rl = (RelativeLayout) convertView.findViewById(CITResourceUtils.getIdFromName(activity, "rl"));
            LinearLayout colorBallContainer = (LinearLayout) convertView.findViewById(CITResourceUtils.getIdFromName(activity, "colorBallContainer"));
            colorBallContainer.getLayoutParams().height = cellHeight;
            textView.setTextColor(calendarView.cellTextColor);
            if (!TextUtils.isEmpty(calendarView.getFontCellText())) {
                calendarView.getControlCommonUtils().changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, calendarView.getFontCellText());
            }

            if (calendarView.getFontCellTextSize() > 0) {
                textView.setTextSize(calendarView.getRefineFontSize(calendarView.getFontCellTextSize()));
            }

            // Today comes first in this chain, so today's cell never gets an event background even
            // when it has events; its dots are still added below.
            if (day.isToday) {
                currentDay = day;
                textView.setTextColor(calendarView.currentDateTextColor);
                convertView.setBackground(currentDayDrawable);
                if (!TextUtils.isEmpty(calendarView.getFontCurrentCellText())) {
                    calendarView.getControlCommonUtils().changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, calendarView.getFontCurrentCellText());
                }

                if (calendarView.getFontCurrentCellTextSize() > 0) {
                    textView.setTextSize(calendarView.getRefineFontSize(calendarView.getFontCurrentCellTextSize()));
                }

            } else if (day.getEvents() != null && day.getEvents().size() > 0) {

                    //Property for receive to change background color for calendar cell..
                    boolean bDefaultColor = false;
                    // Only the first event decides a custom cell color; EventDataHelper.getEvents
                    // adds only HashMap entries, so the cast holds for events loaded that way.
                    Map<String, Object> map = ((Map<String, Object>) day.getEvents().get(0));

                    // A color name stored under the configured key in that first event selects a
                    // one-off drawable; an empty key name, a missing key or an exception falls
                    // back to the default event look.
                    if (map != null && !TextUtils.isEmpty(calendarView.getKeyNameToCellBgColor()) &&
                            map.containsKey(calendarView.getKeyNameToCellBgColor())) {

                        try {
                            String colorName = (String) map.get(calendarView.getKeyNameToCellBgColor());
                            int intColor = CITResourceUtils.getColorFromName(calendarView.getCoreActivity(), colorName, -1);
                            // A color that resolves gives the same value whatever the default,
                            // opaque white (-1) included; one that does not falls back to the
                            // default event background.
                            if (intColor == CITResourceUtils.getColorFromName(calendarView.getCoreActivity(), colorName, 0)) {
                                GradientDrawable drawable = createCellDrawable(0);
                                drawable.setColor(intColor);
                                convertView.setBackground(drawable);
                            } else {
                                bDefaultColor = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            bDefaultColor = true;
                        }
                    } else {
                        bDefaultColor = true;
                    }
                    // With highlightedBackgroundColor unset, event days get the transparent
                    // plainDrawable and differ from plain days only by text color and dots.
                    if (bDefaultColor) {
                        //Default event cell background..
                        if (calendarView.highlightedBackgroundColor != 0) {
                            convertView.setBackground(eventDrawable);
                        } else {
                            convertView.setBackground(plainDrawable);
                        }
                    }

                    if (calendarView.highlightedTextColor != 0) {
                        textView.setTextColor(calendarView.highlightedTextColor);
                    }


            } else {

                convertView.setBackground(plainDrawable);
            }

            rl.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(day.getDay()));

            // Adjacent-month days and days outside minDate and maxDate replace whatever background
            // and text color were chosen above, and their views are disabled.
            if (day.inactive) {
                // inactive drawable
                convertView.setBackground(inactiveDayDrawable);
                textView.setTextColor(inactiveTextColor);
                convertView.setEnabled(false);

            } else {
                convertView.setEnabled(true);
            }

            // Matched with equals, so any Day with the same day, month and year counts. Selection
            // is applied last and so overrides the inactive look, though an inactive view stays
            // disabled.
            if (selectedDay != null && selectedDay.equals(day)) {
                // A selected today uses selectedCurrentDrawable but keeps today's font settings;
                // only the non-today case applies the selected font.
                if (day.isToday) {
                    currentDay = day;
                    convertView.setBackground(selectedCurrentDrawable);
                    textView.setTextColor(calendarView.selectedTextColor); // highlighted textcolor
                } else {
                    // draw background drawable of selected date
                    convertView.setBackground(selectedDrawable);

                    textView.setTextColor(calendarView.selectedTextColor); // highlighted textcolor
                    if (!TextUtils.isEmpty(calendarView.getFontSelectedText())) {
                        calendarView.getControlCommonUtils().changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, calendarView.getFontSelectedText());
                    }

                    if (calendarView.getFontSelectedTextSize() > 0) {
                        textView.setTextSize(calendarView.getRefineFontSize(calendarView.getFontSelectedTextSize()));
                    }

                }
                addEventDots(colorBallContainer, day.getEvents(), true);
            } else {
                addEventDots(colorBallContainer, day.getEvents(), false);
            }

        }
        return convertView;
    }

    /**
     * Rebuilds days as exactly 49 entries: seven placeholder header Days, the previous-month days
     * that fill the first week, every day of calendar's month, then next-month days up to 49.
     * Example: a 31-day month that starts on a Wednesday (DAY_OF_WEEK 4) after a 30-day month
     * gives dayLabels a length of 31 + 7 + 3 = 41, leading days 28 to 30, the month at positions
     * 10 to 40 and next-month days 1 to 8 at positions 41 to 48.
     */
    public void refreshDays() {
        days.clear();

        // days of the month plus the first row for week days
        int numDays = calendar.getActualMaximum(Calendar.DATE) + 7;
        Calendar monthBeginningCal = Calendar.getInstance(calendarView.getLocale());
        monthBeginningCal.setTime(calendar.getTime());
        monthBeginningCal.set(Calendar.DATE, 1);
        // DAY_OF_WEEK of the 1st runs from 1 for Sunday to 7 for Saturday, so this value minus one
        // is the number of leading previous-month cells.
        int actualNumDays = monthBeginningCal.get(Calendar.DAY_OF_WEEK);

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        final TimeZone tzone = TimeZone.getDefault();
        int index = 0;
        if (actualNumDays == 1) {
            dayLabels = new String[numDays + 0];
        } else {
            dayLabels = new String[numDays + actualNumDays - 1];
        }

        int prevYear;
        int prevMonth;
        if (currentMonth == 0) {
            prevYear = currentYear - 1;
            prevMonth = 11;
        } else {
            prevMonth = currentMonth - 1;
            prevYear = currentYear;
        }

        Calendar lastCal = Calendar.getInstance(calendarView.getLocale());
        // Used only for the previous month's length; day 1 exists in every month, so setting it
        // cannot roll over into another month.
        lastCal.set(prevYear, prevMonth, 1);

        int lastDay = lastCal.getActualMaximum(Calendar.DATE);
        int startIndex = actualNumDays;
        // First leading date, e.g. 30 - 4 + 2 = 28 for a 30-day previous month and a Wednesday
        // start. The loop writes one date more than the row needs (28 to 31), and that last entry
        // is removed after the loop.
        int lastDate = lastDay - startIndex + 2;
        if (actualNumDays > 0) {
            for (; index < startIndex + 7; index++) {

                // Header slots get an empty label and a zero-date Day without a setStartDay call,
                // so they load no events.
                if (index < 7) {
                    dayLabels[index] = "";
                    Day day = new Day(activity, 0, 0, 0,
                            calendarView.getEventDataHelper(), calendarView.getLocale());
                    day.setAdapter(this);
                    days.add(day);
                } else {
                    Day day = new Day(activity, lastDate, prevYear, prevMonth, calendarView.getEventDataHelper(), calendarView.getLocale());
                    day.setAdapter(this);

                    day.setIsInactiveDay(true);

                    Calendar calend = Calendar.getInstance(calendarView.getLocale());
                    calend.set(prevYear, prevMonth, lastDate);
                    long milliSeconds = calend.getTimeInMillis();
                    int startDay = Time.getJulianDay(milliSeconds, TimeUnit.MILLISECONDS.toSeconds(tzone.getOffset(milliSeconds)));

                    day.setAdapter(this);
                    // Starts this Day's background event load; setAdapter has to come before it
                    // because the load notifies that adapter when it finishes.
                    day.setStartDay(startDay);
                    dayLabels[index] = lastDate + "";
                    days.add(day);
                    lastDate++;
                }
            }

        } else {
            index = 1;
        }

        // Drops the extra previous-month entry (31 in the example above), leaving the header plus
        // startIndex - 1 leading days; the month loop then starts at the freed index and
        // overwrites its label.
        if (index > 0 && days.size() > 0 && index != 1) {
            days.remove(index - 1);
        }

        // fill cells of the current month
        lastDate = 1;
        // Runs from the freed slot to the end of dayLabels, which is sized to end exactly with the
        // month's last day.
        for (int i = index - 1; i < dayLabels.length; i++) {

            Day day = new Day(activity, lastDate, currentYear,
                    currentMonth, calendarView.getEventDataHelper(), calendarView.getLocale());

            Calendar calend = Calendar.getInstance(calendarView.getLocale());
            calend.set(currentYear, currentMonth, lastDate);
            long milliSeconds = calend.getTimeInMillis();
            int startDay = Time.getJulianDay(milliSeconds, TimeUnit.MILLISECONDS.toSeconds(tzone.getOffset(milliSeconds)));
            day.setAdapter(this);
            day.setStartDay(startDay);
            dayLabels[i] = lastDate + "";
            lastDate++;

            // Date min date
            Date minCal = calendarView.minDate;
            Date maxCal = calendarView.maxDate;
            Calendar dayCal = Calendar.getInstance(calendarView.getLocale());
            dayCal.setTime(day.getDate());
            // A day earlier than CalHelper.dayStart of minDate or later than CalHelper.dayEnd of
            // maxDate is made inactive; a null limit leaves that side open.
            if (minCal != null) {
                Calendar cal = Calendar.getInstance(calendarView.getLocale());
                cal.setTime(minCal);
                Calendar lowerLimit = CalHelper.dayStart(cal);
                if (dayCal.getTime().before(lowerLimit.getTime())) {
                    day.setIsInactiveDay(true);

                }
            }
            if (maxCal != null) {
                Calendar cal = Calendar.getInstance(calendarView.getLocale());
                cal.setTime(maxCal);
                Calendar upperLimit = CalHelper.dayEnd(cal);
                if (dayCal.getTime().after(upperLimit.getTime())) {
                    day.setIsInactiveDay(true);
                }
            }

            days.add(day);
        }

        // fill cells of the next month
        if (currentMonth == 11) {
            currentMonth = 0;
            currentYear = currentYear + 1;
        } else {
            currentMonth = currentMonth + 1;
        }

        lastDate = 1;
        // Fills from the end of dayLabels up to 49; these cells get no label and are always
        // inactive.
        for (int i = dayLabels.length; i < 49; i++) {
            Day day = new Day(activity, lastDate, currentYear, currentMonth, calendarView.getEventDataHelper(), calendarView.getLocale());
            Calendar calend = Calendar.getInstance(calendarView.getLocale());
            calend.set(currentYear, currentMonth, lastDate);
            long milliSeconds = calend.getTimeInMillis();
            int startDay = Time.getJulianDay(milliSeconds, TimeUnit.MILLISECONDS.toSeconds(tzone.getOffset(milliSeconds)));
            day.setAdapter(this);
            day.setStartDay(startDay);
            day.setIsInactiveDay(true);
            lastDate++;
            days.add(day);
        }
    }

    /**
     * Stores the grid's own Day for the same date when days has one, so the selected Day's events
     * are the ones loaded for that cell; otherwise the passed Day is kept, and null clears the
     * selection.
     */
    public void setSelectedDate(Day selectedDate) {
        this.selectedDay = selectedDate;

        if (selectedDate != null) {
            for (Day day : days) {
                if (day.getDay() == selectedDate.getDay() && day.getMonth() == selectedDate.getMonth() && day.getYear() == selectedDate.getYear()) {
                    this.selectedDay = day;
                    break;
                }

            }
        }
    }

    public Day getSelectedDay() {
        return this.selectedDay;
    }

    public Day getCurrentDay() {
        return currentDay;
    }

}
