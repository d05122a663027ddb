package com.teldavo.citpermissionlib;

import android.app.Activity;
import android.app.Dialog;

/**
 * Receives the button choice of the permission denied dialog.
 */
public interface PermissionDialogClickListener {

    void positiveListener(Activity activity, Dialog dialog);

    void negativeListener(Activity activity, Dialog dialog);
}
