/*
 * Filters a list of event maps down to those that fall on a given date. The list is held by
 * reference as passed to setCalendarEvents. Each map's date is read from the key named by
 * calendarView.getKeyNameToEventDate and parsed with calendarView.displayFormat, then with
 * calendarView.selectedFormat if the first parse fails.
 */
package com.renmetra.lib.uicontrols.calendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventDataHelper {

    public List<Object> events;

    public CITCalendarView calendarView;

    public EventDataHelper(CITCalendarView imageCalendarView) {
        this.calendarView = imageCalendarView;
        events = new ArrayList<Object>();
    }

    public void setCalendarEvents(List<Object> events) {
        this.events = events;
    }

    /**
     * Parses with the given pattern and locale and returns epoch milliseconds; a string the
     * pattern cannot parse throws ParseException.
     */
    public static long convertDateToLong(String date, String mPattern,
    		 Locale locale)
            throws ParseException {
    	DateFormat displayDateFormat = new SimpleDateFormat(mPattern, locale);
    	Date parsedDate = displayDateFormat.parse(date);
        
        return parsedDate.getTime();
    }
    /**
     * Returns a new list, empty when there are no events, and iterates over a copy taken at the
     * start of the call. Null entries, entries that are not a HashMap and maps without the date
     * key are skipped.
     */
    public List<Object> getEvents(Calendar cal)
            throws ParseException {
        List<Object> eventsByDate = new ArrayList<Object>();
        if (events == null || events.isEmpty()) {
            return eventsByDate;
        }
        List<Object> tmpEvents = new ArrayList<Object>();
        tmpEvents.addAll(events);
        Calendar eventCal = Calendar.getInstance();
        long longValue = 0l;
        for (Object objKey : tmpEvents) {
        	if( objKey == null) {
        		continue;
        	}
            if (objKey instanceof HashMap) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) objKey;
                if (!map.containsKey(calendarView.getKeyNameToEventDate())) {
                    continue;
                }
                try {
                    longValue = convertDateToLong(
                    		map.get(calendarView.getKeyNameToEventDate()).toString(),
                    		calendarView.displayFormat,Locale.US
                    		);
                } catch (ParseException e) {
                    try {
                        longValue = convertDateToLong(
                                map.get(calendarView.getKeyNameToEventDate()).toString(),
                                calendarView.selectedFormat,Locale.US);
                    } catch (ParseException notADate) {
                        // a date matching neither format is skipped
                        continue;
                    }
                }
                
                eventCal.setTimeInMillis(longValue);
                // Same calendar day in the default time zone, by equal YEAR and DAY_OF_YEAR, so an
                // event at 23:30 matches its own date and not the next.
                boolean flag = cal.get(Calendar.YEAR) == eventCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == eventCal.get(Calendar.DAY_OF_YEAR);
                if (flag) {
                    eventsByDate.add(map);
                }
            }
        }
        return eventsByDate;
    }
}
