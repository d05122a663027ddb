/*
 * Holds the live-preview service's authentication flags, encryption key and create-token endpoint
 * path. getAuthVO builds one from string flag values and raw settings. setWsCreateToken normalizes
 * a path before storing it, and getWsCreateToken supplies a default path when none is set.
 */
package com.torririo.livepreviw;

import android.text.TextUtils;

import com.renmetra.lib.utils.common.CommonUtils;

public class WSAuthVO {
    public boolean tokenAuthEnable;
    public boolean checksumAuthEnable;
    public boolean dataEncryptEnable;
    public String encryptionKey, wsCreateToken;

    /**
     * Null or empty becomes "" and is stored. Unlike EncryptionVO, the setter here keeps the key
     * exactly as given.
     */
    public String getEncryptionKey() {
        if (TextUtils.isEmpty(encryptionKey)) {
            encryptionKey = "";
        }
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getWsCreateToken() {
        if (TextUtils.isEmpty(wsCreateToken)) {
            // The default path carries no "WS/" prefix, unlike values that pass through the
            // setter.
            wsCreateToken = "create_token" + "/?ws_preview_type=" + "android";
        }

        return wsCreateToken;
    }

    public void setWsCreateToken(String wsCreateToken) {
        // The prefix test runs on the trimmed text, but the stored value is not trimmed. " WS/x"
        // is kept with its leading space, while "create_token" becomes "WS/create_token".
        if (!TextUtils.isEmpty(wsCreateToken) && !wsCreateToken.trim().startsWith("WS/")) {
            wsCreateToken = "WS/" + wsCreateToken;
        }
        if (!TextUtils.isEmpty(wsCreateToken)) {
            // The query suffix is appended on every call. Passing "create_token" stores
            // "WS/create_token/?ws_preview_type=android". Passing a path that already ends in the
            // suffix appends it a second time.
            wsCreateToken = wsCreateToken + "/?ws_preview_type=" + "android";
        }

        this.wsCreateToken = wsCreateToken;
    }

    public boolean isChecksumAuthEnable() {
        return checksumAuthEnable;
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

    public boolean isTokenAuthEnable() {
        return tokenAuthEnable;
    }

    public void setTokenAuthEnable(boolean tokenAuthEnable) {
        this.tokenAuthEnable = tokenAuthEnable;
    }

    /**
     * Sets a fixed key and switches all three auth flags off.
     */
    public void init() {
        setEncryptionKey("ENCRYPTION_KEY_PLACEHOLDER");
        setTokenAuthEnable(false);
        setChecksumAuthEnable(false);
        setDataEncryptEnable(false);
    }

    /**
     * String flags are converted with CommonUtils.getBooleanValue. If any step throws, the error
     * is printed and the partly filled object is still returned. Steps before the failure keep
     * their values, and later ones keep field defaults (false or null).
     */
    public static WSAuthVO getAuthVO(String dataEncrypt, String checksumAuth, String tokenAuth,
                                     String wsCreateToken,
                                     String encryptionKey) {
        WSAuthVO vo = new WSAuthVO();
        try {
            vo.setDataEncryptEnable(CommonUtils.getBooleanValue(dataEncrypt));
            vo.setChecksumAuthEnable(CommonUtils.getBooleanValue(checksumAuth));
            vo.setTokenAuthEnable(CommonUtils.getBooleanValue(tokenAuth));
            vo.setWsCreateToken(wsCreateToken);
            vo.setEncryptionKey(encryptionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;
    }
}
