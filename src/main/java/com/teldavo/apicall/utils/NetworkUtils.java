/*
 * Turns a LinkedHashMap of request parameters into one of three request forms: a query string via
 * buildURL, an Apache multipart entity via getHttpEntity, or an OkHttp multipart builder via
 * getMultipartBodyBuilder. Each entry point takes a plain path when no EncryptionVO is given and a
 * secured path otherwise. On the secured path an auth token may be read from shared preferences or
 * fetched live, values may be AES encrypted, and a SHA-1 checksum over key-sorted parameters may
 * be added, along with a fixed ws_preview_type=Android field. The secured paths put the token into
 * the caller's map. Most errors are logged and swallowed rather than thrown.
 */
package com.teldavo.apicall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.teldavo.apicall.model.FileDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * Holds only static helpers and keeps no state between calls, apart from the token that is cached
 * in shared preferences.
 */
public class NetworkUtils implements IApiConstants {

    /**
     * Returns true only when ConnectivityManager reports an active network that is connected; when
     * there is no active network (null), it gives false rather than an exception.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        return isConnected;
    }

    //Create Multi part data
    public static MultipartEntityBuilder appendMultipartEntityParts(MultipartEntityBuilder multipartEntity, boolean isLog, LinkedHashMap<String, Object> displayParam) {
        // Stays null unless displayParam has entries, so a null or empty map returns null, while a
        // non-empty one returns the same builder that was passed in, now filled.
        MultipartEntityBuilder _mp = null;
        if (displayParam != null && displayParam.size() > 0) {
            _mp = multipartEntity;
            for (Entry<String, Object> entry : displayParam.entrySet()) {
                Object object = entry.getValue();
                // Files that do not exist are skipped silently; a failure while adding a part
                // breaks out of the loop, so the entries after it are never added.
                if (object instanceof File) {
                    File f = (File) object;
                    if (f.exists()) {
                        try {
                            multipartEntity.addPart(entry.getKey(), new FileBody(f));
                            if (HTTPLOG.isLogEnable())
                                HTTPLOG.d("Add#Param", "File >>" + entry.getKey() + ":" + f.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                } else if (object instanceof FileDetail) {
                    // resolveFileDetail may swap in a compressed copy before the existence check,
                    // so the part that is sent can differ from the file given.
                    FileDetail fileDetail = (FileDetail) object;
                    if (fileDetail != null && fileDetail.getFile() != null) {
                        File f = resolveFileDetail(fileDetail);
                        if (f.exists()) {
                            try {
                                multipartEntity.addPart(entry.getKey(), new FileBody(f));
                                if (HTTPLOG.isLogEnable())
                                    HTTPLOG.d("Add#Param", "File >>" + entry.getKey() + ":" + f.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                } else {
                    // With isLog on, every other value is sent, even a null, which String.valueOf
                    // turns into the text "null"; with it off, null or empty-text values are
                    // dropped. Example: {a:"", b:"2"} sends only b when isLog is false, and both
                    // when it is true.
                    if (isLog) {
                        multipartEntity.addTextBody(entry.getKey(), String.valueOf(entry.getValue()), ContentType.TEXT_PLAIN);
                        if (HTTPLOG.isLogEnable())
                            HTTPLOG.d("Add#Param", "String >>" + entry.getKey() + ":" + String.valueOf(entry.getValue()));
                    } else if (object == null || TextUtils.isEmpty(String.valueOf(object))) {
                    } else {
                        multipartEntity.addTextBody(entry.getKey(), String.valueOf(entry.getValue()), ContentType.TEXT_PLAIN);
                        if (HTTPLOG.isLogEnable())
                            HTTPLOG.d("Add#Param", "String >>" + entry.getKey() + ":" + String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        return _mp;
    }

    //Compress the image file when a target size or quality is set
    public static File resolveFileDetail(FileDetail fileDetail) {
        // Any one positive setting triggers compression; for example, targetW 800, targetH 0 and
        // quality 0 still calls compressImageFile with those three values. When all three are zero
        // or below, the original file is returned untouched.
        if (fileDetail.getTargetW() > 0 || fileDetail.getTargetH() > 0 || fileDetail.getQuality() > 0) {
            return MediaUtils.compressImageFile(fileDetail.getFile(), fileDetail.getTargetW(), fileDetail.getTargetH(), fileDetail.getQuality());
        }
        return fileDetail.getFile();
    }

    /**
     * Adds each entry as an OkHttp form-data part and returns the same builder, or null for an
     * empty map; displayParam must not be null because size() is called on it directly. Unlike the
     * Apache variant, a failing file part is logged and the loop carries on. Non-file values are
     * never filtered, so a null value is sent as the text "null".
     */
    public static MultipartBody.Builder appendFormDataParts(MultipartBody.Builder multipartBody, LinkedHashMap<String, Object> displayParam) {
        MultipartBody.Builder _mp = null;
        if (displayParam.size() > 0) {
            _mp = multipartBody;
            for (Entry<String, Object> entry : displayParam.entrySet()) {
                Object object = entry.getValue();
                if (object instanceof File) {
                    File f = (File) object;
                    if (f.exists()) {
                        try {
                            // The part's file name is the file's own name, and its media type is
                            // guessed from the extension because no MIME type is supplied.
                            multipartBody.addFormDataPart(entry.getKey(),
                                    f.getName(), RequestBody.create(resolveMediaType(null, f), f));
                            if (HTTPLOG.isLogEnable())
                                HTTPLOG.d("Add#Param", "File >>" + entry.getKey() + ":" + f.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (object instanceof FileDetail) {
                    FileDetail fileDetail = (FileDetail) object;
                    if (fileDetail != null && fileDetail.getFile() != null) {
                        File f = resolveFileDetail(fileDetail);
                        if (f.exists()) {
                            try {
                                // A non-empty FileDetail file name and media type override the
                                // defaults; the log line still prints the resolved file's name.
                                multipartBody.addFormDataPart(entry.getKey(),
                                        TextUtils.isEmpty(fileDetail.getFileName()) ? f.getName() : fileDetail.getFileName(),
                                        RequestBody.create(resolveMediaType(fileDetail.getMediaType(), f), f));
                                if (HTTPLOG.isLogEnable())
                                    HTTPLOG.d("Add#Param", "File >>" + entry.getKey() + ":" + f.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    multipartBody.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    if (HTTPLOG.isLogEnable())
                        HTTPLOG.d("Add#Param", "String >>" + entry.getKey() + ":" + String.valueOf(entry.getValue()));
                }
            }
        }
        return _mp;
    }

    //Append encode param in url
    public static StringBuilder appendEncodedParams(StringBuilder sbUrl, LinkedHashMap<String, Object> displayParam, boolean isLog) {
        // Appends key=value& for each kept entry to the same builder it returns, leaving a
        // trailing '&' for buildURL to strip. Only String values pass the filter below, so
        // numbers, booleans and files are skipped here. Empty strings pass only when isLog is
        // true.
        for (Entry<String, Object> entry : displayParam.entrySet()) {
            try {
                if (entry.getValue() == null) {
                    continue;
                }
                //Filter only string type parameter not null or empty value
                if (entry.getValue() != null && entry.getValue() instanceof String && ((isLog) ? true : (entry.getValue() != null && !TextUtils.isEmpty((String) entry.getValue())))) {

                } else {
                    continue;
                }
                // Entries whose key CommonUtils.isEmpty reports as empty are skipped, even when
                // their value would pass.
                if (CommonUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (isLog) {
                    sbUrl.append(entry.getKey().trim());
                    sbUrl.append("=");
                    // Keys are trimmed but not encoded. Values are trimmed, then percent-encoded
                    // except for the listed characters, so "a b&c" becomes "a%20b&c" and a literal
                    // '&' or '=' inside a value is kept as is.
                    sbUrl.append(Uri.encode(String.valueOf(entry.getValue()).trim(), "@#&=*+-_.,:!?()/~'%"));
                    sbUrl.append("&");
                } else if (!CommonUtils.isEmpty(String.valueOf(entry.getValue()))) {
                    sbUrl.append(entry.getKey().trim());
                    sbUrl.append("=");
                    sbUrl.append(Uri.encode(String.valueOf(entry.getValue()).trim(), "@#&=*+-_.,:!?()/~'%"));
                    sbUrl.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sbUrl;
    }

    public static String buildURL(Context context, String serviceURL, LinkedHashMap<String, Object> paramMap, boolean isLog,EncryptionVO encryptionVO) {
        StringBuilder sbUrl = new StringBuilder();
        try {
            sbUrl.append(serviceURL);
            if (paramMap != null && paramMap.size() > 0) {

                try {
                    if (!serviceURL.endsWith("?") && !serviceURL.contains("?")) {
                        sbUrl.append("?");
                    } else if (serviceURL.contains("?") && !serviceURL.endsWith("&")) {
                        sbUrl.append("&");
                    }
                    if (encryptionVO != null) {
                        appendSecuredUrlParams(context, sbUrl, encryptionVO, paramMap, isLog);
                    } else {
                        appendEncodedParams(sbUrl, paramMap, isLog);
                    }
                    //Remove last '&' from query parameter
                    if (!CommonUtils.isEmpty(sbUrl.toString())) {
                        return sbUrl.toString().trim().substring(0, sbUrl.toString().trim().length() - 1);
                    }
                } catch (Exception exception) {
                    HTTPLOG.printLog("CreateURL Error :: " + exception.getMessage());
                }
            }
        } catch (Exception exception) {
            HTTPLOG.printLog("CreateURL Error :: " + exception.getMessage());
        }

        return sbUrl.toString();
    }

    /**
     * Builds the Apache multipart entity on the secured path; encryptionVO must be non-null. The
     * token is put into the caller's displayParam before anything else, so that map is changed.
     * When neither encryption nor checksum is enabled, the plain appender does the work and only
     * ws_preview_type is added on top. Returns null only when the map is still empty after the
     * token step.
     */
    public static MultipartEntityBuilder addSecuredMultipartEntityParts(Context context, boolean isLog,
                                                                        MultipartEntityBuilder multipartEntity, EncryptionVO encryptionVO, LinkedHashMap<String, Object> displayParam) {
        //Add Data Encryption object
        AESEncrypter aesCrypter = null;
        try {
            // If building the crypter throws, aesCrypter stays null; the encrypt calls below then
            // throw inside their own try blocks, and the encrypted value stays empty.
            if (encryptionVO.isDataEncryptEnable())
                aesCrypter = new AESEncrypter(encryptionVO.getEncryptionKey());
        } catch (Exception e) {
            HTTPLOG.e("Error Encryption", "There is problem in Encryption Key");
        }
        //check token auth if required
        if (encryptionVO.isTokenAuthEnable()) {
            // A token cached in shared preferences is used first, with encryptionVO.getToken() as
            // the default. Only when that is empty is a live token fetched, which also writes it
            // back to preferences for later calls.
            String tokenVal = SharedPrefrenceUtil.getPrefrence(context, "pref_app_ws_token", encryptionVO.getToken());
            if (TextUtils.isEmpty(tokenVal))
                tokenVal = generateLiveWSToken(context, encryptionVO, aesCrypter);
            //add in param map
            displayParam.put(encryptionVO.getTokenKey(), tokenVal);
        }
        //Add all param in builder
        if (displayParam.size() > 0) {

            // Sorting makes the checksum string depend on keys and values, not on insertion order.
            // sortMapByKey returns a new map, so the caller's map keeps its own order.
            if (encryptionVO.isChecksumAuthEnable())
                displayParam = sortMapByKey(displayParam);

            String xParam = "";
            if (!encryptionVO.isDataEncryptEnable() && !encryptionVO.isChecksumAuthEnable()) {
                multipartEntity = appendMultipartEntityParts(multipartEntity, isLog, displayParam);
            } else {
                // isFirstValueAdd only decides whether xParam is assigned or appended to. Entries
                // are joined with no separator, so a=1, b=2 and a file under f give "a=1b=2f=".
                boolean isFirstValueAdd = true;
                for (Entry<String, Object> entry : displayParam.entrySet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();
                    if (object == null) {
                        continue;
                    }
                    String value = null;
                    if (object instanceof File) {
                        File f = (File) object;
                        if (f.exists()) {
                            try {
                                // A failing file part returns the builder at once, so the later
                                // params, the checksum and ws_preview_type are not added.
                                multipartEntity.addPart(entry.getKey(), new FileBody(f));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return multipartEntity;
                            }
                        }
                        if (isFirstValueAdd) {
                            isFirstValueAdd = false;
                            // Files take part in the checksum by key only, with an empty value; a
                            // file that does not exist still contributes its key.
                            xParam = key + "=" + "";
                        } else {
                            xParam += key + "=" + "";
                        }
                        continue;
                    } else if (object instanceof FileDetail) {
                        FileDetail fileDetail = (FileDetail) object;
                        // A FileDetail without a file is left out of both the body and the
                        // checksum string.
                        if (fileDetail.getFile() == null) {
                            continue;
                        }
                        File f = resolveFileDetail(fileDetail);
                        if (f.exists()) {
                            try {
                                multipartEntity.addPart(entry.getKey(), new FileBody(f));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return multipartEntity;
                            }
                        }
                        if (isFirstValueAdd) {
                            isFirstValueAdd = false;
                            xParam = key + "=" + "";
                        } else {
                            xParam += key + "=" + "";
                        }
                        continue;
                    } else {
                        // Only text values reach the steps below. Empty ones are then skipped
                        // unless isLog is on, while nulls were already skipped above whatever
                        // isLog says.
                        value = String.valueOf(object);
                    }
                    //ignore no data params
                    if (isLog ? false : TextUtils.isEmpty(value)) {
                        continue;
                    }
                    String localAESParam = "";
                    //Encrypt param if required
                    try {
                        // localAESParam stays empty when encryption is off or when encrypt throws;
                        // it is only used in the encrypted branch below.
                        if (encryptionVO.isDataEncryptEnable())
                            localAESParam = aesCrypter.encrypt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //Create url for checksum
                    if (isFirstValueAdd) {
                        isFirstValueAdd = false;
                        // The checksum always uses the plain value, even when the value sent is
                        // encrypted. The token field, matched by key ignoring case, is the one
                        // text value sent in plain form while encryption is on.
                        xParam = key + "=" + value;
                    } else {
                        xParam += key + "=" + value;
                    }

                    //Add param with encryption and without encryption
                    if (encryptionVO.isDataEncryptEnable() && !key.equalsIgnoreCase(encryptionVO.getTokenKey()))
                        multipartEntity.addTextBody(key, localAESParam, ContentType.TEXT_PLAIN);
                    else
                        multipartEntity.addTextBody(key, value, ContentType.TEXT_PLAIN);

                }
            }
            //create Checksum with SHA_1
            if (encryptionVO.isChecksumAuthEnable()) {
                // The SHA-1 is taken over the concatenated plain string; if getSHA1 throws, the
                // raw concatenation itself is sent as the checksum value.
                String sha1Val = xParam;
                HTTPLOG.i("HttpRequest", "SHA1 raw=" + sha1Val);
                try {
                    sha1Val = AESEncrypter.getSHA1(sha1Val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HTTPLOG.i("HttpRequest", "SHA1 Final=" + sha1Val);
                multipartEntity.addTextBody(encryptionVO.getChecksumKey(), sha1Val, ContentType.TEXT_PLAIN);
            }
            //Add preview type param
            multipartEntity.addTextBody("ws_preview_type", "Android", ContentType.TEXT_PLAIN);

            // ws_preview_type is added after the checksum on both sub-paths, so it is never part
            // of the hashed string.
            return multipartEntity;
        } else {
            return null;
        }
    }

    /**
     * OkHttp twin of addSecuredMultipartEntityParts, with the same token, sort, checksum and
     * encryption steps and the same change to displayParam. There is no isLog switch here, so
     * empty text values are not skipped and go into both the body and the checksum; null values
     * are still skipped. Returns null when the map is empty after the token step.
     */
    public static MultipartBody.Builder addSecuredFormDataParts(Context context, MultipartBody.Builder multipartBody, EncryptionVO encryptionVO, LinkedHashMap<String, Object> displayParam) {
        //Add Data Encryption object
        AESEncrypter aesCrypter = null;
        try {
            if (encryptionVO.isDataEncryptEnable())
                aesCrypter = new AESEncrypter(encryptionVO.getEncryptionKey());
        } catch (Exception e) {
            HTTPLOG.e("Error Encryption", "There is problem in Encryption Key");
        }
        //check token auth if required
        if (encryptionVO.isTokenAuthEnable()) {
            String tokenVal = SharedPrefrenceUtil.getPrefrence(context, "pref_app_ws_token", encryptionVO.getToken());
            if (TextUtils.isEmpty(tokenVal))
                tokenVal = generateLiveWSToken(context, encryptionVO, aesCrypter);
            //add in param map
            displayParam.put(encryptionVO.getTokenKey(), tokenVal);
        }
        //Add all param in builder
        if (displayParam.size() > 0) {
            if (encryptionVO.isChecksumAuthEnable()) {
                displayParam = sortMapByKey(displayParam);
            }
            String xParam = "";
            // With neither encryption nor checksum, the plain OkHttp appender is used, where a
            // failing file part does not end the loop; the branch below instead returns early on
            // such a failure, without the checksum or ws_preview_type.
            if (!encryptionVO.isDataEncryptEnable() && !encryptionVO.isChecksumAuthEnable()) {
                multipartBody = appendFormDataParts(multipartBody, displayParam);
            } else {
                //Special case for add to checksum or encryption
                boolean isFirstValueAdd = true;
                for (Entry<String, Object> entry : displayParam.entrySet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();
                    if (object == null) {
                        continue;
                    }
                    String value = null;
                    if (object instanceof File) {
                        File f = (File) object;
                        if (f.exists()) {
                            try {
                                // File parts are sent but add only their key, with an empty value,
                                // to the checksum string, in the same way as the Apache path.
                                multipartBody.addFormDataPart(entry.getKey(),
                                        f.getName(), RequestBody.create(resolveMediaType(null, f), f));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return multipartBody;
                            }
                        }
                        if (isFirstValueAdd) {
                            isFirstValueAdd = false;
                            xParam = key + "=" + "";
                        } else {
                            xParam += key + "=" + "";
                        }
                        continue;
                    } else if (object instanceof FileDetail) {
                        FileDetail fileDetail = (FileDetail) object;
                        if (fileDetail.getFile() == null) {
                            continue;
                        }
                        File f = resolveFileDetail(fileDetail);
                        if (f.exists()) {
                            try {
                                // The FileDetail's own file name and media type apply here too;
                                // only its key reaches the checksum.
                                multipartBody.addFormDataPart(entry.getKey(),
                                        TextUtils.isEmpty(fileDetail.getFileName()) ? f.getName() : fileDetail.getFileName(),
                                        RequestBody.create(resolveMediaType(fileDetail.getMediaType(), f), f));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return multipartBody;
                            }
                        }
                        if (isFirstValueAdd) {
                            isFirstValueAdd = false;
                            xParam = key + "=" + "";
                        } else {
                            xParam += key + "=" + "";
                        }
                        continue;
                    } else {
                        value = String.valueOf(object);
                    }

                    String localAESParam = "";
                    //Encrypt param if required
                    try {
                        if (encryptionVO.isDataEncryptEnable())
                            localAESParam = aesCrypter.encrypt(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //Create url for checksum
                    if (isFirstValueAdd) {
                        isFirstValueAdd = false;
                        // Example with checksum on and keys sorted: {b:"", a:"1"} gives "a=1b=",
                        // because empty values are kept on this path.
                        xParam = key + "=" + value;
                    } else {
                        xParam += key + "=" + value;
                    }
                    //Add param with encryption and without encryption
                    if (encryptionVO.isDataEncryptEnable() && !key.equalsIgnoreCase(encryptionVO.getTokenKey()))
                        multipartBody.addFormDataPart(key, localAESParam);
                    else
                        multipartBody.addFormDataPart(key, value);
                }
            }
            //create Checksum with SHA_1
            if (encryptionVO.isChecksumAuthEnable()) {
                // Posted under encryptionVO.getChecksumKey(); if hashing throws, the unhashed
                // concatenation is posted instead.
                String sha1Val = xParam;
                HTTPLOG.i("HttpRequest", "Sha1Url Pre=" + sha1Val);
                try {
                    sha1Val = AESEncrypter.getSHA1(sha1Val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HTTPLOG.i("HttpRequest", "Sha1Url final=" + sha1Val);
                multipartBody.addFormDataPart(encryptionVO.getChecksumKey(), sha1Val);
            }
            //Add preview type param
            multipartBody.addFormDataPart("ws_preview_type", "Android");

            return multipartBody;
        } else {
            return null;
        }
    }

    /**
     * Appends secured query parameters to sbUrl and returns it, with a trailing '&' that buildURL
     * removes. Only String values take part. With token auth plus encryption or checksum, the
     * token is written first as plain, unencoded key=value and kept out of the parameter list, yet
     * it still counts in the checksum because it was put into the map. Example, checksum only,
     * token t=T, {b:"2",a:"1"}: xParam "a=1b=2t=T"; output "t=T&<checksum
     * key>=<hash>&a=1&b=2&ws_preview_type=Android&".
     */
    public static StringBuilder appendSecuredUrlParams(Context context, StringBuilder sbUrl, EncryptionVO encryptionVO, LinkedHashMap<String, Object> displayParam, boolean isLog) {
        //Add Data Encryption object
        AESEncrypter aesCrypter = null;
        try {
            if (encryptionVO.isDataEncryptEnable())
                aesCrypter = new AESEncrypter(encryptionVO.getEncryptionKey());
        } catch (Exception e) {
            HTTPLOG.e("Error Encryption", "There is problem in Encryption Key");
        }
        //check token auth if required
        if (encryptionVO.isTokenAuthEnable()) {
            String tokenVal = SharedPrefrenceUtil.getPrefrence(context, "pref_app_ws_token", encryptionVO.getToken());
            if (TextUtils.isEmpty(tokenVal))
                tokenVal = generateLiveWSToken(context, encryptionVO, aesCrypter);
            //add in param map
            displayParam.put(encryptionVO.getTokenKey(), tokenVal);
            // Without encryption or checksum, the token reaches the URL only through
            // appendEncodedParams, as an ordinary map entry.
            if (encryptionVO.isDataEncryptEnable() || encryptionVO.isChecksumAuthEnable()) {
                sbUrl.append(encryptionVO.getTokenKey());
                sbUrl.append("=");
                sbUrl.append(tokenVal);
                sbUrl.append("&");
            }
        }
        if (encryptionVO.isChecksumAuthEnable())
            displayParam = sortMapByKey(displayParam);

        // With neither feature on, the plain encoder does the work and returns the same builder.
        if (!encryptionVO.isDataEncryptEnable() && !encryptionVO.isChecksumAuthEnable()) {
            return appendEncodedParams(sbUrl, displayParam, isLog);
        }
        String xParam = "";
        String aesUrl = "";
        boolean isFirstValueAdd = true;
        for (Entry<String, Object> entry : displayParam.entrySet()) {
            String key = entry.getKey();
            // Non-String values, files included, are ignored on this path.
            if (entry.getValue() != null && entry.getValue() instanceof String) {

            } else {
                continue;
            }
            String value = String.valueOf(entry.getValue());
            //ignore no data params
            if (isLog ? false : TextUtils.isEmpty(value)) {
                continue;
            }
            // the value goes in the URL, encrypted when encryption is on, and URL-encoded
            String localAESParam = value;
            //Encrypt param if required
            try {
                // localAESParam starts as the plain value, so it is sent unencrypted when
                // encryption is off and also when encrypt throws.
                if (encryptionVO.isDataEncryptEnable())
                    localAESParam = aesCrypter.encrypt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Create url for sha 1 checksum
            if (isFirstValueAdd) {
                isFirstValueAdd = false;
                xParam = key + "=" + value;
                // aesUrl joins entries with '&' for the URL, while xParam joins them with nothing
                // for hashing. Uri.encode is called here without an allowed-character list, so
                // '&', '=' and '/' inside a value are percent-encoded.
                if (!key.equalsIgnoreCase(encryptionVO.getTokenKey())) {
                    aesUrl = key + "=" + Uri.encode(localAESParam);
                }
            } else {
                xParam += key + "=" + value;
                if (!key.equalsIgnoreCase(encryptionVO.getTokenKey()))
                    aesUrl += "&" + key + "=" + Uri.encode(localAESParam);
            }
        }

        // The hash is placed in the URL before the parameter list; a failed hash leaves the raw
        // concatenation as the value.
        if (encryptionVO.isChecksumAuthEnable()) {
            String sha1Val = xParam;
            HTTPLOG.i("HttpRequest", "Sha1Url Pre=" + sha1Val);
            try {
                sha1Val = AESEncrypter.getSHA1(sha1Val);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HTTPLOG.i("HttpRequest", "Sha1Url final=" + sha1Val);
            sbUrl.append(encryptionVO.getChecksumKey());
            sbUrl.append("=");
            sbUrl.append(sha1Val);
            sbUrl.append("&");
        }
        //Add the (AES) params in URl
        {
            // ws_preview_type=Android is always appended on this path, after the parameters and
            // outside the checksum.
            HTTPLOG.i("HttpRequest", "aesUrl Final=" + aesUrl);
            sbUrl.append(aesUrl);
            sbUrl.append("&");
            sbUrl.append("ws_preview_type");
            sbUrl.append("=");
            sbUrl.append("Android");
            //Trailing '&' like the other params, removed by buildURL
            sbUrl.append("&");
        }
        return sbUrl;
    }


    /**
     * Fetches a token from encryptionVO.getTokenURL() and reads it from the JSON response at
     * data.<token key>, then stores the result in shared preferences even when it is empty.
     * Example: the response {"data":{"t":"abc"}} with token key t yields "abc". A missing data
     * object, bad JSON or an empty response all end with an empty string.
     */
    public static String generateLiveWSToken(Context context, EncryptionVO encryptionVO, AESEncrypter aesCrypter) {
        String tokenVal = "";
        String wsToken = getTokenFromWS(encryptionVO, aesCrypter, encryptionVO.getTokenURL());
        if (!TextUtils.isEmpty(wsToken)) {
            try {
                JSONObject jObject = new JSONObject(wsToken);
                JSONObject jsonData = jObject.optJSONObject("data");
                tokenVal = jsonData.optString(encryptionVO.getTokenKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HTTPLOG.d("#Token#", TextUtils.isEmpty(tokenVal) ? "Token not received" : "Token received");
        SharedPrefrenceUtil.setPrefrence(context, "pref_app_ws_token", tokenVal);
        return tokenVal;
    }

    /**
     * Does a plain GET on the wsMD5 argument, used as the URL, with a fixed User-Agent header. It
     * reads the body line by line with line breaks dropped and decrypts it when encryption is
     * enabled. If decryption throws, including when aesCrypter is null, the raw body is returned.
     * If the connection or read fails, an empty string is returned.
     */
    public static String getTokenFromWS(EncryptionVO encryptionVO, AESEncrypter aesCrypter, String wsMD5) {
        String response = "";
        BufferedReader reader = null;
        try {
            HTTPLOG.d("CreateTokenUrl", wsMD5);
            URL url = new URL(wsMD5);
            URLConnection conn = url.openConnection();
            conn.addRequestProperty("User-Agent", "android-httpclient");
            conn.connect();

            // Get the response
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            response = sb.toString();
            try {
                if (encryptionVO.isDataEncryptEnable())
                    response = aesCrypter.decrypt(response);
            } catch (Exception e) {
                HTTPLOG.e("HttpRequest", "Error in token decrypt text>>" + response);
                e.printStackTrace();
            }
        } catch (Exception e) {
            HTTPLOG.d("RESPONSE ERROR", wsMD5 + ">>" + e.toString());
        } finally {
            // The reader is closed on every path, which also closes the connection's input stream
            // beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    //http entity resolve
    public static HttpEntity getHttpEntity(Context context, boolean isLogging, LinkedHashMap<String, Object> displayParam, EncryptionVO encryptionVO) throws IOException {
        // Browser-compatible mode is set before any part is added, and the secured or plain
        // helpers below fill this same builder.
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            // Takes the secured path when encryptionVO is given, the plain path for a non-empty
            // map, and otherwise returns an empty multipart entity. A null from either helper
            // makes this method return null. An exception leaves the original builder, possibly
            // already partly filled because the helpers add to it in place, and that builder is
            // built instead.
            if (encryptionVO != null) {
                multipartEntity = addSecuredMultipartEntityParts(context, isLogging, multipartEntity, encryptionVO, displayParam);
            } else if (displayParam != null && displayParam.size() > 0) {
                multipartEntity = appendMultipartEntityParts(multipartEntity, isLogging, displayParam);
            } else {
                return multipartEntity.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return multipartEntity != null ? multipartEntity.build() : null;
    }

    /**
     * OkHttp counterpart of getHttpEntity that returns the builder unbuilt. Returns null when
     * encryptionVO is null and the map is null or empty, and also when a helper returns null. No
     * type is set, so the builder keeps OkHttp's default multipart/mixed unless the caller sets
     * one. An exception leaves the original builder in place, possibly with some parts already
     * added.
     */
    public static MultipartBody.Builder getMultipartBodyBuilder(Context context, LinkedHashMap<String, Object> displayParam, EncryptionVO encryptionVO) throws IOException {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        try {
            if (encryptionVO != null) {
                multipartBodyBuilder = addSecuredFormDataParts(context, multipartBodyBuilder, encryptionVO, displayParam);
            } else if (displayParam != null && displayParam.size() > 0) {
                multipartBodyBuilder = appendFormDataParts(multipartBodyBuilder, displayParam);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return multipartBodyBuilder;
    }


    public static MediaType resolveMediaType(String mimeType, File file) {
        if (!TextUtils.isEmpty(mimeType)) {
            try {
                return MediaType.parse(mimeType);
            } catch (Exception e) {
                HTTPLOG.e("HTTP CALL", "Error in mime type parsing " + mimeType + ". Error is " + e.getMessage());
            }
        }
        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            if (extension != null)
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return MediaType.parse(mimeType);
        } catch (Exception e) {
            HTTPLOG.e("HTTP CALL", "Error in mime type parsing " + mimeType + ". Error is " + e.getMessage());
            return MediaType.parse("*/*");
        }
    }

    /**
     * Returns a new LinkedHashMap ordered by key using String.compareTo, which is case-sensitive,
     * so keys B, a, A come out as A, B, a. Null or empty maps are returned as given. A null key
     * makes compareTo throw, and null is then returned. Values carry over as the same objects.
     */
    public static LinkedHashMap<String, Object> sortMapByKey(LinkedHashMap<String, Object> map) {
        try {
            if (map != null && map.size() != 0) {
                List<Entry<String, Object>> list = new LinkedList<>(map.entrySet());
                Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
                    @Override
                    public int compare(Entry<String, Object> o1,
                                       Entry<String, Object> o2) {
                        return (o1.getKey()).compareTo(o2.getKey());
                    }
                });
                LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
                for (Entry<String, Object> entry : list) {
                    result.put(entry.getKey(), entry.getValue());
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

}
