/*
 * Turns a raw response string into a WSResponse that carries the request code, status code, raw
 * text, a key-ordered map of the body and a list of typed models. handleCITResponse expects an
 * envelope with a "data" member and picks ApiResponseJsonObject or ApiResponseArray from that
 * member's JSON shape. handleDefaultResponse instead deserializes the whole body. Both start from
 * a success state (code 200, network available). Any exception during model parsing turns the
 * result into code -500 with the parse-error message and the connectivity found at that moment.
 */
package com.teldavo.apicall.model;

import android.content.Context;

import com.teldavo.apicall.R;
import com.teldavo.apicall.utils.CommonUtils;
import com.teldavo.apicall.utils.HTTPLOG;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.NetworkUtils;
import com.teldavo.apicall.utils.WSResponse;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CITApiResponse implements IApiConstants {
    /**
     * Returns null, so both handlers store a null settings object whichever response shape they
     * parse.
     */
    public BaseSettingsResponse getSettings() {
        return null;
    }

    /**
     * Jackson reads the text into a LinkedHashMap, which keeps the keys in document order. Text
     * that is not a JSON object, including a top-level array, throws inside the try, is logged,
     * and yields null. Null input also returns null.
     */
    public static LinkedHashMap<String, Object> parseResponse(String json) {
        if (json == null) {
            return null;
        }
        LinkedHashMap<String, Object> map = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            map = mapper.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
            });
        } catch (Exception e) {
            HTTPLOG.e("parseResponse", "Error:" + e.getMessage());
        }
        return map;
    }

    /**
     * An empty responseString skips the whole try block, so the caller gets the default code 200
     * with no response text, map or models.
     */
    public static <X> WSResponse handleCITResponse(Context context, String responseString, Class<X> dataClass,
                                                   String requestCode) {
        WSResponse wsResponse = new WSResponse();
        wsResponse.setRequestCode(requestCode);
        wsResponse.setResponseCode(200);
        wsResponse.setNetworkAvailable(true);
        try {
            if (!CommonUtils.isEmpty(responseString)) {
                wsResponse.setResponse(responseString);
                wsResponse.setResponseDataMap(parseResponse(responseString));

                // new JSONObject throws when the body is not a JSON object, which lands in the
                // catch below as code -500. When "data" is missing, opt returns null, neither
                // branch runs, and the model list is left unset.
                Object data = new JSONObject(responseString).opt("data");

                if (JSONObject.class.isInstance(data)) {
                    ApiResponseJsonObject responseData = new Gson().fromJson(responseString, ApiResponseJsonObject.class);
                    if (responseData != null) {
                        BaseSettingsResponse settingsResponse = responseData.getSettings();
                        wsResponse.setBaseSettingsResponse(settingsResponse);
                        // Passing Object or String as dataClass asks for no typed parsing, so only
                        // the raw text and map are filled.
                        if (dataClass != null && dataClass != Object.class && dataClass != String.class) {
                            Object result = responseData.getData(dataClass);
                            // A single object is wrapped in a one-element list, so callers read
                            // getModelList the same way for object and array envelopes.
                            List<Object> list = new ArrayList<>();
                            list.add(result);
                            wsResponse.setModelList(list);
                        }
                    }
                }

                else if (JSONArray.class.isInstance(data)) {
                    ApiResponseArray responseData = new Gson().fromJson(responseString, ApiResponseArray.class);
                    if (responseData != null) {
                        BaseSettingsResponse settingsResponse = responseData.getSettings();
                        wsResponse.setBaseSettingsResponse(settingsResponse);
                        if (dataClass != null && dataClass != Object.class && dataClass != String.class) {
                            List result = responseData.getData(dataClass);
                            wsResponse.setModelList(result);
                        }
                    }
                }

            }
        } catch (Exception e) {
            HTTPLOG.printLog(e.getMessage());
            // Connectivity is checked only after a failure. It replaces the preset true, so the
            // result shows whether the device was offline when parsing failed.
            boolean isNetWorkAvailable = NetworkUtils.isNetworkConnected(context);
            wsResponse.setResponseCode(-500);
            wsResponse.setErrorMessage(context.getString(R.string.api_parse_error_msg));
            wsResponse.setNetworkAvailable(isNetWorkAvailable);
        }

        return wsResponse;
    }

    /**
     * Unlike handleCITResponse, this returns before storing the raw text when the body is empty.
     * parseResponse runs outside the try because it catches its own errors and only returns null.
     */
    public static <X> WSResponse handleDefaultResponse(Context context, String responseString, Class<X> dataClass,
                                                       String requestCode) {
        WSResponse wsResponse = new WSResponse();
        wsResponse.setRequestCode(requestCode);
        wsResponse.setResponseCode(200);
        wsResponse.setNetworkAvailable(true);
        List modelList = null;
        if (CommonUtils.isEmpty(responseString))
            return wsResponse;
        wsResponse.setResponse(responseString);
        wsResponse.setResponseDataMap(parseResponse(responseString));
        try {
            if (dataClass != null && dataClass != Object.class && dataClass != String.class) {
                // JSONTokener.nextValue reports the top-level shape without needing an envelope. A
                // bare string, number or boolean matches neither branch and leaves modelList null.
                Object object = new JSONTokener(responseString).nextValue();
                if (object instanceof JSONArray) {
                    // For an array body, Gson deserializes the whole text into dataClass and the
                    // result is cast to List.
                    modelList = (List) new Gson().fromJson(responseString, dataClass);
                } else if (object instanceof JSONObject) {
                    modelList = new ArrayList();
                    modelList.add(new Gson().fromJson(responseString, dataClass));
                }
            }
            // Runs on every non-failing path, so the model list is explicitly null whenever
            // dataClass is excluded or the top-level value is neither an array nor an object.
            wsResponse.setModelList(modelList);
        } catch (Exception e) {
            HTTPLOG.printLog(e.getMessage());
            boolean isNetWorkAvailable = NetworkUtils.isNetworkConnected(context);
            wsResponse.setResponseCode(-500);
            wsResponse.setErrorMessage(context.getString(R.string.api_parse_error_msg));
            wsResponse.setNetworkAvailable(isNetWorkAvailable);
        }
        return wsResponse;

    }

    @Override
    public String toString() {
        return "CITApiResponse { settings=null } ";
    }
}
