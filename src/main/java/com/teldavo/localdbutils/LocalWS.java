/*
 * Runs workflows that are stored as rows in local tables and returns their result as if it came
 * from a web service. executeLocalWs records the call and starts an AsyncTask whose background
 * step calls getDataFromDB. That method finds the sys_ws_master row for the function name and
 * hands its flow id to executeFlow, which handles one sys_ws_flow row per recursive call, mutates
 * a single parameter map and picks the next id from the row's true or false child. STARTLOOP steps
 * run a loop body per record through handleIteration and collectRecords, and a FINISH step shapes
 * the map with formatOutput. The result is turned into JSON with Gson and handed to the listener
 * on the main thread, while failed remote calls inside a flow are posted to messageHandler as
 * alerts; the run's state lives in instance fields that each new call overwrites.
 */
package com.teldavo.localdbutils;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.teldavo.apicall.model.FileDetail;
import com.teldavo.apicall.utils.WSResponse;
import com.teldavo.cit.R;
import com.teldavo.cloning.DeepCopy;
import com.teldavo.lib.database.DBManager;
import com.teldavo.localnotification.LocalNotification;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.teldavo.utils.HiddenConditionUtils;
import com.teldavo.utils.alert.CITAlert;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.parsing.HBJSONParser;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.ConfigTags;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LocalWS {
// ------------------------------
// Member Variables
// ------------------------------

    //LocalWS instance
    public static LocalWS instance;

    // Parameters of each started call, keyed by wsUrl; onPostExecute reads the entry back to hide
    // its dialog or to pass it to the listener. A later call with the same wsUrl replaces the
    // entry, and nothing in this class removes entries.
    public LinkedHashMap<String, LocalApiParams> apiParamsMap;

    // Source of every table lookup in getDetailsFromDb and getFlowById and of each HBQueryHandler
    // built by executeFlow; getDataFromDB assigns it before any of these run.
    public DBManager dbManager;
    // Listener of the most recent call; the callback itself uses the copy kept in ExecuteLocalWs.
    public ILocalWsListner listener;
    // Function name of the most recent call, the value matched against vWSFunction.
    public String wsUrl;
    // Prefix put before a relative function_name in FUNCTION and RAC steps.
    public String baseUrl;
    // Same map object that executeFlow mutates; getDataFromDB stores the caller's map here, so the
    // caller sees the changes a flow makes.
    public Map<String, Object> inputParams;
    public ConfigTags.CONTROL_EVENTS actionEvents;
    // Held weakly so a pending run does not keep the activity alive; the code reads get() and
    // skips the UI work or the remote call when it is null.
    public WeakReference<CITCoreActivity> activityRef;
    // Output settings of the current run: getDataFromDB replaces it with an empty map before each
    // flow, QUERY steps pass it to executeQueryBySettings, FINISH fills it from its settings, and
    // formatOutput places it in the result under "settings".
    public LinkedHashMap<String, Object> settings;
    // Rebuilt at the start of every executeFlow step; helpers such as getCounterValue and
    // deleteLocalNotification read whichever instance was built last.
    public HBQueryHandler queryHandler;

    // Handler(Callback) binds to the Looper of the thread that constructs LocalWS, so the instance
    // has to be created on a thread with a Looper. Messages sent from doInBackground are then
    // handled on that thread, which is where the alert is shown.
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Only what 0 with a String payload is handled; the string becomes the alert
                // message.
                if (msg.what == 0 && (activityRef.get() != null) && (msg.obj instanceof String)) {
                    // The button text comes from the app's validation button text, falling back to
                    // the "ok" string resource when that is empty.
                    String strButtonText = activityRef.get().getApp().getValidationButtonText();
                    if (CITActivity.isEmpty(strButtonText)) {
                        strButtonText = CITResourceUtils.getStringValue(activityRef.get().getContextCIT(), "ok");
                    }
                    CITAlert.on(activityRef.get()).buttonPositive(strButtonText).message((String) msg.obj).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false lets the Handler's own handleMessage run as well; a plain Handler
            // does nothing there.
            return false;
        }
    });
    // Used to upper-case the flow type, iteration type and operator before enum valueOf, so the
    // match does not depend on the device's default locale.
    public Locale locale = Locale.US;


    //callback delivering the result of a local web service
    public interface ILocalWsListner {
        /**
         * listData holds exactly one element, the map from getDataFromDB or null, and response is
         * its Gson JSON text, or null if serializing failed.
         */
        void onLocalWsCallback(String strDataSourceKey, String wsUrl, ArrayList<Object> listData, String response, CITControl clsControlWidget, ConfigTags.CONTROL_EVENTS actionEvents, LocalApiParams apiParams);
    }

// ------------------------------
// LocalWS Instance and Constructor
// ------------------------------

    /**
     * It will return LocalWS class instance
     *
     * @return LocalWS instance
     */
    public static LocalWS newInstance(CITCoreActivity activity) {
        // Lazily created shared instance; once it exists, the activity passed to later calls is
        // ignored and the first activity's weak reference stays in use.
        if (instance == null)
            instance = new LocalWS(activity);

        return instance;
    }


    /**
     * Constructor define
     */
    public LocalWS(CITCoreActivity activity) {
        activityRef = new WeakReference<>(activity);
        // Starts empty; executeLocalWs adds one entry per call.
        apiParamsMap = new LinkedHashMap<>();
    }

// ------------------------------
// LocalWS Public Methods
// ------------------------------

    public void executeLocalWs(ILocalWsListner listener, LocalApiParams apiParams) {

        // The entry is stored before the task starts so that onPostExecute can find it by wsUrl;
        // most fields set below are assigned again by getDataFromDB on the background thread.
        apiParamsMap.put(apiParams.wsUrl, apiParams);
        this.wsUrl = apiParams.wsUrl;
        this.baseUrl = apiParams.urlBase;
        this.inputParams = apiParams.mapInputParams;
        this.listener = listener;
        this.dbManager = apiParams.dbManager;
        this.actionEvents = apiParams.actionEvents;
        // Each call builds its own ExecuteLocalWs, which keeps this call's url, listener and
        // parameters for the callback.
        new ExecuteLocalWs(apiParams.wsUrl, apiParams.mapInputParams, apiParams.dbManager, listener, apiParams.urlBase, apiParams).executeAsync();

    }

// ------------------------------
// LocalWS Flow Methods
// ------------------------------

    /**
     * Runs the flow configured for the given data source
     *
     * @return result map, or null when the data source could not be processed
     */
    public Map<String, Object> getDataFromDB(String strWS, Map<String, Object> inputParams, DBManager dbManager, ILocalWsListner listener, String urlBase) {
        // The result is null when the name is empty, no sys_ws_master row is found or an exception
        // escapes; ExecuteLocalWs treats null as no data and may show a configuration error
        // instead of calling the listener.
        Map<String, Object> mapOfResult = null;
        try {
            // The exception is caught below, so an empty name yields null rather than an error
            // reaching the caller.
            if (TextUtils.isEmpty(strWS))
                throw new Exception("Data source name is null or empty");

            // These fields must be set before getDetailsFromDb runs, because that method reads the
            // field dbManager.
            this.wsUrl = strWS;
            this.baseUrl = urlBase;
            this.inputParams = inputParams;
            this.listener = listener;
            this.dbManager = dbManager;
            LinkedHashMap<String, Object> mapOfDb = getDetailsFromDb(strWS);
            // Cleared before each run so output settings from an earlier flow do not leak into
            // this one's result.
            settings = new LinkedHashMap<>();
            // Only the master row is needed here. With no iWSFlowId column the id stays "",
            // getFlowById finds no row, and the result is the input map unchanged.
            if (mapOfDb != null && mapOfDb.containsKey("ws_master")) {
                LinkedHashMap<String, Object> flowDetail = (LinkedHashMap<String, Object>) mapOfDb.get("ws_master");
                String iWSFlowId = "";
                if (flowDetail != null && !flowDetail.isEmpty()) {
                    if (flowDetail.containsKey("iWSFlowId"))
                        iWSFlowId = String.valueOf(flowDetail.get("iWSFlowId"));
                }
                // Debug output of the parameters before the flow starts.
                CommonUtils.printMap("#Params#getDataFromDB", this.inputParams);
                // The returned map is usually the same object as inputParams, changed in place; a
                // FINISH step with aliases can return a new map built by applyOutputAlias instead.
                mapOfResult = executeFlow(iWSFlowId, this.inputParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapOfResult;
    }

    // Result shape merged into the parameters by push steps: a failed add gives {success=0,
    // message=Local Notification Not Added., count=1}.
    public LinkedHashMap<String, Object> getErrorArrayWithMessage(String strMessage) {
        LinkedHashMap<String, Object> mapOfResultSuccess = new LinkedHashMap<>();
        mapOfResultSuccess.put("success", 0);
        mapOfResultSuccess.put("message", strMessage);
        mapOfResultSuccess.put("count", 1);
        return mapOfResultSuccess;

    }

    // Counterpart with success 1; when merged, its keys overwrite any success, message or count
    // values already in the parameter map.
    public LinkedHashMap<String, Object> getSuccessArrayWithMessage(String strMessage) {
        LinkedHashMap<String, Object> mapOfResult = new LinkedHashMap<>();
        mapOfResult.put("success", 1);
        mapOfResult.put("message", strMessage);
        mapOfResult.put("count", 1);
        return mapOfResult;
    }


    // Assigns one VARIABLE entry: variable.value names the key, a "static" or "other" assignee
    // stores its raw value, and any other type treats assignee.value as a path looked up in the
    // same map through CommonUtils.getChildMapData. For example
    // {"variable":{"value":"total"},"assignee":{"type":"static","value":5}} puts total=5. A
    // missing variable or assignee object throws inside the try and leaves the map unchanged.
    public void addVariables(JSONObject variable, JSONObject joAssignee, Map<String, Object> mapOfResult) {
        try {
            String varName = variable.optString("value");

            if ("static".equalsIgnoreCase(joAssignee.optString("type")) || "other".equalsIgnoreCase(joAssignee.optString("type"))) {
                mapOfResult.put(varName, joAssignee.opt("value"));
            } else {
                String strValue = joAssignee.optString("value");
                mapOfResult.put(varName, CommonUtils.getChildMapData(mapOfResult, strValue));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // eFlowType values are upper-cased and must match one of these names; an unknown name makes
    // valueOf throw, which ends the walk with the map as it is. Types without a case, such as
    // NOTIFY_EMAIL, leave the next id empty and also end the walk.
    public enum FlowType {
        QUERY, NOTIFY_EMAIL, PUSH_NOTIFICATION_1, PUSHNOTIFY, FUNCTION, CONDITION, FINISH, STARTLOOP, ENDLOOP, RAC, BREAK, CONTINUE, VARIABLE
    }

    // Values of a loop's iterate_type; an empty value means ARRAY.
    public enum IterationType {
        ARRAY, NUMBER, CUSTOM
    }

    // Keeps its own copies of the call's values because the outer fields are overwritten by any
    // later call before this one finishes.
    public class ExecuteLocalWs {
        public String wsUrl;
        public Map<String, Object> inputParams;
        public DBManager dbManager;
        public String baseUrl;
        public LocalApiParams mActivityLog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to onPostExecute.
         */
        public boolean noData;
        public ILocalWsListner listener;

        public ExecuteLocalWs(String strWs, Map<String, Object> inputParams, DBManager dbManager, ILocalWsListner listener, String baseUrl, LocalApiParams mActivityLog) {
            this.wsUrl = strWs;
            this.baseUrl = baseUrl;
            this.inputParams = inputParams;
            // The listener is also stored on the shared outer instance. onPostExecute calls the
            // listener kept for this run.
            LocalWS.this.listener = listener;
            this.listener = listener;
            this.dbManager = dbManager;
            this.mActivityLog = mActivityLog;
        }

        public void executeAsync() {
            // execute() runs the task on AsyncTask's default serial executor, so background runs
            // started here run one after another.
            new Executor().execute();
        }

        public class Executor extends AsyncTask<Void, Void, DBResponse> {

            @Override
            public final DBResponse doInBackground(Void... voids) {
                // finalList always holds exactly one element, which is null when the flow could
                // not start.
                DBResponse dbResponse = new DBResponse();
                ArrayList finalList = new ArrayList<>();

                Map<String, Object> getResultList = getDataFromDB(wsUrl, inputParams, dbManager, listener, baseUrl);
                noData = getResultList == null;
                // noData is true exactly when getDataFromDB returned null.
                finalList.add(getResultList);

                dbResponse.listData = finalList;
                try {
                    Gson gson = new Gson();
                    // A list holding one map serializes to a one-element array such as
                    // [{"data":[...],"settings":{...}}], and a null element gives [null]. If
                    // serialization throws, response stays null while listData is still delivered.
                    JsonElement jsonArray = gson.toJsonTree(finalList).getAsJsonArray();
                    if (jsonArray != null) {
                        dbResponse.response = jsonArray.toString();
                        // The JSON is logged with the function name as its tag.
                        LOGHB.e(wsUrl, "" + jsonArray.toString());
                    }
                } catch (Exception jEx) {
                    jEx.printStackTrace();
                }

                return dbResponse;
            }

            @Override
            public final void onPostExecute(DBResponse dbResponse) {
                // The configuration dialog replaces the callback only when the activity is alive,
                // the result is null and showConfigurationErrorDialog returns true; otherwise the
                // listener is called, even with a null result inside listData.
                if ((activityRef.get() != null) && noData && HiddenConditionUtils.showConfigurationErrorDialog(activityRef.get(), "SQLite Database Error", "Please check SQLite from backend configuration." +
                        "SQLite database table configuration not found for the downloaded application." +
                        "Sync the SQLite database & API from backend")) {

                    try {
                        // A missing entry or a failing hideDialog throws here and is only logged.
                        apiParamsMap.get(wsUrl).hideDialog();
                    } catch (Exception e) {
                        LOGHB.e("LocalWS#onPostExecute", e.getMessage());
                    }
                } else {
                    if (listener != null) {
                        // The last argument is looked up by url at callback time, so it can be the
                        // parameters of a later call with the same url rather than mActivityLog.
                        listener.onLocalWsCallback(mActivityLog.strDataSourceKey, wsUrl, dbResponse.listData, dbResponse.response, mActivityLog.clsControlWidget, mActivityLog.actionEvents, apiParamsMap.get(wsUrl));
                    }
                }
            }
        }
    }

    // Result carried from doInBackground to onPostExecute.
    public class DBResponse {
        public ArrayList listData;
        public String response;
    }


    /**
     * For Getting details From DB using mapping table
     *
     * @param strWS
     * @return map with the "ws_master", "ws_flow" and "ws_messages" rows that were found
     */
    public LinkedHashMap<String, Object> getDetailsFromDb(String strWS) {

        // Three lookups chained by iWSMasterId, keeping only the first row of each.
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so a
        // name like a'b is matched as text. Without a master row strId stays "", the next two
        // queries compare against '', and keys for rows not found are absent; on an exception the
        // map holds whatever was found before it.
        LinkedHashMap<String, Object> mapOfResult = new LinkedHashMap<>();
        try {

            String strId = "";

            /* For getting details from Work Flow Table*/
            ArrayList<Object> mapArrayList = dbManager.getAllData("SELECT * FROM sys_ws_master WHERE vWSFunction  = " + DatabaseUtils.sqlEscapeString(strWS)).getData();
            if (mapArrayList != null && !mapArrayList.isEmpty()) {
                // Only the first matching master row is used, also when several share the function
                // name.
                mapOfResult.put("ws_master", mapArrayList.get(0));
                LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) mapArrayList.get(0);
                if (map != null && map.containsKey("iWSMasterId"))
                    strId = String.valueOf(map.get("iWSMasterId"));
            }


            /* For getting details from Workflow Actions table*/
            ArrayList<Object> mapArrDetails = dbManager.getAllData("SELECT * FROM sys_ws_flow flow WHERE flow.iWSMasterId =" + DatabaseUtils.sqlEscapeString(strId)).getData();
            // The flow and params rows are stored for callers; getDataFromDB reads only
            // "ws_master".
            if (mapArrDetails != null && !mapArrDetails.isEmpty())
                mapOfResult.put("ws_flow", mapArrDetails.get(0));


            /* For getting details from Workflow Message table*/
            ArrayList<Object> mapArrMesDetails = dbManager.getAllData("SELECT * FROM sys_ws_params flow WHERE flow.iWSMasterId = " + DatabaseUtils.sqlEscapeString(strId)).getData();
            if (mapArrMesDetails != null && !mapArrMesDetails.isEmpty())
                mapOfResult.put("ws_messages", mapArrMesDetails.get(0));


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mapOfResult;

    }


    public final LinkedHashMap<String, Object> getFlowById(String iWSFlowId) {
        LinkedHashMap<String, Object> flowMap = null;
        try {
            // The id is inserted without quotes, as the numeric text read from iWSFlowId or a
            // child id column; the method returns null when no row comes back or the lookup
            // throws.
            ArrayList<Object> listOfFlows = dbManager.getAllData("SELECT * FROM sys_ws_flow flow WHERE flow.iWSFlowId = " + iWSFlowId).getData();
            if (listOfFlows != null && !listOfFlows.isEmpty()) {
                flowMap = (LinkedHashMap<String, Object>) listOfFlows.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flowMap;
    }

    // Builds the parameter map for a remote call: each map_params entry names an input key in
    // "value" and the outgoing name in "code", and entries whose input key is absent are skipped.
    // lang_id is added first and is replaced by an entry whose code is "lang_id". A JSONException,
    // such as an entry without "code", stops the loop and returns what was built so far.
    public final Map<String, Object> buildParamsMap(Map<String, Object> mapInputParams, JSONArray mapParams) {
        Map<String, Object> mapParamsSettings = new LinkedHashMap<>();
        // lang_id is the current language code trimmed and upper-cased, or "EN" when empty; for
        // example " fr " becomes "FR".
        if (activityRef.get() != null)
            mapParamsSettings.put("lang_id", TextUtils.isEmpty(activityRef.get().getCurrentLanguageCode()) ? "EN" : activityRef.get().getCurrentLanguageCode().trim().toUpperCase(Locale.US));
        try {
            if (mapParams != null && mapParams.length() > 0) {
                for (int i = 0, imax = mapParams.length(); i < imax; i++) {
                    JSONObject jCol = mapParams.getJSONObject(i);
                    // A key mapped to null passes this check and reaches the Gson branch, which
                    // sends the text "null".
                    if (jCol.has("value") && mapInputParams.containsKey(jCol.getString("value"))) {
                        Object objValue = mapInputParams.get(jCol.getString("value"));
                        if (objValue instanceof String) {
                            String strVal = String.valueOf(objValue);
                            // String values containing "cit_local_img" are treated as local file
                            // paths and sent as File objects.
                            if (strVal.contains("cit_local_img")) {
                                File co = new File(strVal);
                                mapParamsSettings.put(jCol.getString("code"), co);
                            } else {
                                mapParamsSettings.put(jCol.getString("code"), strVal);
                            }
                        } else if (objValue instanceof File) {
                            File file = (File) objValue;
                            mapParamsSettings.put(jCol.getString("code"), file);
                        } else if (objValue instanceof FileDetail) {
                            FileDetail fileDetail = (FileDetail) objValue;
                            mapParamsSettings.put(jCol.getString("code"), fileDetail);
                        } else {
                            // Other values go as Gson JSON text, so a List [1, 2] becomes "[1,2]";
                            // if Gson throws, the raw object is used.
                            try {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(objValue);
                                mapParamsSettings.put(jCol.getString("code"), jsonString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mapParamsSettings.put(jCol.getString("code"), objValue);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mapParamsSettings;
    }

    // Returns batch_looping_key only when tSettingsJSON has batch_insert "yes" in any case; for
    // example {"batch_insert":"Yes","batch_looping_key":"rows"} gives "rows". Every other case,
    // including unparsable JSON, gives "", which collectRecords reads as per-record mode.
    public final String getBatchLoopKey(LinkedHashMap<String, Object> jFlowSetting) {
        try {
            JSONObject joSetting = null;
            String jSetting = "";
            if (jFlowSetting.containsKey("tSettingsJSON"))
                jSetting = String.valueOf(jFlowSetting.get("tSettingsJSON"));
            try {
                if (!TextUtils.isEmpty(jSetting)) {
                    joSetting = new JSONObject(jSetting);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When joSetting is null the comparison is against null and fails, so no batch key is
            // returned.
            if ("yes".equalsIgnoreCase(joSetting != null ? joSetting.optString("batch_insert") : null)) {
                String strBatchLooping = joSetting.optString("batch_looping_key");
                if (!TextUtils.isEmpty(strBatchLooping))
                    return strBatchLooping;
                else
                    return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    // A missing child column gives "", which ends the walk in executeFlow. A column present with a
    // null value gives the text "null", which is passed on as an id.
    public final String getFlowIdForBranch(LinkedHashMap<String, Object> jFlows, boolean isTrue) {
        if (isTrue) {
            if (jFlows.containsKey("iChildTrueFlowId"))
                return String.valueOf(jFlows.get("iChildTrueFlowId"));
            else
                return "";
        } else {
            if (jFlows.containsKey("iChildFalseFlowId"))
                return String.valueOf(jFlows.get("iChildFalseFlowId"));
            else
                return "";
        }
    }

    // Handles one flow row and calls itself with the next id, so each step adds a stack frame and
    // the final return travels back through all of them. Paths return the parameter map after
    // their changes, except FINISH with settings, which returns formatOutput's result. Any
    // exception not caught inside a case ends the walk and returns the map as changed so far.
    public final Map<String, Object> executeFlow(String iWSFlowId, Map<String, Object> mapInputParams) {
        try {
            LinkedHashMap<String, Object> jFlows = getFlowById(iWSFlowId);
            if (activityRef.get() != null && jFlows != null && !jFlows.isEmpty()) {
                // valueOf runs before the marker keys are set, so an unknown type returns the map
                // without them.
                FlowType eType = FlowType.valueOf(String.valueOf(jFlows.get("eFlowType")).toUpperCase(locale));
                String jSetting = "";
                if (jFlows.containsKey("tSettingsJSON"))
                    jSetting = String.valueOf(jFlows.get("tSettingsJSON"));
                JSONObject joSetting = null;
                try {
                    if (!TextUtils.isEmpty(jSetting)) {
                        joSetting = new JSONObject(jSetting);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These markers are reset at the start of every step: the batch key comes from
                // this row's settings, and the break and continue flags go back to false.
                mapInputParams.put("batch_opertaionXXXXXX", getBatchLoopKey(jFlows));
                mapInputParams.put("isBreakPointXXXXXXX", false);
                mapInputParams.put("isContinuePointXXXXXXX", false);
                queryHandler = new HBQueryHandler(activityRef.get(), dbManager);
                String iFlowId = "";
                switch (eType) {
                    // FUNCTION and RAC both call a remote function named in settings
                    // {"function":{"function_name":...,"map_params":[...]}}. Only an HTTP 200
                    // response continues, along the true branch; an error code or no response
                    // posts an alert and ends the walk, and a missing settings object also ends
                    // it.
                    case FUNCTION:
                    case RAC: {

                        if (joSetting != null) {
                            JSONObject jFunctionSetting = joSetting.optJSONObject("function");
                            String functionName = "";
                            if (jFunctionSetting != null && jFunctionSetting.has("function_name")) {
                                functionName = jFunctionSetting.getString("function_name");
                            }

                            if (!TextUtils.isEmpty(functionName)) {
                                // A relative name like "getUsers" becomes baseUrl + "getUsers";
                                // an absolute URL is used as it stands.
                                if (!(URLUtil.isHttpsUrl(functionName) || URLUtil.isHttpUrl(functionName)))
                                    functionName = (baseUrl + functionName);
                            }

                            LinkedHashMap<String, Object> mapFinalParamsSettings = null;
                            // Without a function object or map_params, only lang_id is sent.
                            mapFinalParamsSettings = (LinkedHashMap<String, Object>) buildParamsMap(mapInputParams, jFunctionSetting != null ? jFunctionSetting.optJSONArray("map_params") : null);
                            if (activityRef.get() != null) {
                                // When reached from ExecuteLocalWs this call runs on the
                                // AsyncTask's background thread, and its WSResponse is inspected
                                // right after it returns.
                                WSResponse<String> wsResponse = activityRef.get().localRacCall(functionName, mapFinalParamsSettings);
                                if (activityRef.get() != null && wsResponse != null) {
                                    if (wsResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {

                                        // Parsing JSON
                                        HBJSONParser hbjsonParser = new HBJSONParser();
                                        // The body is parsed once and split into the success part
                                        // merged below and the data stored under the label.
                                        ArrayList<Object> arrayList = hbjsonParser.parseData(wsResponse.getResponse());
                                        CommonUtils commonUtils = new CommonUtils();
                                        Object objSuccessArray = commonUtils.getFilteredDataResponse(arrayList);
                                        // Keys of the filtered data response overwrite inputs with
                                        // the same names; a result that is not a Map ends the walk
                                        // through the outer catch.
                                        mapInputParams.putAll((Map<String, ?>) objSuccessArray);
                                        Object data = commonUtils.getFilteredResponse(arrayList);
                                        // Storing under the row's vFlowLabel lets later steps
                                        // reach the response by that label.
                                        mapInputParams.put(String.valueOf(jFlows.get("vFlowLabel")), data);
                                        iFlowId = getFlowIdForBranch(jFlows, true);

                                    } else {
                                        if (activityRef.get() != null) {
                                            String strMessage = wsResponse.getErrorMessage();
                                            // -1000: no network connection available
                                            if (-1000 == wsResponse.getResponseCode()) {

                                                strMessage = activityRef.get().getApp().getNoNetworkMessage();
                                                if (CITActivity.isEmpty(strMessage)) {
                                                    strMessage = activityRef.get().getMessageFromString(R.string.str_cit_no_internet_connection);
                                                }

                                            }

                                            // The alert goes through messageHandler because this
                                            // code runs off the thread that owns the UI; what 0 is
                                            // the only code the handler acts on.
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = strMessage;
                                            messageHandler.sendMessage(msg);
                                        }
                                    }
                                } else {
                                    if (activityRef.get() != null) {
                                        // With logging enabled the message includes the full
                                        // function URL.
                                        String strMessage = LOGHB.ENABLE_LOG ? "Can not connect to the server while connecting to " + functionName : "Can not connect to the server";

                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = strMessage;
                                        messageHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }

                        break;
                    }
                    case PUSHNOTIFY:
                    case PUSH_NOTIFICATION_1: {

                        // The "push" object replaces joSetting, and its type picks the action: ADD
                        // and EDIT both schedule through addLocalNotification, DELETE removes
                        // through deleteLocalNotification. Any other type counts as failure and
                        // merges "Local Notification Not ." into the parameters.
                        if (joSetting != null && joSetting.has("push")) {
                            joSetting = joSetting.optJSONObject("push");
                            // Upper-casing with US rules makes "add" and "Add" select the same
                            // branch.
                            String strState = joSetting.optString("type").toUpperCase(Locale.US);
                            LOGHB.i("LOCAL_NOTIFICATION", "Type:" + strState);
                            String strPush;
                            boolean addLocalNotification = false;
                            switch (strState) {
                                case "EDIT":
                                    strPush = "Edited";
                                    addLocalNotification = addLocalNotification(joSetting, mapInputParams);
                                    break;
                                case "DELETE":
                                    strPush = "Deleted";
                                    addLocalNotification = deleteLocalNotification(joSetting, mapInputParams);
                                    break;
                                case "ADD":
                                    strPush = "Added";
                                    addLocalNotification = addLocalNotification(joSetting, mapInputParams);
                                    break;
                                default:
                                    strPush = "";
                                    break;
                            }
                            if (addLocalNotification) {
                                // A successful ADD merges message "Local Notification Added
                                // successfully." with success 1, which later steps and the output
                                // then see.
                                Map<String, Object> mapResultSuccess = getSuccessArrayWithMessage(String.format("Local Notification %s successfully.", strPush));
                                mapInputParams.putAll((LinkedHashMap<String, ?>) mapResultSuccess);
                            } else {
                                Map<String, Object> mapResultFailed = getErrorArrayWithMessage(String.format("Local Notification Not %s.", strPush));
                                mapInputParams.putAll((LinkedHashMap<String, ?>) mapResultFailed);
                            }
                        }

                        // Push steps continue on the true branch whatever the outcome, including
                        // when there is no "push" object.
                        iFlowId = getFlowIdForBranch(jFlows, true);

                        break;
                    }
                    case CONDITION: {
                        boolean isTrue = false;
                        // Needs both "conditions" and a "type" object whose satisfy value is
                        // passed to evaluateConditions. An evaluation error counts as false and
                        // follows the false branch, while missing settings leave the id empty and
                        // end the walk.
                        if (joSetting != null && joSetting.has("conditions") && joSetting.has("type")) {
                            String jType = joSetting.optJSONObject("type").optString("satisfy");
                            try {
                                isTrue = queryHandler.evaluateConditions(joSetting.getJSONArray("conditions"), mapInputParams, jType);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            iFlowId = getFlowIdForBranch(jFlows, isTrue);
                        }
                        break;
                    }
                    // The loop settings carry loop_name and end_id. handleIteration runs the body
                    // for each record and stores the results under the loop name; the walk then
                    // resumes at the true child of the end_id row, so the body chain is not run
                    // again here. A missing end_id throws and ends the walk.
                    case STARTLOOP: {
                        JSONObject jLoop = null;
                        if (joSetting != null) {
                            jLoop = joSetting.optJSONObject("loop");
                        }
                        if (jLoop != null && jLoop.has("loop_name")) {
                            handleIteration(jFlows, mapInputParams, jLoop);
                            LinkedHashMap<String, Object> jEndFlow = getFlowById(jLoop.getString("end_id"));
                            if (jEndFlow != null && !jEndFlow.isEmpty()) {
                                iFlowId = getFlowIdForBranch(jEndFlow, true);
                            }
                        }
                        break;
                    }
                    // Ends a loop body started by collectRecords and hands its map back; reached
                    // outside a loop it ends the whole flow.
                    case ENDLOOP: {
                        return mapInputParams;
                    }
                    // Query errors are printed and treated as no data; the walk continues on the
                    // true branch either way.
                    case QUERY: {
                        ArrayList<Object> data = null;
                        try {
                            data = queryHandler.executeQueryBySettings(mapInputParams, joSetting, settings);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An empty or null result leaves the parameters unchanged.
                        if (data != null && data.size() > 0) {
                            // The rows are stored under vFlowLabel and each map row is also merged
                            // into the parameters in order, so later rows win: rows
                            // [{id=1},{id=2}] leave id=2.
                            mapInputParams.put(String.valueOf(jFlows.get("vFlowLabel")), data);
                            for (Object obj : data) {
                                if (obj instanceof LinkedHashMap) {
                                    mapInputParams.putAll((LinkedHashMap<String, ?>) obj);
                                }
                            }
                        }

                        iFlowId = getFlowIdForBranch(jFlows, true);
                        break;
                    }
                    // Markers are removed first, then every String and Integer value, so only
                    // values of other types such as lists, maps, booleans or longs remain:
                    // {name=a, n=3, rows=[...]} keeps only rows. Keys are gathered before removal
                    // because the standard maps do not allow removing through the map while its
                    // key set is being iterated.
                    case FINISH: {
                        try {
                            mapInputParams.remove("batch_opertaionXXXXXX");
                            mapInputParams.remove("isBreakPointXXXXXXX");
                            mapInputParams.remove("isContinuePointXXXXXXX");
                            Set<String> keys = mapInputParams.keySet();
                            Iterator<String> iterator = keys.iterator();
                            ArrayList<String> removeKeys = new ArrayList<>();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (mapInputParams.get(key) instanceof String || mapInputParams.get(key) instanceof Integer) {
                                    removeKeys.add(key);
                                }
                            }
                            for (String removeKey : removeKeys) {
                                mapInputParams.remove(removeKey);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iFlowId = "";

                        // Without settings the id stays empty and the trimmed map is returned;
                        // with settings, output_fields, setting_fields and output_alias are copied
                        // into settings and formatOutput builds the result.
                        if (joSetting != null) {
                            if (joSetting.has("output_fields") && !joSetting.isNull("output_fields")) {
                                JSONArray outputfields = joSetting.getJSONArray("output_fields");
                                if (outputfields != null && outputfields.length() > 0) {
                                    // output_fields is stored as a list under "fields" only when
                                    // it has at least one entry.
                                    settings.put("fields", JsonHelper.toList(joSetting.getJSONArray("output_fields")));
                                }
                            }

                            if (joSetting.has("setting_fields")) {
                                JSONObject settingFields = joSetting.getJSONObject("setting_fields");
                                Iterator<?> keys = settingFields.keys();

                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    // Each setting_fields entry is copied as a string into
                                    // settings next to "fields" and "output_alias".
                                    settings.put(key, (settingFields.getString(key)));
                                }
                            }

                            // output_alias counts only as a JSON object with entries; other forms
                            // are ignored.
                            if (joSetting.has("output_alias") && !joSetting.isNull("output_alias")) {
                                Object obj = joSetting.get("output_alias");
                                if (obj instanceof JSONObject) {
                                    JSONObject jObject = joSetting.getJSONObject("output_alias");
                                    if (jObject != null && jObject.length() > 0) {
                                        settings.put("output_alias", JsonHelper.toMap(jObject));
                                    }
                                }
                            }
                            return formatOutput(joSetting, mapInputParams, settings);
                        }

                        break;
                    }
                    case BREAK:
                        // BREAK needs the same conditions and type settings as CONDITION; an
                        // evaluation error here is not caught locally and ends the walk, and
                        // missing settings end it too.
                        if (joSetting != null && joSetting.has("conditions") && joSetting.has("type")) {
                            String jType = joSetting.optJSONObject("type").optString("satisfy");
                            boolean isBreak = queryHandler.evaluateConditions(joSetting.getJSONArray("conditions"), mapInputParams, jType);
                            mapInputParams.put("isBreakPointXXXXXXX", isBreak);
                            // a met break condition continues with the false branch
                            iFlowId = getFlowIdForBranch(jFlows, !isBreak);
                        }
                        break;

                    case CONTINUE:
                        // As with BREAK, a met condition sets its flag, and an evaluation error or
                        // missing settings end the walk.
                        if (joSetting != null && joSetting.has("conditions") && joSetting.has("type")) {
                            String jType = joSetting.optJSONObject("type").optString("satisfy");
                            boolean isContinue = queryHandler.evaluateConditions(joSetting.getJSONArray("conditions"), mapInputParams, jType);
                            mapInputParams.put("isContinuePointXXXXXXX", isContinue);
                            // a met continue condition continues with the false branch
                            iFlowId = getFlowIdForBranch(jFlows, !isContinue);
                        }
                        break;

                    // Each entry has a "variable" and an "assignee" object and is applied in
                    // order, so a later entry can read by path a value an earlier one assigned; a
                    // failing entry is skipped and the rest still run.
                    case VARIABLE:
                        if (joSetting != null) {
                            JSONArray vars = joSetting.optJSONArray("variables");
                            if (vars != null) {
                                for (int y = 0; y < vars.length(); y++) {
                                    JSONObject jobj = vars.optJSONObject(y);
                                    try {
                                        if (jobj != null) {
                                            addVariables(jobj.optJSONObject("variable"), jobj.optJSONObject("assignee"), mapInputParams);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        iFlowId = getFlowIdForBranch(jFlows, true);
                        break;

                    default:
                        break;
                }

                // An empty id ends the walk; any other id runs the next step with the same map.
                if (!TextUtils.isEmpty(iFlowId)) {
                    return executeFlow(iFlowId, mapInputParams);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapInputParams;
    }


    // Runs the loop body, starting at the true child of the STARTLOOP row, and appends its results
    // to resultList. Without a batch key the body runs once per record on a new map made from
    // DeepCopy.copy of the parameters with the record's entries put over them, so same-named keys
    // take the record's value. A break flag stops the remaining records and drops the current one;
    // a continue flag drops only the current one.
    public final void collectRecords(ArrayList<Object> listData, LinkedHashMap<String, Object> jFlowSetting, Map<String, Object> mapInputParams, ArrayList<Object> resultList) {
        try {
            if (listData.size() != 0) {
                String strBatchLooping = getBatchLoopKey(jFlowSetting);
                if (TextUtils.isEmpty(strBatchLooping)) {
                    for (Object objRecord : listData) {
                        Map<String, Object> mapInputParams1 = new LinkedHashMap<>();
                        mapInputParams1.putAll((Map<String, ?>) DeepCopy.copy(mapInputParams));
                        mapInputParams1.putAll((Map<String, ?>) DeepCopy.copy(objRecord));
                        String iWSFlowId = getFlowIdForBranch(jFlowSetting, true);
                        Map<String, Object> mapResult = executeFlow(iWSFlowId, mapInputParams1);
                        // Checked on the body's returned map; the cast expects the flag, when
                        // present, to be a Boolean.
                        if (mapResult.containsKey("isBreakPointXXXXXXX") && (boolean) mapResult.get("isBreakPointXXXXXXX")) {
                            LOGHB.e("LocalWS", "Break!! From this record : " + "");
                            break;
                        } else if (mapResult.containsKey("isContinuePointXXXXXXX") && (boolean) mapResult.get("isContinuePointXXXXXXX")) {
                            LOGHB.e("LocalWS", "Contiue!! This record not added : " + "");
                        } else
                            resultList.add(mapResult);
                    }
                } else {
                    // Batch mode: one copy of the parameters gets the whole record list under the
                    // batch key, the body runs once, and its single result is appended.
                    Map<String, Object> mapInputParams1 = new LinkedHashMap<>();
                    mapInputParams1.putAll((Map<String, ?>) DeepCopy.copy(mapInputParams));
                    mapInputParams1.put(strBatchLooping, listData);
                    String iWSFlowId = getFlowIdForBranch(jFlowSetting, true);
                    Map<String, Object> mapResult = executeFlow(iWSFlowId, mapInputParams1);
                    resultList.add(mapResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Resolves one counter setting: "static" reads value as an int (0 when missing), "other"
    // expands value with processVariables and parses it, and any other type looks value up as a
    // path in inputParams. Text that is not a number or a missing path value leaves 0; a path
    // value that is not a String throws ClassCastException to the caller.
    public int getCounterValue(JSONObject mapOfStartCouner, Map<String, Object> inputParams) {
        int counter = 0;
        if (mapOfStartCouner.optString("type").equalsIgnoreCase("static")) {
            counter = mapOfStartCouner.optInt("value");
        } else if (mapOfStartCouner.optString("type").equalsIgnoreCase("other")) {
            try {
                counter = Integer.parseInt(queryHandler.processVariables(mapOfStartCouner.optString("value"), inputParams, null));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            try {
                counter = Integer.parseInt((String) CommonUtils.getChildMapData(inputParams, mapOfStartCouner.optString("value")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return counter;
    }

    // Builds the list of records for a STARTLOOP step and replaces the loop-name entry with the
    // body results. When that key is absent the parameter map itself is the only record, so the
    // body runs once. A String or JSONArray value is turned into a List, while any other non-list
    // value, or an empty list, leaves the parameters untouched.
    public final void handleIteration(LinkedHashMap<String, Object> jFlowSetting, Map<String, Object> inputParams, JSONObject jSetting) {
        try {
            ArrayList<Object> listData = null;
            ArrayList<Object> finalListData = null;
            Object objData = null;
            List listOfData = null;
            String strLoopName = jSetting.optString("loop_name");
            // Only the part after the last dot is used, and only when a dot appears after the
            // first character: "a.b.rows" reads and writes "rows".
            if (strLoopName != null && strLoopName.indexOf(".") > 0) {
                strLoopName = strLoopName.substring(strLoopName.lastIndexOf(".") + 1);
            }
            objData = inputParams.get(strLoopName);
            if (objData == null) {
                listOfData = new ArrayList<>();
                listOfData.add(inputParams);
                objData = listOfData;
            }
            // Text that does not parse as a JSON array stays a String, so the List check below
            // skips the loop.
            if (objData instanceof String || objData instanceof JSONArray) {
                try {
                    JSONArray jObject = objData instanceof JSONArray ? (JSONArray) objData : new JSONArray((String) objData);
                    objData = CommonUtils.toList(jObject);
                } catch (JSONException e) {
                    LOGHB.e("#handleIteration#", "Object type not even JSONArrays");
                }
            }
            if (objData instanceof List) {
                // A name outside IterationType makes valueOf throw; the error is only logged and
                // the parameters stay unchanged.
                String type = jSetting.optString("iterate_type");
                if (TextUtils.isEmpty(type))
                    type = IterationType.ARRAY.name();

                IterationType eType = IterationType.valueOf(String.valueOf(type).toUpperCase(locale));
                LOGHB.i("LocaleWS", "Iteration Type ==" + type);
                listOfData = (List) objData;
                finalListData = new ArrayList<>();
                listData = new ArrayList<>();
                if (!listOfData.isEmpty()) {
                    int start = 0;
                    // When the first record is a map whose "@@##listdataCount@@##" value is 0,
                    // start becomes 1; only the NUMBER iteration reads start.
                    if (listOfData.get(0) instanceof LinkedHashMap) {
                        LinkedHashMap mapOfData = (LinkedHashMap) listOfData.get(0);

                        if (mapOfData != null && mapOfData.containsKey("@@##listdataCount@@##") && Integer.parseInt(String.valueOf(mapOfData.get("@@##listdataCount@@##"))) == 0) {
                            start = 1;
                        }
                    }
                    int counter = 0;

                    switch (eType) {
                        // ARRAY takes every record once, in order.
                        case ARRAY:
                            listData.addAll(listOfData);
                            break;
                        // NUMBER takes indices from start up to end_point minus one, and indices
                        // past the list reuse the first record: with two records and end_point 4
                        // the body gets records 0, 1, 0, 0.
                        case NUMBER:
                            try {
                                JSONObject jObj = new JSONObject(jSetting.optString("number"));
                                JSONObject jEndPointXXX = new JSONObject(jObj.optString("end_point"));
                                counter = getCounterValue(jEndPointXXX, inputParams);
                                // An end at or below start takes no records, and the loop entry
                                // becomes an empty list.
                                for (int i = start; i < counter; i++) {
                                    if (listOfData.size() > i) {
                                        listData.add(listOfData.get(i));
                                    } else {
                                        listData.add(listOfData.get(0));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // CUSTOM reads start and end from start_point and end_point, clamped to at
                        // least 0, and uses counter as the step. Each pass checks the operator on
                        // the current start and end, takes the next record, and adds the step to
                        // start while the index only grows by one: start 2, step 2, end 6 with an
                        // operator holding while start is below end takes indices 2 and 3.
                        case CUSTOM:
                            try {
                                JSONObject jSetting1 = new JSONObject(jSetting.optString("custom"));
                                int add = jSetting1.optInt("counter", 0);
                                JSONObject jStartCouner = new JSONObject(jSetting1.optString("start_point"));
                                JSONObject jEndPoint = new JSONObject(jSetting1.optString("end_point"));
                                int startNo = getCounterValue(jStartCouner, inputParams);
                                int endNo = getCounterValue(jEndPoint, inputParams);
                                if (endNo < 0) {
                                    endNo = 0;
                                }
                                if (startNo < 0) {
                                    startNo = 0;
                                }
                                String strOperator = jSetting1.optString("operator");
                                try {
                                    // The operator name must match
                                    // HBQueryHandler.ConditionOperator after upper-casing;
                                    // otherwise only the name is logged, no records are taken, and
                                    // the loop entry becomes an empty list.
                                    HBQueryHandler.ConditionOperator operator = HBQueryHandler.ConditionOperator.valueOf(strOperator.toUpperCase(locale));
                                    // list index starts at the start point of the counter
                                    int temp = startNo;

                                    boolean isData = true;
                                    while (isData) {
                                        boolean validateCondition = queryHandler.isValidateCondition(operator, String.valueOf(startNo), String.valueOf(endNo));
                                        if (validateCondition) {
                                            if (listOfData.size() > temp) {
                                                listData.add(listOfData.get(temp));
                                            } else {
                                                listData.add(listOfData.get(0));
                                            }
                                            startNo = startNo + add;
                                            temp++;
                                            // With a step of 0 the loop stops after one record,
                                            // since start never changes and the check would keep
                                            // holding.
                                            isData = add != 0;
                                        } else {
                                            isData = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    LOGHB.e("LocalWS", "Invalid operator :::" + strOperator);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                    // Results replace the original list under the loop name; records dropped by
                    // break or continue are missing from it.
                    collectRecords(listData, jFlowSetting, inputParams, finalListData);
                    inputParams.put(strLoopName, finalListData);
                }
            }
        } catch (Exception e) {
            LOGHB.e("LocaleWS", "Error jSetting ==" + jSetting);
        }
    }

    // Returns def only when obj is null; otherwise the value text, which for type "param" is
    // replaced by the map's value under that name: {"type":"param","value":"title"} with title=Hi
    // gives "Hi". A key mapped to null gives null.
    public final String resolveParamValue(JSONObject obj, Map<String, Object> map, String def) {
        String value = null;
        if (obj != null) {
            value = obj.optString("value");
            String type = obj.optString("type");
            if (type != null) {
                switch (type.toLowerCase(Locale.US)) {
                    case "param":
                        // A name missing from the map keeps the name itself as the value.
                        if (map.containsKey(value))
                            value = map.get(value) != null ? String.valueOf(map.get(value)) : null;
                        break;
                    default:
                }
            }
            return value;
        }
        return def;
    }

    // Copies each condition with operand_1 and operator unchanged and puts value_2 into operand_2,
    // replacing it with the map's value when operand_2 is "variable" in any case. Returns null for
    // a null or empty array. A null entry throws NullPointerException, which this method does not
    // catch.
    public final JSONArray buildConditions(JSONArray conditions, Map<String, Object> mapOfResult) {
        JSONArray cond = null;
        if (conditions != null && conditions.length() > 0) {
            cond = new JSONArray();
            for (int p = 0; p < conditions.length(); p++) {
                JSONObject jCondition = conditions.optJSONObject(p);
                try {
                    JSONObject temp = new JSONObject();
                    temp.put("operand_1", jCondition.optString("operand_1"));
                    temp.put("operator", jCondition.optString("operator"));

                    String opr_2 = jCondition.optString("operand_2");
                    String value_2 = jCondition.optString("value_2");
                    if (opr_2 != null) {
                        switch (opr_2.toLowerCase(Locale.US)) {
                            case "variable":
                                if (mapOfResult.containsKey(value_2)) {
                                    value_2 = mapOfResult.get(value_2) != null ? String.valueOf(mapOfResult.get(value_2)) : null;
                                }
                                break;
                        }
                    }
                    temp.put("operand_2", value_2);
                    cond.put(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return cond;
    }

    // Reads the notification settings, resolves title, message, fire date, badge and repeat
    // interval through resolveParamValue, and schedules one notification. Each "variables" entry
    // adds its key with its resolved value. Returns true when no exception occurs, including when
    // the activity is gone and nothing is scheduled.
    public final boolean addLocalNotification(JSONObject jSetting, Map<String, Object> mapInputParams) {
        try {
            String strTitle = "";
            String strCancelButton = "";
            String strCode = "";
            String strDateFormat = "";
            String strSoundFileName = "";

            JSONObject jTitle = null;
            JSONObject jMessage = null;
            JSONObject jFireDate = null;
            JSONObject jRepeatInterval = null;
            JSONObject jNumberOfBadge = null;

            Integer repeatInterval = 0;

            JSONObject jNotifyVariables = null;

            strTitle = jSetting.optString("title");
            strCancelButton = jSetting.optString("cancel_title");
            strCode = jSetting.optString("code");
            strDateFormat = jSetting.optString("date_format");
            strSoundFileName = jSetting.optString("sound");
            jTitle = jSetting.optJSONObject("alert_title");
            jMessage = jSetting.optJSONObject("message");
            jFireDate = jSetting.optJSONObject("fire_date");
            jRepeatInterval = jSetting.optJSONObject("repeat_interval");
            jNumberOfBadge = jSetting.optJSONObject("badge");

            String strTitleFromJSON = resolveParamValue(jTitle, mapInputParams, "");
            String strMessageFromJSON = resolveParamValue(jMessage, mapInputParams, "");
            String strFireDateFromJSON = resolveParamValue(jFireDate, mapInputParams, "");
            String strNumberOfBadgeFromJSON = resolveParamValue(jNumberOfBadge, mapInputParams, "");
            String strRepeatIntervalFromJSON = resolveParamValue(jRepeatInterval, mapInputParams, "0");

            try {
                // The starting 0 stays when the text does not parse, for example "daily".
                repeatInterval = Integer.parseInt(strRepeatIntervalFromJSON);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (activityRef.get() != null) {
                LocalNotification localNotification = new LocalNotification(activityRef.get());
                JSONArray jArray = jSetting.optJSONArray("variables");
                if (jArray != null && jArray.length() > 0) {
                    jNotifyVariables = new JSONObject();
                    for (int temp = 0; temp < jArray.length(); temp++) {
                        JSONObject temp1 = jArray.optJSONObject(temp);
                        try {
                            jNotifyVariables.put(temp1.optString("key"), resolveParamValue(temp1, mapInputParams, ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The notification gets the resolved title, message, badge and fire date, the raw
                // code, date_format and sound, the variables object (null when there are none) and
                // the interval.
                localNotification.add(strTitleFromJSON, strMessageFromJSON, strNumberOfBadgeFromJSON, strCode, strFireDateFromJSON, strDateFormat, strSoundFileName, jNotifyVariables, repeatInterval);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Turns the "condition" array into literal conditions with buildConditions, null when there
    // are none, and passes them with satisfy and the current queryHandler to LocalNotification;
    // returns false only when an exception occurs.
    public final boolean deleteLocalNotification(JSONObject jSetting, Map<String, Object> mapInputParams) {
        try {
            String strSatisfy = "";
            strSatisfy = jSetting.optString("satisfy");
            JSONArray joOldCondition = jSetting.optJSONArray("condition");
            JSONArray joNewCondition = buildConditions(joOldCondition, mapInputParams);

            if (activityRef.get() != null) {
                LocalNotification localNotification = new LocalNotification(activityRef.get());
                localNotification.deleteNotificationUsingOther(joNewCondition, strSatisfy, queryHandler);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Renames keys through mapAlias, recursing into nested values. A LinkedHashMap is copied with
    // clone and its keys are iterated over a second copy, so renaming while looping is allowed; a
    // renamed key moves to the end: {id=1, name=x} with alias {name=title} gives {id=1, title=x}.
    // A Map of another class fails the cast and comes back unchanged. Lists are changed element by
    // element, and mapFields is only passed along.
    public final Object applyOutputAlias(Object inputParams, LinkedHashMap<String, Object> mapAlias, ArrayList<Object> mapFields) throws InvocationTargetException {
        try {
            if (inputParams instanceof Map) {
                LinkedHashMap<String, Object> outParams = new LinkedHashMap<>();
                LinkedHashMap<String, Object> inputWS = (LinkedHashMap<String, Object>) inputParams;
                outParams = (LinkedHashMap<String, Object>) inputWS.clone();
                LinkedHashMap<String, Object> inputWSClone = (LinkedHashMap<String, Object>) inputWS.clone();
                Set<String> keys = inputWSClone.keySet();
                for (String strKey : keys) {

                    Object objValue = outParams.get(strKey);
                    if (mapAlias.containsKey(strKey)) {
                        String newKey = String.valueOf(mapAlias.get(strKey));
                        outParams.put(newKey, objValue);
                        // An alias equal to the key leaves the key in place.
                        if (!strKey.equalsIgnoreCase(newKey)) {
                            outParams.remove(strKey);
                        }
                        strKey = String.valueOf(mapAlias.get(strKey));
                    }
                    // Strings and Booleans are kept as they are; other values go through again so
                    // nested maps and lists are renamed too.
                    if (!(objValue instanceof String) && !(objValue instanceof Boolean)) {
                        Object outputWS = applyOutputAlias(objValue, mapAlias, mapFields);
                        outParams.put(strKey, outputWS);
                    }
                }
                return outParams;
            } else if (inputParams instanceof ArrayList) {
                ArrayList<Object> inputWS = (ArrayList<Object>) inputParams;
                // Lists are updated in place with set, so the returned list is the object the
                // caller passed.
                if (inputParams != null && !inputWS.isEmpty()) {
                    for (int i = 0, imax = inputWS.size(); i < imax; i++) {
                        Object objValue = inputWS.get(i);
                        Object outputWS = applyOutputAlias(objValue, mapAlias, mapFields);
                        inputWS.set(i, outputWS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputParams;
    }

    // Shapes the FINISH result into "data" and "settings". When output_keys is a JSON array, every
    // key not listed is removed first. Aliases are applied before either shape when settings holds
    // output_alias, which is then taken out of settings. Errors are logged and the map is returned
    // as changed so far.
    public final Map<String, Object> formatOutput(JSONObject joSetting, Map<String, Object> mapInputParams, LinkedHashMap<String, Object> settings) throws InvocationTargetException {
        try {
            LinkedHashMap<String, Object> mapAlias = (LinkedHashMap<String, Object>) settings.get("output_alias");
            ArrayList<Object> mapFields = (ArrayList<Object>) settings.get("fields");
            if (mapInputParams != null) {
                boolean flag = true;
                // Only a JSON array under output_keys filters; any other form leaves flag true.
                if (joSetting.has("output_keys")) {
                    JSONArray jsoutKeys = joSetting.optJSONArray("output_keys");
                    if (jsoutKeys != null) {
                        flag = false;
                        ArrayList<String> arrayList = new ArrayList<>();
                        List<Object> listKeys = JsonHelper.toList(jsoutKeys);
                        if (listKeys != null) {
                            // Unlisted keys are collected first and removed afterwards, so the key
                            // set is not changed while it is iterated.
                            for (String k : mapInputParams.keySet()) {
                                if (!(listKeys.contains(k))) {
                                    if (mapInputParams.containsKey(k)) {
                                        arrayList.add(k);
                                    }
                                }
                            }
                            for (String k : arrayList) {
                                mapInputParams.remove(k);
                            }
                        }
                    }
                }

                // A single remaining entry becomes data: {rows=[...]} gives {data=[...],
                // settings={...}}.
                if (mapInputParams.size() == 1) {
                    if (settings.containsKey("output_alias")) {
                        mapInputParams = (Map<String, Object>) applyOutputAlias(mapInputParams, mapAlias, mapFields);
                        settings.remove("output_alias");
                    }

                    if (mapInputParams != null) {
                        // the single entry is replaced by "data" (maps are wrapped in a list) and "settings"
                        for (String key : mapInputParams.keySet()) {
                            Object objValue = mapInputParams.get(key);
                            // A map value is wrapped in a one-element list: {user={id=1}} gives
                            // data=[{id=1}].
                            if (objValue instanceof Map) {
                                ArrayList<Object> list = new ArrayList<>();
                                list.add(objValue);
                                objValue = list;
                            }
                            mapInputParams.remove(key);
                            mapInputParams.put("data", objValue);
                            mapInputParams.put("settings", settings);
                        }
                    }

                } else {
                    if (settings.containsKey("output_alias")) {
                        mapInputParams = (Map<String, Object>) applyOutputAlias(mapInputParams, mapAlias, mapFields);
                        settings.remove("output_alias");
                    }
                    Map<String, Object> finalResult = new LinkedHashMap<>();

                    // data is only filled when output keys were given
                    if (!flag) {
                        finalResult.putAll(mapInputParams);
                    }
                    // The map in hand, the caller's unless aliasing produced a copy, is emptied
                    // and refilled, so it ends with only data and settings.
                    mapInputParams.clear();
                    mapInputParams.put("data", finalResult);
                    settings.remove("output_alias");
                    mapInputParams.put("settings", settings);
                }
            }

        } catch (Exception e) {
            Log.e("", "");
        }
        return mapInputParams;
    }

}
