/*
 * A splash fragment that does one-time setup and then sends the user on after a delay. On the
 * first load it copies the database from assets and requests a rating value, and each value is
 * kept in session storage so it runs only once. When the screen loads, it fades in a text view,
 * records the night-mode state, and picks a random Amplitude bucket once. It then prepares a
 * redirect task. onResume posts that task after the delay, and onPause cancels it. When it runs,
 * the redirect sends users with a stored language to the side panel and logs Amplitude events for
 * them. Users with no stored language go to the welcome screen.
 */
package com.torvalin.jigsawblocks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.citapp.CITScreen;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash1 extends BaseFragment {

    public View rootView;
    public Context hostContext;
    /**
     * Milliseconds before the redirect runs; 3000 unless the fragment arguments set
     * SPLASH_DURATION_KEY.
     */
    public long delayMillis;
    /**
     * This task is built in onTimeCompleted, posted in onResume and removed in onPause. Leaving
     * the screen early cancels the redirect, and coming back restarts the full delay.
     */
    public Runnable redirectTask;
    /**
     * Either "Yes" or "No"; it is written to session storage and sent in the returning-user event.
     */
    public String forceDarkMode = "No";
    /**
     * Created with the fragment, so it is tied to the looper of the thread that constructs it.
     */
    public Handler handler = new Handler();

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
        // The same reuse rule as other screens applies: an existing view is detached from its old
        // parent, otherwise inflated and cached.
        rootView = getV();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.splash1,
                    container, false);
            setV(rootView);
        } else {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    public boolean isControlLoadEventConfigured(String controlName) {
        // Only MAIN_VIEW_splash1 reports a load event, so the one-time setup in
        // handleMainViewLoadevent runs only for it.
        if (("MAIN_VIEW" + "_" + "splash1").equalsIgnoreCase(controlName)) {
            return true;
        }
        return false;
    }


    public void onLoad(String controlName, int controlID, ArrayList<Object> inputParams) {
        super.onLoad(controlName, controlID, inputParams);
        boolean isControlVisible = false;
        CITControl control = findControlByID(controlName);
        if (((View) control.getControlAsObject()).getVisibility() == View.VISIBLE) {
            isControlVisible = true;
        }
        if (isControlVisible) {
            setInputParams(inputParams);
            switch (controlID) {
                case R.id.MAIN_VIEW_splash1:
                    handleMainViewLoadevent();
                    break;
            }
        }
    }

    public void handleMainViewLoadevent() {
        //Reset DB starts
        if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "resetdb"))) {
            getCitCoreActivity().getDbManager().forceCopyDbFromAssets();
            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "resetdb", "1", false);
        }
        //Reset DB ends

        //Rating Dummy Call Starts
        if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy"))) {
            // Sends the local RATING_DUMMY request only while no rating value is stored. The reply
            // arrives in onDataSourceLoaded under the same source name.
            handleLocalApiCall(R.id.MAIN_VIEW_splash1, "RATING_DUMMY", "rating_dummy", IApiConstants.ProgressBarType.NONE, "Please wait...", new LinkedHashMap<String, Object>(), getInputParams(), ConfigTags.CONTROL_EVENTS.LOAD);
        }
        //Rating Dummy Call Ends
    }

    public void onDataSourceLoaded(CITControl citControl, String sourceName, ArrayList<Object> arrayList, ArrayList<Object> receivedCached) {
        // The params are cleared and replaced with the cached response, so the RESPONSE lookups
        // below read this reply.
        setInputParams(null);
        setInputParams(receivedCached);
        if (citControl != null) {
            // The data source ID is attached only while this response is handled and is cleared at
            // the end.
            citControl.setDataSourceId(sourceName);
        }
        switch (sourceName) {

            //Rating Dummy Start
            case "RATING_DUMMY":
                // The value is stored only when success is "1". A failed reply leaves ratingdummy
                // empty, so the request is sent again on the next load.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "success").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "ratingdummy", getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "rd_rating_dummy"), false);
                }
                break;
            //Rating Dummy End
        }
        if (citControl != null) {
            citControl.setDataSourceId(null);
        }
    }

    public void onDestroyView() {
        // The root is read before super so the cached view can be detached from its container
        // after destruction.
        rootView = getV();
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup viewGroup = ((ViewGroup) rootView.getParent());
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }

    public void onViewWillDisAppear() {
        super.onViewWillDisAppear();
    }

    public void onScreenLoad() {
        super.onScreenLoad();

        // This relies on onCreateView having already set rootView.
        TextView mTextView = rootView.findViewById(R.id.textView5);
        mTextView.setAlpha(0.0f);
        mTextView.setVisibility(View.VISIBLE);
        // The text starts invisible and fades to full opacity over 700 ms after a 300 ms delay.
        mTextView.animate().setStartDelay(300).alpha(1).setDuration(700).start();

            // The mask keeps only the night-mode bits of uiMode. Only UI_MODE_NIGHT_YES on Android
            // 10 or later gives "Yes"; undefined or any earlier version gives "No".
            int currentNightMode = hostContext.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            forceDarkMode = "No";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        forceDarkMode = "Yes";
                        break;
                }
            }
            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "force_dark_mode", forceDarkMode, true);

        if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "amplitude"))) {
            // nextInt(10) returns 0 to 9, so the bucket is 1 to 10, e.g. 0 becomes 1. It is
            // assigned only while the session value is empty.
            int number = new Random().nextInt(10)+1;
            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "amplitude", String.valueOf(number), false);
        }
        TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"));

            // The redirect task is prepared right away; the empty Message is unused by
            // onTimeCompleted.
            onTimeCompleted(new android.os.Message());
    }

    public void onTimeCompleted(android.os.Message message) {
        Bundle args = getArguments();

        delayMillis = 3000;
        if (args != null) {
            // getLong falls back to 3000 when the key is absent.
            delayMillis = args.getLong("SPLASH_DURATION_KEY", 3000);
        }
        // Only prepared here; onResume posts it
        redirectTask = new Runnable() {


            @Override
            public void run() {
                try {
                    // A stored language means a returning user. An empty one goes to the branch
                    // below, which checks the opposite condition.
                    if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"))) {
                        //for amplitude
                        try {
                            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                            // The version code is turned into a string for the event properties.
                            final String appVersion = String.valueOf(pInfo.versionCode);
                            Map<String, String> affiliateID = new HashMap<>();
                            affiliateID.put("Version", appVersion);
                            // Amplitude is initialised through the host activity first, which must
                            // be a CITScreen, and only while the fragment is attached.
                            if (getActivity() != null) {
                                ((CITScreen) getActivity()).initAmplitude();
                            }

                            // Marks the user as Returning, increments SessionNumber by 1, updates
                            // AppLanguage, and sets Case only if it has never been set for this
                            // user.
                            Identify identify = new Identify()
                                    .set("UserType", "Returning")
                                    .add("SessionNumber", 1)
                                    .set("AppLanguage", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"))
                                    .setOnce("Case", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy"));
                            Amplitude.getInstance().identify(identify);
                            JSONObject eventDetail = new JSONObject();
                            try {
                                eventDetail.put("Type", "Returning")
                                        .put("ForceDarkMode", forceDarkMode)
                                        .put("Version", appVersion)
                                        .put("Amplitude", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "amplitude"));
                            } catch (JSONException e) {
                                System.err.println("Invalid JSON");
                                e.printStackTrace();
                            }
                            Amplitude.getInstance()
                                    .logEvent("Splash - Screen Loaded", eventDetail);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }


                        // Returning users open the side-panel container, and the three session
                        // flags are set after the redirect call.
                        redirect("cit_side_panel", new CITCoreFragment(), "push", false, false, false, false);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "newuser", "0", true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "show_feedback", "1", true);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionad2", "0", true);
                    }
                    if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language"))) {
                        try {
                            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                            final String appVersion = String.valueOf(pInfo.versionCode);
                            Map<String, String> affiliateID = new HashMap<>();
                            affiliateID.put("Version", appVersion);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // New users are sent to the welcome layout and flagged with newuser "1".
                        redirect("welcome", getCitCoreActivity().getFragmentFromLayout("welcome"), "push", false, false, false, false);
                        CITCoreActivity.saveSessionValue(getCitCoreActivity(), "newuser", "1", true);
                    }
                } catch (Exception e) {
                    // Any failure in the task is printed and swallowed, leaving the splash on
                    // screen with nothing else scheduled.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is posted until the task has been prepared, so an onResume before onScreenLoad
        // schedules no redirect.
        if (redirectTask != null) {
            handler.postDelayed(redirectTask, delayMillis);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the pending task stops a redirect from firing while the fragment is paused.
        handler.removeCallbacks(redirectTask);

    }
}
