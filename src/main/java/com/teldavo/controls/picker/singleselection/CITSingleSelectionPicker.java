/*
 * Provides a button-like picker that opens a dialog with a list of items, where the user can pick
 * one item. The items come from either a numeric range (bounds and step) or a list of string maps
 * loaded from a JSON array or asset file. Both sources fill two parallel lists, display values and
 * index values, and a selection is tracked by its data, index and position in those lists. `init`
 * must run before the picker is shown, because it stores the activity and fragment that the
 * dialog, drawables and receiver-id lookups depend on. The OK and Reset buttons copy the chosen
 * text to linked receiver views and notify an optional `IPickerDoneListener`.
 */
package com.teldavo.controls.picker.singleselection;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teldavo.controls.picker.IPickerDoneListener;
import com.teldavo.navigation.CITActivity;
import com.teldavo.picker.ControlUtils;
import com.teldavo.picker.MapComparator;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * The SingleSelectionPicker class this class extends the Button base class to provide functionality
 * similar to a Spinner with clickable items supporting single selection.
 */

public class CITSingleSelectionPicker extends Button implements View.OnClickListener, DialogInterface.OnClickListener {
    public HBControlCommonDetails commonDetails;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public SingleSelectionAdapter singleSelectionAdapter;
    public String bounds;
    public String step;
    public Context context;
    public String firstOption;
    /**
     * Holds resource ids resolved from the names in `receiverIds`, stored as Integer values and
     * read as ints by the receiver lookups.
     */
    public ArrayList receiverIdList;
    public List<Object> dataList;
    public JSONArray jsonData;
    public List<String> indexValues;
    public List<String> displayValues;
    public int backgroundColor = Color.TRANSPARENT;
    public boolean backgroundColorSet = false;
    public Typeface textFont, fontType;
    public ColorStateList textColor;
    public String textFontName;
    public View dialogView;
    /**
     * The selection is kept as three fields that must agree: `selectedData` is the display text,
     * `selectedIndex` is the matching index value, and `selectedPosition` is their shared position
     * in `displayValues` and `indexValues`.
     */
    public String selectedData = "";
    public String selectedIndex = "";
    public int selectedPosition = 0;

    public EditText searchEditText;
    public ListView listView;
    public String keyNameToDataDisplay;
    public String keyNameToData;
    public String receiverIds;
    public String keyToDataIndex;
    public String dataSourceFileName;
    public String unselectedImgName;
    public String selectedImgName;
    public int selectedImgId;
    public int unselectedImgId;
    public boolean searchEnabled;
    public boolean disableSorting;
    /**
     * Starts true so the search watcher does no filtering until `showPickerView` has cleared the
     * search text once and switched filtering on.
     */
    public boolean suppressFilter = true;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public View activeView;
    public String currentValue;
    public String defaultValue;
    /**
     * Set once the receiver control has been read, so `showPickerView` does not read it again. OK
     * and Reset clear it, and so does each `setData` with a list or JSON array, so the next
     * opening reads the receiver again.
     */
    public boolean receiverDataRead = false;
    public View clickedView;
    public boolean loadAfterClick = false;
    public String dataSourceKey;
    public IPickerDoneListener pickerListener;
    public String dataValue;

    public CITSingleSelectionPicker(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads each custom XML attribute, trims it and passes it to its setter. The `coreActivity`
     * field is still null at this point, so setters that need resources only store their raw
     * values, and `init` finishes the work later.
     */
    public CITSingleSelectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The initial button text becomes both the current value and the default value that
        // `showPickerView` falls back to when the receiver supplies nothing.
        if (getText() != null) {
            currentValue = this.getText().toString();
            defaultValue = currentValue;
        }

        if (attrs != null) {
            String hbReceiversIds = AttrHelper.getStringValue(context, attrs, "hbReceiverControls");
            if (hbReceiversIds != null) {
                hbReceiversIds = hbReceiversIds.trim();
            }
            // Because `coreActivity` is not yet set, this call only stores the raw id string;
            // `init` calls it again to resolve the ids.
            setHbReceiverControls(hbReceiversIds);


            String hbFirstOption = AttrHelper.getStringValue(context, attrs, "hbFirstOption");

            boolean disableSorting = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "disableSorting", false);
            // Applied before bounds and step are read, so the sort flag is already in place when
            // `loadBounds` runs from `setBounds` and `setHbStep`.
            setDisableSorting(disableSorting);
            if (hbFirstOption != null) {
                hbFirstOption = hbFirstOption.trim();
            }
            setHbFirstOption(hbFirstOption);

            boolean isSearchEnabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isSearchEnabled", false);
            setIsSearchEnabled(isSearchEnabled);


            String keyName = AttrHelper.getStringValue(context, attrs, "hbDisplayKey");

            if (keyName != null) {
                keyName = keyName.trim();
            }
            // The attribute value is a resource name that is looked up as a string; a missing or
            // empty name leaves the key as an empty string.
            setKeyNameToDataDisplay(!CITActivity.isEmpty(keyName) ? CITResourceUtils.getStringValue(context, keyName) : "");


            String imgSelectedName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbSelectedImg");
            if (imgSelectedName != null) {
                imgSelectedName = imgSelectedName.trim();
            }
            setHbSelectedImg(imgSelectedName);


            String imgNotSelectedName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbUnselectedImg");
            if (imgNotSelectedName != null) {
                imgNotSelectedName = imgNotSelectedName.trim();
            }
            setHbUnselectedImg(imgNotSelectedName);


            String backgdcolor = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbBackgroundColor");
            if (backgdcolor != null) {
                backgdcolor = backgdcolor.trim();
            }
            setHbBackgroundColor(backgdcolor);

            String textColor = attrs
                    .getAttributeValue("http://schemas.android.com/apk/res-auto", "hbTextColor");
            if (textColor != null) {
                textColor = textColor.trim();
            }

            setHbTextColor(textColor);


            String textFont = AttrHelper.getStringValue(context, attrs, "hbTextFont");
            if (textFont != null) {
                textFont = textFont.trim();
            }
            setHbTextFont(textFont);


            String fontType = AttrHelper.getStringValue(context, attrs, "setFontType");

            if (fontType != null) {
                fontType = fontType.trim();
            }
            setFontType(fontType);


            String index = AttrHelper.getStringValue(context, attrs, "hbIndex");

            if (index != null) {
                index = index.trim();
            }
            // `dataList` is still null here, so the `buildDataLists` run that this setter triggers
            // does nothing until data arrives.
            setKeyToDataIndex(index);


            String keyName1 = AttrHelper.getStringValue(context, attrs, "setHbData");
            if (keyName1 != null) {
                keyName1 = keyName1.trim();
            }
            setKeyNameToData(!CITActivity.isEmpty(keyName1) ? CITResourceUtils.getStringValue(context, keyName1) : "");


            String bounds = AttrHelper.getStringValue(context, attrs, "hbBounds");

            if (bounds != null) {
                bounds = bounds.trim();
            }
            // `setBounds` and then `setHbStep` each rebuild the range lists through `loadBounds`,
            // so the lists built after `setHbStep` are the ones that use both values.
            setBounds(bounds);


            String step = AttrHelper.getStringValue(context, attrs, "hbStep");

            if (step != null) {
                step = step.trim();
            }
            setHbStep(step);


            String dataFromLocalMemory = AttrHelper.getStringValue(context, attrs, "hbLocalDataSourceKey");

            if (dataFromLocalMemory != null) {
                dataFromLocalMemory = dataFromLocalMemory.trim();
            }
            setDataSourceFileName(dataFromLocalMemory);
            // A bare name gets the JSON extension added, for example "cities" becomes
            // "cities.json", while "cities.json" is kept as it is.
            if (!CITActivity.isEmpty(dataFromLocalMemory) && !dataFromLocalMemory.contains(".json")) {
                setDataSourceFileName(dataFromLocalMemory + ".json");
            }

            String dataSourceKey = AttrHelper.getStringValue(context, attrs, "hbDataSourceKey");

            if (dataSourceKey != null) {
                dataSourceKey = dataSourceKey.trim();
            }
            this.dataSourceKey = dataSourceKey;

            setShouldPickerDataLoadAfterClick(AttrHelper
                    .getAttribValue(attrs, "shouldPickerDataLoadAfterClick", false));
            setIncludeFontPadding(false);
        }
    }

    /**
     * Builds the dialog around `dialogView`, which `initView` must already have inflated. Cancel,
     * OK and Reset all route to this object's `onClick(DialogInterface, int)`.
     */
    private void createDialog() {

        CITCoreActivity activity = coreActivity;
        Objects.requireNonNull(activity, "CoreActivity instance not found.Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)");
        Context context =
                activity.getContextCIT();
        dialogBuilder = new AlertDialog.Builder(coreActivity)
                .setNegativeButton(CITResourceUtils.getStringValue(context, "cancel"), this)
                .setPositiveButton(CITResourceUtils.getStringValue(context, "ok"), this)
                .setView(dialogView).setCancelable(true)
                .setNeutralButton(CITResourceUtils.getStringValue(context, "reset"), this);
        dialogBuilder.setTitle(getHbFirstOption());
        dialog = dialogBuilder.create();

        // The button only exists once the dialog is showing, so the Reset button's visibility is
        // decided here: it is hidden unless a first option is configured, and then it is shown
        // with the first option as the title.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button neutralButton = CITSingleSelectionPicker.this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutralButton != null)
                    neutralButton.setVisibility(GONE);
                if (firstOption != null) {
                    if (neutralButton != null) {
                        neutralButton.setText(CITResourceUtils.getStringValue(coreActivity.getContextCIT(), "reset"));
                        neutralButton.setVisibility(VISIBLE);
                    }
                    CITSingleSelectionPicker.this.dialog.setTitle(getHbFirstOption());
                } else {
                    CITSingleSelectionPicker.this.dialog.setTitle("");
                }
            }
        });

    }

    /**
     * Build lists/arrays with display data and data index values extracted from the list containing
     * the data objects.
     */
    private void buildDataLists() {

        // Needs both a data list and a display key, so it does nothing when either is missing. For
        // example, with sorting disabled, index key "code" and display key "name", the maps
        // {code:2,name:B} and {code:1,name:A} give display values [B, A] and index values [2, 1].
        if (dataList != null && !CITActivity.isEmpty(getKeyNameToData())) {
            // The list is sorted in place with `MapComparator` on the display key, so `dataList`
            // order and the built lists match. `firePickListener` relies on this when it maps a
            // display position back to a map.
            if (!isDisableSorting() && getKeyNameToData() != null) {
                Collections.sort(dataList, new MapComparator(getKeyNameToData(), false));
            }
            // The existing lists are cleared rather than replaced, so an adapter that was given
            // them earlier sees the new contents.
            if (indexValues == null) indexValues = new ArrayList<>();
            indexValues.clear();
            if (displayValues == null) displayValues = new ArrayList<>();
            displayValues.clear();
            for (int dataCount = 0; dataCount < dataList.size(); dataCount++) {
                try {
                    @SuppressWarnings("unchecked") Map<String, String> dataMap = (Map<String, String>) dataList.get(dataCount);
                    // When a map lacks the index key, its display value is used as its index
                    // instead. The positions in the two lists match entry for entry when every map
                    // holds the display key.
                    if (getKeyToDataIndex() != null && dataMap.containsKey(getKeyToDataIndex()))
                        indexValues.add(String.valueOf(dataMap.get(getKeyToDataIndex())));
                    else if (getKeyNameToData() != null && dataMap.containsKey(getKeyNameToData()))
                        indexValues.add(String.valueOf(dataMap.get(getKeyNameToData())));
                    if (getKeyNameToData() != null && dataMap.containsKey(getKeyNameToData()))
                        displayValues.add(String.valueOf(dataMap.get(getKeyNameToData())));
                } catch (NullPointerException | ClassCastException e) {
                    // A map that is null or is not a string map is logged and skipped, and
                    // building continues with the next entry.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method sets the default selection for the picker if the passed string matches one of the
     * items in the list.
     * It checks for a match in the list of displayed values first and then the index values.
     * Sets both the data and index of the selected item.
     *
     * @param data The string with the value of the data to be selected.
     */
    private void selectByValue(final String data) {
        // Position resets to 0 first, so a failed match leaves the list scrolled to the top.
        // Display values are checked before index values. For example, with display values [A, B]
        // and index values [1, 2], the value "2" misses the display list and matches the index
        // list at 1, giving data "B", index "2" and position 1.
        selectedPosition = 0;
        if (displayValues != null && indexValues != null) {
            if (displayValues.contains(data)) {
                selectedData = data;
                selectedIndex = indexValues.get(displayValues.indexOf(data));
                selectedPosition = displayValues.indexOf(data);
            } else if (indexValues.contains(data)) {
                selectedIndex = data;
                selectedData = displayValues.get(indexValues
                        .indexOf(data));
                selectedPosition = indexValues.indexOf(data);
            } else {
                selectedData = "";
                selectedIndex = "";
            }
        } else {
            selectedData = "";
            selectedIndex = "";
        }

    }

    /**
     * For range pickers, display and index lists come from the same `ControlUtils` call, so each
     * item's index equals its text. Sorting is requested unless disabled.
     */
    private void loadBounds() {
        displayValues = ControlUtils.getDataListBounds(bounds, step, !isDisableSorting());
        indexValues = ControlUtils.getDataListBounds(bounds, step, !isDisableSorting());
        System.gc();
    }

    /**
     * Sends the listener the whole data list plus a one-element list holding the map whose display
     * position matches `selectedData`. That extra list stays empty for range data or when nothing
     * matches. Calling `getData` here may also pull a value from the receiver control if no index
     * is selected yet.
     */
    public final void firePickListener(int buttonID, String buttonLabel) {
        Log.d("Index - Data", getData() + " - " + selectedData);


        if (pickerListener != null) {
            ArrayList<Object> list = new ArrayList<>();
            if (dataList != null && !dataList.isEmpty()) {
                int pos = displayValues.indexOf(selectedData);
                if (pos >= 0 && pos < dataList.size())
                    list.add(dataList.get(displayValues.indexOf(selectedData)));
            }
            pickerListener.onPickListener(
                    this,
                    dataList, true, buttonID, buttonLabel, getData(),
                    selectedData, list, receiverIdList
            );
        }


    }

    public void createDialogView() {
        int layoutID = CITResourceUtils.getlayoutIdFromName(coreActivity.getContextCIT(), "layout_dialog");
        dialogView = coreActivity.getInflater().inflate(layoutID, null);
    }

    /**
     * @return The index value of the selected item
     */
    public String getData() {

        // Check for data in receiver control if the selection is not already made
        if (CITActivity.isEmpty(selectedIndex)) {
            String receiverData = getDataFromReceiverControl();
            // Select the value read from the receiver control, if any
            if (!CITActivity.isEmpty(receiverData)) {
                selectByValue(receiverData);
            }
        }
        return selectedIndex;
    }

    /**
     * Only the first receiver id is consulted. Inside a fragment, the value comes from the
     * receiver's `getData` and only when that view implements `ICommonControlWork`. Otherwise it
     * comes from the text of a `TextView` found in `activeView`. With no receivers, the picker's
     * own text is used. If nothing qualifies, the previous `currentValue` is returned unchanged.
     */
    public String getDataFromReceiverControl() {
        if (receiverIdList != null && !receiverIdList.isEmpty()) {
            if (coreFragment != null) {
                View receiverCtrl = coreFragment
                        .getFragmentViewCIT()
                        .findViewById(
                                (int) receiverIdList.get(0));
                if (receiverCtrl instanceof ICommonControlWork) {
                    ICommonControlWork ctrlWork = (ICommonControlWork) receiverCtrl;
                    if (ctrlWork.getData() != null) {
                        currentValue = ctrlWork.getData();
                    }
                }
            } else if (activeView != null) {
                View receiverCtrl = activeView
                        .findViewById(
                                (int) receiverIdList.get(0));
                if (receiverCtrl instanceof TextView) {
                    currentValue = String
                            .valueOf(((TextView) receiverCtrl)
                                    .getText());
                }
            }
        } else {
            currentValue = String.valueOf(getText());
        }
        receiverDataRead = true;
        return currentValue;

    }

    /**
     * Initializing PickerView control
     *
     * @param citCoreActivity The CITCoreActivity class providing the context
     * @param citCoreFragment The CITCoreFragment associated to this control.
     */
    public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment) {
        // The activity and fragment are stored first, because every later step reads
        // `coreActivity`. Any exception, including a failed asset read, is logged and stops the
        // remaining steps.
        try {
            coreActivity = citCoreActivity;
            coreFragment = citCoreFragment;

            if (!CITActivity.isEmpty(textFontName)) {
                setHbTextFont(CITCoreFragment.findFontByName(textFontName));
            }

            if (!CITActivity.isEmpty(getReceiverIds())) {
                // This second call resolves the receiver names into ids, now that the activity is
                // available.
                this.setHbReceiverControls(getReceiverIds());
            }
            initDrawable();
            setOnClickListener(this);
            initView();
            setMaxLines(1);
            createDialog();
            // The asset file is only read when `isAssetsFileValid` accepts it. Its parsed result
            // goes through `setData`, which builds the lists and re-applies the current value.
            if (!CITActivity.isEmpty(getDataSourceFileName())) {
                if (CommonUtils.isAssetsFileValid(citCoreActivity.getAssetsCIT(), getDataSourceFileName())) {
                    CommonUtils utilsObj = new CommonUtils();
                    String dataInString = utilsObj.convertStreamString(
                            citCoreActivity.getResourcesCIT().getAssets().open(getDataSourceFileName()));
                    HBJSONParser jsonParser = new HBJSONParser();
                    setData(jsonParser.parseData(dataInString));
                }
            }

        } catch (Exception e) {
            LOGHB.e("CITSingleSelectionPicker#init", e.getMessage());
        }
    }

    /**
     * `getIdentifier` returns 0 for an unknown name, and the ids start at 0. So any name that is
     * missing or fails to resolve falls back to the radio-button drawables.
     */
    public void initDrawable() {
        // Setting SelectedImage
        if (!CITActivity.isEmpty(selectedImgName)) {
            selectedImgId = coreActivity.getContextCIT().getResources().getIdentifier(selectedImgName, "drawable", context.getPackageName());
        }
        // Setting UnSelectedImage
        if (!CITActivity.isEmpty(unselectedImgName)) {
            unselectedImgId = coreActivity.getContextCIT().getResources().getIdentifier(unselectedImgName, "drawable", context.getPackageName());
        }

        if (selectedImgId == 0) {
            Log.e("Resource Error", "Selected Image not found with the given name : " + selectedImgName + ". So using default image");
            selectedImgId = coreActivity.getContextCIT().getResources().getIdentifier("btn_radio_on_holo_dark", "drawable", context.getPackageName());

        }
        if (unselectedImgId == 0) {
            Log.e("Resource Error", "Selected Image not found with the given name : " + unselectedImgName + ". So using default image");
            unselectedImgId = coreActivity.getContextCIT().getResources().getIdentifier("btn_radio_off_holo_dark", "drawable", context.getPackageName());

        }

    }

    /**
     * Inflates a fresh dialog layout and finds the search box and list in it. The search box is
     * configured only if the layout has one, and its text watcher is attached only when search is
     * enabled.
     */
    public void initView() {
        Objects.requireNonNull(coreActivity, "CoreActivity instance not found.Call public void init(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment)");
        createDialogView();
        searchEditText = dialogView.findViewById(CITResourceUtils.getIdFromName(coreActivity.getContextCIT(), "edtSearch"));
        listView = dialogView.findViewById(CITResourceUtils.getIdFromName(coreActivity.getContextCIT(), "lstvSelectData"));

        if (searchEditText != null) {
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            searchEditText.setMaxLines(1);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.setHintTextColor(Color.DKGRAY);
            searchEditText.setTextColor(Color.BLACK);
            if (searchEnabled) {
                searchEditText.setVisibility(VISIBLE);
                searchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable text) {

                        // Filtering is skipped while `suppressFilter` is set, and the query is
                        // lowercased before it reaches the adapter's filter.
                        if (!suppressFilter && singleSelectionAdapter != null) {
                            singleSelectionAdapter.getFilter().filter(
                                    text.toString().toLowerCase());
                        }
                    }
                });
            } else {
                searchEditText.setVisibility(GONE);
            }
        }

    }

    /**
     * A new adapter is built on every opening, so it gets the current drawables, colours and font
     * and no old filter state.
     */
    public void initializeAdapter() {
        singleSelectionAdapter = new SingleSelectionAdapter(coreActivity);
        singleSelectionAdapter.setSelectedId(selectedImgId);
        singleSelectionAdapter.setUnSelectedId(unselectedImgId);
        singleSelectionAdapter.setBgColors(backgroundColor, backgroundColorSet);
        singleSelectionAdapter.setBgColors(backgroundColor, backgroundColorSet);
        singleSelectionAdapter.setTextColors(textColor);
        singleSelectionAdapter.setTextFont(textFont);
    }

    @Override
    public void onClick(View currentView) {
        clickedView = currentView;
        showPickerView();
    }

    /**
     * @param bounds String representing the bounds or range of the list.
     */
    public void setBounds(String bounds) {
        // Rebuilds the display and index lists from the range right away, replacing any list data
        // built earlier.
        this.bounds = bounds;
        loadBounds();
    }

    /**
     * Selects by the given value and, when lists exist, pushes the display text rather than the
     * raw input to the receivers. For example, with display values [A, B] and index values [1, 2],
     * passing "2" writes "B". If nothing matches, an empty string is written.
     */
    public void setData(String text) {
        dataValue = text;
        selectByValue(text);
        if (displayValues != null && indexValues != null)
            dataValue = selectedData;
        setDataForReceiver(dataValue);
    }

    public void setDataForReceiver(String text) {
        // Receivers are written only when there is no fragment or the fragment has no action
        // handler. Within that case, `activeView` is searched before the fragment view, and only
        // `TextView` receivers get the text.
        if (coreFragment == null || coreFragment.getActionHandler() == null) {

            if (receiverIdList != null && receiverIdList.size() > 0) {
                for (int receiverId : (ArrayList<Integer>) receiverIdList) {
                    View receiverCtrl;
                    if (activeView != null) {
                        receiverCtrl = activeView.findViewById(receiverId);
                        if (receiverCtrl != null
                                && receiverCtrl instanceof TextView) {
                            ((TextView) receiverCtrl).setText(text);
                        }

                    } else {
                        if (coreFragment != null && coreFragment.getFragmentViewCIT() != null) {
                            receiverCtrl = coreFragment.getFragmentViewCIT().findViewById(receiverId);
                            if (receiverCtrl != null
                                    && receiverCtrl instanceof TextView) {
                                ((TextView) receiverCtrl).setText(text);
                            }
                        }
                    }

                }
            }
        }
    }

    public boolean isDisableSorting() {
        return disableSorting;
    }

    /**
     * Rebuilds whichever source is configured, range or keyed data, so the new sort order takes
     * effect at once.
     */
    public void setDisableSorting(boolean disableSorting) {
        this.disableSorting = disableSorting;
        if (bounds != null)
            loadBounds();
        if (keyNameToData != null)
            buildDataLists();
    }

    /**
     * @param color The color code
     */
    public void setHbBackgroundColor(int color) {
        backgroundColor = color;
        backgroundColorSet = true;
    }

    /**
     * @param controls String representing the identifiers of the IDs of the controls which will
     *                 receive the data when a selection is made in this control. Each id in the String
     *                 is separated by "|||".
     */
    public void setHbReceiverControls(String controls) {

        receiverIds = controls;

        if (receiverIds != null && coreActivity != null) {
            String[] array = receiverIds.split("\\|\\|\\|");
            if (receiverIdList == null) {
                receiverIdList = new ArrayList<Integer>();
            }
            receiverIdList.clear();
            for (String aReceiverName : array) {
                int receiverId = coreActivity.getContextCIT().getResources()
                        .getIdentifier(aReceiverName,
                                "id", context.getPackageName());
                receiverIdList.add(receiverId);
            }
        }
    }

    /**
     * @param step String representing the step of the list items values.
     */
    public void setHbStep(String step) {
        this.step = step;
        loadBounds();
    }

    /**
     * @param colorStateString String representing a valid color state resource.
     */
    public void setHbTextColor(String colorStateString) {
        // The string is resolved by `ControlUtils` in the constructor context. The result goes to
        // each new adapter in `initializeAdapter`.
        textColor = ControlUtils.getColorStateList(context,
                colorStateString, null);

    }

    /**
     * @param textFontName String with the name of a valid font in the application fonts folder.
     */
    public void setHbTextFont(String textFontName) {
        // Stores only the name; `init` turns it into a `Typeface` through
        // `CITCoreFragment.findFontByName`.
        this.textFontName = textFontName;
    }

    /**
     * @param key This key is used to retrieve the actual value from the data list displayed in the
     *            picker items.
     */
    public void setKeyNameToData(String key) {
        keyNameToData = key;
        buildDataLists();
    }

    /**
     * @param key This key is used to retrieve the index value from the data value in the data list
     *            for data selection.
     */
    public void setKeyToDataIndex(String key) {
        keyToDataIndex = key;
        buildDataLists();
    }

    /**
     * Sets the text of the control and keeps it as the current value.
     *
     * @param text   The text to set
     * @param buffer The buffer type
     */
    @Override
    public void setText(CharSequence text, BufferType buffer) {
        // Keeps `currentValue` in step with every text change, so a value set from code is what
        // `showPickerView` later selects.
        super.setText(text, buffer);
        currentValue = (String) text;
    }

    /**
     * Initializes the view, adapter and checks for selected value before
     * displaying the list in a dialog.
     */
    public void showPickerView() {

        // Requires that `init` has run, because the dialog, search box and fragment lookups are
        // used without further checks below.
        initializeAdapter();
        if (listView == null) {
            initView();
        }
        if (isSearchEnabled() && searchEditText != null) {
            // The search box appears only for lists longer than `SHOW_SEARCH_BAR_RECORD_LIMIT`,
            // even when search is enabled.
            if (displayValues != null && displayValues.size() > ConfigTags.SHOW_SEARCH_BAR_RECORD_LIMIT) {
                searchEditText.setVisibility(VISIBLE);
            } else {
                searchEditText.setVisibility(GONE);
            }

        }
        // When this control is tied to a list view control, that list view supplies the current
        // value. Otherwise the receiver control is read, once per opening cycle, and an empty
        // result falls back to the default value.
        CITControl CITControl = this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
        if (!CITActivity.isEmpty(CITControl.getListViewId())) {

            CITControl listViewCTRl =
                    this.coreFragment.findControlByID(CITControl.getListViewId());

            // 107 is the control type id of a list view
            if (listViewCTRl.getIntControlTypeId() == 107) {
                currentValue = ((CITListView) listViewCTRl.getControlAsObject()).getSelectedPickerData(getReceiverIds());
            }
        } else {
            if (!receiverDataRead) {
                currentValue = getDataFromReceiverControl();
                if (CITActivity.isEmpty(currentValue)) {
                    currentValue = defaultValue;
                }
            }
        }


        // Selection is attempted when receivers are configured or there is a value to match.
        // Otherwise the previous selection is kept.
        if (getReceiverIds() != null || !CITActivity.isEmpty(currentValue)) {
            selectByValue(currentValue);
        }

        singleSelectionAdapter.setListData((List<String>) displayValues);
        singleSelectionAdapter.setListIndex((List<String>) indexValues);
        // Clearing the search text would normally trigger the filter, so filtering is switched off
        // around the clear and switched on again afterwards.
        suppressFilter = true;
        searchEditText.setText("");
        suppressFilter = false;
        singleSelectionAdapter.setSelectedData(selectedData);
        singleSelectionAdapter.setSelectedIndex(selectedIndex);
        listView.setAdapter(singleSelectionAdapter);
        if (dialog == null)
            createDialog();
        // An empty list shows no dialog, but the list is still scrolled to `selectedPosition`.
        if (singleSelectionAdapter.getCount() > 0)
            dialog.show();
        listView.setSelection(selectedPosition);

    }

    /**
     * @param color The color resource assigned to the text.
     */
    public void setHbTextColor(int color) {
        try {
            // This overload takes a colour resource id. A missing resource leaves no text colour,
            // so the adapter gets null.
            textColor = coreActivity.getContextCIT().getResources().getColorStateList(color, null);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            textColor = null;
        }
    }

    /**
     * @param font The style of the font of the items of the list.
     */
    public void setHbTextFont(Typeface font) {
        textFont = font;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The three buttons map to ids 0 (cancel), 1 (ok) and 2 (reset), which `firePickListener`
        // passes on. Cancel fires no listener and changes no selection.
        boolean dropDownAdapterUsed = false;
        int actionId;
        String actionLabel;
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                actionId = Integer.parseInt("0");
                actionLabel = CITResourceUtils.getStringValue(context, "cancel");
                break;
            case DialogInterface.BUTTON_POSITIVE:
                actionId = Integer.parseInt("1");
                receiverDataRead = false;
                actionLabel = CITResourceUtils.getStringValue(context, "ok");
                // The adapter holds the choice made in the dialog, so it becomes the picker's
                // selection only when OK is pressed.
                if (singleSelectionAdapter != null) {
                    selectedData = singleSelectionAdapter.getSelectedData();
                    selectedIndex = singleSelectionAdapter.getSelectedIndex();
                }
                CITControl CITControl =
                        this.coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
                // When the control is tied to a list view, the choice is written into that list's
                // data instead of to this button and its receivers.
                if (!CITActivity.isEmpty(CITControl.getListViewId())) {
                    dropDownAdapterUsed = true;
                    CITControl listViewCTRl = this.coreFragment.findControlByID(CITControl.getListViewId());
                    if (listViewCTRl.getControlAsObject() instanceof IListCollectionControlWork) {
                        ((IListCollectionControlWork) listViewCTRl.getControlAsObject()).setValueToListData(getKeyNameToData(), selectedData, getReceiverIds(), 0, this);
                    }
                }
                if (!dropDownAdapterUsed) {
                    if (!CITActivity.isEmpty(selectedData)) {
                        selectedPosition = singleSelectionAdapter.getSelectedPosition();
                        // The picker's own text changes only when there are no receivers. With
                        // receivers, the text goes to them instead. An empty choice updates
                        // neither, but the listener still fires.
                        if (CITActivity.isEmpty(receiverIds))
                            setText(selectedData);
                        setDataForReceiver(selectedData);
                    }
                }
                firePickListener(actionId, actionLabel);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                actionId = Integer.parseInt("2");
                receiverDataRead = false;
                actionLabel = CITResourceUtils.getStringValue(context, "reset");
                // Reset also overwrites `defaultValue` with the first option, so later openings
                // that find no receiver value fall back to the first option.
                selectByValue(defaultValue = getHbFirstOption());
                if (CITActivity.isEmpty(receiverIds))
                    setText(defaultValue);
                setDataForReceiver(defaultValue);
                firePickListener(actionId, actionLabel);
                break;

            default:
                break;
        }

    }

    /**
     * @return List with the control identifiers of the receiver controls which should display the text
     * of the selection being made on this control.
     */
    public List<Integer> getHbReceiverControls() {
        return receiverIdList;
    }

    public String getHbStep() {
        return step;
    }

    public ColorStateList getHbTextColor() {
        return textColor;
    }

    /**
     * @return The style of the font of the items of the list.
     */
    public Typeface getHbTextFont() {
        return textFont;
    }

    public String getKeyNameToData() {
        return keyNameToData;
    }

    public String getKeyNameToDataDisplay() {
        return keyNameToDataDisplay;
    }

    public String getKeyToDataIndex() {
        return keyToDataIndex;
    }

    /**
     * @return The key mapped to the data source.
     */
    public String getKeyToDataSource() {
        return dataSourceKey;
    }

    /**
     * @return The list of Map which contains the data taken from JSON file
     */
    public List<Object> getListData() {
        return dataList;
    }

    /**
     * @return The identifiers of the receiver controls, separated by "|||"
     */
    public String getReceiverIds() {
        return receiverIds;
    }

    /**
     * @return true if dialog box is having search text box to search data else false.
     */
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * @param pickerData Data in the form of <code>List of Object</code>. Each key has value and
     *                   all key-value pairs are stored in Map object
     */
    public void setData(List<Object> pickerData) {
        // Replaces the data list, rebuilds the display and index lists from it, and then selects
        // `currentValue` in the new lists.
        receiverDataRead = false;
        dataList = pickerData;
        buildDataLists();
        selectByValue(currentValue);
    }

    /**
     * @param filePath JSON array of objects; each object becomes a map of its keys to string values
     */
    public void setData(final JSONArray filePath) {
        // Each JSON object becomes a map of its keys to string values. For example,
        // {"code":1,"name":"A"} becomes {code:"1", name:"A"}. Empty objects and entries that fail
        // to read are skipped. A null array keeps the old lists, but the current value is still
        // selected again.
        receiverDataRead = false;
        jsonData = filePath;
        if (jsonData != null) {
            dataList = new ArrayList<>();
            for (int dataNumber = 0; dataNumber < jsonData.length(); dataNumber++) {
                try {
                    JSONObject currentPair = jsonData.getJSONObject(dataNumber);
                    Map<String, String> pairMap = new HashMap<>();
                    Iterator<String> keys = currentPair.keys();
                    while (keys.hasNext()) {
                        String currentKey = keys.next();
                        pairMap.put(currentKey, String.valueOf(currentPair.get(currentKey)));
                    }
                    if (pairMap.size() > 0)
                        dataList.add(pairMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            buildDataLists();
        }
        selectByValue(currentValue);
    }

    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonDetails;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonControlDetails) {
        commonDetails = commonControlDetails;
    }

    /**
     * @return The path of the local JSON file from where data would be taken for the picker
     */
    public String getDataSourceFileName() {
        return dataSourceFileName;
    }

    /**
     * @param fileName The path of the local JSON file from where data would be taken for the picker
     */
    public void setDataSourceFileName(String fileName) {
        dataSourceFileName = fileName;
    }

    /**
     * @return The view shown in the picker dialog
     */
    public View getDialogView() {
        return dialogView;
    }

    /**
     * @return The font type
     */
    public Typeface getFontType() {
        return this.fontType;
    }

    /**
     * @param fontType The font style of the font of the items of the list.
     */
    public void setFontType(Typeface fontType) {
        this.fontType = fontType;
    }

    /**
     * Ignored; the font type is set with {@link #setFontType(Typeface)}.
     *
     * @param typefaceName The file name(with ext) of the font style of the font of items.
     */
    public void setFontType(String typefaceName) {

    }

    /**
     * @return The color code
     */
    public int getHbBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param color The color code
     */
    public void setHbBackgroundColor(String color) {
        // Only a value that starts with "#" goes through colour parsing. A value that cannot be
        // parsed, or a null value, falls back to transparent. Every path except the numeric one
        // leaves `backgroundColorSet` false.
        if (color != null) {
            if (color.startsWith("#")) {
                try {
                    backgroundColor = Color.parseColor(ControlUtils.getFormattedColor(color));
                    backgroundColorSet = false;

                } catch (Exception e) {
                    backgroundColor = Color.TRANSPARENT;
                    backgroundColorSet = false;
                    e.printStackTrace();
                    Log.e("Color Error",
                            "Color code: " + color
                                    + " is invalid. So, initializing to Transparent color.");

                }
            } else {
                backgroundColor = Integer.parseInt(color.substring(1));
                backgroundColorSet = true;
            }
        } else {
            backgroundColor = Color.TRANSPARENT;
            backgroundColorSet = false;
            Log.e("Color Error", "Color code must not be null");
        }
    }

    /**
     * @return The text of the first item of the list.
     */
    public String getHbFirstOption() {
        return firstOption;
    }

    /**
     * @param isEnabled Set true to enable search functionality within the picker list.
     */
    public void setIsSearchEnabled(boolean isEnabled) {
        searchEnabled = isEnabled;
    }

    /**
     * @return The name of the selected image.
     */
    public String getHbSelectedImg() {
        return this.selectedImgName;
    }

    /**
     * @param imgName The name of the selected image.
     */
    public void setHbSelectedImg(String imgName) {
        this.selectedImgName = imgName;
    }

    /**
     * @return The name of the unselected image.
     */
    public String getHbUnselectedImg() {
        return this.unselectedImgName;
    }

    /**
     * @param imgName The name of the unselected image.
     */
    public void setHbUnselectedImg(String imgName) {
        this.unselectedImgName = imgName;
    }

    /**
     * @param key This key is used to retrieve the actual value for the display items in the drop down
     */
    public void setKeyNameToDataDisplay(String key) {
        keyNameToDataDisplay = key;
    }

    /**
     * @param value The text of the first item of the list.
     */
    public void setHbFirstOption(String value) {
        // Shown as the dialog title and used as the value that Reset selects. When it is null, the
        // dialog title is blank and the Reset button stays hidden.
        firstOption = value;
    }

    /**
     * @return The range or bounds of the items of the list.
     */
    public String getHbBounds() {
        return bounds;
    }

    /**
     * @return The control flag to indicate whether data is to be executed
     * after clicking on the picker control.
     */
    public boolean shouldPickerDataLoadAfterClick() {
        return loadAfterClick;
    }

    /**
     * @param shouldPickerLoadOnClick The control flag to indicate whether data is to be executed
     *                                after clicking on the picker control.
     */
    public void setShouldPickerDataLoadAfterClick(boolean shouldPickerLoadOnClick) {
        loadAfterClick = shouldPickerLoadOnClick;
    }

    public IPickerDoneListener getPickerDoneListener() {
        return pickerListener;
    }

    public void setPickerDoneListener(IPickerDoneListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Gives receiver lookups a view to search when the picker is used outside a fragment's view.
     * In `setDataForReceiver`, this view is also searched before the fragment view.
     */
    public void setActiveView(View activeView) {
        this.activeView = activeView;
    }
}
