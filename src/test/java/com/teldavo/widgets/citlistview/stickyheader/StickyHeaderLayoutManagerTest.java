/*
 * Robolectric tests for the sticky-header LayoutManager inside a 400 by 400 RecyclerView.
 * SectionAdapter builds three sections of six items, the first of each being the header, and tags
 * every row's GridSLM layout params with its section's first position and with a linear or grid
 * layout id. setUp creates the view and the manager, show sets an adapter and lays out, and top
 * returns a laid-out view's decorated top. The tests scroll by fixed pixel amounts and compare the
 * tops against the arithmetic of 100 px rows.
 */
package com.teldavo.widgets.citlistview.stickyheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sticky section headers: a section's header stays on top while the section scrolls, and the next header pushes it away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickyHeaderLayoutManagerTest {

    /** Three sections of a header and five rows each; every row is 100 px high. */
    static class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int columns;

        SectionAdapter(int columns) {
            this.columns = columns;
        }

        @Override
        public int getItemCount() {
            // 18 items make three sections of 6, with the headers at positions 0, 6 and 12.
            return 18;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(holder.itemView.getLayoutParams());
            // position / 6 * 6 gives the section's first position (8 gives 6), and position % 6 ==
            // 0 marks that first item as the header.
            lp.setFirstPosition(position / 6 * 6);
            lp.setHeader(position % 6 == 0);
            // One column uses the linear section layout; more than one uses the grid layout with
            // that many columns.
            lp.setSlm(columns > 1 ? GridSLM.ID : LinearSLM.ID);
            lp.setNumColumns(columns);
            holder.itemView.setLayoutParams(lp);
        }
    }

    RecyclerView recyclerView;
    LayoutManager layoutManager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(400, 400));
        layoutManager = new LayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    void show(int columns) {
        recyclerView.setAdapter(new SectionAdapter(columns));
        layout();
    }

    void layout() {
        // Measures and lays out at exactly 400 by 400, so the manager places its children at once
        // without waiting for a frame.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 400);
    }

    int top(int position) {
        View view = layoutManager.findViewByPosition(position);
        assertNotNull("position " + position + " is laid out", view);
        return layoutManager.getDecoratedTop(view);
    }

    @Test
    public void headerStaysOnTopUntilTheNextPushesItAway() {
        show(1);
        assertEquals(0, top(0));
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());
        // With 100 px rows in 400 px, positions 0 to 3 fit exactly, so 3 is the last item that is
        // fully visible.
        assertEquals(3, layoutManager.findLastCompletelyVisibleItemPosition());

        // After 250 px, row 2, which starts at 200, sits at -50 while its header is held at 0.
        recyclerView.scrollBy(0, 250);
        assertEquals("header A pinned while its rows scroll", 0, top(0));
        assertEquals(-50, top(2));
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());

        // After 550 px in all, header B would start at 600 - 550 = 50, so it sits at 50 and pushes
        // header A up to 50 - 100 = -50.
        recyclerView.scrollBy(0, 300);
        assertEquals("header B at 50 pushes header A up", 50, top(6));
        assertEquals(-50, top(0));

        // After 650 px, section A's rows, which end at 600, have all scrolled off, so header A is
        // removed and header B is pinned at 0.
        recyclerView.scrollBy(0, 100);
        assertNull("header A gone once its section is", layoutManager.findViewByPosition(0));
        assertEquals(0, top(6));

        // Scrolling back the whole 650 px returns to the start layout, with row 1 below the header
        // again.
        recyclerView.scrollBy(0, -650);
        assertEquals(0, top(0));
        assertEquals(100, top(1));
    }

    @Test
    public void scrollStopsAtBothEnds() {
        show(1);
        // Scrolling up at the top does not move anything: row 1 stays at 100.
        recyclerView.scrollBy(0, -100);
        assertEquals(0, top(1) - 100);
        // An oversized scroll is clamped at the end: 18 rows make 1800 px of content, so the last
        // row ends at the 400 px bottom edge.
        recyclerView.scrollBy(0, 100000);
        // 18 rows of 100 px in 400 px: the last row ends at the bottom edge.
        View last = layoutManager.findViewByPosition(17);
        assertEquals(400, layoutManager.getDecoratedBottom(last));
        assertEquals(17, layoutManager.findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void scrollUpPastTheTopReportsOnlyTheDistanceMoved() {
        show(1);
        // From 50 px down, a 100 px scroll up can move only 50, and the listener is told dy values
        // that add up to -50 rather than -100.
        recyclerView.scrollBy(0, 50);
        final int[] moved = new int[1];
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                moved[0] += dy;
            }
        });
        recyclerView.scrollBy(0, -100);
        assertEquals(-50, moved[0]);
    }

    @Test
    public void gridSectionsShareRowsAfterTheirHeader() {
        // Two columns in 400 px make each item 200 wide, so item 2 sits at left 200, and item 5
        // starts a new row at left 0 and top 300.
        show(2);
        // header 0 full width, rows (1,2), (3,4), (5) ...
        assertEquals(100, top(1));
        assertEquals(100, top(2));
        assertEquals(200, layoutManager.getDecoratedLeft(layoutManager.findViewByPosition(2)));
        assertEquals(300, top(5));
        assertEquals(0, layoutManager.getDecoratedLeft(layoutManager.findViewByPosition(5)));
        recyclerView.scrollBy(0, 450);
        // header B (6) sits after row (5) at 400 - 450 + 0 = -50 ... pinned to the top instead.
        assertEquals(0, top(6));
        // Items 7 and 8 share the row below header B, at -50 + 100 = 50.
        assertEquals(50, top(7));
        assertEquals(50, top(8));
    }
}
