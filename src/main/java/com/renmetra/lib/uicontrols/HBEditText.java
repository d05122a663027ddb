/*
 * Wraps a CITEditText inside a Material TextInputLayout, so the outer layout draws the floating
 * label and the inner field holds the text and all data-binding work. Each constructor builds the
 * inner field first and then calls initAttributes, which adds the field as child 0 and copies
 * colour, hint and floating-label settings from the XML attributes. Nearly every
 * ICommonControlWork method forwards to the inner field, so data, core setup and common control
 * details live there, and only the background drawable is kept here. Hint and hint-colour setters
 * update both the layout label and the inner field.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.widgets.CITEditText;
import com.teldavo.widgets.listener.CITFocusListner;
import com.google.android.material.textfield.TextInputLayout;
import com.renmetra.lib.utils.common.ConfigTags;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * Focus changes arrive through CITFocusListner and are handed on to the inner field.
 */
public class HBEditText extends TextInputLayout implements ICommonControlWork, CITFocusListner {

    /**
     * Assigned in each constructor only after super() returns, so it is null while the superclass
     * constructor runs; the null checks in the overridden setters cover calls made in that window.
     */
    public CITEditText editText;
    public Drawable backgroundDrawable;
    /**
     * Only the two- and three-argument constructors set this; while it is null, initAttributes
     * skips reading XML colours, hint and floating mode.
     */
    public AttributeHandler attributeHandler;

    public HBEditText(Context context) {
        super(context);
        editText = new CITEditText(context);
        initAttributes(null);
    }

    /**
     * Change the color of the upper hint of the {@link TextInputLayout} by
     * using reflection on private fields of the TextInputLayout
     *
     * @param color int
     */
    private void setUpperHintColor(int color) {
        try {
            // A single empty state set matches every view state, so the one colour applies whether
            // the field is focused, enabled or neither.
            final int[][] states = new int[][]{new int[]{}};
            final int[] colors = new int[]{color};
            final ColorStateList colorStateList = new ColorStateList(states, colors);
            setUpperHintColor(colorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change the color of the upper hint of the {@link TextInputLayout} by
     * using reflection on private fields of the TextInputLayout
     *
     * @param colorStateList ColorStateList
     */
    private void setUpperHintColor(ColorStateList colorStateList) {
        try {
            Field field;
            // Two names for the private field are tried, the m-prefixed one first and the plain
            // one when NoSuchFieldException is thrown.
            try {
                field = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            } catch (NoSuchFieldException e) {
                field = TextInputLayout.class.getDeclaredField("focusedTextColor");
            }
            field.setAccessible(true);
            field.set(this, colorStateList);
            // Calling updateLabelState(true) makes the layout redraw its label with the new colour
            // at once; any reflection failure is only printed, and the label keeps its old colour.
            Method method = TextInputLayout.class.getDeclaredMethod("updateLabelState", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyTheme(ColorStateList editTextTextColor, StateListDrawable componentBackground, String strBorderColor, String strBackColor, String strButtonCornerType) {
        if (editText != null)
            editText.applyTheme(editTextTextColor, componentBackground, strBorderColor, strBackColor, strButtonCornerType);
    }

    /**
     * PLACE_HOLDER expects a String and sets both hints through setHint; every other property type
     * goes to the inner field.
     */
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE eventType, Object event) {
        switch (eventType) {
            case PLACE_HOLDER:
                setHint((String) event);
                break;
            default:
                if (editText != null)
                    editText.changeObjectProperty(eventType, event);
                break;
        }

    }

    /**
     * Init attrs from layout and set drawables and style
     *
     * @param attrs AttributeSet
     */
    public final void initAttributes(AttributeSet attrs) {
        // The inner field reads its own attributes, with this layout passed in, before it is
        // attached.
        editText.updateAttrs(this.getContext(), attrs, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Only the outer layout keeps an id; the inner field is attached without one.
        editText.setId(View.NO_ID);
        // Index 0 places the field ahead of any other child, and it fills the layout in both
        // directions.
        this.addView(editText, 0, params);
        if (attrs != null && attributeHandler != null) {
            // 0 is the default when textColor is absent, and setTextColor ignores 0; that colour
            // is also the fallback for textColorHint, so a layout that sets only textColor to red
            // gets a red hint too, while one with neither leaves both unchanged because
            // setHintTextColor also skips 0.
            int defaultColor = AttrHelper.getColorValue(getContext(), "http://schemas.android.com/apk/res/android", attrs, "textColor", 0);
            setTextColor(defaultColor);
            defaultColor = AttrHelper.getColorValue(getContext(), "http://schemas.android.com/apk/res/android", attrs, "textColorHint", defaultColor);
            setHintTextColor(defaultColor);
            String value = AttrHelper.getStringAttribValue(getContext(), "http://schemas.android.com/apk/res/android", attrs, "hint");
            setHint(value);
            // isFloatingTextField defaults to false here, which turns the label and its animation
            // off.
            boolean isFloatingTextField = AttrHelper.getBooleanAttribValue(attrs, "isFloatingTextField", false);
            setFloatingTextField(isFloatingTextField);
        }
        editText.setVisibility(View.VISIBLE);
        // Both background calls clear the inner field's drawable, so this layout's background is
        // the only one shown; the padding reset removes the layout's own padding around the field.
        editText.setBackground(null);
        editText.setBackgroundDrawable(null);
        this.setPadding(0, 0, 0, 0);

    }

    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // Recorded so getBgDrawable can return the layout background, since the inner field's
        // background was cleared in initAttributes.
        backgroundDrawable = drawable;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        backgroundDrawable = drawable;
    }

    public void setData(String str) {
        editText.setData(str);
    }

    public void setFilters(InputFilter[] inputFilter) {
        if (editText != null) {
            editText.setFilters(inputFilter);
        }
    }

    public void setFloatingTextField(boolean isFloatingTextField) {
        // With false, the layout hint is disabled and the hint stays only on the inner field; with
        // true, the inner hint is cleared so the text shows once, as the floating label, and not
        // twice.
        setHintAnimationEnabled(isFloatingTextField);
        setHintEnabled(isFloatingTextField);
        if (isFloatingTextField) {
            if (editText != null) {
                editText.setHint(null);
            }
        }
    }

    public void setHint(CharSequence cs) {
        // Sets the label on the layout and the same text on the inner field; setFloatingTextField
        // may later clear the inner copy.
        super.setHint(cs);
        if (editText != null) {
            editText.setHint(cs);
        }
    }

    public void setHintTextColor(int i) {
        // 0 counts as no colour, so neither the label nor the inner hint changes.
        if (i != 0) {
            setUpperHintColor(i);
            if (editText != null) {
                editText.setHintTextColor(i);
            }
        }
    }

    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if (editText != null) {
            editText.setTypeface(tf);
        }
    }

    public CITEditText getEditText() {
        return editText;
    }

    public void setData(LinkedHashMap<String, Object> linkedHashMap) {
        editText.setData(linkedHashMap);
    }

    public void setHintTextColor(ColorStateList colorStateList) {
        setUpperHintColor(colorStateList);
        if (editText != null) {
            editText.setHintTextColor(colorStateList);
        }
    }

    public HBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new CITEditText(context, attrs, false);
        attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
        initAttributes(attrs);
    }

    public HBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new CITEditText(context, attrs, false);
        attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
        initAttributes(attrs);
    }

    /**
     * The focus flag and both integers pass unchanged to the inner field.
     */
    public void focusChanged(boolean paramBoolean, int paramInt, int paramInt2) {
        if (editText != null) editText.focusChanged(paramBoolean, paramInt, paramInt2);
    }

    @Override
    public Drawable getBgDrawable() {
        return backgroundDrawable;
    }

    @Override
    public String getData() {
        return editText.getData();
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return editText.getCommonHbControlDetails();
    }

    /**
     * Returns the layout, not the inner field, so callers that cast the control object get this
     * wrapper.
     */
    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return editText.getCoreActivity();
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return editText.getCoreFragment();
    }

    @Override
    public String getKeyNameToData() {
        return editText.getKeyNameToData();
    }

    public String getKeyNameToDataSource() {
        return editText.getKeyNameToDataSource();
    }

    @Override
    public String getKeyToDataSource() {
        return editText.getKeyToDataSource();
    }

    public IListItemControlCallback getListItemControlListner() {
        return null;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return editText.getMapData();
    }

    public Editable getText() {
        return editText.getText();
    }

    public TextWatcher getTextWatcher() {
        return editText.getTextWatcher();
    }

    @Override
    public void handleApiResponse(Object response, ConfigTags.CONTROL_EVENTS events, String key) {
        editText.handleApiResponse(response,events,key);
    }

    @Override
    public void handleControlData(Object data, String key, boolean isCall, String params) {
        editText.handleControlData(data,key,isCall,params);
    }

    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment citCoreFragment) {
        editText.initCoreSetup(coreActivity, citCoreFragment);
    }

    /**
     * Theme flags come from the common details held by the inner field, which
     * setCommonHbControlDetails fills.
     */
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    public boolean isTextColorThemeEnable() {
        return editText.isTextColorThemeEnable();
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        editText.setCommonHbControlDetails(commonHbControlDetails);
    }

    public void setListItemControlListner(IListItemControlCallback controlListner) {

    }

    public void setMapData(LinkedHashMap<String, Object> linkedHashMap) {
        editText.setMapData(linkedHashMap);
    }

    public void setSelection(int index) {
        if (editText != null) {
            editText.setSelection(index);
        }
    }

    public void setText(String name) {
        if (editText != null) {
            editText.setText(name);
        }
    }

    public void setTextColor(int color) {
        if (color != 0 && editText != null) {
            editText.setTextColor(color);
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
