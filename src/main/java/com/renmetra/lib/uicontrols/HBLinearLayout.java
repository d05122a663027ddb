/*
 * A LinearLayout container control that reads its setup from XML attributes in the res-auto
 * namespace and then passes data on to its child controls. Data arrives through handleApiResponse
 * or handleControlData. It may first be narrowed to a sub-object named by keyToDataSource, and is
 * then handed to each sub-view control that the fragment's generator helper lists, chosen by
 * control type and data key. initCoreSetup must run before any data handling, because the child
 * loop reads coreFragment. Theme and property changes go to the ControlCommonUtils built in the
 * attribute constructor, and onTouchEvent feeds touches to an optional ViewSwipeGesture.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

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

/**
 * Implementing ICommonControlWork lets a parent control cast this view from getControlAsObject and
 * push data into it the same way it does for any other control.
 */
public class HBLinearLayout extends LinearLayout implements ICommonControlWork {

    public static final String CLASS_NAME = HBLinearLayout.class.getName();
    /**
     * Only the attribute constructor sets this, so anyone using the one-argument constructor must
     * call setCommonHbControlDetails before the theme checks or handleControlData read it.
     */
    public HBControlCommonDetails commonHbControlDetails;
    /**
     * Holds the last data handed in, but handleControlData may replace it with the sub-object
     * found under keyToDataSource, so it ends up holding exactly what the children receive.
     */
    public Object responseData;
    public LinkedHashMap<String, Object> mapData;
    public Object listViewObject;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public boolean swipeEnable = false;
    /**
     * Empty by default, which means children get the whole response with no narrowing.
     */
    public String keyToDataSource = "";
    public ControlCommonUtils controlCommonUtils;
    public ViewSwipeGesture swipeGesture = null;
    public String rightSlidingViewId;
    public String leftSlidingViewId;
    public String keyNameToData;
    public IListItemControlCallback listItemControlListner;
    public LinkedHashMap<String, String> actions;
    public AttributeHandler attributeHandler;

    /**
     * onSwipe does nothing, so detected swipes cause no action here; the gesture object still
     * matters because setSingleTapListner attaches to it.
     */
    public ViewSwipeGesture.SimpleGestureListener simpleGestureListener = new ViewSwipeGesture.SimpleGestureListener() {
        @Override
        public void onSwipe(int direction) {
        }
    };

    public HBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any exception during attribute parsing is only logged, so construction still finishes,
        // and fields assigned after the failing step, such as controlCommonUtils, stay null.
        try {
            actions = new LinkedHashMap<String, String>();
            attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");

            String relativeLayoutName = "";
            // A view inflated without android:id has the id View.NO_ID (-1), so the resource
            // lookup is skipped and the entry name stays empty.
            int id = getId();
            if (id > 0) {
                relativeLayoutName = context.getResources().getResourceEntryName(id);
            }

            commonHbControlDetails = attributeHandler.getControlCommonDetail(getId(), relativeLayoutName, 4);
            // This control's own data key; parents check that it is non-empty before pushing data
            // to this control.
            keyNameToData = commonHbControlDetails.getHbData();

            // keyToDataSource Attribute
            String hbDataSourceKey = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbDataSourceKey", context);
            setKeyToDataSource(CITResourceUtils.getStringValue(context, hbDataSourceKey));

            // Swipe able
            setSwipeEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isSwipeEnable", false));
            // Right sliding View Id
            String rightSlideId = CITResourceUtils.getAttrsValue(
                    "http://schemas.android.com/apk/res-auto", attrs, "rightSlidingViewId", context);
            setRightSlidingViewId(rightSlideId);
            // Left sliding View Id
            String leftSlideId = CITResourceUtils.getAttrsValue(
                    "http://schemas.android.com/apk/res-auto", attrs, "leftSlidingViewId", context);
            setLeftSlidingViewId(leftSlideId);

            // The swipe gesture is built here, or on the first touch when swipe is enabled later.
            // onTouchEvent uses it whenever isSwipeEnable() is true.
            if (isSwipeEnable()) {
                // A non-clickable LinearLayout returns false from onTouchEvent on ACTION_DOWN and
                // then gets no further events of that touch, so making it clickable lets the
                // gesture see the whole swipe.
                setClickable(true);
                swipeGesture = new ViewSwipeGesture(context, simpleGestureListener, this);
            }

            setTabsEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isTabsEnable", false));
            // Common Util Classes
            controlCommonUtils = new ControlCommonUtils(context, this,
                    4, commonHbControlDetails);
        } catch (Exception e) {
            LOGHB.e(CLASS_NAME, e.getMessage());
        }
    }

    /**
     * Only the actions map is created here; attributeHandler, commonHbControlDetails and
     * controlCommonUtils stay null, so theme and property calls need them supplied by other means.
     */
    public HBLinearLayout(Context context) {
        super(context);
        actions = new LinkedHashMap<String, String>();
    }

    /**
     * The name is both key and value, so a repeated action is stored once and insertion order is
     * kept; null and empty names are ignored.
     */
    public void setAction(String actionName) {
        if(actionName!=null && !TextUtils.isEmpty(actionName)) {
            actions.put(actionName, actionName);
        }
    }

    @Override
    public boolean isTextColorThemeEnable() {
        return false;
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        // Identify backgroundColor enable or disable option
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    @Override
    public boolean isBorderColorThemeEnable() {
        // Identify borderColor enable or disable option
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }


    @Override
    public void applyTheme(ColorStateList mColorStateList,
                           StateListDrawable mStateListDrawable,
                           String backgroundMode,
                           String actionBgWithoutStateColor,
                           String imageMode) {
        // Depends on controlCommonUtils from the attribute constructor.
        controlCommonUtils.applyTheme(mColorStateList, mStateListDrawable, backgroundMode,
                actionBgWithoutStateColor, imageMode);
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE property_type,
                                     Object value) {
        try {
            // RELOAD_VIEW expects an ArrayList<String> of tags to reload, HBDATA expects a String
            // stored as the new data key in the details, and every other type expects a String
            // forwarded to controlCommonUtils; a value of the wrong type throws
            // ClassCastException, which the catch below logs.
            switch (property_type) {
                case RELOAD_VIEW:
                    ArrayList<String> updateTagDataArray = (ArrayList<String>) value;
                    controlCommonUtils.reloadView(HBLinearLayout.this,
                            updateTagDataArray);
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) value);
                    break;
                default:
                    String tagData = (String) value;
                    controlCommonUtils.changeObjectProperty(property_type,
                            tagData);
                    break;
            }
        } catch (Exception e) {
            // An IllegalArgumentException is logged twice, once tagged with the method name and
            // once with the class name; other exceptions are logged once.
            if (e instanceof IllegalArgumentException) {
                LOGHB.e(CLASS_NAME + " changeObjectProperty ", e.getMessage());
            }
            LOGHB.e(CLASS_NAME, e.getMessage());
        }

    }

    @Override
    public void handleApiResponse(Object jsonObj,
                                  ConfigTags.CONTROL_EVENTS controlEvent, String beforeActionType) {

        try {
            responseData = jsonObj;
            String viewID = getCommonHbControlDetails().getControlIDText();

            // The raw response goes down as a non-refresh with an empty object id, tagged with
            // this control's own ID.
            handleControlData(responseData, viewID, false, "");
        } catch (Exception e) {
            LOGHB.e(CLASS_NAME + "#handleApiResponse", e.getMessage());
        }

    }

    @Override
    public void handleControlData(Object responseDataObj, String controlID, boolean isRefreshEvent, String mObjID) {
        try {
            CommonUtils commonUtils = new CommonUtils();
            responseData = responseDataObj;
            // When a data source key is set, a non-String lookup result replaces the response, for
            // example a nested object under that key becomes the children's data. A String result,
            // including the not-found marker, leaves the full response in place. A null result
            // also replaces it, because String.valueOf(null) is "null", not the marker.
            if (CITActivity.isEmpty(getKeyToDataSource()) == false) {
                Class className = java.lang.String.class;
                Object obj = commonUtils.getChildMapData(responseData, getKeyToDataSource());
                if (className.isInstance(obj) == false) {
                    if ("###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(obj)) == false) {
                        responseData = obj;
                    }
                }
            }
            // Needs coreFragment from initCoreSetup; if it is null the exception is caught and
            // only logged, and no child receives data.
            for (String viewID : coreFragment.getGeneratorHelper().getAllSubViewIds(getCommonHbControlDetails().getControlIDText())) {
                CITControl citControl = coreFragment.findControlByID(viewID);
                // IDs with no registered control or no control object are skipped. The cast
                // assumes each control object implements ICommonControlWork; if one does not, the
                // ClassCastException ends the loop for all remaining children.
                if (citControl != null && citControl.getControlAsObject() != null) {
                    ICommonControlWork cmnControl = (ICommonControlWork) citControl.getControlAsObject();

                    // On a refresh, every other child with a data key gets the data, even a
                    // list-bound control. The filters below are then skipped.
                    if (isRefreshEvent
                            && !viewID.equalsIgnoreCase(getCommonHbControlDetails().getControlIDText())
                            && CITActivity.isEmpty(cmnControl.getKeyNameToData()) == false) {
                        // The ID passed to the child is this container's ID, not the child's own.
                        cmnControl.handleControlData(this.responseData, getCommonHbControlDetails().getControlIDText(), isRefreshEvent, mObjID);
                        continue;
                    }

                    // Skipping this control's own ID stops it from calling handleControlData on
                    // itself forever.
                    if (viewID.equalsIgnoreCase(getCommonHbControlDetails().getControlIDText()))
                        continue;
                    else if (HiddenConditionUtils.shouldHandleDataToListControl(cmnControl, coreFragment) == false) {
                        if (HiddenConditionUtils.isViewGroupTypeControl(cmnControl)) {
                            cmnControl.handleControlData(this.responseData, getCommonHbControlDetails().getControlIDText(), isRefreshEvent, mObjID);
                        } else if (HiddenConditionUtils.isListViewControl(cmnControl)) {
                            cmnControl.handleControlData(this.responseData, getCommonHbControlDetails().getControlIDText(), isRefreshEvent, mObjID);
                        } else if (HiddenConditionUtils.isSpecialControl(cmnControl)) {
                            cmnControl.handleControlData(this.responseData, getCommonHbControlDetails().getControlIDText(), isRefreshEvent, mObjID);
                        } else if (CITActivity.isEmpty(cmnControl.getKeyNameToData()) == false) {
                            cmnControl.handleControlData(this.responseData, getCommonHbControlDetails().getControlIDText(), isRefreshEvent, mObjID);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGHB.e(CLASS_NAME + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public void initCoreSetup(CITCoreActivity coreActivity,
                              CITCoreFragment fragment) {
        // Must be called before handleControlData, which looks up child controls through the
        // fragment.
        this.coreActivity = coreActivity;
        this.coreFragment = fragment;

    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return mapData;
    }

    /**
     * Set only from outside; getMapData returns null until this is called.
     */
    public void setMapData(LinkedHashMap<String, Object> customMapData) {
        mapData = customMapData;

    }

    @Override
    public Object getControlObject() {
        return HBLinearLayout.this;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public String getKeyNameToData() {
        return keyNameToData;
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setData(String data) {

    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    public void setTabsEnable(boolean enable) {
    }

    /**
     * Always returns null, unlike getKeyToDataSource, which returns the key read from
     * hbDataSourceKey.
     */
    public String getKeyNameToDataSource() {
        return null;
    }

    public void setKeyToDataSource(String keyToDataSource) {
        this.keyToDataSource = keyToDataSource;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public String getRightSlidingViewId() {
        return rightSlidingViewId;
    }

    public void setRightSlidingViewId(String rightSlidingViewId) {
        this.rightSlidingViewId = rightSlidingViewId;
    }

    public String getLeftSlidingViewId() {
        return leftSlidingViewId;
    }

    public void setLeftSlidingViewId(String leftSlidingViewId) {
        this.leftSlidingViewId = leftSlidingViewId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSwipeEnable()) {
            if (swipeGesture == null) {
                setClickable(true);
                swipeGesture = new ViewSwipeGesture(getContext(), simpleGestureListener, this);
            }
            // The gesture sees every event before the normal handling, and the result comes from
            // super, so normal click handling still runs alongside swipe detection.
            swipeGesture.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public String getKeyToDataSource() {
        return keyToDataSource;
    }

    public void setListItemControlListner(
            IListItemControlCallback mListItemControlListner) {
        this.listItemControlListner = mListItemControlListner;
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListner;
    }

    public void setListViewId(Object listViewObject) {
        this.listViewObject = listViewObject;
    }

    public Object getListViewObject() {
        return listViewObject;
    }

    public void setSingleTapListner(HBRelativeLayout.ISingleTapListner iSingleTapListner) {
        // The listener is not stored anywhere, so it is dropped if it is set before the gesture
        // exists, for example when swipe was off at construction and no touch has arrived yet.
        if (swipeGesture != null)
            swipeGesture.setSingleTapListner(iSingleTapListner);
    }
}
