/*
 * Builds a composite input control: a multi-completion text field with a clear-button ImageView on
 * its right, both laid out in a RelativeLayout and configured from XML attributes in the res-auto
 * namespace. Data arrives through handleApiResponse or handleControlData. setData keeps only its
 * LinkedHashMap rows in sourceMaps and hands them to the inner view. Each afterTextChanged call
 * then filters those rows by a case-insensitive prefix on displayKey and sets the result as the
 * drop-down adapter. initCoreSetup must run before the fragment receives editing events; until
 * coreFragment is set, the editListener callbacks skip the fragment.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.widgets.listener.IEditListener;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class HBAutoCompletionTextView extends RelativeLayout implements ICommonControlWork, IListCollectionControlWork {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Fragment-side control record for this view. It is looked up in initCoreSetup and looked up
     * again in every editListener callback before being passed to the fragment.
     */
    public CITControl control;
    public CITMultiCompletionTextView multiCompletionView;
    public ImageView citAutoCompleteCancelButton;
    public ControlCommonUtils commonUtils;
    /**
     * Map key whose value is compared against the typed text, both for exact matches in
     * afterTextChanged and for prefix matches in getFilteredData.
     */
    public String displayKey = "";
    public int borderColour = android.graphics.Color.parseColor("#F07746");
    public int backgroundColour = android.graphics.Color.parseColor("#ffffff");
    /**
     * Copied into all eight corner radii when a rounded border style is applied; the cornerRadius
     * attribute can override it.
     */
    public int cornerRadius = 15;
    /**
     * Not fixed: SOLID_LINE_BORDER sets it to 8, and applyShape sets it to 1 when neither stroke
     * nor fill is enabled, so the last border applied decides later widths.
     */
    public int strokeWidth = 3;
    public ShapeDrawable fillDrawable;
    public ShapeDrawable strokeDrawable;
    /**
     * Parsed from autoTextBorderStyle. Values 0 to 6 select a BorderType in the constructor; any
     * other value applies no border.
     */
    public int borderStyle = 0;
    /**
     * When nonzero, the text field gets a 2-pixel right margin next to the clear button.
     */
    public int clearButtonStyle = 0;
    public AttributeHandler attributeHandler;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public HBControlCommonDetails commonDetails;
    /**
     * Raw rows from the last setData or setSearchData call. Being non-empty is what allows
     * afterTextChanged to refilter.
     */
    public ArrayList<Object> data = null;
    public String keyToDataSource;
    public ArrayList<LinkedHashMap<String, Object>> sourceMaps = new ArrayList<>();
    /**
     * One list instance is reused: getFilteredData clears and refills it, so every caller holds
     * the same object.
     */
    public ArrayList<LinkedHashMap<String, Object>> filteredMaps = new ArrayList<>();
    public String currentText = "";

    public HBAutoCompletionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributeHandler = new AttributeHandler(context, attrs,
                "http://schemas.android.com/apk/res-auto");
        // Views without a positive id get an empty name instead of a resource lookup.
        String strAttrsName = getId() > 0 ? context.getResources()
                .getResourceEntryName(getId()) : "";

        String strKeyToDataSource = CITResourceUtils
                .getAttrsValue("http://schemas.android.com/apk/res-auto", attrs, "hbDataSourceKey", getCoreActivity());
        // The data-source key is stored resolved through CITResourceUtils; handleApiResponse uses
        // it later to pick a child list out of a response.
        this.setKeyToDataSource(CITResourceUtils.getStringValue(getCoreActivity(), strKeyToDataSource));

        commonDetails = attributeHandler.getControlCommonDetail(getId(),
                strAttrsName, 124);
        commonUtils = new ControlCommonUtils(context, this,
                124, commonDetails);

        String borderStyle = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "autoTextBorderStyle");
        String clearButtonStyle = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "autoTextClearButton");

        String strborderColor = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "borderColour");
        String strbackgroundColor = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "backgroundColour");

        final String attReference = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "backgroundImage");
        attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "clearButtonImage");
        boolean isSecuretext = attrs.getAttributeBooleanValue(
                "http://schemas.android.com/apk/res-auto", "setSecureText",
                false);
        this.cornerRadius = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res-auto", "cornerRadius",
                cornerRadius);

        borderColour = CITResourceUtils.getColorFromName(context,
                strborderColor, borderColour);
        backgroundColour = CITResourceUtils.getColorFromName(context,
                strbackgroundColor, backgroundColour);
        // A missing or non-numeric attribute falls back to style 0; on a parse failure the field
        // keeps its earlier value.
        try {
            this.borderStyle = Integer
                    .parseInt(TextUtils.isEmpty(borderStyle) ? "0"
                            : borderStyle);
        } catch (Exception ex) {

        }
        try {
            this.clearButtonStyle = Integer
                    .parseInt(TextUtils.isEmpty(clearButtonStyle) ? "0"
                            : clearButtonStyle);
        } catch (Exception ex) {

        }
        LayoutParams params;

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        setGravity(Gravity.CENTER_VERTICAL);

        // The inner field is built from the same AttributeSet, so attributes declared on this
        // layout reach it too.
        multiCompletionView = new CITMultiCompletionTextView(context, attrs);
        multiCompletionView.setHbAutoCompletionTextView(this);
        multiCompletionView.setId(325656);
        multiCompletionView
                .setRawInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        citAutoCompleteCancelButton = new ImageView(context);
        citAutoCompleteCancelButton
                .setLayoutParams(new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The text field's LEFT_OF rule refers to this id, so the two values must stay equal.
        citAutoCompleteCancelButton.setId(5555543);

        // get the layoutParams and adjust the view here
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) citAutoCompleteCancelButton
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        citAutoCompleteCancelButton.setLayoutParams(layoutParams);
        // The button is added before the text field, so the relative rule can find it.
        this.addView(citAutoCompleteCancelButton);

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, 5555543);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        if (this.clearButtonStyle != 0)
            params.setMargins(0, 0, 2, 0);
        multiCompletionView.setLayoutParams(params);
        addView(multiCompletionView);
        // Clearing goes through newText("") on the inner view rather than setting the text
        // directly.
        citAutoCompleteCancelButton
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        multiCompletionView.newText("");
                    }
                });

        // A tap on the container area focuses the inner field and opens the soft keyboard, but
        // only when the field is not already focused.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!multiCompletionView.hasFocus()) {
                    multiCompletionView.focusChanged(true, 0,
                            0);
                    CommonUtils.showSoftKeyboard(HBAutoCompletionTextView.this.getContextOrActivity(), view);

                }
            }
        });

        // getIdentifier returns 0 when no autocomplete_width integer exists, and the drop-down
        // width then falls back to 490. During construction coreActivity is still unset, so
        // getContextOrActivity returns the view's own context.
        int autoWidth = context.getResources().getIdentifier(
                "autocomplete_width", "integer",
                getContextOrActivity().getPackageName());

        // All remaining setup depends on a non-empty hbData: display key, drop-down width, clear
        // icon, background, secure text and font. Without it only an error is logged.
        if (!TextUtils.isEmpty(getCommonHbControlDetails().getHbData())) {
            displayKey = getCommonHbControlDetails().getHbData();
            displayKey = multiCompletionView.getDisplayKey();
            multiCompletionView.setDropDownWidth(autoWidth != 0 ? context
                    .getResources().getInteger(autoWidth) : 490);
            citAutoCompleteCancelButton
                    .setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

            // A backgroundImage attribute takes precedence, and no border style is applied at all.
            if (TextUtils.isEmpty(attReference)) {
                if (this.borderStyle == 0) {
                    setBorder(BorderType.NONE);
                } else if (this.borderStyle == 1) {
                    setBorder(BorderType.ROUNDRECT);
                } else if (this.borderStyle == 2) {
                    setBorder(BorderType.RECT);
                } else if (this.borderStyle == 3) {
                    setBorder(BorderType.SOLID_LINE_BORDER);
                } else if (this.borderStyle == 4) {
                    setBorder(BorderType.LINE_BORDER);
                } else if (this.borderStyle == 5) {
                    setBorder(BorderType.ROUNDRECT_WITH_BORDER);
                } else if (this.borderStyle == 6) {
                    setBorder(BorderType.RECT_WITH_BORDER);
                }
            } else {
                try {
                    Context contextOrActivity = getContextOrActivity();
                    int bgID = 0;
                    // getIdentifier yields 0 for an unknown drawable name.
                    // setBackgroundResource(0) then removes the background instead of throwing.
                    if (!TextUtils.isEmpty(attReference)) {
                        bgID = contextOrActivity
                                .getResources()
                                .getIdentifier(
                                        attReference,
                                        "drawable",
                                        contextOrActivity
                                                .getPackageName());
                    }

                    setBackgroundResource(bgID);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            multiCompletionView
                    .updateClearButton(false);

            setSecureText(isSecuretext);
            commonUtils.changeObjectProperty(
                    ConfigTags.PROPERTY_TYPE.FONT,
                    commonDetails.getFontTypePath());
        } else {
            // The view stays in the layout, but without hbData-dependent setup.
            Log.e("HBAutoTextView====>>",
                    "MakeSure 'setHBData' value not empty.");
        }
    }

    /**
     * Adds a leading '#' when missing, then parses only strings of odd length 5 to 9. For example,
     * "FF0000" becomes "#FF0000" (length 7) and is parsed. "F00" becomes "#F00" (length 4), and an
     * 8-character string fails the odd-length test; both return def. Parse errors also return def.
     */
    public static int getColourFromString(String color, int def) {
        int retColor = def;
        try {
            if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
                color = "#" + color;
            }
            if (!TextUtils.isEmpty(color) && color.length() > 4
                    && color.length() < 10 && color.length() % 2 == 1)
                retColor = Color.parseColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retColor;
    }

    /**
     * Finds the list control named by listViewId, asks where this view sits in it, marks that row
     * selected, and returns a one-item list holding the row's item. Without a list, a matching
     * interface or a position other than -1, the list is empty.
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> params = new ArrayList<Object>();
        if (!CITActivity.isEmpty(control.getListViewId())) {
            CITControl listcontrol = coreFragment.findControlByID(control
                    .getListViewId());
            if (listcontrol != null && listcontrol.getControlAsObject() instanceof IListCollectionControlWork) {
                IListCollectionControlWork iCollectionView = (IListCollectionControlWork) listcontrol
                        .getControlAsObject();
                int position = iCollectionView
                        .getViewPositionFromList(this);
                if (position != -1) {
                    iCollectionView
                            .setSelectedRowItemPosition(position);
                    params.add(iCollectionView.getItem(position));
                }
            }
        }
        return params;
    }

    /**
     * In single-selection mode, text that exactly equals some row's displayKey value skips
     * refiltering, so a completed selection does not reopen a filtered list. Otherwise every
     * change refilters. The fragment is notified through whileEditing even when there is no data.
     */
    public void afterTextChanged(String cstrText) {
        currentText = cstrText;
        if (data != null && data.size() > 0) {
            if (multiCompletionView.isEnableSingleSelection()) {
                boolean isExistKeyword = false;
                try {
                    if (currentText != null && currentText.length() > 0) {
                        if (sourceMaps != null && sourceMaps.size() > 0) {
                            for (LinkedHashMap<String, Object> item : sourceMaps) {
                                // Exact, case-sensitive comparison. Any exception here leaves
                                // isExistKeyword false, which means refiltering.
                                if (item.get(displayKey).equals(currentText)) {
                                    isExistKeyword = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isExistKeyword)
                    setAutoCompleteTextViewAdapter();
            } else {
                setAutoCompleteTextViewAdapter();
            }
        }
        editListener.whileEditing();
    }

    /**
     * Empty text returns every source row. Otherwise a row is kept when its displayKey value
     * starts with the text, ignoring case; for example, "lo" keeps "London" and drops "Oslo". An
     * exception stops filtering and returns the rows matched so far.
     */
    public final ArrayList<LinkedHashMap<String, Object>> getFilteredData() {
        try {
            filteredMaps.clear();
            if (currentText.length() > 0) {
                if (sourceMaps != null && sourceMaps.size() > 0) {
                    for (LinkedHashMap<String, Object> item : sourceMaps) {
                        if (((String) item.get(displayKey))
                                .toLowerCase()
                                .startsWith(
                                        currentText.toLowerCase(Locale
                                                .getDefault()))) {
                            filteredMaps.add(item);
                        }
                    }
                }
            } else {
                filteredMaps.addAll(sourceMaps);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredMaps;
    }

    /**
     * Builds a two-layer background: a fill layer under a stroke layer sharing the same shape.
     * With stroke only, the border colour is stroked over a transparent fill. With both enabled,
     * the background fill gets a border stroke. With neither, only the background fill shows, and
     * strokeWidth is set to 1. Fill without stroke leaves both layers transparent.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public final void applyShape(Shape shape, boolean strokeEnabled,
                            boolean fillEnabled) {
        fillDrawable = new ShapeDrawable();
        strokeDrawable = new ShapeDrawable();
        int fillColor = Color.TRANSPARENT;
        int strokeColor = Color.TRANSPARENT;
        if (strokeEnabled && !fillEnabled) {
            strokeColor = borderColour;
        }
        if (fillEnabled && strokeEnabled) {
            fillColor = backgroundColour;
            strokeColor = borderColour;
        }
        if ((!strokeEnabled) && (!fillEnabled)) {
            fillColor = backgroundColour;
            strokeWidth = 1;
        }
        fillDrawable.setShape(shape);
        fillDrawable.getPaint().setColor(fillColor);
        fillDrawable.getPaint().setAntiAlias(true);

        strokeDrawable.setShape(shape);
        strokeDrawable.getPaint().setColor(strokeColor);
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(strokeWidth);
        strokeDrawable.getPaint().setAntiAlias(true);

        Drawable[] d = {fillDrawable, strokeDrawable};
        LayerDrawable ld = new LayerDrawable(d);
        setBackground(ld);
        invalidate();
    }

    /**
     * When a data-source key is set, the response is narrowed to the child list under that key
     * before being handled as control data.
     */
    @Override
    public void handleApiResponse(Object mWebApiResponse,
                                  ConfigTags.CONTROL_EVENTS mControlEvents, String strServiceTag) {
        if (!CITActivity.isEmpty(getKeyToDataSource())) {
            CommonUtils mCommonUtils = new CommonUtils();
            Object dataSourceMapData = mCommonUtils.getChildMapData(
                    mWebApiResponse, getKeyToDataSource(), ArrayList.class);
            mWebApiResponse = dataSourceMapData;
        }
        handleControlData(mWebApiResponse, strServiceTag, false, "");
    }

    /**
     * A null response changes nothing. A list is used as is, and any other object is wrapped into
     * a one-element list so setData always receives a list.
     */
    @Override
    public void handleControlData(Object mWebApiResponse, String strServiceTag,
                                  boolean isControlLoadRequest, String strPrevServiceTag) {
        if (mWebApiResponse != null) {
            if (mWebApiResponse instanceof ArrayList) {
                setData((ArrayList<Object>) mWebApiResponse);

            } else {
                ArrayList<Object> arrayList = new ArrayList<Object>();
                arrayList.add(mWebApiResponse);
                setData(arrayList);
            }
        }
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
     * Must be called before editing events can reach the fragment. It also resolves control and
     * forwards the same activity and fragment to the inner view.
     */
    @Override
    public void initCoreSetup(CITCoreActivity coreActivity,
                              CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        control = coreFragment.findControlByID(commonDetails.getControlIDText());
        multiCompletionView.initCoreSetup(coreActivity, coreFragment);
    }

    /**
     * Returns null, and the following row-details pair neither stores nor returns anything.
     */
    public String getHbMultipleSelectionSessionKey() {
        return null;
    }

    public void setRowControlDetails(ControlDetails mRowControlDetails) {
    }

    public ControlDetails getRowControlDetails() {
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
    public void applyTheme(ColorStateList egalize, StateListDrawable dswSelector,
                           String strBackgroundColor, String strForegroundColor, String strBorderColor) {
        // Theme colours and selectors are applied through ControlCommonUtils, which was built with
        // this view.
        commonUtils.applyTheme(egalize, dswSelector, strBackgroundColor,
                strForegroundColor, strBorderColor);
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE mPropertyType, Object mPropertyValue) {
        // Property changes go to the inner text field, not to this layout.
        multiCompletionView.changeObjectProperty(mPropertyType, mPropertyValue);
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public String getKeyNameToData() {
        // Returns the raw hbData attribute value, which may differ from displayKey because the
        // constructor took displayKey from the inner view.
        return commonDetails.getHbData();
    }

    public void setAutoCompleteTextViewAdapter() {
        try {

            // Exceptions from filtering or from setting the adapter are logged and the previous
            // drop-down stays.
            multiCompletionView.setDropDownAdapter(getFilteredData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NONE leaves the current background untouched. RECT and ROUNDRECT fill only; LINE_BORDER and
     * SOLID_LINE_BORDER stroke only, the latter at width 8. The two *_WITH_BORDER styles both fill
     * and stroke.
     */
    public void setBorder(BorderType borderType) {
        switch (borderType) {
            case NONE:
                break;
            case RECT: {
                applyShape(new RectShape(), false, false);
            }
            break;
            case ROUNDRECT: {
                // Eight values cover the x and y radius of each of the four corners.
                float radius[] = new float[8];
                // apply rounded corners
                for (int i = 0; i < 8; i++) {
                    radius[i] = cornerRadius;
                }
                applyShape(new RoundRectShape(radius, null, null), false, false);
            }
            break;
            case LINE_BORDER: {
                applyShape(new RectShape(), true, false);
            }
            break;
            case SOLID_LINE_BORDER:
                strokeWidth = 8;
                applyShape(new RectShape(), true, false);
                break;
            case ROUNDRECT_WITH_BORDER: {
                float radius[] = new float[8];
                // apply rounded corners
                for (int i = 0; i < 8; i++) {
                    radius[i] = cornerRadius;
                }
                applyShape(new RoundRectShape(radius, null, null), true, true);
            }
            break;
            case RECT_WITH_BORDER: {
                applyShape(new RectShape(), true, true);
            }
            break;
        }
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonDetails;
    }

    /**
     * Replaces data without rebuilding sourceMaps, so filtering keeps using the rows from the last
     * setData call. A non-empty list still enables refiltering in afterTextChanged.
     */
    public void setSearchData(ArrayList<Object> data) {
        this.data = data;

    }

    /**
     * Rows that are not LinkedHashMap instances are dropped. The filtered view resets to all rows,
     * and the inner view receives the same sourceMaps list object.
     */
    public void setData(ArrayList<Object> data) {
        this.data = data;
        sourceMaps.clear();
        if (this.data != null && this.data.size() > 0) {
            for (Object object : this.data) {
                if (object instanceof LinkedHashMap<?, ?>) {
                    sourceMaps.add((LinkedHashMap<String, Object>) object);
                }
            }
        }
        filteredMaps.clear();
        filteredMaps.addAll(sourceMaps);
        multiCompletionView.setMainData(sourceMaps);
    }

    @Override
    public void setData(String cStrText) {
        multiCompletionView.setData(cStrText);
    }

    @SuppressWarnings("deprecation")
    public void setDropDownBackGround(int resId) {
        try {
            multiCompletionView.setDropDownBackgroundResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDropDownHorizontalOffset(int offset) {
        try {

            multiCompletionView.setDropDownHorizontalOffset(offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDropDownTextColour(int dropDownTextColour) {
        try {
            multiCompletionView
                    .setDropDownTxtColour(dropDownTextColour != 0 ? dropDownTextColour
                                    : Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDropDownTextSize(int size) {
        try {

            // Sizes below CITAutoCompletionTextView.dropDownTextSize, including 0, are raised to
            // that minimum.
            multiCompletionView
                    .setDropDownTextSize(size == 0
                            || size < CITAutoCompletionTextView.dropDownTextSize ? CITAutoCompletionTextView.dropDownTextSize
                            : size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHint(String strHint) {
        try {
            multiCompletionView.setHint(TextUtils.isEmpty(strHint) ? "" : strHint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only turns secure text on; passing false leaves the input type set in the constructor.
     */
    public void setSecureText(boolean isSecuretext) {
        try {
            if (isSecuretext)
                multiCompletionView.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(String cStrText) {
        // Null becomes an empty string before newText is called.
        cStrText = TextUtils.isEmpty(cStrText) ? "" : cStrText;
        multiCompletionView.newText(cStrText);

    }

    public void setTextColour(int textColor) {
        try {
            multiCompletionView
                    .setTextColor(textColor == 0 || textColor <= Color.BLACK ? Color.BLACK
                            : textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextSize(int size) {
        try {
            multiCompletionView
                    .setTextSize(size == 0 || size <= 6 ? 6 : size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<Object> getListCollectionData() {
        return null;
    }

    public CITListView.ListSelectionType getListSelectionType() {
        return null;
    }

    @Override
    public int getViewPositionFromList(View view) {
        return 0;
    }

    @Override
    public View getControlFromPosition(int index, String strControlID) {
        return null;
    }

    public enum BorderType {
        NONE, ROUNDRECT, RECT, SOLID_LINE_BORDER, LINE_BORDER, ROUNDRECT_WITH_BORDER, RECT_WITH_BORDER
    }

    /**
     * Falls back to the view's own context until initCoreSetup has supplied an activity.
     */
    public final Context getContextOrActivity() {
        return (getCoreActivity() != null ? getCoreActivity() : getContext());
    }

    @Override
    public String getData() {
        // Returns the inner view's data value, which is separate from the displayed text that
        // getText returns.
        return multiCompletionView.getData();
    }

    public void setListItemControlListner(IListItemControlCallback iListItemControlCallback) {

    }

    @Override
    public void setSelectedRowItemPosition(int position) {

    }

    @Override
    public int getSelectedRowItemPosition() {

        return 0;
    }

    @Override
    public void setSearchBar(CITSearchBar mSearchBar) {

    }

    @Override
    public void onSearchTextChanged() {

    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return null;
    }

    public void setMapData(LinkedHashMap<String, Object> map) {

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public void setValueToListData(String cstrViewAttrValue,
                                   String cStrAttrvalueToSet, String cstrKeyToGetValue, int position,
                                   View view) {

    }

    @Override
    public String getKeyToDataSource() {
        return keyToDataSource;
    }

    public void setKeyToDataSource(String keyToDataSource) {
        this.keyToDataSource = keyToDataSource;
    }

    /**
     * Same value as getKeyToDataSource.
     */
    public String getKeyNameToDataSource() {

        return getKeyToDataSource();
    }

    @Override
    public void setSelectionNavigation(boolean isSelectionNavigation) {


    }

    @Override
    public String getJSONData() {
        return null;
    }

    public void setSelectedPosition(int position) {

    }


    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    public void setSelectView(int position) {

    }

    public void setSelectViewByKey(String position) {

    }

    public String getListSelectionViewId() {
        return null;
    }

    public String getListSelectionViewKey() {
        return null;
    }

    public String getMultiSelectionKeysJSON() {
        return null;
    }


    /**
     * Always returns a string, with an empty result in place of empty text.
     */
    public String getText() {
        return !TextUtils.isEmpty(multiCompletionView.getText().toString()) ? multiCompletionView
                .getText().toString() : "";
    }

    public CITMultiCompletionTextView getMultiAutoCompletionTextView(){
        return multiCompletionView;
    }

    /**
     * Forwarded to editListener, which notifies the fragment.
     */
    public void onBeginEditing() {
        editListener.onBeginEditing();
    }

    public void onEndEditing() {
        editListener.onEndEditing();
    }

    /**
     * Each callback below looks up control again, binds this view as its object, and passes the
     * current row item from getInputParams to the fragment. Nothing is sent while coreFragment is
     * null.
     */
    public IEditListener editListener = new IEditListener() {

        @Override
        public void onTextClear() {

        }

        @Override
        public void whileEditing() {
            try {
                if (coreFragment != null) {
                    control = coreFragment
                            .findControlByID(commonDetails
                                    .getControlIDText());
                    // A lookup that returns null throws here; the surrounding catch logs it and
                    // the fragment is not notified.
                    control.setControlAsObject(HBAutoCompletionTextView.this);

                    coreFragment.onAutoCompleteEditing(control,
                            getInputParams());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onEndEditing() {
            if (coreFragment != null) {
                control = coreFragment
                        .findControlByID(commonDetails
                                .getControlIDText());
                // Unlike whileEditing, this callback has no try/catch, so a failed lookup
                // propagates to the caller.
                control.setControlAsObject(HBAutoCompletionTextView.this);
                coreFragment.onEndEditing(control,
                        getInputParams());

            }
        }

        @Override
        public void onEditorAction() {
            try {
                // The keyboard is hidden before the fragment check, so it closes even before
                // initCoreSetup.
                CommonUtils.hideSoftKeyboard(getContextOrActivity(), HBAutoCompletionTextView.this);
                if (coreFragment != null) {
                    control = coreFragment
                            .findControlByID(commonDetails
                                    .getControlIDText());
                    control.setControlAsObject(HBAutoCompletionTextView.this);
                    // OnDoneClicked also receives this view itself, in addition to the control
                    // record.
                    coreFragment.OnDoneClicked(control,
                            HBAutoCompletionTextView.this, getInputParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onBeginEditing() {
            if (coreFragment != null) {
                control = coreFragment
                        .findControlByID(commonDetails
                                .getControlIDText());
                // Without a try/catch, a null control here propagates to the caller.
                control.setControlAsObject(HBAutoCompletionTextView.this);
                coreFragment.onBeginEditing(control,
                        getInputParams());
            }
        }
    };
}
