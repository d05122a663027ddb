/*
 * Layout identifier that PermissionDeniedDialog inflates as its custom dialog view.
 */
package com.teldavo.citpermissionlib;

public final class R$layout {
    public static final int permission_denied_dialog = 2131558535;
}
