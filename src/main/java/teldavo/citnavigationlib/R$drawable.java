/*
 * Integer resource IDs for the two shadow drawables, passed to drawable-loading calls.
 */
package teldavo.citnavigationlib;

public final class R$drawable {
    public static final int shadow = 2131231204;
    public static final int shadowright = 2131231205;
}
