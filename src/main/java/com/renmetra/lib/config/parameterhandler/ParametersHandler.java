/*
 * Resolves screen values that JSON config describes and writes values back to controls or the
 * session. loadConfigData reads a JSON file from the assets data folder, using a language folder
 * when one exists, and parses it into lists and maps. The two-argument getValueFromSourceType is
 * the main entry: it reads source_type and source_value from a map, dispatches through the
 * four-argument overload to static resources, the current or previous page, a response list, the
 * session, or device details, and then converts media path values. Keys first pass through
 * getMultiLanguageString so "@string/" keys resolve to resource text. The battery callback stores
 * readings in the session, and getDeviceDetail reads them from there.
 */
package com.renmetra.lib.config.parameterhandler;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldavo.batteryutils.CITBatteryDetail;
import com.teldavo.batteryutils.IBatteryDetailCallback;
import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.navigation.CITActivity;
import com.teldavo.phoneutils.ContactUtility;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.screennavigation.PrevPageParcelable;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.ExpressionHandler;
import com.renmetra.lib.baseapp.BaseApplication;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.parsing.HBJSONParser;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags.Device;
import com.renmetra.lib.utils.common.ConfigTags.SOURCE_TYPE;
import com.renmetra.lib.utils.common.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Used for Get Some Parameter Value  
 *   
 */
public class ParametersHandler {

    /**
     * Result of the most recent loadConfigData call, kept between calls; each load with a
     * non-empty filename resets it to null first.
     */
    public ArrayList<Object> parsedData;
    /**
     * Raw JSON text of the last file loadConfigData read, which is what gets parsed into
     * parsedData.
     */
    public String fileContent;
    /**
     * Supplies resources, locale, asset access, the audio player and session storage for every
     * lookup.
     */
    public CITCoreActivity activity;
    /**
     * Holds the current page's controls and the previous page's data; only getPreviousPageValue
     * checks it for null.
     */
    public CITCoreFragment fragment;

    /**
     * Taken from the activity in the constructor; loadConfigData reads its localization flag, so a
     * failed constructor leaves it null and that lookup fails.
     */
    public BaseApplication app;
    /**
     * Battery receiver helper; getDeviceDetail registers it again on each call so the callback can
     * refresh the session battery entries.
     */
    public CITBatteryDetail batteryDetail;
    /**
     * Built in the constructor; loadConfigData makes its own local instance, which hides this
     * field inside that method.
     */
    public CommonUtils commonUtils;

    /**
     * Constructor
     * 
     * @param activity
     *            CITCoreActivity
     * @param fragment CITCoreFragment
     */
    public ParametersHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        // Every step sits in one try, so a null or failing activity is only logged and leaves the
        // remaining fields null.
        try {
            this.activity = activity;
            this.fragment = fragment;
            this.app = activity.getApp();
            this.commonUtils = new CommonUtils();

            // Field initializers run before the constructor body, so batteryDetailCallback is
            // already set when it is passed here.
            batteryDetail = new CITBatteryDetail(batteryDetailCallback);
            // Registering starts battery updates; the callback unregisters after its first
            // reading.
            batteryDetail.registerBroadcast(this.activity);
        } catch (Exception e) {
            LOGHB.e(ParametersHandler.class.getName(), e.getMessage());
        }
    }

    /**
     * Used for initialize json data for xml files from assets folder.
     * 
     * @param filename
     *            [String] filename
     * @return [ArrayList<Object>] return arraylist of all the objects.
     */
    public final ArrayList<Object> loadConfigData(String filename) {
        /**
         * Checking filename empty or not.
         */
        try {
            // An empty filename skips loading and leaves parsedData as it was.
            if (!TextUtils.isEmpty(filename)) {
                // Cleared so that a failing load returns null instead of the previous file's data.
                parsedData = null;
                CommonUtils commonUtils = new CommonUtils();
                // The value ends in a slash; the localization step below depends on that when it
                // builds a folder name.
                String assetFolderName = "data/";
                if (!TextUtils.isEmpty(assetFolderName)) {

                    // With localization on, a folder named after the language is preferred.
                    // Example: "data/" minus its last character gives "data", and French gives
                    // "data-fr".
                    if (app.isLocalizationRequired()) {
                        String dataDir = assetFolderName.substring(0, assetFolderName.length() - 1);
                        String localizeDirectory = dataDir + "-" + activity.getResourcesCIT().getConfiguration().locale.getLanguage();

                        // The list of root asset names is read once and cached in assetFileNames.
                        // An IOException leaves it null, so the listing is tried again on the next
                        // call.
                        if (assetFileNames == null) {
                            AssetManager assetManager = activity.getResourcesCIT().getAssets();
                            try {
                                assetFileNames = Arrays.asList(assetManager.list(""));
                            } catch (IOException e) {
                            }
                        }

                        // The localized folder is used only if it exists at the asset root;
                        // otherwise "data/" stays.
                        if (assetFileNames != null && assetFileNames.contains(localizeDirectory)) {
                            assetFolderName = localizeDirectory + File.separator;
                        }
                    }

                    /*
                     * Verify filename is ends with json or not
                     */
                    if (filename.endsWith(".json")) {
                        fileContent = commonUtils.getStringFromConfigFile(activity, assetFolderName + filename);
                    } else {
                        fileContent = commonUtils.getStringFromConfigFile(activity, assetFolderName + filename
                                + ".json");
                    }

                    // Turns the JSON text into the ArrayList form that callers and
                    // CommonUtils.getChildMapData navigate.
                    HBJSONParser hbjsonParser = new HBJSONParser();

                    /*
                     * parsedData is used for data return in arraylist format.
                     */
                    parsedData = hbjsonParser.parseData(fileContent);
                }
            }
        } catch (Exception e) {
            // Any failure, including a read or parse error, is only logged; parsedData then stays
            // null.
            LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler convertFileData ", e.getMessage());
        }
        // On an empty filename this returns the parsedData of an earlier call, or null if there
        // was none. A failure returns null.
        return parsedData;
    }

    /**
     * @param key
     *            [String] key
     * @return [Object] Object of value for particular key in fragment
     */
    public Object getCurrentPageControlValue(String key, final boolean flag) {

        // The key is translated first, then evaluated as an expression; each variable in it is
        // read from the current fragment's controls, and flag is passed on to that lookup.
        try {
            key = getMultiLanguageString(key);
            return ExpressionHandler.getExpressionValue(activity, key, new ExpressionHandler.IExpressionValue() {

                @Override
                public Object getValueForKey(String key) {
                    return fragment.getDataFromControlObject(key, flag);

                }
            });
        } catch (Exception e) {
            // A NumberFormatException makes the already translated key itself the result; any
            // other failure is logged and the method returns "".
            if (e instanceof NumberFormatException)
                return key;
            else
                LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler getCurrentPageControlValue ", e.getMessage());

        }

        return "";
    }

    /**
     * @return current time stamp
     */
    public String getCurrentTimeStamp() {
        // Timestamp.toString gives the local time as yyyy-mm-dd hh:mm:ss.fffffffff.
        return new Timestamp(Calendar.getInstance().getTimeInMillis()).toString();
    }

    /**
     * @param strKeyName
     *            [String] keyname
     * @param strKeyChildNodes
     *            [String] Key childnodes
     * @return [ArrayList<Object>] datafiledata from assets folder
     */
    public ArrayList<Object> getDataFileData(String strKeyName, String strKeyChildNodes) {

        // Loads the named config file and, when a child path is given, narrows the result to that
        // child.
        try {
            if (!TextUtils.isEmpty(strKeyName)) {
                ArrayList<Object> objectsArrayList = loadConfigData(strKeyName);
                new CommonUtils();
                if (!TextUtils.isEmpty(strKeyChildNodes)) {
                    Object objectForChild = CommonUtils.getChildMapData(objectsArrayList, strKeyChildNodes);
                    // The result is replaced only when the child is a list; a map, string or
                    // missing child leaves the whole file's data as the result.
                    if (ArrayList.class.isInstance(objectForChild)) {
                        @SuppressWarnings("unchecked")
                        ArrayList<Object> arrayListfromObject = (ArrayList<Object>) objectForChild;
                        objectsArrayList = arrayListfromObject;
                    }
                }
                // This can be null when loadConfigData failed.
                return objectsArrayList;
            }
        } catch (Exception e) {
            LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler getDataFileData ", e.getMessage());
        }
        // Reached for an empty key name or after a logged exception.
        return null;
    }

    /**
     * getDeviceDetail method is used for detect device type and return device
     * type.
     * 
     * @param deviceDetail
     *            [Device] It includes device types.
     * @return [String] Device information in string format
     */
    public String getDeviceDetail(Device deviceDetail, LinkedHashMap<String, Object> objDevice, ArrayList<Object> responseObjs) {
        // The battery cases below read session entries that the callback writes; this call reads
        // whatever is stored at that moment.
        if (batteryDetail != null) {
            batteryDetail.registerBroadcast(activity);
        }
        String value = null;
        switch (deviceDetail) {

        // Both enum spellings give the fixed value "android", which is also the fallback that
        // getValueFromSourceType uses.
        case DEVICE_TYPE:
        case DEVICETYPE:

            value = "android";
            break;
        case DEVICE_MANUFACTURE:
            value = Build.MANUFACTURER;
            break;
        case DEVICE_TOKEN:
            // getSessionValue ignores its second argument, so this is a plain session read.
            value = getSessionValue("DEVICE_TOKEN", "1");
            break;
        case DEVICE_UUID:
        case UDID:
            value = getDeviceUUID();
            break;
        case DEVICE_VERSION:
            value = String.valueOf(Build.VERSION.SDK_INT);
            break;
        case MANUFACTURE:
            value = String.valueOf(Build.MANUFACTURER);
            break;
        case BRAND:
            value = String.valueOf(Build.BRAND);
            break;
        case IPHONE_TYPE:
            value = Build.MODEL;
            break;
        case AUDIO_TRACK_TOTAL_DURATION:
            // "0" stands in for both the duration and the position when the activity has no audio
            // player.
            value = activity.getAudioPlayer() != null ? String.valueOf(activity.getAudioPlayer().getTrackDuration()) : "0";
            break;
        case AUDIO_TRACK_CURRENT_POSITION:
            value = activity.getAudioPlayer() != null ? String.valueOf(activity.getAudioPlayer().getTrackCurrentPosition()) : "0";
            break;
        case IS_AUDIO_PLAYING:
            // The playing state is returned as "1" or "0".
            value = activity.getAudioPlayer() != null && activity.getAudioPlayer().isPlaying() ? "1" : "0";
            break;
        // Name, email and phone are each nested source descriptors resolved through the
        // two-argument getValueFromSourceType; absent keys stay "", and a null objDevice makes the
        // result null.
        case CONTACT_ID:
            value = null;
            if (objDevice != null) {
                String name = "", email = "", phone = "";
                if (objDevice.containsKey("full_name")) {
                    name = String.valueOf(getValueFromSourceType((LinkedHashMap<String, Object>) objDevice.get("full_name"), responseObjs));
                }
                if (objDevice.containsKey("CONTACT_EMAIL")) {
                    email = String.valueOf(getValueFromSourceType((LinkedHashMap<String, Object>) objDevice.get("CONTACT_EMAIL"), responseObjs));
                }
                if (objDevice.containsKey("MOBILE_NUMBER")) {
                    phone = String.valueOf(getValueFromSourceType((LinkedHashMap<String, Object>) objDevice.get("MOBILE_NUMBER"), responseObjs));
                }
                value = new ContactUtility(activity, null, null).getContactId(name, phone, email);
            }
            break;
        case DEVICE_BATTERY_LEVEL:
            // Battery values come from the session entries the battery callback saves, not from a
            // direct reading.
            value = CITCoreActivity.getSessionValue(activity, "#cit_battery_level");
            break;
        case DEVICE_BATTERY_STATE:
            value = CITCoreActivity.getSessionValue(activity, "#cit_battery_state");
            break;
        case APP_VERSION:
            value = CITCoreActivity.getSessionValue(activity, "app_version");
            break;
        case APP_VERSION_CODE:
            value = CITCoreActivity.getSessionValue(activity, "app_version_code");
            break;
        default:
            // Every Device value without its own case is handed to DeviceInfo.
            value = DeviceInfo.getDeviceInfo(activity, deviceDetail);
            break;
        }
        return value;
    }

    /**
     * @param key [String] key
     * @return [String] multi Language String
     */
    public String getMultiLanguageString(String key) {
        // Example: "@string/title" becomes getStaticValue("title"), which gives the resource text
        // or "title" itself. replace removes every occurrence of the prefix, not only the leading
        // one. Null, empty and unprefixed keys pass through unchanged.
        String value = key;
        if (!TextUtils.isEmpty(key) && key.startsWith("@string/")) {
            value = getStaticValue(key.replace("@string/", ""));
        }
        return value;
    }

    /**
     * @param key [String] key
     * @return [Object] Previous page list value
     */
    public ArrayList<Object> getPreviousPageListValue(String key) {
        // The list is stored in the fragment arguments under key plus "_list"; for example,
        // "items" is read from "items_list".
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            if (arguments.containsKey(key + "_list")) {
                PrevPageParcelable parcelableObject = arguments.getParcelable(key + "_list");
                if (parcelableObject != null) {
                    return (ArrayList<Object>) parcelableObject.getObjectValue();
                }
            }
        }

        // A missing argument or parcelable gives a new empty list.
        return new ArrayList<Object>();
    }

    /**
     * @param keyName [String] key
     * @return [Object] Previous page value
     */
    public Object getPreviousPageValue(String keyName) {
        // The key is evaluated as an expression whose variables come from the previous page's data
        // map; a null fragment, a missing map or an empty key gives "".
        try {
            if (fragment != null) {
                final Map<String, Object> previousScreenData = fragment.getPreviousPageData();
                if (previousScreenData != null) {

                    try {
                        if (!TextUtils.isEmpty(keyName)) {
                            keyName = getMultiLanguageString(keyName);
                            return ExpressionHandler.getExpressionValue(activity, keyName, new ExpressionHandler.IExpressionValue() {
                                
                                @Override
                                public String getValueForKey(String key) {
                                    // A missing key and a null value are both treated as "".
                                    Object objectValue = previousScreenData.containsKey(key) ? previousScreenData.get(key) : null;
                                    objectValue = objectValue == null ? "" : objectValue;

                                    // A string equal to "###KEY_NOTFOUND###", compared ignoring
                                    // case, is not returned; it falls through the checks below and
                                    // ends as "".
                                    if (String.class.isInstance(objectValue) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(objectValue))) {
                                        return String.valueOf(objectValue);
                                    }

                                    // Media details are turned into text with String.valueOf.
                                    if (SelectedMediaDetails.class.isInstance(objectValue))
                                        return String.valueOf(previousScreenData.get(key));

                                    // Only Integer, Boolean, Float and Double are turned into
                                    // strings; Long and every other type give "".
                                    if (Integer.class.isInstance(objectValue) || Boolean.class.isInstance(objectValue)
                                            || Float.class.isInstance(objectValue) || Double.class.isInstance(objectValue)) {
                                        return String.valueOf(objectValue);

                                    } else {
                                        return "";
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // As in getCurrentPageControlValue, a NumberFormatException returns the
                        // translated key, and other errors are logged.
                        if (e instanceof NumberFormatException)
                            return keyName;
                        else
                            LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler getResponseParaValue ", e.getMessage());

                    }
                    // Reached when the key is empty or a non-number error was logged.
                    return "";
                }
            }
        } catch (Exception e) {
            LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler getPreviousPageValue ", e.getMessage());
        }
        return "";
    }

    /**
     * @param responseObjs [ArrayList<Object>] responseobject from json or from service
     * @param key [String] key
     * @param addQuotes [boolean] flag, currently unused
     * @return [Object] Response parameter for value
     */
    public Object getResponseParaValue(final ArrayList<Object> responseObjs, String key, final boolean addQuotes) {

        // Looks up each expression variable in responseObjs; addQuotes is never read in this body.
        try {
            if (!TextUtils.isEmpty(key)) {
                key = getMultiLanguageString(key);
                // "nibName", compared ignoring case, returns the fragment's layout name without
                // any expression evaluation.
                if ("nibName".equalsIgnoreCase(key))
                    return fragment.getFragmentLayoutName();

                return ExpressionHandler.getExpressionValue(activity, key, new ExpressionHandler.IExpressionValue() {

                    @Override
                    public Object getValueForKey(String key) {

                        Object value;
                        String val = key;

                        // A variable named "APP_LUNCHES_WITH_PUSH_NOTIFICATION" is looked up under
                        // the "APP_LAUNCHES_WITH_PUSH_NOTIFICATION" spelling.
                        if ("APP_LUNCHES_WITH_PUSH_NOTIFICATION".equalsIgnoreCase(val)) {
                            val = "APP_LAUNCHES_WITH_PUSH_NOTIFICATION";
                        }

                        // CommonUtils.getChildMapData finds the value for the variable inside the
                        // response list.
                        Object objectForChild = CommonUtils.getChildMapData(responseObjs, val);

                        // Unlike getPreviousPageValue, non-empty lists and maps are returned as
                        // objects, so the expression result may not be a string. An empty list
                        // matches no branch below and becomes "".
                        if (ArrayList.class.isInstance(objectForChild) && !((ArrayList<Object>) objectForChild).isEmpty()) {
                            value = (ArrayList<Object>) objectForChild;
                        }

                        else if (LinkedHashMap.class.isInstance(objectForChild)) {
                            // An empty map becomes "" rather than an empty object.
                            value = !((LinkedHashMap<String, Object>) objectForChild).isEmpty() ? (LinkedHashMap<String, Object>) objectForChild : "";
                        } else {
                            // The "###KEY_NOTFOUND###" marker and any type other than String,
                            // Integer, Boolean, Float or Double give "".
                            if (String.class.isInstance(objectForChild) && !"###KEY_NOTFOUND###".equalsIgnoreCase(String.valueOf(objectForChild))) {
                                value = String.valueOf(objectForChild);
                            } else {
                                if (Integer.class.isInstance(objectForChild) || Boolean.class.isInstance(objectForChild)
                                        || Float.class.isInstance(objectForChild) || Double.class.isInstance(objectForChild)) {
                                    value = String.valueOf(objectForChild);
                                } else {
                                    value = "";
                                }
                            }
                        }
                        return value;
                    }
                });
            }
        } catch (Exception e1) {
            if (e1 instanceof NumberFormatException) {
                // A NumberFormatException returns the translated key; other failures are logged
                // and the method returns "".
                return key;
            } else {
                LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler getResponseParaValue ", e1.getMessage());
            }
        }
        return "";
    }

    /**
     * @param key [String] key
     * @return [String] Static value
     */
    public String getStaticValue(String key) {
        // "accept" and "decline", compared ignoring case, skip the resource lookup and come back
        // unchanged.
        if (!CITActivity.isEmpty(key) && !"accept".equalsIgnoreCase(key) && !"decline".equalsIgnoreCase(key)) {
            // getIdentifier gives 0 when no string resource has this name, so such keys are
            // returned as they are.
            int id = activity.getResourcesCIT().getIdentifier(key, "string", activity.getPackageName());
            if (id != 0) {
                String value = CITResourceUtils.getStringFromResource(activity.getContextCIT(), id);
                // A resource whose text is empty also falls back to the key. Example: "app_title"
                // gives its resource text, and "no_such" gives "no_such".
                if (!TextUtils.isEmpty(value))
                    return value;
            }
        }
        return key;
    }

    /**
     * @param sourceType SOURCE_TYPE
     * @param strSourceValue [String] source value
     * @param objSource [LinkedHashMap<String,Object>] lHashmap for source Object
     * @param responseObjs [ArrayList<Object>] arrayList for source object
     * @return [Object] Object for particular Value 
     */
    public Object getValueFromSourceType(SOURCE_TYPE sourceType, String strSourceValue, LinkedHashMap<String, Object> objSource,
            ArrayList<Object> responseObjs) {
        // With no source type there is nothing to resolve, so the result is "".
        if (sourceType == null) {
            return "";
        }
        try {

            // varKey is the translated source value; the STATIC case ignores it and reads
            // objSource instead.
            String varKey = getMultiLanguageString(strSourceValue);

            switch (sourceType) {
            case STATIC:
                return getStaticValue(objSource);
            case RESPONSE:
                return getResponseParaValue(responseObjs, varKey, true);
            case SESSION:
                // objSource must be non-null here; a null map throws, and the catch turns that
                // into "". SESSION_TYPE is read but getSessionValue ignores it.
                strSourceValue = getSessionValue(varKey, objSource.containsKey("SESSION_TYPE") ? String.valueOf(objSource
                        .get("SESSION_TYPE")) : "1");
                return !CITActivity.isEmpty(strSourceValue) ? strSourceValue : "";
            case CURRENTPAGE:
                return getCurrentPageControlValue(varKey, false);
            case PREVIOUSPAGE:
                // A "value" of "list", compared ignoring case, returns the previous page's
                // parcelled list instead of a single value.
                if (objSource != null && objSource.containsKey("value") && String.valueOf(objSource.get("value")).equalsIgnoreCase("list")) {
                    ArrayList<Object> objectsList = getPreviousPageListValue(varKey);
                    return objectsList;
                }
                Object prevPageValue = getPreviousPageValue(varKey);
                // String results are returned as they are, with empty ones as ""; non-string
                // results are returned unchanged.
                if (String.class.isInstance(prevPageValue)) {
                    strSourceValue = String.valueOf(prevPageValue);
                    return !CITActivity.isEmpty(strSourceValue) ? strSourceValue : "";
                } else {
                    return prevPageValue;
                }
            case DEVICE:
                // With no map, varKey names the Device constant. Example: " device_type " is
                // trimmed and upper-cased to DEVICE_TYPE. An unknown name is printed, and the code
                // falls through to DEVICE_TYPE.
                if (objSource == null) {
                    try {
                        return getDeviceDetail(Device.valueOf(String.valueOf(varKey.trim()).toUpperCase(Locale.US)), objSource, responseObjs);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With a map, source_value names the constant. An unknown name there throws,
                    // and the outer catch returns ""; a map without source_value gives the
                    // DEVICE_TYPE value "android".
                    if (objSource.containsKey("source_value")) {
                        return getDeviceDetail(Device.valueOf(String.valueOf(objSource.get("source_value")).toUpperCase(Locale.US)), objSource,
                                responseObjs);
                    }
                }
                return getDeviceDetail(Device.DEVICE_TYPE, objSource, responseObjs);
            case IMAGE:
                strSourceValue = CommonUtils.getFormatedImageName(varKey);
                return !CITActivity.isEmpty(strSourceValue) ? strSourceValue : "";
            case DEVICE_TOKEN:
                // This source type returns the device UUID, while Device.DEVICE_TOKEN in
                // getDeviceDetail reads a session value.
                return getDeviceUUID();
            case CURRENT_TIME_STAMP:
                return getCurrentTimeStamp();
            // Any other source type gives "".
            default:
                break;
            }

        } catch (Exception e) {
            LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler getValueFromSourceType ", e.getMessage());
        }
        return "";
    }

    /**
     * @param key [String] Key name
     * @param value [String] value
     * @param sessionType [String] Type of session
     */
    public void setSessionValue(String key, String value, String sessionType) {
        // The value is translated before saving. A sessionType of "0" passes true to
        // saveSessionValue and any other value passes false; sessionType must be non-null.
        String val = getMultiLanguageString(value);
        CITCoreActivity.saveSessionValue(activity, key, val, sessionType.equalsIgnoreCase("0"));
    }

    /**
     * @param sourceType [String] Type of source
     * @param receiverId [String] receiver Id
     * @param value [Object] Value
     */
    @SuppressWarnings("null")
    public void setValueToSourceType(String sourceType, String receiverId, Object value) {
        try {

            if (!TextUtils.isEmpty(sourceType)) {
                // The type name is upper-cased before the lookup; an unknown name throws
                // IllegalArgumentException, which the catch logs without writing anything.
                SOURCE_TYPE sourceTypeEnum = SOURCE_TYPE.valueOf(String.valueOf(sourceType).toUpperCase(Locale.US));
                switch (sourceTypeEnum) {
                case CURRENTPAGE:
                    CITControl object = fragment.findControlByID(receiverId);

                    // The value is cast to String; any other type throws ClassCastException, and
                    // nothing is written.
                    String val = getMultiLanguageString((String) value);

                    // A control that belongs to a list gets the value written into that list's
                    // data; any other receiver is set through the fragment's control data handler.
                    if (object != null && !CITActivity.isEmpty(object.getListViewId())) {
                        // For Binding like: [{ "list_id":"RBT0000000070",
                        // "value":"[#rbt_control#]", "receiver_id":
                        // "currentPage.RBT0000028.RBT0000000090"}] from
                        // currentpage to listData
                        CommonUtils.checkAndSetValueToListData(fragment, val, object.getHbData(), null, object);
                    } else
                        fragment.getControlDataHandler().setDataToReceiverId(receiverId, val);

                    break;
                case SESSION:
                    // The value is translated here and again in setSessionValue, and sessionType
                    // "1" is used. Source types other than CURRENTPAGE and SESSION are ignored.
                    setSessionValue(receiverId, getMultiLanguageString((String) value), "1");
                    break;
                default:
                    break;
                }

            }

        } catch (Exception e) {
            LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler setValueToSourceType ", e.getMessage());
        }
    }

    /**
     * @param objSource [LinkedHashMap<String,Object>]
     * @return [String] staticValue for objSource.
     */
    public String getStaticValue(LinkedHashMap<String, Object> objSource) {
        // A source_value of "@string/name" resolves through the resource lookup, any other value
        // is returned literally, and a missing map or key gives "".
        if (objSource != null && objSource.containsKey("source_value")) {
            String val = String.valueOf(objSource.get("source_value"));
            if (!TextUtils.isEmpty(val) && val.startsWith("@string/")) {
                return getStaticValue(val.replace("@string/", ""));
            }
            return val;
        }
        return "";
    }

    /**
     * @param objSource [LinkedHashMap<String,Object>]
     * @param responseObjs [ArrayList<Object>]
     * @return [Object] Value for Value from source 
     */
    public Object getValueFromSourceType(LinkedHashMap<String, Object> objSource, ArrayList<Object> responseObjs) {
        try {
            // Both source_type and source_value must be present; otherwise the method returns "".
            if (objSource != null && objSource.containsKey("source_type") && objSource.containsKey("source_value")) {

                // String.valueOf turns a null type into "null", which passes this check and then
                // fails the enum lookup; the catch turns that into "".
                if (!TextUtils.isEmpty(String.valueOf(objSource.get("source_type")).toUpperCase(Locale.US))) {
                    SOURCE_TYPE sourceTypeEnum = SOURCE_TYPE.valueOf(String.valueOf(objSource.get("source_type")).toUpperCase(Locale.US));

                    String strSourceValue = String.valueOf(objSource.get("source_value"));

                    Object value = getValueFromSourceType(sourceTypeEnum, strSourceValue, objSource, responseObjs);

                    // The fixed temp single-path names turn the resolved value into a
                    // SelectedMediaDetails that holds a File and its path.
                    if ("temp_audio_path".equalsIgnoreCase(strSourceValue) || "temp_image_path".equalsIgnoreCase(strSourceValue)
                            || "temp_video_path".equalsIgnoreCase(strSourceValue)) {
                        SelectedMediaDetails selectedMediaDetails = new SelectedMediaDetails();
                        File file = new File(String.valueOf(value));
                        selectedMediaDetails.setSelectedSingleFile(file);
                        selectedMediaDetails.setSelectedSingleFilePath(String.valueOf(value));
                        return selectedMediaDetails;

                    } else if ("temp_audio_path_multiple".equalsIgnoreCase(strSourceValue) || "temp_image_path_multiple".equalsIgnoreCase(strSourceValue)
                            || "temp_video_path_multiple".equalsIgnoreCase(strSourceValue)) {
                        // For the multiple-path names, the resolved value is JSON text that
                        // CommonUtils turns into file details.
                        String strFiledata = String.valueOf(value);
                        return CommonUtils.getFileDetailsFromJson(strFiledata);
                    } else if (SelectedMediaDetails.class.isInstance(value)) {
                        SelectedMediaDetails selectedMediaDetails = (SelectedMediaDetails) value;
                        if (selectedMediaDetails.isMultipleSelection()) {
                            return selectedMediaDetails.getListResponseSelectedMedia();
                        } else {
                            // SingleSelection then selectedMediaDetails return as selected file path .
                            value = selectedMediaDetails.getSelectedSingleFilePath();
                            return value;
                        }
                    }
                    return value;
                }
            }
        } catch (Exception e) {
            LOGHB.e("com.renmetra.lib.config.parameterhandler.ParametersHandler#getValueFromSourceType", e.getMessage());
        }
        // Reached for a missing map or keys and after a logged exception.
        return "";
    }

    /**
     * Used for Getting device unique id
     * 
     * @return [String] device unique id
     */
    public String getDeviceUUID() {
        // A new CommonUtils is made on each call; the UUID comes from it for the current activity.
        return new CommonUtils().getDeviceUUID(activity);
    }

    /**
     * @param key Oject key
     * @param session Session name
     * @return Session value for key.
     */
    public String getSessionValue(String key, String session) {
        // The session argument is not used; every key is read from the same store by name.
        return CITCoreActivity.getSessionValue(activity, key);
    }

    /**
     * Used for BatteryDetail when Battery value will be change   
     *   
     */
    public IBatteryDetailCallback batteryDetailCallback = new IBatteryDetailCallback() {

        // Saves state, level and the detail JSON, or "" when the detail is null, as session values
        // with type "0", then unregisters. Each registration therefore gives one reading, and
        // getDeviceDetail registers again.
        @Override
        public void onBatteryDetailReceived(String state, String level, JSONObject detail) {

            setSessionValue("#cit_battery_state", state, "0");
            setSessionValue("#cit_battery_level", level, "0");
            setSessionValue("#cit_battery_detail", detail != null ? detail.toString() : "", "0");
            batteryDetail.unRegisterBroadcast(activity);
        }
    };

    /**
     * Names at the asset root, cached on the first localized load; it stays null while listing
     * fails or localization is off.
     */
    public List<String> assetFileNames = null;
}
