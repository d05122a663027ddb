package com.teldavo.localdbutils;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.lib.database.DBManager;
import com.renmetra.lib.uicontrols.CITControl;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.LinkedHashMap;

/**
 * What one local web-service call needs: the flow to run, its input, where the result goes and
 * the progress UI to hide when it is done.
 */
public class LocalApiParams {
    public ConfigTags.CONTROL_EVENTS actionEvents;
    public String urlBase;
    public String strDataSourceKey;
    public String wsUrl;
    public IApiConstants.ProgressBarType progressType;
    public ProgressDialog pd;
    public Dialog dialog;
    public DBManager dbManager;
    public CITControl clsControlWidget;
    public LinkedHashMap<String, Object> mapInputParams;

    // Dismisses whichever progress UI the call showed.
    public void hideDialog() {
        if (pd != null && pd.isShowing()) pd.dismiss();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
