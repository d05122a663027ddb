/*
 * Drives the app from its welcome screen into a list of pictures and on to the picture detail
 * pager, then checks what the pager shows. The test clears static session and preference state,
 * starts the app, and pushes a screen holding one list of picture cells. It then feeds the list
 * three rows and taps the picture at position 1. Finally it checks that the detail screen opens on
 * that page, shows its picture and caption, and that a swipe moves it on one page and records that
 * page in the session.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.lib.baseapp.SharedPreferencesUtility;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.torvalin.jigsawblocks.ImageviewDetailview;
import com.torvalin.jigsawblocks.R;
import com.torvalin.jigsawblocks.StartTest;
import com.torvalin.jigsawblocks.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A tapped list picture whose HBImageView asks for the detail opens the app's picture pager at that picture. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {

    @Test
    public void tappedListPictureOpensTheDetailPagerAtItsPosition() throws Exception {
        // These are static fields, so they are cleared first to keep state from an earlier test in
        // the same run out of this app start.
        CITCoreActivity.temporarySession = null;
        CITCoreActivity.permanentSession = null;
        SharedPreferencesUtility.instance = null;
        MainActivity app = StartTest.startApp(Welcome.class);
        ControlsScreenTest.Screen screen = new ControlsScreenTest.Screen();
        // The hbCellViewId attribute names the "lists_picture_cell" layout for each cell, and that
        // layout holds the LISTS_PICTURE view tapped below.
        screen.controls = c -> List.of(new CITListView(c, ControlsScreenTest.attrs(c, "list")
                .addAttribute(R.attr.hbCellViewId, "lists_picture_cell").build()));
        app.push("welcome", screen, null, "", false, false, "");
        ControlsScreenTest.idle();
        ArrayList<Object> pictures = new ArrayList<>();
        // Each row carries the same name under "picture" and "name"; position 1 is "puzzle_1", the
        // caption expected on the detail page.
        for (String name : new String[]{"puzzle", "puzzle_1", "jigsaw_100"}) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("picture", name);
            row.put("name", name);
            pictures.add(row);
        }
        CITListView list = ControlsScreenTest.find(screen, android.R.id.list);
        list.handleControlData(pictures, "list", true, "");
        ControlsScreenTest.idle();

        // Tapping position 1 rather than 0 shows that the pager opens at the tapped row and not
        // simply at its first page.
        list.getRecyclerView().getLayoutManager().findViewByPosition(1).findViewById(R.id.LISTS_PICTURE).performClick();
        ControlsScreenTest.idle();
        ImageviewDetailview detail = (ImageviewDetailview) StartTest.screen(app);
        HBViewPager pager = detail.getView().findViewById(R.id.pager_hb_imageview_detail);
        assertEquals(1, pager.getCurrentItem());
        View page = pager.galleryAdapter.getSelectedView();
        assertNotNull("the page shows its picture", ((ImageView) page.findViewById(R.id.hbimageView_detailView_cell_image)).getDrawable());
        assertEquals("puzzle_1", ((TextView) page.findViewById(R.id.LISTS_CAPTION_NAME)).getText().toString());

        // The swipe must advance exactly one page, so index 1 becomes 2, and the session key then
        // holds that index as the string "2".
        CITListControlsTest.drag(pager, pager.getWidth() - 10, 10);
        ControlsScreenTest.idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("2", CITCoreActivity.lookupSessionValue(app, "session_detailView_SelectedPage"));
    }
}
