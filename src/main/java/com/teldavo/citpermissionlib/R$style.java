/*
 * Theme identifier that PermissionDeniedDialog passes to the AlertDialog.Builder.
 */
package com.teldavo.citpermissionlib;

public final class R$style {
    public static final int PermissionDialogTheme = 2131886309;
}
