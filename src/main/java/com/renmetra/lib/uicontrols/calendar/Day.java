/*
 * Holds one calendar cell's date, with month 0-based as in Calendar, plus flags and the events for
 * that date. The constructors set isToday by comparing with the current date in the given locale,
 * using US when it is null. Only the constructor that takes an EventDataHelper can load events.
 * setStartDay starts a GetEvents task that fetches this date's events off the main thread, stores
 * them and then asks the adapter given to setAdapter to redraw, so setAdapter must be called
 * first.
 */
package com.renmetra.lib.uicontrols.calendar;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Time;
import android.widget.BaseAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Day
{

	public int dayOfMonth;
	
	public int month;
	
	public int year;
	
	public boolean inactive;
	public boolean isToday;

	/**
	 * Starts empty and is replaced as a whole by setEvents, never filled in place.
	 */
	public List<Object> events = new ArrayList<Object>();
	
	public EventDataHelper eventDataHelper;
	
	public BaseAdapter adapter;

	public Locale locale;

	public Day(Context context, int day, int year, int month, EventDataHelper eventDataHelper, Locale locale)
	{
	    if(locale == null) {
	        locale = Locale.US;
        }
        this.locale = locale;
		this.dayOfMonth = day;
		this.year = year;
		this.month = month;
		Calendar calendar = Calendar.getInstance(locale);
		calendar.set(year, month - 1, day);
		int numOfDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // ie. 28 for Feb
		calendar.set(year, month, numOfDays); // repair month value
		final TimeZone tzone = TimeZone.getDefault();
		long milliSeconds = calendar.getTimeInMillis();
		Time.getJulianDay(milliSeconds, TimeUnit.MILLISECONDS.toSeconds(tzone.getOffset(milliSeconds)));
		this.eventDataHelper = eventDataHelper; 

		Calendar cal = Calendar.getInstance(this.locale); // locale-specific
		// Matches only when month uses the 0-based Calendar.MONTH numbering.
		if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day == cal.get(Calendar.DAY_OF_MONTH))
		{
		    isToday = true;
		}
		else
		{
		    isToday = false;
		}

	}

	public Day(Context context, int day, int year, int month, Locale locale)
	{
        if(locale == null) {
            locale = Locale.US;
        }
        this.locale = locale;
		this.dayOfMonth = day;
		this.year = year;
		this.month = month;
		Calendar calendar = Calendar.getInstance(this.locale);
		calendar.set(year, month - 1, day);
		int numOfDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // ie. 28 for Feb
		calendar.set(year, month, numOfDays); // repair month value
		final TimeZone tzone = TimeZone.getDefault();
		long milliSeconds = calendar.getTimeInMillis();
		Time.getJulianDay(milliSeconds, TimeUnit.MILLISECONDS.toSeconds(tzone.getOffset(milliSeconds)));


		eventDataHelper = null;

		Calendar cal = Calendar.getInstance(this.locale); // locale-specific
		if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day == cal.get(Calendar.DAY_OF_MONTH))
		{
			isToday = true;
		}
		else
		{
			isToday = false;
		}

	}

	/**
	 * Calendar.set changes only the date fields, so the returned Date keeps the time of day at the
	 * moment of the call.
	 */
	public Date getDate()
	{
		Calendar cal = Calendar.getInstance(this.locale);
		cal.set(year, month, dayOfMonth);
		return cal.getTime();
	}

	public int getDay()
	{
		return dayOfMonth;
	}

	public List<Object> getEvents()
	{
		return events;
	}

	public int getMonth()
	{
		return month;
	}
	public int getYear()
    {
        return year;
    }
	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void setEvents(List<Object> events)
	{
		this.events = events;
	}

	public void setIsInactiveDay(boolean flag)
	{
		this.inactive = flag;
	}

	public void setStartDay(int startDay)
	{
		new GetEvents().execute();
		
	} 
	
	/**
	 * Equal when day, month and year match; any object that is not a Day falls back to
	 * Object.equals, which is identity.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Day)
		{
			Day d = (Day) o;
			return d.getDay() == getDay() && d.getMonth() == getMonth() && d.getYear() == getYear();
		}
		return super.equals(o);
	}
	
	/**
	 * doInBackground replaces events with the helper's matches for this date, and leaves them
	 * unchanged when no helper is set or parsing throws; onPostExecute runs on the main thread and
	 * calls notifyDataSetChanged on the stored adapter.
	 */
	public class GetEvents extends AsyncTask<Void, Void, Void>
	{

		@Override
		public final Void doInBackground(Void... params)
		{
			// Uses the default locale rather than this Day's locale; only year and day of year are
			// compared later.
			Calendar ca = Calendar.getInstance();
			ca.set(year, month, dayOfMonth);
			try
			{
				if (eventDataHelper != null)
				{
					setEvents(eventDataHelper.getEvents(ca));
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			return null; 
		}
		
		@Override
		public final void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
		}
	}

}
