/*
 * Robolectric test of RecyclerViewPager showing one child at a time in a horizontal grid of five
 * blank items inside a 300 by 200 frame. Scrolling to the next page and to a target beyond the end
 * moves the current position one page and then to the last index, and after each settle the
 * current page's left edge sits at 0. The listener collects each page it is told of, and a fling
 * backwards moves the pager back by pages.
 */
package com.teldavo.widgets.citgridview.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pager mode: items fill a page each and the pager moves page by page, telling its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewPagerTest {

    static class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Five items, so positions run from 0 to 4 and the target 9 below is clamped to 4.
            return 5;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void pagesOneByOneAndClampsAtTheEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewPager pager = new RecyclerViewPager(activity);
        final List<Integer> pages = new ArrayList<>();
        pager.setPageChangeListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int currentPosition) {
                pages.add(currentPosition);
            }
        });
        // One visible child makes each item as wide as the pager, 300 px, which the first check
        // confirms.
        pager.setVisibleChildCount(1);
        pager.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false));
        pager.setAdapter(new Pages());
        activity.setContentView(pager, new FrameLayout.LayoutParams(300, 200));
        idle();
        assertEquals("each item is one page wide", 300, pager.getChildAt(0).getWidth());

        pager.smoothScrollToPosition(pager.getCurrentPosition() + 1);
        idle();
        assertEquals(1, pager.getCurrentPosition());
        // After settling, page 1's left edge is at 0, so the pager snaps to whole pages instead of
        // stopping part way.
        assertEquals(0, pager.getLayoutManager().findViewByPosition(1).getLeft());

        // Target 9 lies past the last index 4; the pager stops at 4, and the listener has heard
        // only 1 and 4, not the pages it passed on the way.
        pager.smoothScrollToPosition(9);
        idle();
        assertEquals(4, pager.getCurrentPosition());
        assertEquals(0, pager.getLayoutManager().findViewByPosition(4).getLeft());
        assertEquals("[1, 4]", pages.toString());

        // A fling back of more than two pages' worth of speed moves back that many pages.
        pager.fling(-700, 0);
        idle();
        assertEquals(2, pager.getCurrentPosition());
    }

    static void idle() {
        // Two seconds of simulated time let smooth scrolls and flings finish before positions are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
