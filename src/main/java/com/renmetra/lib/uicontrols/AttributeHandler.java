/*
 * Reads a custom control's XML attributes and turns them into typed values and a filled
 * HBControlCommonDetails. The constructor keeps the context, attribute set and namespace.
 * getControlCommonDetail uses all three, while getValue reads the stored attribute set in the
 * res-auto namespace and getColorValue builds on getValue. getControlCommonDetail also stores its
 * result in the public commonDetails field, so that field holds the details from the latest call.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.teldavo.navigation.CITActivity;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.PixelUtil;

public class AttributeHandler {
    public HBControlCommonDetails commonDetails;
    public AttributeSet attributeSet=null;
    public Context context=null;
    /**
     * Namespace for most lookups in getControlCommonDetail; the three theme flags, the theme
     * background colour and getValue always use the res-auto namespace instead.
     */
    public String nameSpace="";

    public AttributeHandler(Context context, AttributeSet attributeSet, String nameSpace){
        this.context=context;
        this.attributeSet=attributeSet;
        this.nameSpace=nameSpace;
    }

    /**
     * Resolves a colour in three steps. Text starting with "rgba(" goes to getColorFromName, and
     * an integer string is the colour itself, so "-16777216" gives -16777216. Anything else is
     * treated as an attribute name whose value is resolved by name. Any other exception, including
     * a null tag, is printed and defaultValue is returned.
     */
    public int getColorValue(AttributeSet attrs, String attrsTagName,int defaultValue) {
        int colorValue=defaultValue;
        try {
            try {
                if (attrsTagName.startsWith("rgba(")) {
                    return CITResourceUtils.getColorFromName(context,attrsTagName,colorValue);
                } else {
                    return Integer.parseInt(attrsTagName);
                }
            } catch (NumberFormatException e) {
                // With a String default, getValue returns the raw attribute text, or the empty
                // default when it is missing, which leaves colorValue unchanged.
                attrsTagName=getValue(attrs,attrsTagName,"");
                if (!TextUtils.isEmpty(attrsTagName)) {
                    colorValue=CITResourceUtils.getColorFromName(context,attrsTagName,colorValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return colorValue;
    }

    /**
     * Builds a new details object on every call. All steps share one try block, so an exception is
     * logged and the object is returned with only the fields set before the failing step.
     */
    public HBControlCommonDetails getControlCommonDetail(int viewId,String viewIdText,int controlType) {
        try {
            commonDetails = new HBControlCommonDetails();
            commonDetails.setControlType(controlType);
            String hbData=CITResourceUtils.getAttrsValue(nameSpace,attributeSet,"setHbData",context);
            if (!TextUtils.isEmpty(hbData)) {
                hbData = CITResourceUtils.getStringValue(context, hbData);
            }

            commonDetails.setEnableBackgroundColorTheme(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto","applyThemeBackgroundColor",false));
            commonDetails.setEnableBorderColorTheme(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto","applyThemeBorderColor",false));
            commonDetails.setEnableTextColorTheme(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto","applyThemeTextColor",false));
            commonDetails.setThemeBgColor(attributeSet.getAttributeValue("http://schemas.android.com/apk/res-auto", "setThemeBgColor"));

            int borderDashWidth = 0;
            String dashWidth = attributeSet.getAttributeValue(nameSpace, "borderDashWidth");
            if (!CITActivity.isEmpty(dashWidth)) {
                // A non-numeric value is logged and leaves the dash width at 0.
                try {
                    borderDashWidth = Integer.parseInt(dashWidth);
                } catch (NumberFormatException e) {
                    LOGHB.e(AttributeHandler.class.getName(), e.getMessage());
                }
            }
            // The dash and space widths, like the border width and radius below, are converted
            // with pxToDp before storing, so the shape check compares converted values.
            commonDetails.setBorderDashWidth(PixelUtil.pxToDp(context, borderDashWidth));


            int borderSpaceWidth = 0;
            String spaceWidth = attributeSet.getAttributeValue(nameSpace, "borderSpaceWidth");
            if (!CITActivity.isEmpty(spaceWidth)) {
                try {
                    borderSpaceWidth = Integer.parseInt(spaceWidth);
                } catch (NumberFormatException e) {
                    LOGHB.e(AttributeHandler.class.getName(), e.getMessage());
                }
            }
            commonDetails.setBorderSpaceWidth(PixelUtil.pxToDp(context, borderSpaceWidth));

            int siBorderWidth=CITResourceUtils.getIntAttrsValueDefaultValue(nameSpace, attributeSet, "siBorderWidth", context,0);
            commonDetails.setBorderWidth(PixelUtil.pxToDp(context, siBorderWidth));

            int radius=CITResourceUtils.getIntAttrsValueDefaultValue(nameSpace, attributeSet, "siRadius", context,0);
            commonDetails.setRadius(PixelUtil.pxToDp(context, radius));

            String borderColor=attributeSet.getAttributeValue(nameSpace, "siBorderColor");
            commonDetails.setBorderColor(borderColor);

            // The custom shape flag is true when any of the four converted measures is above 0,
            // and false when all four are 0.
            boolean isCustomShapeEnable = false;
            if (commonDetails.getBorderDashWidth() > 0 || commonDetails.getBorderSpaceWidth() > 0 || commonDetails.getRadius() > 0 || commonDetails.getBorderWidth()>0) {
                isCustomShapeEnable = true;
            }

            commonDetails.setCustomShapeEnable(isCustomShapeEnable);

            commonDetails.setHbData(hbData);
            commonDetails.setListViewId(CITResourceUtils.getAttrsValue(nameSpace,attributeSet,"hbParentId",context));
            commonDetails.setControlID(viewId);
            commonDetails.setControlIDText(viewIdText);
            commonDetails.setFontTypePath(CITResourceUtils.getAttrsValue(nameSpace,attributeSet,"setFontType",context));
            // The integer attribute indexes LISTVIEW_ANIMATION.values(), defaulting to the first
            // constant; an index outside the enum throws, the catch logs it, and the underline
            // flag below stays unset.
            commonDetails.setAnimation(ConfigTags.LISTVIEW_ANIMATION.values()[attributeSet.getAttributeIntValue(nameSpace,"setAnimationType",0)]);
            commonDetails.setUnderlineEnable("Yes".equalsIgnoreCase(attributeSet.getAttributeValue(nameSpace, "isEnableUnderLine")));
        } catch (Exception e) {
            LOGHB.e(AttributeHandler.class.getName(), e.getMessage());
        }
        return commonDetails;
    }

    /**
     * Converts the res-auto attribute named tagName to the runtime type of defaultVal. A String
     * default returns the text as is, and a Boolean default goes through
     * CommonUtils.getBooleanValue. Integer and Float defaults are parsed as a double first, so
     * "12.7" gives 12 or 12.7f. A null attrs or an empty or missing attribute returns defaultVal.
     * The value is read from the attributeSet field; attrs is only null-checked.
     */
    public <T> T getValue(AttributeSet attrs, String tagName, T defaultVal){
        T value = defaultVal;
        if(attrs!=null){
            String val=attributeSet.getAttributeValue("http://schemas.android.com/apk/res-auto", tagName);
            if (!TextUtils.isEmpty(val)) {
                Object converted = val;
                if (value instanceof String) {
                    return (T) val;
                } else if (value instanceof Boolean) {
                    converted = CommonUtils.getBooleanValue(val);
                } else if (value instanceof Integer) {
                    // Non-numeric text throws NumberFormatException out of this method, as nothing
                    // here catches it.
                    converted = (int) Double.parseDouble(val);
                } else if (value instanceof Float) {
                    converted = (float) Double.parseDouble(val);
                }
                return (T) converted;
            }
        }
        return value;

    }
}
