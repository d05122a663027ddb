/*
 * Reads web-view flags from layout XML attributes in the res-auto namespace into plain fields,
 * then, in initCoreSetup, builds a CITWebView child that fills this layout, copies those flags
 * onto it and registers it with the fragment. After that, data, map and property calls are passed
 * straight to the child, while theme calls go to the ControlCommonUtils built in the constructor.
 * The child is only assigned in initCoreSetup, so setData, getData, handleControlData,
 * changeObjectProperty, setMapData and getMapData need initCoreSetup to have run first.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.CITWebView;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.LinkedHashMap;

public class HBWebView extends FrameLayout implements
        ICommonControlWork {

    public static final String CLASS_NAME = HBWebView.class.getName();

    /**
     * Built in the constructor from this view's id and attributes; the theme-enable getters,
     * getKeyNameToData and the fragment registration in initCoreSetup all read it, so it must be
     * non-null by then.
     */
    public HBControlCommonDetails commonHbControlDetails;

    public ControlCommonUtils controlCommonUtils;
    public boolean htmlDataContent;
    public boolean datastartwithhtmltag;
    /**
     * Starts as "" but the constructor replaces it with getAttributeValue, which gives null when
     * the attribute is absent.
     */
    public String assetsFileName = "";
    public boolean startGooglePDF;
    public boolean scalesPageToFit;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean backgroundTransparent;
    public boolean openLinkInExternalBrowser;
    public IListItemControlCallback listItemControlListener;
    public CITWebView citWebView;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public String pullRefreshColor = "";
    public boolean dynamicHeight = false;

    public HBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            AttributeHandler attributeHandler = new AttributeHandler(context,
                    attrs, "http://schemas.android.com/apk/res-auto");
            // The resource entry name is only looked up when getId() > 0; a view without an id
            // (View.NO_ID is -1) gets an empty name instead of a lookup exception. 123 is the
            // value UiControlRetrival maps "WEBVIEW" to.
            commonHbControlDetails = attributeHandler
                    .getControlCommonDetail(
                            getId(),
                            getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "",
                            123);
            controlCommonUtils = new ControlCommonUtils(context,
                    this, 123,
                    commonHbControlDetails);


            // Each boolean flag below falls back to false when its attribute is missing.
            setDynamicHeight(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isDynamicHeight", false));

            setBackgroundTransparent(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "setBackgroundTransparent", false));

            setShouldOpenLinkInExternalBrowser(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "shouldOpenLinkInExternalBrowser", false));

            setHtmlDataContent(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "setDataAsHTMLContent", false));

            setDatastartwithhtmltag(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "isdatastartswithhtmltag", false));

            assetsFileName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "setAssetsFileName");

            setStartGooglePDF(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "startGooglePDF", false));

            // The default passed is the field's own current value, which is still false at this
            // point.
            scalesPageToFit = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                    "scalesPageToFit", scalesPageToFit);


        } catch (Exception e) {
            // Any failure stops the remaining attribute reads, so later flags keep their defaults,
            // and if it happens before the first assignment commonHbControlDetails stays null;
            // construction itself still succeeds.
            LOGHB.e(CLASS_NAME + " HBWebView ", e.getMessage());
        }
    }

    @Override
    public void initCoreSetup(CITCoreActivity citCoreActivity,
                              CITCoreFragment coreFragment) {
        // Stored first so getCoreActivity and getCoreFragment work for anything the child calls
        // back during its own setup.
        coreActivity = citCoreActivity;
        this.coreFragment = coreFragment;

        citWebView = new CITWebView(citCoreActivity);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(citWebView, layoutParams);

        // The flags are copied once here; calling this wrapper's setters after initCoreSetup only
        // changes its fields and does not reach the child.
        citWebView.setDynamicHeight(isDynamicHeight());
        citWebView.setBackgroundTransparent(isBackgroundTransparent());
        citWebView.setShouldOpenLinkInExternalBrowser(shouldOpenLinkInExternalBrowser());
        citWebView.setHtmlDataContent(isHtmlDataContent());
        citWebView.setDatastartwithhtmltag(isDatastartwithhtmltag());
        citWebView.setStartGooglePDF(isStartGooglePDF());
        citWebView.setAssetsFileName(assetsFileName);
        citWebView.setScalesPageToFit(scalesPageToFit);

        citWebView.init(commonHbControlDetails, controlCommonUtils);
        citWebView.initCoreSetup(citCoreActivity, coreFragment);

        // The child, not this wrapper, is registered under the control id text, so the fragment
        // works with the CITWebView directly; coreFragment must be non-null here.
        coreFragment.addWebView(getCommonHbControlDetails().getControlIDText(), citWebView);

    }

    /**
     * Sets whether the web view height adjusts to its page content.
     *
     * @param dynamicHeight true for a content-dependent height
     */
    public void setDynamicHeight(boolean dynamicHeight) {
        this.dynamicHeight = dynamicHeight;
    }

    public boolean isDynamicHeight() {
        return dynamicHeight;
    }

    public boolean isBackgroundTransparent() {
        return backgroundTransparent;
    }

    public void setBackgroundTransparent(boolean backgroundTransparent) {
        this.backgroundTransparent = backgroundTransparent;
    }

    public boolean isHtmlDataContent() {
        return htmlDataContent;
    }

    public void setHtmlDataContent(boolean htmlDataContent) {
        this.htmlDataContent = htmlDataContent;
    }

    @Override
    public void setData(String data) {
        citWebView.setData(data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With a fixed height, ancestors are asked not to intercept the rest of this gesture,
        // which keeps a scrolling parent from taking drags meant for the page; with dynamic height
        // the parent may scroll as usual.
        if (!isDynamicHeight())
            requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }

    @Override
    public void applyTheme(ColorStateList textColor,
                           StateListDrawable drawables, String backgroundColor, String borderColor,
                           String controleNinePatchImageName) {
        controlCommonUtils.applyTheme(textColor, drawables, backgroundColor,
                borderColor, controleNinePatchImageName);
    }

    @Override
    public boolean isTextColorThemeEnable() {
        return getCommonHbControlDetails().isEnableTextColorTheme();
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
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(
            HBControlCommonDetails controlCommonDetails) {
        this.commonHbControlDetails = controlCommonDetails;
    }

    public boolean shouldOpenLinkInExternalBrowser() {
        return openLinkInExternalBrowser;
    }

    public void setShouldOpenLinkInExternalBrowser(boolean openLinkInExternalBrowser) {
        this.openLinkInExternalBrowser = openLinkInExternalBrowser;
    }

    /**
     * Passes the response on to handleControlData without clearing existing data.
     */
    @Override
    public void handleApiResponse(Object object, ConfigTags.CONTROL_EVENTS eventTpyes,
                                  String listItemPosition) {
        // The event type is not used; every response goes through handleControlData as
        // non-clearing data with no control data string.
        handleControlData(object, listItemPosition, false, null);
    }

    @Override
    public void handleControlData(Object data, String listItemPosition,
                                  boolean isClearData, String controlData) {
        citWebView.handleControlData(data, listItemPosition, isClearData, controlData);
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE changeLable,
                                     Object objectData) {
        citWebView.changeObjectProperty(changeLable, objectData);
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyNameToData() {
        // The data key is taken from the hbData value of the common details.
        return getCommonHbControlDetails().getHbData();
    }

    @Override
    public Object getControlObject() {
        // Returns this wrapper, not the inner CITWebView; callers that need the web view itself
        // use getCitWebView.
        return this;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        citWebView.setMapData(mapData);
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        return citWebView.getMapData();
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
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public String getData() {
        return citWebView.getData();
    }

    public void setPullToRefreshEnable(boolean pullToRefreshEnable) {
    }

    public String getPullRefreshColor() {
        return pullRefreshColor;
    }

    public void setPullRefreshColor(String pullRefreshColor) {
        this.pullRefreshColor = pullRefreshColor;
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    public void setListItemControlListner(IListItemControlCallback listner) {
        this.listItemControlListener = listner;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(
            SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Null until initCoreSetup has run.
     */
    public CITWebView getCitWebView() {
        return citWebView;
    }

    public boolean isDatastartwithhtmltag() {
        return datastartwithhtmltag;
    }

    public void setDatastartwithhtmltag(boolean datastartwithhtmltag) {
        this.datastartwithhtmltag = datastartwithhtmltag;
    }

    public boolean isStartGooglePDF() {
        return startGooglePDF;
    }

    public void setStartGooglePDF(boolean startGooglePDF) {
        this.startGooglePDF = startGooglePDF;
    }

}
