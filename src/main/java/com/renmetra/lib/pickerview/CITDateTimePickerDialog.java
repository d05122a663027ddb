/*
 * A full-screen dialog fragment that hosts a date picker and a time picker as child fragments and
 * returns the chosen moment through CITDataTimePickerListner. Setters supply the mode, locale,
 * start time, bounds and time step before display. onCreate builds both pickers from
 * currentCalendar, and onViewCreated copies that calendar into selectedCalendar and shows the
 * picker for the mode. onDateSet, onTimeSet and dateUpdateListener all write into the shared
 * selectedCalendar. In DATE_TIME mode a date pick opens the time picker; otherwise the pick
 * reports selectedCalendar and dismisses.
 */
package com.renmetra.lib.pickerview;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.pickerview.datetimepicker.IDateUpdateListner;
import com.renmetra.lib.pickerview.datetimepicker.Utils;
import com.renmetra.lib.pickerview.datetimepicker.date.DatePickerDialog;
import com.renmetra.lib.pickerview.datetimepicker.time.TimePickerDialog;
import com.renmetra.lib.uicontrols.calendar.CalHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CITDateTimePickerDialog extends DialogFragment implements
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	public CalHelper calHelper;

	public enum PickerMode {
		/**
		 * COUNT_DOWN is handled exactly like TIME in onViewCreated.
		 */
		DATE, TIME, DATE_TIME, COUNT_DOWN;
	}

	/**
	 * Start value for both pickers; it is read once in onCreate, so setCurrentTime and setLocale
	 * must come before the fragment is created.
	 */
	public Calendar currentCalendar = Calendar.getInstance();

	public PickerMode pickerMode = PickerMode.DATE;

	public RadioButton dateButton;
	public RadioButton timeButton;

	public DatePickerDialog datePickerDialog;
	public TimePickerDialog timePickerDialog;

	public Calendar tempCalendar;
	/**
	 * Accumulates the result; it is created in onViewCreated, so the callbacks below must not run
	 * before the view exists.
	 */
	public Calendar selectedCalendar;

	public static final int defaultIndex = 0;
	public Locale locale;
	public CITDataTimePickerListner listener;

	public boolean is24HourFormat = false;

	/**
	 * Year bounds for the date picker's year list; setMaxdate and setMinDate overwrite them with
	 * the year of each bound.
	 */
	public int maxYear = DatePickerDialog.MAX_YEAR;
	public int minYear = DatePickerDialog.MIN_YEAR;

	public Date maxDate;
	public Date minDate;

	/**
	 * Vetoes a browsed date outside the bounds. minDate is widened to its day start and maxDate to
	 * its day end, so any time on the boundary days is accepted.
	 */
	public IDateUpdateListner dateUpdateListener = new IDateUpdateListner() {

		@Override
		public boolean isDateUpdate(Calendar calendar) {
			if (minDate != null) {
				Date minDateTime = calHelper.dayStart(minDate);
				if (calendar.getTime().before(minDateTime)) {

					return false;
				}
			}
			if (maxDate != null) {
				Date maxDateTime = calHelper.dayEnd(maxDate);
				if (calendar.getTime().after(maxDateTime)) {

					return false;
				}
			}
			// Only the date fields change here, so the hour and minute already in selectedCalendar
			// survive a date change.
			selectedCalendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
			tempCalendar.setTime(calendar.getTime());
			return true;
		}
	};

	public CITDateTimePickerDialog() {
		super();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		calHelper = new CalHelper();
		// Both pickers are built up front and kept, so switching between the date and time buttons
		// reuses the same instances and their state.
		datePickerDialog = DatePickerDialog.newInstance(CITDateTimePickerDialog.this,
				currentCalendar.get(Calendar.YEAR),
				currentCalendar.get(Calendar.MONTH),
				currentCalendar.get(Calendar.DAY_OF_MONTH), false, getLocale());
		datePickerDialog.setCurrentViewVar(0);
		timePickerDialog = TimePickerDialog.newInstance(CITDateTimePickerDialog.this,
				currentCalendar.get(Calendar.HOUR_OF_DAY),
				currentCalendar.get(Calendar.MINUTE), is24HourFormat,
				getLocale());
		// Uses the step and interval stored by setInterval, which covers calls made before the
		// time picker existed.
		timePickerDialog.setTimeInterval(timeStep, timeInterval);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature has to be requested before the content view is attached, which is why
		// this runs in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		View rootView = inflater.inflate(CITResourceUtils.getlayoutIdFromName(
				getActivity(), "layout_datetime_dialog"), container, false);
		return rootView;
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month,
			int dayOfMonth) {
		try {
			// In DATE_TIME mode the date is kept and the flow continues to the time picker. In
			// every other mode the date pick is final.
			if (pickerMode == PickerMode.DATE_TIME) {
				selectedCalendar.set(year, month, dayOfMonth);
				showTimePicker();
			} else {

				selectedCalendar.set(year, month, dayOfMonth);
				if (listener != null) {
					listener.onDone(selectedCalendar.getTime());
				}
				dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		try {
			WindowManager.LayoutParams params = getDialog().getWindow()
					.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			getDialog().getWindow().setAttributes(
					(android.view.WindowManager.LayoutParams) params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back is consumed on both key down and key up, and the dialog dismisses only on
				// the non-down event, so one press closes it once.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					if (event.getAction() != KeyEvent.ACTION_DOWN)
						dismiss();
					return true;
				}

				return false;
			}
		});
	}

	@Override
	public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute,
			int second) {
		try {
			// The seconds argument is not applied; seconds keep whatever value came from
			// currentCalendar.
			selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			selectedCalendar.set(Calendar.MINUTE, minute);
			if (listener != null) {
				listener.onDone(selectedCalendar.getTime());
			}
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// Both calendars use the chosen locale, falling back to the device default when none was
		// set.
		selectedCalendar = Calendar.getInstance(getLocale() != null ? getLocale() : Locale.getDefault());
		tempCalendar = Calendar.getInstance(getLocale() != null ? getLocale() : Locale.getDefault());
		if (currentCalendar != null) {
			selectedCalendar.setTime(currentCalendar.getTime());
		}

		dateButton = (RadioButton) view.findViewById(CITResourceUtils
				.getControlIdFromName(getActivity(), "dateButton"));
		timeButton = (RadioButton) view.findViewById(CITResourceUtils
				.getControlIdFromName(getActivity(), "timeButton"));
		dateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();

			}
		});
		timeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePicker();

			}
		});
		Utils.setBackgroundSelector(getActivity(), dateButton);
		Utils.setBackgroundSelector(getActivity(), timeButton);
		dateButton.setTextColor(Color.WHITE);
		timeButton.setTextColor(Color.WHITE);
		// After a restore, the child pickers are pointed back at this fragment so their picks
		// still reach onDateSet and onTimeSet.
		if (savedInstanceState != null) {
			if (datePickerDialog != null) {
				datePickerDialog.setOnDateSetListener(this);
			}
			if (timePickerDialog != null) {
				timePickerDialog.setOnTimeSetListener(this);
			}
		}

		// DATE and TIME hide the other button. DATE_TIME leaves both buttons visible and starts on
		// the date picker.
		switch (pickerMode) {
		case DATE:
			timeButton.setVisibility(View.GONE);
			dateButton.setVisibility(View.VISIBLE);
			dateButton.setChecked(true);
			showDatePicker();
			break;

		case COUNT_DOWN:
		case TIME:
			dateButton.setVisibility(View.GONE);
			timeButton.setVisibility(View.VISIBLE);
			timeButton.setChecked(true);
			showTimePicker();
			break;
		case DATE_TIME:
			showDatePicker();
			break;
		default:
			showDatePicker();
			break;
		}

	}

	/**
	 * Sets the time the pickers start from.
	 */
	public void setCurrentTime(Date currentTime) {
		// Mutates currentCalendar in place; a null time is ignored.
		if (currentCalendar != null && currentTime != null) {
			currentCalendar.setTime(currentTime);
		}
	}

	/**
	 * Sets the step and interval used by the time picker.
	 */
	public void setInterval(int interval, int deviation) {
		// A live time picker is updated only when both values are positive, but the fields are
		// stored regardless and used if the picker is built later.
		if (timePickerDialog != null && interval > 0 && deviation > 0) {
			timePickerDialog.setTimeInterval(interval, deviation);
		}

		this.timeInterval = deviation;
		this.timeStep = interval;

	}

	/**
	 * Sets the locale and resets the start calendar to it.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		if (locale != null) {
			// Replaces currentCalendar with a new calendar set to now, which drops any earlier
			// setCurrentTime. Call setLocale first, then setCurrentTime.
			currentCalendar = Calendar.getInstance(locale);
		}
	}

	/**
	 * Sets the latest selectable date and the upper year of the range.
	 */
	public void setMaxdate(Date maxDate) {
		// The year of maxDate becomes maxYear, so the year list ends at the bound's year even when
		// earlier years are also outside the range.
		Calendar calendar = Calendar.getInstance(getLocale() != null ? getLocale() : Locale.getDefault());
		calendar.setTime(maxDate);
		this.maxDate = maxDate;
		maxYear = calendar.get(Calendar.YEAR);

	}

	/**
	 * Sets the earliest selectable date and the lower year of the range.
	 */
	public void setMinDate(Date minDate) {
		Calendar calendar = Calendar.getInstance(getLocale() != null ? getLocale() : Locale.getDefault());
		calendar.setTime(minDate);
		this.minDate = minDate;
		minYear = calendar.get(Calendar.YEAR);
	}

	public Locale getLocale() {
		return locale;
	}

	public void setCITDateTimePickerListner(CITDataTimePickerListner listner) {
		this.listener = listner;
	}

	public void setIs24HourFormat(boolean is24HourFormat) {
		this.is24HourFormat = is24HourFormat;
	}

	/**
	 * Sets the picker mode: DATE, TIME, DATE_TIME or COUNT_DOWN.
	 */
	public void setPickerMode(PickerMode pickerMode) {
		this.pickerMode = pickerMode;
	}

	/**
	 * Bounds and year range are pushed on every show, so setters called after creation take effect
	 * the next time this runs. The picker then replaces whatever fragment is in the container.
	 */
	public final void showDatePicker() {
		dateButton.setChecked(true);
		datePickerDialog.setVibrate(false);
		datePickerDialog.setMinDate(minDate);
		datePickerDialog.setMaxDate(maxDate);
		datePickerDialog.setYearRange(minYear, maxYear);
		datePickerDialog.setCloseOnSingleTapDay(false);
		datePickerDialog.setiDateUpdateListner(dateUpdateListener);
		getChildFragmentManager()
				.beginTransaction()
				.replace(
						CITResourceUtils.getControlIdFromName(
								(CITCoreActivity) getActivity(),
								"DATE_PICKER_CONTAINER"), datePickerDialog)
				.commit();

	}

	public int timeInterval = 1;
	public int timeStep = 1;

	/**
	 * Only the update listener is passed here; the time picker receives no min or max date.
	 */
	public final void showTimePicker() {
		timeButton.setChecked(true);
		timePickerDialog.setiDateUpdateListner(dateUpdateListener);
		getChildFragmentManager()
				.beginTransaction()
				.replace(
						CITResourceUtils.getControlIdFromName(
								(CITCoreActivity) getActivity(),
								"DATE_PICKER_CONTAINER"), timePickerDialog)
				.commit();

	}

	/**
	 * Receives selectedCalendar's time once, just before the dialog dismisses.
	 */
	public interface CITDataTimePickerListner {
		void onDone(Date date);
	}

}
