/*
 * Carries per-request authentication and encryption settings: which of token auth, checksum auth
 * and data encryption are on, the token and its endpoint, and the parameter names used for them.
 * Several getters fill in a default on first read and store it, so later reads return the stored
 * value. setEncryptionKey derives the stored key from the given one instead of keeping it
 * verbatim.
 */
package com.teldavo.apicall.utils;

import android.text.TextUtils;

import java.util.List;

public class EncryptionVO {
    public boolean tokenAuthEnable;
    public boolean checksumAuthEnable, dataEncryptEnable;
    public List<Integer> tokenExpiredCodes;
    public String token, checksumKey, tokenKey, encryptionKey, tokenUrl;
    public int tokenRetryCount;

    public List<Integer> getTokenExpiredCode() {
        // The default is the IApiConstants.CODE_WS_TOKEN_EXPIRY list itself, not a new list.
        // Changes made through the returned list therefore also change that shared constant.
        if (tokenExpiredCodes == null) {
            tokenExpiredCodes = IApiConstants.CODE_WS_TOKEN_EXPIRY;
        }
        return tokenExpiredCodes;
    }

    public void setTokenExpiredCode(List<Integer> tokenExpiredCode) {
        this.tokenExpiredCodes = tokenExpiredCode;
    }

    public String getToken() {
        return token;
    }

    public String getTokenKey() {
        // A null name falls back to "ws_token" and is stored. An empty string set by a caller is
        // kept as is.
        if (tokenKey == null) {
            tokenKey = "ws_token";
        }
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isTokenAuthEnable() {
        return tokenAuthEnable;
    }

    public void setTokenAuthEnable(boolean tokenAuthEnable) {
        this.tokenAuthEnable = tokenAuthEnable;
    }

    public boolean isChecksumAuthEnable() {
        return checksumAuthEnable;
    }

    public String getChecksumKey() {
        if (checksumKey == null) {
            checksumKey = "ws_checksum";
        }
        return checksumKey;
    }

    public void setChecksumKey(String checksumKey) {
        this.checksumKey = checksumKey;
    }

    public void setChecksumAuthEnable(boolean checksumAuthEnable) {
        this.checksumAuthEnable = checksumAuthEnable;
    }

    public boolean isDataEncryptEnable() {
        return dataEncryptEnable;
    }

    public void setDataEncryptEnable(boolean dataEncryptEnable) {
        this.dataEncryptEnable = dataEncryptEnable;
    }

    public String getEncryptionKey() {
        // Null or empty becomes "", so callers always receive a non-null string.
        if (TextUtils.isEmpty(encryptionKey)) {
            encryptionKey = "";
        }
        return encryptionKey;
    }

    /**
     * A non-empty key is replaced by the first 16 characters of AESEncrypter.getMd5's result. If
     * getMd5 throws, the raw key is stored. If its result is shorter than 16 characters, the full
     * digest is stored. Null or empty keys are stored unchanged, and getEncryptionKey later turns
     * them into "".
     */
    public void setEncryptionKey(String key) {
        if (!TextUtils.isEmpty(key))
            try {
                key = AESEncrypter.getMd5(key);
                key = key.substring(0, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        this.encryptionKey = key;
    }

    public String getTokenURL() {
        return tokenUrl;
    }

    public void setTokenURL(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public int getTokenRetryCount() {
        return tokenRetryCount;
    }

    public void setTokenRetryCount(int tokenRetryCount) {
        this.tokenRetryCount = tokenRetryCount;
    }
}
