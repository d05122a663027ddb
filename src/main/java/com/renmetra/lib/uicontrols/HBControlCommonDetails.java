/*
 * Holds the attribute values read for one control (id, type, theme flags, border settings, list
 * view id, data key, font path), plus getValueFromKey, which reads a value from a nested map by a
 * "|||"-separated key path.
 */
package com.renmetra.lib.uicontrols;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.LinkedHashMap;

/**
 * Common details class for fetching all attributes from xml file
 */
public class HBControlCommonDetails {

    public int controlId;
    public String controlIdText;
    public int controlType;

    public boolean enableBackgroundColorTheme;
    public boolean enableTextColorTheme;
    public boolean enableBorderColorTheme;
    public int radius;
    public String borderColor;
    public int borderWidth, borderSpaceWidth, borderDashWidth;
    public boolean customShapeEnable = false;
    /**
     * Id of the containing list, grid or expandable list; getParentId returns this same value.
     */
    public String listViewId;
    public boolean underlineEnable = false;

    /**
     * Key naming the field in incoming data that supplies the control's value.
     */
    public String hbData;
    public String fontTypePath;
    public String themeBgColor;
    public int getControlID() {
        return controlId;
    }

    public void setControlID(int controlID) {
        this.controlId = controlID;
    }

    public String getControlIDText() {
        return controlIdText;
    }

    public void setControlIDText(String controlIDText) {
        this.controlIdText = controlIDText;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int aBaseHbControlType) {
        this.controlType = aBaseHbControlType;
    }

    public boolean isEnableBackgroundColorTheme() {
        return enableBackgroundColorTheme;
    }

    public void setEnableBackgroundColorTheme(boolean enableBackgroundColorTheme) {
        this.enableBackgroundColorTheme = enableBackgroundColorTheme;
    }

    public boolean isEnableTextColorTheme() {
        return enableTextColorTheme;
    }

    public void setEnableTextColorTheme(boolean enableTextColorTheme) {
        this.enableTextColorTheme = enableTextColorTheme;
    }

    public boolean isEnableBorderColorTheme() {
        return enableBorderColorTheme;
    }

    public void setEnableBorderColorTheme(boolean enableBorderColorTheme) {
        this.enableBorderColorTheme = enableBorderColorTheme;
    }

    public String getParentId() {
        return listViewId;
    }

    /**
     * Does nothing: the animation is not stored.
     */
    public void setAnimation(ConfigTags.LISTVIEW_ANIMATION animation) {
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderSpaceWidth() {
        return borderSpaceWidth;
    }

    public void setBorderSpaceWidth(int borderSpaceWidth) {
        this.borderSpaceWidth = borderSpaceWidth;
    }

    public int getBorderDashWidth() {
        return borderDashWidth;
    }

    public void setBorderDashWidth(int borderDashWidth) {
        this.borderDashWidth = borderDashWidth;
    }

    public boolean isCustomShapeEnable() {
        return customShapeEnable;
    }

    public void setCustomShapeEnable(boolean customShapeEnable) {
        this.customShapeEnable = customShapeEnable;
    }

    /**
     * Always returns null.
     */
    public Drawable getNormalStateImage() {
        return null;
    }

    public String getListViewId() {
        return listViewId;
    }

    public void setListViewId(String listViewId) {
        this.listViewId = listViewId;
    }

    public boolean isUnderlineEnable() {
        return underlineEnable;
    }

    public void setUnderlineEnable(boolean underlineEnable) {
        this.underlineEnable = underlineEnable;
    }

    public void setHbData(String hbData) {
        this.hbData = hbData;
    }

    public String getHbData() {
        return hbData;
    }

    public String getFontTypePath() {
        return fontTypePath;
    }

    public void setFontTypePath(String fontTypePath) {
        this.fontTypePath = fontTypePath;
    }

    public String getThemeBgColor() {
        return themeBgColor;
    }

    public void setThemeBgColor(String themeBgColor) {
        this.themeBgColor = themeBgColor;
    }


    /**
     * Walks the path one segment at a time, moving into the value of each segment that is a
     * LinkedHashMap, and returns the last segment's value as a string. A segment that is missing,
     * or whose value is not a map, leaves the current level unchanged, so the next segment is
     * looked up at that same level. Returns "" for an empty path or when no match is found.
     */
    public String getValueFromKey(LinkedHashMap<String, Object> key, String object) {
        LinkedHashMap<String, Object> mapObject = key;
        if (!TextUtils.isEmpty(object)) {
            if (object.contains("|||")) {
                String[] array = StringUtils.split("|||", object);
                for (int i = 0, len = array.length; i < len; i++) {
                    if (mapObject.containsKey(array[i])) {
                        // Example: if "user|||id" splits into user and id over {user={id=42}}, the
                        // walk moves into user and then returns "42".
                        if (i == len - 1 && mapObject.containsKey(array[i])) {
                            return String.valueOf(mapObject.get(array[i]));
                        } else if (mapObject.get(array[i]) instanceof LinkedHashMap) {
                            mapObject = (LinkedHashMap<String, Object>) mapObject.get(array[i]);
                        }
                    }
                }
            } else {
                if (mapObject.containsKey(object)) {
                    return String.valueOf(mapObject.get(object));
                }
            }
        }
        return "";
    }

}
