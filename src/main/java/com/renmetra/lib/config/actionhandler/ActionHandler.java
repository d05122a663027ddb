/*
 * Runs a screen's configured actions for one fragment: remote and local data calls, audio control,
 * alerts, property changes, navigation and side-panel changes. Remote calls are assembled with the
 * API request builder, and their callbacks report to the fragment's onApiSuccess or onApiError.
 * Local calls run through LocalWS and reach onDataBaseCallResponse, which also hands the result to
 * the fragment's onApiSuccess. onApiSuccess merges a response, stores dictionary data on the
 * fragment and passes the data to the initiating control. In its finally block it registers the
 * data source as a control and calls onDataSourceLoaded. Every method reads the inherited
 * baseActivity and coreFragment, and setCITCoreFragment changes the fragment that later calls act
 * on.
 */
package com.renmetra.lib.config.actionhandler;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torririo.livepreviw.WSAuthVO;
import com.teldavo.apicall.request.HttpUrlApiHelper;
import com.teldavo.apicall.request.HttpUrlApiRequest;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.WSResponse;
import com.teldavo.audioplayer.AudioPlayer;
import com.teldavo.cit.R;
import com.teldavo.cloning.DeepCopy;
import com.teldavo.localdbutils.LocalApiParams;
import com.teldavo.localdbutils.LocalWS;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.CITGeneratorFragment;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.utils.alert.CITAlert;
import com.teldavo.utils.alert.CITAlertListener;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.config.parameterhandler.ParametersHandler;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.uicontrols.CITGridView;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.HBImageView;
import com.renmetra.lib.uicontrols.ICommonControlWork;
import com.renmetra.lib.uicontrols.IListCollectionControlWork;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;
import com.renmetra.lib.utils.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class is utilized to handle action like redirect, send etc.
 * It should be used for common handling of any action.
 * 
 */
public class ActionHandler extends ActionHelper{

	/**
	 * Hands the activity and fragment to ActionHelper; the rest of the class reads them through
	 * the inherited baseActivity and coreFragment fields.
	 */
	public ActionHandler(CITCoreActivity baseActivity, CITCoreFragment coreFragment) {
		super(baseActivity, coreFragment);
	}
	
	/**
	 * This method will make an API(WS) call request
	 * 
	 * @param clsControlWidget
	 *            The associated control who is the initiator of this call
	 *            request
	 * @param strDataSourceKey
	 *            its a unique key to identify different data sources
	 * @param serviceType
	 *            request method of the call
	 * @param webserviceURL
	 *            API(WS) URL
	 * @param progressType
	 *            Type of progress you want to show SILENT, ASYNC or DEFAULT
	 * @param progressMessage
	 *            Message that is shown on progress bar
	 * @param contentType
	 *            Content type of the request
	 * @param contentParam
	 *            The content to send with the request
	 * @param mapInputParams
	 *            map of input Parameter that needs to send to request
	 * @param strPreviousData
	 *            An ArrayList of all previous data that needs to be available
	 *            for next API Call
	 * @param actionEvents
	 *            Type of events that has been performed on clsControlWidget like
	 *            LOAD OR CLICK
	 */
	public void apiCall(final CITControl clsControlWidget, String strDataSourceKey, final String webserviceURL,
			final int serviceType, final IApiConstants.ProgressBarType progressType,
			final String progressMessage, final IApiConstants.ContentType contentType,
			final Object contentParam, final LinkedHashMap<String, Object> mapInputParams,
			final ArrayList<Object> strPreviousData, final ConfigTags.CONTROL_EVENTS actionEvents) {
		// The activity picks a dialog from the URL, progress type and message. The result may be
		// null and is passed to the builder unchanged.
		Dialog loadingDialog = baseActivity.getLoadingDialog(webserviceURL,progressType,progressMessage);
		// A null contentType falls back to form URL encoding, and an empty progressMessage becomes
		// "Please Wait...". The request code carries strDataSourceKey, so each callback can report
		// which data source answered. The request cannot be cancelled by the user.
		final HttpUrlApiRequest.ApiRequestBuilder builder = new HttpUrlApiRequest.ApiRequestBuilder(coreFragment.getCitCoreActivity())
				.url(webserviceURL).requestMethod(serviceType).requestCode(strDataSourceKey)
				.log(LOGHB.ENABLE_LOG).contentType(contentType==null?IApiConstants.ContentType.APPLICATION_FORM_URLENCODED:contentType)
				.setProgressDialog(loadingDialog).contentParam(contentParam).params(mapInputParams)
				.isCancelable(false).callOkHttp(true).returnCITResponse(true).progressBarType(progressType)
				.progressMessage(TextUtils.isEmpty(progressMessage)?"Please Wait...":progressMessage)
				.callback(new HttpUrlApiHelper.IWsCallBack<String>() {
					// The error callback has two paths. If the response body is non-empty and a
					// parsed data map exists, the result is still sent to the fragment's
					// onApiSuccess. Otherwise an error map is built and sent to onApiError.
					@Override
					public void onApiErrorCallback(WSResponse<String> responseReceiver) {
						// This is the request code set from strDataSourceKey, turned into text for
						// the fragment callbacks.
						String requestCodeTxt = String.valueOf(responseReceiver.getRequestCode());
						if(!CITActivity.isEmpty(responseReceiver.getResponse()) && responseReceiver.getResponseDataMap() != null) {
							ArrayList<Object> finalResponseArray = new ArrayList<Object>();
							finalResponseArray.add(responseReceiver.getResponseDataMap());
							coreFragment.onApiSuccess(clsControlWidget, requestCodeTxt, responseReceiver.getResponse(), finalResponseArray,actionEvents, strPreviousData);
						} else {
							LOGHB.e("ResponseError","URL>>"+webserviceURL+" \n" +"Error code >>"+responseReceiver.getResponseCode() +
									" \n"+"Message >>"+responseReceiver.getErrorMessage());
							// The error map holds success "0", the error message and the
							// HTTP-level response code under "api_resp_code". It is merged with
							// the previous data, so onApiError receives both the earlier context
							// and the error details.
							LinkedHashMap<String, Object> mapApiResponse = new LinkedHashMap<String, Object>();
							mapApiResponse.put("success", "0");
							mapApiResponse.put("message", responseReceiver.getErrorMessage());
							mapApiResponse.put("api_resp_code", responseReceiver.getResponseCode());
							ArrayList<Object> finalResponseArray = CommonUtils.mergeData(strPreviousData,mapApiResponse);
							// getCitCoreFragment returns the same coreFragment field that the
							// success path uses directly.
							getCitCoreFragment().onApiError(clsControlWidget, requestCodeTxt, responseReceiver.getResponseCode(), responseReceiver.getErrorMessage(),actionEvents, finalResponseArray);
						}
						// Runs after both branches, so the swipe-refresh indicator stops whether
						// the error was turned into a success or not.
						dismissSwipeRefreshing();
					}

					// An empty body or an absent data map leaves finalResponseArray empty. The
					// fragment's onApiSuccess is still called, with the raw response text.
					@Override
					public void onApiSuccessCallback(WSResponse<String> responseReceiver) {
						String strRequestCode = String.valueOf(responseReceiver.getRequestCode());
						ArrayList<Object> finalResponseArray = new ArrayList<Object>();
						if(!CITActivity.isEmpty(responseReceiver.getResponse()) && responseReceiver.getResponseDataMap() != null) {
							finalResponseArray.add(responseReceiver.getResponseDataMap());
						}
						coreFragment.onApiSuccess(clsControlWidget, strRequestCode, responseReceiver.getResponse(), finalResponseArray,actionEvents, strPreviousData);
						dismissSwipeRefreshing();
					}
				});

		// The app's auth settings decide encryption, checksum and token use. The checksum is sent
		// under the field name "ws_checksum".
		WSAuthVO wsAuthVO = baseActivity.getApp().getWsAuthVO();
		builder.dataEncryptEnable(wsAuthVO.isDataEncryptEnable(),wsAuthVO.getEncryptionKey());
		builder.checksumAuthEnable(wsAuthVO.isChecksumAuthEnable(),"ws_checksum");
		// Token auth is set up only when enabled. The token URL is the base web service URL
		// followed by the create-token path, so base "B/" and path "token" give "B/token".
		if(wsAuthVO.isTokenAuthEnable()) {
			String fullTokenUrl = baseActivity.getApp().getWebServiceBaseURL()+wsAuthVO.getWsCreateToken();
			builder.tokenAuthEnable(wsAuthVO.isTokenAuthEnable(),"ws_token",fullTokenUrl,null,2,null);
		}
		// The request runs asynchronously. Both callbacks fire later and read coreFragment at that
		// time, not at the time of the call.
		builder.build().executeAsyncRequest();
	}

	/**
	 * Turns a status word into an action code, then applies it to the activity's audio player.
	 * Unknown words leave the code at -1, and no player action runs. A null status makes the
	 * string switch throw NullPointerException, which the catch below prints.
	 */
	public void handleAudioPlayer(CITControl controlObject, String status,int seekTimeInSecond, ArrayList<Object> previousData){
		try{
			// Fetches the player singleton and stores it on the activity before each action, so
			// getAudioPlayer below returns it.
			baseActivity.setAudioPlayer(AudioPlayer.getInstance(baseActivity,baseActivity));
			int actionCode = -1;
			switch (status){
				case "pause":
					actionCode = 0;
					break;
				case "stop":
					actionCode = 1;
					break;
				case "resume":
					actionCode = 2;
					break;
				case "seekto":
					actionCode = 3;
					break;
			}
			switch (actionCode){
				case 0:
					baseActivity.getAudioPlayer().pause();
					break;
				case 1:
					baseActivity.getAudioPlayer().stop();
					break;
				case 2:
					baseActivity.getAudioPlayer().resume();
					break;
				case 3:
					// A negative seek is clamped to zero before the value is converted from
					// seconds to milliseconds. For example, 12 becomes 12000 and -5 becomes 0.
					if(seekTimeInSecond < 0){
						seekTimeInSecond = 0;
					}
					baseActivity.getAudioPlayer().seekTo(seekTimeInSecond *1000);
					break;


			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This method is use calling WS assigned to actions if any.
	 * 
	 * @param strDataSourceKey
	 *            its a unique key to identify different data sources
	 * @param folderName
	 *            Name of folder of ws file path
	 * @param fileName
	 *            Name of file that contain ws
	 * @param mapInputParams
	 *            map of input Parameter that needs to send to request
	 * @param progressType
	 *            Type of progress you want to show SILENT, ASYNC or DEFAULT
	 * @param progressMessage
	 *            Message that is shown on progress bar
	 * @param clsControlWidget
	 *            The associated control who is the initiator of this call
	 *            request
	 * @param strPreviousData
	 *            An ArrayList of all previous data that needs to be available
	 *            for next API Call
	 * @param actionEvents
	 *            Type of events that has been performed on clsControlWidget like
	 *            LOAD OR CLICK
	 */
	public void localApiCall(final CITControl clsControlWidget,
			String strDataSourceKey, String folderName,
			String fileName,
			final IApiConstants.ProgressBarType progressType,
			final String progressMessage,
			LinkedHashMap<String, Object> mapInputParams,
			final ArrayList<Object> strPreviousData,
			final ConfigTags.CONTROL_EVENTS actionEvents) {
		// Packs every argument into LocalApiParams and runs LocalWS with it. When the callback
		// fires, it hides the progress indicator and forwards the result to
		// onDataBaseCallResponse.
		try {

			ProgressDialog pd = null;
			Dialog loadingDialog = baseActivity.getLoadingDialog(fileName,progressType,progressMessage);
			LocalApiParams localApiParams=new LocalApiParams();
			localApiParams.actionEvents=actionEvents;
			localApiParams.urlBase=folderName;
			localApiParams.strDataSourceKey=strDataSourceKey;
			localApiParams.progressType=progressType;
			// There are three outcomes. With no custom dialog and the DEFAULT type, a cancelable
			// ProgressDialog is shown. With a custom dialog, that dialog is shown. In any other
			// case there is no indicator. Whichever is shown is stored on the params, so
			// hideDialog can dismiss it.
			if(loadingDialog==null && progressType== IApiConstants.ProgressBarType.DEFAULT){
				pd = new ProgressDialog(baseActivity);
				pd.setMessage(progressMessage);
				pd.setCancelable(true);
				pd.show();
				localApiParams.pd=pd;
			}else if(loadingDialog!=null){
				loadingDialog.show();
				localApiParams.dialog=loadingDialog;
			}
			localApiParams.wsUrl=fileName;
			localApiParams.dbManager=baseActivity.getDbManager();
			localApiParams.clsControlWidget=clsControlWidget;
			localApiParams.mapInputParams=mapInputParams;
			LocalWS localWS=new LocalWS(baseActivity);
			localWS.executeLocalWs(new LocalWS.ILocalWsListner() {
				// The callback forwards its key argument in the response position of
				// onDataBaseCallResponse. It also passes the outer actionEvents and
				// strPreviousData captured by this method, not its own events argument.
				@Override
				public void onLocalWsCallback(String strDataSourceKey, String strResponse,
											  ArrayList<Object> finalResponseArray,String key,CITControl clsControlWidget, ConfigTags.CONTROL_EVENTS events,LocalApiParams localApiParams) {
					// A failure while hiding the dialog is only logged, so the result is still
					// forwarded.
					try{
						localApiParams.hideDialog();
					}catch (Exception e){
						LOGHB.e(ActionHandler.class.getName() + "#onLocalWsCallback", e.getMessage());
					}
					ActionHandler.this.onDataBaseCallResponse(clsControlWidget, strDataSourceKey, key, finalResponseArray,actionEvents, strPreviousData);
				}
			}, localApiParams);

		} catch (Exception e) {
			// An exception during setup is logged here. In that case no callback runs and the
			// caller gets no response.
			LOGHB.e(ActionHandler.class.getName() + "#localApiCall",e.getMessage());
		}
	}

	
	
	
	
	
	
	
	/**
	 * This method will handle the response after we get response from the local database
	 * 
	 * @param clsControlWidget
	 *            The associated control who is the initiator of this call
	 *            request
	 * @param strDataSourceKey
	 *            its a unique key to identify different data sources
	 * @param strResponse
	 *            Response that has been received
	 * @param finalResponseArray
	 *            It will contain all final data that has been merged
	 * @param actionEvents
	 *            Type of events that has been performed on clsControlWidget like
	 *            LOAD OR CLICK
	 * @param strPreviousData
	 *            An ArrayList of all previous data that needs to be available
	 *            for next API Call
	 */
	public void onDataBaseCallResponse(CITControl clsControlWidget,
			String strDataSourceKey, String strResponse,
			ArrayList<Object> finalResponseArray,
			ConfigTags.CONTROL_EVENTS actionEvents, ArrayList<Object> strPreviousData) {
		// Without a fragment nothing happens, including the swipe-refresh stop. With a fragment,
		// the result goes to its onApiSuccess as if it came from a remote call.
		if(coreFragment!= null){
			dismissSwipeRefreshing();
			coreFragment.onApiSuccess(clsControlWidget, strDataSourceKey, strResponse, finalResponseArray,actionEvents, strPreviousData);
		}
	}


	
	
	/**
	 * This method will handle the response after we get Error from WS(No Net
	 * Connectivity etc)
	 * 
	 * @param clsControlWidget
	 *            The associated control who is the initiator of this call
	 *            request
	 * @param strDataSourceKey
	 *            its a unique key to identify different data sources
	 * @param apiErrorCode
	 *            Error Code that has been received from API(WS)
	 * @param apiErrorMessage
	 *            Error message that has been received from API(WS)
	 * @param actionEvents
	 *            Type of events that has been performed on clsControlWidget like
	 *            LOAD OR CLICK
	 */
	public void onApiError(CITControl clsControlWidget, String strDataSourceKey,final int apiErrorCode, String apiErrorMessage,ConfigTags.CONTROL_EVENTS actionEvents, ArrayList<Object> previousData) {
		// Shows one alert for any API error. Title and button text come from the app config, and
		// the button falls back to the "ok" string resource when the config value is empty.
		dismissSwipeRefreshing();
		final String validationAlertTitle = baseActivity.getApp().getValidationAlertTitle();
		String validationButtonText;
		if(CITActivity.isEmpty(baseActivity.getApp().getValidationButtonText())){
			validationButtonText = CITResourceUtils.getStringValue(baseActivity.getContextCIT(),"ok");
		} else {
			validationButtonText = baseActivity.getApp().getValidationButtonText();
		}
		// -1000: no network connection
		if (-1000 == apiErrorCode) {
			// The configured no-network message is used first. The bundled no-internet string is
			// used when that message is empty.
			String noInternetMsg = baseActivity.getApp().getNoNetworkMessage();
			if(CITActivity.isEmpty(noInternetMsg)){
				noInternetMsg = baseActivity.getMessageFromString(R.string.str_cit_no_internet_connection);
			}
			CITAlert.on(baseActivity)
					.title(validationAlertTitle)
					.message(noInternetMsg)
					.buttonPositive(validationButtonText)
					.show();
		} else {
			// An empty error message falls back to the "cit_timeout_error" resource. If that is
			// empty too, the literal "Time out error" is used.
			if(TextUtils.isEmpty(apiErrorMessage)){
				apiErrorMessage = CITResourceUtils.getStringValue(baseActivity.getContextCIT(),"cit_timeout_error");
				if(CITActivity.isEmpty(apiErrorMessage)){
					apiErrorMessage = "Time out error";
				}
			}
			CITAlert.on(baseActivity)
					.title(validationAlertTitle)
					.message(apiErrorMessage)
					.buttonPositive(validationButtonText)
					.show();
		}
	}

	/**
	 * Handles a successful API(WS) response: merges it, passes it to the initiating control
	 * and registers the data source on the current fragment.
	 */
	@SuppressLint("WrongConstant")
	public void onApiSuccess(CITControl clsControlWidget, String strDataSourceKey, String strResponse,
			ArrayList<Object> finalResponseArray, ConfigTags.CONTROL_EVENTS actionEvents, ArrayList<Object> strPreviousData) {
		// Starts as an empty list, so a null finalResponseArray results in an empty list reaching
		// onDataSourceLoaded in the finally block.
		ArrayList<Object> mergedResponseArray = new ArrayList<Object>();
		try {
			CommonUtils commonUtils = new CommonUtils();
			if (finalResponseArray != null) {
				// The list is passed through mergeSettingsData. The steps below treat its first
				// element as a LinkedHashMap.
				mergedResponseArray = commonUtils.mergeSettingsData(finalResponseArray);
				// push notification configuration response
				if (clsControlWidget != null && clsControlWidget.getIntControlTypeId() == -2000) {
					// String.valueOf turns a null lookup result into the text "null", so code and
					// id are never null when passed on.
					String code = String.valueOf(new CommonUtils().getChildMapData(strPreviousData, "code", String.class));
					String id = String.valueOf(new CommonUtils().getChildMapData(strPreviousData, "id", String.class));
					LinkedHashMap emptyMap = new LinkedHashMap<>();
					// The previous data is merged with the first response map. An empty map is
					// used when the response list is empty, so the GCM step still gets the
					// previous context.
					mergedResponseArray = CommonUtils.mergeData(strPreviousData,
							mergedResponseArray != null && !mergedResponseArray.isEmpty()
									? (LinkedHashMap) mergedResponseArray.get(0) : emptyMap);
					if (coreFragment != null) {
						// Push-launch is true only when the stored value equals "1", ignoring
						// case. A null or any other value gives false.
						String launchesWithPush = (String) new CommonUtils().getChildMapData(strPreviousData,
								"APP_LAUNCHES_WITH_PUSH_NOTIFICATION", String.class);
						coreFragment.onExecuteGCMConfiguration(code, id, "1".equalsIgnoreCase(launchesWithPush),
								mergedResponseArray);
					}
				} else if (!mergedResponseArray.isEmpty()) {
					// For control types that are not allowed an array data source, the first
					// response map is merged into the fragment's dictionary, and response keys
					// overwrite existing ones. Example: dictionary {a:1,b:2} plus response {b:3}
					// gives {a:1,b:3}. A null dictionary leaves the response map as it is. A null
					// response map keeps the dictionary.
					if (clsControlWidget != null
							&& !HiddenConditionUtils.isAPICallControlMayHaveArrayAsDataSource(clsControlWidget.getIntControlTypeId())) {
						LinkedHashMap responseMap = (LinkedHashMap) mergedResponseArray.get(0);
						LinkedHashMap dictionaryResponse = coreFragment.getDictionaryResponse();
						if (dictionaryResponse != null && responseMap != null) {
							dictionaryResponse.putAll(responseMap);
							responseMap = dictionaryResponse;
						} else if (responseMap == null) {
							responseMap = dictionaryResponse;
						}
						coreFragment.setDictionaryResponse(responseMap);
					}
					// The control receives data only if its object implements ICommonControlWork
					// and its type is not one that HiddenConditionUtils marks as handling no
					// events.
					if (clsControlWidget != null && ICommonControlWork.class.isInstance(clsControlWidget.getControlAsObject())) {
						ICommonControlWork controlCommonHBWork = (ICommonControlWork) clsControlWidget.getControlAsObject();
						if (!HiddenConditionUtils.isWithoutHandleEvent(clsControlWidget.getIntControlTypeId())) {
							String strIdText = clsControlWidget.getStrIdText();
							// There are two routes. The main view on LOAD, or any control on
							// VIEW_WILL_APPEAR, gets the merged list itself. Other controls get
							// the result of DeepCopy.copy, but only if
							// shouldCallHandleApiResponseToControl allows it and
							// applyHeaderViewData did not take the data. Because of short-circuit
							// evaluation, applyHeaderViewData runs only when the first check
							// passes, and it may fill a list header as a side effect.
							if ((coreFragment.getMainViewID().equalsIgnoreCase(strIdText)
									&& actionEvents == ConfigTags.CONTROL_EVENTS.LOAD)
									|| actionEvents == ConfigTags.CONTROL_EVENTS.VIEW_WILL_APPEAR) {
								controlCommonHBWork.handleApiResponse(mergedResponseArray, actionEvents, strDataSourceKey);
							} else if (HiddenConditionUtils.shouldCallHandleApiResponseToControl(controlCommonHBWork)
									&& !applyHeaderViewData(clsControlWidget, mergedResponseArray)) {
								controlCommonHBWork.handleApiResponse(DeepCopy.copy(mergedResponseArray), actionEvents,
										strDataSourceKey);
							}
						}
					}
				}
			}
			// This block runs only when a fragment exists. If an exception is thrown before it,
			// the finally block receives the caller's original strPreviousData.
			if (coreFragment != null) {
				// An empty response gives an empty map, so strPreviousData always holds one map
				// after this block.
				LinkedHashMap responseMap = new LinkedHashMap<>();
				if (!mergedResponseArray.isEmpty()) {
					responseMap = (LinkedHashMap) mergedResponseArray.get(0);
				}
				LinkedHashMap previousMap = null;
				if (strPreviousData != null && !strPreviousData.isEmpty()) {
					// The first element of the previous data may be a map, or a list whose first
					// element is the map. Both shapes are read here.
					if (strPreviousData.get(0) instanceof ArrayList) {
						if (!((ArrayList) strPreviousData.get(0)).isEmpty()) {
							previousMap = (LinkedHashMap) ((ArrayList) strPreviousData.get(0)).get(0);
						}
					} else {
						previousMap = (LinkedHashMap) strPreviousData.get(0);
					}
				}
				// previous data is replaced by the current response whether or not it held a map
				strPreviousData = new ArrayList<Object>();
				strPreviousData.add(responseMap);
			}
		} catch (Exception e) {
			// The exception is logged and the finally block still registers the data source, so
			// the fragment is notified even after a failure.
			LOGHB.e("com.renmetra.lib.config.actionhandler.ActionHandler#onApiSuccess", e.getMessage());
		} finally {
			// The data source is registered as a control in two places: under its key in the name
			// map, and under the key's hashCode in the ID map ("abc" maps to 96354).
			// onDataSourceLoaded then receives the merged list and the current previous data. A
			// null strDataSourceKey would fail at hashCode.
			dismissSwipeRefreshing();
			CITControl dataSourceControl = HiddenConditionUtils.getDataSourceAsControl(strDataSourceKey,
					coreFragment.getFragmentLayoutName());
			dataSourceControl.setDataSourceId(strDataSourceKey);
			getCitCoreFragment().getMapAllControlDetails().put(strDataSourceKey, dataSourceControl);
			try {
				getCitCoreFragment().getMapAllControlDetailsID().put(strDataSourceKey.hashCode(), dataSourceControl);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			coreFragment.onDataSourceLoaded(dataSourceControl, strDataSourceKey, mergedResponseArray, strPreviousData);
		}
	}


	
	/**
	 * This method is use for handling action related to alert.
	 * 
	 * @param strMessage
	 *            Message that you want to show on Alert Box.
	 * @param strNegativeButton
	 *            Text of negative button on Alert Box.
	 * @param strPositiveButton
	 *            Text of positive button on Alert Box.
	 * @param previosData
	 *            An ArrayList of all previous data that needs to be available
	 *            for next API Call
	 */
	public void showAlertMain(CITControl controlObject,String strMessage ,
			String strNegativeButton, String strPositiveButton, String strInputTitle, String strInputSubTitle,String strEmailTitle,int inputType,String txtTitle,String txtSubTitle,String email,String phone,String txtInputTitle, String txtInputSubTitle, CITAlertListener okEmailClickListener,boolean showEditText, ArrayList<Object> previosData){
		// Hands every argument to showAlert. The call lists txtInputTitle and txtInputSubTitle
		// before email and phone, an order that differs from this method's own parameters.
		showAlert(controlObject,strMessage,strNegativeButton,strPositiveButton,strInputTitle,strInputSubTitle,strEmailTitle,inputType,txtTitle,txtSubTitle,txtInputTitle,txtInputSubTitle,email,phone,okEmailClickListener,showEditText,previosData);
	}
	
	/**
	 * This method is use for changing the property of any object.
	 * @param objectId
	 * 			  Id of the object whose property has to be changed.
	 * @param strProperty
	 *            PropertyType i.e Title,Text,show/hide etc.
	 * @param propertyValue
	 *            New PropertyValue
	 */	
	public void changeObjectProperty(int objectId,ConfigTags.PROPERTY_TYPE strProperty,Object propertyValue){
		// Looks up the control by numeric id and does nothing when the control or its view object
		// is absent. Only IllegalArgumentException is caught here, so other exceptions reach the
		// caller.
		try
		{
			CITControl clsControlObject = coreFragment.findControlByID(objectId);
			if(clsControlObject != null && clsControlObject.getControlAsObject() != null){
				
				// Media picker results are unwrapped before they are applied: a multiple selection
				// becomes its list of selected media, and a single selection becomes its file
				// path.
				if(SelectedMediaDetails.class.isInstance(propertyValue)){
					SelectedMediaDetails detailsObj = (SelectedMediaDetails) propertyValue;
					if(detailsObj.isMultipleSelection()){
						propertyValue = detailsObj.getListResponseSelectedMedia();
					} else {
						propertyValue = detailsObj.getSelectedSingleFilePath();
					}
				}
				ICommonControlWork controlCommonHBWork = (ICommonControlWork) clsControlObject.getControlAsObject();
				
				// RELOAD_VIEW does not change a property. It sets the initial-load flag on list or
				// grid controls, then asks the fragment to reload the control.
				if(strProperty == ConfigTags.PROPERTY_TYPE.RELOAD_VIEW){
					// 107: list view, 113: grid view
					if(clsControlObject.getIntControlTypeId() == 107){
						CITListView listViewHandle = (CITListView)clsControlObject.getControlAsObject();
						listViewHandle.setInitialLoad(true);
					}else if(clsControlObject.getIntControlTypeId() == 113){
						CITGridView gridViewHandle = (CITGridView)clsControlObject.getControlAsObject();
						gridViewHandle.setInitialLoad(true);
					}
					coreFragment.reloadView(controlCommonHBWork, null);
				}else{
					controlCommonHBWork.changeObjectProperty(strProperty, propertyValue);
				}
			}
		}catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}


	
	/**
	 * Returns the fragment currently held. setCITCoreFragment can replace it, and every method
	 * here then acts on the new fragment.
	 */
	@Override
	public CITCoreFragment getCitCoreFragment(){
		return this.coreFragment;
	}
	
	/**
	 * Reads the handler from the current fragment, so it needs a non-null fragment.
	 */
	public ParametersHandler getParameterHandler() {
		return this.coreFragment.getParametersHandler();
	}

	/**
	 * Replaces the fragment for all later calls. This includes callbacks of requests already
	 * running, because they read coreFragment only when they fire.
	 */
	public void setCITCoreFragment(CITCoreFragment coreFragment) {
		this.coreFragment = coreFragment;
	}

	/**
	 * Sends one logout broadcast chosen by the key, matched ignoring case. The Twitter and
	 * LinkedIn intents also carry the log flag. Any other key sends nothing.
	 */
	public void logoutFromSocialMedia(String logoutFrom){
		Intent intent = new Intent();
		if("clear_fb_session".equalsIgnoreCase(logoutFrom)){
			intent.setAction("com.teldavo.social.facebook.logout");
			baseActivity.sendBroadcast(intent);
		}else if("clear_twitter_session".equalsIgnoreCase(logoutFrom)){
			intent.setAction("com.teldavo.social.twitter.logout");
			intent.putExtra("log_enable", LOGHB.ENABLE_LOG);
			baseActivity.sendBroadcast(intent);
		}else if("clear_linkedin_session".equalsIgnoreCase(logoutFrom)){
			intent.setAction("com.teldavo.social.linkedin.logout");
			intent.putExtra("log_enable", LOGHB.ENABLE_LOG);
			baseActivity.sendBroadcast(intent);
		}else if("clear_instagram_session".equalsIgnoreCase(logoutFrom)){
			intent.setAction("com.teldavo.social.instagram.logout");
			baseActivity.sendBroadcast(intent);
		}
	}

	/**
	 * Pushes the screen for moduleName. Before pushing it stops refresh, closes any open side menu
	 * and dismisses custom dialogs. Tab-bar and side-panel names get special handling, and other
	 * screens are pushed inside the current tab or on the main stack. Any exception is logged and
	 * ends navigation.
	 */
	public void navigate(final String moduleName, final CITCoreFragment clsManager, final boolean indexFirstLoad,final String strLayout, final Bundle bundle,final boolean popIfLoaded,final boolean addToHistory, boolean isFragRedirect){
		try{
			dismissSwipeRefreshing();
			 // An empty screen name is logged and navigation stops before any menu or dialog is
			 // touched.
			 if(CITActivity.isEmpty(moduleName)){
			 LOGHB.e("onRedirect","Screen Name is not specified");
			 return;
			 }

			CITCoreFragment clsTmpFragment;
			// A supplied fragment is used as given; otherwise one is created from the module's
			// layout.
			if (clsManager == null) {
				clsTmpFragment = baseActivity.getFragmentFromLayout(moduleName);
			}else{
				clsTmpFragment = clsManager;
			}
			String currentLayout = coreFragment.getFragmentLayoutName();
			String currentScreenType = coreFragment.getFragmentScreenType();

			// An open primary menu is toggled closed and an open secondary menu is hidden by
			// showing the content.
			if (baseActivity.getSlidingMenu() != null) {
				if (baseActivity.getSlidingMenu().isMenuShowing()) {
					baseActivity.getSlidingMenu().toggle();
				} else if(baseActivity.getSlidingMenu().isSecondaryMenuShowing()){
					baseActivity.getSlidingMenu().showContent();
				}
			}
			dismissCustomDialogOnRedirect();

			// A splash screen never goes into history, whatever addToHistory asks for.
			boolean isAddToHistoryAllowed = addToHistory;
				if(coreFragment.isSplashScreen()) {
					isAddToHistoryAllowed = false;
				}

				// When this fragment is a left or right slide panel, the centre fragment's layout
				// and type are used as the origin. The push is then recorded from the visible
				// centre screen, not from the panel.
				if(("left-slide-content".equalsIgnoreCase(coreFragment.getFragmentScreenType())
						|| "right-slide-content".equalsIgnoreCase(coreFragment.getFragmentScreenType())) && getBaseActivity().getCenterCoreFragment() != null){
					currentLayout = getBaseActivity().getCenterCoreFragment().getFragmentLayoutName();
					currentScreenType = getBaseActivity().getCenterCoreFragment().getFragmentScreenType();
				}

			// Lower-casing does not affect the two checks below, which already ignore case.
			String strLayoutName = moduleName.toLowerCase(Locale.US);
				 // Check for tab applications
			if ("cit_tabBar".equalsIgnoreCase(strLayoutName)) {
				baseActivity.launchTabHostFromConfig();
			} else if("cit_side_panel".equalsIgnoreCase(strLayoutName)) {
				baseActivity.initializeSidePanelProperties();
				if("cit_side_panel".equalsIgnoreCase(baseActivity.getApp().getCenterPanelLayoutName())){
					if(HiddenConditionUtils.showConfigurationErrorDialog(baseActivity,
							"Improper Configuration",
							"Please check Side Panel configuration." +
									"Center screen related configuration missing.")) return;
				}
				// Passing a null fragment makes the recursive call build the centre screen from
				// its layout. The history flag it passes already has the splash rule applied.
				navigate(baseActivity.getApp().getCenterPanelLayoutName(),null,indexFirstLoad,strLayout,bundle,popIfLoaded,isAddToHistoryAllowed,isFragRedirect);
			} else {
				// With popIfLoaded set, the method checks where the new screen goes. Inside tab
				// content, and when this is not a fragment redirect, the screen is pushed within
				// the tab. In every other case it goes on the main stack, and the origin is this
				// fragment's own layout name, not currentLayout. A fragment redirect from a tab
				// also forces indexFirstLoad to false and sends an empty layout.
				if (popIfLoaded) {
					if("cit-tab-content".equalsIgnoreCase(currentScreenType)){
						if(!isFragRedirect) {
							baseActivity.pushInsideTabButPopIfLoaded(moduleName, clsTmpFragment, bundle,currentLayout,popIfLoaded,isAddToHistoryAllowed,indexFirstLoad,strLayout);
						}else{
							baseActivity.pushButPopIfLoaded(moduleName, clsTmpFragment, bundle,(getCitCoreFragment()!=null?getCitCoreFragment().getFragmentLayoutName():""),popIfLoaded,isAddToHistoryAllowed,false,"");
						}
					}else{
						baseActivity.pushButPopIfLoaded(moduleName, clsTmpFragment, bundle,(getCitCoreFragment()!=null?getCitCoreFragment().getFragmentLayoutName():""),popIfLoaded,isAddToHistoryAllowed,indexFirstLoad,"");
					}
				} else {
					// Without popIfLoaded, only tab content that is not a fragment redirect stays
					// inside the tab; every other case uses a plain push from currentLayout.
					if("cit-tab-content".equalsIgnoreCase(currentScreenType) && !isFragRedirect){
						baseActivity.pushInsideTab(moduleName, clsTmpFragment, bundle,currentLayout,isAddToHistoryAllowed,indexFirstLoad,strLayout);
					}else{
						baseActivity.push(moduleName, clsTmpFragment, bundle,currentLayout,isAddToHistoryAllowed,indexFirstLoad,strLayout);
					}
				}
			}
		}catch(Exception e){
			LOGHB.e(ActionHandler.class.getName(), e.getMessage());
		}
	}


	/**
	 * Applies one side-panel change and does nothing for a null type. The show and close cases
	 * dismiss custom dialogs first. The show cases set up panel details when the panel has no
	 * layout name.
	 */
	public void changeSidePanelProperties(CITControl controlObject,ConfigTags.SidePanelProperty changePanelType, final String changeBarLayoutName, final CITCoreFragment sidePanelFragment, final Bundle bundle, boolean shouldTouchEnable,ArrayList<Object> finalResponseArray){
		if(changePanelType!=null){
			switch (changePanelType) {
				case LEFT_PANEL_SHOW:
					dismissCustomDialogOnRedirect();
					if(baseActivity.getApp().getLeftSlidePanelDetails() == null || CITActivity.isEmpty(baseActivity.getApp().getLeftSlidePanelDetails().getLayoutName())) {
						baseActivity.initializeSidePanelProperties();
					}
					// After an app language change, a panel whose layout is not yet in
					// appLangChangeMap is shown and then its fragment is reloaded. In every other
					// case it is only shown.
					if(getBaseActivity().appLanguageChange && !CITCoreActivity.appLangChangeMap.containsKey(getBaseActivity().getApp().getLeftSlidePanelDetails().getLayoutName())){
						CITCoreFragment leftSlidePanelFragment = (CITCoreFragment)baseActivity.getApp().getLeftSlidePanelDetails().getSidePanelFragment();
						// With a sliding menu the menu is simply shown. Without one, the panel is
						// pushed first and then shown if pushing created the menu.
						if (getBaseActivity().getSlidingMenu() != null)
							getBaseActivity().getSlidingMenu().showMenu();
						else if(!TextUtils.isEmpty(getApp().getLeftSlidePanelDetails().getLayoutName())){
							getBaseActivity().pushSlidePanel(getApp().getLeftSlidePanelDetails());
							if(getBaseActivity().getSlidingMenu()!= null)
								getBaseActivity().getSlidingMenu().showMenu();
						}
						getBaseActivity().reloadSidePanelFragment(leftSlidePanelFragment);
					}else {
						if (getBaseActivity().getSlidingMenu() != null)
							getBaseActivity().getSlidingMenu().showMenu();
						else if(!TextUtils.isEmpty(getApp().getLeftSlidePanelDetails().getLayoutName())){
							getBaseActivity().pushSlidePanel(getApp().getLeftSlidePanelDetails());
							if(getBaseActivity().getSlidingMenu()!= null)
								getBaseActivity().getSlidingMenu().showMenu();
						}
					}
					break;
				case RIGHT_PANEL_SHOW:
					dismissCustomDialogOnRedirect();
					if( baseActivity.getApp().getRightSlidePanelDetails() == null || CITActivity.isEmpty( baseActivity.getApp().getRightSlidePanelDetails().getLayoutName())){
						baseActivity.initializeSidePanelProperties();
					}
					// Mirrors the left-panel case for the right panel, using the secondary menu.
					if(getBaseActivity().appLanguageChange && !CITCoreActivity.appLangChangeMap.containsKey(getBaseActivity().getApp().getRightSlidePanelDetails().getLayoutName())) {
						CITCoreFragment rightSlidePanelFragment = (CITCoreFragment) baseActivity.getApp().getRightSlidePanelDetails().getSidePanelFragment();
						if(getBaseActivity().getSlidingMenu() != null)
							getBaseActivity().getSlidingMenu().showSecondaryMenu(true);
						else if(!TextUtils.isEmpty(getApp().getRightSlidePanelDetails().getLayoutName())){
							getBaseActivity().pushSlidePanel(getApp().getRightSlidePanelDetails());
							if(getBaseActivity().getSlidingMenu()!= null)
								getBaseActivity().getSlidingMenu().showSecondaryMenu(true);
						}
						getBaseActivity().reloadSidePanelFragment(rightSlidePanelFragment);
					}else {
						if (getBaseActivity().getSlidingMenu() != null)
							getBaseActivity().getSlidingMenu().showSecondaryMenu(true);
						else if(!TextUtils.isEmpty(getApp().getRightSlidePanelDetails().getLayoutName())){
							getBaseActivity().pushSlidePanel(getApp().getRightSlidePanelDetails());
							if(getBaseActivity().getSlidingMenu()!= null)
								getBaseActivity().getSlidingMenu().showSecondaryMenu(true);
						}
					}
					break;
				// An empty layout name changes nothing. Without a sliding menu only the centre
				// layout name is stored. With a sliding menu, open menus are closed and the screen
				// switch runs 350 ms later on a Handler bound to the calling thread's looper.
				case CHANGE_CENTER_PANEL:
					if(!TextUtils.isEmpty(changeBarLayoutName)) {
						if (getBaseActivity().getSlidingMenu() == null) {
							app.setCenterPanelLayout(changeBarLayoutName);
						} else {
							dismissCustomDialogOnRedirect();
							if (getBaseActivity().getSlidingMenu() != null && getBaseActivity().getSlidingMenu().isMenuShowing()) {
								getBaseActivity().getSlidingMenu().toggle();
							}
							if (getBaseActivity().getSlidingMenu() != null && getBaseActivity().getSlidingMenu().isSecondaryMenuShowing()) {
								getBaseActivity().getSlidingMenu().showContent();
							}
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// Data from the current fragment's control handler, read from
									// the bundle, becomes the previous-page data for the next
									// screen. The map stays empty when no handler exists.
									Map<String, Object> dataHashMap = new LinkedHashMap<String, Object>();
									if (CITCoreFragment.class.isInstance(getBaseActivity().getCurrentFragment())) {
										CITGeneratorFragment generalFragment = getBaseActivity().getCoreFragment();
										if (generalFragment.getControlDataHandler() != null) {
											dataHashMap = generalFragment.getControlDataHandler().getDataInBundle(bundle);
										}
									}
									// The tab bar is opened only when the visible screen is not
									// already tab content. In that case the current screen is
									// popped and redirected with no history.
									if ("cit_tabBar".equalsIgnoreCase(changeBarLayoutName)) {
										if (!"cit-tab-content".equalsIgnoreCase(getBaseActivity().getVisibleFragment().getFragmentScreenType())) {
											getBaseActivity().pop(null);
											onRedirect(controlObject, changeBarLayoutName, false, "", bundle, dataHashMap, false, true, false, finalResponseArray);
										}
									} else {
										// Other layouts get a new fragment that carries the
										// collected data, pushed without history.
										CITGeneratorFragment poppedScreen = baseActivity.getFragmentFromLayout(changeBarLayoutName);
										poppedScreen.setMapPreviousPageData(dataHashMap);
										getBaseActivity().push(changeBarLayoutName,poppedScreen, bundle, null,false, false, "push");
									}
								}
							}, 350);
						}

					}
					break;
				// Stores the centre layout name without changing the visible screen or the menus.
				case CHANGE_CENTER_PANEL_ONLY:
					if(!TextUtils.isEmpty(changeBarLayoutName)) {
						app.setCenterPanelLayout(changeBarLayoutName);
					}
					break;
				case DISABLE_CENTER_PANEL_GESTURE:
					// Has no effect without a sliding menu.
					if (getBaseActivity().getSlidingMenu() != null) {
						// touch mode 2: no touch, 0: margin only
						if (shouldTouchEnable) {
							getBaseActivity().getSlidingMenu().setTouchModeAbove(2);
						} else {
							getBaseActivity().getSlidingMenu().setTouchModeAbove(0);
						}
					}
					break;
				// Both close cases show the centre content with animation when a sliding menu
				// exists.
				case CLOSE_LEFT_PANEL:
				case CLOSE_RIGHT_PANEL:
					dismissCustomDialogOnRedirect();
					if (getBaseActivity().getSlidingMenu() != null) {
						getBaseActivity().getSlidingMenu().showContent(true);
					}
					break;
				default:
					break;
			}
		}
	}
	
	
	/**
	 * Applies the response as header data of the list or grid view the control belongs to,
	 * if that header has not been filled yet. Returns true when the data was applied.
	 * */	
	public final boolean applyHeaderViewData(CITControl clsControlWidget, ArrayList<Object> finalResponseArray) {
		if(clsControlWidget!=null && !CITActivity.isEmpty(clsControlWidget.getListViewId())) {
			CITControl clsListViewControlWidget = coreFragment.findControlByID(clsControlWidget.getListViewId());
			Object objView = clsListViewControlWidget.getControlAsObject();
			if (objView!=null && CITListView.class.isInstance(objView)) {
				CITListView citListView = (CITListView) objView;
				String headerViewName = citListView.getHeaderViewName();
				if(!CITActivity.isEmpty(headerViewName) && !citListView.isHeaderDataSetFromLoad && headerViewName.equalsIgnoreCase(coreFragment.getLayout()+"_"+clsControlWidget.getStrIdText().toLowerCase())){
					CommonUtils commonUtils = new CommonUtils();
					citListView.setHeaderViewData(finalResponseArray, commonUtils);
					citListView.getListAdapter().notifyDataSetChanged();
					citListView.isHeaderDataSetFromLoad = true;
					return true;
				}
			}else  if (objView!=null && CITGridView.class.isInstance(objView)) {
				CITGridView citGridView = (CITGridView) objView;
				String headerViewName = citGridView.getHeaderViewName();
				if(!CITActivity.isEmpty(headerViewName) && headerViewName.equalsIgnoreCase(clsControlWidget.getStrLayoutName()) && !citGridView.isHeaderDataSetFromLoad){
					CommonUtils commonUtils = new CommonUtils();
					citGridView.setHeaderViewData(finalResponseArray, commonUtils);
					citGridView.getListAdapter().notifyDataSetChanged();
					citGridView.isHeaderDataSetFromLoad = true;
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Sends a value to every receiver id in a "|||"-separated list. An id without the separator
	 * gets one appended, so "title" becomes "title|||" and still splits into its single id.
	 * Exceptions are logged.
	 */
	public void setReceiverDataForChangeObjectProperty(Object receiverObj,final String receiverTypeId, Object propertyValue) {
		try{
				if(!TextUtils.isEmpty(receiverTypeId)){
					String[] receiverIds = null;
					String parseString = receiverTypeId;
					if(!parseString.contains("|||")){
						parseString += "|||";
					}
					receiverIds =  StringUtils.split("|||", parseString, true);
					if(receiverIds.length > 0){
						SelectedMediaDetails detailsObj = null;
						// A media selection is reduced to its single file path for plain
						// receivers. detailsObj is kept so that multi-selection receivers can get
						// the full list.
						if(SelectedMediaDetails.class.isInstance(propertyValue)){
							detailsObj = (SelectedMediaDetails) propertyValue;
							propertyValue = detailsObj.getSelectedSingleFilePath();
						}
						for (String receiverTypeIdTemp : receiverIds) {
							if(!TextUtils.isEmpty(receiverTypeIdTemp)) {
								CITControl clsControlObject = coreFragment.findControlByID(receiverTypeIdTemp);
								if(clsControlObject != null){
									if(ICommonControlWork.class.isInstance(clsControlObject.getControlAsObject())){
										ICommonControlWork controlCommonHBWork = (ICommonControlWork) clsControlObject.getControlAsObject();
										// A multiple selection sent to a list, grid or gallery
										// control that implements IListCollectionControlWork is
										// loaded with all selected media through
										// handleControlData.
										if(detailsObj != null && detailsObj.isMultipleSelection() && HiddenConditionUtils.isControlTypeListGridGallery(clsControlObject.getIntControlTypeId())){
											if(IListCollectionControlWork.class.isInstance(clsControlObject.getControlAsObject())){
												IListCollectionControlWork listCollectionWork = (IListCollectionControlWork) clsControlObject.getControlAsObject();
												controlCommonHBWork.handleControlData(detailsObj.getListResponseSelectedMedia(),"", false,"");
											}
										}else {
											ICommonControlWork commonControlWork = (ICommonControlWork) clsControlObject.getControlAsObject();
											// Other controls receive the value as text, and
											// String.valueOf turns null into "null".
											commonControlWork.setData(String.valueOf(propertyValue));

											// 103: image control
											if(commonControlWork.getCommonHbControlDetails().getControlType() == 103){
												if(HBImageView.class.isInstance(commonControlWork.getControlObject())){
													HBImageView hbImageView = (HBImageView)  commonControlWork.getControlObject();
													// With a multiple selection, an image control shows
													// the first selected file's absolute path and keeps
													// the full selection details.
													if(detailsObj != null && detailsObj.isMultipleSelection()){
														if(detailsObj.getListSelectedFiles()!=null && !detailsObj.getListSelectedFiles().isEmpty()){
															hbImageView.setData(((File) detailsObj.getListSelectedFiles().get(0)).getAbsolutePath());
															hbImageView.setSelectedMediaDetails(detailsObj);
														}
													}
												}
											}
										}
									}
								}else{
									// try to find data in view
									int viewId = CITResourceUtils.getIdFromName(baseActivity.getContextCIT(), receiverTypeIdTemp);
									// An id that is not a control is looked up as a view resource
									// name. A TextView found in the fragment view gets the text,
									// and a zero id or any other view type is skipped.
									if(viewId != 0){
										View view = this.coreFragment.getFragmentViewCIT().findViewById(viewId);
										if(TextView.class.isInstance(view)){
											((TextView)view).setText(String.valueOf(propertyValue));
										}
									}
								}
							}
						}
					}
				}
		}catch(Exception exception){
			LOGHB.e("com.renmetra.lib.config.actionhandler.ActionHandler#setReceiverIdData", exception.getMessage());
		}
	}

	/**
	 * Works like setReceiverDataForChangeObjectProperty, with extra conditions. It needs a
	 * fragment and a source control found by its id text, and that source must not belong to a
	 * list view.
	 */
	public void setReceiverIdData(ICommonControlWork commonObj,final String receiverTypeId, Object propertyValue) {
		try{
			if(coreFragment!=null){
				CITControl clsControlWidget = null;
				if(commonObj!=null){
					clsControlWidget = coreFragment.findControlByID(commonObj.getCommonHbControlDetails().getControlIDText());
					if(clsControlWidget!=null && CITActivity.isEmpty(clsControlWidget.getListViewId())) {
						if(!TextUtils.isEmpty(receiverTypeId)){
							String[] receiverIds = null;
							String parseString = receiverTypeId;
							if(!parseString.contains("|||")){
								parseString += "|||";
							}
							receiverIds =  StringUtils.split("|||", parseString, true);
							if(receiverIds.length > 0){
								SelectedMediaDetails detailsObj = null;
								if(SelectedMediaDetails.class.isInstance(propertyValue)){
									detailsObj = (SelectedMediaDetails) propertyValue;
									propertyValue = detailsObj.getSelectedSingleFilePath();
								}
								for (String receiverTypeIdTemp : receiverIds) {
									if(!TextUtils.isEmpty(receiverTypeIdTemp)) {
										CITControl clsControlObject = coreFragment.findControlByID(receiverTypeIdTemp);
										if(clsControlObject != null){
											if(ICommonControlWork.class.isInstance(clsControlObject.getControlAsObject())){
												ICommonControlWork controlCommonHBWork = (ICommonControlWork) clsControlObject.getControlAsObject();
												if(detailsObj != null && detailsObj.isMultipleSelection() && HiddenConditionUtils.isControlTypeListGridGallery(clsControlObject.getIntControlTypeId())){
													if(IListCollectionControlWork.class.isInstance(clsControlObject.getControlAsObject())){
														IListCollectionControlWork listCollectionWork = (IListCollectionControlWork) clsControlObject.getControlAsObject();
														controlCommonHBWork.handleControlData(detailsObj.getListResponseSelectedMedia(),"", false,"");
													}
												}else {
													ICommonControlWork commonControlWork = (ICommonControlWork) clsControlObject.getControlAsObject();
													commonControlWork.setData(String.valueOf(propertyValue));
													// 103: image control
													if(commonControlWork.getCommonHbControlDetails().getControlType() == 103){
														if(HBImageView.class.isInstance(commonControlWork.getControlObject())){
															HBImageView hbImageView = (HBImageView)  commonControlWork.getControlObject();
															// Unlike setReceiverDataForChangeObjectProperty, any
															// media selection with files updates the image here,
															// not only a multiple one.
															if(detailsObj != null){
																if(detailsObj.getListSelectedFiles()!=null && !detailsObj.getListSelectedFiles().isEmpty()){
																	hbImageView.setData(((File) detailsObj.getListSelectedFiles().get(0)).getAbsolutePath());
																	hbImageView.setSelectedMediaDetails(detailsObj);
																}
															}
														}
													}
												}
											}
										}else{
											// try to find data in view
											int viewId = CITResourceUtils.getIdFromName(baseActivity.getContextCIT(), receiverTypeIdTemp);
											if(viewId != 0){
												View view = this.coreFragment.getFragmentViewCIT().findViewById(viewId);
												if(TextView.class.isInstance(view)){
													((TextView)view).setText(String.valueOf(propertyValue));
												}
											}
										}
									}
								}
							}
						}
					}
				}

			}
		}catch(Exception exception){
			LOGHB.e("com.renmetra.lib.config.actionhandler.ActionHandler#setReceiverIdData", exception.getMessage());
		}
	}
}
