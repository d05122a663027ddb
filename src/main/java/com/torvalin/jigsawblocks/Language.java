/*
 * Drives a language-picker screen: it fills a grid with 22 languages, moves the device's language
 * to the top, and on a pick stores the code in the session under "language", switches the
 * activity's language, logs analytics and pushes the side-panel screen. The base fragment calls
 * back into it. onCreateView inflates or reuses the cached layout. onScreenLoad builds three
 * parallel lists and binds the grid, so it needs the view field set by onCreateView and the
 * context set by onAttach. onLoad sends load events of visible controls to handlers that start a
 * local API call and mark the row matching the session language; taps on VIEW2 table cells form a
 * second selection path driven by each row's response data.
 */
package com.torvalin.jigsawblocks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.amplitude.api.Amplitude;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.gesture.CITGesture;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment whose shared state is the three parallel language lists, which the grid adapter
 * and the grid click listener both index by position.
 */
public class Language extends BaseFragment {

    /**
     * Built in onScreenLoad from displayNames and englishNames; the grid shows whatever order
     * those lists have at that moment.
     */
    public GridviewAdapterLanguage adapter;
    /**
     * Labels shown in the grid. Index i here, in englishNames and in languageCodes always
     * describes the same language, and onScreenLoad keeps that alignment when it reorders.
     */
    public ArrayList<String> displayNames;
    /**
     * Codes saved to the session and passed to changeLanguage when a grid cell is clicked, looked
     * up by the clicked position.
     */
    public ArrayList<String> languageCodes;
    /**
     * English names sent as the "Language" property of the Amplitude event on a grid click.
     */
    public ArrayList<String> englishNames;
    public GridView gridView;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set by either onAttach overload; scheduleNotification and the locale lookup in onScreenLoad
     * read it, so both must run after attachment.
     */
    public Context context;


    /**
     * Only changed when the device language is found at an index above 0; otherwise the code stays
     * "EN" and the two names stay null.
     */
    public String selectedDisplayName, selectedLanguageCode = "EN", selectedEnglishName;
    /**
     * Root layout, kept in step with the base class cache through getV and setV so the same view
     * instance survives recreation.
     */
    public View view;

    /**
     * Keeps the attached context for WorkManager and resource lookups.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Older overload kept so the context is also captured on platforms that call the Activity
     * variant.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Enqueues a periodic ShowNotification job that repeats every day. The job's first run is 24
     * hours after the call.
     */
    public final void scheduleNotification() {
        int delay = 24 ;//setting delay to be of 24 hours from now.
        Log.d("Delay", String.valueOf(delay));
        // The repeat interval is 1 day and the initial delay is taken in hours, so the first run
        // comes a full day after the call and later runs come at roughly daily intervals.
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(ShowNotification.class,1, TimeUnit.DAYS)
                        .addTag("notification")
                        .setInitialDelay(delay, TimeUnit.HOURS)
                        .build();

        // The unique name together with REPLACE means each call cancels the pending job and starts
        // a new one, so every fresh selection restarts the 24-hour countdown rather than stacking
        // jobs.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "notification", ExistingPeriodicWorkPolicy.REPLACE, request);
        Log.d("Notification", "set");
    }

    /**
     * Each of these three visibility hooks only defers to BaseFragment and adds no behaviour of
     * its own.
     */
    @Override
    public void onViewDidAppear() {
        super.onViewDidAppear();
    }

    @Override
    public void onViewWillDisAppear() {
        super.onViewWillDisAppear();
    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();
    }

    @Override
    public void initTableCellControl(CITControl tableCellControl, ArrayList<Object> inputParams) {
        /**
         * This method is used to initialize controls inside tableCell, while loading a Table Screen.
         *
         * 'tableCellControl' contains controls of current row of a Table, on which operations like set data and set click-event can be performed.
         *
         * @param tableCellControl
         * @param inputParams
         */
        if ("VIEW2".equalsIgnoreCase(tableCellControl.getStrIdText())) {
            // Looks the control up by its ID text rather than using tableCellControl directly; the
            // tapped view is written back into tableCellControl inside the listener.
            View
                    tapView = (View) findControlByID("VIEW2").getControlAsObject();
            // CITGesture wraps touch handling; only its singleFingerTap callback is overridden
            // here, so other gestures on the cell do nothing in this class.
            tapView.setOnTouchListener(new CITGesture(getCitCoreActivity()) {
                /**
                 * This onSingleTap method used for Gesture event at run time.
                 * @param v
                 */
                @Override
                public void singleFingerTap(View v) {
                    tableCellControl.setControlAsObject(v);
                    // Runs before any RESPONSE lookup below, so every l_code and l_language1 read
                    // in this callback comes after the tapped cell has been registered.
                    setSelectedDataAndPosition(tableCellControl);
                    // The checks below are separate ifs, not else-ifs, but since each compares the
                    // same l_code to a different literal, at most one block runs. A code with no
                    // block here still reaches the Amplitude event and the redirect at the end
                    // without changing the language; the grid's codes JA, KO, TH, ZH, FI, DA, NB
                    // and SV are examples.
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("EN")) {
                        // Of all the tap branches, only English schedules the daily notification.
                        scheduleNotification();
                        // The old value is removed before saving the new one. The saved value is
                        // l_code exactly as the response gives it, for example "en".
                        // changeLanguage instead gets the upper-case literal.
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("EN");
                        // The Google Analytics label is the row's l_language1 value, not the code.
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("HI")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("HI");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("FR")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("FR");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("DE")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("DE");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("ES")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("ES");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    // Indonesian is stored in the session as the response code "ID", but the
                    // activity is switched with "IN". Each other branch passes the same code it
                    // matched.
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("ID")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("IN");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("PT")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("PT");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("RU")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("RU");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("IT")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("IT");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("NL")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("NL");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("RO")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("RO");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("MS")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("MS");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("TR")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("TR");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("TL")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("TL");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("PL")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("PL");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("BG")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("BG");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("HU")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("HU");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("SR")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("SR");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("VI")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("VI");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase("EL")) {
                        removeSession("language");
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code"), false);
                        getCitCoreActivity().changeLanguage("EL");
                        addGoogleAnalyticsEvent("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"), "", getInputParams());
                    }
                    HashMap<String, Object> setEventProperties = new HashMap<>();
                    setEventProperties.put("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"));
                    JSONObject eventProperties = new JSONObject();
                    // JSONObject.put declares JSONException, so the catch is required. On failure
                    // the Amplitude event below is still sent, with an empty property set.
                    try {
                        eventProperties.put("Language", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_language1"));
                    } catch (JSONException exception) {
                        System.err.println("Invalid JSON");
                        exception.printStackTrace();
                    }
                    // Sent on every tap, whether or not a language block above matched.
                    Amplitude.getInstance().logEvent("Language - Selected", eventProperties);
                    // Every tap ends by pushing a new CITCoreFragment onto the "cit_side_panel"
                    // layout.
                    redirect("cit_side_panel", new CITCoreFragment(), "push", true, false, false, false);

                }
            });
        }
    }

    /**
     * handleMainViewLoadevent method loads the language list through a local API call.
     */

    public void handleMainViewLoadevent() {
        // The screen-load analytics event is sent before the list request starts.
        addGoogleAnalyticsEvent("Language", "Screen Load", "", getInputParams());
		// added local-api-call event 
        handleLocalApiCall(R.id.MAIN_VIEW_language, "LANGUAGE", "language", IApiConstants.ProgressBarType.NONE, "Please wait...", new LinkedHashMap<String, Object>(), getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);
    }

    /**
     * handleView2Loadevent method is used to perform user defined operation.
     * Checking already selected default language through selected image view
     */
    public void handleView2Loadevent() {
        /**
         * method is called from View2 LoadEvent method
         */
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"))) {
            // Hidden "0" shows IMAGE_VIEW1 and hidden "1" hides IMAGE_VIEW83; the else case below
            // swaps the two. For example, a row with l_code "fr" and a session language "FR" match
            // case-insensitively, so IMAGE_VIEW1 is shown on that row.
            changeObjectProperty(R.id.IMAGE_VIEW1, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
            changeObjectProperty(R.id.IMAGE_VIEW83, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
        }
        // Exact complement of the check above, so each row ends with exactly one of the two images
        // visible. When the session has no language, equalsIgnoreCase(null) is false and this
        // branch runs.
        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "l_code").equalsIgnoreCase(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"))) {
            changeObjectProperty(R.id.IMAGE_VIEW1, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
            changeObjectProperty(R.id.IMAGE_VIEW83, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
        }
    }

    /**
     * This method checks whether a load event is configured for the given control.
     *
     * @param controlName is a string that represent control Name.
     * @return true if the control has a load event, else false
     */
    @Override
    public boolean isControlLoadEventConfigured(String controlName) {
        // Answers true only for MAIN_VIEW_language and VIEW2, ignoring case. Those are also the
        // only IDs onLoad dispatches, so a new load handler needs an entry in both places.
        boolean isControlLoadEventConfigured = false;
        if ("MAIN_VIEW_language".equalsIgnoreCase(controlName)) {
            isControlLoadEventConfigured = true;
        } else if ("VIEW2".equalsIgnoreCase(controlName)) {
            isControlLoadEventConfigured = true;
        } else {
            isControlLoadEventConfigured = false;
        }
        return isControlLoadEventConfigured;
    }

    /**
     * This method to perform Click Event operation for the controls.
     */
    @Override
    public void onClickEvent(CITControl control, int controlID, View view, ArrayList<Object> inputParams) {
        // Stored first so that every getInputParams call in the analytics events below sees this
        // click's parameters.
        setInputParams(inputParams);
        hideSoftKeyboard(view);
        switch (controlID) {

            case R.id.BUTTON1:

                // TextUtils.isEmpty is true for both null and "", so this branch runs only when no
                // language has been chosen yet. For example, if a grid pick already saved "ES",
                // submit skips the default and just moves on.
                if (TextUtils.isEmpty((CharSequence) getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"))) {
                    scheduleNotification();
                    // English becomes the saved default, but changeLanguage is not called here,
                    // unlike both selection paths.
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", "EN", false);

                    //amplitude setup
                    JSONObject eventProperties = new JSONObject();
                    try {
                        eventProperties.put("Language", "Default" );
                    } catch (JSONException exception) {
                        System.err.println("Invalid JSON");
                        exception.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Language - Selected", eventProperties);
                }
                // This event and the redirect below run on every press, whether or not a default
                // was set.
                addGoogleAnalyticsEvent("Language", "Submit", "", getInputParams());

                redirect("cit_side_panel", new CITCoreFragment(), "push", true, false, false, false);
                break;

            case R.id.BUTTON2:
                addGoogleAnalyticsEvent("Language", "Privacy Policy", "", getInputParams());
                // The webview screen is told which page to show through the "webview" session key
                // and where it came from through "previousscreen". Both values are written before
                // the redirect so they exist when that screen loads.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "privacy", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "previousscreen", "Language", true);
                redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                break;


            // Same flow as the privacy button, with "terms" as the page key.
            case R.id.BUTTON4:
                addGoogleAnalyticsEvent("Language", "Term of Use", "", getInputParams());
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "terms", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "previousscreen", "Language", true);
                redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                break;

            default:
                break;
        }
    }


    /**
     * Inflates the screen layout once and reuses it afterwards.
     *
     * @return the root view of the screen
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class runs first; its return value is ignored because this method returns its
        // own cached or new view.
        super.onCreateView(inflater, container, savedInstanceState);
        view = getV();
        if (view == null) {
            // First creation: inflate without attaching, since the fragment manager adds the
            // returned view to the container itself.
            view = inflater.inflate(R.layout.language, container, false);
            setV(view);
        } else {
            // A cached view may still belong to the previous container, and Android throws when a
            // view that already has a parent is added again, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Read before super.onDestroyView so the cached view is in hand for the cleanup below.
        view = getV();
        super.onDestroyView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // Clears every child of the parent container, not only this fragment's view, so
                // the cached view has no parent when onCreateView reuses it.
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void onLoad(String controlName, int controlID, ArrayList<Object> inputParams) {
        super.onLoad(controlName, controlID, inputParams);
        // The control is looked up by name, so a name with no matching control gives no view here.
        View viewVisibility = (View) findControlByID(controlName).getControlAsObject();
        if (viewVisibility.getVisibility() == View.VISIBLE) {
            // Hidden or gone controls skip their load handlers entirely; input params are only
            // updated when a handler will actually run.
            setInputParams(inputParams);
            switch (controlID) {
                case R.id.MAIN_VIEW_language:
                    handleMainViewLoadevent();
                    break;
                case R.id.VIEW2:
                    handleView2Loadevent();
                    break;
            }
        }
    }

    /**
     * This method used to perform on screen load task
     */
    @Override
    public void onScreenLoad() {

        super.onScreenLoad();
        // The three lists are built in the same order and hold 22 entries each, so index i of each
        // list names the same language. Changing one list means changing the other two at the same
        // position.
        displayNames = new ArrayList<String>();
        displayNames.add("English");
        displayNames.add("Espa\u00f1ola");
        displayNames.add("Portugues");
        displayNames.add("bahasa Indonesia");
        displayNames.add("\u0440\u0443\u0441\u0441\u043a\u0438\u0439");
        displayNames.add("Deutsche");
        displayNames.add("Fran\u00e7ais");
        displayNames.add("Nederlands");
        displayNames.add("Italiana\uf701");
        displayNames.add("T\u00fcrk\u00e7e");
        displayNames.add("Polski\uf701");
        displayNames.add("Ti\u1ebfng Vi\u1ec7t");
        displayNames.add("Bahasa Melayu");
        displayNames.add("\u65e5\u672c\u8a9e");
        displayNames.add("\ud55c\uad6d\uc5b4");
        displayNames.add("\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22");
        displayNames.add("\u4e2d\u6587");
        displayNames.add("Suomi");
        displayNames.add("Dansk");
        displayNames.add("Norsk Bokm\u00e5l");
        displayNames.add("Svenska");
        displayNames.add("\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac");

        // English names at the same positions, used as the Amplitude property for grid picks.
        englishNames = new ArrayList<String>();
        englishNames.add("English");
        englishNames.add("Spanish");
        englishNames.add("Portuguese");
        englishNames.add("Indonesian");
        englishNames.add("Russian");
        englishNames.add("German");
        englishNames.add("French");
        englishNames.add("Dutch");
        englishNames.add("Italian");
        englishNames.add("Turkish");
        englishNames.add("Polish");
        englishNames.add("Vietnamese");
        englishNames.add("Malay");
        englishNames.add("Japanese");
        englishNames.add("Korean");
        englishNames.add("Thai");
        englishNames.add("Chinese");
        englishNames.add("Finnish");
        englishNames.add("Danish");
        englishNames.add("Norwegian"); //Norsk Bokm\u00e5l
        englishNames.add("Swedish");
        englishNames.add("Greek");


        // Codes at the same positions. These are what a grid click saves and passes to
        // changeLanguage.
        languageCodes = new ArrayList<String>();
        languageCodes.add("EN");
        languageCodes.add("ES");
        languageCodes.add("PT");
        languageCodes.add("ID");
        languageCodes.add("RU");
        languageCodes.add("DE");
        languageCodes.add("FR");
        languageCodes.add("NL");
        languageCodes.add("IT");
        languageCodes.add("TR");
        languageCodes.add("PL");
        languageCodes.add("VI");
        languageCodes.add("MS");
        languageCodes.add("JA");
        languageCodes.add("KO");
        languageCodes.add("TH");
        languageCodes.add("ZH");
        languageCodes.add("FI");
        languageCodes.add("DA");
        languageCodes.add("NB");
        languageCodes.add("SV");
        languageCodes.add("EL");

        // Takes the first two characters of the locale string and upper-cases them, so "de_DE"
        // gives "DE". This needs a locale string of at least two characters, because substring(0,
        // 2) throws otherwise.
        String currentCode = String.valueOf(context.getResources().getConfiguration().locale).substring(0, 2).toUpperCase();
        int currentLanguageIndex = -1;
        // "TL" is not in languageCodes. A device with language "fil" therefore gets -1 from indexOf
        // and keeps the default order, while "fi" stays "FI".
        if (String.valueOf(context.getResources().getConfiguration().locale).startsWith("fil")) {
            currentCode = "TL";
        }
        // currentCode is already upper case, so this matches a device language reported as "in"
        // and maps it to the list's Indonesian code "ID".
        if (currentCode.equalsIgnoreCase("in")) {
            currentCode = "ID";
        }

        // Gives -1 when the code is not in the list and 0 for English, which is already first. In
        // both cases the block below is skipped and the default order stays.
        currentLanguageIndex = languageCodes.indexOf(currentCode);

        Log.d("Language", String.valueOf(languageCodes.indexOf(currentCode)));
        // Move the device language to the top of the lists
        if(currentLanguageIndex > 0) {
            // The chosen entries are copied before the lists are cleared, because clear would
            // otherwise lose them.
            selectedDisplayName = displayNames.get(currentLanguageIndex);
            selectedEnglishName = englishNames.get(currentLanguageIndex);
            selectedLanguageCode = languageCodes.get(currentLanguageIndex);

            displayNames.clear();
            englishNames.clear();
            languageCodes.clear();

            // The device language is prepended to the full default lists, so it briefly appears
            // twice. For "DE" at index 5 the list reads Deutsche, English, Española, …, with a
            // second Deutsche at position 6.
            displayNames.add(selectedDisplayName);
            displayNames.add("English");
            displayNames.add("Espa\u00f1ola");
            displayNames.add("Portugues");
            displayNames.add("bahasa Indonesia");
            displayNames.add("\u0440\u0443\u0441\u0441\u043a\u0438\u0439");
            displayNames.add("Deutsche");
            displayNames.add("Fran\u00e7ais");
            displayNames.add("Nederlands");
            displayNames.add("Italiana\uf701");
            displayNames.add("T\u00fcrk\u00e7e");
            displayNames.add("Polski\uf701");
            displayNames.add("Ti\u1ebfng Vi\u1ec7t");
            displayNames.add("Bahasa Melayu");
            displayNames.add("\u65e5\u672c\u8a9e");
            displayNames.add("\ud55c\uad6d\uc5b4");
            displayNames.add("\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22");
            displayNames.add("\u4e2d\u6587");
            displayNames.add("Suomi");
            displayNames.add("Dansk");
            displayNames.add("Norsk Bokm\u00e5l");
            displayNames.add("Svenska");
            displayNames.add("\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac");

            englishNames.add(selectedEnglishName);
            englishNames.add("English");
            englishNames.add("Spanish");
            englishNames.add("Portuguese");
            englishNames.add("Indonesian");
            englishNames.add("Russian");
            englishNames.add("German");
            englishNames.add("French");
            englishNames.add("Dutch");
            englishNames.add("Italian");
            englishNames.add("Turkish");
            englishNames.add("Polish");
            englishNames.add("Vietnamese");
            englishNames.add("Malay");
            englishNames.add("Japanese");
            englishNames.add("Korean");
            englishNames.add("Thai");
            englishNames.add("Chinese");
            englishNames.add("Finnish");
            englishNames.add("Danish");
            englishNames.add("Norwegian");
            englishNames.add("Swedish");
            englishNames.add("Greek");

            languageCodes.add(selectedLanguageCode);
            languageCodes.add("EN");
            languageCodes.add("ES");
            languageCodes.add("PT");
            languageCodes.add("ID");
            languageCodes.add("RU");
            languageCodes.add("DE");
            languageCodes.add("FR");
            languageCodes.add("NL");
            languageCodes.add("IT");
            languageCodes.add("TR");
            languageCodes.add("PL");
            languageCodes.add("VI");
            languageCodes.add("MS");
            languageCodes.add("JA");
            languageCodes.add("KO");
            languageCodes.add("TH");
            languageCodes.add("ZH");
            languageCodes.add("FI");
            languageCodes.add("DA");
            languageCodes.add("NB");
            languageCodes.add("SV");
            languageCodes.add("EL");

            // LinkedHashSet keeps the first copy of each entry in insertion order, so the later
            // duplicate is dropped and each list returns to 22 entries with the device language
            // first. The entries within each list are all distinct, so all three lists drop the
            // same position and stay aligned.
            displayNames = new ArrayList<>(new LinkedHashSet(displayNames));
            englishNames = new ArrayList<>(new LinkedHashSet(englishNames));
            languageCodes = new ArrayList<>(new LinkedHashSet(languageCodes));
        }

        // The adapter gets the possibly reordered names, so grid positions match the current
        // indexes of languageCodes and englishNames.
        adapter = new GridviewAdapterLanguage(getActivity(), displayNames, englishNames, null);
        // Relies on the view field set in onCreateView; onScreenLoad must therefore run after the
        // layout exists.
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);

        // The listener reads the list fields at click time, so positions resolve against the lists
        // assigned just above.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // Unlike the table-cell path, a grid pick schedules the notification for every
                // language, not only English.
                scheduleNotification();
                removeSession("language");
                // Clearing the old value, then saving the code at the clicked position. For a
                // German device the first cell saves "DE".
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "language", languageCodes.get(position), false);
                // The list code is passed as is, so Indonesian goes to changeLanguage as "ID"
                // here.
                getCitCoreActivity().changeLanguage(languageCodes.get(position));

                HashMap<String, Object> setEventProperties = new HashMap<>();
                setEventProperties.put("Language", englishNames.get(position));
                JSONObject eventProperties = new JSONObject();
                try {
                    eventProperties.put("Language", englishNames.get(position));
                } catch (JSONException exception) {
                    System.err.println("Invalid JSON");
                    exception.printStackTrace();
                }
                // Sends the English name as the "Language" property, then the pick always ends by
                // pushing the side-panel screen.
                Amplitude.getInstance().logEvent("Language - Selected", eventProperties);
                redirect("cit_side_panel", new CITCoreFragment(), "push", true, false, false, false);

            }
        });
    }
}
