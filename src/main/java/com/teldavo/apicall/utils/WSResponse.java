/*
 * Holds the outcome of one web service call: a network flag, error text, an integer response code,
 * a request code string, the raw response body, a list of parsed models of type T and an ordered
 * key-value map of response data. Every field is public, so callers may fill it through the
 * setters or by writing the fields directly, and the getters read the same fields. toString
 * reports the flag, the error, both codes and the raw response, but leaves out the model list and
 * the data map.
 */
package com.teldavo.apicall.utils;

import com.teldavo.apicall.model.BaseSettingsResponse;

import java.util.LinkedHashMap;
import java.util.List;

public class WSResponse<T>
{
    public boolean       networkAvailable;
    public String        errorMessage;
    public int           responseCode;
    public String        requestCode;
    /**
     * modelList has a setter but no getter, so readers use the public field.
     */
    public List<T>       modelList;
    public String        response;
    /**
     * Being a LinkedHashMap, iterating it yields keys in the order they were inserted.
     */
    public LinkedHashMap<String,Object> responseDataMap;

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setModelList( List<T> modelList )
    {
        this.modelList = modelList;
    }

    public void setNetworkAvailable(boolean networkAvailable)
    {
        this.networkAvailable = networkAvailable;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }

    public String getRequestCode()
    {
        return requestCode;
    }

    public void setRequestCode(String requestCode)
    {
        this.requestCode = requestCode;
    }

    public String getResponse()
    {
        return response;
    }

    public void setResponse(String response)
    {
        this.response = response;
    }

    public LinkedHashMap<String, Object> getResponseDataMap()
    {
        return responseDataMap;
    }

    public void setResponseDataMap(LinkedHashMap<String, Object> responseDataMap)
    {
        this.responseDataMap = responseDataMap;
    }

    public void setBaseSettingsResponse(BaseSettingsResponse baseSettingsResponse)
    {
    }

    @Override
    public String toString() {
        return "WSResponse{" +
                "isNetworkAvailable=" + networkAvailable +
                ", errorMessage='" + errorMessage + '\'' +
                ", responseCode=" + responseCode +
                ", requestCode=" + requestCode +
                ", response='" + response + '\'' +
                '}';
    }
}
