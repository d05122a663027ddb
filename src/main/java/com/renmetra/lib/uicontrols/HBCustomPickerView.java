/*
 * Shows a single-selection picker whose settings come from XML attributes and whose list and shown
 * value come from API responses. It also takes part in list views through the list-collection
 * interface. The XML constructor builds commonDetails2 and controlUtils, and initCoreSetup later
 * stores the activity and fragment. Responses pass through handleApiResponse into
 * handleControlData, which fills the list and picks a value through the setData overloads. A tap
 * goes through onClick to the fragment. A pick goes through pickerDoneListener to the fragment's
 * onPickerDone, adding the enclosing list row's item when the picker sits inside a list view.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.teldavo.controls.picker.singleselection.CITSingleSelectionPicker;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class HBCustomPickerView extends CITSingleSelectionPicker
        implements ICommonControlWork, IListCollectionControlWork {
    /**
     * Built only by the attribute constructor. Many methods read it through
     * getCommonHbControlDetails() without a null check, so a view made with the one-argument
     * constructor throws once they run.
     */
    public HBControlCommonDetails commonDetails2;
    /**
     * Set only by initCoreSetup. onClick, the VALUE property and the pick listener dereference the
     * fragment, so initCoreSetup must run before any of them.
     */
    public CITCoreActivity coreActivity2;
    public CITCoreFragment coreFragment2;
    public ControlCommonUtils controlUtils;
    public static final String TAG = HBCustomPickerView.class.getName();

    /**
     * Created lazily by getMapData, or supplied through setMapData, which keeps the caller's map
     * and lets getMapData write into it.
     */
    public LinkedHashMap<String, Object> mapData;
    /**
     * Holds the last list pulled from a response, whether from the data-source key or the whole
     * response. This class only writes it.
     */
    public Object sourceData;

    /**
     * Leaves commonDetails2 and controlUtils null; setup happens only in the attribute
     * constructor.
     */
    public HBCustomPickerView(Context context) {
        super(context);
    }

    public HBCustomPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // Views without an id report a non-positive id, so the resource name is looked up only
            // for a real id and otherwise falls back to an empty base id.
            String baseId = (getId() > 0) ? context.getResources().getResourceEntryName(getId()) : "";
            AttributeHandler handler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            // The same constant 206 goes to both the attribute handler and the utilities, so the
            // two should be kept in step.
            commonDetails2 = handler.getControlCommonDetail(getId(), baseId, 206);
            controlUtils = new ControlCommonUtils(context, this, 206, commonDetails2);

            setCommonHbControlDetails(commonDetails2);
            // Instance field initializers run before the rest of this constructor body, so
            // pickerDoneListener is already assigned when it is registered here.
            setPickerDoneListener(pickerDoneListener);
            // Clears any text transformation so the text appears exactly as set.
            setTransformationMethod(null);
            // Applies the configured font only once controlUtils exists, since the utilities need
            // the parsed details.
            controlUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonDetails2.getFontTypePath());

        } catch (Exception e) {
            // A failure anywhere above is printed and swallowed. The view still builds, but
            // commonDetails2 or controlUtils may be left null.
            e.printStackTrace();
        }
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonDetails2;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    public String getHbMultipleSelectionSessionKey() {
        return "";
    }

    @Override
    public void setDataForReceiver(String value) {
        // After the superclass stores the value, it is also pushed to the receiver controls, but
        // only when a fragment and its action handler are both present.
        super.setDataForReceiver(value);
        if (coreFragment2 != null && coreFragment2.getActionHandler() != null) {
            coreFragment2.getActionHandler().setReceiverIdData(this, getReceiverIds(), value);
        }
    }

    @Override
    public void setData(String pDisplayKeyData) {
        // With both displayValues and indexValues present, the value shown is selectedData. When
        // that is empty, or either array is missing, the argument is used instead. For example,
        // with both arrays set and selectedData empty, pDisplayKeyData is shown.
        super.setData(pDisplayKeyData);
        String dataToBeSet;
        if (displayValues != null && indexValues != null)
            dataToBeSet = selectedData;
        else
            dataToBeSet = pDisplayKeyData;
        if (!TextUtils.isEmpty(dataToBeSet))
            dataToBeSet = dataToBeSet;
        else
            dataToBeSet = pDisplayKeyData;
        // When receiver ids are configured, the value goes to them through setDataForReceiver
        // instead of this view's text.
        if (!CITActivity.isEmpty(getReceiverIds())) {
            setDataForReceiver(dataToBeSet);
        } else {
            setText(dataToBeSet);
        }
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment2;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity2;
    }

    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        // Stores both references before init runs, so any code reached from init can already use
        // getCoreFragment().
        this.coreActivity2 = coreActivity;
        this.coreFragment2 = coreFragment;
        init(coreActivity, coreFragment);
    }

    @Override
    public Drawable getBgDrawable() {
        // Supplies no background drawable of its own, and text-colour theming is reported as off.
        return null;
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
        return false;
    }

    @Override
    public void applyTheme(ColorStateList colorStateList, StateListDrawable drawable, String backgroundColor,
            String fontColor, String borderColor) {
        // Theming is left to controlUtils, which must be non-null by the time this is called.
        controlUtils.applyTheme(colorStateList, drawable, backgroundColor, fontColor, borderColor);
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE key, Object value) {
        switch (key) {
            case HBDATA:
                // Stores the data key in the details and also uses it as the key-name-to-data, so
                // later lookups use the new key.
                getCommonHbControlDetails().setHbData((String) value);
                setKeyNameToData((String) value);
                break;

            case BOUNDS:
                setBounds((String) value);
                break;

            case RELOAD_VIEW:
                controlUtils.reloadView(this, (ArrayList<Object>) value);
                break;

            case VALUE:
                // Inside a list view the value is written into the list's data under this picker's
                // key, with position -1 and no view. Otherwise it is shown directly through
                // setData. The control lookup is used without a null check, so the control must be
                // registered with the fragment.
                String changeValue = (String) value;
                CITControl citControl = coreFragment2.findControlByID(getCommonHbControlDetails().getControlIDText());
                if (!CITActivity.isEmpty(citControl.getListViewId())) {
                    CITControl control = coreFragment2.findControlByID(citControl.getListViewId());
                    if (control.getControlAsObject() instanceof IListCollectionControlWork) {
                        ((IListCollectionControlWork) control.getControlAsObject()).setValueToListData(getKeyNameToData(), changeValue, getReceiverIds(), -1, null);
                    }
                } else
                    setData(changeValue);

                break;

            default:
                // Any other property is handed to controlUtils, so its value must be a String or
                // the cast throws.
                controlUtils.changeObjectProperty(key, (String) value);
                break;
        }
    }

    @Override
    public void handleApiResponse(Object response, ConfigTags.CONTROL_EVENTS controlEvent, String controlId) {
        try {
            // Only CLICK and LOAD responses are handled; other events are ignored.
            if (controlEvent == ConfigTags.CONTROL_EVENTS.CLICK || controlEvent ==
                    ConfigTags.CONTROL_EVENTS.LOAD) {
                CommonUtils utils = new CommonUtils();
                if (controlEvent == ConfigTags.CONTROL_EVENTS.LOAD) {
                    // On LOAD, the raw response is also handed to an enclosing CITListView, so the
                    // rows can hold the picker data.
                    CITControl citControl = coreFragment2.findControlByID(getCommonHbControlDetails().getControlIDText());
                    if (!CITActivity.isEmpty(citControl.getListViewId())) {
                        CITControl control = coreFragment2.findControlByID(citControl.getListViewId());
                        if (control.getControlAsObject() instanceof CITListView) {
                            ((CITListView) control.getControlAsObject()).setPickerDatainList(response);
                        }
                    }
                }

                if (!CITActivity.isEmpty(getKeyToDataSource())) {
                    // Only an ArrayList found under the data-source key is used. A missing key, a
                    // string or any other type leaves data empty, and passing an empty list clears
                    // the picker.
                    Object childMapData = utils.getChildMapData(response, getKeyToDataSource());

                    ArrayList<Object> data = new ArrayList<>();
                    if (!String.class.isInstance(childMapData)
                            && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(childMapData))) {
                        if (ArrayList.class.isInstance(childMapData)) {
                            sourceData = childMapData;
                            data = (ArrayList<Object>) childMapData;
                        }
                    }
                    // The caller id is this control's own id with isLoadEvent false, so
                    // handleControlData takes its own-call path and sets the list directly. For
                    // example, a response {"items":[...]} with data-source key "items" ends as
                    // setData of that list, with no display text applied.
                    handleControlData(data, getCommonHbControlDetails().getControlIDText(), false, "");

                } else if (ArrayList.class.isInstance(response)) {
                    sourceData = response;
                    // With no data-source key, a response that is itself a list is used as a
                    // whole; any other response changes nothing.
                    handleControlData(response, getCommonHbControlDetails().getControlIDText(), false, "");
                }


                // When data loads after a click, onClick did not open the picker, so it is opened
                // here once the CLICK response has filled the list.
                if (shouldPickerDataLoadAfterClick() && controlEvent == ConfigTags.CONTROL_EVENTS.CLICK) {
                    super.onClick(null);
                }
            }
        } catch (Exception myException) {
            // Only the exception message is logged; the picker keeps whatever state it reached
            // before the failure.
            LOGHB.e(TAG + "#handleApiResponse", myException.getMessage());
        }

    }


    /**
     * Takes one of three paths. A load event fills the list and then picks a value by key. A call
     * from this control itself, or from any caller when this control has no id, sets the list
     * directly. A call from another control picks its path by whether a load event is configured
     * for this control.
     */
    @Override
    public void handleControlData(Object controlParameter, String callingControlId, boolean isLoadEvent,
                                  String formKey) {

        // Updates the picker's list data and displayed value from the given response.

        try {
            String controlId = getCommonHbControlDetails().getControlIDText();
            Object passParam = controlParameter;
            CommonUtils utils = new CommonUtils();

            if (isLoadEvent) {
                // The list is refreshed only when the data-source key yields an ArrayList;
                // anything else leaves the current list as it was.
                if (!CITActivity.isEmpty(getKeyToDataSource())) {
                    Object childMapData = utils.getChildMapData(passParam, getKeyToDataSource());
                    if (!String.class.isInstance(childMapData)) {
                        if (ArrayList.class.isInstance(childMapData)) {
                            sourceData = childMapData;
                            ArrayList<Object> reponseData = (ArrayList<Object>) childMapData;
                            setData(reponseData);
                        }
                    }
                }
                String dataToBeSet;

                // Tries the value keys in order: index key, then data key, then display key. A key
                // counts as missing when it gives an empty value or the marker string. For
                // example, if the index key is absent, the data key's value is used, and only if
                // that is absent too is the display key read. A non-string value makes the cast
                // throw, and the exception is logged below.
                if (!CITActivity.isEmpty(getKeyToDataIndex())) {
                    dataToBeSet = (String) utils.getChildMapData(passParam, getKeyToDataIndex());
                    if (CITActivity.isEmpty(dataToBeSet)
                            || "###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(dataToBeSet))) {
                        if (!CITActivity.isEmpty(getKeyNameToData())) {
                            dataToBeSet = (String) utils.getChildMapData(passParam, getKeyNameToData());
                            if (CITActivity.isEmpty(dataToBeSet)
                                    || "###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(dataToBeSet))) {
                                if (!CITActivity.isEmpty(getKeyNameToDataDisplay())) {
                                    dataToBeSet = (String) utils
                                            .getChildMapData(passParam, getKeyNameToDataDisplay());
                                    if (!CITActivity.isEmpty(dataToBeSet)
                                            && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(dataToBeSet))) {
                                        setData(dataToBeSet);
                                    }
                                }
                            } else {
                                setData(dataToBeSet);
                            }
                        }
                    } else {
                        setData(dataToBeSet);
                    }
                } else if (!CITActivity.isEmpty(getKeyNameToData())) {
                    dataToBeSet = (String) utils.getChildMapData(passParam, getKeyNameToData());
                    if (!CITActivity.isEmpty(dataToBeSet)
                            && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(dataToBeSet))) {
                        setData(dataToBeSet);
                    }
                }
            } else {
                // An empty own id matches any caller, so the input is taken as this picker's list.
                if (CITActivity.isEmpty(controlId) || controlId.equalsIgnoreCase(callingControlId)) {
                    setData((ArrayList<Object>) passParam);

                    // This check passes only when the own id is empty and the caller is some other
                    // control; then the display key is also used to format the shown text.
                    if (!getCommonHbControlDetails().getControlIDText().equalsIgnoreCase(callingControlId)) {
                        if (!CITActivity.isEmpty(getKeyNameToDataDisplay())) {
                            String pickerDisplay = utils.getFormattedResponse(passParam, getKeyNameToDataDisplay(), true, false);
                            if (!CITActivity.isEmpty(pickerDisplay)) {
                                setData(pickerDisplay);
                            }
                        }
                    }
                } else {
                    // A call from another control while no load event is configured for this
                    // control; the caller's data may hold this picker's list.
                    if (!HiddenConditionUtils.isControlLoadEventConfigured(controlId, getCoreFragment())) {// No load event is configured for this control.
                        // Only a list input is taken, and only when data is not deferred until a
                        // click.
                        if (ArrayList.class.isInstance(passParam)
                                && !shouldPickerDataLoadAfterClick()) {
                            ArrayList<Object> data = (ArrayList<Object>) passParam;
                            if (!CITActivity.isEmpty(getKeyToDataSource())) {
                                Object childMapData = utils.getChildMapData(passParam, getKeyToDataSource());
                                if (!String.class.isInstance(childMapData)
                                        && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(childMapData))) {
                                    if (ArrayList.class.isInstance(childMapData)) {
                                        sourceData = childMapData;
                                        ArrayList<Object> reponseData = (ArrayList<Object>) childMapData;
                                        setData(reponseData);
                                    }
                                }
                            } else {
                                // A successful response with no bounds becomes the list. When
                                // bounds are set, the data-key value is shown as text instead.
                                // Otherwise an empty list clears the picker.
                                if (HiddenConditionUtils.isSuccessResponse(data)
                                        && CITActivity.isEmpty(getHbBounds())) {
                                    setData(data);
                                } else if (!CITActivity.isEmpty(getHbBounds())) {
                                    if (!CITActivity.isEmpty(getKeyNameToData())) {
                                        String keyNameToDataDisplay = (String) utils.getChildMapData(passParam,
                                                getKeyNameToData());
                                        if (!CITActivity.isEmpty(keyNameToDataDisplay)
                                                && !"###KEY_NOTFOUND###"
                                                .equalsIgnoreCase(String.valueOf(keyNameToDataDisplay))) {
                                            setData(keyNameToDataDisplay);
                                        }
                                    }
                                } else {
                                    setData(new ArrayList<Object>());
                                }
                            }
                            // On this path the caller always differs from the own id, since the
                            // check above failed, so this runs whenever a display key is set and
                            // it overrides the text chosen above.
                            if (!getCommonHbControlDetails().getControlIDText().equalsIgnoreCase(callingControlId)) {
                                if (!CITActivity.isEmpty(getKeyNameToDataDisplay())) {
                                    String keyNameToDataDisplay = utils.getFormattedResponse(passParam,
                                            getKeyNameToDataDisplay(), true, false);
                                    if (!CITActivity.isEmpty(keyNameToDataDisplay)) {
                                        setData(keyNameToDataDisplay);
                                    }
                                }

                            }

                        } else {
                            // With non-list input, or data deferred until a click, only the
                            // display text is updated, and only in the click-deferred mode.
                            if (shouldPickerDataLoadAfterClick() && !CITActivity.isEmpty(getKeyNameToDataDisplay())) {
                                String keyNameToDataDisplay = utils.getFormattedResponse(passParam,
                                        getKeyNameToDataDisplay(), true, false);
                                if (!CITActivity.isEmpty(keyNameToDataDisplay)) {
                                    setData(keyNameToDataDisplay);
                                }
                            }

                        }
                    } else {
                        // handle Control Data only if the control has a display key configured.
                        if (!CITActivity.isEmpty(getKeyNameToDataDisplay())) {
                            String pickerDisplay = utils.getFormattedResponse(passParam, getKeyNameToDataDisplay(),
                                    true, false);
                            if (!CITActivity.isEmpty(pickerDisplay)) {
                                setData(pickerDisplay);
                            }
                        }

                    }
                }

            }
        } catch (Exception myException) {
            // Exceptions, including failed casts of non-string values, are logged by message and
            // stop processing midway.
            LOGHB.e(TAG + "#handleControlData", myException.getMessage());
        }

    }

    /**
     * Builds the input list for the fragment's onPickerDone. When the picker is inside a list
     * view, the row's item is merged in: row map {name:A,id:1} with picked map {id:2} becomes
     * {name:A,id:2}, since the picked map is added last. If the first parameter is not a map, the
     * row item is appended after the parameters.
     */
    public com.teldavo.controls.picker.IPickerDoneListener pickerDoneListener = new com.teldavo.controls.picker.IPickerDoneListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onPickListener(Button button, List displayData, boolean isIndexData, int selectedIndex,
                                   String selectedData, String indexData, String dataToDisplay, List<Object> count,
                                   List<Integer> indexList) {
            if (getCoreFragment() != null && getCoreFragment().getEventHandler() != null) {
                CITControl pickerCitControl = null;
                if (!CITActivity.isEmpty(getCommonHbControlDetails().getControlIDText())) {
                    pickerCitControl = getCoreFragment().findControlByID(getCommonHbControlDetails().getControlIDText());
                }
                ArrayList<Object> inputParams = CITCoreFragment
                        .getPickerInputParams(selectedIndex, selectedData, count, isIndexData);

                // A null parameter list is replaced with an empty one, so the size check and the
                // adds below work.
                if (inputParams == null) {
                    inputParams = new ArrayList<>();
                }
                ArrayList<Object> rowInputParams = new ArrayList<>();
                // Uses the fragment field directly and dereferences the lookup result, so the
                // picker's control must be registered with the fragment.
                CITControl currentCitControl = coreFragment2
                        .findControlByID(getCommonHbControlDetails().getControlIDText());
                if (!CITActivity.isEmpty(currentCitControl.getListViewId())) {
                    CITControl citListView = coreFragment2.findControlByID(currentCitControl.getListViewId());
                    if (citListView != null && citListView.getControlAsObject() instanceof IListCollectionControlWork) {
                        IListCollectionControlWork listView = (IListCollectionControlWork) citListView
                                .getControlAsObject();
                        int position = listView.getSelectedRowItemPosition();
                        // Without a remembered row position, the list view is asked where this
                        // picker sits.
                        if (position == -1) {
                            position = listView.getViewPositionFromList(HBCustomPickerView.this);
                        }
                        if (position != -1) {
                            listView.setSelectedRowItemPosition(position);
                            Object itemPosition = listView.getItem(position);
                            if (itemPosition != null && itemPosition instanceof LinkedHashMap) {
                                if (inputParams.size() > 0 && inputParams.get(0) instanceof LinkedHashMap) {
                                    LinkedHashMap<String, Object> mapData = new LinkedHashMap<>();
                                    mapData.putAll((LinkedHashMap<String, ?>) itemPosition);
                                    mapData.putAll((LinkedHashMap<String, ?>) inputParams.get(0));
                                    rowInputParams.add(mapData);
                                } else {
                                    rowInputParams = new ArrayList<>(inputParams);
                                    rowInputParams.add(itemPosition);
                                }
                            } else {
                                inputParams.add(itemPosition);
                                rowInputParams = new ArrayList<>(inputParams);
                                rowInputParams.add(itemPosition);
                            }
                        }
                    }
                    // Once inside a list view, the fragment always gets the row-based list. If no
                    // row position was found, or the list control has the wrong type, that list is
                    // empty.
                    inputParams = rowInputParams;
                }
                // pickerCitControl is null when this picker has no id text, and the fragment is
                // still notified.
                getCoreFragment().onPickerDone(pickerCitControl, selectedIndex, selectedData, inputParams);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The row item is sent with the click event, so handlers can see which row's picker was
        // tapped.
        ArrayList<Object> inputParams = new ArrayList<>();
        CITControl currentCitControl = coreFragment2.findControlByID(getCommonHbControlDetails().getControlIDText());
        if (!CITActivity.isEmpty(currentCitControl.getListViewId())) {
            CITControl citListView = coreFragment2.findControlByID(currentCitControl.getListViewId());
            if (citListView != null && citListView.getControlAsObject() instanceof IListCollectionControlWork) {
                IListCollectionControlWork listView = (IListCollectionControlWork) citListView.getControlAsObject();
                int position = listView.getViewPositionFromList(v);
                // The selection is updated even when the position is -1, before the check below.
                listView.setSelectedRowItemPosition(position);
                if (position != -1) {
                    listView.setSelectedRowItemPosition(position);
                    inputParams.add(listView.getItem(position));
                }
            }
        }
        coreFragment2.onClickEvent(currentCitControl, this.getId(), this, inputParams);
        // In click-deferred mode the picker is opened by handleApiResponse once the CLICK response
        // arrives, not here.
        if (!shouldPickerDataLoadAfterClick()) {
            super.onClick(v);
        }
    }

    /**
     * A separate overload for list data, so a list call does not reach the String setData and its
     * receiver logic.
     */
    public void setData(ArrayList<Object> pData) {
        super.setData(pData);
    }

    /**
     * As a list-collection member, this picker holds no row positions, so its position methods
     * report -1 and its setters do nothing.
     */
    @Override
    public int getViewPositionFromList(View view) {
        return -1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; a position out of range still throws from
        // List.get.
        if (getListData() == null || getListData().isEmpty()) return null;
        return this.getListData().get(position);
    }

    @Override
    public void setSelectedRowItemPosition(int position) {

    }

    @Override
    public int getSelectedRowItemPosition() {
        return -1;
    }

    public ControlDetails getRowControlDetails() {
        return null;
    }

    public void setRowControlDetails(ControlDetails rowControlDetails) {

    }

    @Override
    public String getData() {
        return super.getData();
    }

    @Override
    public void setValueToListData(String key, String value, String receiverIds, int position, View view) {

    }

    @Override
    public void setSearchBar(CITSearchBar searchBar) {

    }

    public void setSelectView(int currentPos) {

    }

    public void setSelectViewByKey(String keyValue) {

    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        // Each call writes the current value under this control's id, so the returned map always
        // holds the latest value, and a map supplied through setMapData is changed too.
        mapData.put(getCommonHbControlDetails().getControlIDText(), getData());
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public void setSelectionNavigation(boolean isGoToViewAtPosition) {

    }

    public void setSelectedPosition(int position) {
    }

    public String getListSelectionViewId() {
        return "";
    }

    public String getListSelectionViewKey() {
        return null;
    }

    public String getMultiSelectionKeysJSON() {
        return "";
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public CITListView.ListSelectionType getListSelectionType() {
        // Always reports single selection, matching the single-selection base picker.
        return CITListView.ListSelectionType.SINGLE;
    }

    @Override
    public ArrayList<Object> getListCollectionData() {
        // Exposes the superclass list as an ArrayList through an unchecked cast.
        return (ArrayList<Object>) getListData();
    }

    @Override
    public String getKeyNameToData() {
        return super.getKeyNameToData();
    }

    @Override
    public String getKeyToDataSource() {
        return super.getKeyToDataSource();
    }

    @Override
    public String getJSONData() {
        return null;
    }

    @Override
    public View getControlFromPosition(int controlId, String action) {
        return null;
    }

    public void setListItemControlListner(IListItemControlCallback Listener) {
    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    @Override
    public void onSearchTextChanged(){}
}
