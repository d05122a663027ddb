/*
 * A fragment for the side-panel layout that keeps one inflated view and reuses it across view
 * recreations. Its load event is handled only for the main view, and only while that view is
 * visible. When the screen loads, each menu row gets a single-tap handler. Most handlers log an
 * analytics event and swap the center panel. Webview rows first store a page key under the
 * "webview" session value. Another row reveals three hidden rows, and an alert handler opens an
 * external page.
 */
package com.torvalin.jigsawblocks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.gesture.CITGesture;
import com.teldavo.screennavigation.CITCoreActivity;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;

public class Sidepanel extends BaseFragment {

    /**
     * The cached layout root, also kept by the base class through getV/setV so it survives view
     * destruction.
     */
    public View rootView;
    public Context hostContext;

    /**
     * Both attach overloads store the host so that later tap handlers, such as share, can read
     * string resources from it.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = activity;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }


    @Override
    public void onViewDidAppear() {
        super.onViewDidAppear();
    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base class may still hold a view from an earlier creation. It is reused instead of
        // being inflated again.
        rootView = getV();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sidepanel,
                    container, false);
            setV(rootView);
        } else {
            // A view can have only one parent, so a reused view is detached from its old container
            // before it is returned; otherwise adding it to the new container would throw.
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Only MAIN_VIEW_sidepanel, compared case-insensitively, reports a load event, so onLoad
     * receives only that control.
     */
    public boolean isControlLoadEventConfigured(String controlName) {
        if (("MAIN_VIEW" + "_" + "sidepanel").equalsIgnoreCase(controlName)) {
            return true;
        }
        return false;
    }


    public void onLoad(String controlName, int controlID, ArrayList<Object> inputParams) {
        super.onLoad(controlName, controlID, inputParams);
        boolean isControlVisible = false;
        CITControl control = findControlByID(controlName);
        // Load events for a control that is not currently visible are ignored entirely, including
        // the input params.
        if (((View) control.getControlAsObject()).getVisibility() == View.VISIBLE) {
            isControlVisible = true;
        }
        if (isControlVisible) {
            setInputParams(inputParams);
            switch (controlID) {
                case R.id.MAIN_VIEW_sidepanel:
                    handleMainViewLoadevent();
                    break;
            }
        }
    }

    /**
     * The main-view load hook for this panel does nothing.
     */
    public void handleMainViewLoadevent() {

    }

    /**
     * Alert callbacks are keyed by alert ID, and the tapped button's title is read from the
     * response params set just before.
     */
    public void alertButtonClicked(CITControl control, String alertId, String inputParams, int id, ArrayList<Object> userInfo) {
        setInputParams(userInfo);
        switch (alertId) {

            case "VIEW13":
                // The external page opens only when the chosen button title matches one of the two
                // accepted labels, compared case-insensitively; any other button just closes the
                // alert.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle").equalsIgnoreCase("Go") || getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonTitle").equalsIgnoreCase("चलो")) {
                    openURL("https://partner.example/bff-test/", "EXTERNAL");
                }

                break;

        }

    }

    public void onDestroyView() {
        // The root is read before super runs so the cached view can still be detached from its
        // container afterwards.
        rootView = getV();
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup viewGroup = ((ViewGroup) rootView.getParent());
            if (viewGroup != null) {
                // Emptying the parent frees the cached view, so onCreateView can attach it to a
                // new container later.
                viewGroup.removeAllViews();
            }
        }
    }

    public void onViewWillDisAppear() {
        super.onViewWillDisAppear();
    }

    public void onScreenLoad() {
        super.onScreenLoad();

        // Each row below is looked up by its control ID and given a tap handler; a missing ID in
        // the layout would fail here when the screen loads.
        CITControl VIEW1 = findControlByID("VIEW1");
        ((View) VIEW1.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                // Logs the Home tap, then swaps the side panel's center content to the "home"
                // layout.
                addGoogleAnalyticsEvent("SidePanel", "Home", "", getInputParams());
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "home", false);
            }
        });

        CITControl VIEW4 = findControlByID("VIEW4");
        ((View) VIEW4.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The share text is the app's share message followed by a blank line and the store
                // listing link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, hostContext.getResources().getString(R.string.share_app_2) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks");

                Intent shareIntentChooser = Intent.createChooser(shareIntent, hostContext.getResources().getString(R.string.share_score_intent_title));
                // A chooser is started rather than the raw intent, so the user always picks the
                // target app, with the title taken from resources.
                getContext().startActivity(shareIntentChooser);
            }
        });

        CITControl VIEW_Test = findControlByID("VIEW_Test");
        ((View) VIEW_Test.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                // Unlike the other rows, this one navigates to the home fragment with a flip
                // transition instead of changing the center panel.
                redirect("home", getCitCoreActivity().getFragmentFromLayout("home"), "flip", true, false, false, false);
            }
        });

        CITControl VIEW5 = findControlByID("VIEW5");
        ((View) VIEW5.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                addGoogleAnalyticsEvent("SidePanel", "Feedback", "", getInputParams());
                // The page key is stored under "webview" before the center panel switches to the
                // shared webview layout. This row stores "feature".
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feature", true);
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });

        CITControl VIEW6 = findControlByID("VIEW6");
        ((View) VIEW6.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                addGoogleAnalyticsEvent("SidePanel", "ContactUs", "", getInputParams());
                // This row stores "feedback" as the page key before the same switch to the webview
                // layout.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });

        CITControl VIEW14 = findControlByID("VIEW14");
        ((View) VIEW14.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                addGoogleAnalyticsEvent("SidePanel", "About", "", getInputParams());
                // This row stores "about" as the page key before the same switch to the webview
                // layout.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "about", true);
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });

        CITControl VIEW7 = findControlByID("VIEW7");
        ((View) VIEW7.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                // Whatever loginparam holds, the same event is logged and VIEW8, VIEW9 and VIEW12
                // are shown by setting HIDDEN to "0".
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "loginparam").equalsIgnoreCase("1")) {
                    addGoogleAnalyticsEvent("SidePanel", "More", "", getInputParams());
                    changeObjectProperty(R.id.VIEW8, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.VIEW9, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.VIEW12, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
                if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "loginparam").equalsIgnoreCase("1")) {
                    addGoogleAnalyticsEvent("SidePanel", "More", "", getInputParams());
                    changeObjectProperty(R.id.VIEW8, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.VIEW9, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                    changeObjectProperty(R.id.VIEW12, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                }
            }
        });

        CITControl VIEW8 = findControlByID("VIEW8");
        ((View) VIEW8.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                // Terms, privacy and credit follow the same webview pattern without logging an
                // analytics event.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "terms", true);
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });

        CITControl VIEW9 = findControlByID("VIEW9");
        ((View) VIEW9.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "privacy", true);
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });

        CITControl VIEW11 = findControlByID("VIEW11");
        ((View) VIEW11.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                // Logs the Language tap, then swaps the center panel to the language-selection
                // layout.
                addGoogleAnalyticsEvent("SidePanel", "Language", "", getInputParams());
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "language", false);
            }
        });

        CITControl VIEW12 = findControlByID("VIEW12");
        ((View) VIEW12.getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            public void singleFingerTap(View view) {
                // Stores "credit" as the page key for the webview layout.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "credit", true);
                changeSidePanelProperties(ConfigTags.SidePanelProperty.CHANGE_CENTER_PANEL, "webview", false);
            }
        });
    }
}
