/*
 * Loads an interstitial ad for the current activity and reloads it after close, passing its
 * closed, loaded and opened callbacks to that activity. getInstance keeps one shared instance and
 * points it at the latest activity. init must run with a non-empty unit id before the ad exists:
 * it stores the flags, starts the SDK, creates the ad, begins a load and attaches the listener.
 * getNewAdRequest builds every request, adding test devices when test mode is on.
 */
package com.teldavo.utils;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.teldavo.screennavigation.CITCoreActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.security.MessageDigest;
import java.util.Locale;

public class InterstitialAdUtil {

	/**
	 * Shared instance created on the first getInstance call. Later calls return it with the
	 * activity from the latest call.
	 */
	public static InterstitialAdUtil instance;

	public CITCoreActivity activity;
	public InterstitialAd interstitialAd;

	public boolean reloadOnClose;
	public boolean testMode;

	public InterstitialAdUtil(CITCoreActivity activity) {
		super();
		this.activity = activity;
	}

	public static InterstitialAdUtil getInstance(CITCoreActivity activity) {
		if (instance == null) {
			instance = new InterstitialAdUtil(activity);
		}
		// The listener reads this field when each callback fires, so callbacks reach the activity
		// from the most recent getInstance call.
		instance.activity = activity;
		return instance;
	}

	public AdRequest getNewAdRequest() {
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		if (testMode) {
			try {
				// In test mode the emulator and this device are both registered, the device by the
				// MD5 hex of its ANDROID_ID; if hashing fails, the error is printed and the
				// request is built without test devices.
				String deviceId = md5(Settings.Secure.getString(this.activity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
				Log.d("InterstitialAd", "testDeviceId retrieved(" + deviceId + ")");
				requestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return requestBuilder.build();
	}

	/**
	 * Each digest byte becomes two upper-case hex digits (a byte of -1 prints as FF), so the
	 * 16-byte MD5 gives a 32-character string.
	 */
	private static String md5(String value) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format(Locale.US, "%02X", b));
		}
		return sb.toString();
	}

	public void init(String unitId, boolean reloadOnClosed, boolean testModeEnabled) {
		// An empty or null id returns before any field changes, so the flags and interstitialAd
		// keep their earlier values (null on first use).
		if (TextUtils.isEmpty(unitId)) {
			Log.e("InterstitialAd", "Ad unit id is empty or null");
			return;
		}

		this.reloadOnClose = reloadOnClosed;
		this.testMode = testModeEnabled;

		// SDK start-up errors are only printed, so the ad is still created and loaded.
		try {
			MobileAds.initialize(activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		this.interstitialAd = new InterstitialAd(activity);
		this.interstitialAd.setAdUnitId(unitId);
		this.interstitialAd.loadAd(InterstitialAdUtil.this.getNewAdRequest());
		this.interstitialAd.setAdListener(new AdListener() {


			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.d("InterstitialAd", "The interstitial ad close");
				activity.onAdClosed(null);
				// The flag is read when the close happens, so a fresh ad starts loading right
				// after each close while reloading is on.
				if (reloadOnClose) {
					interstitialAd.loadAd(InterstitialAdUtil.this.getNewAdRequest());
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("InterstitialAd", "The interstitial ad loaded success");
				activity.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.d("InterstitialAd", "The interstitial ad open");
				activity.onAdOpened(null);
			}
		});
	}
}
