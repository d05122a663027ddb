/*
 * Holds static helpers for picker controls that build color lists and value lists from strings.
 * getColorStateList turns a "#" hex code, first expanded by getFormattedColor, into a single-color
 * ColorStateList, or loads a color resource from an id string. getDataListBounds parses a
 * "low-high" bounds string and a step into picker values: integers, or single letters that may
 * cross between cases. isNumericBound repeats the same split and integer parse to report which
 * kind the bounds are.
 */
package com.teldavo.picker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helper methods used by picker controls.
 */
public class ControlUtils {
    /**
     * @param context    Context is required for this method
     * @param color      Color code in hex format starting with '#'. Otherwise the text after its
     *                   first character is taken as a color resource id.
     * @param newTheme   A reference to a Resources.Theme object, or null if the resource not
     *                   depend on a theme
     * @return ColorStateList object
     */
    public static ColorStateList getColorStateList(Context context, String color, Resources.Theme newTheme) {
        // A null context or color yields null rather than a default list.
        if (context == null) {
            Log.d("Font Error", "Context is null");
            return null;
        }
        if (color == null) {
            Log.d("Color Error", "Color code is null");
            return null;
        }

        // Stays black when the hex code fails to parse, so a bad "#" code still yields a list.
        int color_int = Color.BLACK;

        // If color starts with '#', get Color from hexCode Otherwise from resource defined.
        if (color.startsWith("#")) {
            try {
                // Short forms are expanded first, e.g. "#f0a" becomes "#ff00aa", since
                // Color.parseColor takes six- or eight-digit hex codes.
                color_int = Color.parseColor(getFormattedColor(color));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Color Error", "Color code: " + color + " is invalid. So, initializing with Black Color.");
            }

            // A single entry whose state set is empty matches every state, so the view shows this
            // color in all states.
            int[][] states = new int[1][1];
            int[] colors = new int[1];
            states[0] = new int[0];
            colors[0] = color_int;
            return new ColorStateList(states, colors);

        } else {
            ColorStateList colorStateList = null;
            try {
                // The first character is dropped and the rest is parsed as an integer resource id;
                // a missing resource returns null.
                colorStateList = context.getResources().getColorStateList(Integer.parseInt(color.substring(1)), newTheme);
            } catch (Resources.NotFoundException ne) {
                ne.printStackTrace();
            }

            return colorStateList;
        }
    }


    public static String getFormattedColor(String color) {

        if (color != null) {
            // Each of three digits is doubled, so "#f0a" becomes "#ff00aa". The result then has
            // length 7, so the four-digit branch below cannot also fire; "#8f0a" becomes
            // "#88ff00aa". Other lengths pass through unchanged.
            if (color.length() == 4 && color.charAt(0) == '#') {
                color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
            }
            if (color.length() == 5 && color.charAt(0) == '#') {
                color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3) + color.charAt(4) + color.charAt(4);
            }
        } else {
            Log.d("Bounds Error", "Color code is null");
            return null;
        }
        return color;
    }

    /**
     * @param bounds   String of expected values This parameter must not be null
     * @param step     Difference between two consecutive values
     * @param reversed True - if output list is to be in ascending order.
     * @return List of all values bounded by provided bounds
     */
    public static List<String> getDataListBounds(String bounds, String step, boolean reversed) {
        if (bounds == null) {
            Log.d("Bounds Error", "Bound values must not be null");
            return null;
        }

        List<String> dataValues = new ArrayList<>();
        String[] boundsStringArray = new String[2];
        int finalValue = 0;
        int initialValue = 0;
        boolean isNumeric = false;
        int increment = 1;
        // start is an int so adding the step can run past end, which ends the letter loops.
        int start = 'a';
        char end = 'z';

        // Splits at the first '-' after index 0, so a leading minus stays with the first bound:
        // "-5-10" gives "-5" and "10".
        boundsStringArray[0] = bounds.substring(0, bounds.trim().indexOf('-', 1));
        boundsStringArray[1] = bounds.substring(bounds.trim().indexOf('-', 1) + 1);

        try {
            // A negative step becomes positive and zero becomes 1. A null or unparsable step
            // leaves 1, so "-2" gives 2 and "x" gives 1.
            if (step != null) {
                increment = Integer.parseInt(step);

                if (increment < 0) {
                    increment = -increment;
                    Log.e("Picker Error", "Step shouldn't be negative that's why automatically converted to its absolute value.");
                }

                if (increment == 0) {
                    increment = 1;
                    Log.e("Picker Error", "Step shouldn't be zero. So automatically taking step as 1.");
                }
            } else {
                Log.e("Picker Error", "Step is not given or null. So automatically taking step as 1.");
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        try {
            initialValue = Integer.parseInt(boundsStringArray[0]);
            finalValue = Integer.parseInt(boundsStringArray[1]);
            isNumeric = true;

        } catch (NumberFormatException nfe) {

            // Single characters on both sides select the letter ranges. Otherwise the numeric
            // branch runs with whatever was parsed, so "ab-cd" yields ["0"].
            if (boundsStringArray[0].length() == 1 && boundsStringArray[1].length() == 1) {
                start = boundsStringArray[0].charAt(0);
                end = boundsStringArray[1].charAt(0);

                if (!Character.isLetter(start) || !Character.isLetter(end)) {
                    Log.e("Bound Value Error", "Un supported bound values " + bounds);
                }
            } else {
                Log.e("Bound Value Error", "Un supported bound values " + bounds);
                isNumeric = true;
            }
        }

        if (!isNumeric) {
            // A same-case range walks up or down by the step and includes end only when the step
            // lands on it. With step 2, "a-e" gives a, c, e and "e-a" gives e, c, a.
            if ((Character.isLowerCase(start) && Character.isLowerCase(end))
                    || (Character.isUpperCase(start) && Character.isUpperCase(end))) {

                if (start < end) {
                    while (start <= end) {
                        dataValues.add((char) start + "");
                        start = start + increment;
                    }

                } else {
                    while (start >= end) {
                        dataValues.add((char) start + "");
                        start = start - increment;
                    }
                }

            } else if (Character.isLowerCase(start) && Character.isUpperCase(end)) {

                // Lower to upper runs through 'z' and then treats 'A' as the letter after 'z'.
                int letter = start;
                while (letter <= (int) 'z') {
                    dataValues.add((char) letter + "");
                    letter = letter + increment;
                }

                // Continue in the upper case letters, keeping the step across the wrap after 'z'
                int startIndex = (int) 'A' - 1;
                // Offsets from 'A' so the step spans the wrap. With start 'x' and step 2 the list
                // is x, z, then 'A'-1+2-(2%2) = 'B'; with start 'y' it is y, then 'A'.
                startIndex = startIndex + increment - (((int) 'z') - start) % increment;

                while (startIndex <= end) {
                    dataValues.add((char) startIndex + "");
                    startIndex = startIndex + increment;
                }

            } else {
                // Any other pairing, such as upper to lower, runs through 'Z' and continues at
                // 'a': "X-c" with step 1 gives X, Y, Z, a, b, c.
                int letter = start;
                while (letter <= (int) 'Z') {
                    dataValues.add((char) letter + "");
                    letter = letter + increment;
                }

                // Continue in the lower case letters, keeping the step across the wrap after 'Z'
                int startIndex = (int) 'a' - 1;
                // Same offset rule as the lower-to-upper case, counted from 'Z' across to 'a'.
                startIndex = startIndex + increment - (((int) 'Z') - start) % increment;

                while (startIndex <= end) {
                    dataValues.add((char) startIndex + "");
                    startIndex = startIndex + increment;
                }
            }

            // Reversed letters are sorted by char code, upper before lower, so "x-C" becomes A, B,
            // C, x, y, z.
            if (reversed) {
                Collections.sort(dataValues);
            }

        } else {
            if (reversed) {

                // Reversed numbers always count upward from the smaller bound: "10-1" with step 3
                // gives 1, 4, 7, 10.
                if (finalValue > initialValue) {
                    int temp = initialValue;
                    initialValue = finalValue;
                    finalValue = temp;
                }

                while (finalValue <= initialValue) {
                    dataValues.add(finalValue + "");
                    finalValue = finalValue + increment;
                }

            } else {
                // Otherwise the direction follows the bounds as written: "10-1" with step 3 gives
                // 10, 7, 4, 1, and "1-10" with step 4 gives 1, 5, 9.
                if (initialValue > finalValue) {

                    while (initialValue >= finalValue) {

                        dataValues.add(initialValue + "");
                        initialValue = initialValue - increment;
                    }

                } else {
                    while (initialValue <= finalValue) {
                        dataValues.add(initialValue + "");
                        initialValue = initialValue + increment;
                    }
                }

            }
        }
        return dataValues;
    }

    /**
     * True only when both sides of the split at the first '-' after index 0 parse as int: "-5-10"
     * gives true, "a-z" false, and null false.
     */
    public static boolean isNumericBound(String bounds) {
        if (bounds == null)
            return false;

        String[] boundsStringArray = new String[2];
        boolean isNum = false;

        boundsStringArray[0] = bounds.substring(0, bounds.trim().indexOf('-', 1));
        boundsStringArray[1] = bounds.substring(bounds.trim().indexOf('-', 1) + 1);

        try {
            Integer.parseInt(boundsStringArray[0]);
            Integer.parseInt(boundsStringArray[1]);
            isNum = true;

        } catch (NumberFormatException numExcept) {
            isNum = false;
        }

        return isNum;
    }

}
