package com.renmetra.lib.pickerview.datetimepicker;

import java.util.Calendar;

/** Asked before a picker takes a date: returning false refuses it. */
public interface IDateUpdateListner {
    boolean isDateUpdate(Calendar calendar);
}
