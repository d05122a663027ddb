/*
 * Receives the results of the consent information update and of AppLovin SDK initialization for
 * one CITScreen, writing them into that screen's public fields. A successful consent update loads
 * and shows the consent form if one is required, and ConsentDismissListener handles what follows.
 * A failed update sets appLovinConsent, starts AppLovin through initAppLovin and logs an "UMP
 * Failed" event to Amplitude. Once the SDK reports it is initialized, an interstitial ad is
 * created with its listeners and its first load begins.
 */
package com.teldavo.citapp;

import android.util.Log;

import com.amplitude.api.Amplitude;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.teldavo.screennavigation.CITCoreActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import consent.ConsentDismissListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class UmpAndSdkInitListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener, AppLovinSdk.SdkInitializationListener
{
    public final CITScreen screen;

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration)
    {

        // AppLovin SDK is initialized, start loading ads
        screen.adStatusReason = "Still Loading";
        screen.sdkInitialized = true;
        screen.lastAdRetryTime = System.currentTimeMillis();

        screen.interstitialAd = new MaxInterstitialAd("YOUR_MAX_AD_UNIT_ID", screen);
        screen.interstitialAd.setListener(new InterstitialAdListener(screen));
        // The listeners are attached before loadAd so the load result reaches
        // InterstitialAdListener.
        screen.interstitialAd.setRevenueListener(new InterstitialRevenueListener(screen));
        screen.interstitialAd.loadAd();
    }

    @Override
    public final void onConsentInfoUpdateSuccess()
    {

        // The consent information state was updated.
        // You are now ready to check if a form is available.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(screen, new ConsentDismissListener(screen));

    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError e)
    {

        Log.w("TAG", String.format("%s: %s", e.getErrorCode(), e.getMessage()));
        screen.appLovinConsent = true;
        screen.initAppLovin();
        JSONObject pObj = new JSONObject();
        try
        {
            // If building pObj throws a JSONException, the error is printed and the event is still
            // logged with whatever fields were already added.
            pObj.put("Error", String.format("%s: %s", e.getErrorCode(), e.getMessage())).put("NewUser", String.valueOf(CITCoreActivity.getSessionValue(screen.activity, "newuser")));
        }
        catch (JSONException e2)
        {
            System.err.println("Invalid JSON");
            e2.printStackTrace();
        }
        Amplitude.getInstance().logEvent("UMP Failed", pObj);

    }

    public UmpAndSdkInitListener(CITScreen screen)
    {

        super();
        this.screen = screen;

    }
}
