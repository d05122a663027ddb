/*
 * Exposes one lazily created shared instance through getInstance; the first call creates it and
 * later calls return the stored object.
 */
package com.teldavo.model;

public class ThirdPartyVO {
    public static ThirdPartyVO instance;

    public static ThirdPartyVO getInstance() {
        if (instance == null) {
            instance = new ThirdPartyVO();
        }

        return instance;
    }


    public void setGooglePlusApp(boolean googlePlusApp) {

    }

    public void setFcmEnable(boolean fcmEnable) {
    }

    public void setAdMobKey(String s) {
    }
}
