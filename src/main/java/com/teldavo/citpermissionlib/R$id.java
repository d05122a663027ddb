/*
 * Integer view identifiers that PermissionDeniedDialog passes to findViewById to reach the title,
 * the message and both buttons with their texts.
 */
package com.teldavo.citpermissionlib;

public final class R$id {
    public static final int message = 2131362399;
    public static final int negative_button = 2131362421;
    public static final int negative_txt = 2131362422;
    public static final int positive_button = 2131362464;
    public static final int positive_txt = 2131362465;
    public static final int title = 2131362654;
}
