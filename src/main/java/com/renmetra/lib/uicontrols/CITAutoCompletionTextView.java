/*
 * Wraps AutoCompleteTextView so its look and data keys come from custom XML attributes, and its
 * text events and selections are forwarded to an HBAutoCompleteDataListner. initCoreSetup must run
 * before most other methods: it stores the activity and fragment and builds an AttributeHandler
 * over the attribute set kept by the two-argument constructor. It then fills commonDetails and
 * installs a TextWatcher. setCITAdapter supplies rows as maps keyed by the hbData name, and
 * convertSelectionToString turns a chosen row into text while copying its key values into
 * keyIndexValues and keyNameValues.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CITAutoCompletionTextView extends AutoCompleteTextView implements ICommonControlWork {
    public HBAutoCompletionTextView hbAutoCompletionView;
    public String hbDataName = "";
    /**
     * Static, so one value is shared by every instance; setDropDownTextSize or any instance's
     * initCoreSetup changes it for all of them.
     */
    public static int dropDownTextSize = 16;
    public int dropDownTxtColour = Color.BLACK, fontColour = Color.BLACK, dropDownColour = Color.WHITE, separatorColour = Color.GRAY;
    public String keyNameValues;
    public String keyIndexValues;
    public int separatorHeight = 1;
    /**
     * Receives typed text changes and selections; when it is null, both are dropped and the
     * selection keys are not updated.
     */
    public HBAutoCompleteDataListner hblistner;
    public HBControlCommonDetails commonDetails;
    public AttributeSet attributeSet=null;
    public AttributeHandler attributeHandler;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;

    /**
     * This constructor leaves attributeSet null, so no XML attributes are available to
     * initCoreSetup.
     */
    public CITAutoCompletionTextView(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public CITAutoCompletionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet=attrs;
    }

    public String getData() {
        return null;
    }

    public void setData(String data) {

    }
    public String getKeyNameToData() {
        return null;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public String getKeyToDataSource() {
        return "";
    }

    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE propertyType, Object obj) {

    }

    /**
     * Depends on initCoreSetup having filled commonDetails; before that, getCommonHbControlDetails
     * returns null and this call throws NullPointerException.
     */
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    public boolean isBackgroundColorThemeEnable() {
       return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    public boolean isTextColorThemeEnable() {
        return false;
    }

    public void applyTheme(ColorStateList colors, StateListDrawable listDrawable, String flUrl, String hflUrl, String imgUrl) {

    }

    public Drawable getBgDrawable() {
        return null;
    }

    public LinkedHashMap<String, Object> getMapData() {
        return null;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {

    }

    public void handleApiResponse(Object obj, ConfigTags.CONTROL_EVENTS cmd, String type) {

    }

    public void handleControlData(Object obj, String rsponseType, boolean prsError, String erromsg) {

    }

    /**
     * True while the view is replacing its text with a chosen suggestion; the TextWatcher and
     * convertSelectionToString use it to tell a selection apart from typing.
     */
    public boolean isCITAutoViewPerformingCompletion() {
        return isPerformingCompletion();
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListner) {

    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    public HBControlCommonDetails getCommonHbControlDetails(){
        return commonDetails;
    }

    @Override
    public Object getControlObject() {
        return hbAutoCompletionView;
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
    public void initCoreSetup(CITCoreActivity activity, CITCoreFragment fragment) {
        coreActivity =activity;
        coreFragment = fragment;
        attributeHandler=new AttributeHandler(getCoreActivity(),attributeSet,"http://schemas.android.com/apk/res-auto");
        String viewIdText;
        // Ids are looked up as resource entry names only when positive; View.NO_ID (-1) and 0 give
        // an empty id text.
        if(getId()>0) {
            viewIdText = activity.getResourcesCIT().getResourceEntryName(getId());
        }else {
            viewIdText="";
        }
        // Must run before hbDataName is set below, which falls back to the hbData value held in
        // these details.
        commonDetails=attributeHandler.getControlCommonDetail(getId(),viewIdText,125);

        CommonUtils.setBackgroundToView(this,null);
        String separatorColourStr = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attributeSet, "separatorColour", activity);
        separatorHeight=CITResourceUtils.getIntAttrsValueDefaultValue("http://schemas.android.com/apk/res-auto", attributeSet, "separatorHeight", activity,separatorHeight);
        String dropDownColourStr = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attributeSet, "dropDownBackGroundColour", activity);

        // The setHbData attribute is read again here, resolved as a string and stored as the
        // initial keyNameValues.
        String join_key = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attributeSet, "setHbData", activity);
        join_key = CITResourceUtils.getStringValue(activity, join_key);

        String hbIndex = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attributeSet, "hbIndex", activity);
        hbIndex = CITResourceUtils.getStringValue(activity, hbIndex);

        String fontColourStr = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attributeSet, "setFontColour", activity);

        String fontsType = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attributeSet, "setFontFamily", activity);
        String dropDownTextColour = CITResourceUtils.getAttrsValue("http://schemas.android.com/apk/res-auto", attributeSet, "dropDownTextColor", activity);
        int txtSize = CITResourceUtils.getIntAttrsValueDefaultValue("http://schemas.android.com/apk/res-auto", attributeSet, "dropDownTextSize", activity,dropDownTextSize);

        // The key for keyIndexValues is hbIndex when that attribute is set; otherwise it is the
        // same hbData key used for the shown text.
        hbDataName=TextUtils.isEmpty(hbIndex)?getCommonHbControlDetails().getHbData():hbIndex;
        setKeyNameValues(join_key);
        // Sizes above 50 are ignored and the shared value is kept. For example, 60 keeps 16 on a
        // first setup, while 20 replaces it.
        if (txtSize <= 50) {
            dropDownTextSize = txtSize;
        }
        dropDownTxtColour = HBAutoCompletionTextView.getColourFromString(dropDownTextColour, dropDownTxtColour);
        dropDownColour = HBAutoCompletionTextView.getColourFromString(dropDownColourStr, dropDownColour);
        separatorColour = HBAutoCompletionTextView.getColourFromString(separatorColourStr, separatorColour);
        fontColour = HBAutoCompletionTextView.getColourFromString(fontColourStr, fontColour);
        setTextColor(fontColour);
        CITSearchBar.setCursorDrawableColor(this,fontColour);
        // A value ending in ".ttf" only clears the typeface. Any other value must be an integer
        // style such as 1; a non-numeric one is printed and leaves the typeface unchanged.
        if (!TextUtils.isEmpty(fontsType) && fontsType.length() > 0) {
            try {
                if (fontsType.endsWith(".ttf")){
                    setTypeface(null);
                } else {
                    setTypeface(null, Integer.parseInt(fontsType));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each callback returns early during a completion, so a chosen suggestion reaches the
        // listener only through convertSelectionToString and not as typed text.
        this.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (isCITAutoViewPerformingCompletion()) {
                    return;
                }
                if (hblistner != null) {
                    hblistner.onTextChanged(s, start, before, count);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isCITAutoViewPerformingCompletion()) {
                    return;
                }
                if (hblistner != null) {
                    hblistner.beforeTextChanged(s, start, count, after);
                }
            }

            public void afterTextChanged(Editable s) {
                if (isCITAutoViewPerformingCompletion()) {
                    return;
                }
                if (hblistner != null) {
                    hblistner.afterTextChanged(s.toString());
                }

            }
        });

    }

    /**
     * Called by AutoCompleteTextView to get the text for a chosen row, which must be a HashMap.
     * During a completion with a listener set, it stores the hbDataName value in keyIndexValues
     * and the hbData value in keyNameValues. It then reports the index value and the whole row. A
     * non-map row, or one lacking a needed key, throws inside the try, is printed, and gives null.
     */
    @Override
    public final CharSequence convertSelectionToString(Object resultValue) {
        try {
            HashMap<String, Object> hbMap = (HashMap<String, Object>) resultValue;
            if (isCITAutoViewPerformingCompletion()) {

                if (hblistner != null) {
                    keyIndexValues = hbMap.get(hbDataName).toString();
                    hblistner.selecteItemValue(keyIndexValues);
                    keyNameValues = hbMap.get(getCommonHbControlDetails().getHbData()).toString();

                    hblistner.selectedItemObject(resultValue);
                }

            }
            // The shown text is the row's hbData value, whichever key hbDataName names.
            return hbMap.get(getCommonHbControlDetails().getHbData()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first row is checked for the hbData key. A null or empty list does nothing and
     * keeps the current adapter. A missing key shows a toast and logs an error instead of setting
     * an adapter.
     */
    public void setCITAdapter(ArrayList<LinkedHashMap<String, Object>> listMap) {
        try {
            if (listMap != null && listMap.size() > 0) {
                LinkedHashMap<String, Object> data = listMap
                        .get(0);
                if (data.containsKey(getCommonHbControlDetails().getHbData())) {
                    setDefaultAdapter(listMap);
                    // The drop-down opens only when the field already has text. It wraps its
                    // content for up to 5 rows and is fixed at 600 pixels for more, so 8 rows give
                    // 600.
                    if (getText().length() > 0) {
                        setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (listMap.size() > 5) {
                            setDropDownHeight(600);
                        }
                        showDropDown();
                    }
                } else {
                    Toast.makeText(getContext(), "Please makeSure 'setHBData' value is must be valid.", Toast.LENGTH_LONG).show();
                    Log.e("#HBACTextView# ====>>", "Please makeSure 'setHBData' value is must be valid");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a CITHashMapAdapter on the context from AppController. When resources or display
     * metrics are missing, adapter stays null and setAdapter(null) is called.
     */
    private void setDefaultAdapter(ArrayList<LinkedHashMap<String, Object>> listMap) {
        if (listMap != null) {
            String hbData = getCommonHbControlDetails().getHbData();
            CITHashMapAdapter adapter = null;
            if (getResources() != null && getResources().getDisplayMetrics() != null) {
                adapter = new CITHashMapAdapter(AppController.getAppController(), listMap, hbData, getResources());
            }
            setAdapter(adapter);
        }
    }

    /**
     * @param keyNameValues the keyNameValues to set
     */
    public void setKeyNameValues(String keyNameValues) {
        this.keyNameValues = keyNameValues;
    }

    /**
     * @return the keyNameValues
     */
    public String getKeyNameValues() {
        return keyNameValues;
    }

    /**
     * @param keyIndexValues the keyIndexValues to set
     */
    public void setKeyIndexValues(String keyIndexValues) {
        this.keyIndexValues = keyIndexValues;
    }

    /**
     * @return the keyIndexValues
     */
    public String getKeyIndexValues() {
        return keyIndexValues;
    }

    /**
     * @param dropDownTxtColour the dropDownTxtColour to set
     */
    public void setDropDownTxtColour(int dropDownTxtColour) {
        this.dropDownTxtColour = dropDownTxtColour;
    }

    /**
     * @return the dropDownTxtColour
     */
    public int getDropDownTxtColour() {
        return dropDownTxtColour;
    }

    /**
     * @param dropDownColour the dropDownColour to set
     */
    public void setDropDownColour(int dropDownColour) {
        this.dropDownColour = dropDownColour;
    }

    /**
     * @return the dropDownColour
     */
    public int getDropDownColour() {
        return dropDownColour;
    }

    /**
     * @param dropDownTextSize the dropDownTextSize to set
     */
    public void setDropDownTextSize(int dropDownTextSize) {
        // Writes the static field, so the size changes for every instance, not only this one.
        CITAutoCompletionTextView.dropDownTextSize = dropDownTextSize;
    }

    /**
     * @return the dropDownTextSize
     */
    public int getDropDownTextSize() {
        return dropDownTextSize;
    }

    /**
     * @param separatorColour the separatorColour to set
     */
    public void setSeparatorClr(int separatorColour) {
        this.separatorColour = separatorColour;
    }

    /**
     * @return the separatorColour
     */
    public int getSeparatorClr() {
        return separatorColour;
    }

    /**
     * @param separatorHeight the separatorHeight to set
     */
    public void setSepratorHeight(int separatorHeight) {
        this.separatorHeight = separatorHeight;
    }

    /**
     * @return the separatorHeight
     */
    public int getSepratorHeight() {
        return separatorHeight;
    }

    public void setHbAutoCompletionTextView(HBAutoCompletionTextView hbAutoCompletionView) {
        // Sets the object that getControlObject returns; until this runs, that object is null.
        this.hbAutoCompletionView = hbAutoCompletionView;
    }
}
