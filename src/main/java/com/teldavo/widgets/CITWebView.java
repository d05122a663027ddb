package com.teldavo.widgets;

import helpers.MessageBuilder;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.parsing.HBJSONParser;
import com.renmetra.lib.uicontrols.AttributeHandler;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.ControlCommonUtils;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.IListItemControlCallback;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class CITWebView extends WebView implements ICommonControlWork {
    public static final String logTag = CITWebView.class.getName();
    public IListItemControlCallback listItemControlListener;
    public CommonUtils commonUtils = new CommonUtils();
    public HBControlCommonDetails commonHbControlDetails;
    public ControlCommonUtils controlCommonUtils;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public boolean htmlDataContent;
    public String assetsFileName = "";
    public SwipeRefreshLayout swipeRefreshLayout;
    public String pullRefreshColor = "";
    public boolean dynamicHeight = false;
    public boolean shouldOpenLinkInExternalBrowser;
    /**
     * When startGooglePDF is set, setData appends the URL-encoded page address to this prefix.
     */
    public String googlePdfViewerUrl = "https://docs.google.com/gview?embedded=true&url=";
    public boolean startGooglePDF;
    /**
     * Holds the last value given to setData after rewriting, that is the final URL or the
     * processed HTML; getData and getMapData return it.
     */
    public String data = "";
    /**
     * When true, setData loads the HTML unchanged instead of wrapping it with the font style
     * block.
     */
    public boolean dataStartsWithHtmlTag;
    public CITControl control;
    public LinkedHashMap<String, Object> mapData;
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            if (url.startsWith("cit://")) {
                final Uri uri = Uri.parse(url);
                if (uri.getQueryParameter("transfer_data") != null) {
                    final String data = uri.getQueryParameter("transfer_data");
                    try {
                        ArrayList<Object> encodeData = new ArrayList<>();
                        Map<String, Object> map = new LinkedHashMap<String, Object>();
                        map.put("URL", url);
                        HBJSONParser jsonparser = new HBJSONParser();

                        ArrayList<Object> parseddata = jsonparser.parseData(data);
                        for (int i = 0; i < parseddata.size(); i++) {
                            map.putAll((LinkedHashMap<String, Object>) parseddata.get(i));
                        }
                        encodeData.add(map);

                        // The control is looked up again by this view's control ID, so the
                        // fragment receives the current control object.
                        CITWebView.this.control = coreFragment.findControlByID(commonHbControlDetails.getControlIDText());
                        coreFragment.onWebViewLinkClicked(control,
                                url, encodeData);


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    return true;
                }
            }

            // Scheme links are handled only while an activity is set; without one they fall
            // through to normal loading. ACTION_DIAL opens the dialer without placing the call. A
            // failure to start an activity is logged, and the link is still consumed.
            if (coreActivity != null) {
                if (url.startsWith("tel:")) {
                    try {
                        Intent dialingIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        coreActivity.startActivity(dialingIntent);
                    } catch (Exception e) {
                        LOGHB.e(logTag, e.getMessage());
                    }
                    return true;
                } else if (url.startsWith("callto:")) {
                    try {
                        // A callto: link is rewritten to tel: and sent with ACTION_VIEW instead of
                        // ACTION_DIAL.
                        String dial = url.replace("callto:", "tel:");
                        Intent callintent = new Intent(Intent.ACTION_VIEW, Uri.parse(dial));
                        coreActivity.startActivity(callintent);

                    } catch (Exception e) {
                        LOGHB.e(logTag, e.getMessage());
                    }
                    return true;
                } else if (url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        coreActivity.startActivity(i);
                    } catch (Exception e) {
                        LOGHB.e(logTag, e.getMessage());
                    }
                    return true;
                }
            }

            // Every remaining link is consumed: it loads inside this view, or it goes to another
            // activity through ACTION_VIEW, which needs coreActivity set.
            if (!shouldOpenLinkInExternalBrowser()) {
                view.loadUrl(url);
            } else {
                Intent my_intnt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getCoreActivity().startActivity(my_intnt);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Shows progress, then notifies the fragment with a one-item list holding a map of the
            // URL. The catch rethrows, so any failure still propagates to the caller.
            try {
                showProgress();
                super.onPageStarted(view, url, favicon);
                control = coreFragment.findControlByID(commonHbControlDetails
                        .getControlIDText());

                ArrayList<Object> encodeData = new ArrayList<Object>();
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("URL", url);
                encodeData.add(map);
                coreFragment.onLinkLoadStarted(control, getId(),
                        CITWebView.this, encodeData);

            } catch (Throwable throwable) {
                throw throwable;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The fragment hears of success only when it is set, and it receives an empty list.
            dismissProgress();
            super.onPageFinished(view, url);
            if (getCoreFragment() != null) {
                CITControl control = getCoreFragment().findControlByID(getCommonHbControlDetails().getControlIDText());
                getCoreFragment().onWebViewLoadSuccess(control, new ArrayList<Object>());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error only hides the progress indicator; no fragment callback is made.
            dismissProgress();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler is passed to the fragment without calling super, so how the load
            // proceeds depends on the fragment's onReceivedSslError.
            coreFragment.onReceivedSslError(view, handler, error);
        }
    };


    /**
     * Reads no attributes and applies no settings; init must supply the control details and apply
     * the web settings.
     */
    public CITWebView(Context context) {
        super(context);
    }

    public CITWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any failure while reading attributes is logged and leaves the later fields at their
        // defaults. For example, getResourceEntryName throws for a view whose id has no resource
        // entry.
        try {
            AttributeHandler attributeHandler = new AttributeHandler(context,
                    attrs, "http://schemas.android.com/apk/res-auto");
            commonHbControlDetails = attributeHandler.getControlCommonDetail(
                    getId(), context.getResources().getResourceEntryName(
                            getId()), 123);
            controlCommonUtils = new ControlCommonUtils(context, this,
                    123, commonHbControlDetails);

            setDynamicHeight(attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "isDynamicHeight", false));

            setBackgroundTransparent(attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "setBackgroundTransparent", false));
            setShouldOpenLinkInExternalBrowser(attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "shouldOpenLinkInExternalBrowser", false));

            setHtmlDataContent(attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "setDataAsHTMLContent", false));
            setDatastartwithhtmltag(attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "isdatastartswithhtmltag", false));

            setStartGooglePDF(attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "startGooglePDF", false));
            assetsFileName = attrs.getAttributeValue(
                    "http://schemas.android.com/apk/res-auto",
                    "setAssetsFileName");


            // The default is the field's current value, false at this point. The attribute must be
            // read before applyWebSettings, which checks it.
            scalesPageToFit = attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "scalesPageToFit", scalesPageToFit);

            applyWebSettings();

        } catch (Exception e) {
            LOGHB.e(logTag + " HBWebView ", e.getMessage());
        }

    }

    /**
     * The overview-mode and wide-viewport settings are only ever switched on here, so
     * scalesPageToFit must be set before this runs. Every call also clears the cache.
     */
    public final void applyWebSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setDomStorageEnabled(true);
        clearCache(true);
        if (scalesPageToFit) {
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setUseWideViewPort(true);
        }
        getSettings().setAllowContentAccess(true);
        setWebChromeClient(new WebChromeClient());
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);

    }

    /**
     * The fragment registration needs the control details from construction or init, and
     * loadDataFromKey needs coreActivity for its resource lookup, so these steps run in this
     * order.
     */
    @Override
    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment fragment) {
        this.coreActivity = coreActivity;
        coreFragment = fragment;
        coreFragment.addWebView(getCommonHbControlDetails()
                .getControlIDText(), this);
        loadDataFromKey();
    }

    // resolves the configured data key and loads it as a URL or as HTML content
    public final void loadDataFromKey() {
        // The key is resolved through CITResourceUtils. An http(s) result loads as a URL, a result
        // starting with an html or DOCTYPE tag loads as raw HTML, and other text is wrapped with
        // font styles. If the lookup returns the key itself, nothing is loaded.
        if (!TextUtils.isEmpty(getKeyNameToData())) {
            String content = CITResourceUtils.getStringValue(coreActivity.getContextCIT(), getKeyNameToData());
            if (!TextUtils.isEmpty(content)) {
                if (URLUtil.isHttpsUrl(content) || URLUtil.isHttpUrl(content)) {
                    setData(content);
                } else if (content.startsWith("<html>") || content.startsWith("<!DOCTYPE") || content.startsWith("<!DOCTYPE html>")) {
                    setDatastartwithhtmltag(true);
                    setData(content);
                } else if (!getKeyNameToData().equals(content)) {
                    setDatastartwithhtmltag(false);
                    setData(content);
                }
            }
        }
    }

    public void setBackgroundTransparent(boolean shouldTransparent) {
    }

    @Override
    public void changeObjectProperty(ConfigTags.PROPERTY_TYPE type, Object value) {
        switch (type) {
            case TOGGLE_VISIBILITY:
                // isShown is false when any ancestor is hidden, so in that case the view is set
                // VISIBLE even if it already was.
                if (isShown()) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);

                }
                break;
            case HBDATA:
                // Stores the new key first, because loadDataFromKey reads it back through
                // getKeyNameToData.
                getCommonHbControlDetails().setHbData((String) value);
                loadDataFromKey();
                break;
            case VALUE:
                setData((String) value);
                break;
            default:
                // Other properties are delegated with the value cast to String, so a non-String
                // value throws ClassCastException.
                controlCommonUtils.changeObjectProperty(type, (String) value);
        }
    }

    @Override
    public HBControlCommonDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(
            HBControlCommonDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;

    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().getHbData();
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // The map is created lazily and reused. Each call refreshes the entry keyed by this
        // control's ID with the current data, and String.valueOf turns null data into "null".
        if (mapData == null) {
            setMapData(new LinkedHashMap<String, Object>());
        }
        mapData.put(getCommonHbControlDetails().getControlIDText(),
                String.valueOf(getData()));
        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }


    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyToDataSource() {
        return "";

    }

    @Override
    public Object getControlObject() {
        return this;
    }

    /**
     * Sets up the control details and helpers when the view is not built from layout attributes,
     * for example after the one-argument constructor.
     */
    public void init(HBControlCommonDetails hbControlCommonDetails,
                     ControlCommonUtils hbControlCommonUtils) {
        this.commonHbControlDetails = hbControlCommonDetails;
        this.controlCommonUtils = hbControlCommonUtils;
        applyWebSettings();
    }

    @Override
    public void applyTheme(ColorStateList colorStateList,
                           StateListDrawable stateListDrawable, String bgColor,
                           String color, String borderColor) {
        controlCommonUtils.applyTheme(colorStateList, stateListDrawable,
                bgColor, color, borderColor);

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

    public boolean isHtmlDataContent() {
        return htmlDataContent;
    }

    public void setHtmlDataContent(boolean htmlDataContent) {
        this.htmlDataContent = htmlDataContent;
    }

    public void setAssetsFileName(String assetsFileName) {
        this.assetsFileName = assetsFileName;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public String getPullRefreshColor() {
        return pullRefreshColor;
    }

    public void setPullRefreshColor(String pullRefreshColor) {
        this.pullRefreshColor = pullRefreshColor;
    }

    public void setPullToRefreshEnable(boolean enable) {
    }

    public boolean isDynamicHeight() {
        return dynamicHeight;
    }

    public void setDynamicHeight(boolean dynamicHeight) {
        this.dynamicHeight = dynamicHeight;
    }

    public boolean shouldOpenLinkInExternalBrowser() {
        return shouldOpenLinkInExternalBrowser;
    }

    public void setShouldOpenLinkInExternalBrowser(
            boolean shouldOpenLinkInExternalBrowser) {
        this.shouldOpenLinkInExternalBrowser = shouldOpenLinkInExternalBrowser;
    }

    public boolean isStartGooglePDF() {
        return startGooglePDF;
    }

    public void setStartGooglePDF(boolean startGooglePDF) {
        this.startGooglePDF = startGooglePDF;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Unless dynamic height is on, parents are asked not to intercept, so a scrolling parent
        // does not take the gestures from the page.
        if (!isDynamicHeight()) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    private String getFontStyle() {

        StringBuilder builder = MessageBuilder.newBuilder("<style> ");

        if (getCoreActivity() != null) {

            HashMap<String, Typeface> fontList = getCoreActivity().getAllFonts();
            for (String fileName : fontList.keySet()) {

                String fontName = fileName.substring(0,
                        fileName.lastIndexOf('.'));

                Typeface typeface = fontList.get(fontName + ".otf");

                if (typeface == null) {

                    typeface = fontList.get(fontName + ".ttf");

                }

                if (typeface != null) {

                    builder.append(" @font-face { font-family: " + "'" + fontName + "';");

                    builder.append(" src:url" + "("
                            + "'file:///data/data/"
                            + getCoreActivity().getPackageName() + "/files/"
                            + fileName + "')" + " format('truetype');");

                    builder.append(" font-weight: normal;");
                    builder.append(" font-style: normal; ");
                    builder.append(" } ");

                }

            }
        }

        builder.append(" </style> ");

        return builder.toString();
    }

    public void setScalesPageToFit(boolean scalesPageToFit) {
        this.scalesPageToFit = scalesPageToFit;
    }

    public boolean scalesPageToFit;

    public boolean isDatastartwithhtmltag() {
        return dataStartsWithHtmlTag;

    }

    public void setDatastartwithhtmltag(boolean datastartwithhtmltag) {
        this.dataStartsWithHtmlTag = datastartwithhtmltag;
    }

    @Override
    public void setData(String value) {
        try {
            this.data = value;
            // The URL path applies only when htmlDataContent is off. startGooglePDF takes
            // precedence over assetsFileName. A non-empty assetsFileName replaces the value with
            // the bundled asset page of that name, and the value counts only for the URL check.
            // Any exception is logged, and data may keep a partly processed value.
            if (!isHtmlDataContent() && (URLUtil.isHttpsUrl(value) || URLUtil.isHttpUrl(value))) {
                if (isStartGooglePDF()) {
                    // open the URL through the Google Docs viewer
                    data = googlePdfViewerUrl + URLEncoder.encode(value, "UTF-8");
                } else if (!TextUtils.isEmpty(assetsFileName)) {
                    data = "file:///android_asset/" + assetsFileName + ".html";
                }
                loadUrl(data);
                setWebViewClient(webViewClient);
            } else {
                // The HTML path replaces the theme placeholders with session colours, then turns
                // Java escape sequences such as \n into characters, then wraps the text unless it
                // starts with a tag. The asset folder is used as the base URL, so relative
                // references resolve there.
                if (isTextColorThemeEnable()) {
                    String color = CITCoreActivity.getSessionValue(getCoreActivity(), "cit_normal_text_color");
                    data = String.valueOf(data).replace(ConfigTags.HTML_TEXT_COLOR_TAG, color);
                }
                if (isBackgroundColorThemeEnable()) {
                    String color = CITCoreActivity.getSessionValue(getCoreActivity(), "cit_background_color");
                    data = String.valueOf(data).replace(ConfigTags.HTML_BACKGROUND_COLOR_TAG, color);
                }
                data = StringEscapeUtils.unescapeJava(String.valueOf(data));

                if (!isDatastartwithhtmltag()) {
                    data = CommonUtils.webViewHtmlData(data, getFontStyle());
                }

                loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
                setWebViewClient(webViewClient);
            }
        } catch (Exception e) {
            LOGHB.e(logTag, e.getMessage());
        }
    }


    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    public IListItemControlCallback getListItemControlListner() {
        return listItemControlListener;
    }

    public void setListItemControlListner(
            IListItemControlCallback listItemControlListener) {
        this.listItemControlListener = listItemControlListener;
    }

    @Override
    public void handleApiResponse(Object response,
                                  ConfigTags.CONTROL_EVENTS controlEvents, String extrendValue) {
        handleControlData(response, extrendValue, false, null);
    }

    @Override
    public void handleControlData(Object response, String extrendValue,
                                  boolean isAllValueshouldForwadToLocate, String commatoken) {
        try {
            // Only a non-empty plain key, that is not a URL and not inline HTML or CSS, is used to
            // format the response. A key that is itself content was already loaded by
            // loadDataFromKey, and it is left alone.
            if ((!CITActivity.isEmpty(getKeyNameToData())
                    && !URLUtil.isHttpUrl(getKeyNameToData())
                    && !URLUtil.isHttpsUrl(getCommonHbControlDetails().getHbData()))
                    && !getKeyNameToData().startsWith("<html>")
                    && !getKeyNameToData().startsWith("<!DOCTYPE")
                    && !getKeyNameToData().startsWith("<!DOCTYPE html>")
                    && !getKeyNameToData().contains("<style")
                    && response != null) {
                String data = commonUtils.getFormattedResponse(
                        response, getKeyNameToData(), true, false);
                setData(data);
            }
        } catch (Exception e) {
            LOGHB.e(logTag + "#handleControlData", e.getMessage());
        }
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    public void showProgress() {
        try {
            // The control is looked up on each call. Failures, for example before initCoreSetup
            // sets the fragment and activity, are printed and ignored, and dismissProgress below
            // behaves the same way.
            control = coreFragment.findControlByID(commonHbControlDetails
                    .getControlIDText());

            coreActivity.showProgressForView(control);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        try {
            control = coreFragment.findControlByID(commonHbControlDetails
                    .getControlIDText());
            coreActivity.hideProgressForView(control);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
