/*
 * A button control that shows a text value bound to a data key and, when clicked, reports a click
 * event to its hosting fragment and then asks that fragment to start barcode scanning. The scanner
 * call names the target text and image controls read from XML attributes. The attribute
 * constructor builds the shared control details and helper, and initCoreSetup must supply the
 * fragment before clicks do anything. Data arrives through handleApiResponse, handleControlData,
 * changeObjectProperty and the setData overloads, all ending as trimmed button text, and leaves
 * through getData and getMapData. When the button sits in a list, the clicked row's item becomes
 * the click's input parameter.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * This control is basically {@link android.widget.Button} that also
 * performs an action on click: it starts the barcode scanner.
 */
public class HBBarcodeScanner extends Button implements ICommonControlWork {

    public static final String TAG = HBButton.class.getName();
    /**
     * Built from XML attributes in the constructor; holds the control id text and the hbData key
     * or template that most data methods read.
     */
    public HBControlCommonDetails commonHbControlDetails;
    /**
     * Created lazily by getMapData and updated with this control's text on each call.
     */
    public LinkedHashMap<String, Object> mapData;
    public ControlCommonUtils controlCommonUtils;
    public IListItemControlCallback listItemControlListener;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    /**
     * Looked up again on every click, so it reflects the fragment's latest lookup rather than only
     * the one from initCoreSetup.
     */
    public CITControl control;
    /**
     * Ids of the page controls that receive the scanned image and text, read from the
     * hbBarCodeImageId and hbBarCodeTextId attributes.
     */
    public String barcodeImageId;
    public String barcodeTextId;
    public Drawable bgDrawable;

    /**
     * Leaves the control details, helper, barcode ids and click listener unset; only the attribute
     * constructor sets them.
     */
    public HBBarcodeScanner(Context context) {
        super(context);
    }

    public HBBarcodeScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            AttributeHandler attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            // The entry name comes from the resource id when one is set and is empty otherwise;
            // the same type code is passed to both the attribute handler and the helper.
            commonHbControlDetails = attributeHandler.getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 202);
            controlCommonUtils = new ControlCommonUtils(context, this, 202, commonHbControlDetails);
            setBarcodeImageId(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbBarCodeImageId", context));
            setBarcodeTextId(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbBarCodeTextId", context));
            // clickListener is an instance field initializer, so it is already assigned once
            // super() returns and is not null here.
            setOnClickListener(clickListener);
            controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonHbControlDetails.getFontTypePath());
        } catch (Exception e) {
            LOGHB.e(TAG, e.getMessage());
        }
    }

    @Override
    public void handleApiResponse(Object respChunk, ConfigTags.CONTROL_EVENTS event, String strId) {
        try {
            // The event and id arguments are ignored; the response is applied only when an hbData
            // template exists.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData()))
                handleControlData(respChunk, getCommonHbControlDetails().getControlIDText(), false, "");
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleApiResponse", e.getMessage());
        }
    }

    /**
     * Set control data from the response object
     *
     * @param respObject Object
     * @param controlID  String
     */
    @Override
    public void handleControlData(Object respObject, String controlID, boolean isListTypeResponse, String mapValuesToKey) {
        try {
            CommonUtils cmnUtils = new CommonUtils();
            // The hbData template is filled from the response object and the formatted result
            // becomes the button text.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                String data = getCommonHbControlDetails().getHbData();
                data = cmnUtils.getFormattedResponse(respObject, data, true, false);
                setData(data);
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleControlData", e.getMessage());
        }
    }

    /**
     * Stores the activity and fragment and looks up this control in the fragment
     *
     * @param activity CITCoreActivity
     * @param fragment CITCoreFragment
     */
    @Override
    public void initCoreSetup(CITCoreActivity activity, CITCoreFragment fragment) {
        coreActivity = activity;
        coreFragment = fragment;
        // The result is null if the fragment has no control with this id.
        control = coreFragment.findControlByID(commonHbControlDetails.getControlIDText());
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Kept so getBgDrawable returns whatever background was last set.
        this.bgDrawable = background;
    }

    public void setScannerResult(String result,String message) {
    }
    public void setStartScannerOnClick(boolean result) {
    }
    @TargetApi(16)
    public void setBackgroundDrawable(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                // Strips the extension, so "scan.png" resolves the drawable named "scan";
                // initCoreSetup must run first, otherwise the null activity throws and the error
                // is only logged.
                String imagePath = CommonUtils.getFileNameWithoutExtension(name);
                Drawable drawable = getCoreActivity().getResourcesCIT().getDrawable(
                        CITResourceUtils.getDrawableResourceIdFromName(getCoreActivity(),
                                imagePath));
                setBackground(drawable);
            }
        } catch (Exception e) {
            LOGHB.e(TAG + " setBackgroundDrawableStr ", e.getMessage());
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        this.bgDrawable = background;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, Object value) {
        try {
            switch (propertyType) {
                case VALUE:
                    setData((String) value);
                    break;
                case DISABLED:
                    // A value of "1", in any case, enables the button and any other string
                    // disables it.
                    setEnabled(((String) value).equalsIgnoreCase("1") ? true : false);
                    break;
                case HBDATA:
                    // Replaces the key or template used by later data calls without changing the
                    // current text.
                    getCommonHbControlDetails().setHbData((String) value);
                    break;
                default:
                    // Every value is cast to String, so a value of another type throws and is only
                    // logged.
                    controlCommonUtils.changeObjectProperty(propertyType, (String) value);
                    break;
            }
        } catch (Exception e) {
            LOGHB.e(TAG, e.getMessage());
        }
    }

    @Override
    public void setData(String data) {
        try {
            // Null, empty or the text "null" in any case all clear the button; otherwise "  ABC "
            // is shown as "ABC".
            data = TextUtils.isEmpty(data) || data.equalsIgnoreCase("null") ? "" : data;
            setText(data.trim());
        } catch (Exception e) {
            LOGHB.e(TAG, e.getMessage());
        }
    }

    @Override
    public Object getControlObject() {
        return this;
    }


    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getData() {
        return "" + getText();
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().getHbData();
    }

    /**
     * Sets the value stored in the map under this control's hbData key
     *
     * @param mapData LinkedHashMap<String, Object>
     */
    public void setData(LinkedHashMap<String, Object> mapData) {
        // Does nothing when the control details were never built.
        if (commonHbControlDetails == null) return;
        String data = getCommonHbControlDetails().getValueFromKey(mapData, commonHbControlDetails.getHbData());
        setData(data);
    }

    /**
     * Returns the map data with this control's text put under its control id
     *
     * @return LinkedHashMap<String, Object>
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<>());
        }
        // Stores the current text under the control id, overwriting the previous entry, so a map
        // given to setMapData is changed in place.
        mapData.put(getCommonHbControlDetails().getControlIDText(), getText());
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    /**
     * Overriden by controls which changes background or text color on selection. Like button, radio, listview etc.
     *
     * @return boolean
     */
    @Override
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    /**
     * Overriden by controls which changes background or text color on selection. Like button, radio, listview etc.
     *
     * @return boolean
     */
    @Override
    public boolean isTextColorThemeEnable() {
        return false;
    }

    /**
     * Overriden by controls which changes background or text color on selection. Like button, radio, listview etc.
     *
     * @return boolean
     */
    @Override
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    @Override
    public void applyTheme(ColorStateList textColor, StateListDrawable background, String textColorStr, String bgColorStr, String borderBGColorStr) {
        controlCommonUtils.applyTheme(textColor, background, textColorStr, bgColorStr, borderBGColorStr);
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    public void setListItemControlListner(IListItemControlCallback listener) {
        listItemControlListener = listener;
    }

    public String getBarcodeImageId() {
        return barcodeImageId;
    }

    public void setBarcodeImageId(String barcodeImageId) {
        this.barcodeImageId = barcodeImageId;
    }

    public String getBarcodeTextId() {
        return barcodeTextId;
    }

    public void setBarcodeTextId(String barcodeTextId) {
        this.barcodeTextId = barcodeTextId;
    }

    @Override
    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * Click listener of button
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Clicks before initCoreSetup has supplied a fragment are ignored.
            if (coreFragment != null) {
                control = coreFragment.findControlByID(commonHbControlDetails.getControlIDText());
                // Registers this view as the control's live object so other code reaching the
                // control through the fragment gets this button.
                control.setControlAsObject(HBBarcodeScanner.this);
                ArrayList<Object> inputParam = null;
                // A list view id means the button lives inside a list row, and the row's item is
                // sent instead of the default parameters.
                if (!CITActivity.isEmpty(control.getListViewId())) {
                    // if control contains id of list view to bind with, than
                    // pass selected item in input params
                    CITControl ctrl = coreFragment
                            .findControlByID(control.getListViewId());
                    if (ctrl != null && ctrl.getControlAsObject() instanceof IListCollectionControlWork) {
                        final IListCollectionControlWork listControlObj = (IListCollectionControlWork) ctrl.getControlAsObject();
                        int position = listControlObj.getViewPositionFromList(view);
                        // The selection is updated even when the position is -1, and only a found
                        // row adds its item.
                        listControlObj.setSelectedRowItemPosition(position);
                        if (position != -1) {
                            inputParam = new ArrayList<>();
                            inputParam.add(listControlObj.getItem(position));
                        }
                    }
                }

                // getInputParams never returns null, so onClickEvent always gets a list, possibly
                // empty.
                inputParam = inputParam == null ? getInputParams() : inputParam;
                // call on click event
                coreFragment.onClickEvent(control, getId(), HBBarcodeScanner.this, inputParam);
                coreFragment.startBarcodeScanner(control.getStrIdText(),
                        ConfigTags.SOURCE_TYPE.CURRENTPAGE.name(), getBarcodeTextId(), ConfigTags.SOURCE_TYPE.CURRENTPAGE.name(), getBarcodeImageId());
            }
        }
    };

    /**
     * get the list of input params
     *
     * @return ArrayList
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> inputParams = new ArrayList<>();
        // Repeats the list lookup using this button as the view, which is the same view the click
        // listener receives.
        if (!CITActivity.isEmpty(control.getListViewId())) {
            // if control contains id of list view to bind with, than
            // pass selected item in input params
            CITControl ctrl = coreFragment
                    .findControlByID(control.getListViewId());
            // A missing list control gives an empty list rather than null.
            if (ctrl == null) return inputParams;
            if (ctrl.getControlAsObject() instanceof IListCollectionControlWork) {
                final IListCollectionControlWork listControlObj = (IListCollectionControlWork) ctrl
                        .getControlAsObject();
                int position = listControlObj.getViewPositionFromList(this);
                if (position != -1)
                    inputParams.add(listControlObj.getItem(position));
            }
        }
        return inputParams;
    }

}
