/*
 * A multiple-selection picker control that loads server response data into its picker list and its
 * shown text, and passes user picks and clicks to the owning fragment. Responses arrive through
 * handleApiResponse for CLICK and LOAD events. It takes the list stored under the configured
 * data-source key and hands it to handleControlData. handleControlData then picks list data or
 * display text, depending on the load flag, on whether the response belongs to this control or
 * another, on whether a load event is configured, and on whether data loads only after a click.
 * initCoreSetup must run before these methods and onClick, because they use coreFragment.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.teldavo.controls.picker.IPickerDoneListener;
import com.teldavo.controls.picker.multiselection.CITMultiSelectionPicker;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.CITGeneratorFragment;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>Class for Multiple Selection Picker.</p>
 */

@SuppressWarnings("rawtypes")
public class HBMultipleSelectionPicker extends CITMultiSelectionPicker implements ICommonControlWork, IListCollectionControlWork {
	/**
	 * Variable for set control details such as icon image, margin, padding
	 */
	public HBControlCommonDetails commonHbControlDetails;
	/**
	 * Variable reference for common control work
	 */
	public ControlCommonUtils controlCommonUtils;

	/**
	 * Both are set by initCoreSetup and stay null until it runs.
	 */
	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;

	public HBMultipleSelectionPicker(Context context) {
		super(context);
	}

	/**
	 * Only CLICK and LOAD events are handled. Other events leave the control unchanged.
	 */
	@Override
	public void handleApiResponse(Object responseData,ConfigTags.CONTROL_EVENTS controlEvent, String controlActionType) {
		try {
			if(controlEvent==ConfigTags.CONTROL_EVENTS.CLICK || controlEvent==ConfigTags.CONTROL_EVENTS.LOAD) {
				new CommonUtils();
				if(controlEvent == ConfigTags.CONTROL_EVENTS.LOAD){
					// On LOAD, if this control is linked to a list view, the raw response is also
					// pushed into that list view's picker data before the picker's own data is
					// set.
					CITControl control=coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
					if(!CITActivity.isEmpty(control.getListViewId())){
						CITControl listViewControl=coreFragment.findControlByID(control.getListViewId());
						if(listViewControl.getControlAsObject() instanceof CITListView) {
							CITListView listView=((CITListView)listViewControl.getControlAsObject());
							listView.setPickerDatainList(responseData);
						}
					}
				}
				// With a data-source key, only an ArrayList found under that key is kept. A
				// String, a missing key or any other type passes an empty list instead, which
				// clears the picker. For example, if the key maps to a String, then
				// handleControlData receives an empty list with this control's own ID and sets an
				// empty list.
				if(!CITActivity.isEmpty(getKeyToDataSource())) {
					Object keyValue = CommonUtils.getChildMapData(responseData, getKeyToDataSource());
					ArrayList<Object> newArrayList=new ArrayList<Object>();
					if(!String.class.isInstance(keyValue) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(keyValue))) {
						if(ArrayList.class.isInstance(keyValue)) {
							this.responseData = keyValue;
							newArrayList=(ArrayList)keyValue;
						}
					}
					// Passing this control's own ID as dependentControlID with isLoadEvent false
					// routes handleControlData to its final branch, which sets the list directly.
					handleControlData(newArrayList, getCommonHbControlDetails().getControlIDText(), false,"");
				} else {
					// Without a data-source key, a response that is not an ArrayList is ignored
					// and the current data stays.
					if(ArrayList.class.isInstance(responseData)) {
						this.responseData = responseData;
						handleControlData(responseData, getCommonHbControlDetails().getControlIDText(), false,"");
					}
				}

				// When data loads only after a click, the picker opens here, once the CLICK
				// response has been applied, rather than in onClick.
				if(shouldPickerDataLoadAfterClick() && controlEvent==ConfigTags.CONTROL_EVENTS.CLICK){
					showPicker();
				}
			}
		}catch (Exception e) {
			// Any failure, such as a control lookup that finds nothing, ends the whole update and
			// logs only the exception message.
			LOGHB.e("HBMultipleSelectionPicker#handleApiResponse", e.getMessage());
		}
	}

	@Override
	public  void handleControlData(Object responseData, String dependentControlID, boolean isLoadEvent,String orientation) {
		try {
			String hbControlID = getCommonHbControlDetails().getControlIDText();
			CommonUtils common = new CommonUtils();
			// Load path: the list comes from the data-source key, then the selected value comes
			// from the data-index key. The data-name key is used only when no data-index key is
			// set.
			if (isLoadEvent) {
				if (!CITActivity.isEmpty(getKeyToDataSource())) {
					Object keyValue = CommonUtils.getChildMapData(responseData, getKeyToDataSource());
					if (!String.class.isInstance(keyValue) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(keyValue))) {
						if (ArrayList.class.isInstance(keyValue)) {
							this.responseData = keyValue;
							setData((ArrayList) keyValue);
						}
					}
				}
				if (!CITActivity.isEmpty(getKeyToDataIndex())) {
					String keyValue = (String) CommonUtils.getChildMapData(responseData, getKeyToDataIndex());
					// Empty values and the not-found marker, matched case-insensitively, leave the
					// current value unchanged.
					if (!CITActivity.isEmpty(keyValue) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(keyValue))) {
						this.setData(keyValue);
					}
				}else if (!CITActivity.isEmpty(getKeyNameToData())){
					String keyValue = (String) CommonUtils.getChildMapData(responseData, getKeyNameToData());
					if (!CITActivity.isEmpty(keyValue) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(keyValue))) {
						this.setData(keyValue);
					}
				}
			} else {
				if (!CITActivity.isEmpty(hbControlID) && !hbControlID.equalsIgnoreCase(dependentControlID)) {
					// If this control has its own load event configured, a dependent response only
					// updates the display text, and the list is left to that load event.
					boolean isLoadEventNeeded = HiddenConditionUtils.isControlLoadEventConfigured(hbControlID, getCoreFragment());
					if (!isLoadEventNeeded) {
						// List data is taken from a dependent response only when the response is
						// an ArrayList and loading is not deferred until a click.
						if (ArrayList.class.isInstance(responseData) && !shouldPickerDataLoadAfterClick()) {
							if (!CITActivity.isEmpty(getKeyToDataSource())) {
								Object keyValue = CommonUtils.getChildMapData(responseData, getKeyToDataSource());
								if (!String.class.isInstance(keyValue) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(keyValue))) {
									if (ArrayList.class.isInstance(keyValue)) {
										this.responseData = keyValue;
										setData((ArrayList) keyValue);
									}
								}
							} else {
								ArrayList<Object> currentResponseData = (ArrayList) responseData;
								// With no data-source key, the whole list is used only if it is a
								// success response and no bounds are set. Otherwise the picker is
								// cleared.
								if(HiddenConditionUtils.isSuccessResponse(currentResponseData) && CITActivity.isEmpty(getHbBounds())) {
									setData(currentResponseData);
								} else {
									setData(new ArrayList<Object>());
								}
							}
							if (!getCommonHbControlDetails().getControlIDText().equalsIgnoreCase(dependentControlID) && !CITActivity.isEmpty(getKeyNameToDataDisplay())) {
								// Display text is formatted from the response with the display
								// key. A non-empty result replaces the text through
								// setData(String), so it also reaches any receivers.
								String keyValue = common.getFormattedResponse(responseData,getKeyNameToDataDisplay(), true, false);
								if (!CITActivity.isEmpty(keyValue)) {
									setData(keyValue);
								}
							}
						}else if (shouldPickerDataLoadAfterClick() && !CITActivity.isEmpty(getKeyNameToDataDisplay())){
							String keyValue = common.getFormattedResponse(responseData,getKeyNameToDataDisplay(), true, false);
							if (!CITActivity.isEmpty(keyValue)) {
								setData(keyValue);
							}
						}
					} else {
						if (!CITActivity.isEmpty(getKeyNameToDataDisplay())) {
							String keyValue=common.getFormattedResponse(responseData, getKeyNameToDataDisplay(), true, false);
							if (!CITActivity.isEmpty(keyValue)) {
								setData(keyValue);
							}
						}
					}
				} else {
					// This branch casts the response to ArrayList without checking. Any other type
					// ends in the catch block.
					setData((ArrayList) responseData);
					if (!getCommonHbControlDetails().getControlIDText().equalsIgnoreCase(dependentControlID) && !CITActivity.isEmpty(getKeyNameToDataDisplay())) {
						String keyValue = common.getFormattedResponse(responseData,getKeyNameToDataDisplay(), true, false);
						if (!CITActivity.isEmpty(keyValue)) {
							setData(keyValue);
						}
					}
				}
			}
		} catch (Exception e) {
			LOGHB.e("HBMultipleSelectionPicker#handleControlData",e.getMessage());
		}
	}

	/**
	 * The last list accepted by handleApiResponse or handleControlData.
	 */
	public Object responseData;

	public String getMultiSelectionKeysJSON() {
		return null;
	}

	@Override
	public void changeObjectProperty(ConfigTags.PROPERTY_TYPE type, Object value) {
		// The value is cast according to type: RELOAD_VIEW expects an ArrayList and every other
		// case expects a String. A wrong type throws ClassCastException to the caller.
		switch (type) {
			case BOUNDS:
				setBounds((String)value);
				break;
			case VALUE:
				setData((String)value);
				break;
			case HBDATA:
				// The key is stored in the shared control details, which getKeyNameToData reads,
				// and also in the superclass.
				getCommonHbControlDetails().setHbData((String)value);
				setKeyNameToData((String)value);
				break;
			case RELOAD_VIEW:
				controlCommonUtils.reloadView(this, (ArrayList)value);
				break;
			default:
				controlCommonUtils.changeObjectProperty(type, (String)value);
				break;
		}
	}

	@Override
	public HBControlCommonDetails getCommonHbControlDetails() {
		return commonHbControlDetails;
	}

	@Override
	public View getControlFromPosition(int position, String hbControlIDText) {
		return null;
	}

	@Override
	public Object getControlObject() {
		return this;
	}

	/**
	 * Override method of interface {@link IListCollectionControlWork}
	 */

	@Override
	public int getViewPositionFromList(View clickedView) {
		return 0;
	}

	@Override
	public void setSelectedRowItemPosition(int itemPosition) {

	}

	@Override
	public int getSelectedRowItemPosition() {
		return 0;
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
	public LinkedHashMap<String, Object> getMapData() {
		// The map is created lazily and then kept. Each call overwrites this control's entry,
		// keyed by control ID, with the current data and leaves other entries in place.
		if(mapData == null){
			setMapData(new LinkedHashMap<String, Object>());
		}
		mapData.put(getCommonHbControlDetails().getControlIDText(), getData());
		return mapData;
	}

	public LinkedHashMap<String, Object> mapData;

	public void setMapData(LinkedHashMap<String, Object> mapData){
		this.mapData=mapData;
	}

	public String getHbMultipleSelectionSessionKey() {
		return null;
	}

	@Override
	public void setSearchBar(CITSearchBar searchBar) {

	}

	public String getKeyNameToDataSource() {
		return null;
	}

	@Override
	public String getJSONData() {
		return null;
	}

	public void setRowControlDetails(ControlDetails rowControlDetails) {

	}

	public ControlDetails getRowControlDetails() {
		return null;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public void onSearchTextChanged() {
	}

	public void setSelectedPosition(int index) {

	}

	public void setSelectView(int position) {

	}

	@Override
	public void setValueToListData(String key, String value, String keyToData, int index, View selectedRowView) {

	}

	public void setSelectViewByKey(String value) {

	}

	@Override
	public void setSelectionNavigation(boolean isSelectionNavigation) {

	}

	@Override
	public String getKeyToDataSource() {
		return super.getKeyToDataSource();
	}

	@Override
	public ArrayList<Object> getListCollectionData() {
		return (ArrayList)super.getListData();
	}

	@Override
	public String getKeyNameToData() {
		// Reads the key from the control details, so the HBDATA property change affects this
		// result.
		return getCommonHbControlDetails().getHbData();
	}

	@Override
	public boolean isBackgroundColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBackgroundColorTheme();
	}

	@Override
	public boolean isTextColorThemeEnable() {
		return false;
	}

	@Override
	public boolean isBorderColorThemeEnable() {
		return getCommonHbControlDetails().isEnableBorderColorTheme();
	}

	@Override
	public void applyTheme(ColorStateList textColorStateList,StateListDrawable stateListDrawable, String colorIDData, String themeTypeData,
						   String listViewBgColor) {
		controlCommonUtils.applyTheme(textColorStateList,stateListDrawable,colorIDData, themeTypeData, listViewBgColor);
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	public void setListItemControlListner(IListItemControlCallback listItemControlListner) {

	}

	public IListItemControlCallback getListItemControlListner() {
		return null;
	}

	public CITListView.ListSelectionType getListSelectionType() {
		return null;
	}

	public String getListSelectionViewId() {
		return null;
	}

	public String getListSelectionViewKey() {
		return null;
	}

	@Override
	public void initCoreSetup(CITCoreActivity activity, CITCoreFragment fragment) {
		this.coreActivity = activity;
		this.coreFragment = fragment;
		// Stores the activity and fragment before the superclass init, so they are in place for
		// any later handler calls.
		super.init(activity, fragment);
	}

	/**
	 * Forwards a finished pick to the fragment only when both the fragment and its event handler
	 * exist. The control is looked up only when this control has a non-empty ID; otherwise null is
	 * passed.
	 */
	public IPickerDoneListener pickerDoneListener=new IPickerDoneListener() {
		@Override
		public void onPickListener(Button pickerButton, List listPicker, boolean selectionStatus, int pickerPosition, String selectedValue, String pickerReceiverID, String pickerOKTitle,
								   List<Object> pickerSelectedValues, List<Integer> pickerSelectedPositions) {
			if(getCoreFragment()!=null && getCoreFragment().getEventHandler()!=null){
				CITControl control = !CITActivity.isEmpty(getCommonHbControlDetails().getControlIDText()) ? getCoreFragment().findControlByID(getCommonHbControlDetails().getControlIDText()) : null;
				coreFragment.onPickerDone(control,pickerPosition , selectedValue, CITCoreFragment.getPickerInputParams(pickerPosition,selectedValue, pickerSelectedValues,selectionStatus));
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Collects the row item that holds the clicked view when this picker is linked to a list
		// collection, so the click event knows which row it came from.
		ArrayList selectedListItem = new ArrayList<>();
		CITControl pickerControl = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
		if (!CITActivity.isEmpty(pickerControl.getListViewId())) {
			CITControl listViewControl = coreFragment.findControlByID(pickerControl.getListViewId());
			if (listViewControl.getControlAsObject() instanceof IListCollectionControlWork) {
				IListCollectionControlWork listViewRef = (IListCollectionControlWork) listViewControl.getControlAsObject();
				int selectionIndex = listViewRef.getViewPositionFromList(view);
				// The position is stored before the -1 check, so a view that is not found also
				// records -1. The item is added only for a real position.
				listViewRef.setSelectedRowItemPosition(selectionIndex);
				if (selectionIndex != -1) {
					listViewRef.setSelectedRowItemPosition(selectionIndex);
					Object selectionData = listViewRef.getItem(selectionIndex);
					selectedListItem.add(selectionData);
				}
			}
		}
		CITGeneratorFragment parentFragment = coreFragment;
		// The click is forwarded only when the fragment, its event handler and a configured click
		// event all exist.
		boolean isClickEventConfigured = (parentFragment != null && parentFragment.getEventHandler() != null) && HiddenConditionUtils.isClickEventConfigured(getCommonHbControlDetails().getControlIDText(), coreFragment);

		if (isClickEventConfigured) {
			CITControl selectedControl = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
			coreFragment.onClickEvent(selectedControl, getId(), this, selectedListItem);
		}
		// With deferred loading, the picker is not opened here. handleApiResponse opens it after
		// the CLICK response arrives.
		if(!shouldPickerDataLoadAfterClick()){
			super.onClick(view);
		}
	}

	/**
	 * Constructor for HBMultipleSelectionPicker.
	 * @param context is the instance of current context.
	 * @param attrs is the instance of AttributeSet.
	 */
	public HBMultipleSelectionPicker(Context context, AttributeSet attrs) {
		super(context,attrs);
		try{
			String resourceName = "";
			// A resource entry name is looked up only for views that have a positive ID. Otherwise
			// the name stays empty.
			if (this.getId() > 0) {
				resourceName = context.getResources().getResourceEntryName(
						this.getId());
			}
			AttributeHandler attributeHandler = new AttributeHandler(context,
					attrs,"http://schemas.android.com/apk/res-auto");
			commonHbControlDetails = attributeHandler
					.getControlCommonDetail(getId(), resourceName, 205);
			controlCommonUtils = new ControlCommonUtils(context, this, 205,commonHbControlDetails);
			this.setCommonHbControlDetails(commonHbControlDetails);
			// Registers the listener so that finished picks reach the fragment.
			this.setPickerDoneListener(pickerDoneListener);
			// Removes any text transformation, so the picked text is shown exactly as set.
			this.setTransformationMethod(null);
			// A font is applied only when a font path is configured.
			if (!CITActivity.isEmpty(commonHbControlDetails.getFontTypePath())) {
				controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT,
						commonHbControlDetails.getFontTypePath());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setData(String data) {
		super.setData(data);
		if (!CITActivity.isEmpty(getReceiverIds())) {
			setDataForReceiver(data);
		} else {

			setText(data);
		}
	}

	@Override
	public void setDataForReceiver(String receiverId) {

		super.setDataForReceiver(receiverId);
		if (coreFragment != null
				&& coreFragment.getActionHandler() != null)
			coreFragment.getActionHandler().setReceiverIdData(this,getReceiverIds(),receiverId);
	}

	/**
	 * Stores the list without changing the shown text or notifying receivers.
	 */
	public void setData(ArrayList<Object> dataList) {
		super.setData(dataList);
	}
}
