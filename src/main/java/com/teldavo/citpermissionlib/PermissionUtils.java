package com.teldavo.citpermissionlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Class PermissionUtils.
 */
public class PermissionUtils {

    /** The activity. */
    public Activity activity;

    /** The caller tag. */
    public String callerTag;

    /** The callback. */
    public PermissionCallback callback;

    /** The permissions. */
    public String[] permissions;

    /**
     * Gets the permission.
     *
     * @param permission the permission
     * @return the permission
     */
    public static String[] getPermission(String permission) {
        // Null or empty input gives null, not an empty array.
        if (TextUtils.isEmpty(permission)) return null;

        // Each comma-separated name is upper-cased with Locale.US, so the result does not depend
        // on the device locale. For example, "camera,read_contacts" gives
        // "android.permission.CAMERA" and "android.permission.READ_CONTACTS". Items are not
        // trimmed.
        String[] perms = permission.split(",");
        if (perms != null && perms.length > 0) {
            String[] javaPerms = new String[perms.length];
            for (int i = 0; i < perms.length; i++) {
                String perm = perms[i];
                javaPerms[i] = new StringBuilder("android.permission.").append(perm.toUpperCase(Locale.US)).toString();
            }
            return javaPerms;
        }
        return null;
    }

    /**
     * Instantiates a new permission utils.
     *
     * @param activity the activity
     */
    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The Interface PermissionCallback.
     */
    public interface PermissionCallback {

        /**
         * On result.
         *
         * @param callerClass the caller class
         * @param allow the allow
         * @param allowPermissions the allow permissions
         * @param rationalePermission the rationale permission
         * @param denyPermissionsAlwaysAsk the deny permissions always ask
         */
        void onResult(String callerClass, boolean allow, String[] allowPermissions, String[] rationalePermission, String[] denyPermissionsAlwaysAsk);
    }

    /** The Constant PERMISSION_CHECK_REQUESTCODE. */
    private static final int PERMISSION_CHECK_REQUESTCODE = 38;

    /** The Constant REQUEST_SETTING_SCREEN. */
    private static final int REQUEST_SETTING_SCREEN = 39;

    /**
     * Execute.
     */
    public void execute() {
        requestMissingPermissions();
    }

    /**
     * Request missing permissions.
     */
    public final void requestMissingPermissions() {
        // Precondition: permissions must have been set through Builder.requestPermission,
        // otherwise this loop has nothing to iterate.
        ArrayList<String> missingPerms = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPerms.add(permission);
            }
        }
        // Only permissions not yet granted are requested. The outcome arrives later through
        // onRequestPermissionsResult with request code 38, which the host activity has to forward.
        if (missingPerms.size() > 0) {
            String[] missingPermsArr = new String[missingPerms.size()];
            missingPermsArr = missingPerms.toArray(missingPermsArr);
            ActivityCompat.requestPermissions(activity, missingPermsArr, PERMISSION_CHECK_REQUESTCODE);
        } else {
            if (callback != null) {
                // When everything is already granted, the callback runs synchronously with the
                // full list. The rationale and deny arguments are null here, not empty arrays.
                callback.onResult(callerTag, true, permissions, null, null);
            }
        }
    }

    /**
     * The Class Builder.
     */
    public static class Builder {

        /** The utils. */
        public PermissionUtils utils;

        /**
         * Instantiates a new builder.
         *
         * @param activity the activity
         * @param callerTag the caller tag
         */
        public Builder(Activity activity, String callerTag) {
            utils = new PermissionUtils(activity);
            utils.callerTag = callerTag;
        }

        /**
         * Request permission.
         *
         * @param permissions the permissions
         * @return the builder
         */
        public Builder requestPermission(String... permissions) {
            // At least one permission is required, so requestMissingPermissions always has input.
            if (permissions == null || permissions.length < 1) {
                throw new IllegalArgumentException("You must specify atleast one permission for request");
            }
            utils.permissions = permissions;
            return this;
        }

        /**
         * Sets the callback.
         *
         * @param callback the callback
         * @return the builder
         */
        public Builder setCallback(PermissionCallback callback) {
            utils.callback = callback;
            return this;
        }

        /**
         * Builds the.
         *
         * @return the permission utils
         */
        public PermissionUtils build() {
            // This returns the same instance on every call, so the builder must not be reused for
            // a second request.
            return utils;
        }
    }

    /**
     * Show permission error dialog.
     *
     * @param listener the listener
     */
    public void showPermissionErrorDialog(PermissionDialogClickListener listener) {
        showPermissionErrorDialog(null, null, listener);
    }

    /**
     * This method will show permission denied dialog.
     *
     * @param title the title
     * @param message the message
     * @param listener the listener
     */
    public void showPermissionErrorDialog(String title, String message, PermissionDialogClickListener listener) {
        showPermissionErrorDialog(title, message, null, null, listener);
    }

    /**
     * This method will show permission denied dialog.
     *
     * @param title the title
     * @param message the message
     * @param positiveText the positive text
     * @param negativeText the negative text
     * @param listener the listener
     */
    public void showPermissionErrorDialog(String title, String message, String positiveText, String negativeText, final PermissionDialogClickListener listener) {
        // This wraps the caller's listener so that the positive button first opens the app
        // settings screen and then notifies the caller.
        new PermissionDeniedDialog(activity).showPermissionErrorDialog(title, message, positiveText, negativeText, new PermissionDialogClickListener() {
            @Override
            public void positiveListener(Activity activity, Dialog dialog) {
                PermissionUtils.showExplicitPermissionSetting(PermissionUtils.this.activity);
                if (listener != null) {
                    listener.positiveListener(PermissionUtils.this.activity, dialog);
                }
            }

            @Override
            public void negativeListener(Activity activity, Dialog dialog) {
                if (listener != null) {
                    listener.negativeListener(PermissionUtils.this.activity, dialog);
                }
            }
        });
    }

    /**
     * Retry.
     */
    public void retry() {
        requestMissingPermissions();
    }

    /**
     * On request permissions result.
     *
     * @param requestCode the request code
     * @param permissions the permissions
     * @param grantedResults the granted results
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults) {
        // Other request codes are ignored, so the host can forward every permission result here.
        if (requestCode == PERMISSION_CHECK_REQUESTCODE) {
            // An empty result array is reported as a denial. The requested permissions are passed
            // as the rationale list.
            if (grantedResults == null || grantedResults.length < 1) {
                if (callback != null) {
                    callback.onResult(callerTag, false, null, permissions, null);
                }
                return;
            }
            // An empty permissions array produces no callback at all.
            if (permissions.length > 0) {
                ArrayList<String> allowPermissions = new ArrayList<>();
                ArrayList<String> rationalePermissions = new ArrayList<>();
                ArrayList<String> denyPermissionsAlwaysAsk = new ArrayList<>();

                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantedResults[i] == -1) {
                        // A denied permission whose rationale is no longer shown goes to
                        // denyPermissionsAlwaysAsk. The caller can then only point the user to the
                        // settings screen.
                        if (!activity.shouldShowRequestPermissionRationale(permission)) {
                            denyPermissionsAlwaysAsk.add(permission);
                        } else {
                            rationalePermissions.add(permission);
                        }
                    } else {
                        allowPermissions.add(permission);
                    }
                }

                String[] allowPermissionsArray = new String[allowPermissions.size()];
                String[] rationalePermissionsArray = new String[rationalePermissions.size()];
                String[] denyPermissionsAlwaysAskArray = new String[denyPermissionsAlwaysAsk.size()];

                allowPermissionsArray = (String[]) allowPermissions.toArray(allowPermissionsArray);
                rationalePermissionsArray = (String[]) rationalePermissions.toArray(rationalePermissionsArray);
                denyPermissionsAlwaysAskArray = (String[]) denyPermissionsAlwaysAsk.toArray(denyPermissionsAlwaysAskArray);

                if (callback != null) {
                    // Allow is true only when nothing was denied. On this path all three arrays
                    // are non-null but may be empty.
                    boolean allPermissionGranted = rationalePermissions.size() == 0 && denyPermissionsAlwaysAsk.size() == 0;
                    callback.onResult(callerTag, allPermissionGranted, allowPermissionsArray, rationalePermissionsArray, denyPermissionsAlwaysAskArray);
                }
            }
        }
    }

    /**
     * Show explicit permission setting.
     *
     * @param activity the activity
     */
    public static void showExplicitPermissionSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own detail page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_SETTING_SCREEN);
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data the data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the settings screen triggers a re-check, whatever the resultCode is.
        if (requestCode == REQUEST_SETTING_SCREEN) {
            retry();
        }
    }
}
