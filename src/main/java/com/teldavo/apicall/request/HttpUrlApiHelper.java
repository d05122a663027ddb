/*
 * Holds the configuration and running state of one HTTP API request: target URL, parameters,
 * headers, body content, method, timeout, progress UI, retry and token settings, encryption
 * options and the result callback. IWsCallBack receives a WSResponse on success or on error.
 * CITResponse is a plain holder for a raw body with its status. The static log flag is read by
 * HTTPLOG.isLogEnable and so gates all HTTPLOG output.
 */
package com.teldavo.apicall.request;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.teldavo.apicall.utils.EncryptionVO;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.WSResponse;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.LinkedHashMap;

public class HttpUrlApiHelper implements IApiConstants {
    // Enables HTTPLOG output
    public static boolean log = true;
    public String url;
    public Dialog customProgressDialog;
    public LinkedHashMap<String, Object> params;
    public LinkedHashMap<String, Object> headers;
    public ProgressDialog progressDialog;
    public KProgressHUD progressHud;
    /**
     * Defaults to DEFAULT_PB_TYPE, inherited through IApiConstants.
     */
    public ProgressBarType progressBarType = DEFAULT_PB_TYPE;
    public ContentType contentType;

    /**
     * Typed by the response payload; the callback field below stores it without a type argument.
     */
    public static interface IWsCallBack<T> {
        void onApiErrorCallback(WSResponse<T> response);

        void onApiSuccessCallback(WSResponse<T> response);
    }

    public Object content;
    public IWsCallBack callback;
    // 0 is GET, 1 is POST
    public int requestMethod;
    public Context context;
    public Class<?> responseClass;
    public int timeout;
    public boolean isRunning;
    public boolean showProgress;
    /**
     * retryCount starts at zero and retryEnable starts true, so retries are allowed unless a
     * caller turns them off.
     */
    public int retryCount = 0;
    public String tag;
    public boolean cancelable;
    public boolean retryEnable = true;

    public EncryptionVO encryption;

    public boolean cacheEnable;

    public String requestCode;
    public boolean returnCITResponse;
    public boolean okHttpEnabled;
    public boolean hasHeaders;
    public String progressMessage;
    public int tokenRetries;
    // Passed to NetworkUtils as isLog: true also sends parameters whose value is empty.
    public boolean fileParams;

    /**
     * Plain holder for a raw response body together with its status code, connectivity flag and
     * error text.
     */
    public static class CITResponse {
        public String data;
        public int responseCode;
        public boolean isNetworkAvailable;
        public String errorMessage;
    }

}
