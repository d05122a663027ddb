package com.teldavo.utils;

import android.content.Context;
import android.view.View;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.HBFrameLayout;
import com.renmetra.lib.uicontrols.HBLinearLayout;
import com.renmetra.lib.uicontrols.HBRelativeLayout;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.utils.common.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Static helpers that map numeric control and event type codes to behaviour flags. Checks that
 * delegate to a CITCoreFragment return false when the fragment is null.
 */
public class HiddenConditionUtils {

	/**
	 * <p>
	 * Returns a control built from the given data source id
	 */
	public static  CITControl getDataSourceAsControl(
			String dataSourceID, String pageName) {
		// When CITActivity.isEmpty reports the id as empty, no control is built and null is
		// returned.
		if (!CITActivity.isEmpty(dataSourceID)) {
		int hashcode = -1000;
            try {
                // The string hash is used as both numeric ids, so the same data source id always
                // gives the same ids. The hash may be negative, and two ids with equal hashes give
                // controls with equal ids.
                hashcode = dataSourceID.hashCode();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
                return new CITControl(hashcode, hashcode, dataSourceID, pageName, null, "", "");
		}
		return null;
	}

	/**
	 *<p>
	 * Returns a string, Which is having a relation of a view with their data source
	 */
	public static String getKeyToDataSource(View view) {
		// Views that are not ICommonControlWork give "". This includes null, because
		// isInstance(null) is false.
		if (ICommonControlWork.class.isInstance(view)) {
			ICommonControlWork commonControlWork = (ICommonControlWork) view;
			int ctrlType = commonControlWork.getCommonHbControlDetails()
					.getControlType();
			String value = "";
			// Only types 1, 3 and 4 are read, and any other type gives "". Each cast assumes the
			// type code matches the layout class, so a mismatch throws ClassCastException.
			if (ctrlType == 1) {
				value = ((HBRelativeLayout) view).getKeyToDataSource();
			} else if (ctrlType == 3) {
				value = ((HBFrameLayout) view).getKeyToDataSource();
			} else if (ctrlType == 4) {
				value = ((HBLinearLayout) view).getKeyToDataSource();
			}
			return value;

		}
		return "";
	}

	/**
	 * Returns Success tag value
	 * 
	 */
	public static String getSuccessTagValue(ArrayList<Object> feedDataList) {
		if (feedDataList != null && !feedDataList.isEmpty()) {
			Object value = new CommonUtils().getChildMapData(feedDataList,
					"success");
			// Only a String value counts. A non-String value or the "###KEY_NOTFOUND###" marker,
			// compared ignoring case, gives "".
			if (String.class.isInstance(value)
					&& !"###KEY_NOTFOUND###".equalsIgnoreCase(String
							.valueOf(value))) {
				return String.valueOf(value);
			}
		}
		return "";
	}

	/**
	 * check response if have success tag with value 0.
	 * Returns false if the success tag is text with value 0 or not found.
	 */
	public static boolean isSuccessResponse(ArrayList<Object> feedDataList) {
		if (feedDataList != null && !feedDataList.isEmpty()) {
			Object value = new CommonUtils().getChildMapData(feedDataList,
					"success");
			// Only the string "0" or the not-found marker means failure. Any other value,
			// including a non-String such as a numeric 0, counts as success. A null or empty list
			// gives false.
			if (String.class.isInstance(value)
					&& ("0".equalsIgnoreCase(String.valueOf(value)) || "###KEY_NOTFOUND###"
							.equalsIgnoreCase(String.valueOf(value)))) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	

	/**
	 * Checks whether should handle data to listcontrol or not
	 *
	 */
	public static boolean shouldHandleDataToListControl(ICommonControlWork control, CITCoreFragment citCoreFragment) {

		boolean shouldHandleData = false;
		// The control must be non-null, since its details are read before any type check.
		String ctrlIDTxt = control.getCommonHbControlDetails().getControlIDText();
		int controlType = control.getCommonHbControlDetails().getControlType();
		// Layout types 1 to 5 and the list-like types 107, 109, 110, 113 and 126 are passed to the
		// fragment. Every other type gives false.
		if (107 == controlType || 113 == controlType || 109 == controlType || 110 == controlType || 126 == controlType
				|| (1 == controlType || 3 == controlType || 4 == controlType || 2 == controlType || 5 == controlType)) {
			if (citCoreFragment != null) {
				shouldHandleData = citCoreFragment.shouldHandleDataToListControl(ctrlIDTxt);
			}
		}
		return shouldHandleData;
	}

	/**
	 * Cell will load configuration is not supported; always returns an empty map.
	 */
	public static LinkedHashMap<String, Object> getCellWillLoadConfiguration(String controlIdTxt, CITCoreFragment citCoreFragment) {
		// A new map is returned on each call, so callers can change it without affecting other
		// callers.
		return new LinkedHashMap<>();
	}

    /**
     * The value of this method will be used to check whether the data source
     * value may have array value or not
     */
    public static boolean isAPICallControlMayHaveArrayAsDataSource(
            int ctrlType) {
        boolean b = false;
        // Unlike isControlTypeListGridGallery, this also accepts 206 and 110.
        if (107 == ctrlType
                || 113 == ctrlType
                || 126 == ctrlType
                || 206 == ctrlType
                || 110 == ctrlType)
            b = true;
        return b;
    }

	/**
	 * Click events are always treated as configured.
	 * 
	 * @param controlIdTxt
	 * @param citCoreFragment 
	 * @return boolean
	 */
	public static boolean isClickEventConfigured(String controlIdTxt, CITCoreFragment citCoreFragment) {
		boolean isClickConfigured = true;
		return isClickConfigured;
	}

	/**
	 * Method used to check Control type contain load event/.
	 * 
	 * @param controlType
	 * @return
	 */
	public static boolean isControlHaveLoadEvent(int controlType) {

		boolean controlHaveLoadEvent = false;
		// This checks only membership in the set, so the order of the comparisons has no effect.
		if (126 == controlType || 124 == controlType
				|| 125 == controlType || 209 == controlType
				|| 1199 == controlType || 108 == controlType
				|| 113 == controlType || 110 == controlType
				|| 210 == controlType || 205 == controlType
				|| 201 == controlType
				|| 206 == controlType
				|| 2 == controlType
				|| 211 == controlType
				|| 127 == controlType
				|| 122 == controlType
				|| 1 == controlType
				|| 4 == controlType
				|| 3 == controlType
				|| 107 == controlType) {
			controlHaveLoadEvent = true;
		}
		return controlHaveLoadEvent;
	}

	/**
	 * This method is used to check the whether the control has configure to
	 * handle the Load event or not.
	 * 
	 * @param controlIdTxt
	 * @param citCoreFragment 
	 * @return
	 */
	public static boolean isControlLoadEventConfigured(String controlIdTxt, CITCoreFragment citCoreFragment) {
		boolean isLoadEventConfiguredTogoogleMap = false;
		if (citCoreFragment != null) {
			isLoadEventConfiguredTogoogleMap = citCoreFragment.isControlLoadEventConfigured(controlIdTxt);
		}
		return isLoadEventConfiguredTogoogleMap;
	}

	/**
	 * This method is used to check whether the control has configure to handle
	 * the PullRefresh event or not.
	 * 
	 * @param controlIdTxt
	 * @param citCoreFragment 
	 * @return
	 */
	public static boolean isControlPullRefreshEventConfigured(String controlIdTxt, CITCoreFragment citCoreFragment) {
		boolean isPullRefreshEventConfigured = false;
		if (citCoreFragment != null) {
			isPullRefreshEventConfigured = citCoreFragment.isControlPullRefreshEventConfigured(controlIdTxt);
		}
		return isPullRefreshEventConfigured;
	}

	/**
	 * This method is used to check whether the control has configure to handle
	 * the swipe delete event or not.
	 * 
	 * @param controlIdTxt
	 * @param citCoreFragment 
	 * @return
	 */
	public static boolean isControlSwipeDeleteEventConfigured(String controlIdTxt, CITCoreFragment citCoreFragment) {
		boolean isPullRefreshEventConfigured = false;
		if (citCoreFragment != null) {
			isPullRefreshEventConfigured = citCoreFragment.isControlSwipeDeleteEventConfigured(controlIdTxt);
		}
		return isPullRefreshEventConfigured;
	}

	/**
	 * This will return true if the passed control type is list or grid or
	 * gallery
	 * 
	 * @param ctrlType
	 * @return {@link Boolean}
	 */
	public static boolean isControlTypeListGridGallery(int ctrlType) {
		if ((107 == ctrlType
				|| 113 == ctrlType || 126 == ctrlType))
			return true;
		else
			return false;
	}


	/**
	 * check whether control is list or not.
	 * 
	 * @param control
	 * @return
	 */
	public static boolean isListViewControl(ICommonControlWork control) {
		int controlType = control.getCommonHbControlDetails().getControlType();
		boolean b = false;
		// This also accepts 109, which isControlTypeListGridGallery does not.
		if (controlType == 113 || controlType == 107
				|| controlType == 109 || controlType == 126) {
			b = true;
		}
		return b;
	}

	/**
	 * check whether control is configured without handle events or not.
	 * 
	 * @param eventType
	 * @return
	 */
	public static boolean isWithoutHandleEvent(int eventType) {
		boolean isWithout = (123 == eventType
				|| 200 == eventType || 100 == eventType
				|| 202 == eventType || 129 == eventType);
		return isWithout;
	}

	/**
	 * check whether control is special or not.
	 * 
	 * @param control
	 * @return
	 */
	public static boolean isSpecialControl(ICommonControlWork control) {
		int controlType = control.getCommonHbControlDetails().getControlType();
		boolean b = false;
		if (controlType == 110 || controlType == 120) {

			b = true;
		}
		return b;
	}

	/**
	 * Returns true if the passed control is ViewGroup type control, such as
	 * the relative, frame and linear layouts.
	 * 
	 * @param control
	 * @return
	 */
	public static boolean isViewGroupTypeControl(ICommonControlWork control) {
		int controlType = control.getCommonHbControlDetails().getControlType();

		boolean isViewGroup = 1 == controlType
				|| 4 == controlType || 3 == controlType
				|| 2 == controlType || 127 == controlType
				|| 5 == controlType;

		return isViewGroup;
	}

	/**
	 * check whether control data should be ignore as a value for next page or
	 * not.
	 * 
	 * @param control
	 * @return
	 */
	public static boolean shouldIgnoreValueForNextPage(ICommonControlWork control) {
		boolean shouldIgnore = false;

		int controlType = control.getCommonHbControlDetails().getControlType();
		// Layout types 1, 3 and 4 are ignored here, but 2 and 5 are not.
		shouldIgnore = controlType == 113 || controlType == 107
				|| controlType == 109 || controlType == 1
				|| controlType == 4 || controlType == 3
				|| controlType == 126 || controlType == 123
				|| controlType == 110;
		return shouldIgnore;
	}

	/**
	 * Always returns false and shows nothing.
	 */
	public static boolean showConfigurationErrorDialog(Context context, String label, String errorMsg) {
		return false;
	}

	/**
	 * check whether control should call handle api response API or not
	 */
	public static boolean shouldCallHandleApiResponseToControl(ICommonControlWork control) {
		int controlType = control.getCommonHbControlDetails().getControlType();
		// Every type except 121 and 114 receives the API response.
		return !(controlType == 121 || controlType == 114);
	}
}
