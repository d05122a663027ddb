/*
 * Provides a button that opens a bottom-anchored dialog with one scroll wheel per data column and
 * writes the chosen items back as separator-joined text, either onto itself or into receiver
 * controls. Column data arrives through setData(ArrayList), called from handleApiResponse or
 * handleControlData. initCoreSetup must run before the picker is shown, because the click, dialog
 * and result paths all read coreActivity, coreFragment, control and layoutParams. The nested
 * DataSourcePickerDialog builds wheelViews from dataSource, preselects items from the current text
 * or from receiver-control values, and routes its buttons through wheelUpdateListener. That
 * listener records selectedPositions, updates the text and reports the result to the core fragment
 * through onPickerDone.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.dialogbox.multidatapicker.wheel.ArrayWheelAdapter;
import com.renmetra.lib.dialogbox.multidatapicker.wheel.OnWheelChangedListener;
import com.renmetra.lib.dialogbox.multidatapicker.wheel.OnWheelScrollListener;
import com.renmetra.lib.dialogbox.multidatapicker.wheel.OnWheelUpdateListner;
import com.renmetra.lib.dialogbox.multidatapicker.wheel.WheelView;
import com.teldavo.controls.picker.IPickerDoneListener;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class CITMultiDataSourcePicker extends Button implements IListCollectionControlWork {

    /**
     * Pixel height given to each wheel. It is static, so every initCoreSetup call recomputes it
     * and all pickers share the value; it stays 500 until the first call.
     */
    public static int height = 500;
    public static float btnTextSize = 16f;
    public DataSourcePickerDialog pickerDialog;

    /**
     * When true, a click does not open the picker directly; handleApiResponse opens it once the
     * CLICK event's response has loaded the data.
     */
    public boolean shouldLoadAfterClick = false;
    /**
     * initialText holds the button text from the layout and is used to tell an untouched button
     * from one showing a chosen value; displayedText holds the last text written or computed.
     */
    public String initialText = "", displayedText;

    /**
     * Default receiver of the dialog's button and wheel events; setOnWheelUpdateListner can
     * replace it, which also replaces the write-back done here.
     */
    public OnWheelUpdateListner wheelUpdateListener = new OnWheelUpdateListner() {
        @Override
        public void onSetButtonClicked(ArrayList<Object> val) {
            if (control != null)
                control.setControlAsObject(CITMultiDataSourcePicker.this);
            try {
                // Stores each wheel's index so the next showPicker passes them to the dialog and
                // the wheels reopen on the same items.
                selectedPositions = new ArrayList<>();
                for (WheelView wheel : wheelViews) {
                    selectedPositions.add(wheel.getCurrentItem());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String pickerData = getDisplayText();
            // The chosen text is copied into the list row data only when the control has an hbData
            // key configured.
            if (!CITActivity.isEmpty(getKeyNameToData())) {
                CommonUtils.checkAndSetValueToListDataForMultiDataSource(coreFragment, pickerData, getKeyNameToData(),
                        CITMultiDataSourcePicker.this, getCommonHbControlDetails());
            }
            setMultiPickerText(pickerData);
            // Reports result code 1 with "Set" and the selected list row, if any, as input
            // parameters.
            coreFragment.onPickerDone(control, Integer.parseInt("1"), "Set", getInputParams());
        }

        @Override
        public void onCancelButtonClicked() {
            if (control != null)
                control.setControlAsObject(CITMultiDataSourcePicker.this);
            // Cancel leaves the text and selectedPositions unchanged and reports result code 0.
            coreFragment.onPickerDone(control, Integer.parseInt("0"), "Cancel", getInputParams());
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onScroll(ArrayList<Object> data) {
        }

        @Override
        public void onScrollFinished(ArrayList<Object> data) {
            // Forwards to the overridable scrollFinished hook, which does nothing in this class.
            scrollFinished(data);
        }
    };
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;

    public HBControlCommonDetails commonDetails;
    public LinearLayout.LayoutParams layoutParams;
    /**
     * Filled by the dialog's onCreateView, one wheel per dataSource column in the same order; null
     * until the dialog has been shown once.
     */
    public WheelView[] wheelViews;
    public String cancelLabel = "Cancel";
    public String setLabel = "Set";

    public AttributeHandler attributeHandler;
    /**
     * Comma-separated keys: hbDataKey labels the wheels and picks the text stored on Set, hbIndex
     * picks the text for getData, dataSourceKey names the columns in a response row, and
     * hbDisplayKey matches existing values and selects display-key mode in setData.
     */
    public String hbDataKey = "", hbIndex, dataSourceKey, hbDisplayKey;
    /**
     * Joins the values of the wheels into one string and splits that string again; the constructor
     * sets it.
     */
    public String separatorString = "";
    public ControlCommonUtils controlUtils;
    /**
     * One wheel index per column, rebuilt each time the dialog view is created and on Set.
     */
    public ArrayList<Integer> selectedPositions;
    /**
     * Each inner list is the item array of one wheel.
     */
    public ArrayList<ArrayList<Object>> dataSource;
    /**
     * The full response list that the last successful setData(ArrayList) came from.
     */
    public ArrayList<Object> listData;
    public LinkedHashMap<String, Object> mapData;
    /**
     * Comma-separated ids of controls that receive the chosen values in place of this button's
     * text; empty means the button shows the value itself.
     */
    public String hbReceiverControls = "";
    /**
     * This picker's registry entry in the core fragment, looked up again by initCoreSetup,
     * showPicker and the click listener.
     */
    public CITControl control;
    /**
     * Reset on every click; holds the list row item when the button sits inside a list.
     */
    public ArrayList<Object> selectedItems;
    public ControlDetails rowControlDetails;

    /**
     * Static entry points that expose the private getInputParams and getValues to the dialog and
     * to outside callers.
     */
    public static ArrayList getPickerInputParams(CITMultiDataSourcePicker picker) {
        return picker.getInputParams();
    }

    public static ArrayList getPickerValues(CITMultiDataSourcePicker picker) {
        return picker.getValues();
    }

    /**
     * Returns an empty list unless this control belongs to a list view; in that case it returns a
     * one-element list holding the list's selected row item. control must be non-null.
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> inputParams = new ArrayList<>();
        if (!CITActivity.isEmpty(control.getListViewId())) {
            CITControl control = coreFragment.findControlByID(this.control.getListViewId());
            if (control != null && control.getControlAsObject() instanceof IListCollectionControlWork) {
                IListCollectionControlWork list = (IListCollectionControlWork) control.getControlAsObject();
                int pos = list.getSelectedRowItemPosition();
                // -1 means the list has no selected row, so no parameter is added.
                if (pos != -1) {
                    inputParams.add(list.getItem(pos));
                }
            }
        }
        return inputParams;
    }

    /**
     * Reads each wheel's adapter item at its current index. The result has one entry per wheel in
     * wheel order, and the whole result is null before the dialog has built any wheels.
     */
    private ArrayList<Object> getValues() {
        if (wheelViews == null)
            return null;
        ArrayList<Object> vals = new ArrayList<>();
        for (int i = 0; i < wheelViews.length; i++) {
            Object val = null;
            try {

                // Any failure, such as a non-array adapter or an index out of range, leaves that
                // wheel's entry null instead of stopping the loop.
                ArrayWheelAdapter t = (ArrayWheelAdapter) wheelViews[i].getViewAdapter();
                val = t.getItems()[wheelViews[i].getCurrentItem()];
            } catch (Exception e) {
            }
            vals.add(val);
        }
        return vals;
    }

    /**
     * Turns a wheel item into text: null gives "", a string is returned as is, and a HashMap
     * returns the String value under the trimmed key; otherwise toString is used.
     */
    public final String getItemText(Object item, String index) {

        if (item == null)
            return "";
        else if (item instanceof CharSequence) {
            return (String) item;
        } else if (index != null && item instanceof HashMap) {
            // Example: an item {name=Red} with index " name " returns "Red". A missing key or a
            // non-String value falls back to the map's toString.
            Object hdata = ((HashMap) item).get(index.trim());
            return hdata instanceof String ? (String) hdata : item.toString();

        } else {
            return item.toString();
        }
    }


    public void setOnWheelUpdateListner(OnWheelUpdateListner onWheelUpdateListner) {
        this.wheelUpdateListener = onWheelUpdateListner;
    }

    public void dismissDailog() {
        pickerDialog.dismiss();
    }



    /**
     * Returns the index-th segment of value after splitBySeparator, or "" when value is empty or
     * has too few segments; for example, "Red,Large" with index 1 and separator "," gives "Large".
     */
    public final String getSplitedValVlaue(String value, int index) {
        if (!TextUtils.isEmpty(value)) {
            String arr[] = splitBySeparator(value);
            if (arr != null && arr.length > index) {
                return arr[index];
            }
        }
        return "";
    }

    /**
     * Exposes the raw response rows, not the per-wheel columns.
     */
    @Override
    public ArrayList<Object> getListCollectionData() {
        return listData;
    }

    /**
     * Called when a wheel stops scrolling; does nothing by default.
     *
     * @param data current wheel values
     */
    public void scrollFinished(ArrayList<Object> data) {
    }





    /**
     * Dialog that shows the wheels. It keeps a reference to the picker and writes wheelViews and
     * selectedPositions back onto it, so picker and dialog share that state.
     */
    @SuppressLint("ValidFragment")
    public static class DataSourcePickerDialog extends DialogFragment {

        public ArrayList<ArrayList<Object>> dataSource;
        public ArrayList<Integer> selectedPositions;
        public CITMultiDataSourcePicker picker;


        /**
         * Used when the framework recreates the fragment; picker stays null, and onCreate closes
         * such an instance.
         */
        public DataSourcePickerDialog() {
        }

        /**
         * dat becomes the wheel columns; selById gives each wheel a starting index and may be null
         * or shorter than dat.
         */
        public DataSourcePickerDialog(ArrayList<ArrayList<Object>> dat, ArrayList<Integer> selById, CITMultiDataSourcePicker picker) {
            this.dataSource = dat;
            this.selectedPositions = selById;
            this.picker = picker;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            picker.setDialogWindowParams(getDialog());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A dialog re-created by the framework after a restore has no picker or data, so it
            // is closed.
            if (picker == null) {
                dismiss();
                return;
            }
            // Runs before the dialog is created, which setStyle requires to take effect.
            picker.setDialogStyle(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Builds the layout from createDialogView, then selects in two passes: the first seeds
            // each wheel from the stored positions, and the second overrides that from the current
            // text or receiver values.
            View view = picker.createDialogView();
            // 64 is the id createDialogView gives the horizontal wheel container.
            LinearLayout layout = view.findViewById(64);
            picker.wheelViews = new WheelView[dataSource.size()];
            int selPos;
            // The wheel label comes from the matching hbDataKey entry; columns beyond the keys get
            // an empty label.
            String dispKey[] = StringUtils.split(",", picker.getHbDataKey());
            for (int i = 0; i < dataSource.size(); i++) {
                ArrayList<Object> data = dataSource.get(i);
                selPos = 0;
                // A missing or short selectedPositions list starts the remaining wheels at index
                // 0.
                if (selectedPositions != null && selectedPositions.size() > i) {
                    selPos = selectedPositions.get(i);
                }
                String label = dispKey != null && dispKey.length > i ? dispKey[i] : "";
                WheelView wheel = new WheelView(picker.getCoreActivity());
                wheel.initCoreSetup(picker.getCoreActivity(), picker.getCoreFragment());
                wheel.setViewAdapter(new ArrayWheelAdapter(picker.getCoreActivity(), label, data.toArray(new Object[data.size()])));
                wheel.setTag(label);
                // Selects the stored index first; the second pass falls back to this value via
                // getCurrentItem when no better match is found.
                wheel.setCurrentItem(selPos);
                // These listeners forward scroll and change events to wheelUpdateListener with the
                // current values of all wheels.
                wheel.addChangingListener(picker.wheelChangedListener);
                wheel.addScrollingListener(picker.wheelScrollListener);
                wheel.setBackgroundColor(Color.TRANSPARENT);
                picker.wheelViews[i] = wheel;
                layout.addView(wheel, picker.layoutParams);
            }
            // Second pass: works out a value per wheel, looks it up among the wheel's items, and
            // rebuilds picker.selectedPositions in wheel order.
            if (picker.wheelViews != null) {
                int pos = 0;
                picker.selectedPositions = new ArrayList<>();
                for (WheelView wheel : picker.wheelViews) {
                    selPos = 0;
                    WheelView wheelView = null;
                    if (picker.wheelViews.length > pos) {
                        wheelView = picker.wheelViews[pos];
                        String val = "";
                        boolean textUnchanged = false;
                        // Without receiver controls the value comes from this button's own text,
                        // split by the separator.
                        if (TextUtils.isEmpty(picker.getHbReceiverControls())) {
                            // Text equal to the layout text means nothing has been picked yet, so
                            // this wheel is reset to its first item.
                            if (picker.getText().toString().equalsIgnoreCase(picker.initialText) == false) {
                                val = picker.getSplitedValVlaue(picker.getText().toString(), pos);
                            } else {
                                textUnchanged = true;
                            }
                        } else {
                            // Outside a list, receivers are read through their control objects; if
                            // a lookup or cast fails, val becomes "" and the stored index is kept.
                            if (CITActivity.isEmpty(picker.control.getListViewId())) {
                                try {
                                    String controlIdArr = picker.getHbReceiverControls();
                                    String[] controlIdArray = controlIdArr.split(",");
                                    // With several receiver ids, the pos-th id supplies this
                                    // wheel's whole value; with one id, that control's value is
                                    // split and the pos-th segment is used.
                                    if (controlIdArray != null && controlIdArray.length > 1 && controlIdArray.length > pos) {
                                        String id = controlIdArray[pos];
                                        ICommonControlWork control = (ICommonControlWork) picker.coreFragment.findControlByID(id).getControlAsObject();
                                        val = control.getData();
                                    } else {
                                        String id = picker.getHbReceiverControls();
                                        ICommonControlWork control = (ICommonControlWork) picker.coreFragment.findControlByID(id).getControlAsObject();
                                        val = picker.getSplitedValVlaue(control.getData(), pos);
                                    }
                                } catch (Exception e) {
                                    val = "";
                                    e.printStackTrace();
                                }
                            } else {
                                // Inside a list, values come from the fragment's data lookup for
                                // each id, with the same one-id versus many-ids rule.
                                if (!CITActivity.isEmpty(picker.control.getListViewId())) {
                                    try {
                                        String controlIdArr = picker.getHbReceiverControls();
                                        String[] controlIdArray = controlIdArr.split(",");
                                        if (controlIdArray != null && controlIdArray.length > 1 && controlIdArray.length > pos) {
                                            String id = controlIdArray[pos];
                                            val = String.valueOf(picker.coreFragment.getDataFromControlObject(id, false));


                                        } else {
                                            String id = picker.getHbReceiverControls();
                                            val = String.valueOf(picker.getSplitedValVlaue(String.valueOf(picker.coreFragment.getDataFromControlObject(id, false)), pos));
                                        }
                                    } catch (Exception e) {
                                        val = "";
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (textUnchanged) {
                            // text still as inflated: start at the first item
                            selPos = 0;
                        } else if (!TextUtils.isEmpty(val)) { // show selected in picker according value
                            String displayKey = "";
                            if (!TextUtils.isEmpty(picker.getHbDisplayKey())) {
                                String[] keys = picker.getHbDisplayKey().split(",");
                                if (keys != null && keys.length > pos) {
                                    displayKey = keys[pos];
                                }
                            }
                            // A value can only be matched when hbDisplayKey has an entry for this
                            // wheel; otherwise the stored index is kept.
                            if (!TextUtils.isEmpty(displayKey)) {
                                ArrayWheelAdapter adapter = (ArrayWheelAdapter) wheelView.getViewAdapter();
                                Object[] items = adapter.getItems();
                                if (items != null) {
                                    boolean matched = false;
                                    // Counts items until one's text under displayKey equals val.
                                    // Example: items {c=A}, {c=B}, {c=C} with val "B" and key "c"
                                    // stop at index 1.
                                    for (Object item : items) {
                                        String txt = picker.getItemText(item, displayKey);
                                        if (val.equals(txt) == false) {
                                            selPos++;
                                        } else {
                                            matched = true;
                                            break;
                                        }
                                    }
                                    // A value that matches no item keeps the index from the first
                                    // pass, not the count past the last item.
                                    if (!matched) {
                                        selPos = wheelView.getCurrentItem();
                                    }
                                } else {
                                    selPos = wheelView.getCurrentItem();
                                }
                            } else {
                                selPos = wheelView.getCurrentItem();
                            }
                        } else {
                            selPos = wheelView.getCurrentItem();

                        }
                    }
                    // Positions are recorded in wheel order, so index i of selectedPositions
                    // always belongs to wheelViews[i].
                    picker.selectedPositions.add(selPos);
                    wheel.setCurrentItem(selPos);
                    pos++;
                }
            }

            // 60 is the full-width outer layout; a tap outside the header and wheels closes the
            // dialog without a result.
            view.findViewById(60).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.dismissDailog();
                    picker.wheelUpdateListener.onDismiss();
                }
            });
            // 62 is the Cancel label; it closes the dialog and leaves the current text as it is.
            view.findViewById(62).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.dismissDailog();
                    picker.wheelUpdateListener.onCancelButtonClicked();
                }
            });
            // 63 is the Set label; the values are read after dismiss, which still works because
            // wheelViews stays on the picker.
            view.findViewById(63).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.dismissDailog();
                    picker.wheelUpdateListener.onSetButtonClicked(getPickerValues(picker));
                }
            });

            return view;
        }
    }






    /**
     * Reports the values of all wheels through onScrollFinished each time a wheel comes to rest.
     */
    public OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

        public void onScrollingFinished(WheelView wheel) {
            wheelUpdateListener.onScrollFinished(getPickerValues(CITMultiDataSourcePicker.this));
        }

        public void onScrollingStarted(WheelView wheel) {
        }
    };

    /**
     * Fires on every index change while scrolling and reports through onScroll, which does nothing
     * by default.
     */
    public final OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            wheelUpdateListener.onScroll(getPickerValues(CITMultiDataSourcePicker.this));
        }
    };
    /**
     * Click handling: it binds the registry entry to the clicked view, resolves the list row if
     * the button is in a list, raises the click event, and opens the picker unless loading is
     * deferred.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            selectedItems = new ArrayList<>();
            CITControl control = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
            // The clicked view is stored as the control object so the fragment's click handling
            // reaches this instance.
            control.setControlAsObject(v);

            if (!CITActivity.isEmpty(control.getListViewId())) {
                CITControl listControl = coreFragment.findControlByID(control.getListViewId());
                if (listControl.getControlAsObject() instanceof IListCollectionControlWork) {
                    IListCollectionControlWork list = (IListCollectionControlWork) listControl.getControlAsObject();
                    // The row position is found from the clicked view; -1 means the view is not
                    // inside a row, so no item is recorded.
                    int position = list.getViewPositionFromList(v);
                    list.setSelectedRowItemPosition(position);
                    if (position != -1) {
                        list.setSelectedRowItemPosition(position);
                        selectedItems.add(list.getItem(position));
                    }
                }
            }
            // The click event may start the data request that, in deferred mode, later opens the
            // picker from handleApiResponse.
            if (coreFragment != null)
                coreFragment.onClickEvent(control, getId(), CITMultiDataSourcePicker.this, new ArrayList<>());

            if (!shouldPickerDataLoadAfterClick()) {
                showPicker();
            }
        }

    };

    /**
     * Opens the dialog only when dataSource holds at least one column; an empty or unloaded picker
     * ignores the call.
     */
    public void showPicker() {
        control = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());
        // Remembers the shown text only if it differs from the layout text.
        if(!String.valueOf(getText()).equalsIgnoreCase(initialText)) {
            displayedText = String.valueOf(getText());
        }
        if (dataSource != null && dataSource.size() > 0) {

            pickerDialog = new DataSourcePickerDialog(dataSource, selectedPositions, this);
            pickerDialog.show(coreFragment.getFragmentManager(), "");
        }
    }

    /**
     * Returns null for blank data when a separator is set, or a single trimmed element when the
     * separator is empty. String.split treats separatorString as a regular expression, and data
     * must be non-null.
     */
    public final String[] splitBySeparator(String data) {
        String strArr[] = null;
        if (!TextUtils.isEmpty(separatorString)) {
            if (!TextUtils.isEmpty(data.trim())) {
                strArr = data.trim().split(separatorString);
            }
        } else {
            strArr = new String[]{data.trim()};
        }
        return strArr;
    }

    @SuppressLint("NewApi")
    public RelativeLayout createDialogView() {
        RelativeLayout.LayoutParams layoutParamsOuter = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout outer = new RelativeLayout(getCoreActivity());
        outer.setLayoutParams(layoutParamsOuter);
        outer.setBackgroundColor(Color.TRANSPARENT);
        // Id 60 is what onCreateView attaches the dismiss-on-tap handler to.
        outer.setId(60);

        RelativeLayout.LayoutParams layoutParamsInner = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout inner = new RelativeLayout(getCoreActivity());
        inner.setLayoutParams(layoutParamsInner);


        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout header = new RelativeLayout(getCoreActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setLayoutParams(headerParams);
        header.setBackgroundColor(Color.BLACK);
        // The shadow drawable replaces the black header background only if a resource with that
        // name exists; 0 means it was not found.
        int shadow = CITResourceUtils.getDrawableResourceIdFromName(coreActivity, "multipicker_shadow");
        if (shadow != 0) {
            header.setBackgroundResource(shadow);
        }

        // Id 61 is the anchor for the wheel row's BELOW rule.
        header.setId(61);

        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelBtnParams.leftMargin = 10;
        cancelBtnParams.topMargin = 10;
        cancelBtnParams.bottomMargin = 10;
        TextView cancelButton = new TextView(coreActivity);
        cancelButton.setBackground(null);

        int btnBgResId = CITResourceUtils.getDrawableResourceIdFromName(coreActivity, "wheel_button_bg");
        cancelButton.setBackgroundResource(btnBgResId);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setId(62);
        cancelButton.setText(cancelLabel);
        cancelButton.setLayoutParams(cancelBtnParams);
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setTextSize(btnTextSize);
        cancelButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        cancelButton.setPadding(10, 5, 10, 5);
        cancelButton.setEms(4);


        RelativeLayout.LayoutParams setBtnParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setBtnParams.rightMargin = 10;
        setBtnParams.topMargin = 10;
        setBtnParams.bottomMargin = 10;
        TextView setButton = new TextView(getCoreActivity());
        setButton.setBackground(null);
        setButton.setBackgroundResource(btnBgResId);
        setButton.setId(63);
        setButton.setText(setLabel);
        setButton.setLayoutParams(setBtnParams);
        setButton.setTextSize(btnTextSize);
        setButton.setTextColor(Color.BLACK);
        setButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        setButton.setGravity(Gravity.CENTER);
        setButton.setPadding(10, 5, 10, 5);
        setButton.setEms(4);

        // Full width, placed under the header so the header and wheels never overlap.
        RelativeLayout.LayoutParams wheelsParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wheelsParams.addRule(RelativeLayout.BELOW, 61);
        LinearLayout wheelsLayout = new LinearLayout(getCoreActivity());
        wheelsLayout.setId(64);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setGravity(Gravity.CENTER);
        wheelsLayout.setBackgroundColor(Color.parseColor("#EDEDED"));

        // The wheels are added later by onCreateView, so this view starts with an empty wheel row.
        outer.addView(inner);
        header.addView(cancelButton);
        header.addView(setButton);
        inner.addView(header);
        inner.addView(wheelsLayout, wheelsParams);
        return outer;
    }

    /**
     * Overridable; the default anchors the dialog to the bottom of the screen.
     */
    public int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Makes the dialog window full width and as tall as its content, then applies the gravity and
     * the exit/enter animation style.
     */
    public void setDialogWindowParams(Dialog supportDialog) {
        if (supportDialog != null && supportDialog.getWindow() != null) {
            supportDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            supportDialog.getWindow().setGravity(getDialogGravity());
            supportDialog.getWindow().getAttributes().windowAnimations = getDialogAnimationStyleId();
        }
    }

    /**
     * Uses a no-title style with the DialogAnimation theme looked up by name.
     */
    public void setDialogStyle(DialogFragment dialogFragment) {
        if (dialogFragment != null) {
            dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, CITResourceUtils.getStyleId(getCoreActivity().getContextCIT(), "DialogAnimation"));
        }
    }

    @SuppressWarnings("deprecation")
    public int getDialogAnimationStyleId() {
        return CITResourceUtils.getStyleId(getCoreActivity().getContextCIT(), "DialogAnimation");
    }

    /**
     * Pattern.quote makes the separator match literally, so a value such as "|" is not read as a
     * regex operator.
     */
    private String getSeparator() {
        return Pattern.quote(separatorString);
    }

    /**
     * This constructor reads no attributes, so commonDetails and controlUtils stay null and no
     * click listener is set.
     */
    public CITMultiDataSourcePicker(Context context) {
        super(context);
    }

    /**
     * Reads the custom attributes in order: common details, receivers, font, index, data source
     * key, separator, data key, display key and load mode. It then normalises the separator and
     * registers the click listener.
     */
    public CITMultiDataSourcePicker(final Context context, AttributeSet attrs) {
        super(context, attrs);
        try {

            attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            String idStr = "";
            // The resource entry name is used only when the view has a positive id; otherwise an
            // empty name is passed.
            if (getId() > 0) {
                idStr = context.getResources().getResourceEntryName(getId());
            }
            // 210 is the same control type passed to ControlCommonUtils below.
            commonDetails = attributeHandler.getControlCommonDetail(getId(), idStr, 210);
            String buttonText = String.valueOf(getText());
            // Captured before any value is set, so it stays equal to the layout text.
            initialText = buttonText;

            String wheelReceiverControl = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs,
                    "hbReceiverControls", context);
            setHbReceiverControls(wheelReceiverControl);

            int controlType = 210;
            controlUtils = new ControlCommonUtils(context, this, controlType, commonDetails);
            if (!CITActivity.isEmpty(commonDetails.getFontTypePath())) {
                controlUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonDetails.getFontTypePath());
            }
            //set Index, Data key
            hbIndex = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs,
                    "hbIndex", context);
            dataSourceKey = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs,
                    "hbDataSourceKey", context);

            // The separator is read raw, without resource resolution, so the keywords below can be
            // compared.
            String hbSeparatorString = AttrHelper.getAttribValue(attrs, "separatorString");
            separatorString = hbSeparatorString;

            String setHbData = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs,
                    "setHbData", context);
            // Attribute text is resolved through the string resources before being stored.
            if (!TextUtils.isEmpty(setHbData))
                setHbData = CITResourceUtils.getStringValue(context, setHbData);
            hbDataKey = setHbData;

            // When no hbIndex is given, getData uses the hbDataKey keys.
            if (TextUtils.isEmpty(hbIndex) && !TextUtils.isEmpty(getHbDataKey())) {
                hbIndex = getHbDataKey();
            }
            String value = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbDisplayKey", context);
            if (!TextUtils.isEmpty(value))
                value = CITResourceUtils.getStringValue(context, value);
            setHbDisplayKey(value);
            boolean shouldLoadPickerData = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "shouldPickerDataLoadAfterClick", false);
            setShouldPickerDataLoadAfterClick(shouldLoadPickerData);


            // An empty separator becomes ","; the words null, nil and blank mean join with
            // nothing, and space, whitespace and "white space" mean a single space, ignoring case.
            // Example: "SPACE" gives " ".
            if (TextUtils.isEmpty(separatorString)) {
                separatorString = ",";
            } else {
                switch (separatorString.toLowerCase(Locale.US)) {
                    case "null":
                    case "nil":
                    case "blank":
                        separatorString = "";
                        break;
                    case "space":
                    case "whitespace":
                    case "white space":
                        separatorString = " ";
                        break;
                }
            }


            // Clearing the transformation method and the state animator keeps the text as written
            // and stops the press elevation of a platform Button.
            setTransformationMethod(null);
            setStateListAnimator(null);
            if (!CITActivity.isEmpty(commonDetails.getFontTypePath())) {
                controlUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT,
                        commonDetails.getFontTypePath());
            }
            setIncludeFontPadding(false);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the click listener is registered even when attribute parsing
            // throws partway.
            setOnClickListener(clickListener);
        }
    }

    public void setSelectedPosition(int index) {

    }

    /**
     * Switches between opening on click and opening after the click's API response; see
     * handleApiResponse.
     */
    public void setShouldPickerDataLoadAfterClick(boolean flag) {
        shouldLoadAfterClick = flag;
    }

    public boolean shouldPickerDataLoadAfterClick() {
        return shouldLoadAfterClick;
    }

    public int getViewPositionFromList(View view) {

        return 0;
    }


    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public void applyTheme(ColorStateList tintColor, StateListDrawable selectorIcon, String filterString, String filterLevel, String filterCommaSeperatedValues) {
        controlUtils.applyTheme(tintColor, selectorIcon, filterString, filterLevel, filterCommaSeperatedValues);
    }


    /**
     * Comma-separated keys naming the response-row fields that become the wheel columns.
     */
    @Override
    public String getKeyToDataSource() {
        return dataSourceKey;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    /**
     * Read from commonDetails, so a HBDATA property change made through changeObjectProperty takes
     * effect here.
     */
    @Override
    public String getKeyNameToData() {
        String dataKey = commonDetails.getHbData();

        return dataKey;
    }

    /**
     * Joins the current wheel items, picking each item's text with the hbIndex keys (falling back
     * to hbDisplayKey). It stores the result in displayedText and returns "" when no wheels exist.
     */
    public String getData() {
        ArrayList<Object> text = getValues();
        displayedText = "";
        int pos = 0;
        String index[] = null;
        if (!TextUtils.isEmpty(getHbIndex())) {
            index = getHbIndex().split(",");
        }
        if (text != null) {
            for (Object t : text) {
                if (TextUtils.isEmpty(displayedText)) {
                    displayedText = getItemText(t, index != null && index.length > pos ? index[pos] : null);
                } else
                    displayedText += separatorString + getItemText(t, index != null && index.length > pos ? index[pos] : null);
                pos++;
            }
        }

        return displayedText;
    }

    /**
     * Like getData but keyed by hbDataKey. It returns null when no wheels exist, and an empty
     * first text makes the next item start the string without a separator.
     */
    public String getDisplayText() {
        ArrayList<Object> text = getValues();
        String value = null;
        int pos = 0;
        String index[] = null;
        if (TextUtils.isEmpty(getHbDataKey()) == false) {
            index = getHbDataKey().split(",");
        }
        if (text != null) {
            for (Object t : text) {
                if (TextUtils.isEmpty(value)) {
                    value = getItemText(t, index != null && index.length > pos ? index[pos] : null);
                } else
                    value += separatorString + getItemText(t, index != null && index.length > pos ? index[pos] : null);
                pos++;
            }
        }
        return value;
    }

    /**
     * Only handles a single receiver id: appending the separator before splitting yields the id as
     * element 0. For example, "field1" with "," splits "field1," into ["field1"]. It returns that
     * control's current page value, or "".
     */
    public String getReceiverValue() {
        if (TextUtils.isEmpty(getHbReceiverControls()) == false && coreActivity != null) {
            if (getHbReceiverControls().contains(separatorString) == false) {
                String receiver = getHbReceiverControls();

                String[] receiverIds = splitBySeparator(receiver + separatorString);
                if (receiverIds != null && receiverIds.length != 0) {
                    String id = receiverIds[0];
                    String val = String.valueOf(getCoreFragment().getParametersHandler().getCurrentPageControlValue(id, shouldLoadAfterClick));
                    if (!TextUtils.isEmpty(val)) {
                        return val;
                    }
                }


            }
            return "";
        }
        return "";
    }

    /**
     * Sets the text without touching the wheels; errors are logged, not thrown.
     */
    @Override
    public void setData(String value) {
        try {
            displayedText = value;
            setMultiPickerText(value);
        } catch (Exception e) {
            LOGHB.e(CITMultiDataSourcePicker.class.getSimpleName() + "#setData", "Error!" + e.getMessage());
        }

    }



    public void setSelectedRowItemPosition(int position) {

    }

    /**
     * Fixed at 0; the picker keeps no row selection of its own.
     */
    public int getSelectedRowItemPosition() {
        return 0;
    }

    @Override
    public void setSelectionNavigation(boolean shouldSelectionNavigate) {

    }


    @Override
    public String getJSONData() {
        return null;
    }

    /**
     * Creates the map on first use and refreshes this control's entry with the current display
     * text on each call.
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<>());
        }
        mapData.put(getCommonHbControlDetails().getControlIDText(), getDisplayText());
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> map) {
        mapData = map;
    }

    public Object getControlObject() {
        return this;
    }

    @Override
    public void setValueToListData(String starKey, String key, String value, int position, View view) {

    }

    @Override
    public void setSearchBar(CITSearchBar search) {

    }

    @Override
    public void onSearchTextChanged() {

    }

    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonDetails;
    }


    @Override
    public boolean isTextColorThemeEnable() {
        return false;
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
    public Object getItem(int index) {

        return null;
    }

    @Override
    public View getControlFromPosition(int index, String starKey) {
        return null;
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
     * Must be called before any click or showPicker: it binds the activity and fragment, finds
     * this control, sizes the wheels and loads localised button labels.
     */
    @Override
    public void initCoreSetup(CITCoreActivity core, CITCoreFragment coreFragment) {
        this.coreActivity = core;
        this.coreFragment = coreFragment;
        controlUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonDetails.getFontTypePath());

        control = coreFragment.findControlByID(commonDetails.getControlIDText());
        try {
            // Half the screen height minus 150 px; for example, a 1920 px display gives 810. If
            // this throws, the previous static value is kept.
            height = (core.getResourcesCIT().getDisplayMetrics().heightPixels / 2) - 150;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A width of 0 with weight 1 makes the wheels share the row width equally.
        layoutParams = new LinearLayout.LayoutParams(0, height);
        layoutParams.weight = 1.0f;
        // Looks up localised "set" and "cancel" strings; the current labels are the defaults.
        setLabel = AttrHelper.getStringValue(core.getContextCIT(), "set", setLabel);
        cancelLabel = AttrHelper.getStringValue(core.getContextCIT(), "cancel", cancelLabel);
    }

    public void setPickerDoneListener(IPickerDoneListener onPickerDoneListener) {

    }

    /**
     * VALUE sets the text, HBDATA changes the key used for list write-back, and other properties
     * go to controlUtils. A non-String value fails the cast, which is logged.
     */
    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE property_type, Object value) {
        try {
            switch (property_type) {
                case VALUE:
                    setData((String) value);
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) value);
                    break;
                default:
                    controlUtils.changeObjectProperty(property_type, (String) value);
                    break;
            }
        } catch (Exception e) {
            LOGHB.e(CITMultiDataSourcePicker.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * A response that is not successful is passed to setData as an empty list, which setData
     * ignores, so the earlier columns remain.
     */
    @Override
    public void handleApiResponse(Object value, ConfigTags.CONTROL_EVENTS control_event, String reqParams) {
        if (value != null) {
            if (value instanceof ArrayList) {
                ArrayList arrayList = (ArrayList) value;
                if (!HiddenConditionUtils.isSuccessResponse(arrayList)) {
                    setData(new ArrayList<>());
                    return;
                }
                if (value instanceof ArrayList) {
                    setData(arrayList);
                }
            }
        }
        // In deferred mode the picker opens here, after the CLICK response has been processed,
        // including the unsuccessful case returned early above.
        if (shouldPickerDataLoadAfterClick() && control_event == ConfigTags.CONTROL_EVENTS.CLICK) {
            showPicker();
        }
    }

    /**
     * With a display key, the formatted response goes to setData first; an ArrayList value is then
     * loaded again as wheel data.
     */
    @Override
    public void handleControlData(Object value, String controlId, boolean useTableData, String parameters) {
        if (value != null) {
            CommonUtils commonUtils = new CommonUtils();
            if (!CITActivity.isEmpty(getHbDisplayKey())) {
                setData(commonUtils.getFormattedResponse(value, getHbDisplayKey(), true, false));
            }
            if (value instanceof ArrayList) {
                setData((ArrayList) value);
            }
        }
    }


    /**
     * Builds dataSource from the first row of list. A null or empty list, or a list in which no
     * key matches, leaves the previous columns and positions unchanged.
     */
    public void setData(ArrayList<Object> list) {
        try {
            if (list != null && list.size() > 0) {
                // In data-source mode each matching key's value in the first row must be an
                // ArrayList and becomes one column. Example: keys "colors,sizes" give two wheels.
                if (!TextUtils.isEmpty(getKeyToDataSource())) {
                    // The first row must be a LinkedHashMap; anything else is caught below and
                    // nothing changes.
                    LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) list.get(0);
                    String keyArr[] = StringUtils.split(",", getKeyToDataSource());
                    if (keyArr != null && map != null) {
                        boolean isFirstTime = true;
                        for (String key : keyArr) {
                            if (!TextUtils.isEmpty(key)) {
                                if (map.containsKey(key)) {
                                    try {
                                        ArrayList<Object> value = (ArrayList) map.get(key);
                                        // Columns and positions are cleared only when the first
                                        // matching key is found, so a response with none of the
                                        // keys keeps the old wheels.
                                        if (isFirstTime) {
                                            dataSource = new ArrayList<>();
                                            selectedPositions = new ArrayList<>();
                                            this.listData = list;
                                            isFirstTime = false;
                                        }
                                        dataSource.add(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(getHbDisplayKey())) {
                    // In display-key mode every matching key adds the whole response list as a
                    // column, so each wheel scrolls the same rows and shows a different field of
                    // them.
                    LinkedHashMap<String /*Index*/, Object/*Value*/> map = (LinkedHashMap<String, Object>) list.get(0);
                    String keyArr[] = StringUtils.split(",", getHbDisplayKey());
                    if (keyArr != null && map != null) {
                        boolean isFirstTime = true;
                        for (String key : keyArr) {
                            if (!TextUtils.isEmpty(key)) {
                                if (map.containsKey(key)) {
                                    if (isFirstTime) {
                                        dataSource = new ArrayList<>();
                                        selectedPositions = new ArrayList<>();
                                        this.listData = list;
                                        isFirstTime = false;
                                    }
                                    dataSource.add(list);
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes value either onto the button or into the receiver controls; null becomes "".
     */
    public void setMultiPickerText(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        displayedText = value;
        if (TextUtils.isEmpty(getHbReceiverControls())) {
            setText(value);
        } else {
            // Inside a list row nothing is sent to receivers. control must already be set when
            // receivers are configured.
            if (coreFragment != null && CITActivity.isEmpty(control.getListViewId())) {
                String receiverControls = getHbReceiverControls();
                String[] controlIdArray = receiverControls.split(",");
                // Receiver ids are split on commas, while the value is split with separatorString;
                // segment i goes to id i, and extra ids get nothing. Example: "Red,Large" to "a,b"
                // sends Red to a and Large to b.
                if (controlIdArray != null && controlIdArray.length > 1) {
                    String[] arr = splitBySeparator(value);
                    for (int i = 0; i < controlIdArray.length; i++) {
                        if (arr != null && arr.length > i) {
                            String id = controlIdArray[i];
                            coreFragment.getControlDataHandler().setDataToReceiverId(id, arr[i]);
                        }
                    }
                } else {
                    // A single receiver gets the whole joined value.
                    coreFragment.getControlDataHandler().setDataToReceiverId(receiverControls, value);
                }

            }
        }
    }







    public String getHbDisplayKey() {
        return hbDisplayKey;
    }

    public void setHbDisplayKey(String value) {
        this.hbDisplayKey = value;
    }

    public String getHbDataKey() {
        return hbDataKey;
    }

    /**
     * Falls back to hbDisplayKey when hbIndex is empty.
     */
    public String getHbIndex() {
        return !TextUtils.isEmpty(hbIndex) ? hbIndex : hbDisplayKey;
    }

    public String getHbReceiverControls() {
        return hbReceiverControls;
    }

    public void setHbReceiverControls(String controlsIds) {
        this.hbReceiverControls = controlsIds;
    }

    public ControlDetails getRowControlDetails() {
        return rowControlDetails;
    }

    public void setRowControlDetails(ControlDetails controlDetails) {
        this.rowControlDetails = controlDetails;
    }

    /**
     * The selection and multi-selection members below are fixed no-ops or empty returns; the
     * picker keeps no list selection state.
     */
    public void setSelectView(int position) {

    }

    public void setSelectViewByKey(String selectViewKey) {

    }

    public String getHbMultipleSelectionSessionKey() {
        return null;
    }

    public String getListSelectionViewId() {
        return "";
    }

    public String getListSelectionViewKey() {
        return null;
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlCallback) {

    }

    public String getMultiSelectionKeysJSON() {
        return null;
    }

    public CITListView.ListSelectionType getListSelectionType() {
        return null;
    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }
}
