/*
 * A text field that holds several entries joined by a separator, matches them against rows of
 * mainData by displayKey, and turns them into return-key values for getData. Typing goes through
 * textWatcher, which passes the fragment after the last separator to the paired
 * HBAutoCompletionTextView. Suggestions come back through setDropDownAdapter, and tapping one
 * calls selectSuggestion, which rebuilds the text. focusChanged opens or ends editing, and losing
 * focus runs formatText to normalise the entries. setHbAutoCompletionTextView must be called
 * before any click, focus change or watched edit, because those paths dereference autoCompleteView
 * without a null check.
 */
package com.renmetra.lib.uicontrols;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.widgets.listener.CITFocusListner;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.autofit.AutofitHelper;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class CITMultiCompletionTextView extends MultiAutoCompleteTextView implements ICommonControlWork, AutofitHelper.OnTextSizeChangeListener, CITFocusListner {
    /**
     * AutoFit Helper
     */
    public AutofitHelper autofitHelper;

    public Context context = null;
    public AttributeHandler attributeHandler;
    public HBControlCommonDetails commonControlDetails;

    public String displayKey;
    /**
     * -1 as an ARGB int is opaque white, so suggestion rows have a white background unless the
     * attribute overrides it.
     */
    public int dropDownColour = -1;
    public int dropDownTxtColour = Color.DKGRAY;
    /**
     * Static, so every instance shares one suggestion text size; setDropDownTextSize on one field
     * changes the size for all of them.
     */
    public static int dropDowntxtSz = 16;
    public Typeface typeface = null;
    public int textColor = Color.BLACK;

    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public ArrayList<LinkedHashMap<String, Object>> dropDownItems = new ArrayList<>();
    public ArrayList<LinkedHashMap<String, Object>> mainData = new ArrayList<>();
    /**
     * Paired with fromKeys in setDropDownAdapter: the value under fromKeys[0] in each row is bound
     * into the view with id text1 in the row layout.
     */
    public int[] toViewIds = new int[]{android.R.id.text1};
    public String[] fromKeys;
    public int listItemLayoutId;
    public boolean allowDuplicateValues;
    /**
     * When true, formatting and return values keep only entries whose text equals some mainData
     * row's displayKey value.
     */
    public boolean allowFromDataSourceOnly;
    /**
     * When true, formatting keeps a single entry, and selectSuggestion does not add a trailing
     * separator.
     */
    public boolean enableSingleSelection;
    /**
     * When true, gaining focus empties the field before editing starts.
     */
    public boolean clearsOnBeginEditing;
    /**
     * Separator between the entered items
     */
    public String separator = ",";
    public String returnKeyData;
    /**
     * Read by textWatcher; set through setDisableTextWatcher, except in selectSuggestion, which
     * writes the field directly and so leaves the threshold unchanged.
     */
    public boolean disableTextWatcher;
    /**
     * Control Utils
     */
    public ControlCommonUtils controlCommonUtils;

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // Skips programmatic replacements and the framework's own text replacement during a
            // completion, so only real typing queries for suggestions.
            if (!isDisableTextWatcher() && !isCITAutoViewPerformingCompletion()) {
                String query = getText().toString().trim();

                // Only the token being typed is sent, e.g. "red,blue,gr" gives "gr". The token is
                // not trimmed again, so "red, gr" gives " gr".
                if (query.contains(separator)) {
                    int index = query.lastIndexOf(separator);
                    query = query.substring(index + separator.length(), query.length());
                }

                updateClearButton(true);
                autoCompleteView.afterTextChanged(query);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-fits the text size on every user edit; skipped under the same conditions as
            // afterTextChanged.
            if (!isDisableTextWatcher() && !isCITAutoViewPerformingCompletion()) {
                if (autofitHelper != null)
                    autofitHelper.autofit();
            }
        }
    };
    public HBAutoCompletionTextView autoCompleteView;

    public CITMultiCompletionTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CITMultiCompletionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");

        // The resource entry name is used only when the view has a positive id from layout;
        // otherwise an empty id is passed on.
        String elementId = (getId() > 0) ? context.getResources().getResourceEntryName(getId()) : "";
        commonControlDetails = attributeHandler.getControlCommonDetail(getId(), elementId, 209);
        /**
         * apply transparent background to customview.
         */
        CommonUtils.setBackgroundBitmapToView(this, null);
        // Custom attributes
        String fontName = AttrHelper.getAttribValue(attrs, "setFontFamily");
        String fontSize = AttrHelper.getAttribValue(attrs, "suggestionsTextSize");
        // Parsed as a whole number; a non-numeric value is logged and the shared size stays
        // unchanged (16 by default).
        if (!TextUtils.isEmpty(fontSize)) {
            try {
                int textExtSize = Integer.valueOf(fontSize);
                setDropDownTextSize(textExtSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String hbIndex = AttrHelper.getAttribValue(attrs, "hbIndex");
        displayKey = AttrHelper.getStringAttribValue(context, attrs, "setHbData");
        allowDuplicateValues = AttrHelper.getBooleanAttribValue(attrs, "allowDuplicateValues", false);
        allowFromDataSourceOnly = AttrHelper.getBooleanAttribValue(attrs, "allowFromDataSourceOnly", false);
        enableSingleSelection = AttrHelper.getBooleanAttribValue(attrs, "enableSingleSelection", false);
        clearsOnBeginEditing = AttrHelper.getBooleanAttribValue(attrs, "clearsOnBeginEditing", false);
        // May be null or empty here; the fallback to "," is applied later in this constructor, and
        // nothing before it reads separator.
        separator = AttrHelper.getAttribValue(attrs, "separatorString");
        dropDownColour = AttrHelper.getColorValue(context, attrs, "suggestionsViewBackgroundColor", dropDownColour);
        // set suggestion text colour
        dropDownTxtColour = AttrHelper.getColorValue(context, attrs, "suggestionsTextColor", dropDownTxtColour);
        // Captures the colour from the layout attributes so the same colour is applied to the text
        // and the cursor.
        textColor = getCurrentTextColor();
        setDisplayKey(displayKey);
        setReturnKeyData(TextUtils.isEmpty(hbIndex) ? getCommonHbControlDetails().getHbData() : hbIndex);
        setTextColor(textColor);
        CITSearchBar.setCursorDrawableColor(this, textColor);
        if (TextUtils.isEmpty(fontName) || fontName.length() <= 0) {
        } else {
            try {
                // A name without the extension gets ".ttf" added, so "Lato" loads "Lato.ttf" from
                // assets. Any load failure leaves typeface null and the default font in place.
                if (fontName.endsWith(".ttf")) {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontName + ".ttf");
                }
            } catch (Exception e) {
                typeface = null;
                e.printStackTrace();
            }
            if (typeface != null)
                setTypeface(typeface);
        }

        setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is treated as leaving the field. The point (-1,-1) normally lies outside
                // the paired view's rect, so focusChanged formats the text and ends editing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    focusChanged(false, -1, -1);
                    dismissDropDown();
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });

        controlCommonUtils = new ControlCommonUtils(this.context, this, 209, commonControlDetails);

        // Looked up by name, giving 0 if the package has no such layout; initCoreSetup repeats the
        // lookup through the activity's resources.
        listItemLayoutId = getResources().getIdentifier("list_item_multi", "layout", context.getPackageName());
        // The suggestion rows display the value under the hbData key, and that displayed text is
        // what selectSuggestion inserts.
        fromKeys = new String[]{getCommonHbControlDetails().getHbData()};

        /**
         * Initiate AutofitHelper
         */
        autofitHelper = AutofitHelper.create(this, attrs, -1).addOnTextSizeChangeListener(this);

        setClickable(true);
        // The field starts unfocusable, so a tap reaches the click listener, which makes it
        // focusable through focusChanged(true, ...) and shows the keyboard.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipped when already focused, so repeated taps during editing do not clear the
                // text again when clearsOnBeginEditing is set.
                if (!CITMultiCompletionTextView.this.hasFocus()) {
                    focusChanged(true, 0, 0);
                    CommonUtils.showSoftKeyboard(context, v);
                }
            }
        });

        if (TextUtils.isEmpty(separator)) {
            separator = ",";
        }

        if (TextUtils.isEmpty(displayKey)) {
            displayKey = "";

        }

        controlCommonUtils = new ControlCommonUtils(context, this, 209, commonControlDetails);
    }

    public void setDisplayKey(String displayKey) {
        this.displayKey = displayKey;
    }


    public void setHbAutoCompletionTextView(HBAutoCompletionTextView autoComplete) {
        this.autoCompleteView = autoComplete;
    }

    /**
     * Apply theme
     */
    @Override
    public void applyTheme(ColorStateList colorStateList, StateListDrawable stateListDrawable, String fontFamily, String placeholder, String extraValues) {
        controlCommonUtils.applyTheme(colorStateList, stateListDrawable, fontFamily, placeholder, extraValues);
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE key, Object value) {
        switch (key) {
            // VALUE replaces the whole text through newText, and the text watcher stays active for
            // that change.
            case VALUE:
                String text = String.valueOf(value);
                newText(text);
                break;

            case HBDATA:
                getCommonHbControlDetails().setHbData(String.valueOf(value));
                break;

            case EDIT:
                // The value is cast to String, so EDIT expects a String. "0" ends editing without
                // formatting the text; any other value starts editing after releasing the
                // previously focused control.
                if ("0".equalsIgnoreCase((String) value)) {
                    removeLastFocus();
                    setFocusableInTouchMode(false);
                    setFocusable(false);
                    autoCompleteView.onEndEditing();

                    CommonUtils.hideSoftKeyboard(coreActivity, this);
                } else {
                    removeLastFocus();
                    focusChanged(true, 0, 0);
                }
                break;
            default:
                // Every other property is passed on as a string to the shared control utilities.
                controlCommonUtils.changeObjectProperty(key, String.valueOf(value));
                break;
        }
    }

    /**
     * Null or empty input becomes "", so the text is never set to null.
     */
    public void newText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // The threshold is set to the full text length while the text is replaced and then back to
        // 1. Any 1000 threshold set by setDisableTextWatcher is therefore lost once this returns.
        setThreshold(text.length());
        setText(text);
        setThreshold(1);
    }

    @Override
    public void focusChanged(boolean hasFocus, int xPos, int yPos) {
        if (!hasFocus) {
            Rect rect = new Rect();
            // A focus loss at a point inside the paired view's visible area is ignored, so a tap
            // on its own buttons keeps editing open.
            autoCompleteView.getGlobalVisibleRect(rect);
            if (!rect.contains(xPos, yPos)) {
                // Formats before the field becomes unfocusable, so the stored text is normalised
                // before onEndEditing runs.
                formatText();
                setFocusableInTouchMode(false);
                setFocusable(false);
                updateClearButton(false);
                autoCompleteView.onEndEditing();

                CommonUtils.hideSoftKeyboard(context, this);
            }
        } else {
            if (clearsOnBeginEditing) {
                // The clearing is done with the watcher off, so emptying the field sends no
                // suggestion query.
                setDisableTextWatcher(true);
                newText("");
                setDisableTextWatcher(false);
            }
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
            updateClearButton(true);
            autoCompleteView.onBeginEditing();
        }
    }

    /**
     * Style 0 hides the button and frees its space. Style 1 shows it only while editing with text,
     * style 2 only while not editing with text, and style 3 whenever there is text. Any other
     * style leaves the visibility as it is.
     */
    public void updateClearButton(boolean hasFocus) {
        if (autoCompleteView.citAutoCompleteCancelButton == null) {
            return;
        }

        if (autoCompleteView.clearButtonStyle == 0) {
            autoCompleteView.citAutoCompleteCancelButton.setVisibility(View.GONE);
        } else if (autoCompleteView.clearButtonStyle == 1) {
            if (hasFocus && !TextUtils.isEmpty(getText().toString())) {
                autoCompleteView.citAutoCompleteCancelButton.setVisibility(View.VISIBLE);
            } else {
                autoCompleteView.citAutoCompleteCancelButton.setVisibility(View.INVISIBLE);
            }
        } else if (autoCompleteView.clearButtonStyle == 2) {
            if (!hasFocus && !TextUtils.isEmpty(getText().toString())) {
                autoCompleteView.citAutoCompleteCancelButton.setVisibility(View.VISIBLE);
            } else {
                autoCompleteView.citAutoCompleteCancelButton.setVisibility(View.INVISIBLE);
            }
        } else if (autoCompleteView.clearButtonStyle == 3) {
            if (!TextUtils.isEmpty(getText().toString())) {
                autoCompleteView.citAutoCompleteCancelButton.setVisibility(View.VISIBLE);
            } else {
                autoCompleteView.citAutoCompleteCancelButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        try {
            // A failed lookup is logged and the id from the constructor is kept.
            listItemLayoutId = coreActivity.getResourcesCIT().getIdentifier("list_item_multi", "layout", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting text watcher to display drop down view.
        addTextChangedListener(textWatcher);
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // autofitHelper is null until the constructor body assigns it, so calls made during the
        // superclass constructor skip it.
        if (autofitHelper != null)
            autofitHelper.setMaxLines(lines);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (autofitHelper != null)
            autofitHelper.setMaxLines(maxlines);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);

        if (autofitHelper != null)
            autofitHelper.setTextSize(unit, size);
    }

    private String getFormattedText() {
        StringBuilder result = new StringBuilder();
        try {
            String displayKey = getDisplayKey();
            String inputText = getText().toString();

            // A trailing separator is removed so splitting does not leave an empty last entry,
            // e.g. "a,b," becomes "a,b".
            if (!TextUtils.isEmpty(inputText) && inputText.trim().endsWith(separator)) {
                inputText = inputText.substring(0, inputText.length() - separator.length());
            }

            // Entries are compared exactly as split, without trimming, so " b" does not match a
            // row whose display value is "b".
            List<String> split = splitText(inputText);
            CopyOnWriteArrayList<String> itemsToFind = new CopyOnWriteArrayList<>(split);
            int size = itemsToFind.size();
            if (size == 0) {
                return "";
            }

            if (enableSingleSelection) {
                String inputItem = itemsToFind.get(0);
                // This returns the first mainData row, in row order, whose display value appears
                // anywhere among the entries, not necessarily the first entry. If no row matches,
                // it returns "".
                if (allowFromDataSourceOnly) {
                    int mainSize = mainData.size();
                    for (int j = 0; j < mainSize; j++) {
                        String value = String.valueOf(mainData.get(j).get(displayKey));
                        if (itemsToFind.contains(value)) {
                            return value;
                        }
                    }
                    return "";
                } else {
                    return inputItem;
                }
            } else {
                if (allowFromDataSourceOnly) {
                    int mainSize = mainData.size();
                    // The copy-on-write list iterates over a snapshot, so removals below do not
                    // disturb the loop. The contains check then skips entries already removed as
                    // duplicates.
                    for (String inputItem : itemsToFind) {
                        boolean found = false;
                        if (itemsToFind.contains(inputItem)) {
                            for (int j = 0; j < mainSize; j++) {
                                String value = String.valueOf(mainData.get(j).get(displayKey));
                                if (inputItem.equals(value)) {
                                    result.append(value);
                                    result.append(separator);
                                    found = true;
                                    // One occurrence is removed per match. Without duplicates, all
                                    // later copies are removed as well, so "A,C,A" gives "A". With
                                    // duplicates allowed, the second A still matches and the
                                    // result is "A,A". C matches no row and is left out.
                                    itemsToFind.remove(value);

                                    if (!allowDuplicateValues) {
                                        boolean contains = itemsToFind.contains(value);
                                        while (contains) {
                                            itemsToFind.remove(value);
                                            contains = itemsToFind.contains(value);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        if (!allowFromDataSourceOnly && !found) {
                            result.append(inputItem);
                            result.append(separator);
                        }
                    }
                } else {
                    return inputText;
                }

                // Strips the separator appended after the last kept entry.
                if (result.toString().endsWith(separator)) {
                    result.replace(result.length() - separator.length(), result.length(), "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public final List<String> splitText(String inputText) {
        // Pattern.quote makes separators such as "|" or "." literal. split drops trailing empty
        // strings, so text made only of separators gives an empty list.
        return Arrays.asList(inputText.split(Pattern.quote(separator)));
    }

    public final void formatText() {
        // Formatting text
        setDisableTextWatcher(true);
        String formattedText = getFormattedText();
        newText(formattedText);
        setSelection(getText().length());
        setDisableTextWatcher(false);
    }

    public String getReturnKeyData() {
        return returnKeyData;
    }

    public void setReturnKeyData(String returnKeyData) {
        this.returnKeyData = returnKeyData;
    }

    public void setMainData(ArrayList<LinkedHashMap<String, Object>> mainData) {
        this.mainData = mainData;
    }

    public Object getDataFromControl() {
        return getReturnValues();
    }

    /**
     * Incoming data is ignored; text is set through the VALUE property or newText.
     */
    @Override
    public void setData(String data) {

    }

    /** Builds the return key values of the entered items */
    private String getReturnValues() {
        StringBuilder returnValue = new StringBuilder();
        try {
            String text;
            // Formatting rewrites the visible text, so each getData call normalises what the user
            // sees.
            formatText(); // Need to call the formatText to remove the seperator at the last of the text
            String displayKey = getDisplayKey();
            String returenKeyData = getReturnKeyData();
            text = getText().toString();
            // If the text, the return key or the display key is missing, no mapping is possible.
            // The raw text is returned, or "" when only data-source values are allowed.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(returenKeyData) || TextUtils.isEmpty(displayKey)) {
                if (!allowFromDataSourceOnly) {
                    return text;
                }
                return "";
            } else {
                int mainSize = mainData.size();
                List<String> itemsToFind = new LinkedList<>(splitText(text));
                if (itemsToFind.size() == 0) {
                    return "";
                }
                // Output follows mainData row order, not entry order. Each display value is
                // consumed by the first row that has it, so a later row with the same display
                // value adds nothing.
                for (int j = 0; j < mainSize; j++) {
                    LinkedHashMap<String, Object> dataMap = mainData.get(j);
                    String value = String.valueOf(dataMap.get(displayKey));
                    // get data without losing the duplicate values
                    if (itemsToFind.contains(value)) {
                        returnValue.append(dataMap.get(returenKeyData));
                        itemsToFind.remove(value);

                        if (itemsToFind.contains(value)) {
                            while (itemsToFind.contains(value)) {
                                // Repeated entries are always removed, but their return value is
                                // repeated only when duplicates are allowed, so "A,A" yields "1,1"
                                // or "1".
                                if (allowDuplicateValues) {
                                    returnValue.append(separator); // need to append the seperator between duplicate value
                                    returnValue.append(dataMap.get(returenKeyData));
                                }
                                itemsToFind.remove(value);
                            }
                        }
                        returnValue.append(separator);
                    }
                }

                // remove unwanted separator from last
                if (returnValue.toString().endsWith(separator)) {
                    returnValue.replace(returnValue.length() - separator.length(), returnValue.length(), "");
                }

                String possibleNewValues;
                // if there is no match and not only datasource value then add to result
                int size = itemsToFind.size();
                // Unmatched entries are appended as typed. Continuing the example, "1,2" becomes
                // "1,2,X," and then "1,2,X".
                if (!allowFromDataSourceOnly && itemsToFind.size() > 0) {
                    returnValue.append(separator);
                    for (int i = 0; i < size; i++) {
                        returnValue.append(itemsToFind.get(i));
                        returnValue.append(separator);
                    }
                }

                possibleNewValues = returnValue.toString().trim();
                if (possibleNewValues.endsWith(separator)) {
                    int length = returnValue.length();
                    returnValue.replace(length - separator.length(), length, "");
                }

                // With no matches at all, the leftovers start with a separator: ",X," becomes "X"
                // after both trims.
                if (possibleNewValues.startsWith(separator)) {
                    returnValue.replace(0, separator.length(), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue.toString();
    }

    @Override
    public String getData() {
        // Same path as getDataFromControl, so reading the data also reformats the field.
        return getReturnValues();
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        // Background and border theming follow the control details, while text-colour theming is
        // reported as off.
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
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonControlDetails;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public String getKeyNameToData() {
        return commonControlDetails.getHbData();
    }

    public void setListItemControlListner(IListItemControlCallback callback) {

    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return null;
    }

    public void setMapData(LinkedHashMap<String, Object> aMapData) {

    }

    @Override
    public String getKeyToDataSource() {
        return null;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    @Override
    public void handleControlData(Object response, String keyToResponse, boolean unableRequest, String textToShow) {

    }

    @Override
    public void handleApiResponse(Object object, ConfigTags.CONTROL_EVENTS event, String requestKey) {

    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    /**
     * Background colour of the suggestion rows.
     **/
    public int getDropDownColour() {
        return dropDownColour;
    }

    public int getDropDownTxtColour() {
        return dropDownTxtColour;
    }

    public void setDropDownTxtColour(int dropDownTxtColour) {
        this.dropDownTxtColour = dropDownTxtColour;
    }

    public void setDropDownTextSize(int txtSize) {
        dropDowntxtSz = txtSize;
    }


    public int getDropDownTextSize() {
        return dropDowntxtSz;
    }

    public boolean isCITAutoViewPerformingCompletion() {
        // True while the framework replaces the text after a completion, which makes the watcher
        // skip that change.
        return isPerformingCompletion();
    }

    public boolean isEnableSingleSelection() {
        return enableSingleSelection;
    }

    public boolean isDisableTextWatcher() {
        return disableTextWatcher;
    }

    public void setDisableTextWatcher(boolean disableTextWatcher) {
        // A threshold of 1000 keeps any typed token too short to start filtering while suppressed.
        // Re-enabling restores 1, so a single character triggers suggestions again.
        if (disableTextWatcher) {
            this.disableTextWatcher = disableTextWatcher;
            setThreshold(1000);
        } else {
            setThreshold(1);
            this.disableTextWatcher = disableTextWatcher;
        }
    }

    @Override
    public void onTextSizeChange(float oldTextSize, float newTextSize) {

    }

    public void removeLastFocus() {
        // Does nothing without coreActivity. Otherwise only the activity's currently focused view
        // is released.
        Activity activity = coreActivity;
        View view;
        if (activity != null) {
            view = activity.getCurrentFocus();
        } else {
            return;
        }
        if (view instanceof EditText || view instanceof CITFocusListner) {
            // Custom focus controls, including this field when it holds focus, go through their
            // own focusChanged so they format and end editing. A plain EditText only loses focus.
            if (view instanceof CITFocusListner) {
                ((CITFocusListner) view).focusChanged(false, -1, -1);
            } else {
                view.clearFocus();
            }
        }
    }


    /**
     * Sets the suggestion data and shows the drop down.
     **/
    public void setDropDownAdapter(ArrayList<LinkedHashMap<String, Object>> data) {
        // The adapter binds dropDownItems, so the list is refilled in place; null data leaves it
        // empty.
        dropDownItems.clear();
        if (data != null) {
            dropDownItems.addAll(data);
        }
        try {
            // Only the first row's keys are checked for displayKey. If it is missing, or there is
            // no data, the adapter is not replaced and the case is logged.
            if (data != null && data.size() > 0 && (!TextUtils.isEmpty(displayKey))) {
                Set<String> keys = data.get(0).keySet();
                if (keys.contains(displayKey)) {
                    SimpleAdapter simpleAdapter = new SimpleAdapter(context, dropDownItems, listItemLayoutId, fromKeys, toViewIds) {

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            try {
                                CheckedTextView checkTextView = view.findViewById(android.R.id.text1);
                                // Each row is restyled on every getView call because rows are
                                // recycled, and the check mark is removed.
                                checkTextView.setCheckMarkDrawable(null);
                                checkTextView.setTextColor(getDropDownTxtColour());
                                checkTextView.setTextSize(getDropDownTextSize());
                                checkTextView.setBackgroundColor(getDropDownColour());
                                checkTextView.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Row clicks go straight to selectSuggestion with the
                                        // displayed text, bypassing the built-in completion
                                        // replacement.
                                        selectSuggestion(CITMultiCompletionTextView.this, checkTextView.getText().toString());
                                    }
                                });

                                if (typeface != null) {
                                    checkTextView.setTypeface(typeface);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return view;
                        }
                    };

                    setAdapter(simpleAdapter);
                    // The list is shown only while the field has text. With more than 5 rows the
                    // height is capped at 600 pixels; otherwise it wraps its content.
                    if (getText().length() > 0) {
                        setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (dropDownItems.size() > 5) {
                            setDropDownHeight(600);
                        }
                        showDropDown();
                    }
                }
            } else {

                LOGHB.e("CITMultiCompletionTextView", "Key name to data is " + displayKey + " and data size is " + dropDownItems.size());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, and acts only on the view passed in.
     */
    public static void selectSuggestion(CITMultiCompletionTextView citMultiCompletionTextView, String item) {
        try {
            String inputText = citMultiCompletionTextView.getText().toString();
            List<String> split = citMultiCompletionTextView.splitText(inputText);
            // Without duplicates, an item already among the entries changes nothing. The check
            // includes the partial token, so choosing "Apple" for "Apple,Ap" leaves "Apple,Ap".
            if (!citMultiCompletionTextView.allowDuplicateValues && split.contains(item)) {
                // Already contains the item
                return;
            }
            StringBuilder text = new StringBuilder();
            // Keeps everything up to and including the last separator and replaces only the
            // partial token, e.g. "Apple,Ba" plus "Banana" gives "Apple,Banana".
            if (inputText.contains(citMultiCompletionTextView.separator)) {
                int index = inputText.lastIndexOf(citMultiCompletionTextView.separator);
                text.append(inputText.substring(0, index + citMultiCompletionTextView.separator.length()));
            }
            text.append(item);

            citMultiCompletionTextView.disableTextWatcher = true;
            citMultiCompletionTextView.newText(text.toString());
            citMultiCompletionTextView.disableTextWatcher = false;

            // In multi mode a separator is added after formatting so the next entry starts fresh,
            // giving "Apple,Banana,". That final newText runs with the watcher active, so the
            // watcher sends an empty token to the paired view.
            String formattedText = citMultiCompletionTextView.getFormattedText();
            if (!citMultiCompletionTextView.enableSingleSelection && !TextUtils.isEmpty(formattedText.trim())
                    && !formattedText.trim().endsWith(citMultiCompletionTextView.separator)) {
                formattedText += citMultiCompletionTextView.separator;
            }

            // Creating new text
            citMultiCompletionTextView.newText(formattedText);
            citMultiCompletionTextView.setSelection(citMultiCompletionTextView.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
