package com.renmetra.lib.baseapp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.torririo.livepreviw.WSAuthVO;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.dialog.LoadingVO;
import com.teldavo.model.ThirdPartyVO;
import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITSlidePanelDetails;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.HashMap;
import java.util.Locale;

/**
 * Class which will provide access to global parameters throughout the
 * application It will act as utility for initializing view/vo objects once for
 * multiple screen.
 */
public class BaseApplication extends MultiDexApplication implements androidx.work.Configuration.Provider {

	/**
	 * Shared by all instances and keyed by the asset file name, such as "a.ttf". initFonts fills
	 * it; no shown code removes entries.
	 */
	public static HashMap<String, Typeface> fontTypefaces = new HashMap<String, Typeface>();
	public int notificationCount = 0;

	/**
	 * Will store Web Service Base Url (set by the cit.ws_base_url system property)
	 */
	public String webServiceBaseURL = System.getProperty("cit.ws_base_url", "");

	/**
	 * {@link WSAuthVO}
	 * 
	 */
	public WSAuthVO wsAuthVO;
	/**
	 * {@link LoadingVO}
	 */
	public LoadingVO loadingVO;

	/**
	 * {@link CITSlidePanelDetails}
	 */
	public CITSlidePanelDetails leftSlidePanelDetails;

	public String validationAlertTitle = "";
	public String validationButtonText = "";
	public String noNetworkMessage = "";
	public String centerPanelLayout;

	/**
	 * Created lazily so callers always get an object. initLoadingViewConfiguration replaces it
	 * with a configured one.
	 */
	public LoadingVO getLoadingVO() {

		if (loadingVO == null) {
			loadingVO = new LoadingVO();
		}

		return loadingVO;
	}

	/**
	 * Get slide panel details from rows data
	 */
	public CITSlidePanelDetails getSidePanelDetailFromRow(
			CITCoreActivity citCoreActivity, boolean isLeft,
			String layoutName, String maxWidth, String animationType,
			boolean slidingShadow, boolean swipeEnable) {
		// Holds the panel for either side despite its name. It stays null when layoutName is
		// empty, and callers then receive null.
		CITSlidePanelDetails rightSlidePanelDetails = null;

		if (!CITActivity.isEmpty(layoutName)) {

			// Width falls back to 160 when maxWidth is empty or not all digits, such as "-5" or
			// "12.5". A digit string past int range, such as "99999999999", still throws here; the
			// catch keeps 160.
			int intMaxWidth = 160;
			try {
				if (!CITActivity.isEmpty(maxWidth)
						&& TextUtils.isDigitsOnly(maxWidth)) {
					intMaxWidth = Integer.parseInt(maxWidth);
				}
			} catch (NumberFormatException numberFormatException) {
				LOGHB.e("Side Panel MaxWidth ", ""
						+ numberFormatException.getMessage());
			}

			// Panel type: 0 for the left panel, 1 for the right panel
			rightSlidePanelDetails = new CITSlidePanelDetails(
					isLeft ? 0 : 1,
					citCoreActivity.getRefineName(layoutName),
					citCoreActivity.getFragmentFromLayout(layoutName),
					intMaxWidth);

			// Names are matched case-insensitively by upper-casing with Locale.US, which avoids
			// locale-specific case rules. SLIDE maps to 2, and ZOOM_ANIMATION and PARALLAX share
			// 3. An unknown name leaves the panel's default animation.
			if (!CITActivity.isEmpty(animationType)
					&& ConfigTags.SLIDE_PANEL_ANIMATIONS
							.isContains(animationType.toUpperCase(Locale.US))) {
				switch (ConfigTags.SLIDE_PANEL_ANIMATIONS.valueOf(animationType
						.toUpperCase(Locale.US))) {
				case SLIDE:
					rightSlidePanelDetails
							.setSideMenuAnimation(2);
					break;
				case ZOOM_ANIMATION:
				case PARALLAX:
					rightSlidePanelDetails
							.setSideMenuAnimation(3);
					break;
				default:
					break;
				}
			}
			rightSlidePanelDetails.setShadowEnable(slidingShadow);
			// The drawable is looked up by the resource name "shadow". Id 0 means no such
			// drawable, so the flag stays on but no drawable is set.
			if (slidingShadow) {
				int identifier = CITResourceUtils.getDrawableResourceIdFromName(
						this, "shadow");
				if (identifier != 0) {
					rightSlidePanelDetails.setShadowDrawable(citCoreActivity
							.getContextCIT().getDrawable(identifier));
				}
			}

			rightSlidePanelDetails.setSwipeEnable(swipeEnable);

		}
		return rightSlidePanelDetails;

	}

	/**
	 * {@link WSAuthVO}
	 */
	public WSAuthVO getWsAuthVO() {
		// Built and init()-ed only once. Setting null through setWsAuthVO makes the next call
		// build a fresh one.
		if (wsAuthVO == null) {
			wsAuthVO = new WSAuthVO();
			wsAuthVO.init();
		}
		return wsAuthVO;
	}

	/**
	 * This method will initialize fonts once on app launch
	 */
	public void initFonts() {

		try {

			// Only root-level asset entries are listed, so fonts in subfolders are never loaded.
			// The extension match is case-sensitive, so "A.TTF" is skipped.
			String fonts[] = getAssets().list("");



			for (String font : fonts) {

				if (font.endsWith(".otf") || font.endsWith(".ttf")) {

					// Fonts already in the shared map are only logged, so repeated calls do not
					// reload them.
					if (!fontTypefaces.containsKey(font)) {

						boolean isFontAvailable = CommonUtils.copyFile(
								getApplicationContext(), getAssets(), font);

						// A font is registered only when the copy reports success. A failing
						// Typeface skips that one font and does not stop the loop.
						if (isFontAvailable) {
							try {
								fontTypefaces.put(font, Typeface.createFromAsset(
										getAssets(), font));
							} catch (Exception e) {
								LOGHB.e("#initFonts", font + " not initialized"
										+ " due to " + e.getMessage());
							}
						}

					} else {
						LOGHB.i("#initFonts", "" + font);
					}
				}

			}

		} catch (Exception e) {
			// A failure while listing assets ends the whole scan.
			LOGHB.e("#initFonts", e.getMessage());
		}
	}

	/**
	 * This method will set Loading View Configuration
	 * 
	 * @param loadingText
	 */

	public void initLoadingViewConfiguration(String loadingText,
			IApiConstants.ProgressBarType progressBarType, String bgColor,
			String loadingTextColor, String activityColor) {

		// Each call discards the previous configuration entirely.
		loadingVO = new LoadingVO();
		loadingVO.setLoadingText(loadingText);

		// Loading types map as CUSTOM "1", DEFAULT "0" and NONE "2". progressBarType must not be
		// null, because switching on a null enum throws NullPointerException.
		switch (progressBarType) {
		case CUSTOM:
			loadingVO.setLoadingType("1");
			break;

		case DEFAULT:
			loadingVO.setLoadingType("0");
			break;

		case NONE:
			loadingVO.setLoadingType("2");
			break;
		}
		loadingVO.setBgColor(bgColor);
		loadingVO.setLoadingTextColor(loadingTextColor);
		loadingVO.setActivityColor(activityColor);

	}

	@Override
	public final void attachBaseContext(Context base) {
		MultiDex.install(base);
		super.attachBaseContext(base);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		com.renmetra.lib.uicontrols.AppController.setAppController(this);

		// Fonts load once at startup, so getMapFontTypeFace is populated before screens ask for
		// typefaces.
		initFonts();
	}

	/**
	 * This method used to return hash map containing key value pair of font
	 * name and its typeface.
	 */
	public static HashMap<String, Typeface> getMapFontTypeFace() {
		return fontTypefaces;
	}

	public String getCenterPanelLayoutName() {
		return centerPanelLayout;
	}

	/*
	 * Return Type For Left Panel CITSlidePanelDetails
	 */
	public CITSlidePanelDetails getLeftSlidePanelDetails() {
		return leftSlidePanelDetails;
	}

	/** Lets WorkManager initialise on demand where androidx.startup's provider has not run. */
	@Override
	public androidx.work.Configuration getWorkManagerConfiguration() {
		return new androidx.work.Configuration.Builder().build();
	}

	/**
	 * Return No Network Message
	 * 
	 * @return noNetworkMessage
	 */
	public String getNoNetworkMessage() {

		return noNetworkMessage;
	}

	/**
	 * This method will return Notification Count
	 * 
	 * @return notificationCount
	 */
	public int getNotificationCount() {
		return notificationCount;
	}

	/*
	 * Return Type For Right Panel CITSlidePanelDetails
	 */
	public CITSlidePanelDetails getRightSlidePanelDetails() {
		return null;
	}

	public ThirdPartyVO getThirdPartyVO() {
		return ThirdPartyVO.getInstance();
	}

	/**
	 * Return Validation Alert Title
	 * 
	 * @return validationAlertTitle
	 */
	public String getValidationAlertTitle() {

		return validationAlertTitle;
	}

	public String getValidationButtonText() {

		return validationButtonText;
	}

	/**
	 * This method will return Web Service Base Url
	 * 
	 * @return webServiceBaseURL
	 */
	public String getWebServiceBaseURL() {
		return webServiceBaseURL;
	}

	/**
	 * Will confirm that whether localization is required or not
	 */
	public boolean isLocalizationRequired() {
		return false;
	}

	public void setCenterPanelLayout(String layoutName) {
		centerPanelLayout = layoutName;
	}

	public void setCitCoreActivity(CITCoreActivity baseActivity) {
	}

	/**
	 * Method for set left slide panel details in application class
	 */
	public void setLeftSlidePanelDetails(
			CITSlidePanelDetails leftSlidePanelDetails) {
		this.leftSlidePanelDetails = leftSlidePanelDetails;
	}

	/**
	 * This method will set Notification Count
	 * 
	 * @param count
	 */

	public void setNotificationCount(int count) {

		this.notificationCount = count;
	}

	/**
	 * This method will set Web Service base Url
	 * 
	 * @param webServiceBaseURL
	 */
	public void setWebServiceBaseURL(String webServiceBaseURL) {

		this.webServiceBaseURL = webServiceBaseURL;
	}

	/**
	 * Sets the {@link WSAuthVO}
	 * 
	 * @param wsAuthVO
	 */
	public void setWsAuthVO(WSAuthVO wsAuthVO) {
		this.wsAuthVO = wsAuthVO;
	}
}
