/*
 * Acts as a data-bound container control built on FrameLayout: it reads its settings from res-auto
 * XML attributes, builds common control details through AttributeHandler, and passes data it
 * receives on to the sub-controls that the core fragment lists under its control id.
 * handleApiResponse stores the response and calls handleControlData, which may narrow the data by
 * keyToDataSource before forwarding it. initCoreSetup must run before data arrives, because
 * forwarding uses coreFragment to find sub-controls. Theme and property changes are delegated to a
 * ControlCommonUtils built at the end of the two-argument constructor.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HBFrameLayout extends FrameLayout implements ICommonControlWork {

    public static final String TAG = HBFrameLayout.class.getName();
    public boolean swipeEnable = false;
    public CITCoreActivity coreActivity;
    public String rightSlidingViewId, leftSlidingViewId;

    public Object data;
    public IListItemControlCallback listItemControlListener;
    public Object listViewObject;
    public String keyNameToData;
    /**
     * Empty by default, which turns off data narrowing in handleControlData.
     */
    public String keyToDataSource = "";
    public CITCoreFragment coreFragment;
    public HBControlCommonDetails commonDetails;
    public AttributeHandler attributeHandler;

    // to handle swipe
    public ViewSwipeGesture.SimpleGestureListener gestureListener = new ViewSwipeGesture.SimpleGestureListener() {

        @Override
        public void onSwipe(int direction) {

        }

    };
    public ControlCommonUtils controlCommonUtils;

    /**
     * Each action is stored as both key and value; the map keeps first-insertion order, and a
     * repeated action is stored once.
     */
    public LinkedHashMap<String, String> actions = new LinkedHashMap<>();

    public HBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
        // The id is already set from XML by the superclass constructor; without one (NO_ID is -1)
        // the entry name is "" instead of a resource lookup that would throw.
        final String viewId = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "";
        commonDetails = attributeHandler.getControlCommonDetail(getId(), viewId, 3);
        // Copied once here from the hbData detail.
        keyNameToData = commonDetails.getHbData();
        setSwipeEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwipeEnable", false));
        setRightSlidingViewId(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "rightSlidingViewId", context));
        setLeftSlidingViewId(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "leftSlidingViewId", context));
        setTabsEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isTabsEnable", false));
        setKeyToDataSource(CITResourceUtils.getStringValue(context,CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbDataSourceKey", context)));
        setSwipeEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwipeEnable", false));
        // A swipe-enabled frame is made clickable and handed, together with gestureListener, to a
        // new ViewSwipeGesture; the gesture object is not kept in a field.
        if (isSwipeEnable()) {
            this.setClickable(true);
            new ViewSwipeGesture(context, gestureListener, this);
        }
        // Built last so it receives the finished commonDetails; applyTheme and the default branch
        // of changeObjectProperty depend on it.
        controlCommonUtils = new ControlCommonUtils(context, this, 3, commonDetails);
    }

    public void applyTheme(ColorStateList editTextTextColor, StateListDrawable componentBackground, String strBorderColor, String strBackColor, String strButtonCornerType) {
        controlCommonUtils.applyTheme(editTextTextColor, componentBackground, strBorderColor, strBackColor, strButtonCornerType);
    }

    public Drawable getBgDrawable() {
        return null;
    }

    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonDetails;
    }

    public Object getControlObject() {
        return this;
    }

    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE eventType, Object event) {
        try {
            switch (eventType) {
                case RELOAD_VIEW:
                    // RELOAD_VIEW expects an ArrayList of strings, HBDATA a String, and every
                    // other type must also carry a String; a wrong type ends in the catch below.
                    controlCommonUtils.reloadView(this, (ArrayList<String>) event);
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) event);
                    break;
                default:
                    controlCommonUtils.changeObjectProperty(eventType, (String) event);
                    break;
            }
        } catch (Exception e) {
            // An IllegalArgumentException is logged twice, once with the method name added and
            // once with the bare tag; any other exception, such as a ClassCastException from a
            // wrong event type, is logged once.
            if (e instanceof IllegalArgumentException) {
                LOGHB.e(new StringBuilder().append(this.TAG).append(" changeObjectProperty ").toString(), e.getMessage());
            }
            LOGHB.e(this.TAG, e.getMessage());
        }
    }

    public void handleApiResponse(Object response, ConfigTags.CONTROL_EVENTS controlEvent, String calledControlEvent) {
        try {
            // The raw response is stored, then forwarded as ordinary data with this control's id
            // text as the key, isCall false and empty params.
            data = response;
            handleControlData(response, getCommonHbControlDetails().getControlIDText(), false, "");
        } catch (Exception e) {
            LOGHB.e(new StringBuilder().append(this.TAG).append("#handleApiResponse").toString(), e.getMessage());
        }
    }

    public void handleControlData(Object data, String key, boolean isCall, String params) {
        try {
            CommonUtils commonUtils = new CommonUtils();
            this.data = data;
            // With a data-source key, the data is replaced by the child under that key only when
            // the result is not a String: key "items" on a map whose "items" entry is a list makes
            // the list the data, a String result (the not-found marker included) keeps the whole
            // input, and a null result replaces the data with null.
            if (!CITActivity.isEmpty(getKeyToDataSource())) {
                Object obj = CommonUtils.getChildMapData(this.data, getKeyToDataSource());
                if (!String.class.isInstance(obj) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obj))) {
                    this.data = obj;
                }
            }
            // coreFragment must already be set by initCoreSetup; when it is null the exception is
            // caught and logged, and no sub-control receives data.
            List<String> callBackControlList = coreFragment.getGeneratorHelper().getAllSubViewIds(getCommonHbControlDetails().getControlIDText());
            for (String controlId : callBackControlList) {
                CITControl control = coreFragment.findControlByID(controlId);
                if (control != null && control.getControlAsObject() != null) {
                    // Each found control is cast to ICommonControlWork; a failing cast or any
                    // exception from a child ends the whole loop, so later sub-views in the list
                    // get nothing.
                    ICommonControlWork citControl = (ICommonControlWork) control.getControlAsObject();
                    // With isCall, a sub-view other than this control that has a data key receives the data. Otherwise
                    // this control itself and sub-views for which shouldHandleDataToListControl is
                    // true are skipped. Group, list and special controls always receive the data;
                    // any other sub-view receives it only with a data key.
                    if (isCall && citControl != this && !CITActivity.isEmpty(citControl.getKeyNameToData())) {
                        // Children receive this control's id text as the key, not their own id.
                        citControl.handleControlData(this.data, getCommonHbControlDetails().getControlIDText(), isCall, params);
                    } else if (!controlId.equalsIgnoreCase(getCommonHbControlDetails().getControlIDText())
                            && !HiddenConditionUtils.shouldHandleDataToListControl(citControl, coreFragment)) {
                        if (HiddenConditionUtils.isViewGroupTypeControl(citControl))
                            citControl.handleControlData(this.data, getCommonHbControlDetails().getControlIDText(), isCall, params);
                        else if (HiddenConditionUtils.isListViewControl(citControl))
                            citControl.handleControlData(this.data, getCommonHbControlDetails().getControlIDText(), isCall, params);
                        else if (HiddenConditionUtils.isSpecialControl(citControl))
                            citControl.handleControlData(this.data, getCommonHbControlDetails().getControlIDText(), isCall, params);
                        else if (!CITActivity.isEmpty(citControl.getKeyNameToData())) {
                            citControl.handleControlData(this.data, getCommonHbControlDetails().getControlIDText(), isCall, params);
                        }

                    }
                }
            }
        } catch (Exception e) {
            LOGHB.e(new StringBuilder().append(this.TAG).append("#handleControlData").toString(), e.getMessage());
        }

    }

    /**
     * Replaces the details that the theme flags and the id used in data forwarding are read from.
     */
    public void setCommonHbControlDetails(HBControlCommonDetails commonDetails) {
        this.commonDetails = commonDetails;
    }

    public String getKeyNameToData() {
        return keyNameToData;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public String getKeyToDataSource() {
        return keyToDataSource;
    }

    public void setKeyToDataSource(String keyToDataSource) {
        this.keyToDataSource = keyToDataSource;
    }

    public String getLeftSlidingViewId() {
        return leftSlidingViewId;
    }

    public void setLeftSlidingViewId(String leftSlidingViewId) {
        this.leftSlidingViewId = leftSlidingViewId;
    }

    public IListItemControlCallback getListItemControlListner() {
        return this.listItemControlListener;
    }

    public void setListItemControlListner(IListItemControlCallback controlListner) {
        this.listItemControlListener = controlListner;
    }

    public Object getListViewObject() {
        return this.listViewObject;
    }

    public void setListViewId(Object obj) {
        this.listViewObject = obj;
    }

    public LinkedHashMap<String, Object> getMapData() {
        return null;
    }

    public void setMapData(LinkedHashMap<String, Object> linkedHashMap) {

    }

    public String getRightSlidingViewId() {
        return rightSlidingViewId;
    }

    public void setRightSlidingViewId(String rightSlidingViewId) {
        this.rightSlidingViewId = rightSlidingViewId;
    }

    public void setTabsEnable(boolean b) {

    }

    /**
     * Both theme flags read commonDetails, so they need the two-argument constructor or
     * setCommonHbControlDetails to have run first.
     */
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isTextColorThemeEnable() {
        return false;
    }

    public void setData(String str) {

    }

    public String getData() {
        return "";
    }

    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    /**
     * Must be called before handleControlData or handleApiResponse, because the fragment is used
     * to list and find sub-controls.
     */
    public void initCoreSetup(CITCoreActivity coreActivity,
                              CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
    }

    /**
     * This constructor reads no attributes, so attributeHandler, commonDetails, controlCommonUtils
     * and keyNameToData stay null and swipe stays off.
     */
    public HBFrameLayout(Context context) {
        super(context);
    }

    public void setAction(String action) {
        // TextUtils.isEmpty is also true for null, so the check skips both null and empty actions.
        if (action != null && !TextUtils.isEmpty(action))
            actions.put(action, action);

    }
}
