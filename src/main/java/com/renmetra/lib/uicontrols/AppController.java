package com.renmetra.lib.uicontrols;

import com.renmetra.lib.baseapp.BaseApplication;

/**
 * Gives controls the running application, which BaseApplication registers when it is created.
 */
public final class AppController {

    public static BaseApplication appController;

    private AppController() {
    }

    public static void setAppController(BaseApplication application) {
        appController = application;
    }

    public static BaseApplication getAppController() {
        return appController;
    }
}
