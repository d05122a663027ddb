package com.renmetra.lib.config.actionhandler;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.dialog.ModelViewDetails;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.CITGeneratorFragment;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.utils.alert.CITAlertListener;
import com.renmetra.lib.baseapp.BaseApplication;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class works as a medium to perform screen redirections and alert
 * actions.
 */
public class ActionHelper {

	public CITCoreActivity baseActivity;
	public BaseApplication app;
	public CITCoreFragment coreFragment;
	public SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Keyed by template id in insertion order. Dialogs are dismissed on redirect but never removed
	 * from this map.
	 */
	public LinkedHashMap<String, ModelViewDetails> customDialogs = new LinkedHashMap<String, ModelViewDetails>();

	public ActionHelper(CITCoreActivity baseActivity, CITCoreFragment fragment) {

		// If baseActivity is null, app stays null and the failure is only logged.
		try {

			this.baseActivity = baseActivity;
			coreFragment = fragment;
			app = baseActivity.getApp();
		} catch (Exception ex) {
			LOGHB.e("ActionHelper ActionHelper_C", ex.getMessage());
		}
	}

	/**
	 * This method used to dismiss those custom dialog view which is already
	 * added in map. So custom dialog view does not keep visible when we are
	 * redirecting from current screen on other screen.
	 */
	public void dismissCustomDialogOnRedirect() {

		try {

			if (customDialogs != null && !customDialogs.isEmpty()) {

				// Only dialogs that are currently showing are dismissed. Entries stay in the map
				// and are checked again on later redirects.
				for (String templateId : customDialogs.keySet()) {

					ModelViewDetails modelViewDetails = customDialogs
							.get(templateId);
					if (modelViewDetails != null
							&& modelViewDetails.getDialog() != null
							&& modelViewDetails.getDialog().isShowing()) {

						// Dismiss custom view if it is visible
						modelViewDetails.getDialog().dismiss();
					}
				}
			}

		} catch (Exception e) {
			LOGHB.e("ActionHelper#dismissCustomDialogOnRedirect", e.getMessage());
		}

	}

	/**
	 * Stops the swipe refresh indicator and releases the layout.
	 */
	public void dismissSwipeRefreshing() {

		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			// The reference is cleared after stopping, so setSwipeRefreshLayout must be called
			// again for each refresh.
			swipeRefreshLayout = null;
		}
	}
	
	/**
	 * This method will be used for redirections
	 * 
	 */

	public void onRedirect(CITControl citControl, String screenName,
			boolean isAddInBackStack, String tag, Bundle bundle,
			Map<String, Object> mapPreviousPageData, boolean isPopIfLoaded,
			boolean isEnableAnimation, boolean isInsideTab,
			ArrayList<Object> mergeData) {
		try{
		if (CITActivity.isEmpty(screenName)) {
			LOGHB.e("onRedirect", "Screen Name is not specified");
			return;
		}

		// Both the primary and the secondary menu are closed so the new screen is not shown behind
		// an open panel.
		if (getBaseActivity().getSlidingMenu() != null) {
			if (getBaseActivity().getSlidingMenu().isMenuShowing()) {
				getBaseActivity().getSlidingMenu().toggle();
			}
		}
		if (getBaseActivity().getSlidingMenu() != null) {
			if (getBaseActivity().getSlidingMenu().isSecondaryMenuShowing()) {
				getBaseActivity().getSlidingMenu().showContent();
			}
		}
		// dismiss Any custom Dialogue Before Redirect.
		dismissCustomDialogOnRedirect();

		boolean isAnimatedforSplash = false;
		// Transitions from a splash screen never animate, whatever isEnableAnimation says.
		if (coreFragment != null && coreFragment.isSplashScreen()) {
			isAnimatedforSplash = false;
		} else {
			isAnimatedforSplash = isEnableAnimation;
		}

		// The current fragment's layout name is passed as the parent of the pushed screen. It is
		// empty when there is no fragment.
		String fragmentLayoutName = coreFragment != null ? coreFragment
				.getFragmentLayoutName() : "";
		String parentLayoutNameForSlidePanel = "";

		// For Handling Side Panel Case Fragment Behind Parent will not
		// Available Properly,so getting it from base activity.
		if (coreFragment != null && ("left-slide-content"
				.equalsIgnoreCase(coreFragment.getFragmentScreenType())
				|| "right-slide-content"
						.equalsIgnoreCase(coreFragment.getFragmentScreenType()))) {
			// For slide-panel content, the parent is taken from the activity's current center
			// fragment instead.
			if (getBaseActivity().getCoreFragment() != null) {
				parentLayoutNameForSlidePanel = getBaseActivity()
						.getCoreFragment().getFragmentLayoutName();
				fragmentLayoutName = parentLayoutNameForSlidePanel;
			}
		}

		// The reserved names "cit_tabBar" and "cit_side_panel" are handled before any fragment
		// lookup.
		if ("cit_tabBar".equalsIgnoreCase(screenName)) {
			baseActivity.launchTabHostFromConfig();
			return;
		} else if ("cit_side_panel".equalsIgnoreCase(screenName)) {
			// Here Call Will Go To Side Panel Part,Because It Is Assumed That
			// Center Will Always Be Screen Redirect.
			baseActivity.initializeSidePanelProperties();
			// The center layout must not itself be "cit_side_panel". Otherwise the recursive call
			// below would re-enter this branch.
			if ("cit_side_panel".equalsIgnoreCase(app
					.getCenterPanelLayoutName())
					&& HiddenConditionUtils
							.showConfigurationErrorDialog(
									baseActivity,
									"Improper Configuration",
									"Please check Side Panel configuration.Center screen related configuration missing.")) {
				return;
			}
			// isAnimatedforSplash is passed on, so splash animation suppression carries into the
			// center screen.
			onRedirect(citControl, app.getCenterPanelLayoutName(),
					isAddInBackStack, tag, bundle, mapPreviousPageData,
					isPopIfLoaded, isAnimatedforSplash, isInsideTab, mergeData);

			return;
		}

		CITGeneratorFragment fragment2 = baseActivity
				.getFragmentFromLayout(screenName);

		// Previous-page data is attached before the push.
		fragment2.setMapPreviousPageData(mapPreviousPageData);

		if (isPopIfLoaded) {

			// Tab-content screens not flagged isInsideTab are pushed inside the tab host. All
			// other screens go to the activity's main stack.
			if (coreFragment != null && "cit-tab-content"
					.equalsIgnoreCase(coreFragment.getFragmentScreenType())
					&& !isInsideTab) {
				getBaseActivity().pushInsideTabButPopIfLoaded(screenName,
						fragment2, bundle, fragmentLayoutName, isPopIfLoaded,
						isAnimatedforSplash, isAddInBackStack, tag);

			} else {

				if (coreFragment == null || !"cit-tab-content"
						.equalsIgnoreCase(coreFragment.getFragmentScreenType())) {
					getBaseActivity().pushButPopIfLoaded(screenName, fragment2,
							bundle,
							getCitCoreFragment() != null ? getCitCoreFragment()
									.getFragmentLayoutName()
									: "", isPopIfLoaded,
							isAnimatedforSplash, isAddInBackStack,
							"");
				} else {
					// From tab content marked isInsideTab, the screen is never added to the back
					// stack and its tag is dropped.
					getBaseActivity()
							.pushButPopIfLoaded(screenName, fragment2, bundle,
									getCitCoreFragment() != null ? getCitCoreFragment()
											.getFragmentLayoutName()
											: "", isPopIfLoaded,
									isAnimatedforSplash, false,
									"");
				}

			}
		} else {

			if (coreFragment != null && "cit-tab-content"
					.equalsIgnoreCase(coreFragment.getFragmentScreenType())
					&& !isInsideTab) {
				getBaseActivity().pushInsideTab(screenName, fragment2, bundle,
						fragmentLayoutName, isAnimatedforSplash,
						isAddInBackStack, tag);
			} else {

				getBaseActivity().push(screenName, fragment2, bundle,
						fragmentLayoutName, isAnimatedforSplash,
						isAddInBackStack, tag);

			}
		}
		}catch(Exception e){
			// Any failure during redirect is only logged, and no navigation happens.
			LOGHB.e("ActionHelper", e.getMessage());
		}

	}


	
	/**
	 * This method will show Alert Dialog
	 */
	public void showAlert(final CITControl citControl, String title,
			final String msg, final String detailMsg, String posBtnText,
			String negBtnText, String neuBtnText, int noButton,
			final String alertTextValue1, final String alertTextValue2,
			final String alertTextPlaceholder1,
			final String alertTextPlaceholder2,
			final String alertLabel1, final String alertLabel2,
			CITAlertListener listener, boolean showCancellableAlert,
			ArrayList<Object> mergeData) {

		// The refresh indicator is stopped before the alert appears.
		dismissSwipeRefreshing();

		// Trim The Button Space
		final String btnName3 = CITActivity.isEmpty(negBtnText) ? "" : negBtnText
				.trim();
		final String btnName1 = CITActivity.isEmpty(posBtnText) ? "" : posBtnText
				.trim();
		final String btnName2 = CITActivity.isEmpty(neuBtnText) ? "" : neuBtnText
				.trim();

		if (CITActivity.isEmpty(title) && citControl != null) {
			// Default Value
			title = citControl.getStrIdText();
		}

		// A default listener is built only when the caller supplies none. It converts a click into
		// merged data for onAlertButtonClick.
		if (listener == null) {
			listener = new CITAlertListener() {

				@Override
				public void onPerformClick(final String alertName,
						String selectedButton, final int buttonControlType,
						String endDate, String date) {

					if (coreFragment != null) {
						coreFragment.hideSoftKeyboard();
					}

					// Callbacks without an alert name are ignored once the keyboard is hidden.
					if (CITActivity.isEmpty(alertName)) {
						return;
					}

					LinkedHashMap<String, Object> mapDataminedValue = new LinkedHashMap<String, Object>();

					// Each case writes the index under both key spellings. Positive gives "1",
					// negative "0", neutral "2" and 0 gives "-1"; other values add no index.
					switch (buttonControlType) {
					case DialogInterface.BUTTON_POSITIVE:
						mapDataminedValue.put(
								"selectedButtonIndex",
								"1");
						mapDataminedValue
								.put("seletedButtonIndex",
										"1");
						// Inform Selected Button Title Which Is Selected Using
						// Dialog Button Event Click
						mapDataminedValue
								.put("selectedButtonTitle",
										CITActivity.isEmpty(selectedButton) ? selectedButton
												: selectedButton.trim());
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						mapDataminedValue.put(
								"selectedButtonIndex",
								"0");
						mapDataminedValue
								.put("seletedButtonIndex",
										"0");
						// Inform Selected Button Title Which Is Selected Using
						// Dialog Button Event Click
						mapDataminedValue
								.put("selectedButtonTitle",
										CITActivity.isEmpty(selectedButton) ? selectedButton
												: selectedButton.trim());
						break;

					case DialogInterface.BUTTON_NEUTRAL:
						mapDataminedValue.put(
								"selectedButtonIndex",
								"2");
						mapDataminedValue
								.put("seletedButtonIndex",
										"2");
						// Inform Selected Button Title Which Is Selected Using
						// Dialog Button Event Click
						mapDataminedValue
								.put("selectedButtonTitle",
										CITActivity.isEmpty(selectedButton) ? selectedButton
												: selectedButton.trim());
						break;

					case 0:
						mapDataminedValue.put(
								"selectedButtonIndex",
								"-1");
						mapDataminedValue
								.put("seletedButtonIndex",
										"-1");
						// Inform Selected Button Title Which Is Selected Using
						// Dialog Button Event Click
						mapDataminedValue
								.put("selectedButtonTitle",
										CITActivity.isEmpty(selectedButton) ? selectedButton
												: selectedButton.trim());

						break;

					}

					// noButton decides which inputs are returned. 1 gives date as alert_text_1 and
					// 2 gives endDate as alert_text_1. 3 gives endDate as alert_text_1 and date as
					// alert_text_2; any other value adds none.
					switch (noButton) {

					case 1:
						mapDataminedValue.put(
								"alert_text_1",
								date);

						break;
					case 2:
						mapDataminedValue.put(
								"alert_text_1",
								endDate);

						break;
					case 3:
						mapDataminedValue.put(
								"alert_text_1",
								endDate);
						mapDataminedValue.put(
								"alert_text_2",
								date);

						break;
					}

					// Add The Import Value Selected By User In Alert Dialog
					// Input Box If Any
					ArrayList<Object> mergedList = CommonUtils.mergeData(
							mergeData, mapDataminedValue);
					// The button type is sent as text, so BUTTON_POSITIVE (-1) arrives as "-1".
					baseActivity.onAlertButtonClick(citControl, alertName,
							selectedButton, "" + buttonControlType, mergedList);

				}
			};
		}

		// Open Alert View Based On Predefined Style. The inputs arrive as placeholders, input
		// texts and empty-input warnings; the dialog takes the warnings before the texts.

		baseActivity.showAlertDialogView(title, msg, detailMsg, btnName1,
				btnName3, btnName2, noButton, alertTextValue1, alertTextValue2,
				alertLabel1, alertLabel2, alertTextPlaceholder1, alertTextPlaceholder2,
				listener, showCancellableAlert);

	}

	/**
	 * This method used to return {@link BaseApplication}
	 */
	public BaseApplication getApp() {
		return app;
	}

	/**
	 * This method used to return {@link CITCoreActivity}
	 */
	public CITCoreActivity getBaseActivity() {
		return baseActivity;
	}

	public CITCoreFragment getCitCoreFragment() {
		// Always throws a NullPointerException at this level
		throw null;
	}

	/**
	 * This method will set swipe refresh layout
	 * 
	 * @param swipeRefreshLayout
	 */
	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {

		this.swipeRefreshLayout = swipeRefreshLayout;
	}

}
