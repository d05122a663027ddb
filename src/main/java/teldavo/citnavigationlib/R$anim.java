/*
 * Integer resource IDs for four slide-in and slide-out animations, passed wherever an animation
 * resource ID is expected.
 */
package teldavo.citnavigationlib;

public final class R$anim {
    public static final int cit_slide_in_left = 2130771999;
    public static final int cit_slide_in_right = 2130772000;
    public static final int cit_slide_out_left = 2130772001;
    public static final int cit_slide_out_right = 2130772002;
}
