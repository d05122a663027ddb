/*
 * Shows a button that opens an AlertDialog where the user ticks any number of rows. The rows come
 * from a list of maps (setData with a JSONArray or List, or a JSON asset loaded in init) or from a
 * numeric range (hbBounds and hbStep through ControlUtils). buildDisplayLists keeps indexList and
 * displayList parallel to listData. applySelection turns a separator-delimited string into the two
 * selection maps and selectedObjects, and buildSelectedStrings turns those maps back into
 * selectedValue and selectedIds. init must run before showPicker, because the dialog view, the
 * adapter and the control lookups need coreActivity and coreFragment. Confirming the dialog writes
 * the result to the button or its receiver controls and reports it to the done listener.
 */
package com.teldavo.controls.picker.multiselection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teldavo.cit.R;
import com.teldavo.controls.picker.IPickerDoneListener;
import com.teldavo.controls.picker.MapComparator;
import com.teldavo.navigation.CITActivity;
import com.teldavo.picker.ControlUtils;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.parsing.HBJSONParser;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.IListCollectionControlWork;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button that opens a dialog letting the user select multiple values from a
 * list. Selected values can be passed to receiver controls.
 */
public class CITMultiSelectionPicker extends Button implements View.OnClickListener,
		DialogInterface.OnClickListener, IItemCountListener {

	/**
	 * Namespace for the boolean and raw-string attribute reads in the XML constructor; every other
	 * attribute there is read through AttrHelper.
	 */
	private static final String NAMESPACE_URI = "http://schemas.android.com/apk/res-auto";
	private static final String HB_ALL_OPTION_TITLE = "hbAlloptionTitle";
	private static final String HB_REQUIRED_ALL_OPTION_SELECTION = "requireAllOptionSelection";
	private static final String SET_HBDATA = "setHbData";
	private static final String HB_DISPLAY_KEY = "hbDisplayKey";
	private static final String DISABLE_SORTING = "disableSorting";
	private static final String IS_SEARCH_ENABLED = "isSearchEnabled";
	private static final String SEPARATOR_TEXT = "separatorText";
	private static final String HB_BOUNDS = "hbBounds";
	private static final String HB_STEP = "hbStep";
	public View allOptionLayout;

	// receiver controls
	public ArrayList<Integer> receiverControlIds;

	public AlertDialog.Builder dialogBuilder;
	public AlertDialog dialog;
	public View dialogView;
	public EditText searchEditText;

	public CheckedTextView allOptionView;
	public ListView listView;
	public MultiSelectionAdapter adapter;
	public Context context;
	/**
	 * Keys that identify each row, such as the hbIndex value or the display value; position i
	 * matches displayList and listData at position i.
	 */
	public List<String> indexList;
	/**
	 * Text shown for each row, taken from the hbData key of each map, or the generated bound
	 * values.
	 */
	public List<String> displayList;
	/**
	 * Rows behind the picker: maps from setData, or the values returned by ControlUtils when
	 * bounds are loaded.
	 */
	public List listData;
	public boolean isSearchEnabled;
	public boolean disableSorting;
	public int selectedImgId;
	public int unselectedImgId;

	/**
	 * Fallback selection: the button's initial text, and after a reset the hbFirstOption value. OK
	 * with nothing ticked restores it.
	 */
	public String defaultData;
	/**
	 * Last selection string read from the button, a receiver or a list view; showPicker applies it
	 * before the dialog opens.
	 */
	public String currentData;
	/**
	 * Selected index keys joined by the separator, in the insertion order of selectedIndexMap;
	 * getData returns this.
	 */
	public String selectedValue = "";
	/**
	 * Selected display keys joined by the separator, sorted unless sorting is disabled; this is
	 * the text written to the button or receivers.
	 */
	public String selectedIds = "";
	/**
	 * Keys are display values. This class only stores true, so the key set alone is the selection.
	 */
	public LinkedHashMap<String, Boolean> selectedDataMap;
	/**
	 * Keys are index values, in the order they were selected or matched.
	 */
	public LinkedHashMap<String, Boolean> selectedIndexMap;
	public IPickerDoneListener doneListener;
	public String receiverIds;
	public List<Object> selectedObjects;
	public HBControlCommonDetails commonHbControlDetails;
	/**
	 * Set while showPicker clears the search box, so the watcher skips filtering for that change.
	 */
	public boolean suppressFilter;
	/**
	 * Kept so the next showPicker can remove it before adding a new one; without that, watchers
	 * would pile up on the same EditText.
	 */
	private TextWatcher searchWatcher;
	/** Default title of the all option, read from resources. */
	public String allOptionTitle;

	/** names of the selected and unselected check images. **/
	public String hbSelectedImg = "", hbUnselectedImg = "";
	/** this separator separates the selected values in picker. */
	public String separatorText;
	/** background color. **/
	public int backgroundColor = 0;
	/** whether the background color is a resource id. **/
	public boolean backgroundIsResource = false;
	public ColorStateList textColors;
	public Typeface hbTextFont, fontType;
	public String hbTextFontName;
	public boolean loadAfterClick = false;
	public String hbBounds, hbStep, hbData;
	public View activeView ;
	public String hbFirstOption;
	public String keyToDataIndex, keyNameToDataDisplay;
	public String hbAllOptionTitle;
	public boolean requireAllOptionSelection;
	/** Fragment hosting this control. */
	public  CITCoreFragment coreFragment;
	/** Core activity hosting this control. */
	public  CITCoreActivity coreActivity;
	public String dataSourceFileName;
	public String keyToDataSource;
	/**
	 * True when hbBounds is numeric; buildSelectedStrings then sorts selected keys as integers.
	 */
	public boolean numericBounds = false;
	public JSONArray dataJsonArray;
	public String data;
	/**
	 * Set once getDataFromReceiverControl has run, so showPicker doesn't read the receiver again.
	 * setData and the OK and reset buttons clear it.
	 */
	public boolean receiverDataRead = false;

	/**
	 * Constructor used when inflating the control from XML attributes.
	 */
	public CITMultiSelectionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
      // Any exception stops the remaining attribute reads and is only logged. For example, a
      // missing default_all_option_title string makes getIdentifier return 0, and getString(0)
      // throws.
      try {
		
		// Button text doubles as both the fallback and the current selection.
		if (getText() != null)
			defaultData = currentData = getText().toString();
		selectedObjects = new ArrayList<Object>();
		allOptionTitle = context.getResources().getString(context
				.getResources().getIdentifier("default_all_option_title",
						"string", context.getPackageName()));
		if (getText() != null)
			// holds currently selected data
			currentData = getText().toString();

		// initializing all required maps
		selectedDataMap = new LinkedHashMap<String, Boolean>();
		selectedIndexMap = new LinkedHashMap<String, Boolean>();

		if (attrs != null) {
			String receiverStr = AttrHelper.getStringValue(context, attrs,
				"hbReceiverControls");
			if (receiverStr != null)
				receiverStr = receiverStr.trim();
			// coreActivity is still null here, so only the raw string is stored. init resolves it
			// to view ids.
			setHbReceiverControls(receiverStr);

			String s = AttrHelper.getStringValue(context, attrs,
					"hbFirstOption");

			// hbBounds and hbData are still null at this point, so this setter reloads nothing
			// yet.
			setDisableSorting(attrs.getAttributeBooleanValue(
					NAMESPACE_URI, DISABLE_SORTING, false));
			
			if (s != null)
				s = s.trim();
			setHbFirstOption(s);
			
			setIsSearchEnabled(attrs.getAttributeBooleanValue(
					NAMESPACE_URI, IS_SEARCH_ENABLED, false));
			
			String firstKey = AttrHelper.getStringValue(context, attrs, HB_DISPLAY_KEY);
			if (firstKey != null)
				firstKey = firstKey.trim();	
			
			// A non-empty hbDisplayKey is used as a resource name and resolved to its string
			// value; a missing key becomes "".
			if (!CITActivity.isEmpty(firstKey)) {
				firstKey = CITResourceUtils.getStringValue(context, firstKey);
			} else 
				firstKey = "";
			setKeyNameToDataDisplay(firstKey);
			
			String strImageIdName = attrs
					.getAttributeValue(NAMESPACE_URI, "hbSelectedImg");
			if (strImageIdName != null)
				strImageIdName = strImageIdName.trim();
			else
				strImageIdName = "";
			// Both image setters call initDrawable unless the name is the built-in default. An
			// empty name makes getIdentifier return 0, so the default drawable is used.
			setHbSelectedImg(strImageIdName);
			
			strImageIdName = attrs.getAttributeValue(NAMESPACE_URI, "hbUnselectedImg");
			if (strImageIdName != null)
				strImageIdName = strImageIdName.trim();
			else
				strImageIdName = "";
			
			setHbUnselectedImg(strImageIdName);
			
			// The attribute names a string resource; if it is absent or resolves to nothing, the
			// resource-based default title is used.
			String strStringId = AttrHelper.getStringValue(context, attrs, HB_ALL_OPTION_TITLE);
			if (!CITActivity.isEmpty(strStringId))
				strStringId = AttrHelper.getStringValue(context, strStringId);
				
			if (CITActivity.isEmpty(strStringId))
				strStringId = allOptionTitle;
			
			setHbAllOptionTitle(strStringId);
			
			setRequireAllOptionSelection(attrs.getAttributeBooleanValue(NAMESPACE_URI, HB_REQUIRED_ALL_OPTION_SELECTION, false)); 
			String sbgColorId = attrs.getAttributeValue(NAMESPACE_URI,
					"hbBackgroundColor");
			
			if (sbgColorId != null)
				sbgColorId = sbgColorId.trim();

			setHbBackgroundColor(sbgColorId);

			sbgColorId = attrs
					.getAttributeValue(NAMESPACE_URI, "hbTextColor");
			
			if (sbgColorId != null)
				sbgColorId = sbgColorId.trim();
			
			setHbTextColor(sbgColorId);

			strStringId = AttrHelper.getStringValue(context, attrs, "hbTextFont");
			
			if (strStringId != null)
				strStringId = strStringId.trim();
	
			//font
			setHbTextFont(strStringId);

			// A comma is the separator unless the XML gives one; it governs both parsing in
			// applySelection and joining in buildSelectedStrings.
			String str = AttrHelper.getStringValue(context, attrs, SEPARATOR_TEXT);
			if (str != null)
				str = str.trim();
			else
				str = ",";
			
			setSeparatorText(str);
			
			str = AttrHelper.getStringValue(context, attrs, "setFontType");
			if (str != null)
				str = str.trim();
			setFontType(str);
			
			String strKeyIndex = AttrHelper.getStringValue(context, attrs, "hbIndex");
			if (strKeyIndex != null)
				strKeyIndex = strKeyIndex.trim();
			setKeyToDataIndex(strKeyIndex);
			
			// setHbData names the map key used for display, sorting and, when hbIndex is absent,
			// indexing.
			String setkeyName = AttrHelper.getStringValue(context, attrs, SET_HBDATA);
			if (setkeyName != null)
				setkeyName = setkeyName.trim();	
			
			if (!CITActivity.isEmpty(setkeyName)) {
				setkeyName = CITResourceUtils.getStringValue(context, setkeyName);
			}
			else
				setkeyName = "";
			
			setKeyNameToData(setkeyName);
			
			String bounds = AttrHelper.getStringValue(context, attrs, HB_BOUNDS);
			if (bounds != null)
				bounds = bounds.trim();
			// setBounds and setHbStep each reload the bound lists, so the second load is the one
			// that sees both values.
			setBounds(bounds);
			
			String step = AttrHelper.getStringValue(context, attrs, HB_STEP);
			
			if (step != null)
				step = step.trim();
			setHbStep(step);
			
			step = AttrHelper.getStringValue(context, attrs, "hbLocalDataSourceKey");
			if (step != null)
				step = step.trim();
			
			// A bare name gets the extension added, for example "cities" becomes "cities.json". A
			// name already containing ".json" is kept.
			setDataSourceFileName(step);
			if (!CITActivity.isEmpty(step) && !step.contains(".json"))
				setDataSourceFileName(step + ".json");
			
			step = AttrHelper.getStringValue(context, attrs, "hbDataSourceKey");
			if (step != null)
				step = step.trim();
			
			// Stored without any lookup; only the getter exposes it.
			keyToDataSource = step;
		    
			// whether picker data is loaded after click
			boolean shouldLoadAfterClick = AttrHelper.getAttribValue(attrs, "shouldPickerDataLoadAfterClick", false);
			setShouldPickerDataLoadAfterClick(shouldLoadAfterClick);
			// Limits the button to one line, so a long joined selection doesn't grow the button.
			setLines(1);
			setMaxLines(1);
			
		}
		
		setIncludeFontPadding(false); 
      
      } catch (Exception e) {
    	  LOGHB.e("CITMultiSelectionPicker", e.getMessage());
      }
	}

	/** Creates the picker without attributes. **/
	public CITMultiSelectionPicker(Context context) {
		super(context);
		this.context = context;
		selectedObjects = new ArrayList<Object>();
		selectedDataMap = new LinkedHashMap<String, Boolean>();
		selectedIndexMap = new LinkedHashMap<String, Boolean>();
	}

	/** Private method to initialize dialog view **/
	private void initDialogView() {
		// Throws with this message when init hasn't supplied the activity.
		Objects.requireNonNull(coreActivity, "CoreActivity instance not found.Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)");
		Context contextCIT = coreActivity.getContextCIT();
		int id = CITResourceUtils.getlayoutIdFromName(contextCIT, "layout_dialog");
		dialogView = coreActivity.getInflater().inflate(id, null);
		
		// The search field is optional in the layout; its setup runs only when the view exists.
		searchEditText = dialogView.findViewById(CITResourceUtils.getIdFromName(contextCIT, "edtSearch"));
				  
		if (searchEditText != null) {
		  searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
	      searchEditText.setMaxLines(1);
	      searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	      searchEditText.setFocusableInTouchMode(true);
	      searchEditText.setHintTextColor(Color.DKGRAY);
	      searchEditText.setTextColor(Color.BLACK);
		}
		// finding list and all-option views
		listView = (ListView) dialogView.findViewById(CITResourceUtils.getIdFromName(coreActivity.getContextCIT(), "lstvSelectData"));
		// The all-option row uses the framework text1 id inside the inflated layout. The click
		// handler below assumes it is present.
		allOptionView = (CheckedTextView) dialogView.findViewById(android.R.id.text1);
		allOptionLayout = dialogView.findViewById(CITResourceUtils.getIdFromName(coreActivity.getContextCIT(), "llAllOption"));

		// Toggles the whole selection inside the adapter only. The picker's own maps change only
		// when OK is pressed.
		allOptionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecking leaves the new maps and list empty and the position at 0, so every
				// row is cleared in the adapter.
				int selectedPosition = 0;
				LinkedHashMap<String, Boolean> selectedIndex = new LinkedHashMap<String, Boolean>();
				LinkedHashMap<String, Boolean> selectedData = new LinkedHashMap<String, Boolean>();
				ArrayList selectedDataObjs = new ArrayList<Object>();
				CheckedTextView chkTextView = (CheckedTextView) v;
				if (chkTextView.isChecked()) {
					((CheckedTextView) v).setChecked(false);
					allOptionView.setCheckMarkDrawable(unselectedImgId);
				} else {
					((CheckedTextView) v).setChecked(true);
					allOptionView.setCheckMarkDrawable(selectedImgId);
					// Checking requires displayList and indexList to be non-null; every key goes
					// into the new maps.
					for (String key : displayList) {
						selectedData.put(key, true);
					}
					for (String key : indexList) {
						selectedIndex.put(key, true);
					}
					// Map rows are cast to HashMap and cloned; other rows are stored as their
					// string form.
					if (listData != null)
						for (Object mapObj : listData) {
							if (mapObj instanceof Map) {
								Map mapValue = (Map)mapObj;
								selectedDataObjs.add(((HashMap) mapValue).clone());
							}
							else
								selectedDataObjs.add(String.valueOf(mapObj));
						}
					// Position equals the row count, for example 5 when all 5 rows are ticked.
					selectedPosition = indexList.size();
				}

				// The adapter is created in showPicker, so before the first show this click only
				// changes the check mark.
				if (adapter != null) {
					adapter.setSelectedIndex(selectedIndex);
					adapter.setSelectedData(selectedData);
					adapter.setSelectedPosition(selectedPosition);
					adapter.setSelectedDataObj(selectedDataObjs);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/** Creates the dialog to display items **/
	public final void createDialog() {
		// Needs init to have run, like initDialogView; the dialog view passed in comes from that
		// method.
		Objects.requireNonNull(coreActivity, "CoreActivity instance not found.Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)");
		Context contextCIT = coreActivity.getContextCIT();
		// All three buttons report to onClick(DialogInterface, int), which tells them apart by the
		// which value.
		dialogBuilder = new AlertDialog.Builder(coreActivity)
				.setNegativeButton(CITResourceUtils.getStringValue(contextCIT, "cancel"),
						this)
				.setPositiveButton(CITResourceUtils.getStringValue(contextCIT, "ok"), this)
				.setView(dialogView)
				.setCancelable(true)
				.setNeutralButton(CITResourceUtils.getStringValue(contextCIT, "reset"), this);
				

		dialogBuilder.setTitle(getHbFirstOption());
		
				dialog = dialogBuilder.create();
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					
					@Override
					public void onShow(DialogInterface dialog) {
						// Reset is hidden by default and shown only when hbFirstOption is set,
						// since reset applies that value as the selection.
						Button button = CITMultiSelectionPicker.this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
						if (button != null)
						    button.setVisibility(View.GONE);
						// With no first option the title is cleared; otherwise it is set again
						// from hbFirstOption each time the dialog shows.
						if (hbFirstOption != null) {
							if (button != null) {
								button.setText(R.string.reset);
								button.setVisibility(View.VISIBLE);
							}
							CITMultiSelectionPicker.this.dialog.setTitle(getHbFirstOption());
						} 
						else
							CITMultiSelectionPicker.this.dialog.setTitle("");
						
					}
				});

	}

	/**
	 * Builds index and display lists from the list data using the configured keys.
	 */
	public final void buildDisplayLists() {
		// Nothing is rebuilt until both the rows and a non-blank hbData key exist, so the calls
		// during construction have no effect.
		if (listData != null && hbData != null
				&& !hbData.trim().isEmpty()) {
			// sort based on display key
				if (!isDisableSorting() && hbData != null) {
					// using map comparator
					MapComparator mapComparator = new MapComparator(hbData);
					// Sorts in place, so after setData(List) the caller's own list is reordered
					// too.
					Collections.sort(listData, mapComparator);
				}
			
			if (indexList == null)
				indexList = new ArrayList<String>();
			indexList.clear();

			if (displayList == null)
				displayList = new ArrayList<String>();
			displayList.clear();

			// Example with sorting disabled, hbIndex "id", hbData "name" and rows {id 7, name Red}
			// and {id 3, name Blue}: indexList becomes ["7","3"] and displayList becomes
			// ["Red","Blue"].
			for (int counter = 0; counter < listData.size(); counter++) {
				try {
					Map map = (Map) listData.get(counter);
					// The index key wins when the row has it; otherwise the display value also
					// serves as the index.
					if (keyToDataIndex != null && map.containsKey(keyToDataIndex))
						indexList.add(String.valueOf(map.get(keyToDataIndex)));
					else if (hbData != null && map.containsKey(hbData))
						indexList.add(String.valueOf(map.get(hbData)));
					// A row without the hbData key adds no display entry.
					if (hbData != null && map.containsKey(hbData))
						displayList.add(String.valueOf(map.get(hbData)));
				} catch (NullPointerException e) {
					// A row that is not a Map, or that fails the lookup, is skipped and the loop
					// goes on.
					e.printStackTrace();
				} catch (ClassCastException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Builds the selected index and data strings from the selection maps.
	 */
	public final void buildSelectedStrings() {
		// adding all selected index keys
		ArrayList selectedIndexKeys = new ArrayList(selectedIndexMap.keySet());
		// Joins the keys with commas first, then swaps every comma for the separator. A comma
		// inside a key is therefore replaced too.
		StringBuilder indexes = new StringBuilder();

		// appending all index to a string with delimeter.
		for (Object selecetdIndex : selectedIndexKeys) {
			indexes.append(selecetdIndex);
			indexes.append(",");
		}

		// setting index values to selected value
		selectedValue = indexes.toString();
		// Removes the trailing comma; an empty selection stays "".
		if (selectedValue.length() > 0)
			selectedValue = selectedValue.substring(0,
					selectedValue.length() - 1);
		String separator = ",";
		if (separatorText != null)
			separator = separatorText;

		// Example: keys "7" and "3" with separator " | " give "7 | 3".
		selectedValue = selectedValue.replace(",", separator);

		// getting keys from data map
		ArrayList selectedDataKeys = new ArrayList(selectedDataMap.keySet());
		// Integer ordering for numeric bounds: "10","9","2" sorts to 2,9,10, where string sorting
		// would give "10","2","9". Every key must parse as an int.
		if (numericBounds) {
			ArrayList numericKeys = new ArrayList<>();
			for (Object key : selectedDataKeys.toArray()) 
				numericKeys.add(Integer.parseInt((String)key));
			
			if (!isDisableSorting()) 
				Collections.sort(numericKeys);
			
			selectedDataKeys.clear();
			for (Object key : numericKeys.toArray()) 
				selectedDataKeys.add(String.valueOf(key));
			
		} else if (!isDisableSorting()) {
			// sorting all values
			Collections.sort(selectedDataKeys);
		}
		

		// only appending data keys
		StringBuilder stringBuilder = new StringBuilder();
		for (Object selecetdIndex : selectedDataKeys) {
			stringBuilder.append(selecetdIndex);
			stringBuilder.append(",");
		}

		// Built the same way as selectedValue, but from display keys.
		selectedIds = stringBuilder.toString();

		if (selectedIds.length() > 0)
			selectedIds = selectedIds
					.substring(0, selectedIds.length() - 1);

		separator = ",";
		if (separatorText != null)
			separator = separatorText;

		selectedIds = selectedIds.replace(",", separator);
	}

	/**
	 * Set data and bounds to selection maps
	 * 
	 * @param value
	 *            string of values which need to be selected
	 */
	public final void applySelection(String value) {
		// Falls back to a comma when no separator was set, which matches buildSelectedStrings.
		String separator = this.separatorText;
		if (separator == null)
			separator = ",";
		// The separator is quoted, so a separator such as "|" or "." matches literally. value
		// must not be null.
		String[] values = value.split(Pattern.quote(separator));
		// Both maps and selectedObjects are rebuilt from scratch, so earlier picks not named in
		// value are dropped.
		selectedObjects = new ArrayList<Object>();
		selectedDataMap.clear();
		selectedIndexMap.clear();
		// The maps are already cleared above, so when either list is missing the selection ends up
		// empty.
		if (this.indexList != null && displayList != null)
			for (String str : values) {
				// Each trimmed token is tried as an index key first. Example: indexList ["7","3"],
				// displayList ["Red","Blue"] and value "3,Red" give index keys 3,7 and display
				// keys Blue,Red.
				if (indexList.contains(str.trim())) {
					selectedIndexMap.put(str.trim(), true);
					int indx = indexList.indexOf(str.trim());
					selectedDataMap.put(displayList.get(indx), true);
					if (listData != null)
						selectedObjects.add(listData.get(indx));
				} else {
					// Otherwise the token is matched as display text at its first occurrence; a
					// token matching neither list is ignored. listData must line up with both
					// lists.
					int index = displayList.indexOf(str.trim());
					if (index != -1) {
						if (listData != null)
							selectedObjects.add(listData.get(index));
						selectedIndexMap.put(indexList.get(index), true);
						selectedDataMap.put(str.trim(), true);
					}
				}
			}
	}
	
	/**
	 * Replaces listData as well, so rows set earlier through setData are discarded whenever bounds
	 * are reloaded.
	 */
	public final void loadBounds() {		
		// The flag decides numeric or string ordering in buildSelectedStrings.
		numericBounds = ControlUtils.isNumericBound(hbBounds);
		// The last argument asks ControlUtils for sorted values unless sorting is disabled.
		displayList = ControlUtils.getDataListBounds(hbBounds, hbStep, !(disableSorting));
		indexList = ControlUtils.getDataListBounds(hbBounds, hbStep, !(disableSorting));
		listData = ControlUtils.getDataListBounds(hbBounds, hbStep, !(disableSorting));
	    System.gc();
	}
	
	public HBControlCommonDetails getCommonHbControlDetails() {
		return commonHbControlDetails;
	}
	
	

	public Typeface getFontType() {
		return fontType;
	}

	/**
	 * @return the hbAllOptionTitle
	 */
	public String getHbAllOptionTitle() {
		return hbAllOptionTitle;
	}
	
	public int getHbBackgroundColor() {
		return backgroundColor;
	}

	public String getHbBounds() {
		return hbBounds;
	}

	/**
	 * @return the hbData
	 */
	public String getHbData() {
		return hbData;
	}

	/**
	 * @return the hbFirstOption
	 */
	public String getHbFirstOption() {
		return hbFirstOption;
	}
	
	public List<Integer> getHbReceiverControls() {
		return receiverControlIds;
	}

	/**
	 * @return the hbSelectedImg
	 */
	public String getHbSelectedImg() {
		return hbSelectedImg;
	}
	
	public String getHbStep() {
		return hbStep;
	}

	public ColorStateList getHbTextColor() {
		return textColors;
	}

	public Typeface getHbTextFont() {
		return hbTextFont;
	}

	/**
	 * @return the hbUnselectedImg
	 */
	public String getHbUnselectedImg() {
		return hbUnselectedImg;
	}

	/**
	 * @return the keyNameToDataDisplay
	 */
	public String getKeyNameToDataDisplay() {
		return keyNameToDataDisplay;
	}

	public String getKeyToDataIndex() {
		return keyToDataIndex;
	}

	public String getKeyToDataSource() {
		return keyToDataSource;
	}

	public List<Object> getListData() {
		return listData;
	}

	public IPickerDoneListener getPickerDoneListener() {
		return doneListener;
	}

	/**
	 * Used for getting the receiver id
	 */
	public String getReceiverIds() {
		return receiverIds;
	}

	public String getSeparatorText() {
		return separatorText;
	}

	/** Method to get the selected index values. **/
	public String getData() {
		// A stored value is returned as is; the receiver or button text is read only when nothing
		// has been built yet.
		if (CITActivity.isEmpty(selectedValue)) {
			
			// Reads the button text, or the first receiver's data when receivers are set.
			String receiverValue= getDataFromReceiverControl();
			
			if (!CITActivity.isEmpty(receiverValue)) {
				//select values (index values) specified in receiver control
				applySelection(receiverValue);
		   }
						
			// The strings are rebuilt here only while selectionSaved is false; setData and every
			// dialog button set it to true.
			if (!selectionSaved) { 
				buildSelectedStrings();
				selectionSaved = true;
	       }
			
		}
		
		return selectedValue;
	}

	/**
	 * @return the disableSorting
	 */
	public boolean isDisableSorting() {
		return disableSorting;
	}

	/** Method to get isSearchEnabled. **/
	public boolean isSearchEnabled() {
		return isSearchEnabled;
	}
	
	/**
	 * Set to true once the selection strings have been built by setData or a dialog button.
	 */
	public boolean selectionSaved = false;
	
	public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment) {
		try {
			// These two hosts are required by every later step here and by showPicker.
			this.coreActivity = citCoreActivity;
			this.coreFragment = citCoreFragment;
			if (!CITActivity.isEmpty(hbTextFontName)) {
				setHbTextFont(CITCoreFragment.findFontByName(hbTextFontName));
			}

			// Now that coreActivity exists, the receiver names stored by the constructor can be
			// resolved to view ids.
			if (!CITActivity.isEmpty(getReceiverIds())) {
				setHbReceiverControls(getReceiverIds());
			}

			// Clicking the button opens the picker.
			this.setOnClickListener(this);
			initDialogView();
			createDialog();
			// Looks up the drawables again through this view's resources, since the image names
			// may have changed since construction.
			initDrawable();
			/** Loading data source file from assets. */
			if (!CITActivity.isEmpty(getDataSourceFileName()) && CommonUtils.isAssetsFileValid(coreActivity.getAssetsCIT(), getDataSourceFileName())) {
		    	  // Reads the asset as text through CommonUtils, parses it with HBJSONParser and
		    	  // passes the result to setData, which rebuilds the lists and applies
		    	  // currentData.
		    	  String dataSourceFileText = new CommonUtils().convertStreamString(coreActivity.getResourcesCIT().getAssets().open(getDataSourceFileName()));
		    	  setData(new HBJSONParser().parseData(dataSourceFileText));
			}
		} catch (Exception ex) {
			LOGHB.e( "CITMultiSelectionPicker#init", ex.getMessage());
		}
	}

	/**
	 * getIdentifier returns 0 for an unknown name, including "", so each check below swaps in the
	 * matching default.
	 */
	public void initDrawable() {
		selectedImgId = getResources().getIdentifier(hbSelectedImg, "drawable",
				context.getPackageName());

		unselectedImgId = getResources().getIdentifier(hbUnselectedImg, "drawable",
				context.getPackageName());

		if (selectedImgId == 0) {
			LOGHB.e("Resource Error",
					"Selected Image not found with the given name : " + hbSelectedImg
							+ ". So using default image");
			selectedImgId = getResources().getIdentifier(
					"btn_check_on_holo_dark", "drawable",
					context.getPackageName());
		}
		if (unselectedImgId == 0) {
			LOGHB.e("Resource Error",
					"Selected Image not found with the given name : " + hbUnselectedImg
							+ ". So using default image");
			unselectedImgId = getResources().getIdentifier(
					"btn_check_off_holo_dark", "drawable",
					context.getPackageName());
		}
	}

	@Override
	public void onClick(View v) {
		showPicker();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The string code becomes the int sent to the listener: OK gives 1, Cancel gives 0, Reset
		// gives 2, and any other value of which passes through unchanged.
		String itemSelected = String.valueOf(which);
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			itemSelected = "1";
			receiverDataRead = false;
			// Takes the adapter's maps and object list as the new selection; without an adapter
			// the previous selection is kept.
			if (adapter != null) {
				selectedDataMap = adapter.getSelectedData();
				selectedIndexMap = adapter.getSelectedIndex();
				selectedObjects = adapter.getSelectedDataObj();
			}


			// Builds selectedValue and selectedIds from the maps just taken from the adapter.
			buildSelectedStrings();
			selectionSaved = true;
			
			// getCommonHbControlDetails must be set, and the fragment must know this control's id,
			// or this lookup fails.
			CITControl currentHbControl = coreFragment
					.findControlByID(getCommonHbControlDetails()
							.getControlIDText());

			// When the picker belongs to a list view, the result goes to that list instead of to
			// the button or receivers.
			if (!CITActivity.isEmpty(currentHbControl.getListViewId())) {

				CITControl listControl = coreFragment .findControlByID(currentHbControl.getListViewId());

				// The list receives the display ids, the hbData key and the raw receiver string,
				// together with this picker.
				if (listControl.getControlAsObject() instanceof IListCollectionControlWork) {
					((IListCollectionControlWork) (listControl.getControlAsObject())).setValueToListData(
							selectedIds, getHbData(), getReceiverIds(), 1,
							this);
				}

			}
			else {
				// With nothing ticked, OK restores defaultData and rebuilds the strings from it.
				if (selectedIds.trim().isEmpty()) {
					currentData =  defaultData;
					applySelection(currentData);	
					// The button text changes only when there are no receivers; otherwise the
					// receivers show the value.
					if (CITActivity.isEmpty(receiverIds))
						setText(currentData);
					setDataForReceiver(currentData);
					buildSelectedStrings();
				} else {
					if (CITActivity.isEmpty(receiverIds))
						setText(selectedIds);
					setDataForReceiver(selectedIds);
				}
			}

			break;

		case DialogInterface.BUTTON_NEGATIVE:
			itemSelected = "0";
			// The adapter's selection is not copied, so the strings are rebuilt from the maps in
			// use before the dialog opened.
			buildSelectedStrings();
			selectionSaved = true;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			itemSelected = "2";
			receiverDataRead = false;
			// Reset makes hbFirstOption the new default, so a later OK with nothing ticked also
			// falls back to it.
			defaultData = getHbFirstOption();
			applySelection(defaultData);
			if (CITActivity.isEmpty(receiverIds))
				setText(defaultData);
			setDataForReceiver(defaultData);
			buildSelectedStrings();
			selectionSaved = true;
			break;
		}

		// getData returns the selectedValue just built, because selectionSaved is already true at
		// this point.
		if (doneListener != null) {
			doneListener.onPickListener(this, listData, true, Integer.parseInt(itemSelected),"btnTitleText", getData(), selectedIds,
					selectedObjects, receiverControlIds);
		}
		
	}

	@Override
	public void onItemClick(int listSize, int selectedItemSize) {
		// Checks the all option when the adapter reports as many ticked rows as indexList holds.
		if (selectedItemSize == indexList.size()) {
			allOptionView.setChecked(true);
			allOptionView.setCheckMarkDrawable(selectedImgId);
		} else {
			allOptionView.setChecked(false);
			allOptionView.setCheckMarkDrawable(unselectedImgId);
		}

	}

	public String getDataFromReceiverControl() {
		
		
		// With no receivers, the button's own text is the stored selection.
		if (receiverControlIds == null || receiverControlIds.isEmpty()) {	           
            currentData = String.valueOf(this.getText());
            
		} else {
			// Reads only the first receiver, and prefers the fragment view. Its data is used only
			// when the view is an ICommonControlWork with non-null data.
			if (coreFragment != null) {
				View availableView = coreFragment.getFragmentViewCIT().findViewById((int) receiverControlIds.get(0));
				if (availableView instanceof ICommonControlWork && ((ICommonControlWork)availableView).getData() != null)
					currentData = ((ICommonControlWork)availableView).getData();
			} else if(activeView != null) {
				   
				   // Without a fragment, a TextView receiver under activeView supplies its text.
				   View availableView = activeView.findViewById((int) receiverControlIds.get(0));					   
					   if (availableView instanceof TextView) 				
			         currentData = String.valueOf( ((TextView)availableView).getText());			
			}
		 }
		 // When no receiver matches, currentData keeps its previous value but is still treated as
		 // read.
		 receiverDataRead = true;
		 return currentData;
	}
	
	/**
	 * Shows the selection dialog.
	 */	
    public final void showPicker() {
    	
		// A new adapter is made on every show, so no selection carries over from the previous
		// dialog except through the picker's maps.
		adapter = new MultiSelectionAdapter(coreActivity);
		adapter.setItemCountListener(this);
		adapter.setSelectedId(selectedImgId);
		adapter.setUnSelectedId(unselectedImgId);		
		adapter.setBgColors(backgroundColor, backgroundIsResource);
		adapter.setTextColors(textColors);
		adapter.setTextFont(hbTextFont);
		
		// If the dialog views are missing, they are inflated again with search and the all option
		// hidden; the checks below may show them again.
		if (searchEditText == null || allOptionLayout == null
				|| listView == null || allOptionView == null) {
			initDialogView();
			searchEditText.setVisibility(View.GONE);
			allOptionLayout.setVisibility(View.GONE);
		}
			

		// Needs coreFragment and the control details set before the picker is shown.
		CITControl currentControl = coreFragment
				.findControlByID(getCommonHbControlDetails()
						.getControlIDText());
		
		// Control type 107 marks a list view; any other type leaves currentData unchanged.
		if (!CITActivity.isEmpty(currentControl.getListViewId())) {
		      CITControl aggregatedListControl = coreFragment.findControlByID(currentControl.getListViewId());

		      // 107 is the control type id of a list view
		      if (aggregatedListControl.getIntControlTypeId() == 107)
		        currentData = ((CITListView) aggregatedListControl.getControlAsObject()).getSelectedPickerData(getReceiverIds());
		      
		    } else {
		    	// The receiver is read only once until something clears receiverDataRead; an empty
		    	// read falls back to defaultData.
		    	if (!receiverDataRead && CITActivity.isEmpty(currentData = getDataFromReceiverControl()))
		    		currentData = defaultData;
		    }	

		    // currentData must be non-null here, because applySelection splits it.
		    applySelection(currentData);
			

		if (isSearchEnabled) {
			searchEditText.setVisibility(View.VISIBLE);
			// Removes the watcher from the previous show before adding the new one.
			if (searchWatcher != null)
				searchEditText.removeTextChangedListener(searchWatcher);
			searchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Filters the new adapter on the lowercased query, unless the box is being
					// cleared by showPicker itself.
					if (!suppressFilter && adapter != null)
						adapter.getFilter().filter(
								s.toString().toLowerCase());
				}

			});

		}

		// This method never hides the all option; it is hidden only when the views are inflated
		// again above.
		if (requireAllOptionSelection) {
			allOptionLayout.setVisibility(View.VISIBLE);
			allOptionView.setText(hbAllOptionTitle);
		}
		
		
		if (isSearchEnabled() && searchEditText != null) {
			// The search box stays visible only when there are more rows than the configured
			// limit; this overrides the visibility set above.
			if (displayList != null && displayList.size() > ConfigTags.SHOW_SEARCH_BAR_RECORD_LIMIT) {
				searchEditText.setVisibility(View.VISIBLE);
			} else {
				searchEditText.setVisibility(View.GONE);
			}
		}

		if (dialog == null)
			createDialog();

		// The adapter gets the picker's own map and list objects as the starting selection.
		adapter.setSelectedData(selectedDataMap);
		adapter.setSelectedIndex(selectedIndexMap);
		adapter.setSelectedDataObj(selectedObjects);
		
	    if (selectedIndexMap != null && indexList != null) {
			
		   // When no image id is known, the checked state alone marks the all option. Otherwise
		   // the drawable changes as well.
		   if (selectedIndexMap.size() == indexList.size()) {
			   allOptionView.setChecked(true);
			   if (selectedImgId != 0)
			      allOptionView.setCheckMarkDrawable(selectedImgId);
		    }
			else {
				allOptionView.setChecked(false);
				if (unselectedImgId != 0)
			      allOptionView.setCheckMarkDrawable(unselectedImgId);
			}
	    }
	    // The row lists are handed over after the selection, then the search box is cleared
	    // without running the filter.
	    adapter.setListData(displayList);
		adapter.setListIndex(indexList);
		adapter.setData(listData);
		suppressFilter = true;
		searchEditText.setText("");
		suppressFilter = false;
		listView.setAdapter(adapter);

		// show dialog only if adapter has items
		if (adapter.getCount() > 0)
			dialog.show();
	}
	
	/**
	 * Text is passed and select corresponding options
	 * @param data
	 * 			 Text with multi options
	 */
	public void setData(String data) {		
		// The maps and strings are rebuilt from the given text; receivers get the text exactly as
		// passed, not the rebuilt selectedIds.
		this.data = data;
		applySelection(data);
		buildSelectedStrings();
		selectionSaved = true;
		setDataForReceiver(this.data);
	}
	
	/**
	 * Sets the text on the receiver controls.
	 * @param data
	 * 			 Text with multi options
	 */
	public void setDataForReceiver(String data) {		
		// When the fragment has an action handler, the receivers are not written at all.
		if (coreFragment != null && coreFragment.getActionHandler() != null)
			return;
		// activeView is searched first, then the fragment view. Only TextView receivers are
		// updated, and all of them get the same text.
		if (receiverControlIds != null && receiverControlIds.size() > 0) {
			if (activeView != null) {
				for (int id : receiverControlIds)  {
					View toBeModified = activeView.findViewById(id);
					if (toBeModified != null && toBeModified instanceof TextView) 
						((TextView)toBeModified).setText(data);
				}
			} else if (coreFragment != null && coreFragment.getFragmentViewCIT() != null) {				
				for (int id : receiverControlIds)  {
					View toBeModified = coreFragment.getFragmentViewCIT().findViewById(id);
					if (toBeModified != null && toBeModified instanceof TextView) 
						((TextView)toBeModified).setText(data);
				}
			}
		}
	}
   
	public void setActiveActivity(Activity activeActivity) {
	}
	
	public void setActiveView(View activeView) {
		this.activeView = activeView;
	}

	/**
	 * Loads the bound lists at once, replacing any rows already set.
	 */
	public void setBounds(String hbBounds) {
		this.hbBounds = hbBounds;
		loadBounds();
	}

	/**
	 * Forces the next showPicker to read the receiver again.
	 */
	public void setData(JSONArray arrPickerData) {
		receiverDataRead = false;
		dataJsonArray = arrPickerData;
		// A null array leaves listData as it was, but currentData is still applied below.
		if (dataJsonArray != null) {
			listData = new ArrayList<>();
			for (int i = 0; i < dataJsonArray.length(); i++) {
				try {
					// An element that is not an object throws JSONException and is skipped.
					JSONObject jsonObj = dataJsonArray.getJSONObject(i);
					Map<String, String> dataMap = new HashMap<>();
					for (Iterator<String> iterator = jsonObj.keys(); iterator.hasNext();) {
						String key = iterator.next();
						// Every value is stored as its string form, so numbers and nested values
						// become text.
						dataMap.put(key, String.valueOf(jsonObj.get(key)));
												
					}
					// Empty objects are not added as rows.
					if (dataMap.size() > 0)
					    listData.add(dataMap);
							
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			buildDisplayLists();
		}
		
		// Applies the current selection to the new rows; currentData must be non-null.
		applySelection(currentData);
	}
	
	public void  setData(List<Object> listData) {
		receiverDataRead = false;
		// Keeps the caller's list, which buildDisplayLists may sort in place.
		this.listData =  listData;
		buildDisplayLists();
		applySelection(currentData);
	}
	

   /**
	 * @param commonHbControlDetails the commonHbControlDetails to set
	 */
	public void setCommonHbControlDetails(
			HBControlCommonDetails commonHbControlDetails) {
		this.commonHbControlDetails = commonHbControlDetails;
	}

	/**
	 * Used for setting the diableSorting
     * @param disableSorting
     */
	public void setDisableSorting(boolean disableSorting) {
		this.disableSorting = disableSorting;
		// Reloads bounds and display lists so the new sort setting takes effect right away.
		if (hbBounds != null) {
			loadBounds();
		}
		if (hbData !=  null) {
			buildDisplayLists();
		}
	}

	@SuppressWarnings("deprecation")
	public void setFontType(String fontTypeName) {

	}

	/**
	 * A null typeface is stored, but the button's typeface is left unchanged.
	 */
	public void setFontType(Typeface fontTypeFace) {
		this.fontType = fontTypeFace;
		if (fontTypeFace != null)
			this.setTypeface(fontTypeFace);
	}

	/**
	 * @param hbAllOptionTitle the hbAllOptionTitle to set
	 */
	public void setHbAllOptionTitle(String hbAllOptionTitle) {
		this.hbAllOptionTitle = hbAllOptionTitle;
	}
	
	/**
	 * Marks the value as a resource id for the adapter's setBgColors, not as a color.
	 */
	public void setHbBackgroundColor(int resId) {
		this.backgroundColor = resId;
		backgroundIsResource = true;
	}

	public void setHbBackgroundColor(String colorStr) {
		if (colorStr != null) {
			// A value starting with "#" is parsed as a color; a parse failure leaves 0, which is
			// transparent.
			if (colorStr.startsWith("#")) {
				try {
					backgroundColor = Color.parseColor(ControlUtils.getFormattedColor(colorStr));
					backgroundIsResource = false;
				} catch (Exception e) {
					backgroundColor = 0;
					backgroundIsResource = false;
					e.printStackTrace();
					Log.e("Color Error", "Color code: " + colorStr + " is invalid. So, initializing to Transparent color.");
				}
			} else {
				try {
					// Any other value has its first character dropped and the rest read as a
					// resource id, for example "@123" becomes 123.
					backgroundColor = Integer.parseInt(colorStr.substring(1));
					backgroundIsResource = true;
				} catch (Exception e) {
					backgroundColor = 0;
					backgroundIsResource = false;
					Log.e("Color Error", "Color code: " + colorStr + " is invalid. So, initializing to Transparent color.");
				}
			}
		} else {
			backgroundColor = 0;
			backgroundIsResource = false;
			Log.e("Color Error", "Color code must not be null");
		}
	}
	
	
	/**
	 * Sets the dialog title and the value applied by Reset.
	 */
	public void setHbFirstOption(String firstOption) {
		this.hbFirstOption = firstOption;
	}

	public void setHbReceiverControls(String ids) {
		this.receiverIds = ids;
		// Until init supplies coreActivity, only the raw string is stored.
		if (ids != null && coreActivity != null) {
			// Names are split on a literal "|||", so "txtA|||txtB" gives two receivers.
			String[] receiverControls = ids.split("\\|\\|\\|");

			if (this.receiverControlIds == null)
				this.receiverControlIds = new ArrayList<>();

			this.receiverControlIds.clear();

			int id;
			for (String name : receiverControls) {
				// An unknown name yields id 0, which is still added to the list.
				id = coreActivity.getContextCIT().getResources().getIdentifier(name,
						"id", context.getPackageName());
				receiverControlIds.add(id);
			}
		}
	}

	/**
	 * @param selectedImg
	 *            the hbSelectedImg to set
	 */
	public void setHbSelectedImg(String selectedImg) {
		this.hbSelectedImg = selectedImg;

		// selectedImg must be non-null. The default name skips the lookup, and any other name
		// reloads both drawables.
		if (selectedImg.equalsIgnoreCase("btn_check_on_holo_dark"))
			return;
		initDrawable();
	}
	
	public void setHbStep(String hbStep) {
		this.hbStep = hbStep;
		// Reloads the bound lists with the new step.
		loadBounds();
	}

	public void setHbTextColor(int resId) {
		try {
			// Uses the two-argument getColorStateList; a missing resource leaves no custom text
			// colors.
			textColors = getResources().getColorStateList(resId, null);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			textColors = null;
		}
	}

	public void setHbTextColor(String colorStr) {

		// ControlUtils turns the attribute string into the color list handed to the adapter.
		textColors = ControlUtils.getColorStateList(context, colorStr, null);
	}

	/**
	 * Only the name is stored; init turns it into a typeface through the fragment.
	 */
	public void setHbTextFont(String fontTypeName) {
      this.hbTextFontName = fontTypeName;		
	}

	public void setHbTextFont(Typeface fontTypeFace) {
		this.hbTextFont = fontTypeFace;
	}

	/** Sets the unselected image name and reloads the drawables.
	 * @param pathToImg name of the unselected image */
	public void setHbUnselectedImg(String pathToImg) {
		this.hbUnselectedImg = pathToImg;

		// pathToImg must be non-null. The default name skips the reload, like setHbSelectedImg.
		if (pathToImg.equalsIgnoreCase("btn_check_off_holo_dark"))
			return;

		initDrawable();
	}

	public void setIsSearchEnabled(boolean isSearchEnabled) {
		this.isSearchEnabled = isSearchEnabled;
	}

	/**
	 * @param displayKey
	 *            the hbData key to set
	 */
	public void setKeyNameToData(String displayKey) {
		// Rebuilds the lists at once, which has an effect only after rows have been set.
		this.hbData = displayKey;
		buildDisplayLists();
	}

	public void setKeyNameToDataDisplay(String keyNameToDataDisplay) {
	   this.keyNameToDataDisplay = keyNameToDataDisplay;
	}
	/**
	 * Changing the index key rebuilds indexList from the current rows.
	 */
	public void setKeyToDataIndex(String keyToDataIndex) {
		this.keyToDataIndex = keyToDataIndex;
		buildDisplayLists();
	}
	
	public void setPickerDoneListener(IPickerDoneListener doneListener) {
		this.doneListener = doneListener;
	}

	/**
	 * @param isRequiredAllOptionSelection
	 *            the isRequiredAllOptionSelection to set
	 */
	public void setRequireAllOptionSelection(
			boolean isRequiredAllOptionSelection) {
		this.requireAllOptionSelection = isRequiredAllOptionSelection;
	}
	
	public void setSeparatorText(String separatorText) {
		this.separatorText = separatorText;
	}

	public void setShouldPickerDataLoadAfterClick(boolean shouldLoadAfterClick) {
		this.loadAfterClick = shouldLoadAfterClick;
	}

	public boolean shouldPickerDataLoadAfterClick() {
		return this.loadAfterClick;
	}

	/**
	 * @param dataSourceFileName the dataSourceFileName to set
	 */
	public void setDataSourceFileName(String dataSourceFileName) {
		this.dataSourceFileName = dataSourceFileName;
	}

	/**
	 * @return the dataSourceFileName
	 */
	public String getDataSourceFileName() {
		return dataSourceFileName;
	}
    
	

	
}
