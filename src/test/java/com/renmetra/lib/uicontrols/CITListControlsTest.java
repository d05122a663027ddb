/*
 * Exercises the CIT list, grid and expandable-list controls on screens pushed onto
 * ControlsScreenTest.Host. Rows are lists of LinkedHashMap built by rows() and names(). They reach
 * a control through handleControlData, setData or handleApiResponse, and after idle() the tests
 * inspect the laid-out RecyclerView children and the adapters' data. Screen records the callbacks
 * the framework makes into it as strings in events. Most tests use the LISTS_ controls of the
 * screen pushed in openScreen, while a few push a ControlsScreenTest.Screen whose single control
 * is built in code from attributes.
 */
package com.renmetra.lib.uicontrols;

import static com.renmetra.lib.uicontrols.ControlsScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renmetra.lib.utils.common.ConfigTags;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.widgets.citgridview.CITGridViewAdapter;
import com.teldavo.widgets.citgridview.pager.RecyclerViewPager;
import com.teldavo.widgets.citlistview.SwipeLayout;
import com.torvalin.jigsawblocks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The list controls on a CIT screen: rows from a response, taps, swipe, fast scroller, paging, pager. */
@RunWith(RobolectricTestRunner.class)
public class CITListControlsTest {

    /** A screen that records the list events the framework hands it. */
    public static class Screen extends CITCoreFragment {
        /**
         * Events are kept in arrival order, and most checks read the last one.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onTableSelectRow(CITControl control, int selectedPosition, View cellView, int position, View rowView, ArrayList<Object> data) {
            // The entry records the reported position and the name in the first map of the passed
            // data, for example "row 0 Row0".
            events.add("row " + position + " " + ((LinkedHashMap) data.get(0)).get("name"));
        }

        @Override
        public boolean isControlPullRefreshEventConfigured(String controlId) {
            // Only LISTS_LIST reports pull-to-refresh as configured, so only that list's pull
            // reaches onPullToRefresh.
            return "LISTS_LIST".equals(controlId);
        }

        @Override
        public void onPullToRefresh(CITControl control, SwipeRefreshLayout refreshLayout, ArrayList<Object> data) {
            events.add("refresh " + control.getStrIdText());
        }

        @Override
        public void onLoadNextPage(CITControl control, ArrayList<Object> data) {
            // The first test expects "next page after Row0" as soon as its three rows are laid
            // out.
            events.add("next page after " + ((LinkedHashMap) data.get(0)).get("name"));
        }
    }

    Screen screen;

    /**
     * The first half of the rows, by integer division, go in group "A" and the rest in "B". Four
     * rows give A, A, B, B, and three give A, B, B. A non-null next is put in every row, and with
     * "1" the list adds the load-more row seen in the first test.
     */
    static ArrayList<Object> rows(int count, String next) {
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("name", "Row" + i);
            row.put("group", i < count / 2 ? "A" : "B");
            if (next != null) row.put("next", next);
            rows.add(row);
        }
        return rows;
    }

    @Before
    public void openScreen() {
        // Each test gets a fresh host and screen, so events and list contents never carry over
        // between tests.
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        screen = new Screen();
        host.push("lists_screen", screen, null, "", false, false, "");
        idle();
    }

    /**
     * Drags horizontally at half the view's height: a down event, then five evenly spaced moves 20
     * ms apart, then an up event at 400 ms. Dragging from 10 to 110 moves through 30, 50, 70, 90
     * and 110.
     */
    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void listShowsRowsTapsSwipesPagesAndShowsTheScrollerOnlyWhenNeeded() {
        CITListView list = screen.getView().findViewById(R.id.LISTS_LIST);
        list.handleControlData(rows(3, "1"), "LISTS_LIST", true, "");
        idle();
        RecyclerView recycler = list.getRecyclerView();
        // Three rows and the load-more row, which asks the screen for the next page.
        assertEquals(4, recycler.getChildCount());
        SwipeLayout first = (SwipeLayout) recycler.getLayoutManager().findViewByPosition(0);
        assertEquals("Row0", ((TextView) first.findViewById(R.id.LISTS_NAME)).getText().toString());
        assertTrue(screen.events.contains("next page after Row0"));
        // The fast scroller is checked while only three short rows are shown.
        assertEquals("all rows fit: no fast scroller", View.GONE, list.fastScroller.getVisibility());

        // Pulling the list down from its top asks the screen to refresh it.
        View pulled = list.swipeRefreshLayout;
        long t = SystemClock.uptimeMillis();
        // The pull starts 10 px from the top and moves 60 px in each of ten steps to 610, a drag
        // of 600 px straight down.
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 10 + 60 * i, 0));
        }
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(list.swipeRefreshLayout.isRefreshing());
        // The spinner's settle animation ends unseen here (nothing draws); its end calls the list.
        list.onRefresh();
        assertEquals("refresh LISTS_LIST", screen.events.get(screen.events.size() - 1));
        // New rows arriving after the refresh are what turn the spinner off.
        list.handleControlData(rows(3, "1"), "LISTS_LIST", true, "");
        idle();
        assertFalse("fresh rows stop the spinner", list.swipeRefreshLayout.isRefreshing());
        // Position 0 is looked up again because the new rows rebind the list.
        first = (SwipeLayout) recycler.getLayoutManager().findViewByPosition(0);

        first.getSurfaceView().performClick();
        assertEquals("row 0 Row0", screen.events.get(screen.events.size() - 1));

        // Dragging from the right edge to the left opens the row. The surface view then moves left
        // by exactly the width of the LISTS_DELETE button, within half a pixel.
        drag(first, first.getWidth() - 10, 10);
        idle();
        assertSame("a swiped row opens", first, list.getListAdapter().openSwipeLayout);
        assertEquals(-first.findViewById(R.id.LISTS_DELETE).getWidth(), first.getSurfaceView().getTranslationX(), 0.5f);
        drag(first, 10, first.getWidth() - 10);
        idle();
        assertEquals("and swipes shut", 0f, first.getSurfaceView().getTranslationX(), 0.5f);

        // Thirty rows with no next key add no load-more row and do not fit on screen, so the fast
        // scroller appears with its handle at the top.
        list.handleControlData(rows(30, null), "LISTS_LIST", true, "");
        idle();
        assertEquals("rows that do not fit bring the fast scroller", View.VISIBLE, list.fastScroller.getVisibility());
        View handle = list.fastScroller.findViewById(R.id.fastscroller_handle);
        assertEquals(0f, handle.getY(), 0.5f);
        recycler.scrollBy(0, 600);
        idle();
        assertTrue("its handle follows the list down", handle.getY() > 0);
    }

    @Test
    public void toggledVisibilityHidesAShownListAndShowsItAgain() {
        CITListView list = screen.getView().findViewById(R.id.LISTS_LIST);
        // Each TOGGLE_VISIBILITY call with "1" flips the control, so two calls take it from shown
        // to hidden and back to shown.
        screen.changeObjectProperty(R.id.LISTS_LIST, ConfigTags.PROPERTY_TYPE.TOGGLE_VISIBILITY, "1");
        assertEquals(View.GONE, list.getVisibility());
        screen.changeObjectProperty(R.id.LISTS_LIST, ConfigTags.PROPERTY_TYPE.TOGGLE_VISIBILITY, "1");
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aSearchAfterAnEmptyAnswerBringsBackNoOldRows() {
        CITListView list = screen.getView().findViewById(R.id.LISTS_LIST);
        list.handleControlData(rows(3, null), "LISTS_LIST", true, "");
        idle();
        // The empty answer replaces the three rows, and a later search must not bring them back.
        list.handleControlData(new ArrayList<>(), "LISTS_LIST", true, "");
        idle();
        list.onSearchTextChanged();
        idle();
        assertEquals(0, list.getListCollectionData().size());
    }

    static ArrayList<Object> names(String... names) {
        ArrayList<Object> rows = new ArrayList<>();
        for (String name : names) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("name", name);
            rows.add(row);
        }
        return rows;
    }

    static String text(RecyclerView recycler, int position) {
        View view = recycler.getLayoutManager().findViewByPosition(position);
        // Section header rows are bare TextViews, while data rows are cells that hold LISTS_NAME.
        TextView label = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.LISTS_NAME);
        return label.getText().toString();
    }

    @Test
    public void sectionsGroupSortedRowsUnderTheirFirstLetter() {
        CITListView list = screen.getView().findViewById(R.id.LISTS_LIST);
        // The fields are set before the data arrives, so the rows are sorted and split into
        // sections as they load.
        list.sectionHeaderEnabled = true;
        list.fixedHeader = true;
        list.sectionKey = "name";
        list.sectionHeaderSingleCharacter = true;
        list.handleControlData(names("banana", "apple", "9lives", "Avocado"), "LISTS_LIST", true, "");
        idle();
        RecyclerView recycler = list.getRecyclerView();
        // [# 9lives A apple Avocado B banana]: letters upper-cased, anything else under "#".
        assertEquals(7, recycler.getAdapter().getItemCount());
        String[] shown = {"#", "9lives", "A", "apple", "Avocado", "B", "banana"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], text(recycler, i));
        }
        // Rows name the header of their section; a tap reports the row of the sorted list.
        assertEquals(5, list.getListAdapter().getSectionFirstPosition(6));
        assertEquals(2, list.getListAdapter().getSectionFirstPosition(4));
        recycler.getLayoutManager().findViewByPosition(4).findViewById(R.id.LISTS_NAME).performClick();
        assertEquals("row 4 Avocado", screen.events.get(screen.events.size() - 1));
        // Without headers, the sorted data is [9lives, apple, Avocado, banana], so the tapped view
        // maps back to index 2.
        assertEquals(2, list.getViewPositionForActualListData(recycler.getLayoutManager().findViewByPosition(4)));
    }

    @Test
    public void gridPagerPagesAndExpandableListOpensAndClosesGroups() {
        CITGridView grid = screen.getView().findViewById(R.id.LISTS_GRID);
        grid.setData(rows(4, null));
        idle();
        RecyclerViewPager pager = (RecyclerViewPager) grid.recyclerView;
        // Turning selection navigation on moves the pager to position 1 and snaps that page's left
        // edge to 0.
        grid.setSelectionNavigation(true);
        idle();
        assertEquals(1, pager.getCurrentPosition());
        assertEquals(0, pager.getLayoutManager().findViewByPosition(1).getLeft());

        CITExpandableListView groups = screen.getView().findViewById(R.id.LISTS_EXPAND);
        // Four rows form groups A (Row0, Row1) and B (Row2, Row3). The last collapsed item is
        // group B's header, and its rows are inserted after it, so it keeps the same position for
        // the second tap.
        groups.setData(rows(4, null));
        idle();
        RecyclerView recycler = groups.getRecyclerView();
        int before = recycler.getAdapter().getItemCount();
        View secondGroup = recycler.getLayoutManager().findViewByPosition(before - 1);
        assertNotNull(secondGroup);
        secondGroup.performClick();
        idle();
        assertEquals("tapping a group opens its two rows", before + 2, recycler.getAdapter().getItemCount());
        recycler.getLayoutManager().findViewByPosition(before - 1).performClick();
        idle();
        assertEquals("tapping it again closes them", before, recycler.getAdapter().getItemCount());
    }

    @Test
    public void expandableListWithoutTheMultipleExpandableAttributeOpensItsGroups() {
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        ControlsScreenTest.Screen plain = new ControlsScreenTest.Screen();
        // The control is built in code with only a cell layout and the group section key, and a
        // tap on its last group still adds that group's two rows.
        plain.controls = c -> List.of(new CITExpandableListView(c, ControlsScreenTest.attrs(c, "list")
                .addAttribute(R.attr.hbCellViewId, "lists_cell")
                .addAttribute(R.attr.hbSectionKey, "group").build()));
        host.push("welcome", plain, null, "", false, false, "");
        idle();
        CITExpandableListView groups = ControlsScreenTest.find(plain, android.R.id.list);
        groups.setData(rows(4, null));
        idle();
        RecyclerView recycler = groups.getRecyclerView();
        int before = recycler.getAdapter().getItemCount();
        recycler.getLayoutManager().findViewByPosition(before - 1).performClick();
        idle();
        assertEquals(before + 2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void anOpenedFirstLetterGroupShowsItsRowsWhateverTheirCase() {
        CITExpandableListView groups = screen.getView().findViewById(R.id.LISTS_EXPAND);
        groups.sectionKey = "name";
        groups.sectionHeaderSingleCharacter = true;
        // Grouping uses the first letter of "name", so "apple" and "Avocado" fall into group A and
        // "Bob" into group B. Tapping position 0 opens group A.
        groups.setData(names("apple", "Bob", "Avocado"));
        idle();
        RecyclerView recycler = groups.getRecyclerView();
        recycler.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        // [A apple Avocado B]
        assertEquals(4, recycler.getAdapter().getItemCount());
        // getData() includes the header at index 0, and the opened rows follow it in their input
        // order.
        assertEquals("apple", ((LinkedHashMap) groups.getListAdapter().getData().get(1)).get("name"));
        assertEquals("Avocado", ((LinkedHashMap) groups.getListAdapter().getData().get(2)).get("name"));
    }

    @Test
    public void anOpenedGroupShowsItsRowsWhenTheyCameApart() {
        CITExpandableListView groups = screen.getView().findViewById(R.id.LISTS_EXPAND);
        // The two "A" rows are split by "Bob" in the input, yet opening group A lists Ann and then
        // Amy together under it.
        ArrayList<Object> rows = names("Ann", "Bob", "Amy");
        for (Object row : rows) {
            ((LinkedHashMap<String, Object>) row).put("group", ((LinkedHashMap) row).get("name").toString().substring(0, 1));
        }
        groups.setData(rows);
        idle();
        RecyclerView recycler = groups.getRecyclerView();
        recycler.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        // [A Ann Amy B]
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals("Ann", ((LinkedHashMap) groups.getListAdapter().getData().get(1)).get("name"));
        assertEquals("Amy", ((LinkedHashMap) groups.getListAdapter().getData().get(2)).get("name"));
    }

    @Test
    public void deletingARowOfAGroupedGridDeletesThatRow() {
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        ControlsScreenTest.Screen plain = new ControlsScreenTest.Screen();
        // The grid groups rows by "group" with section headers and without sorting.
        plain.controls = c -> List.of(new CITGridView(c, ControlsScreenTest.attrs(c, "list")
                .addAttribute(R.attr.hbCellViewId, "lists_cell")
                .addAttribute(R.attr.showsVerticalScrollIndicator, "true")
                .addAttribute(R.attr.isSectionHeader, "true")
                .addAttribute(R.attr.isSortingNotRequired, "true")
                .addAttribute(R.attr.hbSectionKey, "group").build()));
        host.push("welcome", plain, null, "", false, false, "");
        idle();
        CITGridView grid = ControlsScreenTest.find(plain, android.R.id.list);
        ArrayList<Object> rows = names("Ann", "Bob", "Amy");
        for (Object row : rows) {
            ((LinkedHashMap<String, Object>) row).put("group", ((LinkedHashMap) row).get("name").toString().substring(0, 1));
        }
        grid.setData(rows);
        idle();
        // [A, Ann, Amy, B, Bob]
        assertEquals("Bob", ((LinkedHashMap) grid.gridAdapter.getData().get(4)).get("name"));
        // deleteSingleRow takes the adapter position with headers counted. Position 4 therefore
        // removes Bob, and the header-free collection keeps Ann and Amy.
        grid.deleteSingleRow(4);
        idle();
        assertEquals(2, grid.getListCollectionData().size());
        assertEquals("Ann", ((LinkedHashMap) grid.getListCollectionData().get(0)).get("name"));
        assertEquals("Amy", ((LinkedHashMap) grid.getListCollectionData().get(1)).get("name"));
    }

    @Test
    public void gridWithSeveralSelectionKeysOutputsThoseKeysOfEachRow() {
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        ControlsScreenTest.Screen plain = new ControlsScreenTest.Screen();
        plain.controls = c -> List.of(new CITGridView(c, ControlsScreenTest.attrs(c, "list")
                .addAttribute(R.attr.hbCellViewId, "lists_cell")
                .addAttribute(R.attr.hbMultipleSelectionKeys, "name,group").build()));
        host.push("welcome", plain, null, "", false, false, "");
        idle();
        CITGridView grid = ControlsScreenTest.find(plain, android.R.id.list);
        grid.setData(rows(2, null));
        idle();
        // No row was tapped, yet each row appears in the output with just its name and group
        // values.
        assertEquals("[{\"name\":\"Row0\",\"group\":\"A\"},{\"name\":\"Row1\",\"group\":\"B\"}]", grid.getSelectedOutputData());
    }

    @Test
    public void gridWithAHeaderShowsItsNoRecordsViewWhenTheAnswerFails() {
        ControlsScreenTest.Host host = Robolectric.buildActivity(ControlsScreenTest.Host.class).setup().get();
        ControlsScreenTest.Screen empty = new ControlsScreenTest.Screen();
        empty.controls = c -> {
            TextView noRecords = new TextView(c);
            noRecords.setId(R.id.LISTS_CAPTION);
            noRecords.setText("No puzzles yet");
            // The no-records view is an ordinary TextView on the screen, which the grid finds
            // through the LISTS_CAPTION id named in hbNoRecordsViewId.
            return List.of(noRecords, new CITGridView(c, ControlsScreenTest.attrs(c, "list")
                    .addAttribute(R.attr.hbCellViewId, "lists_cell")
                    .addAttribute(R.attr.hbHeaderViewId, "lists_cell")
                    .addAttribute(R.attr.hbNoRecordsViewId, "LISTS_CAPTION").build()));
        };
        host.push("welcome", empty, null, "", false, false, "");
        idle();
        CITGridView grid = ControlsScreenTest.find(empty, android.R.id.list);
        LinkedHashMap<String, Object> failure = new LinkedHashMap<>();
        // A success value of "0" marks the answer as failed.
        failure.put("success", "0");
        failure.put("message", "Nothing found");
        grid.handleApiResponse(new ArrayList<>(List.of(failure)), ConfigTags.CONTROL_EVENTS.LOAD, "");
        idle();

        CITGridViewAdapter adapter = grid.gridAdapter;
        // After the failed answer, the adapter holds two items: the header row at 0 and the empty
        // row at 1, whose view type is -9006.
        assertEquals(2, adapter.getItemCount());
        assertEquals(-9006, adapter.getItemViewType(1));
        // The RecyclerView has laid out and bound both rows.
        RecyclerView.ViewHolder row = grid.recyclerView.findViewHolderForAdapterPosition(1);
        assertTrue(row instanceof CITGridViewAdapter.EmptyViewHolder);
        // The empty row shows the screen's own caption text, visible.
        assertEquals("No puzzles yet", ((TextView) row.itemView).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
    }
}
