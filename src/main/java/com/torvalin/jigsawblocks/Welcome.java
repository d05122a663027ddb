/*
 * Drives the welcome screen within the CIT screen framework: it builds or reuses its root view and
 * routes control clicks and load events by control id. Two buttons store in the session which
 * document the webview screen should show, then push that screen. The third records consent and
 * analytics for a new user, asks for notification permission where needed, schedules a daily
 * notification job and presents the language screen. The permission answer arrives later in
 * onRequestPermissionsResult and is stored as a user property. Both onAttach overloads store the
 * host in the shared context field that the scheduling code reads.
 */
package com.torvalin.jigsawblocks;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.citapp.CITScreen;
import com.teldavo.screennavigation.CITCoreActivity;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseFragment{

    public  View rootView;
    public final String className = getClass().getName();

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
    @Override
    public void onClickEvent(final CITControl citControl, final int controlId, final View rootView, ArrayList<Object> inputParams) {
        setInputParams(inputParams);
        hideSoftKeyboard(rootView);
        switch (controlId) {
            case R.id.BUTTON27:
                addGoogleAnalyticsEvent("Language", "Privacy Policy", "", getInputParams());
                // These values are stored before redirecting, so they are already in the session
                // when the push happens.
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "privacy", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "previousscreen", "Language", true);
                redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                break;
            case R.id.BUTTON28:
                addGoogleAnalyticsEvent("Language", "Term of Use", "", getInputParams());

                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "terms", true);
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "previousscreen", "Language", true);
                redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                break;
            case R.id.BUTTON5:

                // Each cast assumes the host activity is a CITScreen. The null checks skip the
                // call while the fragment has no activity.
                if (getActivity() != null) {
                    ((CITScreen) getActivity()).adMobConsent();
                }
                if (getActivity() != null) {
                    ((CITScreen) getActivity()).initAmplitude();
                }
                try {
                    // The version lookup and the analytics calls share one try, so if the package
                    // lookup fails, neither the identify nor the splash event is sent. The version
                    // is the integer versionCode written as text.
                    String versionStr = String.valueOf(Objects.requireNonNull(getContext()).getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode);
                    // Marks the user as new, adds 1 to SessionNumber, records the session
                    // language, and sets Case only if it has no value yet.
                    Identify identify = new Identify()
                            .set("UserType", "New")
                            .add("SessionNumber", 1)
                            .set("AppLanguage",getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"language"))
                            .setOnce("Case",getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy"));
                    Amplitude.getInstance().identify(identify);

                    JSONObject eventProperties = new JSONObject();
                    try {
                        eventProperties
                                .put("Type", "New")
                                .put("ForceDarkMode",getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION,"force_dark_mode"))
                                .put("Version",versionStr);

                    } catch (JSONException exception) {
                        System.err.println("Invalid JSON");
                        exception.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Splash - Screen Loaded",eventProperties);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Notification permission is a runtime permission only from API 33. The request is
                // asynchronous, so the redirect below runs without waiting, and the answer comes
                // back with request code 101.
                if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)&&((ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED))) {
                    requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 101);
                }

                Log.d("Delay",String.valueOf(24));
                // Runs ShowNotification once a day, with the first run 24 hours after scheduling.
                // REPLACE under the unique name notification means a later tap cancels the old
                // schedule and starts the delay over.
                PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ShowNotification.class, 1, TimeUnit.DAYS).addTag("notification").setInitialDelay(24, TimeUnit.HOURS).build();
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("notification", ExistingPeriodicWorkPolicy.REPLACE, request);
                Log.d("Notification","set");
                redirect("language", getCitCoreActivity().getFragmentFromLayout("language"), "present", true, false, false, false);
                break;
        }
    }
    /**
     * The inflated view is cached through setV and reused when the view is created again. A reused
     * view is first detached from its old parent, because a view can have only one parent.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = getV();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.welcome, container, false);
            setV(rootView);
        }
        else {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Removes every child of the root view's parent, not just the root view, which frees the
        // cached view to be attached again.
        rootView = getV();
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }
    @Override
    public void onLoad(String ctrlId, int controlId, ArrayList<Object> inputParams) {
        super.onLoad(ctrlId, controlId, inputParams);
        CITControl citControl = findControlByID(ctrlId);
        // Load handling runs only while the control's view is visible. MAIN_VIEW_home is the only
        // id handled, and its handler has an empty body.
        View view = (View) citControl.getControlAsObject();
        if (view.getVisibility() == View.VISIBLE) {
            setInputParams(inputParams);
            switch (controlId) {
                case R.id.MAIN_VIEW_home:
                    handleMainViewLoadevent();
                    break;

            }
        }
    }
    public void handleMainViewLoadevent(){

    }
    @Override
    public boolean isControlLoadEventConfigured(String controlLabelID) {
        if ("MAIN_VIEW_home".equalsIgnoreCase(controlLabelID)) {
            return true;
        } else {
            return false;
        }
    }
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
    public void onScreenLoad() {
        super.onScreenLoad();
        Log.d(className, "Welcome -Screen Loaded");
    }
    /**
     * Set by both onAttach overloads and read when scheduling work and checking permission; it is
     * null before attach.
     */
    public Context context;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101) {
            // An empty result array, as when the request is interrupted, is recorded as Denied,
            // the same as an actual refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Identify identify = new Identify()
                        .set("Permission", "Granted");
                Amplitude.getInstance().identify(identify);
                Log.d("Permission","Granted");
            } else {
                Identify identify = new Identify()
                        .set("Permission", "Denied");
                Amplitude.getInstance().identify(identify);
                Log.d("Permission","Denied");
            }
        }
    }

}
