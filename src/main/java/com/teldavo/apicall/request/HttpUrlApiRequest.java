package com.teldavo.apicall.request;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.teldavo.apicall.R;
import com.teldavo.apicall.model.CITApiResponse;
import com.teldavo.apicall.utils.AESEncrypter;
import com.teldavo.apicall.utils.CommonUtils;
import com.teldavo.apicall.utils.EncryptionVO;
import com.teldavo.apicall.utils.HTTPLOG;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.NetworkUtils;
import com.teldavo.apicall.utils.SharedPrefrenceUtil;
import com.teldavo.apicall.utils.WSResponse;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * This class contains all the Http Request methods to support execute request in HttpUrlConnection.
 */
public class HttpUrlApiRequest extends HttpUrlApiHelper {

    /**
     * This counts sync re-runs after a token-expired reply. Nothing in this class resets it, so it
     * carries over between executeSyncRequest calls on the same instance.
     */
    public int retryCount;
    /**
     * This records the mode of the last execute call; onPostExecute uses it to re-run a request
     * whose token was rejected.
     */
    public boolean isAsync;

    /**
     * All timeouts are in milliseconds (120 s each). writeTimeout is applied only by the OkHttp
     * path.
     */
    public int connectTimeout = 120 * 1000;
    public int readTimeout = 120 * 1000;
    public int writeTimeout = 120 * 1000;

    public HttpUrlApiRequest(Context context) {
        this.context = context;
    }

    /**
     * This method use to decrypt response
     * @param data - response string
     * @return - decrypted string
     */
    public final String decryptResponse(String data) {
        // The input is returned unchanged when there is no encryption, the body is empty, or data
        // encryption is off.
        if (encryption == null || TextUtils.isEmpty(data) || !encryption.isDataEncryptEnable()) return data;

        try {
            AESEncrypter enc = new AESEncrypter(encryption.getEncryptionKey());
            HTTPLOG.i("HttpUrlApi", "Encrypted response >>" + data);
            // data is reassigned only after decrypt returns, so on failure the caller gets the
            // original encrypted text back rather than null.
            data = enc.decrypt(data);
            HTTPLOG.i("HttpUrlApi", "Decrypted response >>" + data);
        } catch (Exception e) {
            HTTPLOG.e("HttpUrlApi", "Error in decrypt text>>" + data);
            e.printStackTrace();
        }

        return data;
    }

    /**
     * This method is use to handle response
     * @param data - string response
     * @return - parsed response object
     */
    public final <T> WSResponse handleResponse(String data) {
        HTTPLOG.printLog("Api URL : " + url);
        HTTPLOG.printLog("Api Response : " + data);
        if (returnCITResponse) {
            return CITApiResponse.handleCITResponse(context, data, responseClass, requestCode);
        } else {
            return CITApiResponse.handleDefaultResponse(context, data, responseClass, requestCode);
        }
    }

    /**
     * This method use Operating system's HttpUrlConnection to execute request on server.
     * @return - CITResponse object
     */
    public final CITResponse requestWithUrlConnection() {
        CITResponse citResponse = new CITResponse();
        try {
            // This is preset to 500 so any failure before a status is read reports an internal
            // error. The generic catch relies on it being something other than 200.
            citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            citResponse.isNetworkAvailable = NetworkUtils.isNetworkConnected(context);
            URL address = null;
            // 0 builds a GET URL from params and fileParams without changing url. 1 uses
            // url as given. Any other value leaves address null and returns a connection error
            // below.
            switch (requestMethod) {
                case 0:
                    String builtUrl = NetworkUtils.buildURL(context, url, params, fileParams, encryption);
                    // Only spaces are escaped; every other character must already be valid in a
                    // URL.
                    address = new URL(builtUrl.replaceAll(" ", "%20"));
                    break;
                case 1:
                    address = new URL(url.replaceAll(" ", "%20"));
                    break;
            }

            HttpURLConnection conn = address != null ? (HttpURLConnection) address.openConnection() : null;
            if (conn == null) {
                citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                citResponse.errorMessage = context.getString(R.string.api_connection_error);
                citResponse.data = null;
                return citResponse;
            }

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            // When a certificate resource is configured, the connection trusts only it. A null
            // context leaves the platform trust store in place.
            SSLContext sslConetxt = getSSLContext();
            if (sslConetxt != null && conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslConetxt.getSocketFactory());
            }
            conn.addRequestProperty("User-Agent", "android-httpclient");

            if (requestMethod == 0) {
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(false);
            } else {

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Custom headers and Content-type are sent only on POST and only when hasHeaders
                // is true. Header values that are not Strings are skipped.
                if (hasHeaders) {
                    if (headers != null) {
                        Iterator<Map.Entry<String, Object>> itr = headers.entrySet().iterator();
                        while (itr.hasNext()) {
                            Map.Entry<String, Object> entry = itr.next();
                            if (entry.getValue() instanceof String) {
                                conn.addRequestProperty(entry.getKey(), entry.getValue().toString());
                            }
                        }
                    }

                    if (contentType != null) {
                        conn.addRequestProperty("Content-type", contentType.getContentType());
                    }
                }

                // content takes precedence: when it is set, params and fileParams are not sent.
                // Only APPLICATION_JSON converts it to JSON; any other type sends its toString().
                Object params = this.content;
                if (params != null) {
                    String postData = contentType == IApiConstants.ContentType.APPLICATION_JSON ? CommonUtils.convertToJSON(params).toString() : params.toString();
                    // The body is encoded as UTF-8 and the declared length is its byte count, so
                    // "héllo" is 5 chars and 6 bytes.
                    byte[] postBytes = postData.getBytes("UTF-8");
                    conn.addRequestProperty("Content-length", "" + postBytes.length);

                    OutputStream os = conn.getOutputStream();
                    DataOutputStream wr = new DataOutputStream(os);
                    wr.write(postBytes);
                    wr.flush();
                    wr.close();
                    os.close();

                } else {

                    // An empty map is substituted so getHttpEntity is never handed null params.
                    if (this.params == null) this.params = new LinkedHashMap<String, Object>();
                    HttpEntity entity = NetworkUtils.getHttpEntity(context, fileParams, this.params, encryption);
                    if (entity != null) {
                        conn.addRequestProperty("Content-length", entity.getContentLength() + "");
                        // The header name and value are taken from the entity itself, so they
                        // describe the body it writes.
                        conn.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

                        OutputStream os = conn.getOutputStream();
                        entity.writeTo(os);
                    }
                }
            }

            // When a body was written above, getOutputStream has already opened the connection,
            // and this call has no further effect.
            conn.connect();
            citResponse.responseCode = conn.getResponseCode();
            // Only 200 counts as success. Any other status, including 201 or 204, leaves data null
            // and puts the server's error body in errorMessage.
            if (citResponse.responseCode != HttpURLConnection.HTTP_OK) {
                citResponse.errorMessage = CommonUtils.convertStreamToString(conn.getErrorStream());
                citResponse.data = null;
            } else {
                String data = CommonUtils.convertStreamToString(conn.getInputStream());
                conn.disconnect();
                citResponse.data = data;
            }
        } catch (ConnectException e) {
            e.printStackTrace();
            HTTPLOG.printLog("CONNECTION ERROR :: " + e.toString());
            // A refused connection is reported as 504.
            citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            citResponse.errorMessage = context.getString(R.string.api_server_error);
            citResponse.data = null;
        } catch (IOException e) {
            e.printStackTrace();
            HTTPLOG.printLog("IO ERROR :: " + e.toString());
            citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            citResponse.errorMessage = context.getString(R.string.api_server_error);
            citResponse.data = null;
        } catch (Exception e) {
            e.printStackTrace();
            HTTPLOG.printLog("RESPONSE ERROR :: " + e.toString());
            // A 200 here means the status was read but the body read failed, so it is downgraded
            // to 500. Other codes keep their value.
            if (citResponse.responseCode == HttpURLConnection.HTTP_OK) {
                citResponse.data = null;
                citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                citResponse.errorMessage = context.getString(R.string.api_server_error);
            }

            // This is an exact class comparison: subclasses of these exceptions do not match and
            // keep the code set above.
            if (e.getClass() == FileNotFoundException.class || e.getClass() == UnknownHostException.class || e.getClass() == IllegalStateException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                citResponse.errorMessage = context.getString(R.string.api_bad_gateway_error);
                citResponse.data = null;
            } else if (e.getClass() == TimeoutException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
                citResponse.errorMessage = context.getString(R.string.api_connection_time_out);
            }
        }

        return citResponse;
    }

    /**
     * This method use OkHttpClient to execute request to server.
     * @return - CITResponse object
     */
    public final CITResponse requestWithOkHttp() {
        CITResponse citResponse = new CITResponse();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        SSLContext sslConetxt = getSSLContext();
        if (sslConetxt != null) {
            builder.sslSocketFactory(sslConetxt.getSocketFactory());
        }
        OkHttpClient client = builder.build();

        try {
            // This is preset to 502, unlike the 500 used by the HttpURLConnection path.
            citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
            citResponse.isNetworkAvailable = NetworkUtils.isNetworkConnected(context);
            URL address;
            // 0 is GET with params in the URL. Every other value is sent as POST, whereas the
            // HttpURLConnection path only knows 1.
            if (requestMethod == 0) {
                String builtUrl = NetworkUtils.buildURL(context, url, params, fileParams, encryption);
                address = new URL(builtUrl.replaceAll(" ", "%20"));
            } else {
                address = new URL(url.replaceAll(" ", "%20"));
            }

            Request.Builder requestBuilder = new Request.Builder();

            try {
                requestBuilder.url(address);
                requestBuilder.addHeader("User-Agent", "android-httpclient");
            } catch (Exception e) {
                // url(URL) rejects URLs OkHttp cannot turn into an HttpUrl, such as non-HTTP
                // schemes; that becomes a 502 connection error.
                citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                citResponse.errorMessage = context.getString(R.string.api_connection_error);
                citResponse.data = null;
                return citResponse;
            }

            Response response = null;
            if (requestMethod != 0) {
                RequestBody body = null;

                // POST sends custom headers only when hasHeaders is true, while GET below sends
                // them whenever headers is non-null. Non-String values are skipped in both.
                if (hasHeaders && headers != null) {
                    Iterator<Map.Entry<String, Object>> itr = headers.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, Object> entry = itr.next();
                        if (entry.getValue() instanceof String) {
                            requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                        }
                    }
                }

                Object params = this.content;
                if (params != null) {
                    String postData = contentType == IApiConstants.ContentType.APPLICATION_JSON ? CommonUtils.convertToJSON(params).toString() : params.toString();
                    requestBuilder.addHeader("Content-length", "" + postData.length());
                    // The media type comes from contentType, which the builder defaults to
                    // form-urlencoded.
                    body = RequestBody.create(MediaType.parse(contentType.getContentType()), postData);
                    requestBuilder.post(body);
                } else {
                    if (this.params == null) this.params = new LinkedHashMap<String, Object>();
                    MultipartBody.Builder entity = NetworkUtils.getMultipartBodyBuilder(context, this.params, encryption);
                    // When no builder comes back, post() is never called and OkHttp sends the
                    // request as GET.
                    if (entity != null) {
                        entity.setType(MediaType.parse(IApiConstants.ContentType.MULTIPART_FORM_DATA.getContentType()));
                        body = entity.build();
                        requestBuilder.post(body);
                    }
                }
            } else {
                if (headers != null) {
                    Iterator<Map.Entry<String, Object>> itr = headers.entrySet().iterator();
                    while (itr.hasNext()) {
                        Map.Entry<String, Object> entry = itr.next();
                        if (entry.getValue() instanceof String) {
                            requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                        }
                    }
                }
            }

            Request request = requestBuilder.build();
            response = client.newCall(request).execute();
            citResponse.responseCode = response.code();
            // On a non-200 status, errorMessage is the HTTP reason phrase, not the response body
            // as in the HttpURLConnection path.
            if (citResponse.responseCode != HttpURLConnection.HTTP_OK) {
                citResponse.errorMessage = response.message();
                citResponse.data = null;
                response.body().close();
            } else {
                // string() reads the whole body and closes it.
                citResponse.data = response.body().string();
            }
        } catch (ConnectException e) {
            e.printStackTrace();
            HTTPLOG.printLog("CONNECTION ERROR :: " + e.toString());
            citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            citResponse.errorMessage = context.getString(R.string.api_server_error);
            citResponse.data = null;
        } catch (IOException e) {
            e.printStackTrace();
            HTTPLOG.printLog("IO ERROR :: " + e.toString());
            citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            citResponse.errorMessage = context.getString(R.string.api_server_error);
            citResponse.data = null;
        } catch (Exception e) {
            e.printStackTrace();
            HTTPLOG.printLog("RESPONSE ERROR :: " + e.toString());
            citResponse.errorMessage = context.getString(R.string.api_server_error);
            if (citResponse.responseCode == HttpURLConnection.HTTP_OK) {
                citResponse.data = null;
                citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                citResponse.errorMessage = context.getString(R.string.api_server_error);
            }

            if (e.getClass() == FileNotFoundException.class || e.getClass() == UnknownHostException.class || e.getClass() == IllegalStateException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                citResponse.errorMessage = context.getString(R.string.api_bad_gateway_error);
                citResponse.data = null;
            } else if (e.getClass() == TimeoutException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
                citResponse.errorMessage = context.getString(R.string.api_connection_time_out);
            }
        }

        return citResponse;
    }

    /**
     * This method check data is valid or not with token check.
     * @param data - response string
     * @return - false if the token expired and the request should be executed again
     */
    public final boolean isTokenValid(String data) {
        // Token checking is skipped, and the reply accepted, when encryption or token auth is off
        // or the body is empty.
        if (encryption == null || TextUtils.isEmpty(data) || !encryption.isTokenAuthEnable()) return true;

        int code = 0;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                JSONObject options = object.optJSONObject("settings");
                // The code is read from settings.success. A non-JSON body or a missing settings
                // object falls to the catch and yields 0, so a 0 in the expired-code list treats
                // such replies as expired.
                code = options.optInt("success");
            } catch (Exception e) {
                e.printStackTrace();
                code = 0;
            }
        }

        // Retries are bounded by tokenRetryCount; once tokenRetries reaches it, an expired code is
        // accepted as a normal reply. Clearing the token both in memory and in the stored
        // preference makes the next attempt go out without it.
        if (encryption.getTokenExpiredCode().contains(code) && tokenRetries < encryption.getTokenRetryCount()) {
            tokenRetries++;
            encryption.setToken(null);
            SharedPrefrenceUtil.setPrefrence(context, "pref_app_ws_token", null);
            return false;
        }

        return true;
    }

    /**
     * This task execute if async mode enable.
     * callBack method execute on MainThread.
     */
    public class HandelApiRequest extends AsyncTask<Void, Void, WSResponse> {
        public boolean success = true;

        @Override
        public final WSResponse doInBackground(Void... params) {
            CITResponse citResponse = okHttpEnabled ? requestWithOkHttp() : requestWithUrlConnection();
            WSResponse response = null;
            // With no data and no callback, the task returns null and onPostExecute calls nothing.
            if (citResponse.data == null) {
                if (callback != null) {
                    response = new WSResponse<>();
                    response.setRequestCode(requestCode);
                    response.setResponseCode(citResponse.responseCode);
                    response.setResponse(null);
                    response.setErrorMessage(citResponse.errorMessage);
                    response.setNetworkAvailable(citResponse.isNetworkAvailable);
                }
            } else {
                //to decrypt if data encryption enable.
                String data = decryptResponse(citResponse.data);

                //to check token is valid of not. if not request is executed again
                success = isTokenValid(data);
                // A rejected token leaves response null; onPostExecute then re-runs the request
                // instead of calling back.
                if (success) {
                    response = handleResponse(data);
                }
            }
            return response;
        }

        @Override
        public final void onPostExecute(final WSResponse response) {
            // The progress UI is dismissed before any re-run, which shows a fresh one.
            if (progressBarType != null) {
                switch (progressBarType) {
                    case DEFAULT:
                        if (progressDialog != null) progressDialog.dismiss();
                        break;
                    case PROGRESS_HUD:
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                        break;
                    case CUSTOM:
                        if (customProgressDialog != null) customProgressDialog.dismiss();
                        break;
                }
            }

            // Only 200 goes to onApiSuccessCallback; every other code goes to onApiErrorCallback.
            if (success && callback != null && response != null) {
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    callback.onApiSuccessCallback(response);
                } else {
                    callback.onApiErrorCallback(response);
                }
            } else if (!success) {
                // This re-runs in the mode of the last execute call. Here the number of re-runs is
                // bounded only by tokenRetries in isTokenValid; retryCount is not used.
                if (isAsync) {
                    executeAsyncRequest();
                } else {
                    executeSyncRequest();
                }
            }
        }
    }

    /**
     * This method execute in asyncMode
     * callbacks method execute in MainThread
     */
    public void executeAsyncRequest() {
        // This is set before anything else so a token re-run from onPostExecute repeats async
        // mode.
        this.isAsync = true;

        // Without a context nothing runs and no callback fires.
        if (context == null) return;
        // This must be called on the main thread, since it creates and shows dialogs here.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (progressBarType != null) {
                switch (progressBarType) {
                    case DEFAULT:
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(CommonUtils.isEmpty(progressMessage) ? context.getString(R.string.api_progress_wait) : progressMessage);
                        if (!CommonUtils.isEmpty(null)) progressDialog.setTitle(null);
                        progressDialog.setCancelable(cancelable);
                        progressDialog.setCanceledOnTouchOutside(cancelable);
                        progressDialog.show();
                        break;
                    case PROGRESS_HUD:
                        progressHud = KProgressHUD.create(context)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel(CommonUtils.isEmpty(progressMessage) ? context.getString(R.string.api_progress_wait) : progressMessage)
                                .setAnimationSpeed(2)
                                .setCancellable(cancelable)
                                .setDimAmount(0.5f);
                        if (!CommonUtils.isEmpty(null)) {
                            progressHud.setDetailsLabel(null);
                        }
                        progressHud.show();
                        break;
                    case CUSTOM:
                        if (customProgressDialog != null) {
                            customProgressDialog.show();
                        }
                        break;
                }
            }
            // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queueing on
            // AsyncTask's serial default.
            new HandelApiRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (callback != null) {
                WSResponse response = new WSResponse<>();
                response.setRequestCode(requestCode);
                // -1000 marks "no network" and cannot collide with an HTTP status code.
                response.setResponseCode(-1000);
                response.setResponse(null);
                response.setErrorMessage(context.getString(R.string.api_no_network_msg_1));
                response.setNetworkAvailable(false);
                callback.onApiErrorCallback(response);
            }
        }
    }

    /**
     * @return -WSResponse type of object
     * This method execute in SyncMode and return WsResponse object.
     * Callback methods are not fired.
     */
    public WSResponse executeSyncRequest() {
        // This runs the request on the calling thread, which must not be the main thread because
        // Android rejects network I/O there.
        this.isAsync = false;
        WSResponse response = new WSResponse<>();
        // Without a context, an empty WSResponse is returned.
        if (context == null) return response;
        if (NetworkUtils.isNetworkConnected(context)) {
            CITResponse citResponse = okHttpEnabled ? requestWithOkHttp() : requestWithUrlConnection();
            if (citResponse.data == null) {
                response.setRequestCode(requestCode);
                response.setResponseCode(citResponse.responseCode);
                response.setResponse(null);
                response.setErrorMessage(citResponse.errorMessage);
                response.setNetworkAvailable(citResponse.isNetworkAvailable);
            } else {
                //to decrypt if data encryption enable.
                String data = decryptResponse(citResponse.data);

                //to check token is valid of not. if not request is executed again
                boolean success = isTokenValid(data);
                if (success) {
                    response = handleResponse(data);
                } else {
                    // This allows at most three executions in total. Counts 1 and 2 re-run, and
                    // count 3 hands the expired reply to handleResponse as it is.
                    retryCount++;
                    if (retryCount < 3) {
                        //to execute request again if token is invalid
                        return executeSyncRequest();
                    } else {
                        response = handleResponse(data);
                    }
                }
            }
        } else {
            response.setRequestCode(requestCode);
            response.setResponseCode(-1000);
            response.setResponse(null);
            response.setErrorMessage(context.getString(R.string.api_no_network_msg_1));
            response.setNetworkAvailable(false);
        }

        return response;
    }

    /**
     * @return - SSL contect of type SSLContext
     * This method create a SSLContext to support HttpUrlConnection and OkHttpClient both.
     */
    public SSLContext getSSLContext() {
        // This is built on every call; nothing is cached.
        SSLContext sslContext = null;
        try {
            // The string resource api_ssl_crt_name names a raw resource holding one X.509
            // certificate. If the string resource is absent, getString throws, the catch swallows
            // it, and null is returned so callers keep the default trust store.
            int keyId = context.getResources().getIdentifier("api_ssl_crt_name", "string", context.getPackageName());
            String keyName = context.getResources().getString(keyId);
            if (!TextUtils.isEmpty(keyName)) {

                int id = context.getResources().getIdentifier(keyName, "raw", context.getPackageName());
                // getIdentifier returns 0 when no raw resource has that name; then no context is
                // built.
                if (id != 0) {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    InputStream caInput = context.getResources().openRawResource(id);

                    Certificate ca;
                    try {
                        ca = cf.generateCertificate(caInput);
                        System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                    } finally {
                        caInput.close();
                    }

                    // Create a KeyStore containing our trusted CAs
                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // load(null, null) creates an empty keystore, so the single certificate added
                    // next is the only trust anchor.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);

                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    // Create an SSLContext that uses our TrustManager
                    sslContext = SSLContext.getInstance("TLS");
                    // Only servers whose chain leads to that certificate are accepted; no client
                    // key managers are supplied.
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    HTTPLOG.i("SSL", "SSLContext created...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sslContext;
    }

    /**
     * This is use to create builder pattern class to set all the API parameters.
     */
    public static class ApiRequestBuilder {
        public HttpUrlApiRequest request;

        /**
         * The defaults are no headers, DEFAULT progress and a form-urlencoded content type.
         */
        public ApiRequestBuilder(Context context) {
            request = new HttpUrlApiRequest(context);
            request.hasHeaders = false;
            request.progressBarType = IApiConstants.ProgressBarType.DEFAULT;
            request.contentType = IApiConstants.ContentType.APPLICATION_FORM_URLENCODED;
        }

        /**
         * This method use to set url for which request is to be made.
         * Credentials written in the url (user:password@) are sent as a Basic Authorization header.
         * @param url
         * @return
         */
        public ApiRequestBuilder url(String url) {
            request.url = url;

            if (url.contains("@") && Pattern.compile("(?<=\\:\\/\\/)(.*?)[\\:](.*?)(?=\\@)").matcher(url).find()) {
                try {
                    int start = url.indexOf("//") + 2;
                    int last = url.indexOf("@");
                    String subUrl = url.substring(start, last);
                    String encoded = Base64.encodeToString(subUrl.toString().getBytes(), Base64.NO_WRAP);

                    LinkedHashMap<String, Object> headers = new LinkedHashMap<String, Object>();
                    headers.put("Authorization", "Basic " + encoded);
                    // This goes through header() so it merges with headers set earlier or later.
                    // It also sets hasHeaders, which the POST paths need before they send any
                    // header.
                    header(headers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * This method set all the headers for which request is to be executed except contentType headers.
         * @param headers - Map of all the header
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder header(LinkedHashMap<String, Object> headers) {
            // The first map is stored by reference and later calls putAll into it, so the caller's
            // map is modified. hasHeaders reflects only the map passed in this call.
            if (request.headers == null) {
                request.headers = headers;
            } else {
                request.headers.putAll(headers);
            }
            request.hasHeaders = headers != null && headers.size() > 0;
            return this;
        }

        /**
         * This method set the content type of the request. You can set all the content type like json,form data, multi form etc.
         * @param contentType - set the default content type.
         * @return - ApiRequestBuilder object.
         */
        public ApiRequestBuilder contentType(IApiConstants.ContentType contentType) {
            request.contentType = contentType;
            return this;
        }

        /**
         * This method set content parameters of the request. It the paramters contains normal parameter of the request.
         * @param params - set data to be send on server in form of parameters
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder params(LinkedHashMap<String, Object> params) {
            // This follows the same merge rule as header(): the first map is kept by reference and
            // later maps are merged into it.
            if (request.params == null) {
                request.params = params;
            } else {
                request.params.putAll(params);
            }

            return this;
        }

        /**
         * This is the json form of the request to be send on server. Developer can send any type of object as a parameter.
         * @param content  - set json object as a content paramter to set on server. You can send any object inside parameter of form model class etc.
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder contentParam(Object content) {
            // A non-null content replaces params and fileParams as the POST body in both
            // transports.
            request.content = content;
            return this;
        }

        /**
         * Set the request method type for which request is to be made. You can use any one of the request method to fire request on server.
         * @param requestMethod - set request method
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder requestMethod(int requestMethod) {
            // 0 is GET. The HttpURLConnection path knows only 1 as POST, while the OkHttp path
            // treats any non-zero value as POST.
            request.requestMethod = requestMethod;
            return this;
        }

        /**
         * This is a callback methods which fire up if asyncMode is enable most likely used in async request.
         * @param callback - you can set any type of callback object.
         * @return - ApiRequestBuilder object.
         */
        public ApiRequestBuilder callback(IWsCallBack<?> callback) {
            if (callback != null) {
                request.callback = callback;

                try {
                    //get the parameterize type of the callback object
                    Type[] genericInterfaces = callback.getClass().getGenericInterfaces();

                    if (genericInterfaces != null && genericInterfaces.length > 0) {
                        for (int i = 0; i < genericInterfaces.length; i++) {
                            Type t = genericInterfaces[i];

                            if (t instanceof ParameterizedType) {
                                ParameterizedType type = (ParameterizedType) t;
                                if (type != null && type.getRawType() == IWsCallBack.class
                                        && type.getActualTypeArguments() != null && type.getActualTypeArguments().length > 0) {
                                    // A type argument that is not a plain class, such as
                                    // List<Foo>, fails this cast; the catch then leaves
                                    // responseClass unchanged.
                                    request.responseClass = (Class<?>) type.getActualTypeArguments()[0];
                                    return this;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * This is use to set true or false to call operating system default HttpUrlConnection or OkHttpClient.
         * @param okHttpEnabled - pass true for OkHttp and false for HttpUrlConnection
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder callOkHttp(boolean okHttpEnabled) {
            request.okHttpEnabled = okHttpEnabled;
            return this;
        }

        /**
         * This method is use to enable or disable CITApiResponse object.
         * @param returnCITResponse - pass true to get response in form of CITApiResponse or pass false to get simple WsResponse object.
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder returnCITResponse(boolean returnCITResponse) {
            request.returnCITResponse = returnCITResponse;
            return this;
        }

        /**
         * This is use to enable security checksum.
         * @param isChecksumAuthEnable - pass true to enable and false to disable.
         * @param checksumKey - set checksumKey with same value on server side.
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder checksumAuthEnable(boolean isChecksumAuthEnable, String checksumKey) {
            if (request.encryption == null) {
                request.encryption = new EncryptionVO();
            }

            request.encryption.setChecksumAuthEnable(isChecksumAuthEnable);
            request.encryption.setChecksumKey(checksumKey);
            return this;
        }

        /**
         * This is use to encrypt data before sending to server. If you enable it the response from server is decrypted
         * with the same key.
         * @param isDataEncryptEnable - pass true to enable this feature else false
         * @param encryptKey - set encryptionKey same as server side.
         * @return ApiRequestBuilder object
         */
        public ApiRequestBuilder dataEncryptEnable(boolean isDataEncryptEnable, String encryptKey) {
            if (request.encryption == null) {
                request.encryption = new EncryptionVO();
            }

            request.encryption.setDataEncryptEnable(isDataEncryptEnable);
            request.encryption.setEncryptionKey(encryptKey);
            return this;
        }

        /**
         * This is use to enable token auth process on each request. On a token expired error code from server the saved token is cleared
         * and the current request is called again.
         * @param isTokenAuthEnable - pass true to enable and false to disable
         * @param tokenKey - send tokenKey and set same key on server side.
         * @param tokenURL - link where new token is called.
         * @param tokenExpiredOnCodes - error code on which fresh token is called.
         * @param tokenRetryCount - count for retry request if the token expired.
         * @param token - set previous token.
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder tokenAuthEnable(boolean isTokenAuthEnable, String tokenKey, String tokenURL, String token, int tokenRetryCount, List<Integer> tokenExpiredOnCodes) {
            if (request.encryption == null) {
                request.encryption = new EncryptionVO();
            }

            request.encryption.setTokenAuthEnable(isTokenAuthEnable);
            request.encryption.setTokenURL(tokenURL);
            request.encryption.setToken(token);
            request.encryption.setTokenKey(tokenKey);
            request.encryption.setTokenExpiredCode(tokenExpiredOnCodes);
            request.encryption.setTokenRetryCount(tokenRetryCount);
            return this;
        }

        /**
         * default progress bar type is DEFAULT type. If the request is asyncMode then progress bar is visible on screen till async task completes.
         * @param progressBarType - set ENUM type to change the progressBar type.
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder progressBarType(IApiConstants.ProgressBarType progressBarType) {
            // Once a custom dialog is set, the type stays CUSTOM whatever is passed; null falls
            // back to DEFAULT.
            if (request.customProgressDialog != null) {
                request.progressBarType = IApiConstants.ProgressBarType.CUSTOM;
            } else {
                request.progressBarType = progressBarType != null ? progressBarType : IApiConstants.ProgressBarType.DEFAULT;
            }
            return this;
        }

        /**
         * Default progress bar is shown till request execute when async mode enable(When default or circular progress bar is shown).
         * You can also set custom progress bar, so create a custom progress bar and pass it in mode below to show a custom progress bar on screen.
         * @param progressDialog - custom progress dailog
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder setProgressDialog(Dialog progressDialog) {
            if (progressDialog != null) {
                request.customProgressDialog = progressDialog;
                // Call order does not matter: a later progressBarType() call keeps CUSTOM because
                // customProgressDialog is set.
                request.progressBarType = IApiConstants.ProgressBarType.CUSTOM;
            }
            return this;
        }

        /**
         * This is progress message which is shown on screen while request execute.
         * @param progressMessage - set the progress message.
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder progressMessage(String progressMessage) {
            request.progressMessage = progressMessage;
            return this;
        }

        /**
         * This is enable or disable user to cancel progressbar while request execute.
         * @param isCancelable - pass true to enable user to cancel progress else pass false;
         * @return - ApiRequestBuilder object
         */
        public ApiRequestBuilder isCancelable(boolean isCancelable) {
            request.cancelable = isCancelable;
            return this;
        }

        /**
         * This is use to enable log of the request. All request log can be seen in logcat which fire on server as well as all the response receive on app.
         * @param log - pass true to enable else pass false to disable.
         * @return ApiRequestBuilder object.
         */
        public ApiRequestBuilder log(boolean log) {
            // log is a static field, so this switches logging for every request, not just this
            // one.
            HttpUrlApiHelper.log = log;
            return this;
        }

        /**
         * This id is use to track the request fired from app.
         * @param requestId - pass the request id for which this request is fired
         * @return
         */
        public ApiRequestBuilder requestCode(String requestId) {
            request.requestCode = requestId;
            return this;
        }

        public HttpUrlApiRequest build() {
            // An EncryptionVO with checksum, data encryption and token auth all off is dropped, so
            // later code sees null and skips those steps.
            if (request.encryption != null && !(request.encryption.isChecksumAuthEnable() || request.encryption.isDataEncryptEnable() || request.encryption.isTokenAuthEnable())) {
                request.encryption = null;
            }
            return request;
        }

    }


}
