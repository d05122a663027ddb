/*
 * Provides an on/off toggle whose state is exchanged as "1" or "0" with the screen's data layer
 * and reported to the owning fragment when it changes. The attribute constructor builds the
 * control details and installs an internal change listener. Once initCoreSetup supplies the
 * fragment, each change writes the value to list data, re-resolves the control and calls
 * onValueChanged with the row data of the list the button sits in. setData detaches that listener
 * while changing state, so updates made through it do not notify the fragment. Every state change
 * recolors the text through the setChecked override.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * HBToggleButton is an on/off button widget. The button has two states, checked and unchecked; each with a
 * default label.
 *
 */
public class HBToggleButton extends ToggleButton implements ICommonControlWork {

    public static final String TAG = HBToggleButton.class.getName();

    public String groupId;

    /**
     * Text colors applied by setChecked for each state. They are assigned in the attribute
     * constructor, so with the one-argument constructor they stay 0.
     */
    public int checkedTextColor;
    public int uncheckedTextColor;

    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public HBControlCommonDetails commonHbControlDetails;
    public LinkedHashMap<String, Object> mapData;
    /**
     * Holds either the internal listener or null, as chosen by setOnCheckedChangeListener; setData
     * restores it after changing state silently.
     */
    public OnCheckedChangeListener userCheckedChangeListener;
    public IListItemControlCallback listItemControlListener;
    public Object apiResponseData;
    /**
     * Framework control entry for this button. It is resolved in initCoreSetup and again on each
     * change, and getInputParams reads its list id.
     */
    public CITControl control;
    public ControlCommonUtils controlCommonUtils;
    public Drawable backgroundDrawable;

    public OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
        /*
         * (non-Javadoc)
         *
         * @see
         * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
         * boolean)
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Does nothing until initCoreSetup supplies a fragment. The new state is written into
            // list data only when a data key is configured, then the control is looked up by ID so
            // the fragment receives current control and row data.
            if (coreFragment != null) {
                // Checked maps to "1" and unchecked to "0", the same encoding getData uses.
                String value = "0";
                if (isChecked) {
                    value = "1";
                } else {
                    value = "0";
                }

                String keyNameToData = getKeyNameToData();
                if (keyNameToData != null && !CITActivity.isEmpty(keyNameToData)) {
                    CommonUtils.checkAndSetValueToListData(coreFragment, value, keyNameToData, buttonView,
                            getCommonHbControlDetails());
                }
                control = coreFragment.findControlByID(commonHbControlDetails.getControlIDText());
                // The control is pointed at this button before notification so the fragment sees
                // the live widget.
                control.setControlAsObject(HBToggleButton.this);
                // inputParamsOf also marks the list row containing this button as selected, if
                // there is one.
                coreFragment.onValueChanged(control, inputParamsOf(HBToggleButton.this));
            }
        }
    };

    public HBToggleButton(Context context) {
        super(context);
    }

    public HBToggleButton(Context context, final AttributeSet attrs) {
        super(context, attrs);
        try {
            checkedTextColor = Color.parseColor("#727272");
            uncheckedTextColor = Color.parseColor("#848384");

            final AttributeHandler attributeHandler = new AttributeHandler(context, attrs,
                    "http://schemas.android.com/apk/res-auto");

            // The resource entry name is looked up only for a positive id, since views without an
            // id report a negative one.
            String ID = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "";

            commonHbControlDetails = attributeHandler.getControlCommonDetail(getId(), ID, 121);

            controlCommonUtils = new ControlCommonUtils(context, this, 121,
                                                        commonHbControlDetails);
            controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonHbControlDetails
                    .getFontTypePath());

            // textOn and textOff are read from the android namespace. A missing one is set to an
            // empty string, so that state shows no label.
            String textOn = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textOn");
            String textOff = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textOff");

            if (TextUtils.isEmpty(textOn)) {
                setTextOn("");
            }

            if (TextUtils.isEmpty(textOff)) {
                setTextOff("");
            }
            // Re-applying the current state makes the setChecked override use the colors assigned
            // above and refreshes the on/off label.
            setChecked(isChecked());
            // The listener is attached only after the state is set, so construction itself does
            // not report a change.
            setOnCheckedChangeListener(checkedChangeListener);
            if (!CITActivity.isEmpty(commonHbControlDetails.getFontTypePath())){
                controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonHbControlDetails.getFontTypePath());
            }
        } catch (Exception e) {
            // Any exception stops the remaining setup and is only logged.
            LOGHB.e(TAG, e.getMessage());
        }
    }

    private ArrayList<Object> getInputParams() {
        // Returns at most one item: the row data of the list this button belongs to. The list is
        // empty when the control has no list id, when the list control is missing or not a
        // collection, or when the button's row is not found (index -1). Finding the row also marks
        // it as the selected position. control must already be set, which initCoreSetup and the
        // change listener both do.
        ArrayList<Object> inputParams = new ArrayList<Object>();
        if (!CITActivity.isEmpty(control.getListViewId())) {
            CITControl listControl = coreFragment.findControlByID(control.getListViewId());
            if (listControl != null && (listControl.getControlAsObject() instanceof IListCollectionControlWork)) {
                IListCollectionControlWork collectionControlWork =
                        (IListCollectionControlWork) listControl.getControlAsObject();
                int index = collectionControlWork.getViewPositionFromList(this);
                if (index != -1){
                    collectionControlWork.setSelectedRowItemPosition(index);
                    inputParams.add(collectionControlWork.getItem(index));
                }
            }
        }
        return inputParams;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#changeObjectProperty
     * (com.renmetra.lib.utils.common.ConfigTags.PROPERTY_TYPE,
     * java.lang.Object)
     */
    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE attributeName, Object value) {
        try {
            // VALUE and SELECTED both set the checked state from the string. A non-String value
            // fails the cast inside the try and is only logged.
            switch (attributeName) {
                case VALUE:
                    setData((String) value);
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) value);
                    break;
                case SELECTED:
                    setData((String) value);
                    break;
                default:
                    // Other properties go to the shared helper.
                    controlCommonUtils.changeObjectProperty(attributeName, (String) value);
                    break;
            }
        } catch (Exception e) {
            LOGHB.e(TAG, e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#setData(java.lang.String)
     */
    @Override
    public void setData(String data) {
        try {
            // Detaching the listener keeps this programmatic change from triggering
            // onValueChanged. Restoring the saved value afterwards reinstalls the internal
            // listener if one was set.
            OnCheckedChangeListener temp = userCheckedChangeListener;
            setOnCheckedChangeListener(null);
            setChecked(CommonUtils.getBooleanValue(data));
            setOnCheckedChangeListener(temp);
        } catch (Exception e) {
            LOGHB.e(TAG + "#setData ", e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getMapData()
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // Stores the state as "true" or "false" under the control's ID, unlike getData, which
        // returns "1" or "0". The same map is returned, with its entry overwritten on each call.
        if (this.mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().getControlIDText(), String.valueOf(this.isChecked()));
        return mapData;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#handleApiResponse(java.lang.Object, com.renmetra.lib
     * .utils.common.ConfigTags.CONTROL_EVENTS, java.lang.String)
     */
    @Override
    public void handleApiResponse(final Object apiResponse, final ConfigTags.CONTROL_EVENTS controlevent,
            final String actionId) {
        try {
            // Only controls bound to a data key react; the response is kept, and the extracted
            // value is applied through handleControlData.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())){
                this.apiResponseData = apiResponse;
                handleControlData(apiResponse, getCommonHbControlDetails().getControlIDText(), false, "");
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleApiResponse", e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#handleControlData(java.lang.Object, java.lang.String,
     * boolean, java.lang.String)
     */
    @Override
    public void handleControlData(final Object targetDataSource, final String actionId, final boolean isRefresh,
            String specifiedData) {
        try {
            CommonUtils utils = new CommonUtils();
            // actionId, isRefresh and specifiedData are not used. The value is found by the data
            // key and applied through setData without notifying the fragment.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())){
                setData(utils.getFormattedResponse(targetDataSource, getCommonHbControlDetails().getHbData(), true, false));
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleControlData", e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#initCoreSetup(com.teldavo.screennavigation
     * .CITCoreActivity, com.teldavo.screennavigation.CITCoreFragment)
     */
    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        // coreFragment must not be null, since the control is resolved from it immediately.
        this.control = coreFragment.findControlByID(commonHbControlDetails.getControlIDText());
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getCommonHbControlDetails()
     */
    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getKeyToDataSource()
     */
    @Override
    public String getKeyToDataSource() {
        return "";
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getKeyNameToData()
     */
    @Override
    public String getKeyNameToData() {
        return commonHbControlDetails.getHbData();
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getControlObject()
     */
    @Override
    public Object getControlObject() {
        return this;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getCoreActivity()
     */
    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getCoreFragment()
     */
    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getData()
     */
    @Override
    public String getData() {
        // Reports "1" when checked and "0" otherwise, the same encoding the change listener writes
        // to list data.
        String value = "0";
        if (isChecked()) {
            value = "1";
        } else {
            value = "0";
        }
        return value;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#setBackground(android.graphics.drawable.Drawable)
     */
    @Override
    public void setBackground(Drawable bg) {
        // Both background setters record the drawable so getBgDrawable can return whatever was
        // last set.
        super.setBackground(bg);
        backgroundDrawable = bg;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#setBackgroundDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        backgroundDrawable = background;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#getBgDrawable()
     */
    @Override
    public Drawable getBgDrawable() {
        return backgroundDrawable;
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListener) {
        this.listItemControlListener = listItemControlListener;
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#isBorderColorThemeEnable()
     */
    @Override
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#isBackgroundColorThemeEnable()
     */
    @Override
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#isTextColorThemeEnable()
     */
    @Override
    public boolean isTextColorThemeEnable() {
        // Always returns false, whatever the control details say.
        return false;
    }

    /* (non-Javadoc)
     * @see com.renmetra.lib.uicontrols.ICommonControlWork#applyTheme
     * (android.content.res.ColorStateList, android.graphics.drawable.StateListDrawable, java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void applyTheme(ColorStateList textColor, StateListDrawable buttonColorDrawable, String borderColor,
                           String borderWidth, String borderRadius) {
        controlCommonUtils.applyTheme(textColor, buttonColorDrawable, borderColor, borderWidth, borderRadius);
    }

    /**
     * Sets the state of the ToggleButton to checked or unchecked and also set color according to state
     *
     * @param checked true to check, false to uncheck
     */
    @Override
    public void setChecked(boolean checked) {
        // The base class updates the state first, and the text color is then chosen from the
        // resulting state.
        super.setChecked(checked);
        try {
            if (isChecked()) {
                setTextColor(checkedTextColor);
            } else {
                setTextColor(uncheckedTextColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Any non-null listener is replaced by the internal checkedChangeListener; null removes the listener.
     *
     * @param listener null to remove the listener, anything else to install the internal one
     */
    @Override
    public void setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener listener) {
        // The listener object passed in is never called, so outside code cannot receive change
        // callbacks this way; changes reach the fragment only through the internal listener.
        userCheckedChangeListener = listener != null ? checkedChangeListener : null;
        super.setOnCheckedChangeListener(userCheckedChangeListener);
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    /**
     * Static route to the private row lookup, called by the internal listener with the enclosing
     * button.
     */
    public static ArrayList inputParamsOf(HBToggleButton toggleButton){
        return toggleButton.getInputParams();
    }

}
