/*
 * Builds in code a header and two WheelViews whose items are the allowed hours and minutes. A
 * wheel's index times its interval is the value, which each wheel's changing listener writes into
 * hourOfDay or minute before redrawing the header; Done reports those fields with seconds 0. The
 * fields are saved in onSaveInstanceState and read back in onCreate, so a recreated fragment keeps
 * time, mode, intervals and locale. setTimeInterval must come before onCreateView, which builds
 * the wheels from the intervals.
 */
package com.renmetra.lib.pickerview.datetimepicker.time;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renmetra.lib.dialogbox.multidatapicker.wheel.ArrayWheelAdapter;
import com.renmetra.lib.dialogbox.multidatapicker.wheel.WheelView;
import com.renmetra.lib.pickerview.datetimepicker.IDateUpdateListner;
import com.renmetra.lib.pickerview.datetimepicker.date.DatePickerDialog;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * An hour wheel and a minute wheel, stepping by the hour and minute intervals (in 12-hour mode the
 * hours carry AM/PM). Done hands the chosen time to the OnTimeSetListener. Shown as a dialog or
 * inside a container.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    /**
     * Keys of the saved state; onCreate reads back the same keys onSaveInstanceState writes.
     */
    private static final String KEY_HOUR = "hourOfDay";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_24_HOUR = "is24HourMode";
    private static final String KEY_HOUR_INTERVAL = "hourInterval";
    private static final String KEY_MINUTE_INTERVAL = "minuteInterval";
    private static final String KEY_LOCALE = "locale";

    public OnTimeSetListener onTimeSetListener;
    /** Kept for the host; a time carries no date, so the time picker refuses none. */
    public IDateUpdateListner iDateUpdateListner;
    public Locale locale = Locale.getDefault();
    /**
     * Rounded down to the intervals by onCreateView before the wheels are set.
     */
    public int hourOfDay, minute;
    public boolean is24HourMode;
    public int hourInterval = 1, minuteInterval = 1;

    public TextView timeHeader;
    public WheelView hourWheel, minuteWheel;
    public Button doneButton;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode, Locale locale) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.onTimeSetListener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        if (locale != null) {
            dialog.locale = locale;
        }
        return dialog;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.onTimeSetListener = listener;
    }

    public void setiDateUpdateListner(IDateUpdateListner listener) {
        this.iDateUpdateListner = listener;
    }

    /**
     * The hours offered are 0, hourInterval, 2 * hourInterval... below 24, the minutes likewise
     * below 60. A value below 1 counts as 1.
     */
    public void setTimeInterval(int hourInterval, int minuteInterval) {
        // Example: 5 and 15 give hours 0, 5, 10, 15, 20 and minutes 0, 15, 30, 45.
        this.hourInterval = Math.max(1, hourInterval);
        this.minuteInterval = Math.max(1, minuteInterval);
    }

    public String hourText(int hour) {
        if (is24HourMode) {
            return String.format(locale, "%02d", hour);
        }
        String[] amPm = DateFormatSymbols.getInstance(locale).getAmPmStrings();
        // hour % 12 with 0 shown as 12, and the first AM/PM string for hours below 12: 0 gives "12
        // AM", 12 "12 PM", 13 "1 PM".
        return String.format(locale, "%d %s", hour % 12 == 0 ? 12 : hour % 12, amPm[hour < 12 ? 0 : 1]);
    }

    public void showTime() {
        // Before onCreateView there is no header, and only the fields change.
        if (timeHeader != null) {
            timeHeader.setText(hourText(hourOfDay) + " : " + String.format(locale, "%02d", minute));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Each value falls back to the field's present one when its key is missing.
            hourOfDay = savedInstanceState.getInt(KEY_HOUR, hourOfDay);
            minute = savedInstanceState.getInt(KEY_MINUTE, minute);
            is24HourMode = savedInstanceState.getBoolean(KEY_24_HOUR, is24HourMode);
            hourInterval = savedInstanceState.getInt(KEY_HOUR_INTERVAL, hourInterval);
            minuteInterval = savedInstanceState.getInt(KEY_MINUTE_INTERVAL, minuteInterval);
            Locale savedLocale = (Locale) savedInstanceState.getSerializable(KEY_LOCALE);
            if (savedLocale != null) {
                locale = savedLocale;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_HOUR, hourOfDay);
        outState.putInt(KEY_MINUTE, minute);
        outState.putBoolean(KEY_24_HOUR, is24HourMode);
        outState.putInt(KEY_HOUR_INTERVAL, hourInterval);
        outState.putInt(KEY_MINUTE_INTERVAL, minuteInterval);
        outState.putSerializable(KEY_LOCALE, locale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // A start time between two steps shows the step before it.
        hourOfDay -= hourOfDay % hourInterval;
        minute -= minute % minuteInterval;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        timeHeader = DatePickerDialog.headerText(context, 28);
        root.addView(timeHeader);

        // Counts the multiples of the interval from 0 to 23: interval 7 gives 23 / 7 + 1 = 4
        // hours, 0, 7, 14, 21.
        String[] hours = new String[(23 / hourInterval) + 1];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = hourText(i * hourInterval);
        }
        // Likewise up to 59: interval 15 gives 59 / 15 + 1 = 4 minutes.
        String[] minutes = new String[(59 / minuteInterval) + 1];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format(locale, "%02d", i * minuteInterval);
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        hourWheel = new WheelView(context);
        // The items are plain texts, so the empty label shows each as it is.
        hourWheel.setViewAdapter(new ArrayWheelAdapter(context, "", hours));
        // Set before the listener is added, so this first move writes nothing back into hourOfDay.
        hourWheel.setCurrentItem(hourOfDay / hourInterval);
        hourWheel.addChangingListener((wheel, oldValue, newValue) -> {
            // Index to value: index 3 with interval 5 is hour 15.
            hourOfDay = newValue * hourInterval;
            showTime();
        });
        minuteWheel = new WheelView(context);
        minuteWheel.setViewAdapter(new ArrayWheelAdapter(context, "", minutes));
        minuteWheel.setCurrentItem(minute / minuteInterval);
        minuteWheel.addChangingListener((wheel, oldValue, newValue) -> {
            minute = newValue * minuteInterval;
            showTime();
        });
        wheels.addView(hourWheel);
        wheels.addView(minuteWheel);
        root.addView(wheels);

        doneButton = new Button(context);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(v -> {
            if (onTimeSetListener != null) {
                // Seconds are passed as 0; the handler only calls the listener and does not
                // dismiss the dialog.
                onTimeSetListener.onTimeSet(this, hourOfDay, minute, 0);
            }
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        // The wheels' first moves reached no listener, so the header is filled here.
        showTime();
        return root;
    }
}
