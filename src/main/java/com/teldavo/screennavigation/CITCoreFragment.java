/*
 * Hosts one generated screen as a fragment and hands its control events to the hosting
 * CITCoreActivity and to the handlers it inherits. onCreate reads the launch arguments.
 * onCreateView and onViewCreated build the controls through GeneratorHelper and fill the name and
 * id control maps. onActivityCreated then runs the load events once per built view, routes a
 * pending push notification and applies the theme. The page dictionary and inputParams share their
 * first map, so values merged by setInputParams or push handling feed later parameter lookups.
 * Media, barcode and permission flows start activities and report back through overridable hooks,
 * most of them empty here.
 */
package com.teldavo.screennavigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldavo.analytics.CITGoogleAnalytics;
import com.teldavo.apicall.model.FileDetail;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.audioplayer.AudioPlayer;
import com.teldavo.cit.R;
import com.teldavo.citpermissionlib.PermissionDialogClickListener;
import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.citpermissionlib.Permissions;
import com.teldavo.mediapicker.IMediaSelectionListener;
import com.teldavo.mediapicker.MediaPickerDetails;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.navigation.CITActivity;
import com.teldavo.phoneutils.SmsReceiver;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.GeneratorHelper;
import com.teldavo.utils.StartActivityConstants;
import com.teldavo.utils.alert.CITAlertListener;
import com.renmetra.lib.config.exception.HBException;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.parsing.HBJSONParser;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITExpandableListView;
import com.renmetra.lib.uicontrols.CITGridView;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.ControlDetails;
import com.renmetra.lib.uicontrols.HBBarcodeScanner;
import com.renmetra.lib.uicontrols.HBControlCommonDetails;
import com.renmetra.lib.uicontrols.HBImagePicker;
import com.renmetra.lib.uicontrols.HBImageView;
import com.renmetra.lib.uicontrols.HBVideoView;
import com.renmetra.lib.uicontrols.HBViewPager;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.IListCollectionControlWork;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.ConfirmDialog;
import com.renmetra.lib.utils.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Subclasses override the empty hooks below to react to control events. The non-empty methods pass
 * work to the hosting CITCoreActivity, to the handlers from getActionHandler, getEventHandler and
 * getParametersHandler, and to GeneratorHelper.
 */
public class CITCoreFragment extends CITGeneratorFragment
{

	/**
	 * Request code for launching the image, video or audio picker. showMediaSelectionPicker
	 * registers an IMediaSelectionListener on the activity with setImagePickerListener right
	 * before it launches with this code.
	 */
	private static final int REQUEST_CODE_IMAGE_PICKER = 100;

	/**
	 * Control that opened the image detail screen. goToImageDetail sets it directly on the target
	 * fragment because a CITControl is not put into the Bundle, and onLoad hands it to
	 * onImageDetailsOpen.
	 */
	public CITControl imageDetailControl;
	/**
	 * Built lazily by getInputParams with the page dictionary as element 0. setInputParams merges
	 * new values into that first map or adds them to the list.
	 */
	public ArrayList<Object> inputParams;
	/**
	 * Set from the "isSplashScreen" argument. While it is true, redirect passes keepCurrent as
	 * false whatever finishCurrent says.
	 */
	public boolean splashScreen = false;
	/**
	 * True when the arguments carry "app-launched-from-notification", which sends
	 * onActivityCreated down the notification branch. That branch clears it again when the
	 * notification has no "code".
	 */
	public boolean screenLoadOnNotificationTap = false;
	public GeneratorHelper generatorHelper;
	/**
	 * Reset to false whenever onCreateView builds a new view and set true at the end of
	 * onActivityCreated. Load events and onScreenLoad therefore run once per built view, not on
	 * every reattach.
	 */
	public boolean screenLoaded;
	/**
	 * The "data" list read in onCreate from the image detail payload. It stays an empty list when
	 * the payload lacks that key.
	 */
	public ArrayList<Object> imageDetailList=new ArrayList<Object>();
	/**
	 * String form of "hbDetailImageData" from the image detail payload, or an empty string when
	 * that key is missing. It stays null when no payload was passed.
	 */
	public String imageDetailData;
	public Bundle arguments;
	/**
	 * Null until controls are generated. onViewCreated uses null to decide whether to generate,
	 * and onCreateView sets it back to null to force a rebuild.
	 */
	public ControlDetails screenControlDetails;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Each creation starts with a fresh empty page dictionary, so values from an earlier
			// instance do not carry over. getInputParams later wraps this same map.
			setDictionaryResponse( new LinkedHashMap<String,Object>());
			// May be null when the fragment was created without arguments; the uses further down
			// in this method check for that.
			arguments = getArguments();
			getCitCoreActivity().getApp();
			// Key of the screen's main container control. For example, a refined layout name of
			// home gives MAIN_VIEW_home. initLoadEvents looks this key up in controlsByName to
			// hand previous page data to that control.
			MAIN_VIEW = "MAIN_VIEW_" + getFragmentLayoutName();


			// Slide content screens flag the menu configuration as visible here. onActivityCreated
			// and transitionCompleted flag it false again once the screen is shown.
			if("cit-tab-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().getTabBarDetails();
			}
			else if("left-slide-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().setMenuConfigOrVisible(true);
			}else if("right-slide-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().setSecondaryMenuConfigOrVisible(true);
			}
			if(arguments != null)
			{
				if(arguments.containsKey("app-launched-from-notification")){
					setScreenLoadOnNotificationTap(arguments.getBoolean("app-launched-from-notification", false));
				}
				if(arguments.containsKey("isSplashScreen"))
					splashScreen = arguments.getBoolean("isSplashScreen", false);
				previousPageData = this.previousPageData;
			}
			// Payload written by goToImageDetail: a PrevPageParcelable wrapping a list whose first
			// element is a map holding "data" and "hbDetailImageData".
			if (arguments != null && arguments.containsKey("cit_img_detail_data"))
			{
				final PrevPageParcelable objParcelable = arguments.getParcelable("cit_img_detail_data");
				if (objParcelable != null && ArrayList.class.isInstance(objParcelable.getObjectValue()))
				{
					final ArrayList<Object> arrData = (ArrayList<Object>) objParcelable.getObjectValue();
					if (arrData != null && !arrData.isEmpty())
					{
						// The first element is cast to LinkedHashMap without a check, so a payload
						// of any other shape throws ClassCastException from onCreate.
						final LinkedHashMap<String, Object> mapData = (LinkedHashMap<String, Object>) arrData.get(0);
						if(mapData.containsKey("data"))
						{
							imageDetailList=(ArrayList<Object>) mapData.get("data");
						}

						if (mapData.containsKey("hbDetailImageData"))
							imageDetailData=(String.valueOf(mapData.get("hbDetailImageData")));
						else
							imageDetailData="";

					}
				}

				arguments.getBoolean("is-cit-internal-screen", false);
			}
		}
	/**
	 * Returns whatever getV() holds when it is non-null, so a recreated fragment keeps its
	 * generated controls. A language change clears it with setV(null) unless the layout is listed
	 * in CITCoreActivity.appLangChangeMap. A null value resets screenLoaded and
	 * screenControlDetails before calling the superclass, so onViewCreated regenerates the
	 * controls and onActivityCreated reruns the load events.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState){


			assignFragmentInActivity();
				// The cast throws ClassCastException if the host is not a CITCoreActivity. The
				// field must be set before the language check below and before
				// getFragmentLayoutName prefers it.
				citCoreActivity = (CITCoreActivity) getActivity();

			if(citCoreActivity.appLanguageChange)
			{
				if(!CITCoreActivity.appLangChangeMap.containsKey(getFragmentLayoutName()))
				{
					setV(null);
				}
			}
			
			if(getV() == null)
			{
				screenLoaded = false;
				setScreenControlDetails(null);
				setV(super.onCreateView(inflater, container, savedInstanceState));
			}

		return getV();
	}
	/**
	 * Generates controls only when screenControlDetails is null, which is true only after a fresh
	 * build; a reused view keeps its existing controlsByName and controlsById. generateCITControl
	 * has to leave screenControlDetails non-null, because the lines after it read the field
	 * directly.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ViewGroup viewGroup = (ViewGroup) view;
		if(getScreenControlDetails() == null) {
			getGeneratorHelper().generateCITControl(null, viewGroup, true);
			controlsByName = screenControlDetails.getMapControl();
			controlsById = screenControlDetails.getMapControlID();
		}

	}
	/**
	 * Creates the helper on first use, bound to the activity and this fragment, and returns that
	 * same instance on every later call.
	 */
	public GeneratorHelper getGeneratorHelper() {

		if(generatorHelper != null)
		{
			return generatorHelper;
		}else
		{
			generatorHelper = new GeneratorHelper(getCitCoreActivity(),this);
			return generatorHelper;
		}
	}

	/**
	 * Copies every key of the bundle into an insertion-ordered map without converting values. A
	 * null or empty bundle gives an empty map, never null. For example, a bundle with code "A" and
	 * id "5" yields {code=A, id=5}.
	 */
	public static LinkedHashMap<String, Object> bundleToMap(Bundle extras) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

		if(extras != null)
		{
			Set<String> keyValues = extras.keySet();
			if(keyValues != null && keyValues.size() > 0)
			{
				for (String key: keyValues) {
					map.put(key, extras.get(key));
				}
			}
		}

		return map;
	}

	/**
	 * Looks up a font by name, trying the ".ttf" and then the ".otf" extension when none is given.
	 */
	public static Typeface findFontByName(String fontName)
	{
		// A null or empty name, or one already ending in .otf or .ttf, goes to the activity lookup
		// unchanged. The .otf lookup's result, possibly null, is returned when the .ttf lookup
		// finds nothing.
		if (!CITActivity.isEmpty(fontName))
		{
			if (!fontName.endsWith(".otf") && !fontName.endsWith(".ttf"))
			{
				Typeface typeface = CITCoreActivity.findFontByName(fontName + ".ttf");
				if (typeface != null)
					return typeface;
				return CITCoreActivity.findFontByName(fontName + ".otf");
			}
			return CITCoreActivity.findFontByName(fontName);
		}
		return CITCoreActivity.findFontByName(fontName);
	}

	/**
	 * Tags the given rows with the dialog button that was pressed and returns them; the maps in
	 * listData are changed in place, not copied. Single selection returns just the first row, or
	 * null when that row is not a LinkedHashMap. Multiple selection returns every row but tags
	 * only the maps. A null or empty list yields one new map holding only the button keys.
	 */
	public static ArrayList<Object> getPickerInputParams(int buttonIndex, String buttonTitle, List<Object> listData, boolean singleSelection)
	{
		// dialog button constants are mapped to 0 (negative), 1 (positive) and 2 (neutral)
		String selectedIndex = "" + buttonIndex;
		// Any other value passes through as its decimal text, so 4 becomes "4". For example,
		// BUTTON_POSITIVE (-1) with title "OK" stores "1" and "OK" on each tagged row.
		if (buttonIndex == -3)
			selectedIndex = "2";
		else if (buttonIndex == -2)
			selectedIndex = "0";
		else if (buttonIndex == -1)
			selectedIndex = "1";

		ArrayList<Object> listResult = null;
		if (listData != null && !listData.isEmpty())
		{
			if (singleSelection)
			{
				if (listData.size() > 0)
				{
					Object firstItem = listData.get(0);
					if (LinkedHashMap.class.isInstance(firstItem))
					{
						listResult = new ArrayList<Object>();
						LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) firstItem;
						map.put("selectedButtonIndex", selectedIndex);
						map.put("selectedButtonTitle", buttonTitle);
						// The index is stored under both "selectedButtonIndex" and
						// "seletedButtonIndex", so configuration reading either key finds it.
						map.put("seletedButtonIndex", selectedIndex);
						listResult.add(map);
					}
				}
			}
			else
			{
				listResult = new ArrayList<Object>();
				for (Object item : listData)
				{
					if (LinkedHashMap.class.isInstance(item))
					{
						LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) item;
						map.put("selectedButtonIndex", selectedIndex);
						map.put("seletedButtonIndex", selectedIndex);
						map.put("selectedButtonTitle", buttonTitle);
					}
					listResult.add(item);
				}
			}
		}
		else
		{
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("selectedButtonIndex", selectedIndex);
			map.put("selectedButtonTitle", buttonTitle);
			map.put("seletedButtonIndex", selectedIndex);
			listResult = new ArrayList<Object>();
			listResult.add(map);
		}
		return listResult;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Runs after the view exists. It hides the keyboard and fires load events and notification
		 * routing once per built view. It then calls the appear callbacks, resets the slide menu
		 * flag and applies the theme.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			assignFragmentInActivity();
			// dismiss keyboard at any case
			dismissKeyBoard();

			// A push bundle left on the activity takes precedence over this screen's own
			// arguments. It is cleared before onClickNotification, so the next screen does not
			// replay the same notification.
			if(!screenLoaded) {
				if(getCitCoreActivity().getPushBundle() != null){
					//simple go to the screen.
					initLoadEvents();
					onScreenLoad();
					Intent intent = new Intent();
					intent.putExtras(getCitCoreActivity().getPushBundle());
					getCitCoreActivity().setPushBundle(null);
					getCitCoreActivity().onClickNotification(intent);

				}else if(isScreenLoadOnNotificationTap())
				{
					initLoadEvents();
					onScreenLoad();
					if(arguments.getBoolean("isSplashScreen", false)){
						getCitCoreActivity().setPushBundle(arguments);
					}else {
						Intent intent = new Intent();
						String code = arguments.containsKey("code") ? arguments.getString("code") :"";
						// Without a "code" the notification flag is cleared and initLoadEvents
						// runs a second time; onClickNotification is still called with the
						// arguments afterwards.
						if(TextUtils.isEmpty(code)){
							setScreenLoadOnNotificationTap(false);
							initLoadEvents();
						}
						intent.putExtras(arguments);
						getCitCoreActivity().onClickNotification(intent);
					}
				}else
				{
					initLoadEvents();
					onScreenLoad();
				}
			}
			// The appear callbacks are not gated by screenLoaded, so they run on every
			// onActivityCreated, including when a cached view is reattached.
			if(shouldCallLifeCycle()){
				onViewWillAppear();
				onViewDidAppear();
			}

			if("left-slide-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().setMenuConfigOrVisible(false);
			}else if("right-slide-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().setSecondaryMenuConfigOrVisible(false);
			}

			// Theme colours are applied only when at least one control was registered through
			// addThemeEnableListControl.
			if (getScreenControlDetails() != null && getScreenControlDetails().getMapThemeEnableControls() != null && !getScreenControlDetails().getMapThemeEnableControls().isEmpty())
				notifyTheme();
			screenLoaded = true;
		}

		/**
		 * Hook called after initLoadEvents on first load; the base version only logs the layout
		 * name.
		 */
		public void onScreenLoad()
		{
			LOGHB.e("CITGeneratorFragment#onScreenLoad",getFragmentLayoutName()+"");

		}
		public boolean isScreenLoadOnNotificationTap()
		{
			return screenLoadOnNotificationTap;
		}

		public void setScreenLoadOnNotificationTap(boolean value)
		{
			this.screenLoadOnNotificationTap = value;
		}
		/**
		 * Resolves the layout name through getRefineName. It uses the cached citCoreActivity field
		 * first, then the current host if that is a CITCoreActivity; with neither, it returns the
		 * superclass name unchanged.
		 */
		@Override
		public String getFragmentLayoutName()
		{
			String refinedName = "";
			if(citCoreActivity != null){
				refinedName = citCoreActivity.getRefineName(super.getFragmentLayoutName());
			}else if (getActivity() != null){
				if(getActivity() instanceof CITCoreActivity){
					refinedName = ((CITCoreActivity)getActivity()).getRefineName(super.getFragmentLayoutName());
				}else{
					refinedName = super.getFragmentLayoutName();
				}
			}else{
				refinedName = super.getFragmentLayoutName();
			}

			return refinedName;
		}

		/**
		 * Final, so subclasses cannot skip the slide menu reset. The flag is cleared again here
		 * because onCreate set it true before the screen was shown.
		 */
		@Override
		public final void transitionCompleted()
		{
			super.transitionCompleted();
			if("left-slide-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().setMenuConfigOrVisible(false);
			}else if("right-slide-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().setSecondaryMenuConfigOrVisible(false);
			}
		}


		/**
		 * Default hooks report that no load, pull-to-refresh or swipe-delete event is configured
		 * for a control; subclasses override them to return true where one exists.
		 */
		public boolean isControlLoadEventConfigured(String controlId){
			return false;

		}
		public void onExecuteGCMConfiguration(String eventCode,String eventId,boolean fromBackground,ArrayList<Object> listFromPush){

		}

		// table
		public boolean isControlPullRefreshEventConfigured(String controlId){
			return false;
		}
		public void onPullToRefresh(CITControl control, SwipeRefreshLayout refreshLayout, ArrayList<Object> listControlData) throws HBException{

		}

		/**
		 * A swipe delete is routed into onClickEvent with the control's own id and view; the row
		 * position is not passed on.
		 */
		public void onTableSwipeDelete(CITControl control,ArrayList<Object> listControlData,int position){
			onClickEvent(control,control.getIntId(),(View)control.getControlAsObject(),listControlData);
		}
		public boolean isControlSwipeDeleteEventConfigured(String controlId){
			return false;
		}
		public void onTableSelectRow(CITControl controlObject,int selectedPosition,View cellView,int previousPosition,View previousCellView,ArrayList<Object> listControlData){


		}
		public void onLoadNextPage(CITControl controlObject,ArrayList<Object> listAlldata) throws HBException{


		}
		public void onTableLoadedSuccessfully(CITControl controlObject) throws HBException{


		}
		public void initTableCellControl(CITControl controlObject, ArrayList<Object> listControlData){

		}

		public void onCellWillLoad(CITControl controlObject,ArrayList<Object> listControlData){

		}

		public void onLinkLoadStarted(CITControl controlID,int position, View view,ArrayList<Object> listControlData) throws HBException
		{

		}

		/**
		 * Opens the built-in image detail screen for one tapped image. The position, image data,
		 * caption resource id, full data list and this screen's layout name travel in one map
		 * inside the bundle, and the detail fragment's onCreate reads them back. For position 3
		 * the map holds "3" under the position key.
		 */
		public void goToImageDetail(CITControl control, int position, String imageViewData, String captionViewResourceId, ArrayList<Object> dataSourceList)
		{
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("##imageview_captionview_id_position##", String.valueOf(position));
			map.put("hbDetailImageData", imageViewData);
			// An empty caption id is stored as "".
			map.put("##hbCaptionViewResourceId##", CITActivity.isEmpty(captionViewResourceId) ? "" : captionViewResourceId);
			map.put("data", dataSourceList);
			map.put("##configurationname##", getFragmentLayoutName());

			ArrayList<Object> listObj = new ArrayList<Object>();
			listObj.add(map);

			Bundle bundle = new Bundle();


			bundle.putBoolean("is-cit-internal-screen", true);
			bundle.putString("cit_img_detail_view_screen_path", getFragmentLayoutName());
			bundle.putParcelable("cit_img_detail_data", new PrevPageParcelable(listObj));
			String screenName = getFragmentLayoutName();

			if ("cit-tab-content".equalsIgnoreCase(getFragmentScreenType()))
			{
				getCitCoreActivity().getTabBarDetails();
			}

			// The control object cannot travel in the bundle, so it is set on the target fragment
			// directly before the push. This layout name is also what makes that fragment's onLoad
			// call onImageDetailsOpen.
			CITCoreFragment fragment = getCitCoreActivity().getFragmentFromLayout("imageview_detailview");
			fragment.setImageDetailControl(control);
			getCitCoreActivity().push("imageview_detailview", fragment, bundle, screenName, true, true, "push");
		}

		/**
		 * Overload that navigates with an empty bundle.
		 */
		public void redirect(String layoutName, CITCoreFragment callingFragment, String animationType, boolean isBackTransitionAllow, boolean clearStack, boolean finishCurrent, boolean isTabChange)
		{

			Bundle bundle = new Bundle();
			redirect(layoutName, callingFragment, bundle, animationType, isBackTransitionAllow, clearStack, finishCurrent, isTabChange);
		}
		/**
		 * Hides the keyboard, then asks the action handler to navigate. keepCurrent is the inverse
		 * of finishCurrent, except on a splash screen where it is forced false. Any exception is
		 * logged and swallowed, so a failed navigation leaves the current screen showing.
		 */
		public void redirect(String layoutName, CITCoreFragment callingFragment, Bundle bundle, String animationType, boolean isBackTransitionAllow, boolean clearStack, boolean finishCurrent, boolean isTabChange)
		{
			try
			{
				hideSoftKeyboard();
				boolean keepCurrent = !finishCurrent;
				if (isSplashScreen())
					keepCurrent = false;
				getActionHandler().navigate(layoutName, callingFragment, isBackTransitionAllow, animationType, bundle, clearStack, keepCurrent, isTabChange);
			}
			catch (Exception e)
			{
				LOGHB.e("CITCoreFragment", e.getMessage());
			}
		}

		/**
		 * To Show Alert dialog.
		 */
		public void showAlert(int cellContainerID, String title, String message, final String buttonNames)
		{
			CITControl parentCell = findControlByID(cellContainerID);
			String button1 = buttonNames;
			String button2 = null;
			String button3 = null;

			// Splits comma-separated button names. "Cancel,OK" gives button2 Cancel and button1
			// OK, and "A,B,C" gives button2 A, button1 B and button3 C. A name without a comma is
			// used whole as button1, and four or more names leave all three buttons null. With no
			// names, a single localized OK is shown.
			if (!CITActivity.isEmpty(buttonNames))
			{
				if (buttonNames.contains(","))
				{
					final String[] arrStrButtons = StringUtils.split(",", buttonNames);

					switch (arrStrButtons.length)
					{
						case 3:
							button2 = arrStrButtons[0];
							button1 = arrStrButtons[1];
							button3 = arrStrButtons[2];
							break;

						case 2:
							button2 = arrStrButtons[0];
							button1 = arrStrButtons[1];
							button3 = null;
							break;

						case 1:
							button1 = arrStrButtons[0];
							button2 = null;
							button3 = null;
							break;

						default:
							button1 = null;
							button3 = null;
							break;
					}
				}
			}
			else
			{
				button1 = CITResourceUtils.getStringValue(getCitCoreActivity(), "OK");
				button2 = null;
				button3 = null;
			}
			// The source id prefers the cell's data source id, then its id text. It is empty when
			// no control matches cellContainerID.
			String sourceId = (parentCell != null?(TextUtils.isEmpty(parentCell.getDataSourceId()) ? parentCell.getStrIdText() : parentCell.getDataSourceId())
			:"");

			getCitCoreActivity().showAlert(parentCell, sourceId, title, message, button1, button2, button3, 0, null,null,null,null,null, null, null,false,null);
		}
		public void showAlert(CITControl parentCell,String sourceControlId,String title,String message, final String buttonNames,String inputText,String acceptedTypes,
							  int keyboardType,String autocompleterId,String previousLinkId,String nextLinkId,String filterName,String filterType,String filterFormat, CITAlertListener alertListener,boolean filterBeforeCall,ArrayList<Object> listObjData)
		{
			// The call passes filterType and filterFormat ahead of nextLinkId and filterName,
			// which differs from this method's own parameter order. Edits must follow
			// showAlertMain's positions, not the names used here.
			getActionHandler().showAlertMain(parentCell, sourceControlId, title, message, buttonNames, inputText, acceptedTypes, keyboardType, autocompleterId, previousLinkId, filterType, filterFormat, nextLinkId, filterName, alertListener, filterBeforeCall, listObjData);
		}

		public boolean isSplashScreen()
		{
			return splashScreen;
		}

		/**
		 * The first argument is used as the control id for the lookup. An unknown id passes null
		 * to onLocationSuccess, and any exception from the hook is logged, not thrown.
		 */
		public final void handleLocationChanged(String strError, String locationAddress, String locationAsString, String strErrorCode, Intent intent)
		{
			try
			{
				CITControl controlObject = findControlByID(strError);
				onLocationSuccess(controlObject, locationAddress, locationAsString, strErrorCode, intent);
			}
			catch(Exception e)
			{
			LOGHB.e("CITGeneratorFragment#onLocationChanged", e.getMessage());
			}
		}

		public void onLocationSuccess(CITControl control, String locationAddress, String locationAsString, String strErrorCode, Intent intent)
		{

		}

		@Override
		public void onStart()
		{
			super.onStart();
		}

		@Override
		public void onStop()
		{
			// SmsReceiver is unregistered here and again in onDestroy, so it is released as soon
			// as the screen stops rather than only on destruction.
			super.onStop();
			SmsReceiver.unRegister(getCitCoreActivity());
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			SmsReceiver.unRegister(getCitCoreActivity());
		}

		/**
		 * Handles the answer to a push notification alert; only BUTTON_POSITIVE goes further. The
		 * notification extras, event code, id and display message are merged into the page
		 * dictionary, and msg_text JSON is merged in as control data. With an eventId the server
		 * is then asked for the full notification; without one, onExecuteGCMConfiguration runs
		 * directly.
		 */
		public void onGCMAlertDialogClick(int selectedPosition, String eventStringValue, String eventCode, String eventId, boolean backgroundNotification,Intent data,String message)
		{
			try
			{
				Bundle extras = null;
				if(data != null ) {
					extras = data.getExtras();
				}else{
					extras = new Bundle();
				}

				// Any button other than positive returns here, before the session flag or the page
				// dictionary is touched.
				if (DialogInterface.BUTTON_POSITIVE != selectedPosition)
					return;

				CITControl pushNotificationCITControl = getCitCoreActivity().getPushNotificationCITControl();

				String message_text =  extras.getString("msg_text","");

				ArrayList<Object> listObjData = new ArrayList<Object>();
				LinkedHashMap<String,Object> mapDictionary	=	getDictionaryResponse();

				boolean appLaunchedWithPush = false;
				// The session key is read and written with this spelling, while the dictionary
				// also carries the APP_LAUNCHES_ spelling. Both spellings are set or removed
				// together below.
				final String PUSH_KEY = "APP_LUNCHES_WITH_PUSH_NOTIFICATION";

				if(citCoreActivity != null){
					String pushValue =  CITCoreActivity.getSessionValue(citCoreActivity, PUSH_KEY);
					// The flag is reset to "0" right after it is read, so only the first alert
					// click after a push launch sees appLaunchedWithPush as true.
					CITCoreActivity.saveSessionValue(citCoreActivity, PUSH_KEY, "0", true);
					appLaunchedWithPush = CommonUtils.getBooleanValue(pushValue);
				}else{
					appLaunchedWithPush =  extras.containsKey("APP_LAUNCHES_WITH_PUSH_NOTIFICATION") || extras.containsKey(PUSH_KEY);
				}

				if(mapDictionary == null){
					mapDictionary = new LinkedHashMap<>();
				}

				// putAll changes the shared page dictionary itself, so these extras stay visible
				// to later lookups through getInputParams. The code, id and msg_text_display
				// written next override extras with the same names.
				mapDictionary.putAll(bundleToMap(extras));
				mapDictionary.put("code",eventCode);
				mapDictionary.put("id",eventId);
				mapDictionary.put("msg_text_display",message);

				if(appLaunchedWithPush){
					mapDictionary.put(PUSH_KEY,"1");
					mapDictionary.put("APP_LAUNCHES_WITH_PUSH_NOTIFICATION","1");
				}else{
					mapDictionary.remove(PUSH_KEY);
					mapDictionary.remove("APP_LAUNCHES_WITH_PUSH_NOTIFICATION");
				}

				listObjData.add(mapDictionary);

				if(!CITActivity.isEmpty(message_text)){
					//add control data also
					HBJSONParser parser = new HBJSONParser();
					// Only a JSON object is merged in. An array or scalar parse result is ignored,
					// and listObjData keeps just the dictionary.
					Object parsedData = parser.parseData(message_text);

					if(LinkedHashMap.class.isInstance(parsedData))
						listObjData = CommonUtils.mergeData(listObjData, (LinkedHashMap<String,Object>)parsedData);
				}

				if(!CITActivity.isEmpty(eventId)){
					// The base URL is joined to WS/get_push_notification/ with no separator added.
					// The request sends unique_id set to eventId as multipart form data, with no
					// progress bar and the PUSH_NOTIFICATION_VIEW event tag.
					String pushUrl = String.format("%sWS/get_push_notification/",getCitCoreActivity().getApp().getWebServiceBaseURL());
					LinkedHashMap<String,Object> mapMainParamters = new LinkedHashMap<>();

					mapMainParamters.put("unique_id", eventId);
					getCitCoreActivity().apiCallWithFragment(this, pushNotificationCITControl, String.valueOf(-2000), pushUrl, 0, IApiConstants.ProgressBarType.NONE,
							null, IApiConstants.ContentType.MULTIPART_FORM_DATA, null, mapMainParamters, listObjData, ConfigTags.CONTROL_EVENTS.PUSH_NOTIFICATION_VIEW);
				}else{
					onExecuteGCMConfiguration(eventCode, eventId,backgroundNotification,listObjData);
				}
			}
			catch (Exception e)
			{
				LOGHB.e("CITGeneratorFragment#onGCMAlertDialogClick", e.getMessage());
			}
		}

		/**
		 * To dismiss keyboard.
		 */
		public void dismissKeyBoard() {
			// Does nothing until the fragment view exists; any failure is only printed.
			try {
				if(getFragmentViewCIT() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getCitCoreActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getFragmentViewCIT().getWindowToken(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		@Override
		public void onResume()
		{
			// Every WebView registered through addWebView is resumed with the fragment. Each call
			// is wrapped, so one WebView that throws does not stop the rest.
			super.onResume();

			if(webViewsByName != null && webViewsByName.size() > 0){
				for (Map.Entry<String,  WebView> entry : webViewsByName.entrySet()) {
					try{
						entry.getValue().onResume();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onPause()
		{
			// Pauses the registered WebViews in the same way, each failure caught on its own.
			super.onPause();
			if(webViewsByName != null && webViewsByName.size() > 0){
				for (Map.Entry<String,  WebView> entry : webViewsByName.entrySet()) {
					try{
						entry.getValue().onPause();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * This delegate and the three after it silently drop the call when getActionHandler
		 * returns null.
		 */
		public void apiCall(CITControl control, String sourceId, String actionCode, int requestCode, IApiConstants.ProgressBarType progressType, String message, IApiConstants.ContentType contentType, Object wsRecordObject, LinkedHashMap<String, Object> mapMainParamters, ArrayList<Object> listObjData, ConfigTags.CONTROL_EVENTS controlEvents)
		{
			if (getActionHandler() != null)
				getActionHandler().apiCall(control, sourceId, actionCode, requestCode, progressType, message, contentType, wsRecordObject, mapMainParamters, listObjData, controlEvents);
		}

		public void onApiError(CITControl control, String sourceId, int requestCode, String errorMessage, ConfigTags.CONTROL_EVENTS controlEvents, ArrayList<Object> listObjData)
		{
			if (getActionHandler() != null)
				getActionHandler().onApiError(control, sourceId, requestCode, errorMessage, controlEvents, listObjData);
		}

		public void onApiSuccess(CITControl control, String sourceId, String actionCode, ArrayList<Object> listResponse, ConfigTags.CONTROL_EVENTS controlEvents, ArrayList<Object> listObjData)
		{
			if (getActionHandler() != null)
				getActionHandler().onApiSuccess(control, sourceId, actionCode, listResponse, controlEvents, listObjData);
		}

		public void handleAudioPlayer(CITControl control, String sourceId, int playerAction, ArrayList<Object> listObjData)
		{
			if (getActionHandler() != null)
				getActionHandler().handleAudioPlayer(control, sourceId, playerAction, listObjData);
		}

		/**
		 * Builds the parameter map for a local API call and sends it through the action handler
		 * with the web service base URL. A multiple media selection becomes one entry per file
		 * named key plus index, such as photo0 and photo1. A single file becomes a FileDetail
		 * carrying quality and target size, and a JSON list of file names is sent as that string.
		 * lang_id is added at the end.
		 */
		public void handleLocalApiCall(int controlId, String actionCode, String apiName, IApiConstants.ProgressBarType progressType, String message, LinkedHashMap<String, Object> mapParameters, ArrayList<Object> listObjData, ConfigTags.CONTROL_EVENTS controlEvents)
		{
			CITControl controlObject = findControlByID(controlId);
			LinkedHashMap<String, Object> mapParams = new LinkedHashMap<String, Object>();
			if (mapParameters != null && mapParameters.keySet() != null && mapParameters.keySet().size() > 0)
			{
				for (String key : mapParameters.keySet())
				{
					Object value = mapParameters.get(key);
					// cacheDir is used only when a local resource image has to be copied out to a
					// real file.
					File cacheDir = citCoreActivity.getCacheDir();
					if (SelectedMediaDetails.class.isInstance(value))
					{
						SelectedMediaDetails mediaDetails = (SelectedMediaDetails) value;
						if (mediaDetails.isMultipleSelection())
						{
							if (mediaDetails.getMapFilesWithPrefix() != null && !mediaDetails.getMapFilesWithPrefix().isEmpty())
							{
								int index = 0;
								for (String prefixKey : mediaDetails.getMapFilesWithPrefix().keySet())
								{
									mapParams.put(key + index, mediaDetails.getMapFilesWithPrefix().get(prefixKey));
									index++;
								}
							}
							// A multiple selection with no files adds nothing for this key.
							continue;
						}
						boolean isFileArray = false;
						if (!CITActivity.isEmpty(mediaDetails.getSelectedSingleFilePath()))
						{
							// The copied file's path replaces the one on the caller's
							// SelectedMediaDetails object, so every other holder of that object
							// sees it too.
							if (mediaDetails.isLocalResourceImage())
								mediaDetails.setSelectedSingleFilePath(CommonUtils.copyResToSD(citCoreActivity.getContextCIT(), cacheDir.getAbsolutePath(), mediaDetails.getSelectedSingleFilePath()));
						}
						else if (!CITActivity.isEmpty(mediaDetails.getJsonFileArrayNames()))
						{
							mapParams.put(key, mediaDetails.getJsonFileArrayNames());
							isFileArray = true;
						}
						else
						{
							// With neither a path nor a JSON list, the path is set to the literal
							// "No Image" and a FileDetail is still added.
							mediaDetails.setSelectedSingleFilePath("No Image");
						}
						if (!isFileArray)
						{
							FileDetail fileDetail = new FileDetail();
							fileDetail.setFile(mediaDetails.getSelectedSingleFile());
							fileDetail.setQuality(mediaDetails.getImageQuality());
							fileDetail.setImageSizeForPost(mediaDetails.getImageRequiredWidth(), mediaDetails.getImageRequiredHeight());
							mapParams.put(key, fileDetail);
						}
						continue;
					}
					mapParams.put(key, value);
				}
			}
			// lang_id is the trimmed, upper-cased language code, so " fr " becomes "FR". It is
			// "EN" when no code is set.
			mapParams.put("lang_id", TextUtils.isEmpty(citCoreActivity.getCurrentLanguageCode()) ? "EN" : citCoreActivity.getCurrentLanguageCode().trim().toUpperCase(Locale.US));

			// An unknown controlId leads to a lookup of the empty string, so sourceControl is null
			// unless a control is registered under "".
			CITControl sourceControl = findControlByID((controlObject != null ? controlObject.getStrIdText() : "").trim());
			LinkedHashMap<String, Object> mapMainParameters = new LinkedHashMap<String, Object>();
			// The second pass copies mapParams into mapMainParameters with the same media
			// conversion. Values the first pass already turned into FileDetail or strings are
			// copied as they are, and lang_id is written again.
			if (mapParams.keySet() != null && mapParams.keySet().size() > 0)
			{
				for (String key : mapParams.keySet())
				{
					Object value = mapParams.get(key);
					File cacheDir = getCitCoreActivity().getCacheDir();
					if (SelectedMediaDetails.class.isInstance(value))
					{
						SelectedMediaDetails mediaDetails = (SelectedMediaDetails) value;
						if (mediaDetails.isMultipleSelection())
						{
							if (mediaDetails.getMapFilesWithPrefix() != null && !mediaDetails.getMapFilesWithPrefix().isEmpty())
							{
								int index = 0;
								for (String prefixKey : mediaDetails.getMapFilesWithPrefix().keySet())
								{
									mapMainParameters.put(key + index, mediaDetails.getMapFilesWithPrefix().get(prefixKey));
									index++;
								}
							}
							continue;
						}
						boolean isFileArray = false;
						if (!CITActivity.isEmpty(mediaDetails.getSelectedSingleFilePath()))
						{
							if (mediaDetails.isLocalResourceImage())
								mediaDetails.setSelectedSingleFilePath(CommonUtils.copyResToSD(getCitCoreActivity(), cacheDir.getAbsolutePath(), mediaDetails.getSelectedSingleFilePath()));
						}
						else if (!CITActivity.isEmpty(mediaDetails.getJsonFileArrayNames()))
						{
							mapMainParameters.put(key, mediaDetails.getJsonFileArrayNames());
							isFileArray = true;
						}
						else
						{
							mediaDetails.setSelectedSingleFilePath("No Image");
						}
						if (!isFileArray)
						{
							FileDetail fileDetail = new FileDetail();
							fileDetail.setFile(mediaDetails.getSelectedSingleFile());
							fileDetail.setQuality(mediaDetails.getImageQuality());
							fileDetail.setImageSizeForPost(mediaDetails.getImageRequiredWidth(), mediaDetails.getImageRequiredHeight());
							mapMainParameters.put(key, fileDetail);
						}
						continue;
					}
					mapMainParameters.put(key, value);
				}
			}
			mapMainParameters.put("lang_id", !TextUtils.isEmpty(getCitCoreActivity().getCurrentLanguageCode()) ? getCitCoreActivity().getCurrentLanguageCode().trim().toUpperCase(Locale.US) : "EN");
			getActionHandler().localApiCall(sourceControl, actionCode, getCitCoreActivity().getApp().getWebServiceBaseURL(), apiName, progressType, message, mapMainParameters, listObjData, controlEvents);
		}

		/**
		 * To Return Selected Control view.
		 */
		public View findViewByID(String controlID)
		{
			CITControl controlObject = findControlByID(controlID);
			View citView = null;
			if(controlObject == null || controlObject.getIntId() == 0)
			{
				int id = CITResourceUtils.getIdFromName(getCitCoreActivity(), controlID);
				if(getFragmentViewCIT() != null && id != 0)
					citView = getFragmentViewCIT().findViewById(id);
			}
			else
			{
				if(controlObject.getControlAsObject() == null)
					controlObject.setControlAsObject(getFragmentViewCIT().findViewById(controlObject.getIntId()));
				citView = (View) controlObject.getControlAsObject();
			}
			return citView;
		}

		public boolean shouldHandleDataToListControl(String controlId){
			return false;
		}

		/**
		 * Returns null when the name map has not been built or does not contain the id.
		 */
		public CITControl findControlByID(String controlId)
		{
			if (controlsByName != null && controlsByName.containsKey(controlId))
			{
				return controlsByName.get(controlId);
			}

			return null;
		}

		/**
		 * Integer-id counterpart of the lookup above, backed by controlsById from the generated
		 * ControlDetails.
		 */
		public CITControl findControlByID(int controlId)
		{
			if (controlsById == null)
			{
				return null;
			}
				if (controlsById != null && controlsById.containsKey(controlId))
			{
				return controlsById.get(controlId);
			}

			return null;
		}

		/**
		 * To return Value from CITControl.
		 */
		public Object getDataFromControlObject(String controlID, boolean isAPIInput)
		{
			// Returns "" when the control is unknown, is not an ICommonControlWork, or anything
			// throws. Otherwise it returns the control's data, replaced by a richer form for some
			// control types.
			try
			{
				CITControl citControl = findControlByID(controlID);

				if (citControl != null && ICommonControlWork.class.isInstance(citControl.getControlAsObject()))
				{
					ICommonControlWork citControlWork = (ICommonControlWork) citControl.getControlAsObject();
					String dataSourceId = citControlWork.getCommonHbControlDetails().getListViewId();

					// For a control inside a list, the row is the list's selected row, or else the
					// row that contains the control's current view. The control is then rebound to
					// that row's child view, so selected row 2 gives the child in row 2.
					if (!TextUtils.isEmpty(dataSourceId))
					{
						CITControl datasourceControl = findControlByID(dataSourceId);
						if(datasourceControl != null && datasourceControl.getControlAsObject() != null && IListCollectionControlWork.class.isInstance(datasourceControl.getControlAsObject())) {
							IListCollectionControlWork listWork = (IListCollectionControlWork) datasourceControl.getControlAsObject();
							int position =  listWork.getSelectedRowItemPosition();
							if(position  == -1){
								position = listWork.getViewPositionFromList((View) citControl.getControlAsObject());
							}

							if(position != -1){
								View listChildControl = listWork.getControlFromPosition(position,citControl.getStrIdText());
								if(listChildControl != null && listChildControl instanceof ICommonControlWork) {
									// The rebinding is stored on the shared CITControl, so later
									// lookups of this id return that row's view until it is
									// rebound again.
									citControl.setControlAsObject(listChildControl);
									citControlWork = (ICommonControlWork) citControl.getControlAsObject();
								}
							}
						}
					}

					Object obj = citControlWork.getData();
					// Type ids 107 and 113 return the list's JSON only for API input. 103 returns
					// API-ready details or the raw media details, and 200 and 122 return the
					// picker's media details. Every other type keeps the result of getData.
					switch (citControl.getIntControlTypeId())
					{
						case 107: // list view
						case 113: // grid view
							if (isAPIInput)
							{
								IListCollectionControlWork listControl = (IListCollectionControlWork) citControlWork.getControlObject();
								if (listControl != null)
									obj = listControl.getJSONData();
							}
							break;
						case 103: // image view
							HBImageView imageSwitcher = (HBImageView) citControlWork.getControlObject();
							if (imageSwitcher != null && imageSwitcher.getSelectedMediaDatails() != null)
								obj = isAPIInput ? imageSwitcher.getSelectedDetailsForApiInput() : imageSwitcher.getSelectedMediaDatails();
							break;

						case 200: // image picker
							HBImagePicker imagePicker = (HBImagePicker) citControlWork.getControlObject();
							if (imagePicker != null && imagePicker.getSelectedMediaDetails() != null)
								obj = imagePicker.getSelectedMediaDetails();
							break;

						case 122: // video picker
							HBVideoView videoPicker = (HBVideoView) citControlWork.getControlObject();
							if (videoPicker != null && videoPicker.getSelectedMediaDetails() != null)
								obj = videoPicker.getSelectedMediaDetails();
							break;
					}
					return obj;
				}
			}
			catch (Exception e)
			{
				LOGHB.e("CITGeneratorFragment#getDataFromControlObject", e.getMessage());
			}


			return "";
		}

		/**
		 * Turns a pick result into one map holding picked_image, ResponseData_key (the selected
		 * file names as a JSON array string) and success. The finally block then calls
		 * onImagePicked in every case. An empty requestId or null details give a list with one
		 * empty map, and an exception before the list is built leaves it null.
		 */
		public void onMediaPicked(CITControl control, String requestId, final MediaPickerDetails mediaDetails, SelectedMediaDetails selectedMediaDetails)
		{
			ArrayList<Object> listObj = null;

			try
			{
				LinkedHashMap<String, Object> mapData = new LinkedHashMap<String, Object>();
				if (!CITActivity.isEmpty(requestId) && selectedMediaDetails!=null)
				{
					if (selectedMediaDetails.isMultipleSelection())
					{
						// A null picker type throws here and is caught below, so onImagePicked
						// then receives a null list.
						if (selectedMediaDetails.getMediaPickerType().equalsIgnoreCase("video"))
						{
							JSONArray jsonArrayImageName = new JSONArray();
							if (!CITActivity.isEmpty(selectedMediaDetails.getJsonFileArrayNames()))
								jsonArrayImageName = new JSONArray(selectedMediaDetails.getJsonFileArrayNames());

							// The puts run in order, so a failure leaves the earlier keys set.
							// With files but no response entries, picked_image and
							// ResponseData_key are present and success is missing.
							try {
								// A multiple selection reports only the first file's path as
								// picked_image; all the names are in ResponseData_key.
								mapData.put("picked_image", ((File) selectedMediaDetails.getListSelectedFiles().get(0)).toString());
								mapData.put("ResponseData_key", jsonArrayImageName.toString());
								mapData.put("success", ((LinkedHashMap<String, Object>) selectedMediaDetails.getListResponseSelectedMedia().get(0)).get("success"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The JSON names are saved to the session even when the block above
							// failed. getValueFromType reads this key back as file details.
							saveSessionTemporarily("temp_video_path_multiple", jsonArrayImageName.toString());
						}
						else if (selectedMediaDetails.getMediaPickerType().equalsIgnoreCase("image"))
						{
							JSONArray jsonArrayImageName = new JSONArray();
							if (!CITActivity.isEmpty(selectedMediaDetails.getJsonFileArrayNames()))
								jsonArrayImageName = new JSONArray(selectedMediaDetails.getJsonFileArrayNames());

							try {
								mapData.put("picked_image", ((File) selectedMediaDetails.getListSelectedFiles().get(0)).toString());
								mapData.put("ResponseData_key", jsonArrayImageName.toString());
								mapData.put("success", ((LinkedHashMap<String, Object>) selectedMediaDetails.getListResponseSelectedMedia().get(0)).get("success"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							saveSessionTemporarily("temp_image_path_multiple", jsonArrayImageName.toString());

						}
						else if (selectedMediaDetails.getMediaPickerType().equalsIgnoreCase("audio"))
						{
							JSONArray jsonArrayImageName = new JSONArray();
							if (!CITActivity.isEmpty(selectedMediaDetails.getJsonFileArrayNames()))
								jsonArrayImageName = new JSONArray(selectedMediaDetails.getJsonFileArrayNames());

							try {
								mapData.put("picked_image", ((File) selectedMediaDetails.getListSelectedFiles().get(0)).toString());
								mapData.put("ResponseData_key", jsonArrayImageName.toString());
								mapData.put("success", ((LinkedHashMap<String, Object>) selectedMediaDetails.getListResponseSelectedMedia().get(0)).get("success"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							saveSessionTemporarily("temp_audio_path_multiple", jsonArrayImageName.toString());

						}
					}
					else
					{
						// A single selection reports the selected path and saves nothing to the
						// session here; showMediaSelectionPicker has already stored the temp path
						// keys.
						if (selectedMediaDetails.getMediaPickerType().equalsIgnoreCase("video"))
						{
							JSONArray jsonArrayImageName = new JSONArray();
							if (!CITActivity.isEmpty(selectedMediaDetails.getJsonFileArrayNames()))
								jsonArrayImageName = new JSONArray(selectedMediaDetails.getJsonFileArrayNames());
							try {
								mapData.put("picked_image", selectedMediaDetails.getSelectedSingleFilePath().toString());
								mapData.put("ResponseData_key", jsonArrayImageName.toString());
								mapData.put("success", ((LinkedHashMap<String, Object>) selectedMediaDetails.getListResponseSelectedMedia().get(0)).get("success"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (selectedMediaDetails.getMediaPickerType().equalsIgnoreCase("image"))
						{
							JSONArray jsonArrayImageName = new JSONArray();
							if (!CITActivity.isEmpty(selectedMediaDetails.getJsonFileArrayNames()))
								jsonArrayImageName = new JSONArray(selectedMediaDetails.getJsonFileArrayNames());

							try {
								mapData.put("picked_image", selectedMediaDetails.getSelectedSingleFilePath().toString());
								mapData.put("ResponseData_key", jsonArrayImageName.toString());
								mapData.put("success", ((LinkedHashMap<String, Object>) selectedMediaDetails.getListResponseSelectedMedia().get(0)).get("success"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						else if (selectedMediaDetails.getMediaPickerType().equalsIgnoreCase("audio"))
						{
							JSONArray jsonArrayImageName = new JSONArray();
							if (!CITActivity.isEmpty(selectedMediaDetails.getJsonFileArrayNames()))
								jsonArrayImageName = new JSONArray(selectedMediaDetails.getJsonFileArrayNames());

							try {
								mapData.put("picked_image", selectedMediaDetails.getSelectedSingleFilePath().toString());
								mapData.put("ResponseData_key", jsonArrayImageName.toString());
								mapData.put("success", ((LinkedHashMap<String, Object>) selectedMediaDetails.getListResponseSelectedMedia().get(0)).get("success"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				listObj = new ArrayList<Object>();
				listObj.add(mapData);
			}
			catch (Exception e)
			{
				LOGHB.e("#onImagePicked", e.getMessage());
			}
			finally
			{
				onImagePicked(control, requestId, selectedMediaDetails, listObj);
			}
		}

		/**
		 * To add the Web view.
		 */
		public void addWebView(String ID, WebView webView){
			if (webViewsByName == null)
			{
				webViewsByName = new LinkedHashMap<String, WebView>();
			}
			webViewsByName.put(ID, webView);
		}

		/**
		 * To add mapControlsId
		 */
		public void addControlWidget(Map<String, CITControl> mapControlsId)
		{
			if (mapControlsId == null)
				return;

			if (controlsByName == null)
				controlsByName = new ConcurrentHashMap<>();

			controlsByName.putAll(mapControlsId);
		}

		/**
		 * Records a control for theming. screenControlDetails must already exist, so this works
		 * only after controls are generated.
		 */
		public void addThemeEnableListControl(String controlId, CITControl control)
		{
			LinkedHashMap<String, CITControl> map = new LinkedHashMap<String, CITControl>();
			if (getScreenControlDetails().getMapThemeEnableControls() != null)
				map = getScreenControlDetails().getMapThemeEnableControls();
			map.put(controlId, control);
			getScreenControlDetails().setMapThemeEnableControls(map);
		}

		/**
		 * Builds or reuses the text colour list and background drawable for one control, then
		 * applies them. Colour lists are cached on the activity under the three text colours
		 * joined with "|||", such as "#000|||#111|||#222", so controls sharing a theme reuse one
		 * object. A drawable is made only when both background colours are non-empty, and for
		 * custom shapes only when border theming is on; otherwise null is applied.
		 */
		public void applyThemeToControl(String controlId, ICommonControlWork controlWork, String normalTextColor, String highlightedTextColor, String selectedTextColor,
										String backgroundColor, String selectedBackgroundColor, String borderColorValue)
		{
			String bgColor = backgroundColor;
			try
			{
				String colorKey = normalTextColor + "|||" + highlightedTextColor + "|||" + selectedTextColor;
				// Plain drawables are cached under a key built from the background and selected
				// background colours.
				String drawableKey = backgroundColor + "|||" + selectedBackgroundColor + "|||" + selectedBackgroundColor;
				boolean customShapeEnable = controlWork.getCommonHbControlDetails().isCustomShapeEnable();
				StateListDrawable drawable = null;
				ColorStateList colorStateList = null;
				if (getCitCoreActivity().getMapThemeColorObject().containsKey(colorKey))
					colorStateList = (ColorStateList) getCitCoreActivity().getMapThemeColorObject().get(colorKey);
				if (colorStateList == null)
				{
					colorStateList = CITResourceUtils.getColorState(normalTextColor, highlightedTextColor, selectedTextColor);
					getCitCoreActivity().addThemeColorObject(colorKey, colorStateList);
				}

				String borderColor;
				if (customShapeEnable)
				{
					HBControlCommonDetails commonDetails = controlWork.getCommonHbControlDetails();
					// Empty theme values fall back to the control's own border colour and theme
					// background colour.
					if (CITActivity.isEmpty(borderColorValue) && !CITActivity.isEmpty(commonDetails.getBorderColor()))
						borderColor = commonDetails.getBorderColor();
					else
						borderColor = borderColorValue;

					if (CITActivity.isEmpty(backgroundColor) && !CITActivity.isEmpty(commonDetails.getThemeBgColor()))
						bgColor = commonDetails.getThemeBgColor();
					else if (!controlWork.isBackgroundColorThemeEnable())
						bgColor = commonDetails.getThemeBgColor();

					int borderWidth = commonDetails.getBorderWidth();
					int radius = commonDetails.getRadius();
					int borderDashWidth = commonDetails.getBorderDashWidth();
					int borderSpaceWidth = commonDetails.getBorderSpaceWidth();
					if (controlWork.isBorderColorThemeEnable() && !CITActivity.isEmpty(bgColor) && !CITActivity.isEmpty(selectedBackgroundColor))
					{
						// The key includes border colour, width, radius, dash and space. Two
						// controls with the same colours but radius 4 and 8 therefore get separate
						// cached drawables.
						String shapeKey = bgColor + "|||" + selectedBackgroundColor + "|||" + selectedBackgroundColor + "|||" + borderColor + "|||" + borderWidth + "|||"
								+ radius + "|||" + borderDashWidth + "|||" + borderSpaceWidth;
						if (getCitCoreActivity().getMapThemeColorObject().containsKey(shapeKey))
							drawable = (StateListDrawable) getCitCoreActivity().getMapThemeStateListColor().get(shapeKey);
						if (drawable == null)
						{
							// The dashed variant is used only when the dash or space width is
							// positive.
							drawable = borderSpaceWidth <= 0 && borderDashWidth <= 0
									? CITResourceUtils.getStateDrawableFromColor(bgColor, selectedBackgroundColor, null, borderColor, radius, borderWidth)
									: CITResourceUtils.getStateDrawableFromColor(bgColor, selectedBackgroundColor, null, borderColor, radius, borderWidth, borderDashWidth, borderSpaceWidth);
							getCitCoreActivity().addThemeBackgroundColorObject(shapeKey, drawable);
						}
					}
				}
				else
				{
					borderColor = borderColorValue;
					if (!CITActivity.isEmpty(backgroundColor) && !CITActivity.isEmpty(selectedBackgroundColor))
					{
						if (getCitCoreActivity().getMapThemeColorObject().containsKey(drawableKey))
							drawable = (StateListDrawable) getCitCoreActivity().getMapThemeStateListColor().get(drawableKey);
						if (drawable == null)
						{
							drawable = CITResourceUtils.getStateDrawableFromColor(backgroundColor, selectedBackgroundColor, null, borderColorValue);
							getCitCoreActivity().addThemeBackgroundColorObject(drawableKey, drawable);
						}
					}
				}
				controlWork.applyTheme(colorStateList, drawable, bgColor, selectedBackgroundColor, borderColor);
			}
			catch (Exception e)
			{
				LOGHB.e("CITGeneratorFragment#applyThemeToControl", e.getMessage());
			}
		}

		/**
		 * Reads the six theme colours from the session, which are empty when unset. It asks the
		 * activity's applyThemeToControl to style each registered control whose object implements
		 * ICommonControlWork and skips the others. Any exception stops the loop and is logged.
		 */
		public void notifyTheme()
		{
			try
			{
				String normalTextColor = CITCoreActivity.getSessionValue(getActivity(), "cit_normal_text_color");
				String highlightedTextColor = CITCoreActivity.getSessionValue(getActivity(), "cit_highlighted_text_color");
				String selectedTextColor = CITCoreActivity.getSessionValue(getActivity(), "cit_selected_text_color");
				String backgroundColor = CITCoreActivity.getSessionValue(getActivity(), "cit_background_color");
				String selectedBackgroundColor = CITCoreActivity.getSessionValue(getActivity(), "cit_selected_background_color");
				String borderColor = CITCoreActivity.getSessionValue(getActivity(), "cit_border_color");
				LinkedHashMap<String, CITControl> mapThemeEnableControls = getScreenControlDetails().getMapThemeEnableControls();
				if (mapThemeEnableControls != null && !mapThemeEnableControls.isEmpty())
				{
					for (CITControl control : mapThemeEnableControls.values())
					{
						if (ICommonControlWork.class.isInstance(control.getControlAsObject()))
						{
							ICommonControlWork controlWork = (ICommonControlWork) control.getControlAsObject();
							getCitCoreActivity().applyThemeToControl(controlWork.getCommonHbControlDetails().getControlIDText(), controlWork, normalTextColor,
									highlightedTextColor, selectedTextColor, backgroundColor, selectedBackgroundColor, borderColor);
						}
					}
				}
			}
			catch (Exception e)
			{
				LOGHB.e("CITGeneratorFragment#notifyTheme", e.getMessage());
			}
		}

		/**
		 * To update the Control Object in Managed List.
		 */
		public void updateControlWidget(String controlID, CITControl controlObject)
		{
			if (controlsByName == null)
				controlsByName = new ConcurrentHashMap<String, CITControl>();

			controlsByName.put(controlID, controlObject);
		}

		/**
		 * An empty screenName pops the back stack once. Otherwise, popCurrent true pops only the
		 * current screen and ignores the name. popCurrent false pops to the refined screen name,
		 * or exits the app for the name #cit_app_exit#. Exceptions are printed, not thrown.
		 */
		public void onBack(String screenName, boolean popCurrent, boolean isAnimated)
		{
			try
			{
				if (CITActivity.isEmpty(screenName))
				{
					citCoreActivity.popBackStack();
				}
				else
				{
					String refineName = citCoreActivity.getRefineName(screenName);
					if (citCoreActivity != null)
						citCoreActivity.getTabBarDetails();
					if (!popCurrent)
					{
						if ("#cit_app_exit#".equalsIgnoreCase(refineName))
							citCoreActivity.exitFromApplication();
						else
							citCoreActivity.pop(refineName);
					}
					else
					{
						citCoreActivity.pop(null);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void onBarcodeCallback(int resultCode, Intent data)
		{
			CITControl parentCell  = null;
			String result = "";
			String imagePath = "";
			try
			{
				// startBarcodeScanner stored this control on the event handler before the scan
				// began; it is null if that lookup found nothing.
				parentCell = getEventHandler().getBarcodeControl();
				// A non-OK result, a missing intent or an empty SCAN_RESULT each end in
				// onBarcodeCancel and stop here.
				if (resultCode != Activity.RESULT_OK)
				{
					onBarcodeCancel(parentCell);
					return;
				}

				if (data == null)
				{
					onBarcodeCancel(parentCell);
					return;
				}

				if (data.hasExtra("SCAN_RESULT"))
					result = data.getStringExtra("SCAN_RESULT");

				if (data.hasExtra("SCAN_RESULT_IMAGE_PATH"))
					imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");

				if (TextUtils.isEmpty(result))
				{
					onBarcodeCancel(parentCell);
					return;
				}

				if (parentCell != null && parentCell.getControlAsObject() != null && parentCell.getControlAsObject() instanceof HBBarcodeScanner)
					((HBBarcodeScanner)parentCell.getControlAsObject()).setScannerResult(result, imagePath);

				try
				{
					Bundle extras = data.getExtras();
					if (extras.containsKey("BarCodeTextSource") && extras.containsKey("BarCodeTextValue"))
					{
						String sourceKey = extras.getString("BarCodeTextSource");
						String sourceType = extras.getString("BarCodeTextValue");
						// The source names and types come from the extras startBarcodeScanner put
						// on the scan intent, so the text is written wherever the configuration
						// asked.
						getParametersHandler().setValueToSourceType(sourceKey, sourceType, result);
					}

					if (extras.containsKey("BarCodeImageSource") && extras.containsKey("BarCodeTextValue"))
					{
						String sourceKey = extras.getString("BarCodeImageSource");
						String sourceType = extras.getString("BarCodeImageValue");
						getParametersHandler().setValueToSourceType(sourceKey, sourceType, imagePath);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					// The text and image path are merged into the page dictionary and the first
					// input map under BarCodeText and BarCodeImage before onBarcodeSuccess runs,
					// so the hook can read them as current page values.
					LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
					map.put("BarCodeImage", imagePath);
					map.put("BarCodeText", result);
					setInputParams(map);
					onBarcodeSuccess(parentCell, result, imagePath);
				}
				catch (Exception e)
				{
					LOGHB.e("onBarcodeCallback ", e.getMessage());
				}


			}
			catch(Exception e)
			{
				LOGHB.e("onBarcodeCallback ", e.getMessage());
			}
		}

		public void onBarcodeSuccess(CITControl control, String message, String imagePath)
		{

		}

		public void onBarcodeCancel(CITControl citControl)
		{

		}

		public boolean onDeviceBack()
		{
			return false;
		}

		/**
		 * Hides the keyboard for the given view, or for the activity's focused view when view is
		 * null; errors are only printed.
		 */
		public void hideSoftKeyboard(View view)
		{
			try
			{
				if (view != null)
				{
					CommonUtils.hideSoftKeyboard(getCitCoreActivity().getContextCIT(), view);
					return;
				}

				CommonUtils.hideSoftKeyboard(
						getCitCoreActivity().getContextCIT(),
						(getCitCoreActivity().getCurrentFocus() != null ?
								getCitCoreActivity().getCurrentFocus() : null)
				);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		public void alertButtonClicked(final CITControl controlObject, String controlEventId, String actionCode, int btnIndex, ArrayList<Object> listObjData)
		{
		}

		/**
		 * Stores the control on the event handler and asks for the barcode permission, using the
		 * control's integer id as the request code. Once permission is granted it starts the
		 * scanner with request code 204, passing where the text and image should be saved. An
		 * unknown controlId throws at getIntId and is logged, so no scan starts.
		 */
		public void startBarcodeScanner(String controlId, String saveTextSource, String saveTextSourceType, String saveImageSource, String saveImageSourceType)
		{
			try
			{
				getEventHandler().setBarcodeControl(findControlByID(controlId));
				askPermissions(findControlByID(controlId).getIntId(), Permissions.BARCODE, new PermissionUtils.PermissionCallback()
				{
					@Override
					public void onResult(String permission, boolean granted, String[] allPermissionsGrantedArr,
										 String[] deniedPermissionArr, String[] neverAskPermissionArr)
					{
						// On denial, handleNeverAskPermission may show the settings dialog, and no
						// scan starts.
						if (!granted)
						{
							LOGHB.e("Barcode", "Permission denied! Please ask camera permission from user first");
							handleNeverAskPermission(deniedPermissionArr, neverAskPermissionArr);
							return;
						}
						// Setting the package restricts the intent to a scanner activity inside
						// this app.
						Intent barcode = StartActivityConstants.getBarcodeIntent(citCoreActivity);
						barcode.setAction("com.teldavo.barcodescan");
						barcode.setPackage(getCitCoreActivity().getPackageName());
						barcode.putExtra("barcodeControlId", controlId);
						barcode.putExtra("BARCODE_IMAGE_ENABLED", true);
						barcode.putExtra("BarCodeTextSource", saveTextSource);
						barcode.putExtra("BarCodeTextValue", saveTextSourceType);
						barcode.putExtra("BarCodeImageSource", saveImageSource);
						barcode.putExtra("BarCodeImageValue", saveImageSourceType);
						barcode.putExtra("SCAN_RESULT_IMAGE_STORAGE_DIR", getCitCoreActivity().getExternalCacheDir().getAbsolutePath());

						getCitCoreActivity().startActivityForResult(barcode, 204);
					}
				});
			}
			catch (Exception e)
			{
				LOGHB.e("LOG", "#startBarcodeScanner " + e.getMessage());
			}
		}

		/**
		 * Writes an empty value with both settings of saveSessionValue's flag, then logs out of
		 * the social media account of the same name. Failures are logged.
		 */
		public void removeSession(String name)
		{
			try
			{
				CITCoreActivity.saveSessionValue(citCoreActivity, name, "", true);
				CITCoreActivity.saveSessionValue(citCoreActivity, name, "", false);
				getActionHandler().logoutFromSocialMedia(name);
			}
			catch(Exception exe)
			{
				LOGHB.e("CITCoreFragment#removeSession",exe.getMessage());
			}
		}

		/**
		 * The page dictionary is the inherited pageValues field, the same map getInputParams
		 * places first.
		 */
		public LinkedHashMap<String, Object>  getDictionaryResponse()
		{
			return pageValues;
		}

		public void setDictionaryResponse(LinkedHashMap<String, Object> map)
		{
			pageValues = map;
		}

		/**
		 * Set screenControlDetails
		 */
		public void setScreenControlDetails(ControlDetails screenControlDetails)
		{
			this.screenControlDetails = screenControlDetails;
		}

		public ControlDetails getScreenControlDetails() {

			return this.screenControlDetails;
		}

		/**
		 * Returns the live name map, not a copy; initLoadEvents copies it before iterating.
		 */
		public Map<String, CITControl> getMapAllControlDetails()
		{
			return controlsByName;
		}

		public Map<Integer, CITControl> getMapAllControlDetailsID()
		{
			return controlsById;
		}

		public void onVideoLoaded(CITControl control, ArrayList<Object> data)
		{

		}

		public void onVideoPlay(CITControl control, ArrayList<Object> data)
		{

		}

		public void onVideoPause(CITControl control, ArrayList<Object> data)
		{

		}

		public void onVideoResume(CITControl control, ArrayList<Object> data)
		{

		}

		public void onVideoCompleted(CITControl control, ArrayList<Object> data)
		{

		}


		public void onImageDetailsOpen(final CITControl control, String imageDetailsViewModelClass, final ArrayList<Object> data)
		{
		}

		public void onImageDetailsClose(final CITControl control)
		{

		}

		public CITControl getImageDetailControl()
		{
			return imageDetailControl;
		}

		public void setImageDetailControl(CITControl imageDetailControl)
		{
			this.imageDetailControl = imageDetailControl;
		}

		public void onDataSourceLoaded(CITControl controlId, String dataSourceId, ArrayList<Object> listOject, ArrayList<Object> wsData)
		{

		}

		/**
		 * Merges new values into the page dictionary and the first input map. A single map, or a
		 * list holding exactly one map, goes into the dictionary and into inputParams[0] when that
		 * element is a map; otherwise it is added to inputParams. Passing the inputParams list
		 * itself, or null, changes nothing beyond creating the list. For example, inputParams
		 * [{a=1}] with {b=2} becomes [{a=1, b=2}].
		 */
		public void setInputParams(Object obj)
		{
			Object searchObj = obj;
			if (this.inputParams == null)
			{
				this.inputParams = getInputParams();
			}
			if (this.inputParams == searchObj)
				return;

			LinkedHashMap<String,Object> map = null;
			map = getDictionaryResponse();

			if(obj != null){

				if(searchObj instanceof ArrayList)
				{
					final ArrayList<Object> listObj = (ArrayList<Object>) searchObj;
					boolean isIncluded = false;
					// Any other list, such as one holding two maps, is inserted whole at the front
					// of inputParams without touching the dictionary.
					if(listObj.size() == 1 && listObj.get(0) != null && listObj.get(0) instanceof LinkedHashMap)
					{
						LinkedHashMap<String,Object> requestParams = (LinkedHashMap<String,Object>) listObj.get(0);
						if(map != null ){
							map.putAll(requestParams);
						}

						// When inputParams is empty, the list is inserted at index 0.
						if(inputParams.size()<=0){
							isIncluded = false;
						}
						else if(this.inputParams.get(0) != null && this.inputParams.get(0) instanceof LinkedHashMap)
						{
							searchObj =  this.inputParams.get(0);
							if (searchObj != null && searchObj instanceof LinkedHashMap)
							{
								((LinkedHashMap<String, Object>)searchObj).putAll(requestParams);
								isIncluded = true;
							}
						}
					}

					if(!isIncluded){
						this.inputParams.addAll(0,listObj);
					}
				}else if(searchObj instanceof LinkedHashMap){

					LinkedHashMap<String,Object> requestParams = (LinkedHashMap<String, Object>) searchObj;

					if(map != null ){
						map.putAll(requestParams);
					}
					if(inputParams.size() > 0 && this.inputParams.get(0) != null && this.inputParams.get(0) instanceof LinkedHashMap)
					{
						searchObj =  this.inputParams.get(0);
						if (searchObj != null && searchObj instanceof LinkedHashMap)
						{
							((LinkedHashMap<String, Object>)searchObj).putAll(requestParams);
						}
					}
					else
					{
						this.inputParams.add(requestParams);
					}
				}
			}
		}

		/**
		 * Creates the list on first use with the page dictionary itself as element 0, not a copy,
		 * so a change to either shows through both. A null dictionary is replaced by a new empty
		 * map that is not stored back.
		 */
		public ArrayList<Object> getInputParams()
		{
			if(inputParams == null)
			{
				LinkedHashMap<String,Object> originalPageValues = getDictionaryResponse();
				inputParams = new ArrayList<Object>();

				if(originalPageValues == null)
				{
					originalPageValues = new LinkedHashMap<String,Object>();
				}
				inputParams.add(originalPageValues);
			}
			return inputParams;
		}

		/**
		 * Resolves a configured value by source type. Most types go to the parameter handler with
		 * the current input params. SESSION reads the session store and turns temp media path keys
		 * into file details, and PREVIOUSPAGE and DEVICE_TOKEN use their own lookups. A null or
		 * unhandled type returns the key itself, so key "Hello" returns "Hello", and an empty key
		 * returns "".
		 */
		public Object getValueFromType(ConfigTags.SOURCE_TYPE sourceType,String sourceKey)
		{
			if (sourceType != null)
			{
				switch (sourceType)
				{
					case IMAGE:
					{
						return getActionHandler().getParameterHandler().getValueFromSourceType(sourceType, sourceKey, null, getInputParams());
					}
					case RESPONSE:
					{
						return getActionHandler().getParameterHandler().getValueFromSourceType(sourceType, sourceKey, null, getInputParams());
					}

					case SESSION:
					{
						String tempSessionValue = CITCoreActivity.getSessionValue(getCitCoreActivity(), sourceKey);
						// Single media keys prefer the file details parsed from the stored value.
						// When that parse gives null, a SelectedMediaDetails pointing at the
						// stored path is returned.
						if ("temp_video_path".equalsIgnoreCase(sourceKey) || "temp_image_path".equalsIgnoreCase(sourceKey) || "temp_audio_path".equalsIgnoreCase(sourceKey))
						{
							SelectedMediaDetails mediaDetails = new SelectedMediaDetails();
							mediaDetails.setSelectedSingleFile(new File(tempSessionValue));
							mediaDetails.setSelectedSingleFilePath(tempSessionValue);
							return CommonUtils.getFileDetailsFromJson(tempSessionValue) != null
									? CommonUtils.getFileDetailsFromJson(tempSessionValue) : mediaDetails;
						}

						if ("temp_video_path_multiple".equalsIgnoreCase(sourceKey) || "temp_image_path_multiple".equalsIgnoreCase(sourceKey) || "temp_audio_path_multiple".equalsIgnoreCase(sourceKey))
						{
							// Multiple media keys return the parse result, which may be null.
							return CommonUtils.getFileDetailsFromJson(tempSessionValue);
						}

						return (!CITActivity.isEmpty(tempSessionValue) ? tempSessionValue : "");
					}

					case CURRENTPAGE:
					{
						return getActionHandler().getParameterHandler().getValueFromSourceType(sourceType, sourceKey, null, getInputParams());

					}

					case PREVIOUSPAGE:
					{
						return getActionHandler().getParameterHandler().getPreviousPageValue(sourceKey);
					}
					case DEVICE:
					{
						return getActionHandler().getParameterHandler().getValueFromSourceType(sourceType, sourceKey, null, getInputParams());
					}
					case CURRENT_TIME_STAMP:
					{
						return getActionHandler().getParameterHandler().getValueFromSourceType(sourceType, sourceKey, null, getInputParams());
					}
					case DEVICE_TOKEN:
					{
						// sourceKey is not used for this type.
						return getActionHandler().getParameterHandler().getSessionValue("DEVICE_TOKEN", "1");
					}
					default:
						break;
				}
			}

			return (TextUtils.isEmpty(sourceKey) ? "" : sourceKey);
		}

		/**
		 * Strings and other CharSequences pass through multi-language translation, and media
		 * details become their toString. Any other result, such as a number or null, falls back to
		 * the key, except for CURRENTPAGE, which returns "".
		 */
		public String getStringValueFromType(ConfigTags.SOURCE_TYPE sourceType,String sourceKey)
		{
			Object object = getValueFromType(sourceType,sourceKey);
			if(object != null){
				if(object instanceof String){
					return getParametersHandler().getMultiLanguageString((String) object);
				} else if(object instanceof CharSequence){
					return getParametersHandler().getMultiLanguageString(object.toString());
				}else if(object instanceof SelectedMediaDetails){
					return ((SelectedMediaDetails) object).toString();
				}
			}

			if(sourceType == ConfigTags.SOURCE_TYPE.CURRENTPAGE)
			{
				return "";
			}
			return TextUtils.isEmpty(sourceKey) ? "" : sourceKey;
		}

		/**
		 * Called with the result of an image, video or audio pick.
		 */
		public void onImagePicked(CITControl citControl, String requestId, SelectedMediaDetails mediaDetails, ArrayList<Object> listObj)
		{
		}

		/**
		 * Gives a generated control view its activity and this fragment; views that do not
		 * implement ICommonControlWork are ignored.
		 */
		public void initControl(View view)
		{
			if (view != null && view instanceof ICommonControlWork)
				((ICommonControlWork) view).initCoreSetup(getCitCoreActivity(), this);
		}

		/**
		 * Fires the initial onLoad events. The control map is copied first, so controls added
		 * while handlers run do not disturb the loop. Before any onLoad runs, previous page data
		 * goes to the main container control or, if there is none, to the external web view
		 * control.
		 */
		public void initLoadEvents()
		{
			Map<String, CITControl> mapCONTROLS = getMapAllControlDetails();
			boolean hasConfigControl = (mapCONTROLS != null && mapCONTROLS.size() > 0 );

			if(hasConfigControl)
			{
				if (mapCONTROLS != null) {
					mapCONTROLS = new LinkedHashMap<String,CITControl>(mapCONTROLS);
				}

				if (previousPageData != null && !previousPageData.isEmpty() && !CITActivity.isEmpty(MAIN_VIEW) && controlsByName != null)
				{
					if(controlsByName.containsKey(MAIN_VIEW))
					{
						CITControl controlObject = controlsByName.get(MAIN_VIEW);
						// Removing success changes previousPageData itself, so later readers no
						// longer see that key.
						previousPageData.remove("success");
						ArrayList<Object> listObj = new ArrayList<Object>();
						listObj.add(previousPageData);

						if(controlObject != null && ICommonControlWork.class.isInstance(controlObject.getControlAsObject()))
						{
							((ICommonControlWork) controlObject.getControlAsObject()).handleControlData(listObj,"",false,"previouspage");
						}
					}else if (controlsByName.containsKey("cit_sys_ext_webview"))
					{
						CITControl controlObject = controlsByName.get("cit_sys_ext_webview");
						if (controlObject != null)
						{
							ArrayList<Object> listObj = new ArrayList<Object>();
							listObj.add(previousPageData);

							if (ICommonControlWork.class.isInstance(controlObject.getControlAsObject()))
								((ICommonControlWork) controlObject.getControlAsObject()).handleControlData(listObj, "", false, "previouspage");
						}
					}
				}

				// call on load for main view
				if (!CITActivity.isEmpty(getMainViewID()) && mapCONTROLS.containsKey(getMainViewID()))
				{
					CITControl citControl = mapCONTROLS.get(getMainViewID());
					onLoad(getMainViewID(), citControl.getIntId(), new ArrayList<Object>());
				}

				// The other controls load in map order, each with an empty list. Controls with a
				// listViewId belong to list rows and are skipped here.
				for (CITControl  controlObject : mapCONTROLS.values())
				{
					if (!controlObject.getStrIdText().equalsIgnoreCase(getMainViewID()))
					{
						if (!controlObject.getStrIdText().equalsIgnoreCase(getMainViewID()))
						{
							//ListViewId is not Equal
							if (TextUtils.isEmpty(controlObject.getListViewId()))
								onLoad(controlObject.getStrIdText(), controlObject.getIntId(), new ArrayList<Object>());
						}
					}
				}

			}
		}
		/**
		 * The base version only opens the image detail view on the built-in detail screen, using
		 * the control, data and list captured in onCreate. Subclasses override it per control.
		 */
		public void onLoad(String sourceId,int controlId,ArrayList<Object> listData)
		{
			if("imageview_detailview".equalsIgnoreCase(getFragmentLayoutName())){
				getCitCoreActivity().onImageDetailsOpen(imageDetailControl, imageDetailData, imageDetailList);
			}
		}

		public void onClickEvent(CITControl sourceControl, int controlId, View rowView, ArrayList<Object> listObjData)
		{
		}

		/**
		 * The settings dialog is shown only when every refused permission is never-ask and none is
		 * merely denied. The positive button opens the app settings; the permissions are requested
		 * again on return.
		 */
		public void handleNeverAskPermission(final String[] deniedPermissionArr, final String[] neverAskPermissionArr)
		{
			// For example, denied [] with never-ask [CAMERA] shows the dialog, while denied
			// [CAMERA] shows nothing. Nothing is shown either when the activity has no
			// PermissionUtils.
			if (neverAskPermissionArr != null && neverAskPermissionArr.length > 0 && (deniedPermissionArr == null || deniedPermissionArr.length == 0))
			{
				if (citCoreActivity != null && citCoreActivity.getPermissionUtils() != null)
				{
					citCoreActivity.getPermissionUtils()
							.showPermissionErrorDialog(new PermissionDialogClickListener()
							{
								// The settings screen opened by the positive button asks again
								// through onActivityResult when it returns.
								@Override
								public void positiveListener(Activity activity, Dialog dialog)
								{
								}

								@Override
								public void negativeListener(Activity activity, Dialog dialog)
								{

								}
							});
				}
			}
		}

		/**
		 * Resolves the permission group for the key, stores the PermissionUtils on the activity
		 * and then executes it. An empty or unknown key returns without any callback. With a
		 * callback the result is forwarded unchanged. Without one, the result becomes success 1
		 * (granted), 0 (denied) or -1 (never ask) and goes to onPermissionResult with the control
		 * whose integer id equals requestCode.
		 */
		public void askPermissions(int requestCode, final String permissionKey, final PermissionUtils.PermissionCallback callback)
			{
				if (TextUtils.isEmpty(permissionKey))
					return;

				String strPermissions[] = PermissionUtils.getPermission(permissionKey);
				if (strPermissions == null)
					return;

				final int selectedRequestCode = requestCode;
				PermissionUtils permissionUtils = new PermissionUtils.Builder(citCoreActivity, requestCode + "")
						.requestPermission(strPermissions)
						.setCallback(new PermissionUtils.PermissionCallback()
						{
							@Override
							public void onResult(String permission, boolean granted, String[] allPermissionsGrantedArr,
												 String[] deniedPermissionArr, String[] neverAskPermissionArr)
							{
								if (callback != null)
								{
									callback.onResult(permission, granted, allPermissionsGrantedArr, deniedPermissionArr, neverAskPermissionArr);
									return;
								}

								ArrayList<Object> objData = new ArrayList<>();
								LinkedHashMap<String, Object> dictionary = new LinkedHashMap<>();
								// When granted is false and both arrays are empty, the dictionary
								// carries no success key.
								if (granted)
									dictionary.put("success", 1);
								else if (deniedPermissionArr != null && deniedPermissionArr.length > 0)
									dictionary.put("success", 0);
								else if (neverAskPermissionArr != null && neverAskPermissionArr.length > 0)
									dictionary.put("success", -1);

								objData.add(dictionary);
								onPermissionResult(findControlByID(selectedRequestCode), objData);
							}
						})
						.build();

				citCoreActivity.setPermissionUtils(permissionUtils);
				permissionUtils.execute();
			}

		/**
		 * Launches the image, video or audio picker and registers a listener on the activity for
		 * the result. The listener turns the result into SelectedMediaDetails and saves the picked
		 * path to the session. It then forwards the selection to mediaSelectionListener and to
		 * receiver controls, and finally calls onMediaPicked.
		 */
		public void showMediaSelectionPicker(String requestId, MediaPickerDetails mediaPickerDetails, IMediaSelectionListener mediaSelectionListener)
			{
				try
				{
					String prefix = "";
					if (!CITActivity.isEmpty(mediaPickerDetails.getInputParamPrefix()))
						prefix = mediaPickerDetails.getInputParamPrefix();

					Intent intent = new Intent();
					// A non-positive maximum means one item, so 0 gives 1 while 5 stays 5.
					int size = (mediaPickerDetails.getMaxMediaSelection()) <= 0 ? 1 : mediaPickerDetails.getMaxMediaSelection();

					switch (mediaPickerDetails.getMediaPickerType())
					{
						// An unknown picker type opens the image picker, because default shares
						// this case.
						case "image":
						default:
							intent = StartActivityConstants.getImagePickerIntent(getCitCoreActivity());
							intent.setAction("com.teldavo.mediapicker.image");

							// Editing alone enables actions and filters, and cropping alone
							// enables crop and actions. Both together enable all three, and
							// neither adds no extra.
							if (mediaPickerDetails.isAllowImageEditingOption() && !mediaPickerDetails.isAllowImageCroppingOption())
							{
								intent.putExtra("isActionEnable", mediaPickerDetails.isAllowImageEditingOption());
								intent.putExtra("isFilterEnable", mediaPickerDetails.isAllowImageEditingOption());
							}
							else if  (mediaPickerDetails.isAllowImageCroppingOption() && !mediaPickerDetails.isAllowImageEditingOption())
							{
								intent.putExtra("isCropEnable", mediaPickerDetails.isAllowImageCroppingOption());
								intent.putExtra("isActionEnable", mediaPickerDetails.isAllowImageCroppingOption());
							}
							else if ( mediaPickerDetails.isAllowImageCroppingOption() && mediaPickerDetails.isAllowImageEditingOption())
							{
								intent.putExtra("isCropEnable", mediaPickerDetails.isAllowImageCroppingOption());
								intent.putExtra("isActionEnable", mediaPickerDetails.isAllowImageCroppingOption());
								intent.putExtra("isFilterEnable", mediaPickerDetails.isAllowImageEditingOption());
							}
							intent.putExtra("cit_image_picker_type", mediaPickerDetails.getPickerOption());
							break;

						case "video":
							intent = StartActivityConstants.getVideoPickerIntent(getCitCoreActivity());
							intent.setAction("com.teldavo.mediapicker.video");

							if (mediaPickerDetails.getMaximumDurationForVideoRecord() > 0)
								intent.putExtra("cit_video_picker_type", mediaPickerDetails.getMaximumDurationForVideoRecord());

							intent.putExtra("cit_video_picker_type", mediaPickerDetails.getPickerOption());
							break;

						case "audio":
							intent = StartActivityConstants.getAudioPickerIntent(getCitCoreActivity());
							intent.setAction("com.teldavo.mediapicker.audio");

							intent.putExtra("cit_audio_picker_type", mediaPickerDetails.getPickerOption());
							break;
					}

					intent.putExtra("cit_images_selection_size", size);
					intent.putExtra("cit_requestId_control_id", requestId);
					// requestId travels both as the control id and as inputParamsPrefix. The
					// configured prefix is used only when the result is processed.
					intent.putExtra("inputParamsPrefix", requestId);

					final String inputParamPrefix = prefix;
					final int maxMediaSelection = size;

					getCitCoreActivity().setImagePickerListener(new IMediaSelectionListener()
					{
						@Override
						public void onMediaSelectedCallback(int requestCode, int resultCode, Intent data, SelectedMediaDetails detailsSelect)
						{
							final SelectedMediaDetails mediaDetails = new SelectedMediaDetails();
							mediaDetails.setImageRequiredWidth(mediaPickerDetails.getImageRequiredWidth());
							mediaDetails.setImageRequiredHeight(mediaPickerDetails.getImageRequiredHeight());
							mediaDetails.setMediaPickerType(mediaPickerDetails.getMediaPickerType());
							mediaDetails.setSelectedMediaCount(mediaPickerDetails.getMaxMediaSelection());
							// Multiple selection follows the raw configured maximum, so 0 or 1
							// means single, matching the size of 1 sent to the picker.
							mediaDetails.setMultipleSelection(mediaPickerDetails.getMaxMediaSelection() > 1);
							mediaDetails.setImageQuality(mediaPickerDetails.getImageQuality());

							// A cancelled pick or a missing intent does nothing: no session write,
							// no listener call and no onMediaPicked.
							if (resultCode == Activity.RESULT_OK && data != null)
							{
								String requestControlId = "";
								if (data.hasExtra("cit_requestId_control_id"))
									requestControlId = data.getStringExtra("cit_requestId_control_id");

								String actionName;
								String responseData = data.getStringExtra("citresponse");
								if (!CITActivity.isEmpty(responseData))
								{
									mediaDetails.setSelectedImageData(responseData);
									HBJSONParser jsonParser = new HBJSONParser();
									ArrayList<Object> listObj = (ArrayList<Object>) jsonParser.parseData(responseData, "");
									if (listObj != null && !listObj.isEmpty())
									{
										CommonUtils commonUtils = new CommonUtils();
										listObj = commonUtils.mergeSettingsData(listObj);
										mediaDetails.setListResponseSelectedMedia(listObj);
									}
								}

								ArrayList<String> listMediaSelection = data.getStringArrayListExtra("cit_select_result");
								SelectedMediaDetails selectMediaDetails = CommonUtils.getSelectedMediaDetails(listMediaSelection, requestControlId, inputParamPrefix, mediaDetails);
								// For a single pick, the first returned path becomes the selected
								// file and path.
								if (maxMediaSelection == 1 && listMediaSelection != null && !listMediaSelection.isEmpty())
								{
									selectMediaDetails.setSelectedSingleFile(new File(listMediaSelection.get(0)));
									selectMediaDetails.setSelectedSingleFilePath(listMediaSelection.get(0));
								}

								// The path is saved under a requestId-specific key and under the
								// shared temp key. For example, requestId avatar gives
								// avatar_temp_image_path and temp_image_path. getValueFromType
								// reads the shared key back.
								if (getActionHandler() != null)
								{
									switch (mediaPickerDetails.getMediaPickerType())
									{
										case "image":

											actionName = requestId + "_temp_image_path";
											saveSessionTemporarily(actionName, selectMediaDetails.getSelectedSingleFilePath());

											saveSessionTemporarily("temp_image_path", selectMediaDetails.getSelectedSingleFilePath());
											break;

										case "audio":
											actionName = requestId + "_temp_audio_path";
											saveSessionTemporarily(actionName, selectMediaDetails.getSelectedSingleFilePath());

											saveSessionTemporarily("temp_audio_path", selectMediaDetails.getSelectedSingleFilePath());

											break;

										case "video":
											actionName = requestId + "_temp_video_path";
											saveSessionTemporarily(actionName, selectMediaDetails.getSelectedSingleFilePath());

											saveSessionTemporarily("temp_video_path", selectMediaDetails.getSelectedSingleFilePath());

											break;
									}
								}

								if (mediaSelectionListener != null)
									mediaSelectionListener.onMediaSelectedCallback(requestCode, resultCode, data, selectMediaDetails);
								//----set to receiver id----
								CITControl citControl = null;
								ICommonControlWork citControlWork = null;
								if(getActionHandler() != null)
								{
									// The control is looked up on the action handler's fragment,
									// which may differ from this one. Receiver ids get the
									// selection even when that control is not found.
									if (getActionHandler().getCitCoreFragment() != null && !CITActivity.isEmpty(requestControlId))
									{
										citControl = getActionHandler().getCitCoreFragment().findControlByID(requestControlId);
										if (citControl != null)
										{
											if (ICommonControlWork.class.isInstance(citControl.getControlAsObject()))
												citControlWork = (ICommonControlWork) citControl.getControlAsObject();
										}
										//----set to receiver id---
										if (!CITActivity.isEmpty(mediaPickerDetails.getReceiverIds()))
											getActionHandler().setReceiverIdData(citControlWork, mediaPickerDetails.getReceiverIds(), selectMediaDetails);
									}
								}
								//----end----

								onMediaPicked(citControl, requestControlId, mediaPickerDetails, selectMediaDetails);
							}
						}
					});
					getCitCoreActivity().startActivityForResult(intent, REQUEST_CODE_IMAGE_PICKER);
				}
				catch (Exception e)
				{
					LOGHB.e("CITGeneratorFragment#showMediaSelectionPicker", e.getMessage());
				}
			}

		/**
		 * Shows the control's view and reruns onLoad for it with the given row data.
		 */
		public void reloadView(ICommonControlWork objCONTROL, ArrayList<Object> rowdata) {

			if(objCONTROL!=null && objCONTROL.getControlObject()!=null)
			{
				((View)objCONTROL.getControlObject()).setVisibility(View.VISIBLE);
			}
			if (objCONTROL.getCoreFragment() != null)
			{
				onLoad(objCONTROL.getCommonHbControlDetails().getControlIDText(),objCONTROL.getCommonHbControlDetails().getControlID(), rowdata);
			}
		}

		/**
		 * The editor back button's view gets the keyboard first. Otherwise, for a known edit text,
		 * it goes to the focused view, or to the edit text's own view when nothing has focus.
		 * R.id.NO_CONTROL marks an absent id.
		 */
		public void showSoftKeyboard(int editTextID, int editorBackButtonId)
		{
			if (editorBackButtonId != R.id.NO_CONTROL && findControlByID(editorBackButtonId) != null)
			{
				CommonUtils.showSoftKeyboard(getCitCoreActivity().getContextCIT(), findViewByID(findControlByID(editorBackButtonId).getStrIdText()));
			}
			else if (editTextID != R.id.NO_CONTROL && findControlByID(editTextID) != null)
			{
				CommonUtils.showSoftKeyboard(getCitCoreActivity().getContextCIT(),
						(
								getCitCoreActivity().getCurrentFocus() != null ?
										getCitCoreActivity().getCurrentFocus() : findViewByID(findControlByID(editTextID).getStrIdText())
						)
				);
			}
		}

		/**
		 * Hides the keyboard for the activity's focused view, passing null when nothing has focus.
		 * Unlike the overload taking a view, this one does not catch errors.
		 */
		public void hideSoftKeyboard()
		{
			CommonUtils.hideSoftKeyboard(
					getCitCoreActivity().getContextCIT(),
					(getCitCoreActivity().getCurrentFocus() != null ?
							getCitCoreActivity().getCurrentFocus() : null)
			);
		}

		/**
		 * This method is used to setOnClickEvent for the control.
		 */

		public void setOnClickEventListener(CITControl controlObject, ArrayList<Object> listControlData)
		{
			if (getEventHandler() != null)
				getEventHandler().setOnClickEvent(controlObject, listControlData);
		}

		public void onPermissionResult(CITControl control, ArrayList<Object> objData)
		{

		}

		/**
		 * Sends category, action and label; objData is not sent, and the value passed is null.
		 */
		public void addGoogleAnalyticsEvent(String category, String action, String label, ArrayList<Object> objData)
		{
			CITGoogleAnalytics.getInstance().sendEvent(category, action, label, null);
		}

		/**
		 * Stores the value with saveSessionValue's flag set to true, the same flag removeSession
		 * clears first.
		 */
		public void saveSessionTemporarily(String name, String value)
		{
			CITCoreActivity.saveSessionValue(getCitCoreActivity(), name, value, true);
		}

		/*KEYBOARD EVENTS*/

		public void onAutoCompleteEditing(CITControl controlObject, ArrayList<Object> listAllData)
		{

		}
		public void onValueChanged(CITControl controlObject, ArrayList<Object> listAllData)
		{

		}

		public void onEditing(CITControl controlObject, ArrayList<Object> listData)
		{

		}
		public void onTextClear(CITControl controlObject, ArrayList<Object> listAllData)
		{

		}
		public void onPickerDone(CITControl controlObject, int pickerPosition, String dropdownSelectedText, ArrayList<Object> listControlData)
		{

		}


		public void onDateTimeSelected(CITControl citControl,ArrayList<Object> listAllData)
		{

		}
		public void onWebViewLoadSuccess(CITControl controlObject, ArrayList<Object> data)
		{

		}

		public void onWebViewLinkClicked(CITControl citControl, String url, ArrayList<Object> listAllData)
		{

		}

		public void onAdOpened(CITControl citControl)
		{

		}

		public void onAdClosed(CITControl citControl)
		{

		}

		public void onAnimationComplete(CITControl citControl, ArrayList<Object> listAllData)
		{

		}

		public void onAudioPlayerStatusChanged(String controlId, AudioPlayer audioPlayer, boolean isPlaying, int status, ArrayList<Object> listAllData)
		{

		}

		public void onNetworkConnectivityChanged(boolean isConnected, String networkType)
		{

		}

		public void onPageSelected(HBViewPager viewPager, int position, ArrayList<Object> listAllData)
		{

		}

		public void onDeleteOnGridItem(CITControl parent, ArrayList<Object> listAllData) throws HBException
		{

		}

		public void onCitSearchClicked(CITControl citControl,ArrayList<Object> listAllData) throws HBException
		{

		}
		public void onSearchCancelled(CITControl citControl,ArrayList<Object> listAllData) throws HBException
		{

		}

		public void OnDoneClicked(CITControl citControl,View view,ArrayList<Object> listAllData) throws HBException
		{

		}
		public void onBeginEditing(CITControl controlObject, ArrayList<Object> listControlData) throws HBException
		{

		}
		public void onEndEditing(CITControl controlObject, ArrayList<Object> listControlData) throws HBException
		{

		}
		public void changeObjectProperty(int sourceId, ConfigTags.PROPERTY_TYPE propertyType, Object value)
		{
			getActionHandler().changeObjectProperty(sourceId, propertyType, value);
		}

		/**
		 * Forwards with an empty bundle and the current input params, so the side panel action can
		 * resolve values.
		 */
		public void changeSidePanelProperties(final ConfigTags.SidePanelProperty sidePanelProperty, final String menuName, boolean isAni)
		{
			Bundle bundle = new Bundle();
			getActionHandler().changeSidePanelProperties(null, sidePanelProperty, menuName, null, bundle, isAni, getInputParams());
		}

		/**
		 * Sends the screen view, and sends the screen code through sendScreenColors only when one
		 * is given.
		 */
		public void onGoogleAnalyticsScreenTrackUpdate(String screenName,String screenCode)
		{
			CITGoogleAnalytics.getInstance().sendScreen(screenName);

			if  (!CITActivity.isEmpty(screenCode))
			{
				CITGoogleAnalytics.getInstance().sendScreenColors(screenCode);
			}
		}

		/**
		 * Asks the user on the UI thread whether to continue despite the certificate error. Yes
		 * calls handler.proceed, and no or dismissal calls handler.cancel, so the pending load
		 * ends one way or the other. The text comes from the webview_ssl_error string resource
		 * when the app defines it, or else a built-in English message.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			citCoreActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int resId = citCoreActivity.getResources().getIdentifier("webview_ssl_error", "string", citCoreActivity.getPackageName());

					String msg = "";
					if (resId != 0)
						msg = citCoreActivity.getResources().getString(resId);
					else
						msg = "This site may have invalid / expired / unauthorized certificate. Would you like to continue browsing?";

					ConfirmDialog.confirmDialog(citCoreActivity, msg, getString(android.R.string.yes), getString(android.R.string.no), new ConfirmDialog.ConfirmListener() {
						@Override
						public void onSuccess() {
							handler.proceed();
						}

						@Override
						public void onCancel(boolean isDialogCancelled) {
							handler.cancel();
						}
					});
				}
			});
		}

		public void openURL(final String URL, final String openInWebViewOption)
		{
			try
			{
				if  (!CITActivity.isEmpty(URL))
				{
					if  (openInWebViewOption.equalsIgnoreCase("INTERNAL"))
					{
						Bundle bundle = new Bundle();
						bundle.putBoolean("is-cit-internal-screen", true);
						bundle.putString("cit_img_detail_view_screen_path", getFragmentLayoutName());
						bundle.putString("cit_ext_web_view_link", URL);

						redirect("cit_ext_browser_screen", getCitCoreActivity().getFragmentFromLayout("cit_ext_browser_screen"), bundle, "push", false, false, false, false);
					}
					else
					{
						Uri uri;
						Intent openURLInExternalBrowserIntent = new Intent("android.intent.action.VIEW");
						if  (!URL.startsWith("http://") && !URL.startsWith("https://"))
						{
							uri = Uri.parse("http://" + URL);
						}
						else
						{
							uri = Uri.parse(URL);
						}
						openURLInExternalBrowserIntent.setData(uri);

						citCoreActivity.startActivity(openURLInExternalBrowserIntent);
					}
				}
			}
			catch(Exception e)
			{
				LOGHB.e("CITCoreFragment openBrowser ", e.getMessage());
			}
		}

	/**
	 * Finds the list that owns the tapped cell through its listViewId. It works out the row
	 * position for expandable lists (109), lists (107), grids (113) or view pagers (126), marks
	 * that row selected and stores its data. The row map then gets cit_cell_load_getview_position
	 * and is merged through setInputParams, so a tap in row 2 adds position 2. Any other list type
	 * leaves position at -1 and merges nothing.
	 */
	public void setSelectedDataAndPosition(CITControl citControlParent) {

		CITControl controlObject = findControlByID(citControlParent.getListViewId());
		if(controlObject == null) {
			return;
		}

		View cell = (View) citControlParent.getControlAsObject();
		int position = -1;
		LinkedHashMap<String, Object> rowData = new LinkedHashMap<>();
		switch (controlObject.getIntControlTypeId()) {

			case 109: // expandable list view
				CITExpandableListView expandableListView = (CITExpandableListView) controlObject.getControlAsObject();
				position = expandableListView.getViewPositionFromList(cell);
				if (position > -1) {
					// When the row's first item is not a map, rowData stays an empty map, so only
					// the position is merged.
					if (expandableListView.getListAdapter().getItemData(position).get(0) instanceof LinkedHashMap) {
						rowData = (LinkedHashMap<String, Object>) expandableListView.getListAdapter().getItemData(position).get(0);
						expandableListView.setMapData(rowData);
					}
					expandableListView.setSelectedRowItemPosition(position);
				}
				break;

			case 107: // list view
				CITListView listView = (CITListView) controlObject.getControlAsObject();
				RecyclerView recyclerView = listView.getRecyclerView();
				// The RecyclerView holder gives the adapter position directly. When the cell has
				// no containing holder, the list's own lookup is used.
				RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(cell);

				if(holder != null) {
					position = holder.getAdapterPosition();
				} else {
					position = listView.getViewPositionFromList(cell);
				}

				if (position > -1) {
					listView.getListView().setChildControlRowItem(position);
					if (listView.getListView().getListAdapter().getItemData(position).get(0) instanceof LinkedHashMap) {
						rowData = (LinkedHashMap<String, Object>) listView.getListView().getListAdapter().getItemData(position).get(0);
						listView.setMapData(rowData);
					}
					listView.setSelectedPosition(position);
					listView.setSelectedRowItemPosition(position);
				}
				break;

			case 113: // grid view
				CITGridView gridView = (CITGridView) controlObject.getControlAsObject();

				position = gridView.getViewPositionFromList(cell);
				if (position > -1) {
					if (gridView.getGridAdapter().getItemData(position).get(0) instanceof LinkedHashMap) {
						rowData = (LinkedHashMap<String, Object>) gridView.getGridAdapter().getItemData(position).get(0);
						gridView.setMapData(rowData);
					}
					gridView.setSelectedRowItemPosition(position);
				}
				break;

			case 126: // view pager
				HBViewPager viewPager = (HBViewPager) controlObject.getControlAsObject();
				position = viewPager.getCurrentPagePosition();
				if (position > -1) {
					// The view pager's item at the current page is cast to a map without a check.
					rowData = (LinkedHashMap<String, Object>) viewPager.getListData().get(position);
					viewPager.setSelectedRowItemPosition(position);
				}
				break;

		}

		if (position > -1 && rowData != null) {
			rowData.put("cit_cell_load_getview_position", position);
			setInputParams(rowData);
		}
	}

	/**
	 * Push alert listener that forwards a click to onGCMAlertDialogClick. It uses the activity's
	 * version when an activity is attached and this fragment's otherwise. The fields are passed by
	 * position, so in this fragment's version pageName arrives as eventCode, actionType as
	 * eventId, reloadOnResume as backgroundNotification and requestId as message.
	 */
	public class MyCITAlertListener implements CITAlertListener {
		public final String pageName;
		public final String actionType;
		public final boolean reloadOnResume;
		public final Intent intentData;
		public final String requestId;

		public MyCITAlertListener(String pageName, String actionType, boolean reloadOnResume, Intent intent, String requestId) { this.pageName = pageName; this.actionType = actionType; this.reloadOnResume = reloadOnResume; this.intentData = intent; this.requestId = requestId; }

		@Override
		public void onPerformClick(String tag, String aboutData, int which, String aliasName, String controlType) {
			if (getCitCoreActivity() != null) {
				getCitCoreActivity().onGCMAlertDialogClick(which, aboutData, this.pageName, this.actionType, this.reloadOnResume, this.intentData, this.requestId);
				return;
			}
			onGCMAlertDialogClick(which, aboutData, this.pageName, this.actionType, this.reloadOnResume, this.intentData, this.requestId);
		}
	}
}
