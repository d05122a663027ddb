/*
 * Defines the contract screen code uses to drive any control without knowing its type: applying
 * themes and querying which parts are themeable, getting and setting data, receiving API responses
 * and property changes, and binding to the hosting activity and fragment. HBWebView implements it
 * by passing most data calls to its inner web view.
 */
package com.renmetra.lib.uicontrols;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.LinkedHashMap;

public interface ICommonControlWork {

    public void applyTheme(ColorStateList colorSateList,
                           StateListDrawable stateListDrawable, String borderColor,
                           String backgroundColor, String controlNinePatchImage);

    public boolean isTextColorThemeEnable();

    public boolean isBackgroundColorThemeEnable();

    public boolean isBorderColorThemeEnable();

    public HBControlCommonDetails getCommonHbControlDetails();

    public void setData(String data);

    public String getData();

    public String getKeyToDataSource();

    public String getKeyNameToData();

    public void handleApiResponse(Object object, ConfigTags.CONTROL_EVENTS eventTpyes,
                                  String listItemPosition);

    /**
     * isClearData tells the control whether to drop its current data before taking the new value;
     * HBWebView's handleApiResponse always passes false.
     */
    public void handleControlData(Object data, String listItemPosition, boolean isClearData, String controlData);

    public void changeObjectProperty(
            com.renmetra.lib.utils.common.ConfigTags.PROPERTY_TYPE changeLable,
            Object objectData);

    /**
     * Gives back the object that stands for the control; HBWebView returns itself.
     */
    public Object getControlObject();

    public LinkedHashMap<String, Object> getMapData();

    public void initCoreSetup(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment);

    public CITCoreActivity getCoreActivity();

    public CITCoreFragment getCoreFragment();

    public Drawable getBgDrawable();

}
