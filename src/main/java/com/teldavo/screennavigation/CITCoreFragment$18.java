package com.teldavo.screennavigation;

import android.app.Activity;
import android.app.Dialog;

import com.teldavo.citpermissionlib.PermissionDialogClickListener;

/**
 * Permission dialog listener that ignores both buttons; neither choice starts any follow-up here.
 */
class CITCoreFragment$18 implements PermissionDialogClickListener {
    public CITCoreFragment$18() {
    }

    @Override
    public void positiveListener(Activity activity, Dialog dialog) {
    }

    @Override
    public void negativeListener(Activity activity, Dialog dialog) {
    }
}
