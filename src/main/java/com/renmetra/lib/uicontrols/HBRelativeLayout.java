/*
 * A RelativeLayout container for a screen framework that reads custom res-auto XML attributes into
 * common control details and can detect swipe gestures on touch. It also passes API data down to
 * its child controls. The constructor builds commonHbControlDetails and controlCommonUtils.
 * initCoreSetup then supplies the activity and fragment that handleControlData and the BG_COLOR
 * property change read. handleApiResponse stores the response and calls handleControlData. That
 * method narrows the data by keyToDataSource, then hands it to the sub-views whose control type or
 * hbData key qualifies them. The background setters record the last drawable so getBgDrawable can
 * return it.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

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

public class HBRelativeLayout extends RelativeLayout implements ICommonControlWork {

    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public ControlCommonUtils controlCommonUtils;
    public Object listViewObject;
    public HBControlCommonDetails commonHbControlDetails;
    public Object apiResponseData;
    public AttributeHandler attributeHandler;
    public String rightSlidingViewId, leftSlidingViewId;
    public LinkedHashMap<String, Object> mapData;
    /**
     * An empty key means handleControlData uses the whole response without narrowing it.
     */
    public String keyToDataSource = "";
    public boolean swipeEnable = false;
    public static final String className = HBRelativeLayout.class.getName();
    public Drawable bgDrawable;
    public IListItemControlCallback listItemControlListner;
    /**
     * setAction stores each selection as both key and value, so a repeated selection keeps a
     * single entry in its first insertion position.
     */
    public LinkedHashMap<String, String> actionMap = new LinkedHashMap<>();
    public ViewSwipeGesture swipeGesture = null;

    /**
     * The detector keeps the listener object it was constructed with, so assigning a new listener
     * to this field later does not affect an existing detector.
     */
    public ViewSwipeGesture.SimpleGestureListener simpleGestureListener = new ViewSwipeGesture.SimpleGestureListener() {
        @Override
        public void onSwipe(int direction) {
        }
    };

    /**
     * Every step runs inside one try block. If any step throws, the exception is logged and the
     * remaining steps are skipped, so fields set later, such as controlCommonUtils, stay null.
     */
    public HBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            actionMap = new LinkedHashMap<>();
            attributeHandler = new AttributeHandler(context, attrs,
                    "http://schemas.android.com/apk/res-auto");
            String strControlID = "";
            // A view with no android:id has View.NO_ID (-1), so its entry name stays empty instead
            // of throwing a resource lookup error.
            if (getId() > 0) {
                strControlID = context.getResources().getResourceEntryName(
                        getId());
            }
            commonHbControlDetails = attributeHandler.getControlCommonDetail(getId(), strControlID,
                    1);
            setSwipeEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwipeEnable", false));
            setRightSlidingViewId(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "rightSlidingViewId", context));
            setLeftSlidingViewId(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "leftSlidingViewId", context));
            setTabsEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isTabsEnable", false));
            setKeyToDataSource(CITResourceUtils.getStringValue(context, CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbDataSourceKey", context)));
            setSwipeEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSwipeEnable", false));
            // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the following move
            // and up events still reach this view and its detector.
            if (isSwipeEnable()) {
                this.setClickable(true);
                swipeGesture = new ViewSwipeGesture(context, simpleGestureListener, this);
            }
            controlCommonUtils = new ControlCommonUtils(context, this,
                    1,
                    commonHbControlDetails);
        } catch (Exception e) {
            LOGHB.e(className, e.getMessage());
        }
    }

    /**
     * Does nothing, so the isTabsEnable value read from XML has no effect.
     */
    public void setTabsEnable(boolean attributeBooleanValue) {
    }

    /**
     * This constructor skips attribute parsing. commonHbControlDetails and controlCommonUtils stay
     * null here until set elsewhere.
     */
    public HBRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return this.coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment(){
        return coreFragment;
    }

    /**
     * Call this before handleControlData or a BG_COLOR change, because both read these references.
     */
    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    @Override
    public boolean isTextColorThemeEnable() {
        // A layout shows no text of its own, so text colour theming never applies to it.
        return false;
    }

    @Override
    public void applyTheme(ColorStateList textColorStateList, StateListDrawable bgColorStateList, String sBorderColor, String sCornerRadius, String sBorderThikness) {
        controlCommonUtils.applyTheme(textColorStateList, bgColorStateList, sBorderColor, sCornerRadius, sBorderThikness);
    }

    @Override
    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    /**
     * The detector is also created here on the first touch, to cover swipe being enabled through
     * setSwipeEnable after construction. The method returns super's result, so swipe detection
     * never changes whether the event counts as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSwipeEnable()) {
            if (swipeGesture == null) {
                setClickable(true);
                swipeGesture = new ViewSwipeGesture(getContext(), simpleGestureListener, this);
            }
            swipeGesture.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE type, Object value) {
        try {
            // Each case casts value to its own type: RELOAD_VIEW expects an ArrayList of ids, and
            // the default case expects a String. A wrong type throws ClassCastException, which the
            // catch below logs.
            switch (type) {
                case BG_COLOR:
                        // A null or non-String colour value is ignored, leaving the background
                        // unchanged.
                        if (value != null && value instanceof String)
                        setBackgroundColor(CITResourceUtils.getColorFromName(coreActivity, (String)value));
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) value);
                    break;
                case RELOAD_VIEW:
                    controlCommonUtils.reloadView(this, (ArrayList<String>) value);
                    break;
                default:
                    controlCommonUtils.changeObjectProperty(type, (String) value);
            }
        } catch (Exception e) {
            // An IllegalArgumentException is logged twice, first with the method-specific tag and
            // then with the class tag.
            if (e instanceof IllegalArgumentException)
                LOGHB.e(className + " changeObjectProperty ", e.getMessage());
            LOGHB.e(className, e.getMessage());
        }
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    /**
     * The event and tag are not used. The response is always passed on as a non-root pass, with
     * this control's own ID as the source tag.
     */
    @Override
    public void handleApiResponse(Object obj, ConfigTags.CONTROL_EVENTS event, String tag) {
        try {
            this.apiResponseData = obj;
            this.handleControlData(apiResponseData, getCommonHbControlDetails().getControlIDText(), false, "");
        } catch (Exception e) {
            LOGHB.e(className + "#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public void handleControlData(Object data, String sourceTag, boolean bIsRootProperty, String sKeyName) {
        try {
            new CommonUtils();
            this.apiResponseData = data;

            // If getChildMapData returns a String, or a value whose text equals the not-found
            // marker, the full response stays in place. For example, key user on a response
            // holding a user map replaces the data with that inner map.
            if (!CITActivity.isEmpty(getKeyToDataSource())) {
                Object mainObject = CommonUtils.getChildMapData(apiResponseData, getKeyToDataSource());
                if (!(mainObject instanceof String) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(mainObject))) {
                    this.apiResponseData = mainObject;
                }
            }
            // The sub-view list may include this control's own ID. Both branches below skip that
            // ID, because passing data to it would call this method on itself again.
            List<String> arrSubViews = coreFragment.getGeneratorHelper()
                    .getAllSubViewIds(getCommonHbControlDetails().getControlIDText());
            CITControl citControl;
            ICommonControlWork iCommonControlWork;
            for (String controlId : arrSubViews) {
                citControl = coreFragment.findControlByID(controlId);
                // Controls that are not found, or that have no object, are skipped. The cast
                // requires every other control object to implement ICommonControlWork.
                if (citControl != null && citControl.getControlAsObject() != null) {
                    iCommonControlWork = ((ICommonControlWork) citControl.getControlAsObject());
                    // On a root property pass, only other children that have an hbData key get the data.
                    if (bIsRootProperty && !controlId.equalsIgnoreCase(getCommonHbControlDetails().getControlIDText())
                            && !CITActivity.isEmpty(iCommonControlWork.getKeyNameToData())) {
                        iCommonControlWork.handleControlData(apiResponseData,
                                getCommonHbControlDetails().getControlIDText(),
                                bIsRootProperty, sKeyName);
                    } else if (!controlId.equalsIgnoreCase(getCommonHbControlDetails().getControlIDText())
                            && !HiddenConditionUtils.shouldHandleDataToListControl(iCommonControlWork, coreFragment)) {
                        if (HiddenConditionUtils.isViewGroupTypeControl(iCommonControlWork)) {
                            iCommonControlWork.handleControlData(apiResponseData,
                                    getCommonHbControlDetails().getControlIDText(),
                                    bIsRootProperty, sKeyName);
                        } else if (HiddenConditionUtils.isListViewControl(iCommonControlWork)) {
                            iCommonControlWork.handleControlData(apiResponseData,
                                    getCommonHbControlDetails().getControlIDText(),
                                    bIsRootProperty, sKeyName);
                        } else if (HiddenConditionUtils.isSpecialControl(iCommonControlWork)) {
                            iCommonControlWork.handleControlData(apiResponseData,
                                    getCommonHbControlDetails().getControlIDText(),
                                    bIsRootProperty, sKeyName);
                        } else if (!CITActivity.isEmpty(iCommonControlWork.getKeyNameToData())) {
                            iCommonControlWork.handleControlData(apiResponseData,
                                    getCommonHbControlDetails().getControlIDText(),
                                    bIsRootProperty, sKeyName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGHB.e(className + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // The map is created on first use, so callers always receive a non-null map.
        if (mapData == null) {
            LinkedHashMap<String, Object> innerMapData = new LinkedHashMap<>();
            setMapData(innerMapData);
        }
        // Each call overwrites this control's entry with getData(), which is always the empty
        // string for this container.
        mapData.put(getCommonHbControlDetails().getControlIDText(), getData());
        return mapData;
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().getHbData();
    }

    @Override
    public String getData() {
        return "";
    }

    @Override
    public void setData(String data) {

    }

    @Override
    public Object getControlObject() {
        return this;
    }

    public String getLeftSlidingViewId() {
        return leftSlidingViewId;
    }

    public String getRightSlidingViewId() {
        return rightSlidingViewId;
    }

    public void setListViewId(Object listViewObject) {
        this.listViewObject = listViewObject;
    }

    public Object getListViewObject() {
        return listViewObject;
    }

    public void setLeftSlidingViewId(String leftSlidingViewId) {
        this.leftSlidingViewId = leftSlidingViewId;
    }

    public void setRightSlidingViewId(String rightSlidingViewId) {
        this.rightSlidingViewId = rightSlidingViewId;
    }

    @Override
    public String getKeyToDataSource() {
        return keyToDataSource;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    public String getKeyNameToDataSource() {
        return getKeyToDataSource();
    }

    public void setKeyToDataSource(String keyToDataSource) {
        this.keyToDataSource = keyToDataSource;
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListner;
    }

    /**
     * This has effect only if the detector already exists. When swipe is enabled only after
     * construction, the detector is first created on a touch, so a listener passed before that
     * touch is dropped.
     */
    public void setSingleTapListner(ISingleTapListner listner) {
        if (swipeGesture != null)
            swipeGesture.setSingleTapListner(listner);
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListner) {
        this.listItemControlListner = listItemControlListner;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public interface ISingleTapListner {
        void onSingleTap(View controlInstance);
    }

    /**
     * Null and empty selections are ignored.
     */
    public void setAction(String selection) {
        if (selection != null && !TextUtils.isEmpty(selection)) {
            actionMap.put(selection, selection);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // bgDrawable has no field initializer, so a background that the View constructor applies
        // from XML during super() is kept after the subclass fields are initialized.
        super.setBackground(background);
        this.bgDrawable = background;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        this.bgDrawable = background;
    }
}
