package com.teldavo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up the app's resources by name (through Resources.getIdentifier of the app package),
 * reads layout attributes and builds colour and state drawables. A name may be written plainly
 * ("title"), as a reference ("@string/title") or as a compiled reference ("@2131820590").
 */
public class CITResourceUtils {

    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?");
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] UNCHECKED = {-android.R.attr.state_checked};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] ANY = {};

    /**
     * The id of the resource of this type named by the text, or 0. "@drawable/bg" and "bg" name
     * the same drawable; "@2131230890" is that id itself.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        name = name.trim();
        if (name.startsWith("@")) {
            String reference = name.substring(1);
            if (TextUtils.isDigitsOnly(reference) && !reference.isEmpty()) {
                return Integer.parseInt(reference);
            }
            name = reference.substring(reference.indexOf('/') + 1);
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdFromName(Context context, String name) {
        int id = getResourceId(context, name, "id");
        return id != 0 ? id : getResourceId(context, name, "drawable");
    }

    public static int getControlIdFromName(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getlayoutIdFromName(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getDrawableResourceIdFromName(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getRawResourceIdFromName(Context context, String name) {
        return getResourceId(context, name, "raw");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    /**
     * The text of the string resource with this id, or "" when there is none.
     */
    public static String getStringFromResource(Context context, int id) {
        try {
            return id != 0 ? context.getResources().getString(id) : "";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * The string resource the name stands for, or the name itself when it names none.
     */
    public static String getStringValue(Context context, String name) {
        return getStringValue(context, name, name);
    }

    /**
     * The string resource the name stands for, or defaultValue when it names none.
     */
    public static String getStringValue(Context context, String name, String defaultValue) {
        int id = getResourceId(context, name, "string");
        if (id != 0) {
            try {
                return resourceText(context, id);
            } catch (Resources.NotFoundException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * A string reference gives its text; any other reference the resource's name, so that the
     * by-name look-ups here take it. Throws NotFoundException for an unknown id.
     */
    public static String resourceText(Context context, int id) {
        Resources resources = context.getResources();
        if ("string".equals(resources.getResourceTypeName(id))) {
            return resources.getString(id);
        }
        return resources.getResourceEntryName(id);
    }

    public static int getColorFromName(Context context, String name) {
        return getColorFromName(context, name, 0);
    }

    /**
     * Reads "#RRGGBB", "#AARRGGBB", "rgba(r, g, b, a)" (alpha 0-1) or the name of a colour
     * resource; anything else gives defaultColor.
     */
    public static int getColorFromName(Context context, String name, int defaultColor) {
        if (TextUtils.isEmpty(name)) {
            return defaultColor;
        }
        name = name.trim();
        try {
            Integer color = parseColor(name);
            if (color != null) {
                return color;
            }
            int id = getResourceId(context, name, "color");
            if (id != 0) {
                return ContextCompat.getColor(context, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }

    /**
     * A colour written as "#..." or "rgba(...)", or null for any other text.
     */
    public static Integer parseColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = text.trim();
        if (text.startsWith("#")) {
            return Color.parseColor(text);
        }
        if (text.toLowerCase().startsWith("rgba(") && text.endsWith(")")) {
            String[] parts = text.substring(5, text.length() - 1).split(",");
            float alpha = Float.parseFloat(parts[3].trim());
            return Color.argb(Math.round(alpha * 255), Integer.parseInt(parts[0].trim()),
                    Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        return null;
    }

    /**
     * The pixel size of a dimension resource, or defaultValue for id 0.
     */
    public static int getDimen(Context context, int id, int defaultValue) {
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : defaultValue;
    }

    /**
     * The attribute as written, except that a reference becomes its string text, or the name of
     * the resource it points at (a drawable, colour or layout reference gives that name). Null
     * when the attribute is absent.
     */
    public static String getAttrsValue(String nameSpace, AttributeSet attrs, String name, Context context) {
        if (attrs == null) {
            return null;
        }
        String value = attrs.getAttributeValue(nameSpace, name);
        if (value != null && value.startsWith("@")) {
            int id = attrs.getAttributeResourceValue(nameSpace, name, 0);
            try {
                if (id != 0 && context != null) {
                    value = resourceText(context, id);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static int getIntAttrsValue(String nameSpace, AttributeSet attrs, String name, Context context) {
        return getIntAttrsValueDefaultValue(nameSpace, attrs, name, context, 0);
    }

    /**
     * A number attribute: "12", "12dp" or "12.5" give 12. A reference to a dimension gives its
     * pixel size, to an integer its value, and to anything else (a drawable) the resource id.
     */
    public static int getIntAttrsValueDefaultValue(String nameSpace, AttributeSet attrs, String name, Context context, int defaultValue) {
        String value = attrs != null ? attrs.getAttributeValue(nameSpace, name) : null;
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        if (value.startsWith("@")) {
            int id = attrs.getAttributeResourceValue(nameSpace, name, 0);
            if (id == 0) {
                return defaultValue;
            }
            Resources resources = context.getResources();
            String type = resources.getResourceTypeName(id);
            if ("dimen".equals(type)) {
                return resources.getDimensionPixelSize(id);
            } else if ("integer".equals(type)) {
                return resources.getInteger(id);
            }
            return id;
        }
        Matcher matcher = NUMBER.matcher(value.trim());
        return matcher.find() ? (int) Double.parseDouble(matcher.group()) : defaultValue;
    }

    /**
     * Text colours for the normal, pressed (highlighted) and selected states; an empty
     * highlighted or selected colour falls back to the normal one.
     */
    public static ColorStateList getColorState(String normalColor, String highlightedColor, String selectedColor) {
        int normal = colorOr(normalColor, Color.BLACK);
        int highlighted = colorOr(highlightedColor, normal);
        int selected = colorOr(selectedColor, normal);
        return new ColorStateList(new int[][]{PRESSED, SELECTED, CHECKED, ANY},
                new int[]{highlighted, selected, selected, normal});
    }

    public static StateListDrawable getStateDrawableFromColor(String normalColor, String selectedColor, String highlightedColor, String borderColor) {
        return getStateDrawableFromColor(normalColor, selectedColor, highlightedColor, borderColor, 0, 0, 0, 0);
    }

    public static StateListDrawable getStateDrawableFromColor(String normalColor, String selectedColor, String highlightedColor, String borderColor,
                                                              int radius, int borderWidth) {
        return getStateDrawableFromColor(normalColor, selectedColor, highlightedColor, borderColor, radius, borderWidth, 0, 0);
    }

    public static StateListDrawable getStateDrawableFromColor(String normalColor, String selectedColor, String highlightedColor, String borderColor,
                                                              int radius, int borderWidth, int dashWidth, int dashGap) {
        return getStateDrawableFromColor(colorOr(normalColor, Color.TRANSPARENT), selectedColor, highlightedColor, borderColor,
                radius, borderWidth, dashWidth, dashGap);
    }

    /**
     * A background of the normal colour, the selected colour when selected or checked, and the
     * highlighted colour (else the selected one) while pressed, each with the given corner radius
     * and (dashed) border. Empty colours fall back to the normal colour; a border needs a colour
     * and a width above 0.
     */
    public static StateListDrawable getStateDrawableFromColor(int normalColor, String selectedColor, String highlightedColor, String borderColor,
                                                              int radius, int borderWidth, int dashWidth, int dashGap) {
        int selected = colorOr(selectedColor, normalColor);
        int pressed = colorOr(highlightedColor, selected);
        Integer border = TextUtils.isEmpty(borderColor) ? null : colorOr(borderColor, Color.TRANSPARENT);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, shape(pressed, border, radius, borderWidth, dashWidth, dashGap));
        drawable.addState(SELECTED, shape(selected, border, radius, borderWidth, dashWidth, dashGap));
        drawable.addState(CHECKED, shape(selected, border, radius, borderWidth, dashWidth, dashGap));
        drawable.addState(ANY, shape(normalColor, border, radius, borderWidth, dashWidth, dashGap));
        return drawable;
    }

    /**
     * Drawable resources per state: disabled, pressed, checked or selected, unchecked, and the
     * normal one for any other state. Ids of 0 or below are left out.
     */
    public static StateListDrawable getStateDrawable(Context context, int pressedId, int normalId, int selectedId, int unselectedId, int disabledId) {
        int[][] order = {DISABLED, PRESSED, CHECKED, SELECTED, UNCHECKED, ANY};
        int[] orderIds = {disabledId, pressedId, selectedId, selectedId, unselectedId, normalId};
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < order.length; i++) {
            if (orderIds[i] > 0) {
                drawable.addState(order[i], ContextCompat.getDrawable(context, orderIds[i]));
            }
        }
        return drawable;
    }

    private static GradientDrawable shape(int color, Integer borderColor, int radius, int borderWidth, int dashWidth, int dashGap) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        if (borderColor != null && borderWidth > 0) {
            shape.setStroke(borderWidth, borderColor, dashWidth, dashGap);
        }
        return shape;
    }

    private static int colorOr(String text, int fallback) {
        try {
            Integer color = parseColor(text);
            return color != null ? color : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }
}
