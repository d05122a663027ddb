/*
 * Feeds synthetic MotionEvents to CITGesture.onTouch and records, in order, which overridden
 * callbacks fire. oneFinger sends down, move and up; twoFingers sends a first finger down, a
 * second pointer down, that pointer up, then the last up. Event times are offsets from start, a
 * tap counts only once main-looper time passes the detector's double-tap wait, and two-finger
 * gestures are reported straight from the touch events.
 */
package com.teldavo.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Classification of taps, swipes and pinches (the side panel's and language rows' gestures). */
@RunWith(RobolectricTestRunner.class)
public class CITGestureTest {

    /**
     * Each callback appends its name; the assertions compare the whole sequence.
     */
    final List<String> seen = new ArrayList<>();
    CITGesture gesture;
    View view;
    /**
     * Down time shared by every event of a test; durations are offsets from it.
     */
    long start;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        // The swipe distance is 48dp; these tests run at density 1, so 48px.
        gesture = new CITGesture(activity) {
            @Override public void singleFingerTap(View v) { seen.add("tap"); }
            @Override public void singleFingerSwipeLeft(View v) { seen.add("left"); }
            @Override public void singleFingerSwipeUp(View v) { seen.add("up"); }
            @Override public void doubleFingerTap(View v) { seen.add("2tap"); }
            @Override public void doubleFingerSwipeDown(View v) { seen.add("2down"); }
            @Override public void doubleFingerPinchIn(View v) { seen.add("pinchIn"); }
            @Override public void doubleFingerPinchOut(View v) { seen.add("pinchOut"); }
        };
        start = SystemClock.uptimeMillis();
    }

    /**
     * The move already reaches the end point halfway through; the up repeats it.
     */
    void oneFinger(float x0, float y0, float x1, float y1, long millis) {
        gesture.onTouch(view, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y0, 0));
        gesture.onTouch(view, MotionEvent.obtain(start, start + millis / 2, MotionEvent.ACTION_MOVE, x1, y1, 0));
        gesture.onTouch(view, MotionEvent.obtain(start, start + millis, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Pointer ids 0 and 1 as fingers; the trailing arguments give zero meta and button state,
     * precision 1, and zero device, edge flags, source and flags.
     */
    MotionEvent twoFingerEvent(int action, long time, float[] xs, float[] ys) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = ys[i];
        }
        return MotionEvent.obtain(start, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers go down at (a0, b0) and (a1, b1), the second lifts at its end point, then the first. */
    void twoFingers(float[] downX, float[] downY, float[] upX, float[] upY) {
        // Only the first finger is down here.
        gesture.onTouch(view, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, downX[0], downY[0], 0));
        // Pointer index 1 shifted into the action marks the second finger going down.
        gesture.onTouch(view, twoFingerEvent(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                start + 10, downX, downY));
        // At the second finger's lift the first is still at its down point and the second at its
        // end point.
        gesture.onTouch(view, twoFingerEvent(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                start + 100, new float[]{downX[0], upX[1]}, new float[]{downY[0], upY[1]}));
        // The first finger lifts at its end point, 120 ms after the start.
        gesture.onTouch(view, MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, upX[0], upY[0], 0));
    }

    @Test
    public void oneFingerSwipesAndTaps() {
        // 200 px left against 30 px down within 150 ms: horizontal wins and is past 48 px.
        oneFinger(300, 100, 100, 130, 150);          // mostly left, far and fast enough
        // 100 px up against 10 px across.
        oneFinger(100, 300, 110, 200, 150);          // mostly up
        // 200 px over 800 ms gives no callback at all.
        oneFinger(300, 100, 100, 100, 800);          // too slow for a swipe, too far for a tap
        // A 3 px move is no swipe; the tap shows up only after the looper advances.
        oneFinger(100, 100, 103, 101, 150);          // a tap: left to the gesture detector
        assertEquals(List.of("left", "up"), seen);

        // A tap is confirmed by the gesture detector once no second tap follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("left", "up", "tap"), seen);
    }

    @Test
    public void twoFingerTapsSwipesAndPinches() {
        // Both fingers move at most 3 px: a two-finger tap.
        twoFingers(new float[]{100, 200}, new float[]{100, 100}, new float[]{105, 203}, new float[]{102, 98});
        // Both fingers move 200 px down.
        twoFingers(new float[]{100, 200}, new float[]{100, 100}, new float[]{100, 200}, new float[]{300, 300});
        // The fingers start 300 px apart and end 100 px apart: pinch in.
        twoFingers(new float[]{100, 400}, new float[]{100, 100}, new float[]{200, 300}, new float[]{110, 110});
        // The fingers start 20 px apart and end 380 px apart: pinch out.
        twoFingers(new float[]{200, 220}, new float[]{200, 200}, new float[]{20, 400}, new float[]{200, 200});
        assertEquals(List.of("2tap", "2down", "pinchIn", "pinchOut"), seen);
    }
}
