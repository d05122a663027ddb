/*
 * Stateless static helpers that build strings by plain concatenation or by appending to a caller's
 * StringBuilder, plus small integer and float arithmetic; the shared instance also serves as a
 * transport schedule callback that ignores the result.
 */
package app.text;

import com.google.android.datatransport.TransportScheduleCallback;

import java.util.List;

public final class TextHelper implements TransportScheduleCallback {
    public static final TextHelper INSTANCE = new TextHelper();

    // No-op schedule callback.
    @Override
    public void onSchedule(Exception error) {
    }

    public static String concat(String str, int n, String suffix) {
        // String concatenation turns the int into decimal text, so concat("id", 7, ".png") gives
        // "id7.png".
        return str + n + suffix;
    }

    public static String concatWithInts(String str, int n, String middle, int last) {
        return str + n + middle + last;
    }

    /**
     * Returns the whole contents of the caller's builder, not just the added part, and leaves the
     * builder changed.
     */
    public static String appendIntCharToString(StringBuilder stringBuilder, int n, char c) {
        stringBuilder.append(n);
        stringBuilder.append(c);
        return stringBuilder.toString();
    }

    public static String appendTwoStrings(StringBuilder stringBuilder, String first, String second) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        return stringBuilder.toString();
    }

    public static StringBuilder concatToBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void appendAll(StringBuilder stringBuilder, String prefix, char c, String suffix) {
        stringBuilder.append(prefix);
        stringBuilder.append(c);
        stringBuilder.append(suffix);
    }

    public static boolean equalsIgnoreCaseAt(List list, int n, String value) {
        // Throws IndexOutOfBoundsException when n is outside the list and NullPointerException on
        // a null element.
        return list.get(n).toString().equalsIgnoreCase(value);
    }

    public static float scaleOffset(float f, float offset, float scale, float base) {
        // Shifts, then scales, then adds: scaleOffset(5, 1, 2, 3) gives (5 - 1) * 2 + 3 = 11.
        return (f - offset) * scale + base;
    }

    public static int hashScale(int n, int offset, int factor) {
        // Integer.hashCode(n) equals n, so hashScale(4, 1, 31) is (4 + 1) * 31 = 155; large inputs
        // wrap around on int overflow.
        return (Integer.hashCode(n) + offset) * factor;
    }

    public static int hashStringScale(String value, int offset, int factor) {
        return (value.hashCode() + offset) * factor;
    }
}
