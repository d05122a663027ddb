package com.renmetra.lib.pickerview.datetimepicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class Utils {
    public static final int CHECKED_COLOR = Color.parseColor("#00796B");
    public static final int UNCHECKED_COLOR = Color.parseColor("#757575");
    public static final int PRESSED_COLOR = Color.parseColor("#004D40");

    /**
     * Gives a tab-like view (a radio button) a background that tells checked, pressed and plain
     * apart; white text stays readable on each.
     */
    public static void setBackgroundSelector(Activity activity, View view) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PRESSED_COLOR));
        selector.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(CHECKED_COLOR));
        selector.addState(new int[]{}, new ColorDrawable(UNCHECKED_COLOR));
        view.setBackground(selector);
    }
}
