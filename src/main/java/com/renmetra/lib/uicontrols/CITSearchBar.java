/*
 * Builds a composite search bar: an inner layout holding a text field with a search icon and a
 * clear image, plus a cancel button on the right, all styled from custom XML attributes that also
 * choose online or local search and substring or prefix matching. Text changes come back from the
 * field into onTextChanged, which for local search records the text and asks the parent list
 * collection control to refresh; that control can then call getFilterData to keep only rows whose
 * configured columns match. Editing events (begin, while, end, action, clear) go through
 * editListener to the core fragment along with the current control. initCoreSetup supplies the
 * activity and fragment that parent lookup and the editing callbacks depend on, so it has to run
 * before the user starts editing.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.widgets.CITSearchEditText;
import com.teldavo.widgets.listener.IEditListener;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Acts as a screen control through ICommonControlWork: it reports its text through getData and
 * getMapData, accepts property changes and response data, and links to a parent list control when
 * one is configured.
 */
public class CITSearchBar extends RelativeLayout implements ICommonControlWork {
    // tag for class name
    public static final String className = CITSearchBar.class.getName();
    /**
     * Checked and set only by the attribute constructor, so initialize runs once for a view
     * inflated from XML.
     */
    public boolean initialized;
    public String schemaNamespace;
    public CITCoreFragment coreFragment;
    public CITControl parentControlWidget;
    public String hbParentId;
    /**
     * Result of the last getFilterData call; the cancel button passes it to the fragment when the
     * search is local.
     */
    public ArrayList<Object> filteredData;
    public TextView imgCancelBtn;
    /**
     * Full list that the cancel button hands to the fragment when the search is online, instead of
     * the filtered list.
     */
    public ArrayList<Object> listMainResponseData;
    /**
     * Taken from the parent control's object in setParentControlWidget, and only when that object
     * implements the interface; local text changes notify it.
     */
    public IListCollectionControlWork listCollectionControlWork;
    public CITControl controlWidget;
    public CITCoreActivity coreActivity;
    /**
     * Trimmed text from the last setData call, or the field's text right after initialize; a local
     * text change resets it to "".
     */
    public String editSearchText = "";
    public boolean onlineSearch;
    /**
     * Raw field text captured on each local text change.
     */
    public String enteredSearchText = "";
    public ICITSearchBarListener hblistner;
    /**
     * True means a row matches when a column contains the search text; false means the column must
     * begin with it. The hbSearchType attribute sets it.
     */
    public boolean anyWhereSearch = true;
    /**
     * Comma-separated map keys taken from hbData after trimming; when it is null or empty,
     * getFilterData returns every row.
     */
    public String searchColumns;
    /**
     * Created on first use by getMapData and kept between calls, so entries that other code added
     * stay in it.
     */
    public LinkedHashMap<String, Object> mapData;
    // define search edittext
    public CITSearchEditText citSearchEditText;
    // Search edit layout
    public RelativeLayout searchLayout;
    public ImageView imgClear;

    public HBControlCommonDetails commonHbControlDetails;

    public ControlCommonUtils controlCommonUtils;

    /**
     * Order matters: commonHbControlDetails has to exist before initialize, because initialize can
     * overwrite its font path, and the font is applied last so that an hbSearchTextFontName
     * override is the one used. Any exception is logged, and the view stays however far setup got.
     */
    public CITSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            schemaNamespace = "http://schemas.android.com/apk/res-auto";
            AttributeHandler attrHandler = new AttributeHandler(context, attrs, schemaNamespace);
            // The resource entry name is looked up only when the view has an id, since a lookup
            // for NO_ID would fail.
            commonHbControlDetails = attrHandler.getControlCommonDetail(getId(), getId() != View.NO_ID ? context.getResources().getResourceEntryName(getId()) : "", 203);
            controlCommonUtils = new ControlCommonUtils(context, this, 203, commonHbControlDetails);
            if (!initialized) {
                initialize(context, attrs);
                initialized = true;
            }
            // Read after initialize; a null hbData leaves searchColumns null, which turns
            // filtering off.
            searchColumns = commonHbControlDetails.getHbData() != null ? commonHbControlDetails.getHbData().trim() : null;
            controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, commonHbControlDetails.getFontTypePath());
        } catch (Exception e) {
            LOGHB.e(className + " CITSearchBar ", e.getMessage());
        }

    }

    /**
     * This constructor builds no child views, so citSearchEditText stays null until initialize is
     * called; methods that use the field without a null check need that first.
     */
    public CITSearchBar(Context context) {
        super(context);
        try {
            schemaNamespace = "http://schemas.android.com/apk/res-auto";
        } catch (Exception ex) {
            LOGHB.e(className + " CITSearchBar ", ex.getMessage());
        }

    }

    /**
     * Uses reflection to read the TextView's private cursor drawable resource id and its editor
     * object. It loads that drawable twice, tints both copies with SRC_IN so only the shape keeps
     * the new color, and stores the pair in the editor's mCursorDrawable field. Any Throwable,
     * such as a field that is missing on some platform release, is swallowed and the default
     * cursor stays.
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = cursorDrawableRes.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = CITActivity.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawables[1] = CITActivity.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            cursorDrawableField.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    /**
     * The resource goes in the left compound drawable slot. The 5 px padding is applied even when
     * setting the drawable failed.
     */
    private void setSearchIcon(int resId) {
        try {
            citSearchEditText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        citSearchEditText.setCompoundDrawablePadding(5);
    }

    /**
     * Only VALUE leaves the switch through break; every other case returns. Values are cast to
     * String, so a non-String value raises ClassCastException, which the catch logs.
     */
    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE property_type, Object value) {

        try {
            switch (property_type) {
                case VALUE:
                    final String finalVal = (String) value;
                    // The new thread only posts back to this view's queue, so setData runs later
                    // on the UI thread and the text is not yet set when this method returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setData(finalVal);
                                }
                            });
                        }
                    }).start();

                    break;
                case PLACE_HOLDER:
                    setHbTextPlaceHolder((String) value);
                    return;
                case TEXT_COLOR:
                    setHbTextColor((String) value);
                    return;
                case BG_COLOR:
                    setHbBackgroundColor((String) value);
                    return;
                case EDIT:
                    // A value that CommonUtils reads as true focuses the field and shows the
                    // keyboard; anything else clears focus and hides the keyboard.
                    if (CommonUtils.getBooleanValue((String) value)) {
                        citSearchEditText.focusChanged(true, 0, 0);
                        CommonUtils.showSoftKeyboard(coreActivity, this);
                    } else {
                        citSearchEditText.removeFocus();
                        CommonUtils.hideSoftKeyboard(coreActivity, citSearchEditText);
                    }
                    return;
                case HBDATA:
                    getCommonHbControlDetails().setHbData((String) value);
                    return;
                default:
                    // Properties not handled here, such as FONT from the constructor, go to the
                    // shared control helper.
                    controlCommonUtils.changeObjectProperty(property_type, (String) value);
                    return;

            }

        } catch (Exception ex) {
            LOGHB.e(className + " changeObjectProperty ", ex.getMessage());
        }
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
    public String getKeyToDataSource() {
        return "";
    }

    @Override
    public String getKeyNameToData() {
        // The same hbData string that also serves as the search column list.
        return commonHbControlDetails.getHbData();
    }

    @Override
    public void applyTheme(ColorStateList colorStateList, StateListDrawable backgroundDrawable, String fontPath, String fontSize, String textColor) {
        controlCommonUtils.applyTheme(colorStateList, backgroundDrawable, fontPath, fontSize, textColor);
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    @Override
    public boolean isTextColorThemeEnable() {
        return false;
    }

    @Override
    public Drawable getBgDrawable() {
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

    /**
     * Resolves controlWidget from the fragment by this control's id only while it is still null
     * and a fragment exists, and resolves the parent on that same pass. Without a fragment it
     * returns whatever setControlWidget stored, possibly null.
     */
    public CITControl getCurrentControl() {
        try {
            if (coreFragment != null && controlWidget == null) {
                controlWidget = coreFragment.findControlByID(getCommonHbControlDetails().getControlIDText());

                if (!TextUtils.isEmpty(getHbParentId())) {
                    CITControl parentCITControl = coreFragment.findControlByID(getHbParentId());
                    if (parentCITControl != null) {
                        setParentControlWidget(parentCITControl);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return controlWidget;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    /**
     * Starts with a full copy of the input, so an empty search text or no configured columns
     * returns every row. If the input is null, addAll throws and an empty list comes back. Each
     * row must be a LinkedHashMap whose searched values are Strings. A non-String value throws
     * part way, and the full copy is returned because filteredData is replaced only after the
     * loop.
     */
    public ArrayList<Object> getFilterData(ArrayList<Object> listResponseData) {
        try {
            filteredData = new ArrayList<>();
            filteredData.addAll(listResponseData);
            String searchedStr = getData();
            if (searchedStr != null)
                searchedStr = searchedStr.trim();

            ArrayList<Object> listdata = new ArrayList<>();
            // Example: columns "name, city" and text "an". In anywhere mode {name:"Dana"} matches
            // on name, and the break keeps a row from being added twice. In prefix mode only a
            // value like "Anna" matches. Both sides are lowercased, so case is ignored.
            if(!TextUtils.isEmpty(searchedStr) && !TextUtils.isEmpty(searchColumns) && listResponseData != null && listResponseData.size() > 0) {
                String columsnSearch[] = searchColumns.split(",");
                for(int i=0;i<listResponseData.size();i++){
                    LinkedHashMap<String, Object> referenceNFilteredMap = (LinkedHashMap<String, Object>) listResponseData.get(i);
                    for (String columnName : columsnSearch) {
                        // Empty entries, as in "name,,city", are skipped, and a row without the
                        // key is not matched on it.
                        if (!TextUtils.isEmpty(columnName)) {
                            columnName = columnName.trim();
                            if(anyWhereSearch){
                                if(referenceNFilteredMap.containsKey(columnName) && (((String) referenceNFilteredMap.get(columnName)).toLowerCase().contains(searchedStr.toLowerCase()))){
                                    listdata.add(listResponseData.get(i));
                                    break;
                                }
                            }else{
                                if(referenceNFilteredMap.containsKey(columnName) && (((String) referenceNFilteredMap.get(columnName)).toLowerCase().startsWith(searchedStr.toLowerCase()))){
                                    listdata.add(listResponseData.get(i));
                                    break;
                                }
                            }
                        }
                    }
                }

                filteredData = listdata;
            }
        } catch (Exception e) {
            LOGHB.e(className + " CITSearchBar getFilterData() Method", e.getMessage());
        }
        return filteredData;
    }

    @Override
    public void handleControlData(Object responseData, String sourceKey, boolean isEvaluated, String filterVal) {
        try {

            // A filter value of "previouspage" in any letter case leaves the text unchanged.
            if ("previouspage".equalsIgnoreCase(filterVal)) {
                return;
            }
            CommonUtils commonUtils = new CommonUtils();
            // Only runs when hbData names a key; the response is formatted with that key and
            // becomes the bar's text through setData, which trims it.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData()))
                setData(commonUtils.getFormattedResponse(responseData, getCommonHbControlDetails().getHbData(), true, false));
        } catch (Exception ex) {
            LOGHB.e(className + "#handleControlData", ex.getMessage());
        }
    }

    @Override
    public void handleApiResponse(Object responseData, ConfigTags.CONTROL_EVENTS event, String value) {
        // Works only when a parent id and a fragment exist. It stops if the parent control is not
        // found or already has a control object. Otherwise it looks up the parent view and, if
        // that view is an ICommonControlWork, passes it the response with this bar's control id as
        // the source key.
        if (!CITActivity.isEmpty(getHbParentId()) && getCoreFragment() != null) {
            CITControl parentControl = getCoreFragment().findControlByID(getHbParentId());
            if (parentControl == null || parentControl.getControlAsObject() != null) {
                return;
            }

            View hbParentViewWidget = getCoreFragment().findViewByID(getHbParentId());

            if (ICommonControlWork.class.isInstance(hbParentViewWidget)) {
                ((ICommonControlWork) hbParentViewWidget).handleControlData(responseData, getCommonHbControlDetails().getControlIDText(), false, "");
            }
        }
    }

    /**
     * Stores the activity and fragment first, because the parent lookup here and the editing
     * callbacks use them. Resolving the parent can also connect listCollectionControlWork. The
     * field's own setup runs last, when the field exists.
     */
    @Override
    public void initCoreSetup(CITCoreActivity activity, CITCoreFragment fragment) {
        try {
            coreActivity = activity;
            coreFragment = fragment;
            if (!TextUtils.isEmpty(getHbParentId())) {
                CITControl parentCITControl = coreFragment.findControlByID(getHbParentId());
                if (parentCITControl != null) {
                    setParentControlWidget(parentCITControl);
                }
            }

            if (citSearchEditText != null) {
                citSearchEditText.initSearchEdit();
            }
        } catch (Exception ex) {
            LOGHB.e(className, "initCoreSetup #" + ex.getMessage());
        }
    }

    /**
     * Each call replaces the entry keyed by this control's id with the field's current data, and
     * leaves other keys in the shared map alone.
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }

        mapData.put(getCommonHbControlDetails().getControlIDText(), citSearchEditText.getData());
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    public EditText getSearchEditText() {
        return citSearchEditText;
    }

    /**
     * Builds the children in an order that the relative rules depend on. The cancel button has id
     * 993 and sits at the right. The inner layout lies left of 993. Inside it, the clear image
     * (992) sits at the right and the field (991) is laid out left of 992. Attribute styling
     * follows.
     */
    public void initialize(Context context, AttributeSet attrs) {

        setGravity(Gravity.CENTER_VERTICAL);
        // Adding Cancel Button
        imgCancelBtn = new TextView(context);
        imgCancelBtn.setId(993);
        RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelLayoutParams.setMargins(0, 0, 10, 0);
        imgCancelBtn.setLayoutParams(cancelLayoutParams);
        imgCancelBtn.setText(android.R.string.cancel);
        imgCancelBtn.setGravity(Gravity.CENTER);
        imgCancelBtn.setClickable(true);
        imgCancelBtn.setMinHeight(0);
        imgCancelBtn.setPadding(2, 2, 2, 2);
        // The button background comes from a drawable that is looked up by name at runtime.
        int btnStrId = CITResourceUtils.getDrawableResourceIdFromName(context, "cittheme_btn_default_normal_holo_light");
        imgCancelBtn.setBackgroundResource(btnStrId);
        addView(imgCancelBtn);

        // Adding Search Edittext
        searchLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layparams.addRule(RelativeLayout.LEFT_OF, 993);
        addView(searchLayout, layparams);

        // Adding ImageView for Clear Text Aarea
        imgClear = new ImageView(context);
        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgClear.setLayoutParams(clearParams);
        // Adding clear button in edittext
        imgClear.setId(992);
        LayoutParams clearImageParams = (LayoutParams) imgClear.getLayoutParams();
        clearImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgClear.setLayoutParams(clearImageParams);
        imgClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        searchLayout.addView(imgClear);

        RelativeLayout.LayoutParams headerTextTxtParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerTextTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        citSearchEditText = new CITSearchEditText(context, attrs);
        citSearchEditText.setId(991);
        citSearchEditText.setBackground(null);
        setSearchIcon(android.R.drawable.ic_menu_search);

        RelativeLayout.LayoutParams layparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layparams1.addRule(RelativeLayout.LEFT_OF, 992);
        layparams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layparams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layparams1.setMargins(0, 0, 2, 0);
        citSearchEditText.setLayoutParams(layparams1);
        searchLayout.addView(citSearchEditText);

        // Hands the field this bar, which is presumably how text changes reach onTextChanged and
        // the editing hooks.
        citSearchEditText.setSearchBar(this);
        // The clear image starts hidden; tapping it sets the field's text to "".
        imgClear.setVisibility(View.GONE);
        imgClear.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                citSearchEditText.newText("");
            }
        });

        // Cancel clears the text, makes the field unfocusable, hides the keyboard and fires the
        // end-editing event. It then gives the fragment the main list when the search is online,
        // or the last filtered list when it is local.
        imgCancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                citSearchEditText.newText("");
                citSearchEditText.setFocusableInTouchMode(false);
                citSearchEditText.setFocusable(false);
                CommonUtils.hideSoftKeyboard(getContext(), citSearchEditText);
                onEndEditing();
                if (coreFragment != null) {
                    coreFragment.onSearchCancelled(controlWidget, isOnlineSearch() ? getListMainResponseData() : filteredData);
                }
            }
        });
        boolean showCancelButton = AttrHelper.getAttribValue(attrs, "showCancelButton", false);
        setOnlineSearch(AttrHelper.getBooleanAttribValue(attrs, "isOnlineSearch", false));
        setHbParentId(AttrHelper.getAttribValue(attrs, "hbParentId"));
        int hbSearchType = AttrHelper.getAttribValue(attrs, "hbSearchType", 0);
        // The integer attribute indexes the enum directly, so a value outside its range throws out
        // of initialize to the constructor's catch and skips the rest of the setup. Values other
        // than the two handled here keep anywhere matching.
        ConfigTags.HB_SEARCH_TYPE searchTypeEnum = ConfigTags.HB_SEARCH_TYPE.values()[hbSearchType];
        switch (searchTypeEnum) {
            case ANY_WHERE:
                anyWhereSearch = true;
                break;
            case BEGINS_WITH:
                anyWhereSearch = false;
                break;
        }
        // A color of 0 counts as not set here and for the other color attributes below.
        int cancelButtonBGColor = AttrHelper.getColorValue(context, attrs, "cancelButtonBackgroundColor", 0);
        if (cancelButtonBGColor != 0) {
            imgCancelBtn.setBackgroundColor(cancelButtonBGColor);
        }

        int searchTextColor = AttrHelper.getColorValue(context, attrs, "setTextColor", 0);
        if (searchTextColor != 0) {
            citSearchEditText.setTextColor(searchTextColor);
        }
        boolean showCancelButtonAnimation = AttrHelper.getBooleanAttribValue(attrs, "showCancelButtonAnimation", false);

        String hbSearchTextFontName = AttrHelper.getAttribValue(attrs, "hbSearchTextFontName");
        if (!TextUtils.isEmpty(hbSearchTextFontName)) {
            commonHbControlDetails.setFontTypePath(hbSearchTextFontName);
        }

        String hbSearchTextSize = AttrHelper.getAttribValue(attrs, "hbSearchTextSize");
        if (!TextUtils.isEmpty(hbSearchTextSize)) {
            // A value that is not a number throws NumberFormatException out of initialize. A value
            // of zero or less is ignored.
            float textSize = Float.parseFloat(hbSearchTextSize);
            if (textSize > 0) {
                citSearchEditText.setTextSize(textSize);
            }
        }

        int searchTextFiledBGImageNameId = AttrHelper.getId(attrs, "searchTextFieldBackgroundImage", 0);
        if (searchTextFiledBGImageNameId != 0) {
            try {
                Drawable pictureDrawable = context.getResources().getDrawable(searchTextFiledBGImageNameId);
                searchLayout.setBackground(pictureDrawable);
            } catch (Resources.NotFoundException nex) {
                nex.printStackTrace();
            }
        }

        int searchIconImage = AttrHelper.getId(attrs, "searchIconImage", 0);
        if (searchIconImage != 0) {
            setSearchIcon(searchIconImage);
        }
        int clearIconImage = AttrHelper.getId(attrs, "clearIconImage", 0);
        if (clearIconImage != 0) {
            imgClear.setImageResource(clearIconImage);
        }
        // A cancel image replaces the button's background and text and is drawn in the right
        // compound slot.
        int hbCancelButtonImage = AttrHelper.getId(attrs, "hbCancelButtonImage", 0);
        if (hbCancelButtonImage != 0) {
            try {
                imgCancelBtn.setBackground(null);
                imgCancelBtn.setText("");
                imgCancelBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, hbCancelButtonImage, 0);
                // a cancel button image always shows the cancel button
                showCancelButton = true;
            } catch (Resources.NotFoundException nex) {
                nex.printStackTrace();
            }
        }

        int hbBGImage = AttrHelper.getId(attrs, "hbBackgroundImageName", 0);
        if (hbBGImage != 0) {
            try {
                Drawable pictureDrawable = context.getResources().getDrawable(hbBGImage);
                setBackground(pictureDrawable);
            } catch (Resources.NotFoundException nex) {
                nex.printStackTrace();
            }
        }

        int tintColor = AttrHelper.getColorValue(context, attrs, "tintColor", 0);
        if (tintColor != 0) {

            // Without a cancel image or background color, the tint becomes the button's
            // background. Otherwise it colors the button text.
            if (hbCancelButtonImage == 0 && cancelButtonBGColor == 0) {
                imgCancelBtn.setBackground(null);
                imgCancelBtn.setBackgroundColor(tintColor);
            } else {
                imgCancelBtn.setTextColor(tintColor);
            }
        }

        try {
            // Defaults to plain text with suggestions turned off when the attribute is absent.
            int inputType = attrs.getAttributeIntValue(schemaNamespace, "setInputType", EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            citSearchEditText.setInputType(inputType);
        } catch (Exception ex) {
            LOGHB.e(className + " initialize ", ex.getMessage());
        }

        // Online search shows a search action on the keyboard; local search shows Done.
        if (isOnlineSearch()) {
            citSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        } else {
            // Default action 'Done'
            citSearchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        editSearchText = citSearchEditText.getText().toString();
        // The field's default text color is reused for the cursor and the hint, and for the cancel
        // text unless the tint applies.
        int textColor = citSearchEditText.getTextColors().getDefaultColor();
        setCursorDrawableColor(citSearchEditText, textColor);
        citSearchEditText.setHintTextColor(textColor);
        if (!showCancelButton) {
            imgCancelBtn.setVisibility(View.GONE);
        } else {
            // Example: with a tint and a cancel image the text uses the tint. With a tint but no
            // image or background color, the tint is already the background, so the text uses the
            // field's color.
            imgCancelBtn.setTextColor(tintColor != 0 && (hbCancelButtonImage != 0 || cancelButtonBGColor != 0) ? tintColor : textColor);
        }


        // Tapping anywhere on the bar focuses the field and shows the keyboard, unless the field
        // already has focus.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!citSearchEditText.hasFocus()) {
                    citSearchEditText.focusChanged(true, 0, 0);
                    CommonUtils.showSoftKeyboard(getCoreActivity(), v);
                }
            }
        });
    }


    public String getSearchText() {
        return getData();
    }

    public void setEdtSearchText(String editSearchText) {
        this.editSearchText = editSearchText;
    }

    /**
     * Online search skips the local list refresh, because results come from a search action
     * instead. The finally block fires the while-editing event in every case, even after an
     * exception.
     */
    public void onTextChanged(String changeText) {
        try {
            // For ListView Filter based on search change text in search editbox
            // In case of API search true does not required these things.
            if (!isOnlineSearch()) {
                editSearchText = "";
                enteredSearchText = citSearchEditText.getText().toString();
                if (listCollectionControlWork != null)
                    listCollectionControlWork.onSearchTextChanged();
            }
        } catch (Exception e) {
            LOGHB.e(className + " onTextChanged ", e.getMessage());
        } finally {
            editListener.whileEditing();
        }


    }

    public LinkedHashMap<String, Object> getMapListEvents() {

        return mapListEvents;
    }

    public void setMapListEvents(LinkedHashMap<String, Object> mapListEvents) {
        this.mapListEvents = mapListEvents;
    }

    public ArrayList<Object> getListMainResponseData() {
        return listMainResponseData;
    }

    public void setListMainResponseData(ArrayList<Object> listMainResponseData) {
        this.listMainResponseData = listMainResponseData;
    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListner) {

    }

    public void setCitSearchBarListener(ICITSearchBarListener hblistner) {
        this.hblistner = hblistner;
    }

    public void setControlWidget(CITControl controlWidget) {
        this.controlWidget = controlWidget;
    }

    public TextWatcher getTextWatcher() {
        return citSearchEditText.getTextWatcher();
    }

    public boolean isOnlineSearch() {
        return onlineSearch;
    }

    public void setOnlineSearch(boolean onlineSearch) {
        this.onlineSearch = onlineSearch;
    }

    public String getEnteredSearchText() {
        return enteredSearchText;
    }

    public String getHbParentId() {
        return hbParentId;
    }

    public void setHbParentId(String hbParentId) {
        this.hbParentId = hbParentId;
    }

    public CITControl getParentControlWidget() {
        return parentControlWidget;
    }

    /**
     * Always stores the parent, but connects the list collection only the first time one is found.
     * Later parents do not replace it. setSearchBar lets that list call back into this bar, for
     * example to getFilterData.
     */
    public void setParentControlWidget(CITControl parentControlWidget) {
        this.parentControlWidget = parentControlWidget;

        // need only set if not found
        if (listCollectionControlWork == null) {
            if (parentControlWidget != null && (parentControlWidget.getControlAsObject() != null)
                    && (parentControlWidget.getControlAsObject() instanceof IListCollectionControlWork)) {
                listCollectionControlWork = (IListCollectionControlWork) parentControlWidget.getControlAsObject();
                // need to set searchBar
                listCollectionControlWork.setSearchBar(this);
            }
        }


    }

    @Override
    public String getData() {
        return citSearchEditText.getData();
    }

    /**
     * Null or empty input, as judged by CITActivity.isEmpty, clears the text. For example, " abc "
     * is stored and shown as "abc".
     */
    @Override
    public void setData(String data) {
        try {
            if (!CITActivity.isEmpty(data))
                editSearchText = data.trim();
            else
                editSearchText = "";

            citSearchEditText.newText(editSearchText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setHbBackgroundColor(String colorCode) {
        try {
            setBackgroundColor(CITResourceUtils.getColorFromName(getContext(), colorCode));
        } catch (Exception ex) {
            LOGHB.e(className + " setHbBackgroundColor ", ex.getMessage());
        }
    }

    public void setHbTextColor(String colorCode) {
        try {
            // An empty color name falls back to "#000000".
            colorCode = TextUtils.isEmpty(colorCode) ? "#000000" : colorCode;
            if (citSearchEditText != null) {
                citSearchEditText.setTextColor(CITResourceUtils.getColorFromName(getContext(), colorCode));
            }
        } catch (Exception ex) {
            LOGHB.e(className + " setHbTextColor ", ex.getMessage());
        }
    }

    public void setHbTextPlaceHolder(String hint) {
        try {
            if (citSearchEditText != null) {
                citSearchEditText.setHint(hint);
            }
        } catch (Exception ex) {
            LOGHB.e(className + " setHbTextPlaceHolder ", ex.getMessage());
        }
    }

    /**
     * Backed by getMapListEvents and setMapListEvents; nothing else here reads it.
     */
    public LinkedHashMap<String, Object> mapListEvents;

    public void onBeginEditing() {
        editListener.onBeginEditing();
    }

    public void onEndEditing() {
        editListener.onEndEditing();
    }

    public void onEditAction() {
        editListener.onEditorAction();
    }

    public void onTextClear() {
        editListener.onTextClear();
    }

    /**
     * Each callback passes the current control, resolved lazily, and a new empty list to the
     * fragment. onBeginEditing and onEndEditing do not catch exceptions, so coreFragment must
     * already be set through initCoreSetup when they fire; the other three catch and print.
     */
    public IEditListener editListener = new IEditListener() {
        @Override
        public void onBeginEditing() {
            coreFragment.onBeginEditing(getCurrentControl(), new ArrayList<Object>());
        }

        @Override
        public void onEndEditing() {
            coreFragment.onEndEditing(getCurrentControl(), new ArrayList<Object>());
        }

        @Override
        public void whileEditing() {
            try {
                coreFragment.onEditing(getCurrentControl(), new ArrayList<Object>());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onEditorAction() {
            try {
                // The keyboard is hidden before the fragment hears about the search action.
                CommonUtils.hideSoftKeyboard(getContext(), getSearchEditText());
                coreFragment.onCitSearchClicked(getCurrentControl(), new ArrayList<Object>());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onTextClear() {
            try {
                coreFragment.onTextClear(getCurrentControl(), new ArrayList<Object>());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Declares no methods; setCitSearchBarListener stores an instance in hblistner.
     */
    public interface ICITSearchBarListener {

    }
}
