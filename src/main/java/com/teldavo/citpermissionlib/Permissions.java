package com.teldavo.citpermissionlib;

/**
 * Permission keys for PermissionUtils.getPermission, comma separated.
 */
public class Permissions {

    /** The barcode scanner needs the camera. */
    public static final String BARCODE = "camera";
}
