/*
 * Displays configurable text either as plain text or as rendered Html, with an optional badge,
 * underline, marquee, scrolling and a two-color gradient on the glyphs. The attribute constructor
 * reads the custom attributes, builds the shared control details and helper, and then routes the
 * initial text through sethbText. Later text updates also go through sethbText, whether they come
 * from setData, from changeObjectProperty with VALUE, or from data bound out of api responses.
 * Core activity and fragment come from initCoreSetup, which must run before badge or text-color
 * properties are changed. Gradient colors are prepared by the constructor and setters but are
 * turned into a shader only inside onLayout, when the bounds change.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.autofit.AutofitTextView;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Text widget that shows its text either as plain text or, when enabled, as Html.
 */
public class HBTextView extends AutofitTextView implements ICommonControlWork {

    /**
     * Default for the isHtmlLabel attribute. It is read only inside the attribute constructor, so
     * changing it affects views inflated afterwards, not existing ones.
     */
    public static boolean IS_TEXT_HTML_ENABLE_FOR_APP = false;
    public Object listViewObject;

    /*
     * Parsed html content shown directly as text
     */
    public Spanned htmlText = null;
    /**
     * Starts true, and the one-argument constructor keeps that value; the attribute constructor
     * replaces it with isHtmlLabel or the app-wide default.
     */
    public boolean htmlDataDisplay = true;
    /**
     * Raw text as last passed in, kept as given; only the displayed copy is trimmed by setData and
     * unescaped by sethbText.
     */
    public String data = "";
    public boolean badgeDisplayEnable = false;
    /**
     * The attribute constructor replaces this with the setBadgeBackgroundColor attribute, which is
     * null when that attribute is absent, because AttributeSet.getAttributeValue returns null for
     * missing attributes.
     */
    public String badgeColor = "#ff0000";
    public int badgePosition = 2;
    public HBBadgeView badgeView;
    public String hbRestrictions;

    public Drawable backgroundDrawable;
    /**
     * End-color opacity from 0 to 1. It is multiplied by 255 and truncated when stamped into
     * gradientEndColor, so 0.5 gives alpha 127.
     */
    public float gradientEndAlpha = 1f;
    /**
     * Zero counts as no color: onLayout draws a gradient only when both the start and end colors
     * are non-zero.
     */
    public int gradientStartColor;
    public int gradientEndColor;
    /**
     * 1 is right to left, 2 left to right, 3 top to bottom and 4 bottom to top; any other value
     * leaves the paint without a shader.
     */
    public int gradientDirection;

    public IListItemControlCallback listItemControlListener;
    public LinkedHashMap<String, Object> mapData;
    public Object apiResponseData;

    public AttributeHandler attributeHandler;
    public ControlCommonUtils controlCommonUtils;
    public HBControlCommonDetails commonHbControlDetails;

    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public CommonUtils commonUtils = new CommonUtils();

    /**
     * Action names registered by setAction, each stored as both key and value, so a repeated name
     * keeps a single entry in first-insertion order.
     */
    public LinkedHashMap<String, String> actionMap = new LinkedHashMap<>();

    public HBTextView(Context context) {
        super(context);
    }

    @SuppressLint("ResourceType")
    public HBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            actionMap = new LinkedHashMap<>();
            // The resource entry name is looked up only for a positive id, since views without an
            // id report a negative one and the lookup would throw.
            String ID = this.getId() > 0 ? context.getResources().getResourceEntryName(this.getId()) : "";
            attributeHandler = new AttributeHandler(context, attrs, "http://schemas.android.com/apk/res-auto");
            // Control details come from the custom attributes. Every later step reads them through
            // getCommonHbControlDetails, so this must run first.
            commonHbControlDetails = attributeHandler.getControlCommonDetail(this.getId(), ID, 104);
            controlCommonUtils = new ControlCommonUtils(context, this, 104, commonHbControlDetails);
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getFontTypePath())){
                controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.FONT, getCommonHbControlDetails()
                        .getFontTypePath());
            }
            setBadgeDisplayEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isBadgeDisplayEnable", false));
            setBadgeColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "setBadgeBackgroundColor"));
            setBadgePosition(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "setBadgePosition", 2));
            // Html mode is set before any text is applied, so the initial text below is rendered
            // in the mode the layout asks for.
            setHtmlDataDisplay(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isHtmlLabel", IS_TEXT_HTML_ENABLE_FOR_APP));

            // Text from android:text is pushed back through sethbText so its escapes and Html are
            // processed; a non-empty setHbText attribute, handled next, overrides it.
            if (!TextUtils.isEmpty(String.valueOf(getText()))) {
                data = String.valueOf(getText());
                sethbText(getText());
            }
            if (!TextUtils.isEmpty((attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "setHbText")))) {
                data = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setHbText");
                sethbText(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setHbText"));
            }
            setIs_scrollable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isScrollable", true));

            if (commonHbControlDetails.isUnderlineEnable()) {
                setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            // A marquee only scrolls while the view is selected, so selecting it here starts the
            // scroll without needing focus.
            if (this.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                this.setSelected(true);
            }
            setHbRestrictions(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbRestrictions"));
            if (!TextUtils.isEmpty(getHbRestrictions())){
                controlCommonUtils.changeObjectProperty(ConfigTags.PROPERTY_TYPE.RESTRICTIONS, getHbRestrictions());
            }
            // When showsVerticalScrollIndicator is true, a scrolling movement method is attached
            // so the text can scroll inside the view.
            if (CommonUtils.getBooleanValue(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "showsVerticalScrollIndicator"))) {
                setMovementMethod(new ScrollingMovementMethod());
            }
            if (CommonUtils.getBooleanValue(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "textIsSelectable"))) {
                setTextIsSelectable(true);
            }

            this.setIncludeFontPadding(false);

            // The gradient attributes default to no direction, full end opacity and zero colors,
            // which together leave the text without a gradient.
            gradientDirection = attributeHandler.getValue(attrs, "gradientDirection", 0).intValue();
            gradientEndAlpha = attributeHandler.getValue(attrs, "gradientEndAlpha", 1.0f).floatValue();
            gradientStartColor = attributeHandler.getColorValue(attrs, "gradientStartColor", 0);
            gradientEndColor = attributeHandler.getColorValue(attrs, "gradientEndColor", 0);

            // The start color takes the view's own alpha, so a view alpha of 0.8 gives 204. A zero
            // color is left untouched so that it still means unset.
            if (gradientStartColor != 0) {
                gradientStartColor = ColorUtils.setAlphaComponent(gradientStartColor, (int) (getAlpha() * 255));
            }
            if (gradientEndColor != 0) {
                gradientEndColor = ColorUtils.setAlphaComponent(gradientEndColor, (int) (gradientEndAlpha * 255));
            }

        } catch (Exception e) {
            // Any exception ends setup early and is only logged, so later attributes such as the
            // gradient stay at their defaults.
            LOGHB.e("HBTextView", e.getMessage());
        }
    }

    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment){
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE attributeName, Object value) {
        // value must be a String or null. The cast sits before the try, so any other type reaches
        // the caller as a ClassCastException.
        final String val = (String) value;
        try {
            switch (attributeName) {
                // Replaces both the stored data and the displayed text.
                case VALUE:
                    setData(val);
                    break;
                case TEXT_COLOR:

                    // Color names are resolved through the core activity's context, so
                    // initCoreSetup must have run first; otherwise the failure is only logged.
                    if (!TextUtils.isEmpty(val)) {
                        this.setTextColor(CITResourceUtils.getColorFromName(getCoreActivity().getContextCIT(),
                                String.valueOf(val)));
                    }
                    break;
                case SHOW_BADGE:

                    // Badge changes act only when badges are enabled by attribute, and the badge
                    // view is created once on first use and then reused. A value of "0" hides the
                    // badge, and any other value, including null, shows it.
                    if (isBadgeDisplayEnable()) {
                        if (badgeView == null) {
                            badgeView = new HBBadgeView(getCoreActivity(), this);
                        }
                        badgeView.setBadgePosition(getBadgePosition());
                        badgeView.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
                        badgeView.setBadgeBackgroundColor(CITResourceUtils.getColorFromName(getCoreActivity(),
                                getBadgeColor()));
                        if (badgeView != null) {
                            if ("0".equalsIgnoreCase(val)) {
                                badgeView.hide(true);
                            } else {
                                badgeView.show(true);
                            }
                        }
                    }
                    break;

                // Sets the badge text at a fixed size of 13 without changing its visibility,
                // unlike SHOW_BADGE.
                case SET_BADGE_TEXT:

                    if (isBadgeDisplayEnable()) {
                        if (badgeView == null) {
                            badgeView = new HBBadgeView(getCoreActivity(), this);
                        }
                        badgeView.setBadgePosition(getBadgePosition());
                        badgeView.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
                        badgeView.setTextSize(13);
                        badgeView.setText(val);
                    }

                    break;

                case HIDE_BADGE:
                    // Hiding works even when badges are disabled. It does nothing if no badge
                    // exists or the badge is not on screen.
                    if ((badgeView != null) && (badgeView.isShown())) {
                        badgeView.hide();
                    }
                    break;
                case HBDATA:
                    getCommonHbControlDetails().setHbData(val);
                    break;
                default:
                    // All other properties, such as font or restrictions, are delegated to the
                    // shared helper.
                    controlCommonUtils.changeObjectProperty(attributeName, val);
                    break;
            }
        } catch (Exception e) {
            LOGHB.e("HBTextView", e.getMessage());
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }


    /**
     * The start color takes the view's current alpha; changing the view alpha later does not
     * update it. The shader is rebuilt only on the next layout change.
     */
    public void setGradientStartColor(int gradientStartColor) {
        this.gradientStartColor = gradientStartColor;
        if (gradientStartColor != 0){
            this.gradientStartColor = ColorUtils.setAlphaComponent(gradientStartColor, (int)
                    (getAlpha() * 255));
        }
    }

    public void setGradientEndColor(int gradientEndColor) {
        this.gradientEndColor = gradientEndColor;
        if (gradientEndColor != 0){
            this.gradientEndColor = ColorUtils.setAlphaComponent(gradientEndColor, (int)
                    (gradientEndAlpha * 255));
        }
    }

    /**
     * Re-stamps an existing end color with the new alpha, so the end color and end alpha can be
     * set in either order with the same result.
     */
    public void setGradientEndAlpha(float gradientEndAlpha) {
        this.gradientEndAlpha = gradientEndAlpha;
        if (gradientEndColor != 0){
            gradientEndColor = ColorUtils.setAlphaComponent(gradientEndColor, (int)
                    (gradientEndAlpha * 255));
        }
    }

    public void setGradientDirection(int gradientDirection) {
        this.gradientDirection = gradientDirection;
    }

    public void setCommonHbControlDetails(HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    @Override
    public void setData(String data) {
        // Stores data untrimmed and displays the trimmed text. A null value fails on trim after
        // data has already been set to null, and the exception is only printed.
        try {
            this.data = data;
            sethbText(data.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(LinkedHashMap<String, Object> dataSourceMap) {
        // Does nothing when the control details were never built, as with the one-argument
        // constructor. Otherwise it shows the map value found under the configured hbData key.
        if (commonHbControlDetails == null) {
            return;
        }
        setData(getCommonHbControlDetails().getValueFromKey(dataSourceMap, commonHbControlDetails.getHbData()));
    }

    @Override
    public Drawable getBgDrawable() {
        return backgroundDrawable;
    }

    @Override
    public void setBackground(Drawable bg) {
        // Both background setters record the drawable so getBgDrawable can return whatever was
        // last set.
        super.setBackground(bg);
        backgroundDrawable = bg;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        backgroundDrawable = background;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    @Override
    public void handleApiResponse(Object apiResponse, ConfigTags.CONTROL_EVENTS controlevent, String actionId) {
        try {
            // Only controls bound to a data key react. The response is kept and passed on to
            // handleControlData, which extracts and shows the value.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())){
                this.apiResponseData = apiResponse;
                handleControlData(apiResponse, getCommonHbControlDetails().getControlIDText(), false, "");
            }
        } catch (Exception e) {
            LOGHB.e("HBTextView#handleApiResponse", e.getMessage());
        }
    }

    @Override
    public void handleControlData(Object targetDataSource, String controlID, boolean isCollection, String parsingKey) {
        try {
            // controlID, isCollection and parsingKey are not used; the value is taken from the
            // source by the hbData key alone.
            if (!CITActivity.isEmpty(getCommonHbControlDetails().getHbData())){
                setData(commonUtils.getFormattedResponse(targetDataSource, getCommonHbControlDetails().getHbData(), true, false));
            }
        } catch (Exception e) {
            LOGHB.e("HBTextView#handleControlData", e.getMessage());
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

    public void setIs_scrollable(boolean is_scrollable) {
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    @Override
    public String getKeyNameToData() {
        return commonHbControlDetails.getHbData();
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getData() {
        return data;
    }

    public void sethbText(CharSequence text) {
        try {
            // unescapeJava first turns escape sequences, such as a backslash followed by n, into
            // real characters like a newline. Html parsing applies only when Html display is on
            // and the result is non-empty; otherwise the text is set as plain characters. htmlText
            // keeps the last parsed result and is not cleared when plain text is shown.
            String finalText = StringEscapeUtils.unescapeJava(String.valueOf(text));
            if (isHtmlDataDisplay()) {
                if (!TextUtils.isEmpty(finalText)) {
                    String temp = CommonUtils.getFromatedHtml(String.valueOf(finalText));
                    // Markup that still contains "&lt" arrived entity-escaped, so it is parsed
                    // twice. For example, "&lt;b&gt;Hi&lt;/b&gt;" first becomes the literal
                    // "<b>Hi</b>", and the second pass renders it as a bold "Hi".
                    if (temp.contains("&lt"))
                        htmlText = Html.fromHtml(Html.fromHtml(temp).toString());
                    else
                        htmlText = Html.fromHtml(temp);

                    // The SPANNABLE buffer type lets spans be added or removed later through
                    // getText.
                    super.setText(htmlText, TextView.BufferType.SPANNABLE);
                } else {
                    super.setText(finalText);
                }
            } else {
                super.setText(finalText);
            }
        } catch (Exception e) {
            LOGHB.e("HBTextView", e.getMessage());
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The shader is rebuilt only when the bounds change, so it always spans the current size.
        // For example, width 200 with direction 2 runs from the start color at x 0 to the end
        // color at x 200, and CLAMP repeats the edge colors outside that span.
        super.onLayout(changed, l, t, r, b);
        // Both colors must be non-zero, so a single configured color gives no gradient.
        if (changed && gradientStartColor != 0 && gradientEndColor != 0) {
            switch (gradientDirection) {
                // RIGHT_LEFT
                case 1: {
                    // Direction 1 starts at the right edge, so the start color appears on the
                    // right.
                    getPaint().setShader(new LinearGradient(getWidth(), 0, 0, 0, new int[]{gradientStartColor,
                            gradientEndColor}, null, Shader.TileMode.CLAMP));
                    break;
                }
                // LEFT_RIGHT
                case 2: {
                    getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, new int[]{gradientStartColor,
                            gradientEndColor}, null, Shader.TileMode.CLAMP));
                    break;
                }
                // TOP_BOTTOM
                case 3: {
                    getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), new int[]{gradientStartColor,
                            gradientEndColor}, null, Shader.TileMode.CLAMP));
                    break;
                }
                // BOTTOM_TOP
                case 4: {
                    getPaint().setShader(new LinearGradient(0, getHeight(), 0, 0, new int[]{gradientStartColor,
                            gradientEndColor}, null, Shader.TileMode.CLAMP));
                    break;
                }
            }
        }
    }


    public String getBadgeColor() {
        return badgeColor;
    }

    public void setBadgeColor(String badgeColor) {
        this.badgeColor = badgeColor;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    public boolean isBadgeDisplayEnable() {
        return badgeDisplayEnable;
    }

    public void setBadgeDisplayEnable(boolean badgeDisplayEnable) {
        this.badgeDisplayEnable = badgeDisplayEnable;
    }

    public boolean isHtmlDataDisplay() {
        return htmlDataDisplay;
    }

    public void setHtmlDataDisplay(boolean htmlDataDisplay) {
        this.htmlDataDisplay = htmlDataDisplay;
    }

    public Object getListViewObject() {
        return listViewObject;
    }

    public void setListViewId(Object listViewObject) {
        this.listViewObject = listViewObject;
    }

    @Override
    public boolean isBorderColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBorderColorTheme();
    }

    @Override
    public boolean isBackgroundColorThemeEnable() {
        return getCommonHbControlDetails().isEnableBackgroundColorTheme();
    }

    @Override
    public boolean isTextColorThemeEnable() {
        // Always returns false, whatever the control details say.
        return false;
    }

    @Override
    public void applyTheme(ColorStateList textColor, StateListDrawable buttonColor, String borderColor,
                           String borderWidth, String borderRadius) {
        controlCommonUtils.applyTheme(textColor, buttonColor, borderColor, borderWidth, borderRadius);
    }

    public void setHbRestrictions(String hbRestrictions) {
        this.hbRestrictions = hbRestrictions;
    }

    public String getHbRestrictions() {
        return hbRestrictions;
    }

    public void setAction(String actionName) {
        // Null or empty names are ignored.
        if (actionName != null && !TextUtils.isEmpty(actionName)){
            actionMap.put(actionName, actionName);
        }
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    public void setListItemControlListner(IListItemControlCallback listItemControlListener) {
        this.listItemControlListener = listItemControlListener;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // Creates the map on first use and writes the current displayed text under the control's
        // ID, so each call refreshes the same entry and returns the same map. For Html text the
        // stored value is the rendered characters without markup, so "<b>Hi</b>" is stored as
        // "Hi".
        if (this.mapData == null){
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().getControlIDText(), String.valueOf(getText()));
        return mapData;
    }
}
