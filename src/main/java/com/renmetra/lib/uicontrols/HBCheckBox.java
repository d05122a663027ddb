/*
 * Wraps a CheckBox as a configurable control whose state is kept as the string data "1" or "0" and
 * whose text switches between a normal and a selected title. The constructor reads layout
 * attributes into an HBControlCommonDetails, and initCoreSetup must then bind the activity and
 * fragment before any checked change, because the change listener looks this control up in the
 * fragment. A user toggle goes through checkedChangeListener: it stores the new value, copies it
 * into list data when an hbData key is set, and reports a click carrying the containing list's
 * selected row item. Data also arrives through setData, changeObjectProperty, handleApiResponse
 * and handleControlData, and setData detaches the listener while it changes the state, so those
 * changes raise no click event. Checkboxes that a list, grid or expandable list uses as its
 * selection view are not registered by initCoreSetup, and the listener does nothing for them.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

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
 * A CompoundButton which can return the checked status as True or False based
 * upon the selection
 */
@SuppressWarnings("deprecation")
public class HBCheckBox extends CheckBox implements ICommonControlWork {

    public static final String TAG = HBCheckBox.class.getName();
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public CITControl control;
    /**
     * Holds "1" or "0" once setData or setChecked returns. This initializer runs after
     * super(context, attrs) returns, so the constructor derives the value again from isChecked().
     */
    public String data = "0";
    /**
     * The keyNameTo* fields are keys into incoming data that updateTitlesAndData uses to fill the
     * titles.
     */
    public String normalTitle, selectedTitle, keyNameToTitle, keyNameToSelectedTitle, groupId;
    public HBControlCommonDetails commonHbControlDetails;
    public ControlCommonUtils controlCommonUtils;
    public AttributeHandler attributeHandler;
    public Drawable bgDrawable;
    /**
     * Last object passed to handleApiResponse, stored only when an hbData key is configured.
     */
    public Object responseData;
    public LinkedHashMap<String, Object> mapData;
    public IListItemControlCallback listItemControlListener;

    /**
     * Listener currently registered with the superclass; setData sets it to null while it changes
     * the state.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;
    /**
     * Default listener; setCheckedChangeListenter can replace it, and setOnCheckedChangeListener
     * swaps it in for any non-null argument.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // The control is looked up again on each event and stored in the field that
                // getInputParams reads, so this must run before the onClickEvent call.
                control = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
                control.setControlAsObject(HBCheckBox.this);

                // A checkbox used as a list's selection view sends nothing from here.
                if (!isSelectionControl(control)) {

                    HBCheckBox hbTglBtn = (HBCheckBox) buttonView;
                    String value = isChecked ? "1" : "0";
                    // setData detaches the listener, and super.setChecked with an unchanged state
                    // does nothing, so this call does not fire the event again.
                    hbTglBtn.setData(value);

                    String keyNameToData = hbTglBtn.getKeyNameToData();
                    if (keyNameToData != null && !CITActivity.isEmpty(keyNameToData)) {
                        CommonUtils.checkAndSetValueToListData(coreFragment, value, keyNameToData, buttonView,
                                hbTglBtn.getCommonHbControlDetails());

                    }
                    control.setControlAsObject(hbTglBtn);
                    // getInputParams also marks the containing row as selected before the click is
                    // reported.
                    coreFragment.onClickEvent(control, buttonView.getId(), buttonView, getInputParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns an empty list unless the control has a list view id, that id resolves to a
     * collection control, and that control finds this view. Otherwise the list holds one element,
     * the row item at this view's position. A position of -1 means the view was not found, and the
     * list stays empty.
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> inputParam = new ArrayList<Object>();

        if (!CITActivity.isEmpty(control.getListViewId())) {
            CITControl controlList = coreFragment.findControlByID(control.getListViewId());
            if (controlList != null && controlList.getControlAsObject() instanceof IListCollectionControlWork) {
                IListCollectionControlWork cMv = (IListCollectionControlWork) controlList.getControlAsObject();
                int position = cMv.getViewPositionFromList(HBCheckBox.this);
                if (position != -1) {
                    cMv.setSelectedRowItemPosition(position);
                    Object object = cMv.getItem(position);
                    inputParam.add(object);
                }
            }

        }
        return inputParam;

    }

    @SuppressLint("ResourceType")
    public HBCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            this.attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            // For a view declared with the id chk_terms this gives "chk_terms"; a view without a
            // positive id gets "". Every later fragment lookup uses this text.
            String controlIDText = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "";

            commonHbControlDetails = attributeHandler.getControlCommonDetail(getId(), controlIDText, 114);
            // Applies a checked state that came from the layout attributes, since the data
            // initializer reset the field to "0".
            if (isChecked()) {
                data = "1";
            }

            controlCommonUtils = new ControlCommonUtils(context, this,
                    114, commonHbControlDetails);

            if (commonHbControlDetails.isUnderlineEnable())
                setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // The normal title comes from the view's own text, and the selected title comes from
            // the custom setSelectedTitle attribute.
            setNormalTitle(String.valueOf(getText()));
            setSelectedTitle(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "setSelectedTitle", context));
            // A transparent button drawable hides the check mark, leaving only the text and
            // background.
            setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

            // change Font
            if (!CITActivity.isEmpty(commonHbControlDetails.getFontTypePath())) {
                String fontTypePath = commonHbControlDetails.getFontTypePath();
                controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, fontTypePath);
            }

            setIncludeFontPadding(false);
            setKeyNameToTitle(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "keyNameToNormalTitle", context));
            setKeyNameToSelectedTitle(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "keyNameToSelectedTitle", context));

        } catch (Exception ex) {
            LOGHB.e(TAG + " HBCheckBox ", ex.getMessage());
        } finally {
            // Assigned even if attribute parsing throws, but not registered with the superclass
            // until initCoreSetup or setData calls setOnCheckedChangeListener.
            onCheckedChangeListener = checkedChangeListener;
        }
    }

    @SuppressWarnings("deprecation")
    public HBCheckBox(Context context) {
        // This constructor leaves commonHbControlDetails, controlCommonUtils and
        // onCheckedChangeListener null.
        super(context);
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, Object object) {
        String value = object.toString();
        try {
            switch (propertyType) {
                case VALUE:
                    setData(value);
                    break;

                case HBDATA:
                    getCommonHbControlDetails().setHbData(object.toString());
                    break;

                case SELECTED:
                    // Only "1", ignoring case, counts as selected. For example, "true" becomes "0"
                    // here, while VALUE passes the raw string to setData.
                    setData("1".equalsIgnoreCase(value) ? "1"
                            : "0");
                    break;

                case NORMAL_TITLE:
                    setNormalTitle(String.valueOf(object));
                    setTitleText();
                    break;

                case SELECTED_TITLE:
                    setSelectedTitle(String.valueOf(object));
                    setTitleText();
                    break;

                default:
                    // Any other property, such as FONT, is handed to ControlCommonUtils as a
                    // string.
                    controlCommonUtils.changeObjectProperty(propertyType, value);
                    break;
            }

        } catch (Exception e) {
            LOGHB.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the title for the current state as plain text. An empty title leaves the current text
     * unchanged, with no fallback to the other title.
     */
    public void setTitleText() {
        if (this.isChecked()) {
            if (!CITActivity.isEmpty(getSelectedTitle())) {
                this.setText(getSelectedTitle());
            }
        } else {
            if (!CITActivity.isEmpty(getNormalTitle())) {
                this.setText(getNormalTitle());
            }
        }
    }

    @Override
    public void applyTheme(ColorStateList aColorStateList, StateListDrawable aSld,
                           String aImageNormal, String aImagePress, String aImageClick) {
        controlCommonUtils.applyTheme(aColorStateList, aSld, aImageNormal, aImagePress, aImageClick);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Records the drawable for getBgDrawable. The field has no initializer, so a value stored
        // while the superclass constructor runs is kept.
        bgDrawable = background;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        bgDrawable = background;
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    @Override
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    @Override
    public boolean isTextColorThemeEnable() {
        // Always false, whatever enableTextColorTheme holds.
        return false;
    }

    @Override
    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    @Override
    public String getKeyNameToData() {
        return commonHbControlDetails.getHbData();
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
    public Object getControlObject() {
        return HBCheckBox.this;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    /**
     * Parses titles as HTML. When checked with an empty selected title, it falls back to the
     * normal title: for example, checked, selected title "", normal title "Accept" shows "Accept".
     * While the superclass constructor runs, both titles are still null, so the text is not
     * touched.
     */
    public void setChecked(final boolean aChecked) {
        try {
            super.setChecked(aChecked);
            // Keeps data in step with the state even when setChecked is called directly.
            data = aChecked ? "1" : "0";
            if (aChecked && !TextUtils.isEmpty(getSelectedTitle())) {
                setText(Html.fromHtml(getSelectedTitle()));
            } else if (!TextUtils.isEmpty(getNormalTitle())) {
                setText(Html.fromHtml(getNormalTitle()));
            }
        } catch (Exception e) {
            LOGHB.e(TAG + " setChecked ", e.getMessage());
        }
    }

    public String getNormalTitle() {
        return normalTitle;
    }

    public void setNormalTitle(final String aNormalTitle) {
        this.normalTitle = aNormalTitle;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public void setSelectedTitle(final String aHiddenTitle) {
        this.selectedTitle = aHiddenTitle;
    }

    /**
     * Binds this control to its activity and fragment and registers the
     * checked-change listener unless it is a list selection control.
     */
    public void initCoreSetup(CITCoreActivity context, CITCoreFragment fragment) {
        this.coreActivity = context;
        this.coreFragment = fragment;
        // Precondition: the fragment must already know a control with this id text.
        control = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
        if (!isSelectionControl(control)) {
            setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    /**
     * This method is used to set Data in HBCheckBox
     */
    public void setData(String jsonString) {
        try {
            // Saved so that the same listener can be restored after the state change.
            CompoundButton.OnCheckedChangeListener listener = this.onCheckedChangeListener;
            setOnCheckedChangeListener(null);
            this.data = jsonString;
            // The raw value is kept in data only until it is converted; the line after the
            // setChecked call reduces it to "1" or "0".
            boolean isChecked = CommonUtils.getBooleanValue(jsonString);
            this.setChecked(isChecked);
            this.data = isChecked ? "1" : "0";
            // Runs after setChecked's HTML-parsed text, so a non-empty title ends up as plain
            // text.
            setTitleText();

            // Restores the saved listener. After the constructor this is checkedChangeListener, so
            // it gets registered even when initCoreSetup skipped it, and onCheckedChanged then
            // relies on its own isSelectionControl check.
            setOnCheckedChangeListener(listener);
        } catch (Exception e) {
            LOGHB.e(TAG + "#setData", e.getMessage());
        }
    }

    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        // Written again on every call, keyed by the control id text, as "true" or "false". A map
        // supplied through setMapData gets this entry as well.
        mapData.put(getCommonHbControlDetails().getControlIDText(), String.valueOf(this.isChecked()));
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public void handleApiResponse(Object responseObject, ConfigTags.CONTROL_EVENTS controlEvents,
                                  String statusCode) {
        try {
            // Without an hbData key, responses are ignored entirely, and the titles are not
            // updated either.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                this.responseData = responseObject;
                updateTitlesAndData(true, responseObject);
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public void handleControlData(Object object, String keyName, boolean refreshListData, String pageFlag) {
        // Passes false, so empty extracted values overwrite the current titles and data.
        updateTitlesAndData(false, object);
    }

    public final void updateTitlesAndData(boolean isDefaultResponse, Object object) {
        try {
            CommonUtils commonUtils = new CommonUtils();
            if (!CITActivity.isEmpty(getKeyNameToTitle())) {
                String formattedText = commonUtils.getFormattedResponse(object, getKeyNameToTitle(), true, false);
                // For example, if extraction yields "": with isDefaultResponse true the old title
                // is kept, and with false the title becomes "".
                if (!isDefaultResponse || !CITActivity.isEmpty(formattedText))
                    setNormalTitle(formattedText);
            }

            if (!CITActivity.isEmpty(getKeyNameToSelectedTitle())) {
                String formattedText = commonUtils.getFormattedResponse(object, getKeyNameToSelectedTitle(), true, false);
                if (!isDefaultResponse || !CITActivity.isEmpty(formattedText))
                    setSelectedTitle(formattedText);
            }
            // Data is applied last so that setData's setTitleText shows the titles just set.
            // Without an hbData key, new titles are stored but not displayed until the next
            // setChecked or setData.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                String formattedText = commonUtils.getFormattedResponse(object, getCommonHbControlDetails().getHbData(), true, false);
                if (!isDefaultResponse || !CITActivity.isEmpty(formattedText))
                    setData(formattedText);
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleControlData", e.getMessage());
        }
    }

    /**
     * True only when this control's list view id resolves to a list, grid or expandable list whose
     * selection view id equals this id text, ignoring case. A non-empty multi-selection id is the
     * only one compared, so with multi "chkA" and single "chkB", a checkbox "chkB" returns false.
     */
    public final boolean isSelectionControl(CITControl aControl) {
        boolean canInitialize = false;
        if (aControl != null && !CITActivity.isEmpty(aControl.getListViewId())) {
            if (coreFragment.findControlByID(aControl.getListViewId()).getControlAsObject() instanceof CITListView) {
                CITListView hbView = (CITListView) coreFragment.findControlByID(aControl.getListViewId()).getControlAsObject();
                if (!CITActivity.isEmpty(hbView.getMultiSelectionViewId())) {
                    if (hbView.getMultiSelectionViewId().equalsIgnoreCase(commonHbControlDetails.getControlIDText()))
                        canInitialize = true;
                } else if (!CITActivity.isEmpty(hbView.getSingleSelectionViewId())) {
                    if (hbView.getSingleSelectionViewId().equalsIgnoreCase(commonHbControlDetails.getControlIDText()))
                        canInitialize = true;
                }
            } else if (coreFragment.findControlByID(aControl.getListViewId()).getControlAsObject() instanceof CITGridView) {
                CITGridView hbView = (CITGridView) coreFragment.findControlByID(aControl.getListViewId()).getControlAsObject();
                if (!CITActivity.isEmpty(hbView.getMultiSelectionViewId())) {
                    if (hbView.getMultiSelectionViewId().equalsIgnoreCase(commonHbControlDetails.getControlIDText()))
                        canInitialize = true;
                } else if (!CITActivity.isEmpty(hbView.getSingleSelectionViewId())) {
                    if (hbView.getSingleSelectionViewId().equalsIgnoreCase(commonHbControlDetails.getControlIDText()))
                        canInitialize = true;
                }
            } else if (coreFragment.findControlByID(aControl.getListViewId()).getControlAsObject() instanceof CITExpandableListView) {
                CITExpandableListView hbView = (CITExpandableListView) coreFragment.findControlByID(aControl.getListViewId()).getControlAsObject();
                if (!CITActivity.isEmpty(hbView.getMultiSelectionViewId())) {
                    if (hbView.getMultiSelectionViewId().equalsIgnoreCase(commonHbControlDetails.getControlIDText()))
                        canInitialize = true;
                } else if (!CITActivity.isEmpty(hbView.getSingleSelectionViewId())) {
                    if (hbView.getSingleSelectionViewId().equalsIgnoreCase(commonHbControlDetails.getControlIDText()))
                        canInitialize = true;
                } else if (!CITActivity.isEmpty(hbView.getInteractionbuttonId())) {
                    if (hbView.getInteractionbuttonId().equalsIgnoreCase(commonHbControlDetails.getControlIDText()))
                        canInitialize = true;
                }
            }
        }
        return canInitialize;
    }

    /**
     * Returns null, while getKeyToDataSource returns "".
     */
    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public String getKeyNameToTitle() {
        return keyNameToTitle;
    }

    public void setKeyNameToTitle(String keyNameToTitle) {
        this.keyNameToTitle = keyNameToTitle;
    }

    public String getKeyNameToSelectedTitle() {
        return keyNameToSelectedTitle;
    }

    public void setKeyNameToSelectedTitle(String keyNameToSelectedTitle) {
        this.keyNameToSelectedTitle = keyNameToSelectedTitle;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Replaces the default listener. Later non-null registrations, and the restore at the end of
     * setData, then use this one.
     */
    public void setCheckedChangeListenter(CompoundButton.OnCheckedChangeListener cheChangeListener) {
        checkedChangeListener = cheChangeListener;
        setOnCheckedChangeListener(cheChangeListener);
    }

    public void setListItemControlListner(IListItemControlCallback aListItemControlListner) {
        listItemControlListener = aListItemControlListner;

    }

    public IListItemControlCallback getListItemControlListner() {
        return this.listItemControlListener;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Any non-null argument is replaced by checkedChangeListener, so callers cannot install
        // their own listener this way. A null argument passes through and detaches the listener.
        if (listener != null) {
            listener = checkedChangeListener;
        }
        if (listener != null) {
            listener = checkedChangeListener;
        }

        onCheckedChangeListener = listener;
        super.setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
