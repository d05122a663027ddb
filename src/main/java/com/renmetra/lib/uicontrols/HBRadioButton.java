/*
 * Extends the platform radio button into a form control. It reads its titles, badge and selection
 * mode from custom XML attributes, and it shows a normal or a selected title depending on its
 * check state. Siblings are reached through a map of framework controls from getMapRadioButton.
 * setData, selectByTitle and uncheckOthers use that map either to keep a single selection or to
 * let members toggle on their own in multi-selection mode, and getData reports the checked title
 * or titles. Check changes are gated by checkChangeEnabled, which the XML constructor leaves
 * closed, so state is changed through setCustomChecked and silentValue while the checked-change
 * listener is detached. A tap runs through the click listener into setData, and actionListener
 * then forwards click and value-change events, with the enclosing list row's item, to the fragment
 * bound by initCoreSetup.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.widgets.listener.IActionListener;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class HBRadioButton extends RadioButton implements ICommonControlWork {

    public static final String TAG = HBRadioButton.class.getName();
    /**
     * Framework control record for this button. It is bound by initCoreSetup and looked up again
     * on each dispatched event, and once set its group data replaces mapAllRadioButton as the
     * sibling map.
     */
    public CITControl control;
    /**
     * allowMultiSelection lets this button toggle on its own like a checkbox, and uncheckOthers
     * skips any member that has it set.
     */
    public boolean badgeDisplayEnable = false,allowMultiSelection;
    public String badgeColor = "#ff0000";
    public int badgePosition = 2;
    public HBBadgeView badgeView;
    public String hbGroupName;
    public String hbRadioButtonTitle;
    public String groupId;
    /**
     * textUpdateEnabled stays false until the XML constructor finishes, so changeText does nothing
     * while the super constructor and the attribute parsing run.
     */
    public boolean textUpdateEnabled;
    public String selectedTitle,keyNameToTitle,keyNameToSelectedTitle;
    public LinkedHashMap<String, Object> mapData;
    public HBControlCommonDetails commonDetails;
    public AttributeHandler attributeHandler;
    public IListItemControlCallback listItemControlListner;
    public LinkedHashMap<String, CITControl> mapAllRadioButton;
    /**
     * Separator that getData uses to join the selected titles in multi-selection mode.
     */
    public String normalTitle,separator=",";
    /**
     * Titles currently selected in multi-selection mode. selectByTitle keeps this list in step,
     * and getData brings it back in line with the group's check states.
     */
    public ArrayList<String> selectedTitles;
    public Drawable bgDrawable;
    /**
     * Gate for the setChecked override. After the XML constructor has run, only setCustomChecked
     * opens it, so ordinary setChecked calls, including the widget's own toggle on tap, leave the
     * state unchanged.
     */
    public boolean checkChangeEnabled = true;
    public ControlCommonUtils controlUtils;
    public Object responseData;
    public CITCoreFragment coreFragment;
    public CITCoreActivity coreActivity;


    /**
     * Instantiates a new hB radio button.
     *
     * @param context      the context
     * @param attributeSet the attribute set
     */
    public HBRadioButton(Context context, AttributeSet attributeSet) {
        // Field initializers have not run yet during this super call, so checkChangeEnabled is
        // still false and the platform's own setChecked from android:checked is dropped; it is
        // applied again further down.
        super(context, attributeSet);
        try {
            selectedTitles=new ArrayList<String>();
            attributeHandler = new AttributeHandler(context, attributeSet, "http://schemas.android.com/apk/res-auto");
            setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Resource entry name of the view id, or an empty string when the view has no id; it
            // serves as the control name and as the last fallback for the title.
            String controlName = getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "";
            commonDetails = attributeHandler.getControlCommonDetail(getId(), controlName, 118);

            setBadgeDisplayEnable(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isBadgeDisplayEnable", false));
            setBadgeColor(attributeSet.getAttributeValue("http://schemas.android.com/apk/res-auto", "setBadgeBackgroundColor"));

            setHbRadioButtonTitle(attributeSet.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbRadioButtonTitle"));
            // The title falls back first to the inflated text and then to the id's entry name, so
            // a button without hbRadioButtonTitle still has a title for selectByTitle to match and
            // for getData to report.
            if(TextUtils.isEmpty(getHbRadioButtonTitle())){
                if(!TextUtils.isEmpty(String.valueOf(getText()))){
                    setHbRadioButtonTitle(String.valueOf(getText()));
                }else if(!TextUtils.isEmpty(controlName)){
                    setHbRadioButtonTitle(controlName);
                }
            }
            // The selected title is read through CITResourceUtils.getAttrsValue rather than as a
            // raw attribute value.
            setSelectedTitle(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto",attributeSet,"setSelectedTitle", context));
            setBadgePosition(attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "setBadgePosition", 2));
            setHbGroupName(attributeSet.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbGroupName"));
            // The final value comes from the string parse below. It accepts only values found in
            // ConfigTags.BOOLEAN_VALUES after upper-casing with Locale.US, so the result does not
            // depend on the device locale; a missing or unrecognised value means single selection.
            setAllowMultiSelection(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "allowMultiSelection", false));
            String tempAllowMultiSelection =attributeSet.getAttributeValue("http://schemas.android.com/apk/res-auto", "allowMultiSelection");
            if(!TextUtils.isEmpty(tempAllowMultiSelection)){
                if (ConfigTags.BOOLEAN_VALUES.isContains(tempAllowMultiSelection.toUpperCase(Locale.US))){
                    ConfigTags.BOOLEAN_VALUES allowMultiSelection = ConfigTags.BOOLEAN_VALUES.valueOf(tempAllowMultiSelection.toUpperCase(Locale.US));
                    setAllowMultiSelection(allowMultiSelection.getBoolValue());
                }else{
                    setAllowMultiSelection(false);
                }
            }else{
                setAllowMultiSelection(false);
            }

            // Applies android:checked again through super.setChecked, which bypasses the gate and
            // changeText; the text is refreshed in the finally block.
            if (attributeSet
                    .getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false)) {
                super.setChecked(true);
            }


            controlUtils = new ControlCommonUtils(context, this, 118, commonDetails);
            // normalTitle keeps the inflated text before changeText can swap in the selected
            // title.
            normalTitle = String.valueOf(getText());
            // checkedChangeListener already exists here because field initializers run before the
            // constructor body.
            setListener();
            setIncludeFontPadding(false);
            // An unchecked button is selected through setData, so the grouping rules apply, and
            // then the click and the value change are reported. A checked multi-selection button
            // is unchecked silently and reported. A checked single-selection button only reports
            // the click and stays checked.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isChecked()){
                        setData("YES");
                        onClickControl();
                        onValueChange();
                    }else if(isAllowMultiSelection()){
                        //for only multi selectable radiobutton control.
                        boolean isChecked = !isChecked();
                        // In this branch isChecked() is true, so the computed value is false and
                        // the button is unchecked.
                        silentValue(isChecked);
                        onClickControl();
                        onValueChange();
                    }else{
                        onClickControl();
                    }

                }
            });
            // handleControlData uses these keys to pull the normal and selected titles out of a
            // response.
            setKeyNameToTitle(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto",attributeSet,"keyNameToNormalTitle", context));
            setKeyNameToSelectedTitle(CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto",attributeSet,"keyNameToSelectedTitle", context));
        } catch (Exception e) {
            // A failure is only logged; the finally block still runs, so the control keeps
            // whichever fields were set before the exception.
            LOGHB.e(TAG, e.getMessage());
        }finally {
            // From here on the text follows the check state, and check changes go only through
            // setCustomChecked or silentValue.
            textUpdateEnabled = true;
            checkChangeEnabled = false;
            // controlUtils is null when construction failed before it was created, and the font
            // step is skipped in that case.
            if (controlUtils != null && commonDetails != null) {
                controlUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonDetails.getFontTypePath());
            }
            changeText();
        }

    }

    /**
     * Instantiates a new hB radio button.
     *
     * @param context the context
     */
    public HBRadioButton(Context context) {
        // This constructor leaves commonDetails, controlUtils and the attribute-driven fields
        // unset and keeps checkChangeEnabled at its initial true, so setChecked is not gated for
        // this instance.
        super(context);
        try{
            selectedTitles=new ArrayList<String>();
        }catch (Exception e){
            LOGHB.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds the parameters sent with click and value-change events: a list holding the data item
     * of the list row that contains this button, or an empty list. When a list id is configured it
     * needs coreFragment and commonDetails; both callers check coreFragment first.
     */
    private ArrayList<Object> getInputParams(){
        ArrayList<Object> arrInputParams=null;
        IListCollectionControlWork controlAsList=null;
        final String listViewId=getCommonHbControlDetails().getListViewId();
        if(CITActivity.isEmpty(listViewId)==false){
            // The configured id names a list control. When that list itself sits inside a
            // CITListView, its stored view object is pointed at the instance in this button's row,
            // found through the layout manager by row position, so the position lookup below uses
            // the right instance. An off-screen row returns null and leaves the object as it was.
            final CITControl citControl=coreFragment.findControlByID(listViewId);
            if(citControl!=null && citControl.getControlAsObject() instanceof IListCollectionControlWork){
                if(TextUtils.isEmpty(citControl.getListViewId()) == false){
                    CITControl citControlParent=coreFragment.findControlByID(citControl.getListViewId());
                    if(citControlParent!=null && citControlParent.getControlAsObject() instanceof CITListView){
                        CITListView listView = (CITListView) citControlParent.getControlAsObject();
                        final int position = listView.getViewPositionFromList(this);
                        final View itemView = listView.getRecyclerView().getLayoutManager().findViewByPosition(position);
                        if(itemView!=null){
                            View findControl = itemView.findViewById(citControl.getIntId());
                            if(findControl!=null){
                                citControl.setControlAsObject(findControl);
                            }
                        }
                    }
                }
                controlAsList=(IListCollectionControlWork) citControl.getControlAsObject();
            }
        }
        if(controlAsList!=null){
            // A position of -1 means this button was not found in the list; then no row is marked
            // selected and no item is added.
            int position = controlAsList.getViewPositionFromList(this);
            if(position!= -1) {
                controlAsList.setSelectedRowItemPosition(position);
                arrInputParams = new ArrayList<>();
                arrInputParams.add(controlAsList.getItem(position));
            }
        }
        // Makes sure the fragment callbacks always receive a non-null list.
        if(arrInputParams==null){
            arrInputParams=new ArrayList<Object>();
            if(controlAsList!=null) {
                int position = controlAsList.getViewPositionFromList(this);
                if (position != -1) {
                    arrInputParams.add(controlAsList.getItem(position));
                }
            }
        }
        return arrInputParams;
    }

    private void setTextToGroup(String value){
        try{
            String []arrData=StringUtils.split(separator,value,true);
            if(arrData!=null){
                int length=arrData.length;
                LinkedHashMap<String,CITControl> allRadioButton = getMapRadioButton();
                if(allRadioButton!=null && allRadioButton.size()>0){
                    for (String key:allRadioButton.keySet()){
                        if(length>0){
                            CITControl citControl=allRadioButton.get(key);
                            if(citControl.getControlAsObject() instanceof HBRadioButton){
                                ((HBRadioButton)citControl.getControlAsObject()).setData(arrData[0]);
                            }
                        }else{
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks for a group member whose title equals the given one exactly, scanning in the map's
     * insertion order, and stops at the first match. It returns true once a match is handled,
     * which tells setData to skip the boolean reading. The selection mode is taken from this
     * button, not from the matched one.
     */
    public final boolean selectByTitle(String title) {
        if (getMapRadioButton() != null) {
            LinkedHashMap<String, CITControl> allRadioButton = getMapRadioButton();
            if (allRadioButton != null && allRadioButton.size() > 0) {
                for (String key : allRadioButton.keySet()) {

                    CITControl citControl = allRadioButton.get(key);

                    if (citControl.getControlAsObject() instanceof HBRadioButton) {
                        HBRadioButton radioButton = (HBRadioButton) citControl.getControlAsObject();
                        final String radioButtonTitle = radioButton.getButtonTitle();
                        if (radioButtonTitle.equals(title)) {
                            if (!isAllowMultiSelection()) {
                                // Single selection clears the siblings first and then checks the
                                // match. The match reports a value change only if it was not
                                // already checked, so repeating a title fires no further event.
                                uncheckOthers(citControl.getStrIdText());
                                if (!radioButton.isChecked()) {
                                    radioButton.silentValue(true);
                                    radioButton.onValueChange();
                                }
                            }else{
                                //For Multiselect items like checkboxes
                                if(radioButton.isChecked()){
                                    radioButton.silentValue(false);
                                    radioButton.onValueChange();
                                    if(selectedTitles.contains(radioButtonTitle))
                                        selectedTitles.remove(radioButtonTitle);
                                }else{
                                    radioButton.silentValue(true);
                                    radioButton.onValueChange();
                                    if(selectedTitles.contains(radioButtonTitle)==false){
                                        selectedTitles.add(radioButtonTitle);
                                    }
                                }
                            }

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, Object valueObj) {
        try {
            switch (propertyType) {
                // The badge view is created on first use, and only when badge display is enabled.
                // A value of "0" hides it and any other value shows it.
                case SHOW_BADGE:
                    if (isBadgeDisplayEnable()) {
                        if (badgeView == null) {
                            badgeView = new HBBadgeView(getViewContext(), this);
                        }
                        badgeView.setBadgePosition(getBadgePosition());
                        badgeView.setBadgeBackgroundColor(CITResourceUtils.getColorFromName(getViewContext(), getBadgeColor()));
                        if (badgeView != null) {
                            if ("0".equalsIgnoreCase(String.valueOf(valueObj))) {
                                badgeView.hide(true);
                            } else {
                                badgeView.show(true);
                            }
                        }
                    }
                    break;
                // Sets the badge text from the value's string form, creating the badge on demand
                // as well.
                case SET_BADGE_TEXT:
                    if (isBadgeDisplayEnable()) {
                        if (badgeView == null) {
                            badgeView = new HBBadgeView(getViewContext(), this);
                        }
                        badgeView.setBadgePosition(getBadgePosition());
                        badgeView.setBadgeBackgroundColor(CITResourceUtils.getColorFromName(getViewContext(), getBadgeColor()));
                        badgeView.setText(String.valueOf(valueObj));
                    }
                    break;
                // Unlike SELECTED, this path reports a value change after applying the data.
                case VALUE:
                    setData(String.valueOf(valueObj));
                    onValueChange();
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData(String.valueOf(valueObj));
                    break;
                // A value containing an underscore and a 0 or 1 has all underscores removed, so
                // "_1" becomes "1". The result is applied as check state if its upper-case form is
                // in ConfigTags.BOOLEAN_VALUES; otherwise it becomes the selected title and the
                // text is refreshed. No value change is reported here.
                case SELECTED:
                    if(valueObj!=null && TextUtils.isEmpty(String.valueOf(valueObj))==false){
                        String tempValue= String.valueOf(valueObj);
                        if((tempValue.contains("1") || tempValue.contains("0")) && tempValue.contains("_")){
                            tempValue = tempValue.replace("_","");
                        }
                        if (ConfigTags.BOOLEAN_VALUES.isContains(tempValue.toUpperCase(Locale.US))) {
                            setData(tempValue);
                        } else {
                            setSelectedTitle(tempValue);
                            changeText();
                        }
                    }else{
                        // Null or empty values go straight to setSelectedTitle in string form.
                        setSelectedTitle(String.valueOf(valueObj));
                        changeText();
                    }

                    break;
                case SELECTED_TITLE:
                    setSelectedTitle(String.valueOf(valueObj));
                    changeText();
                    break;
                case NORMAL_TITLE:
                    setNormalTitle(String.valueOf(valueObj));
                    changeText();
                    break;
                default:
                    // Any other property is passed to controlUtils as a string.
                    controlUtils.changeObjectProperty(propertyType, String.valueOf(valueObj));
                    break;
            }
        }catch (Exception e){
            LOGHB.e(TAG + " changeObjectProperty ", e.getMessage());
        }

    }

    /**
     * Runs after check changes and title changes; it does nothing until the XML constructor has
     * finished.
     */
    public void changeText(){
        if(!textUpdateEnabled){
            return;
        }
        if(isChecked()) {
            setText(getSelectedTitle());
        } else {
            setText(normalTitle);
        }
    }

    /**
     * Unchecks every group member except the one whose control id matches currentRadioBtnID,
     * ignoring case. Members that allow multi-selection are left alone. Checked members are
     * unchecked and report a value change, and the others are set to false silently with no event.
     * currentRadioBtnID must be non-null.
     */
    public final void uncheckOthers(String currentRadioBtnID){
        try{
            LinkedHashMap<String, CITControl> rdBtnCtrlLinkedMap = getMapRadioButton();
            if(rdBtnCtrlLinkedMap!=null && rdBtnCtrlLinkedMap.isEmpty() == false ){
                for(String ctrlIdStr : rdBtnCtrlLinkedMap.keySet()){
                    final CITControl citControl = rdBtnCtrlLinkedMap.get(ctrlIdStr);
                    if(citControl!=null && citControl.getControlAsObject()!=null){
                        if(currentRadioBtnID.equalsIgnoreCase(citControl.getStrIdText()) == false ){
                            if(citControl.getControlAsObject() instanceof HBRadioButton){
                                final HBRadioButton radioButton = (HBRadioButton)citControl.getControlAsObject(); //Control class object.
                                if(radioButton.isAllowMultiSelection() == false){
                                    if(radioButton.isChecked()){
                                        radioButton.silentValue(false);
                                        radioButton.onValueChange();
                                    }else{
                                        radioButton.silentValue(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getData() {
        if(this.selectedTitles==null)
        {
            this.selectedTitles=new ArrayList<>();
        }
        if (getMapRadioButton() != null) {
            LinkedHashMap<String, CITControl> allRadioButton = getMapRadioButton();
            if (allRadioButton != null && allRadioButton.size() > 0) {
                for (String key : allRadioButton.keySet()) {

                    CITControl citControl = allRadioButton.get(key);

                    if (citControl.getControlAsObject() instanceof HBRadioButton) {
                        HBRadioButton radioButton = (HBRadioButton) citControl.getControlAsObject();
                        final String radioButtonTitle = radioButton.getButtonTitle();

                        if (!isAllowMultiSelection()) {
                            if (radioButton.isChecked()) {
                                return radioButtonTitle;
                            }
                        }else {
                            //For Multiselect items like checkboxes
                            if (radioButton.isChecked()) {
                                // A title already in the list keeps its place, so the joined order
                                // follows when each title was first recorded, not the group order.
                                if (selectedTitles.contains(radioButtonTitle) == false)
                                    selectedTitles.add(radioButtonTitle);
                            } else {
                                if (selectedTitles.contains(radioButtonTitle)) {
                                    selectedTitles.remove(radioButtonTitle);
                                }
                            }
                        }
                    }
                }
            }
        } 
        
        if (isAllowMultiSelection()) {
            if(selectedTitles!=null && selectedTitles.isEmpty()==false) {
                return StringUtils.join(separator, selectedTitles.toArray());
            }else{
                return "";
            }
        }

        if (isChecked()) {
            return getButtonTitle();
        }
        return "";
    }


    /**
     * Gets the map data.
     *
     * @return Map Data of radio Button control
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // The same map instance is reused across calls. Each call writes this button's check state
        // as the string "true" or "false" under its control id.
        if (null == mapData) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().getControlIDText(),
                String.valueOf(isChecked()));
        return mapData;
    }


    /**
     * An empty selected title falls back to normalTitle, so the checked and unchecked text then
     * match. Otherwise the title is resolved through CITResourceUtils, using the activity once one
     * is bound.
     */
    public String getSelectedTitle() {
        if(TextUtils.isEmpty(selectedTitle)){
            return normalTitle;
        }else{
            if(coreActivity!=null){
                return CITResourceUtils.getStringValue(coreActivity,selectedTitle);
            }else{
                return selectedTitle;
            }
        }
    }

    /**
     * A response is applied only when a data key is configured, and the raw result is kept in
     * responseData.
     */
    @Override
    public void handleApiResponse(Object result, ConfigTags.CONTROL_EVENTS controlEvent,
                                  String service_name) {
        try {
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                responseData = result;
                handleControlData(result,getCommonHbControlDetails().getControlIDText(),false,"");
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public void handleControlData(Object response, String controlID, boolean urlNotFound, String url) {
        try {
            CommonUtils commonutils = new CommonUtils();
            if (!CITActivity.isEmpty(getKeyNameToTitle())) {
                String result=commonutils.getFormattedResponse(response, getKeyNameToTitle(), true, false);
                if (!CITActivity.isEmpty(result)) {
                    normalTitle=result;
                }
            }

            if (!CITActivity.isEmpty(getKeyNameToSelectedTitle())) {
                String result = commonutils.getFormattedResponse(response, getKeyNameToSelectedTitle(), true, false);
                if (!CITActivity.isEmpty(result)) {
                    setSelectedTitle(result);
                }
            }

            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())) {
                String result = commonutils.getFormattedResponse(
                        response, getCommonHbControlDetails().getHbData(), true, false);
                setData(result);
            }
        } catch (Exception e) {
            LOGHB.e(TAG + "#handleControlData", e.getMessage());
        }
    }

    /**
     * Must run before events can reach the fragment. It binds the activity and the fragment and
     * looks up this control, whose group data then becomes the sibling map; coreFragment and
     * commonDetails must be non-null.
     */
    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity=coreActivity;
        this.coreFragment=coreFragment;
        this.control=this.coreFragment.findControlByID(this.commonDetails.getControlIDText());
    }

    /**
     * Both notifications go through actionListener, which setActionListener can replace.
     */
    public void onClickControl() {
        if (actionListener != null) {
            actionListener.onClick();
        }
    }

    public void onValueChange() {
        if (actionListener != null) {
            actionListener.onValueChange();
        }
    }

    /**
     * Both background setters record the drawable so that getBgDrawable can return it.
     */
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        this.bgDrawable = background;
    }

    /**
     * Empty strings are ignored, and non-empty ones are handed to controlUtils.setDrawableState.
     */
    public void setBackgroundDrawable(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                controlUtils.setDrawableState(value);
            }
        } catch (Exception e) {
            LOGHB.e(TAG + " setBackgroundDrawableStr ", e.getMessage());
        }
    }

    /**
     * Ignored while the gate is closed, which after construction means every call except those
     * from setCustomChecked. When it does apply, the text is refreshed even if the state did not
     * change.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checkChangeEnabled) {
            super.setChecked(checked);
            changeText();
        }
    }

    /**
     * Opens the gate for a single call and always leaves it closed afterwards, whatever its
     * earlier value.
     */
    public void setCustomChecked(boolean checked) {
        checkChangeEnabled = true;
        setChecked(checked);
        checkChangeEnabled = false;
    }

    @Override
    public void setData(String data) {
        removeListener();
        try {
            if (data != null && !data.equalsIgnoreCase("null")) {

                //true if single selection true for multiselection find data.
                if(selectByTitle(data)==true){
                    return;
                }

                // A value equal to this button's own title means checked, and any other value goes
                // through CommonUtils.getBooleanValue. For example, a tap calls setData("YES"); if
                // no member is titled "YES", the conversion decides, and if it yields true in a
                // three-member single-selection group, this button is checked and the other two
                // are cleared.
                final boolean booleanValue = (getButtonTitle().equals(data))?true:CommonUtils.getBooleanValue(data);
                // A group of one needs no sibling handling, and multi-selection sets only this
                // button.
                if (getMapRadioButton() != null && getMapRadioButton().size() == 1) {
                    silentValue(booleanValue);
                } else {
                    if(isAllowMultiSelection() == false){
                        silentValue(booleanValue);
                        uncheckOthers(getCommonHbControlDetails().getControlIDText());
                    }else{
                        silentValue(booleanValue);
                    }
                }
            }
        } catch (Exception e) {
            LOGHB.e(TAG + " setData ", e.getMessage());
        }finally {
            setListener();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            if (!TextUtils.isEmpty(text)) {
                super.setText(Html.fromHtml(String.valueOf(text)), type);
            } else {
                super.setText(text, type);
            }
        } catch (Exception e) {
            LOGHB.e(TAG, e.getMessage());
        }
    }


    /**
     * Changes the check state without triggering checkedChangeListener, and always leaves the
     * listener attached afterwards.
     */
    public void silentValue(boolean checked) {
        removeListener();
        setCustomChecked(checked);
        setListener();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        this.bgDrawable = background;
    }

    @Override
    public void applyTheme(ColorStateList colorList, StateListDrawable stateDrawable, String backgroundstate,
                           String type, String activeColor) {
        // Theming is handed entirely to controlUtils.
        controlUtils.applyTheme(colorList, stateDrawable, backgroundstate, type, activeColor);
    }

    /**
     * Gets the badge color.
     *
     * @return the badge color
     */
    public String getBadgeColor() {
        return badgeColor;
    }

    /**
     * Gets the badge position.
     *
     * @return the badge position
     */
    public int getBadgePosition() {
        return badgePosition;
    }

    @Override
    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    /**
     * Gets the button title.
     *
     * @return the button title
     */
    public String getButtonTitle() {
        // Returns the configured title, which falls back to the trimmed current text.
        return getHbRadioButtonTitle();
    }

    /*
        Returns control bean.
     */
    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonDetails;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    /**
     * Gets the group id.
     *
     * @return the group id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Gets the hb group name.
     *
     * @return the hb group name
     */
    public String getHbGroupName() {
        return hbGroupName;
    }

    /**
     * Gets the hb RadioButton title.
     *
     * @return the hb RadioButton title
     */
    public String getHbRadioButtonTitle() {
        // The fallback text is trimmed, so selectByTitle compares titles without the display
        // text's surrounding spaces.
        return TextUtils.isEmpty(hbRadioButtonTitle) ? getText().toString().trim() : hbRadioButtonTitle;
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().getHbData();
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public String getKeyNameToSelectedTitle() {
        return keyNameToSelectedTitle;
    }

    public String getKeyNameToTitle() {
        return keyNameToTitle;
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListner;
    }

    /**
     * Source of the sibling group: the bound control's group data once initCoreSetup has run,
     * otherwise the map given to setMapAllRadioButton. The result may be null, which the group
     * methods treat as having no siblings.
     */
    public LinkedHashMap<String, CITControl> getMapRadioButton() {
        if(control!=null){
            return control.getMapGroupData();
        }
        return mapAllRadioButton;
    }

    /**
     * Checks if is allow multi selection.
     *
     * @return true, if is allow multi selection
     */
    public boolean isAllowMultiSelection() {
        return allowMultiSelection;
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    /**
     * Checks if is badge display enable.
     *
     * @return true, if is badge display enable
     */
    public boolean isBadgeDisplayEnable() {
        return badgeDisplayEnable;
    }

    @Override
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    @Override
    public boolean isTextColorThemeEnable() {
        return false;
    }


    public void removeListener() {
        // setData and silentValue pair this detach with setListener.
        setOnCheckedChangeListener(null);
    }

    /**
     * Sets the action listener.
     *
     * @param actionListener the new action listener
     */
    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Sets the allow multi selection.
     *
     * @param allowMultiSelection the new allow multi selection
     */
    public void setAllowMultiSelection(boolean allowMultiSelection) {
        this.allowMultiSelection = allowMultiSelection;
    }

    /**
     * Sets the badge color.
     *
     * @param badgeColor the new badge color
     */
    public void setBadgeColor(String badgeColor) {
        this.badgeColor = badgeColor;
    }

    /**
     * Sets the badge display enable.
     *
     * @param displayEnable the new badge display enable
     */
    public void setBadgeDisplayEnable(boolean displayEnable) {
        this.badgeDisplayEnable = displayEnable;
    }

    /**
     * Sets the badge position.
     *
     * @param badgePosition the new badge position
     */
    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    /**
     * Sets the common hb control details.
     *
     * @param commonDetails the new common hb control details
     */
    public void setCommonHbControlDetails(HBControlCommonDetails commonDetails) {
        this.commonDetails = commonDetails;
    }


    public void setFlagChecked(boolean checked) {

    }

    /**
     * Sets the group id.
     *
     * @param groupId the new group id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Sets the hb group name.
     *
     * @param hbGroupName the new hb group name
     */
    public void setHbGroupName(String hbGroupName) {
        this.hbGroupName = hbGroupName;
    }

    /**
     * Sets the hb RadioButton title.
     *
     * @param hbRadioButtonTitle the new hb RadioButton title
     */
    public void setHbRadioButtonTitle(String hbRadioButtonTitle) {
        this.hbRadioButtonTitle = hbRadioButtonTitle;
    }

    public void setKeyNameToSelectedTitle(String keyNameToSelectedTitle) {
        this.keyNameToSelectedTitle = keyNameToSelectedTitle;
    }

    public void setKeyNameToTitle(String keyNameToTitle) {
        this.keyNameToTitle = keyNameToTitle;
    }

    /**
     * Sets the list item control listner.
     *
     * @param listener the new list item control listner
     */
    public void setListItemControlListner(IListItemControlCallback listener) {
        this.listItemControlListner = listener;
    }

    public void setListener() {
        // Attaches the shared checkedChangeListener again.
        setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setMapAllRadioButton(
            LinkedHashMap<String, CITControl> mapAllRadioButton) {
        this.mapAllRadioButton = mapAllRadioButton;
    }

    /*
       Sets map data which have given by user.
     */
    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    public void setNormalTitle(String normalTitle) {
        this.normalTitle = normalTitle;
    }

    public void setSelectedTitle(String selectedTitle) {
        // The value is resolved through CITResourceUtils.getStringValue with the view context when
        // stored, and getSelectedTitle resolves it again later.
        this.selectedTitle = CITResourceUtils.getStringValue(getContext(), selectedTitle);
    }




    /**
     * Prefers the bound activity over the view's own context; badge creation and badge colours use
     * it.
     */
    public final Context getViewContext() {
        Context context;
        if (coreActivity == null) {
            context = getContext();
        } else {
            context =coreActivity;
        }
        return context;
    }


    //    Fire on change of value or checked.
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setData(isChecked?"YES":"NO");
            onValueChange();
        }
    };
    /**
     * Default bridge from this button to the fragment. Each callback looks up this control again
     * and points it at this instance before dispatching, so the fragment sees the view that fired
     * the event; nothing is sent until initCoreSetup has set coreFragment.
     */
    public IActionListener actionListener = new IActionListener() {
        @Override
        public void onClick() {
            try{
                if(coreFragment!=null){
                    control = coreFragment.findControlByID(commonDetails.getControlIDText());
                    control.setControlAsObject(HBRadioButton.this);
                    coreFragment.onClickEvent(control,getId(), HBRadioButton.this, getInputParams());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onValueChange() {
            try{
                if(coreFragment!=null){
                    control = coreFragment.findControlByID(commonDetails.getControlIDText());
                    control.setControlAsObject(HBRadioButton.this);
                    coreFragment.onValueChanged(control, getInputParams());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    };


}
