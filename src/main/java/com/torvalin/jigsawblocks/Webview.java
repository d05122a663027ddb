/*
 * Shows one screen whose content depends on the session value "webview". onCreateView inflates the
 * layout once and reuses it afterwards. onScreenLoad binds the WebView, may switch the app
 * language once, then checks the session key against a list of cases: most give the WebView
 * JavaScript, a loading dialog and a client that keeps link taps inside the view, then load a
 * page, while a few only set properties on other controls. Taps, device back and the language icon
 * then drive navigation from that configured state, and they rely on onScreenLoad having bound
 * webView and rootView.
 */
package com.torvalin.jigsawblocks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.gesture.CITGesture;
import com.teldavo.screennavigation.CITCoreActivity;
import com.renmetra.lib.config.exception.HBException;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;

public class Webview extends BaseFragment {

    /**
     * Set by both onAttach overloads and used as the owner of every ProgressDialog shown in
     * onScreenLoad, so it must be assigned before the screen loads.
     */
    public Context activityContext;


    /**
     * Both onAttach overloads store the same host reference. The result is the same whichever one
     * the framework calls, or if it calls both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext=context;
    }

    /**
     * Reassigned by each page-loading branch of onScreenLoad. The WebViewClient callbacks read
     * this field rather than a local copy, so they dismiss whichever dialog the field holds when
     * the page event arrives.
     */
    public ProgressDialog progressDialog;
    //Variable Declaration
    public View rootView;
    /**
     * Null until onScreenLoad looks it up under R.id.webview_1. onDeviceBack and every loading
     * branch dereference it.
     */
    public WebView webView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext=activity;
    }

    @Override
    public void onWebViewLoadSuccess(CITControl objControl, ArrayList<Object> objInputParameters) {
        int intId = objControl.getIntId();

    }
    @Override
    public void onLinkLoadStarted(CITControl objControl, int intLinkOffset, View objView,
            ArrayList<Object> objInputParameters) throws HBException {
        // Stores the event parameters through setInputParams first, the same opening step as
        // onClickEvent and onLoad.
        setInputParams(objInputParameters);
        int intId = objControl.getIntId();
    }
    /**
     * Hides the WebView before calling onBack, so the page is already gone while the screen
     * leaves. The result is always true. This needs webView to be non-null, which means
     * onScreenLoad must have run on this instance.
     */
    @Override
    public boolean onDeviceBack() {
        webView.setVisibility(View.GONE);
        onBack("", false, true);
        return true;
    }
    @Override
    public void onClickEvent(CITControl objControl, int intId, View objView,
            ArrayList<Object> objInputParameters)  //Called on click or tap of control.
    {
        // Stores the event parameters and hides the soft keyboard for the tapped view before any
        // branch runs, so every tap does both, even a tap on an id the switch ignores.
        setInputParams(objInputParameters);
        hideSoftKeyboard(objView);
        switch (intId) {

            case R.id.BUTTON1:
                // BUTTON1 acts only in the "banknotfound" case, the same case in which
                // onScreenLoad unhides and labels it. With any other session value the tap falls
                // through and nothing happens. The comparison ignores case, so "BankNotFound" also
                // matches.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")){
                    // Pushes the screen built from the "ussd2" layout. The boolean flags are
                    // passed exactly as the framework's redirect expects them.
                    redirect("ussd2", getCitCoreActivity().getFragmentFromLayout("ussd2"), "push", true, false, false, false);

                }
                break;
            case R.id.BUTTON2:
                // Opens the store listing for this app's own package id in "EXTERNAL" mode, so the
                // page opens outside this fragment's WebView.
                openURL("https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks","EXTERNAL");
                break;


            default:
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // getV returns the view cached by the base class. Caching means a fragment that is shown
        // again keeps its existing view and state instead of inflating a new one.
        rootView = getV();
        if (rootView == null) {
            // First creation: inflate with attachToRoot false because the framework attaches the
            // returned view to container itself. setV caches the result for later calls.
            setV(rootView = inflater.inflate(R.layout.webview, container,
                    false));
        }
        else {
            // Reuse path: an Android view can have only one parent, and adding a view that still
            // has one throws IllegalStateException. The cached view is therefore detached from its
            // old container before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Reads the cached view before super.onDestroyView, so the reference is taken before the
        // base class does its teardown.
        rootView = getV();
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Empties the old parent container of every child. This also detaches the cached
                // view, so the next onCreateView can hand it back to a new container.
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void onLoad(String strScreenName, int intControlId, ArrayList<Object> objInputParameters) {
        super.onLoad(strScreenName, intControlId, objInputParameters);
        // Looks up the control named by strScreenName and treats it as a View. Load events are
        // handled only while that view is VISIBLE, so events for a hidden main view are dropped
        // before the parameters are stored.
        View v = (View) findControlByID(strScreenName).getControlAsObject();
        if (v.getVisibility() == View.VISIBLE) {
            setInputParams(objInputParameters);
            switch (intControlId) {
                // Only MAIN_VIEW_webview is dispatched, which is the same name that
                // isControlLoadEventConfigured accepts.
                case R.id.MAIN_VIEW_webview:
                    handleMainViewLoadevent();
                    break;
            }
        }
    }
    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        // rootView must already be set by onCreateView. Every branch below uses this lookup
        // result, except those that change properties on other controls.
        this.webView = rootView.findViewById(R.id.webview_1);

        // Language switch that runs at most once per session flag. It applies when "language" is
        // not "EN" and "language1" is "0". Example: language "TE" with language1 "0" saves "1" and
        // then calls changeLanguage("TE"). On the next load language1 is "1", so the block is
        // skipped. The flag is written before changeLanguage runs.
        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("EN") && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language1").equalsIgnoreCase("0")) {
            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language1", "1", true);
            getCitCoreActivity().changeLanguage(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"));
        }
        // Each case is a separate if that re-reads the session value, not an else-if chain.
        // Distinct literals keep most cases exclusive, but a "banknotfound" value runs both a
        // language branch below and the button setup near the end.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("quiz")){
            this.webView.setVisibility(View.VISIBLE);
            // JavaScript is switched on before the client is set and the page is loaded, so
            // scripts on the first page already run.
            this.webView.getSettings().setJavaScriptEnabled(true);
            // Shows a dialog with an empty title and the text "Loading..." on the attached host.
            // Only the client callbacks dismiss it.
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                    // The isShowing check lets this callback run on every page finished, including
                    // pages reached by link taps, without dismissing a dialog that is already
                    // closed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                // Loads the tapped address in this same WebView and returns true, which tells
                // WebView the host handled the navigation. This keeps the user inside the embedded
                // view instead of handing the link to another app.
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            // Fixed address for the "quiz" case.
            this.webView.loadUrl("https://site.example/bank-quiz/");
        }
        // The "translation" case is the only one whose address comes from the session, under the
        // key "translation", rather than a literal.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("translation")){
            this.webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                // onPageCommitVisible fires when the new page is about to be drawn, which can be
                // earlier than onPageFinished. The dialog therefore closes as soon as content
                // shows. The isShowing check in both callbacks keeps the second one from acting on
                // an already closed dialog.
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "translation"));
        }
        // Same setup as "translation", with both dismiss callbacks, but with a fixed address.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("astro")){
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/astro/");
        }
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("about")){
            // The "about" case never touches webView. It sets the VALUE property of control
            // WEBVIEW1 to the string resource webview_about through the framework's
            // changeObjectProperty.
            changeObjectProperty(R.id.WEBVIEW1,ConfigTags.PROPERTY_TYPE.VALUE,
                    getResources().getString(R.string.webview_about));
        }
        // The "feature" case uses the same client pattern, with both dismiss callbacks.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("feature")){
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/extreme-cars-contact-us/");
        }
        // "terms" loads the terms address straight into webView. Compare "tandc" below, which
        // gives the same address to control WEBVIEW1 instead.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("terms")){
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/jigsaw-terms-of-use/");
        }
        // The "privacy" case uses the same client pattern, with both dismiss callbacks and a fixed
        // address.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("privacy")){
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/jigsaw-privacy-policy/");
        }
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("tandc")){
            // Sets the HBDATA property of WEBVIEW1 rather than loading into webView, so the
            // framework control handles the address and no dialog is shown.
            changeObjectProperty(R.id.WEBVIEW1,ConfigTags.PROPERTY_TYPE.HBDATA,
                    "https://site.example/jigsaw-terms-of-use/");
        }
        // The "credit" case uses the same client pattern, with both dismiss callbacks.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("credit")){
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/jigsaw-credits/");
        }
        // The "feedback" case uses the same client pattern, with both dismiss callbacks.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("feedback")){
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/jigsaw-support/");
        }
        // "banknotfound" is split by the session "language" code. At most one of the code checks
        // below matches, since each compares against a different literal. If the code matches none
        // of them, for example "EN", no page is loaded, but the BUTTON1 setup at the end still
        // runs.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")
                && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("TE")) {
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView webView, String url) {
                    super.onPageCommitVisible(webView, url);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/bank-language-telugu/");
        }

        // From this case on, the clients have no onPageCommitVisible, so the dialog stays up until
        // onPageFinished.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")
                && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("MR")) {
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/bank-language-marathi/");
        }

        // Code "TA" follows the onPageFinished-only pattern.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")
                && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("TA")) {
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");

            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/bank-language-tamil/");
        }

        // Code "KN" follows the onPageFinished-only pattern.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")
                && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("KN")) {
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/bank-language-kannada/");
        }

        // Code "GU" follows the onPageFinished-only pattern.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")
                && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("GU")) {
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/bank-language-gujrati/");
        }

        // Code "ML" follows the onPageFinished-only pattern.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")
                && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("ML")) {
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/bank-language-malyalam/");
        }

        // Code "PA" follows the onPageFinished-only pattern.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")
                && getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language").equalsIgnoreCase("PA")) {
            webView.setVisibility(View.VISIBLE);
            this.webView.getSettings().setJavaScriptEnabled(true);
            progressDialog = ProgressDialog.show(activityContext, "", "Loading...");
            this.webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }


                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }
            });
            this.webView.loadUrl("https://site.example/bank-language-punjabi/");
        }
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("language")){
            // The "language" case gives WEBVIEW1 its address through HBDATA, like "tandc", with no
            // dialog.
            changeObjectProperty(R.id.WEBVIEW1,ConfigTags.PROPERTY_TYPE.HBDATA,
                    "https://site.example/bank-balance-language/");
        }
        // Runs after any language branch above. BUTTON1 is the only control given the
        // "banknotfound" action in onClickEvent, so this is where it is made visible and labelled.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "webview").equalsIgnoreCase("banknotfound")){
            // HIDDEN "0" makes BUTTON1 visible.
            changeObjectProperty(R.id.BUTTON1,ConfigTags.PROPERTY_TYPE.HIDDEN,
                    "0");
            // INVISIBLE hides textView2 but keeps its space in the layout, unlike GONE, so the
            // rest of the layout does not shift.
            rootView.findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
            changeObjectProperty(R.id.BUTTON1,ConfigTags.PROPERTY_TYPE.VALUE,
                    getResources().getString(R.string.webview_main_view_change_object_properties_button1_value));
        }
        // Runs on every screen load, whatever the "webview" value, and replaces any earlier touch
        // listener on IMAGE_VIEW2.
        View imageView = (View) findControlByID("IMAGE_VIEW2").getControlAsObject();
            imageView.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
                @Override
                public void singleFingerTap(View v) {
                    // A single-finger tap opens the left side panel with "language". The false
                    // flag is passed exactly as changeSidePanelProperties expects it.
                    changeSidePanelProperties(ConfigTags.SidePanelProperty.LEFT_PANEL_SHOW, "language", false);
                }
            });
    }

    /**
     * Called when the load event occurs for MAIN_VIEW.
     */

    public void handleMainViewLoadevent() {
    }

    /**
     * Returns true only for "MAIN_VIEW_webview", ignoring case. This matches the single case that
     * onLoad dispatches.
     */
    @Override
    public boolean isControlLoadEventConfigured(String strScreenName) {
        if ("MAIN_VIEW_webview".equalsIgnoreCase(strScreenName)) {
            return true;
        }
        return false;
    }

    /**
     * This and the next two lifecycle overrides only forward to BaseFragment.
     */
    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();
    }

    @Override
    public void onViewDidAppear() {
        super.onViewDidAppear();
    }

    @Override
    public void onViewWillDisAppear() {
        super.onViewWillDisAppear();
    }
}
