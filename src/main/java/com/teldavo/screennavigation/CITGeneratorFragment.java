/*
 * Ties a screen fragment to its CITCoreActivity host and to the host's handlers, and forwards
 * location and network broadcasts to the CITCoreFragment hooks. onCreate first stores the host and
 * claims a navigation slot, then fills the handler fields. It reuses the host's event and action
 * handlers and creates per-fragment condition, control data and parameter handlers. onCreateView
 * may apply the app language to the resources once per layout name before inflating. Between
 * onStart and onStop two receivers are registered: location updates are saved as session values,
 * reverse geocoded and passed to handleLocationChanged, and connectivity changes go to
 * onNetworkConnectivityChanged.
 */
package com.teldavo.screennavigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;


import com.teldavo.geocoderutils.AddressReceiver;
import com.teldavo.geocoderutils.GeoCoderUtility;
import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITFragment;
import com.teldavo.navigation.INavigationCIT;
import com.renmetra.lib.config.actionhandler.ActionHandler;
import com.renmetra.lib.config.conditionhandler.ConditionHandler;
import com.renmetra.lib.config.controldatahandler.ControlDataHandler;
import com.renmetra.lib.config.eventhandler.EventHandler;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.config.parameterhandler.ParametersHandler;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.DeviceInfo;

import app.text.TextHelper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base fragment that shares the activity's handlers and listens for location and connectivity
 * broadcasts while started. Its casts to CITCoreFragment assume every instance is one.
 */
public class CITGeneratorFragment extends CITFragment {

    /**
     * Host activity, assigned only by assignFragmentInActivity; it stays null until onCreate, and
     * initHandlers dereferences it, so that assignment must run first.
     */
    public CITCoreActivity citCoreActivity;
    public Map<Integer, CITControl> controlsById;
    public Map<String, CITControl> controlsByName;
    public ParametersHandler parametersHandler;
    public ControlDataHandler controlDataHandler;
    public ConditionHandler conditionHandler;

    public EventHandler eventHandler;
    public ActionHandler actionHandler;

    public String MAIN_VIEW = "";
    public LinkedHashMap<String, WebView> webViewsByName;
    public LinkedHashMap<String, Object> pageValues;
    /**
     * Data handed over from the screen that pushed this one; it starts as an empty map and is
     * replaced, not merged, by setMapPreviousPageData, which the activity's push methods call
     * before delegating the push.
     */
    public Map<String, Object> previousPageData;

    /**
     * While false, the next connectivity broadcast is swallowed; onStart resets it before each
     * registration and the receiver sets it to true after every delivery.
     */
    public boolean hasConnectivityEvent = false;
    public BroadcastReceiver connectivityReceiver;

    public CITGeneratorFragment() {
        previousPageData = new LinkedHashMap<>();
        // The connectivity receiver is kept here and registered while the fragment is started.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // Comparing from the constant keeps a null action from throwing.
                if(ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)){
                    if(hasConnectivityEvent){
                        boolean isOnline = CommonUtils.isUserOnline(getCitCoreActivity());
                        String networkType = DeviceInfo.getNetworkType(getCitCoreActivity());
                        ((CITCoreFragment) CITGeneratorFragment.this).onNetworkConnectivityChanged(isOnline, networkType);
                    }
                }
                hasConnectivityEvent = true;
            }
        };
    }

    /**
     * The three lazy getters call initHandlers when their field is null; if citCoreActivity is
     * still null at that point, initHandlers catches the failure and the getter returns null.
     */
    public EventHandler getEventHandler() {
        if (eventHandler == null) {
            initHandlers((CITCoreFragment) this);
        }

        return eventHandler;
    }

    public ActionHandler getActionHandler() {
        if (actionHandler == null) {
            initHandlers((CITCoreFragment) this);
        }

        return actionHandler;
    }

    public ParametersHandler getParametersHandler() {
        if (parametersHandler == null) {

            initHandlers((CITCoreFragment) this);
        }

        return parametersHandler;
    }

    public Map<String, Object> getPreviousPageData() {
        return previousPageData;
    }

    public void setMapPreviousPageData(Map<String, Object> previousPageData) {
        this.previousPageData = previousPageData;
    }

    /**
     * Screen type decides the slot, compared case-insensitively: "left-slide-content" goes to the
     * left side, "right-slide-content" to the right, and anything else, including null, becomes
     * the current fragment. Runs in onCreate and again in onViewCreated so the fragment re-claims
     * its slot after its view is rebuilt.
     */
    public void assignFragmentInActivity() {
        citCoreActivity = (CITCoreActivity) getActivity();
        if ("left-slide-content".equalsIgnoreCase(getFragmentScreenType())) {
            getNavigationDetails().setLeftSideFragment(this);
        } else if ("right-slide-content".equalsIgnoreCase(getFragmentScreenType())) {
            getNavigationDetails().setRightSideFragment(this);
        } else {
            getNavigationDetails().setCurrentFragment(this);
        }
    }

    public final void initHandlers(CITCoreFragment citCoreFragment) {
        try {
            // Event and action handlers are taken from the host on every call, so all fragments
            // share them; a fragment-owned instance is built only when the host has none, and it
            // is not stored back on the host.
            eventHandler = citCoreActivity.getEventHandler();
            if (eventHandler == null) {
                eventHandler = new EventHandler(citCoreFragment, getCitCoreActivity());
            }
            // actionHandler
            actionHandler = citCoreActivity.getActionHandler();
            if (actionHandler == null) {
                actionHandler = new ActionHandler(getCitCoreActivity(), citCoreFragment);
            }
            // Condition, control data and parameter handlers belong to this fragment and are
            // created once; later calls keep the existing instances.
            if(conditionHandler == null){
                conditionHandler = new ConditionHandler(getCitCoreActivity(), citCoreFragment);
            }

            if(controlDataHandler == null){
                controlDataHandler = new ControlDataHandler(getCitCoreActivity(), citCoreFragment);
            }

            if(parametersHandler == null){
                parametersHandler = new ParametersHandler(getCitCoreActivity(), citCoreFragment);
            }

        } catch (Exception e) {
            // Any failure, for example a null citCoreActivity, is printed and leaves the fields
            // set so far in place, so some handlers can remain null.
            e.printStackTrace();
        }

    }

    /**
     * Points the host's shared handlers at the fragment being attached, so their callbacks target
     * the most recently attached fragment; the host must be a CITCoreActivity or the cast throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attach ActionHandler and EventHandler
        CITCoreActivity citCoreActivity = (CITCoreActivity)activity;
        ActionHandler actionHandler = citCoreActivity.getActionHandler();
        if (actionHandler != null) {
            actionHandler.setCITCoreFragment((CITCoreFragment) this);
        }
        EventHandler eventHandler = citCoreActivity.getEventHandler();
        if (eventHandler != null) {
            eventHandler.setCITCoreFragment((CITCoreFragment) this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initHandlers, which reads the citCoreActivity set here.
        assignFragmentInActivity();
        initHandlers((CITCoreFragment) this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Language is applied at most once per layout name: appLangChangeMap only records names
        // already handled, with null values. Any exception, such as a null language code, is
        // logged and inflation still goes through super.
        try {
            final CITCoreActivity citCoreActivity = (CITCoreActivity) getActivity();
            if (citCoreActivity.appLanguageChange) {
                if (!CITCoreActivity.appLangChangeMap.containsKey(getFragmentLayoutName())) {
                    final String appLang = citCoreActivity.getCurrentLanguageCode().toLowerCase();

                    final Locale locale = new Locale(appLang);
                    // Sets both the JVM default locale and the resources configuration, so later
                    // lookups through these resources use the app language.
                    Locale.setDefault(locale);
                    final Resources resources = getActivity().getResources();
                    final Configuration configuration = resources.getConfiguration();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    CITCoreActivity.appLangChangeMap.put(getFragmentLayoutName(), null);
                    // Looks the layout id up again by name under the layout type of the app
                    // package; an empty layout name gives 0.
                    setLayoutID(!CITActivity.isEmpty(getFragmentLayoutName()) ? getResources().getIdentifier(getFragmentLayoutName(), "layout", getActivity().getPackageName()) : 0);
                }
            }
        } catch (Exception e) {
            LOGHB.e("CITGeneratorFragment", "" + e.getMessage());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Handles only the app-scoped action "<package>.cit.locationupdate", matched
     * case-insensitively, and does nothing when the intent has no extras.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            try {
                String locationAction = String.format("%s.cit.locationupdate", getCitCoreActivity().getPackageName());
                if (locationAction.equalsIgnoreCase(action)) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Defaults apply only when a key is absent: latitude, longitude and type
                        // fall back to "0" and the request id to an empty string; a key present
                        // with a null value yields null.
                        final String lat = bundle.containsKey("current_location_latitude") ? bundle.getString("current_location_latitude") : "0";
                        final String lon = bundle.containsKey("current_location_longitude") ? bundle.getString("current_location_longitude") : "0";
                        final String locationType = bundle.containsKey("locationType") ? bundle.getString("locationType") : "0";
                        final String requestId = bundle.containsKey("cit_requestId_control_id") ? bundle.getString("cit_requestId_control_id") : "";

                        // Coordinates are saved before geocoding so they are stored even if no
                        // result arrives, and they are saved again when the callback runs.
                        CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_latitude", lat, false);
                        CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_longitude", lon, false);

                        new GeoCoderUtility(getCitCoreActivity(), new AddressReceiver.IResultCallback() {

                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_latitude", TextHelper.appendTwoStrings(new StringBuilder(), lat, ""), false);
                                CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_longitude", TextHelper.appendTwoStrings(new StringBuilder(), lon, ""), false);
                                // Result code 1 is the success case here: the five address fields
                                // are saved to the session before handleLocationChanged runs, so
                                // the hook can read them.
                                if (resultCode == 1) {
                                    String address = resultData.getString("search_address");
                                    String country = resultData.getString("search_location_country");
                                    String state = resultData.getString("search_location_state");
                                    String city = resultData.getString("search_location_city");
                                    String postalCode = resultData.getString("search_postal_code");
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_address", address, false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_country", country, false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_state", state, false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_city", city, false);
                                    CITCoreActivity.saveSessionValue(citCoreActivity, "current_location_postal_code", postalCode, false);

                                    ((CITCoreFragment) CITGeneratorFragment.this).handleLocationChanged(requestId, lat, lon, locationType, intent);
                                } else {
                                    LOGHB.e("Geocode Error", "Address not found from geocode");
                                    // Without an address the update is still forwarded if either
                                    // coordinate is non-empty and not "0": latitude "0" with
                                    // longitude "12.5" is forwarded, while the default pair
                                    // "0","0" is dropped.
                                    if ((!TextUtils.isEmpty(lat) && !"0".equalsIgnoreCase(lat))
                                            || (!TextUtils.isEmpty(lon) && !"0".equalsIgnoreCase(lon))) {
                                        ((CITCoreFragment) CITGeneratorFragment.this).handleLocationChanged(requestId, lat, lon, locationType, intent);
                                    }
                                }
                            }

                        }).getAddress(lat, lon);

                    }
                }
            } catch (Exception ex) {
                LOGHB.e("CITGeneratorFragment#locationReceiver#onReceive", ex.getMessage());
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignFragmentInActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
	    // Nothing is registered while the host is unknown, which is the case before onCreate has
	    // run.
	    if(getCitCoreActivity() != null) {
		    IntentFilter localIntentFilter = new IntentFilter(String.format("%s.cit.locationupdate", getCitCoreActivity().getPackageName()));
		    // On Android 13 and later the location receiver is marked not exported; on earlier
		    // versions it is registered with an app-scoped permission name, so only senders
		    // holding that permission reach it.
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) getCitCoreActivity().registerReceiver(locationReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		    else getCitCoreActivity().registerReceiver(locationReceiver, localIntentFilter, getCitCoreActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		    // A system broadcast; its sticky first delivery is skipped again after each register.
		    hasConnectivityEvent = false;
		    getCitCoreActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	    }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // onViewWillDisAppear is called only when shouldCallLifeCycle allows it, before the
            // receivers are removed.
            if (shouldCallLifeCycle()) {
                onViewWillDisAppear();
            }
	        if(getCitCoreActivity() != null) {
            // Unregistering mirrors onStart; an exception here, such as for a receiver that was
            // never registered, is caught and logged instead of failing onStop.
            getCitCoreActivity().unregisterReceiver(locationReceiver);
            getCitCoreActivity().unregisterReceiver(connectivityReceiver);
	        }
        } catch (Exception ex) {
            LOGHB.e("CITGeneratorFragment#onStop", ex.getMessage());
        }
    }

    /**
     * Reports this screen's layout name to the analytics hook of CITCoreFragment with an empty
     * second argument; the two following hooks do nothing here.
     */
    public void onViewWillAppear() {
        ((CITCoreFragment) this).onGoogleAnalyticsScreenTrackUpdate(getFragmentLayoutName(), "");
    }

    public void onViewDidAppear() {
    }

    public void onViewWillDisAppear() {
    }

    public CITCoreActivity getCitCoreActivity() {
        return citCoreActivity;
    }

    public ControlDataHandler getControlDataHandler() {
        return controlDataHandler;
    }

    public View getFragmentViewCIT() {
        return getV();
    }

    public String getMainViewID() {
        return MAIN_VIEW;
    }

    /**
     * Casts the host activity on every call; a host that does not implement INavigationCIT throws
     * ClassCastException.
     */
    public INavigationCIT getNavigationDetails() {
        return (INavigationCIT) getActivity();
    }

}
