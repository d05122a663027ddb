/*
 * Turns date expressions from control settings into Date values: a literal date in a
 * SimpleDateFormat pattern, the word today or {today} with signed offsets such as +1y-3m+4d, or,
 * in the instance form, a {controlId} naming a date picker whose current date is the base.
 * parseString splits the offset text into InputSymbols, each supplying a Calendar field and a
 * signed amount that parseDate adds to the base calendar in order. Unless an hour unit appears,
 * getModeDate then applies the requested Mode to the result. The instance form reads the control
 * map from the fragment passed to the constructor; the static helpers share no state.
 */
package com.renmetra.lib.utils.common;

import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITCustomDatePicker;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.calendar.CalHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CITParseUtil {

    /**
     * Source of getMapAllControlDetails when a {controlId} reference is resolved in the instance
     * parseDate.
     */
    public final CITCoreFragment fragment;

    public CITParseUtil(CITCoreFragment fragment, CITCustomDatePicker control) {
        this.fragment = fragment;
    }

    /**
     * Chooses what getModeDate does with a computed date: NONE keeps the time, MIN and MAX pass it
     * through CalHelper's dayStart and dayEnd.
     */
    public enum Mode {
        NONE,
        MIN,
        MAX
    }

    /**
     * Moves a picked date onto the current day while keeping its hour, minute, second and
     * millisecond, only when date is non-null and min is non-empty and holds neither yyyy (in any
     * case) nor today; otherwise date comes back unchanged. Example: min "+2d" and a date three
     * days ago at 10:30 give today at 10:30. The today test here is case-sensitive.
     */
    public static Date getRevisedDate(Date date, String min, Locale locale) {
        if (!TextUtils.isEmpty(min) && date != null) {
            if (!min.toLowerCase(locale).contains("yyyy") && !min.contains("{today}") && !min.contains("today")) {
                Calendar cal = Calendar.getInstance(locale);
                Calendar selectedCal = Calendar.getInstance(locale);
                selectedCal.setTime(date);
                cal.set(Calendar.HOUR_OF_DAY, selectedCal.get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, selectedCal.get(Calendar.MINUTE));
                cal.set(Calendar.SECOND, selectedCal.get(Calendar.SECOND));
                cal.set(Calendar.MILLISECOND, selectedCal.get(Calendar.MILLISECOND));

                date = cal.getTime();
            }
        }
        return date;
    }

    public static boolean isRequiredParse(String min) {
        if (min != null) {
            // {today} itself contains today, so the second test alone decides; lowercasing first
            // makes Today+1d count as well. Null gives false.
            String lMin = min.toLowerCase(Locale.getDefault());
            return lMin.contains("{today}") || lMin.contains("today");
        }

        return false;
    }

    public static Date getModeDate(Calendar calendar, Mode mode) {
        Date date;
        // getTime takes a snapshot, so the mode step never alters the calendar passed in.
        date = calendar.getTime();
        switch (mode) {
            case MIN:
                date = new CalHelper().dayStart(date);
                break;
            case MAX:
                date = new CalHelper().dayEnd(date);
                break;
            default:
                break;
        }
        return date;
    }

    public static String getDateFormat(String dateFormat) {
        if (!TextUtils.isEmpty(dateFormat)) {
            // SimpleDateFormat reads Y as week year and y as calendar year, so YYYY-MM-dd becomes
            // yyyy-MM-dd and dates near the turn of the year keep the right year; null or empty
            // comes back as given.
            dateFormat = dateFormat.replace("Y","y");
        }
        return dateFormat;
    }

    /**
     * @param todayString a date in dateFormat, or 'today' / '{today}' followed by offsets such as '+1d'
     *                    ... +ve for date added and -ve for date reduction
     * @param dateFormat  dd-MM-yyyy
     * @return formatted date parsed
     */
    public static Date parseDate(String todayString, SimpleDateFormat dateFormat) {
        // Static path with Mode.NONE: no {controlId} lookup, and the computed time of day is kept.
        return parseDate(todayString, dateFormat, Mode.NONE);
    }

    /**
     * @param todayString a date in dateFormat, 'today' / '{today}' followed by offsets such as '+1d',
     *                    or '{controlId}' of a date picker followed by offsets
     *                    ... +ve for date added and -ve for date reduction
     * @param dateFormat  dd-MM-yyyy
     * @return formatted date parsed
     */
    public Date parseDate(String todayString, SimpleDateFormat dateFormat, Mode mode, CITCoreFragment fragment) {
        Date date = null;
        // Empty or null input only logs and leaves date null.
        if ((isEmpty(todayString))) {
            System.out.println("Please enter number");
        } else {
            // This match is case-sensitive and keeps whitespace, unlike the static overload, so
            // Today+1d falls through to the literal-date parse.
            boolean condition = todayString.contains("{today}") || todayString.contains("today");
            if (condition) {
                // Removing {today} before today matters: the other order would leave the braces
                // behind, which parseString rejects.
                String todayWith = todayString.replace("{today}", "").trim();
                String todayWithOut = todayWith.replace("today", "").trim();

                if (isEmpty(todayWithOut)) {
                    Calendar calendar = Calendar.getInstance();
                    // shift one second into the past
                    calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND) - 1000);
                    date = getModeDate(calendar, mode);
                } else {
                    // An invalid offset string yields an empty list, and date then stays null.
                    ArrayList<InputSymbols> inputSymbolses = parseString(todayWithOut);
                    if (!inputSymbolses.isEmpty()) {
                        boolean isTimePresent = false;
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        for (int i = 0; i < inputSymbolses.size(); i++) {
                            InputSymbols symbol = inputSymbolses.get(i);
                            // An hour unit keeps the computed time of day. Otherwise the
                            // mode snaps the result to day start or end.
                            if (symbol.getSymbol().equalsIgnoreCase("h")) {
                                isTimePresent = true;
                            }

                            // Offsets apply left to right, so order matters at month ends: in a
                            // non-leap year, from 30 January +1m+1d gives 1 March (via 28
                            // February), while +1d+1m gives 28 February.
                            calendar.add(symbol.getCalenderField(), symbol.getSignedValue());
                        }
                        // Example with mode MIN: today+2d is passed through dayStart, while
                        // today+2d+3h returns the exact clock time two days and three hours ahead.
                        if (isTimePresent) {
                            date = calendar.getTime();
                        } else {
                            date = getModeDate(calendar, mode);
                        }
                    }
                }
            } else {
                // Any braced text other than {today} is read as a control reference, such as
                // {startDate}+1d.
                if (todayString.contains("{") && todayString.contains("}")) {
                    Calendar calendar = Calendar.getInstance();
                    if (todayString.contains("{") && todayString.contains("}")) {
                        String refrenceId = "";
                        // The non-greedy pattern takes only the first braced token; its contents
                        // without the braces become the control id.
                        Pattern pattern = Pattern.compile("\\{.*?\\}");
                        Matcher matcher = pattern.matcher(todayString);
                        if (matcher.find()) {
                            refrenceId = (String) matcher.group().subSequence(1, matcher.group().length() - 1);
                        }
                        // Only the reference is cut out; surrounding spaces remain, and
                        // parseString rejects a space, so "{startDate} +1d" ends with no offsets
                        // applied.
                        String todayWithOut = todayString.replace("{" + refrenceId + "}", "");

                        // Reads the field set in the constructor, not the fragment parameter of
                        // this method.
                        Map<String, CITControl> mapAllControlDetails = this.fragment.getMapAllControlDetails();
                        // If the id is unknown, the control is not of the date picker type, or the
                        // picker is null, the base stays the current moment.
                        if (!TextUtils.isEmpty(refrenceId) && mapAllControlDetails != null && mapAllControlDetails.containsKey(refrenceId)) {
                            CITControl citControl = mapAllControlDetails.get(refrenceId);
                            ICommonControlWork iCommonControlWork = (ICommonControlWork) citControl.getControlAsObject();
                            switch (iCommonControlWork.getCommonHbControlDetails().getControlType()) {
                                // date picker control
                                case 207:
                                    CITCustomDatePicker citNiceDatePicker = (CITCustomDatePicker) iCommonControlWork.getControlObject();
                                    if (citNiceDatePicker != null) {
                                        calendar.setTime(citNiceDatePicker.getCurrentDateInstance());
                                    }
                                    break;
                            }
                        }

                        // Without offsets, the picker's date (or now) is returned after the mode
                        // step.
                        if (isEmpty(todayWithOut)) {
                            date = getModeDate(calendar, mode);
                        } else {
                            // Unlike the today branch this list is not checked, so an invalid
                            // offset leaves the base date and still applies the mode instead of
                            // returning null.
                            ArrayList<InputSymbols> inputSymbolses = parseString(todayWithOut);
                            boolean isTimePresent = false;
                            for (int i = 0; i < inputSymbolses.size(); i++) {
                                InputSymbols symbol = inputSymbolses.get(i);
                                if (symbol.getSymbol().equalsIgnoreCase("h")) {
                                    isTimePresent = true;
                                }
                                calendar.add(symbol.getCalenderField(), symbol.getSignedValue());
                            }
                            if (isTimePresent) {
                                date = calendar.getTime();
                            } else {
                                date = getModeDate(calendar, mode);
                            }
                        }
                    } else {
                        date = getModeDate(Calendar.getInstance(), mode);
                    }
                } else {
                    // Text with neither today nor braces is parsed as a literal date; a mismatch
                    // logs and returns null.
                    try {
                        date = dateFormat.parse(todayString);
                    } catch (Exception e) {
                        System.out.println("Error in parsing date");
                    }
                }
            }
        }
        return date;
    }


    /**
     * @param todayString a date in dateFormat, or 'today' / '{today}' followed by offsets such as '+1d'
     *                    ... +ve for date added and -ve for date reduction
     * @param dateFormat  dd-MM-yyyy
     * @return formatted date parsed
     */
    public static Date parseDate(String todayString, SimpleDateFormat dateFormat, Mode mode) {
        Date date = null;
        if ((isEmpty(todayString))) {
            System.out.println("Please enter number");
        } else {
            // Whitespace is removed and case lowered first, so " Today + 1D " becomes today+1d and
            // then the offset text +1d.
            String timeString = todayString.replaceAll("\\s", "");
            String lowerCaseTimeString = timeString.toLowerCase();
            boolean condition = lowerCaseTimeString.contains("{today}") || lowerCaseTimeString.contains("today");
            if (condition) {
                String todayWith = lowerCaseTimeString.replace("{today}", "").trim();
                String todayWithOut = todayWith.replace("today", "").trim();

                if (isEmpty(todayWithOut)) {
                    Calendar calendar = Calendar.getInstance();
                    // shift one second into the past
                    calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND) - 1000);
                    date = getModeDate(calendar, mode);
                } else {
                    ArrayList<InputSymbols> inputSymbolses = parseString(todayWithOut);
                    if (!inputSymbolses.isEmpty()) {
                        boolean isTimePresent = false;
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        for (int i = 0; i < inputSymbolses.size(); i++) {
                            InputSymbols symbol = inputSymbolses.get(i);
                            if (symbol.getSymbol().equalsIgnoreCase("h")) {
                                isTimePresent = true;
                            }

                            calendar.add(symbol.getCalenderField(), symbol.getSignedValue());
                        }
                        if (isTimePresent) {
                            date = calendar.getTime();
                        } else {
                            date = getModeDate(calendar, mode);
                        }
                    }
                }
            } else {
                try {
                    // The original string is parsed here, not the stripped one, so its spacing
                    // must fit the date pattern.
                    date = dateFormat.parse(todayString);
                } catch (Exception e) {
                    System.out.println("Error in parsing date");
                }
            }
        }
        return date;
    }

    // input string should be +1y or +1m or +1d or +1y-2m  or +1y-3m+4d
    public static ArrayList<InputSymbols> parseString(String text) {
        ArrayList<InputSymbols> inputSymbolses = new ArrayList<InputSymbols>();
        // The whole text may contain only +, -, digits and lowercase m, h, d, y; uppercase units,
        // spaces and empty text fail here, log, and give an empty list.
        Pattern pattern = Pattern
                .compile("(([\\+]|[\\-])|([\\d])|([m])|([h])|([d])|([y]))+");
        Matcher matcher = pattern.matcher(text);
        boolean matchFound = matcher.matches();

        if (matchFound) {
            // Each pass consumes one token: a sign, the characters up to the first letter as the
            // amount, then that letter as the unit. Example: +1y-3m+4d yields (+,y,1), (-,m,3),
            // (+,d,4).
            while (!isEmpty(text)) {
                char x = text.charAt(0);
                // Every token must open with a sign, so 1d, or the trailing 5 in +1d5, clears
                // everything gathered so far.
                if (!(x == '+' || x == '-')) {
                    System.out.println("Invalid Format");
                    inputSymbolses.clear();
                    break;
                }
                boolean unitFound = false;
                loop:
                for (int i = 1; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (Character.isLetter(c)) {
                        // The amount runs from after the sign up to the letter and may be empty or
                        // signed: +d stores 0, and +-2d stores -2, which the + sign keeps
                        // negative.
                        inputSymbolses.add(new InputSymbols(x, text.charAt(i), text.substring(1, i)));
                        // Steps past the unit letter so the next pass starts at the following
                        // sign.
                        i++;
                        text = text.substring(i, text.length());
                        unitFound = true;
                        break loop;
                    }
                }
                // an operator without a unit letter cannot be consumed
                if (!unitFound) {
                    System.out.println("Invalid Format");
                    inputSymbolses.clear();
                    break;
                }
            }
        } else {
            System.out.println("Invalid characters in the text");
        }
        return inputSymbolses;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static class InputSymbols {
        public String operator;
        public String symbol;
        public int value;

        /**
         * An amount that is not a number or exceeds the int range, such as an empty one, is logged
         * and stored as 0.
         */
        public InputSymbols(Character operator, Character symbol, String value) {
            this.operator = String.valueOf(operator);
            this.symbol = String.valueOf(symbol);
            try {
                this.value = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                System.out.println("NUmber format exception");
                this.value = 0;
            }

        }

        /**
         * Maps the unit letter, in any case, to the Calendar field that parseDate adds to: d to
         * DAY_OF_YEAR, m to MONTH, h to HOUR_OF_DAY and y to YEAR; an unknown letter also gives
         * YEAR.
         */
        public int getCalenderField() {
            if (getSymbol().equalsIgnoreCase("d")) {
                // Calendar.add carries over into the next year, so +1d on 31 December gives 1
                // January.
                return Calendar.DAY_OF_YEAR;
            }
            if (getSymbol().equalsIgnoreCase("m")) {
                return Calendar.MONTH;
            }
            if (getSymbol().equalsIgnoreCase("h")) {
                return Calendar.HOUR_OF_DAY;
            }
            if (getSymbol().equalsIgnoreCase("y")) {
                return Calendar.YEAR;
            }
            if (getSymbol().equalsIgnoreCase("m")) {
                return Calendar.MINUTE;
            }
            return Calendar.YEAR;
        }

        /**
         * Any operator other than + negates the amount, which covers the - that parseString
         * admits.
         */
        public int getSignedValue() {
            if (getOperator().equalsIgnoreCase("+")) {
                return value;
            } else {
                return -value;
            }
        }

        public String getOperator() {
            return operator;
        }

        public String getSymbol() {
            return symbol;
        }
    }
}
