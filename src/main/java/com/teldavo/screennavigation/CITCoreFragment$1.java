package com.teldavo.screennavigation;

import android.content.Intent;

import com.teldavo.utils.alert.CITAlertListener;

/**
 * Keeps the page, action, reload flag, intent and request id captured when the alert was built, so
 * a later button click can be routed with that same context.
 */
class CITCoreFragment$1 implements CITAlertListener {
    public final CITCoreFragment fragment;
    public final String pageName;
    public final String actionType;
    public final boolean reloadOnResume;
    public final Intent intentData;
    public final String requestId;

    public CITCoreFragment$1(CITCoreFragment fragment, String pageName, String actionType, boolean reloadOnResume, Intent intent, String requestId) { this.fragment = fragment; this.pageName = pageName; this.actionType = actionType; this.reloadOnResume = reloadOnResume; this.intentData = intent; this.requestId = requestId; }

    @Override
    public void onPerformClick(String tag, String aboutData, int which, String aliasName, String controlType) {
        CITCoreFragment citCoreFragment;
        int clickType = which;
        // Prefer the activity's handler while the fragment still has a CITCoreActivity; otherwise
        // the fragment handles the click itself with identical arguments.
        if (this.fragment.getCitCoreActivity() != null) {
            citCoreFragment = this.fragment;
            CITCoreActivity citCoreActivity = citCoreFragment.getCitCoreActivity();
            citCoreActivity.onGCMAlertDialogClick(clickType, aboutData, this.pageName, this.actionType, this.reloadOnResume, this.intentData, this.requestId);
            return;
        }
        citCoreFragment = this.fragment;
        citCoreFragment.onGCMAlertDialogClick(clickType, aboutData, this.pageName, this.actionType, this.reloadOnResume, this.intentData, this.requestId);
    }
}
