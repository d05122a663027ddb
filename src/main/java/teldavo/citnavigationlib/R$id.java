/*
 * Integer view IDs for the tab container, the frame content area, the left and right slide
 * containers and views, and a selected view, used to look these views up in inflated layouts.
 */
package teldavo.citnavigationlib;

public final class R$id {
    public static final int cit_activity_framecontent = 2131362165;
    public static final int cit_left_slide_container = 2131362173;
    public static final int cit_left_slide_view = 2131362174;
    public static final int cit_right_slide_container = 2131362175;
    public static final int cit_right_slide_view = 2131362176;
    public static final int cit_tab_container = 2131362179;
    public static final int selected_view = 2131362534;
}
