package com.teldavo.shapeimageview.shader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.renmetra.lib.uicontrols.AttributeHandler;
import com.teldavo.utils.CITResourceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the controls' layout attributes (the res-auto namespace unless one is given). Typed
 * values convert as AttributeHandler.getValue does, and names, references and colours resolve
 * through CITResourceUtils.
 */
public class AttrHelper {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final Pattern DIMENSION = Pattern.compile("^(-?\\d+(?:\\.\\d+)?)\\s*([a-z]*)$");

    /**
     * The attribute as written, or null when it is absent or empty.
     */
    public static String getAttribValue(AttributeSet attrs, String name) {
        return getAttribValue(attrs, name, (String) null);
    }

    /**
     * The attribute converted to the type of defaultValue (String, Boolean, Integer or Float),
     * or defaultValue when it is absent or empty.
     */
    public static <T> T getAttribValue(AttributeSet attrs, String name, T defaultValue) {
        return new AttributeHandler(null, attrs, RES_AUTO).getValue(attrs, name, defaultValue);
    }

    /**
     * The attribute as written in the given namespace, or null.
     */
    public static String getAttribValue(String nameSpace, AttributeSet attrs, String name) {
        return attrs != null ? attrs.getAttributeValue(nameSpace, name) : null;
    }

    public static boolean getBooleanAttribValue(AttributeSet attrs, String name, boolean defaultValue) {
        return getAttribValue(attrs, name, defaultValue);
    }

    /**
     * The id of the resource the attribute references, or defaultValue.
     */
    public static int getId(AttributeSet attrs, String name, int defaultValue) {
        return attrs != null ? attrs.getAttributeResourceValue(RES_AUTO, name, defaultValue) : defaultValue;
    }

    public static String getStringValue(Context context, String name) {
        return CITResourceUtils.getStringValue(context, name);
    }

    public static String getStringValue(Context context, String name, String defaultValue) {
        return CITResourceUtils.getStringValue(context, name, defaultValue);
    }

    /**
     * The attribute's text, where a string reference or the name of a string resource gives
     * that string.
     */
    public static String getStringValue(Context context, AttributeSet attrs, String name) {
        return getStringValue(context, getStringAttribValue(context, attrs, name));
    }

    public static String getStringAttribValue(Context context, AttributeSet attrs, String name) {
        return getStringAttribValue(context, RES_AUTO, attrs, name);
    }

    public static String getStringAttribValue(Context context, String nameSpace, AttributeSet attrs, String name) {
        return CITResourceUtils.getAttrsValue(nameSpace, attrs, name, context);
    }

    /**
     * A colour written as "#...", "rgba(...)", a colour name or a reference, else defaultColor.
     */
    public static int getColorValue(Context context, String colorName, int defaultColor) {
        return CITResourceUtils.getColorFromName(context, colorName, defaultColor);
    }

    public static int getColorValue(Context context, AttributeSet attrs, String name, int defaultColor) {
        return getColorValue(context, RES_AUTO, attrs, name, defaultColor);
    }

    public static int getColorValue(Context context, String nameSpace, AttributeSet attrs, String name, int defaultColor) {
        return getColorValue(context, attrs != null ? attrs.getAttributeValue(nameSpace, name) : null, defaultColor);
    }

    /**
     * A size in pixels: "12dp", "12sp", "12px" (a bare number is pixels) or a dimension
     * reference; defaultValue when absent or unreadable.
     */
    public static int getDimenValue(Context context, AttributeSet attrs, String name, int defaultValue) {
        String value = getAttribValue(attrs, name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        if (value.startsWith("@")) {
            return CITResourceUtils.getDimen(context, getId(attrs, name, 0), defaultValue);
        }
        Matcher matcher = DIMENSION.matcher(value.trim());
        if (!matcher.find()) {
            return defaultValue;
        }
        int unit;
        switch (matcher.group(2)) {
            case "dp":
            case "dip":
                unit = TypedValue.COMPLEX_UNIT_DIP;
                break;
            case "sp":
                unit = TypedValue.COMPLEX_UNIT_SP;
                break;
            case "pt":
                unit = TypedValue.COMPLEX_UNIT_PT;
                break;
            case "in":
                unit = TypedValue.COMPLEX_UNIT_IN;
                break;
            case "mm":
                unit = TypedValue.COMPLEX_UNIT_MM;
                break;
            default:
                unit = TypedValue.COMPLEX_UNIT_PX;
        }
        return (int) TypedValue.applyDimension(unit, Float.parseFloat(matcher.group(1)), context.getResources().getDisplayMetrics());
    }

    /**
     * The drawable name an image source stands for: "@drawable/photo", its compiled reference or
     * "photo.png" give "photo"; a URL gives "".
     */
    public static String getDrawableName(Context context, String imageURLOrName) {
        if (TextUtils.isEmpty(imageURLOrName) || imageURLOrName.contains("://")) {
            return "";
        }
        if (imageURLOrName.startsWith("@")) {
            int id = CITResourceUtils.getDrawableResourceIdFromName(context, imageURLOrName);
            return id != 0 ? context.getResources().getResourceEntryName(id) : "";
        }
        int dot = imageURLOrName.lastIndexOf('.');
        return dot > 0 ? imageURLOrName.substring(0, dot) : imageURLOrName;
    }
}
