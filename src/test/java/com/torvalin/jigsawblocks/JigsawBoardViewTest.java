/*
 * Drives a real JigsawBoardView inside a Robolectric activity and reads its public fields to check
 * results. Each test lays the board out at 240 by 240 px and slices the puzzle drawable into 16
 * pieces. It then either calls dropPiece directly or feeds built MotionEvents through
 * onTouchEvent. The drop tests check snapping, placement and saved progress; the touch tests check
 * picking, dragging, pinch zoom, panning and the double-tap reset. slice has to run first, because
 * pieces and snapTolerance are only read after slicing.
 */
package com.torvalin.jigsawblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The board's rules: snap distance, locked pieces and completion, zoom and pan limits. */
@RunWith(RobolectricTestRunner.class)
public class JigsawBoardViewTest {

    private Activity activity;
    private JigsawBoardView board;
    /**
     * Event clock for touch: each event adds 50 ms, so event times rise steadily from the 1000 ms
     * used as every event's down time.
     */
    private long time = 1000;

    @Before
    public void board() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        board = new JigsawBoardView(activity);
        // The fixed 240 px size is what makes the piece, tolerance and pan numbers below exact.
        parent.addView(board, new FrameLayout.LayoutParams(240, 240));
        activity.setContentView(parent);
        // Runs the pending layout so the board has its size before anything is sliced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 240 px board cut into 16 pieces: 60 px pieces, 15 px tolerance, snapping under 30 px per axis. */
    private void slice(Integer... locked) {
        // With no arguments the board gets null rather than an empty list, so the tests without
        // locked pieces use that path.
        board.setLockedIndices(locked.length == 0 ? null : Arrays.asList(locked));
        board.sliceImageIntoPieces(new ImageItem(R.drawable.puzzle, 0, false), 16);
        // Pins the numbers the tests rely on: 240 / 4 = 60 px cells, and the offsets of 29 and 30
        // used below sit on either side of twice this value.
        assertEquals(15, board.snapTolerance);
    }

    /**
     * Measured from the bitmap's middle, not the 60 px cell's, so a drop here is an offset of zero
     * on both axes.
     */
    private float centreX(JigsawBoardView.PuzzlePiece p) { return p.correctX + p.bitmap.getWidth() / 2f; }
    private float centreY(JigsawBoardView.PuzzlePiece p) { return p.correctY + p.bitmap.getHeight() / 2f; }

    @Test
    public void aPieceSnapsOnlyWithinTwiceTheToleranceOnEachAxis() {
        slice();
        JigsawBoardView.PuzzlePiece near = board.pieces.get(5), far = board.pieces.get(6), out = board.pieces.get(7);
        // Offsets of +29 and −29 are both under 30, so the drop reports a snap and the piece jumps
        // to its correct position.
        assertTrue(board.dropPiece(near, centreX(near) + 29, centreY(near) - 29));
        assertTrue(near.placed);
        assertEquals(near.correctX, near.currentX, 0f);
        assertFalse(board.dropPiece(near, 0, 0)); // a snapped piece stays put

        // A y offset of exactly 30 misses even though x is exact, so the limit is strict and holds
        // on each axis alone.
        board.dropPiece(far, centreX(far), centreY(far) + 30);
        assertFalse(far.placed);
        assertEquals(far.correctY + 30, far.currentY, 0f); // left where it was dropped

        out.originalX = 7;
        out.originalY = 9;
        // x = 250 lies past the 240 px width.
        board.dropPiece(out, 250, 100); // off the board: back to where it was picked up
        assertFalse(out.placed);
        assertEquals(7, out.currentX, 0f);
        assertEquals(9, out.currentY, 0f);
        // placedPieces holds every piece on the board, snapped or loose: near, far and out make 3,
        // and clearing removes and returns only the 2 that never snapped.
        assertEquals(3, board.placedPieces.size());
        assertEquals(2, board.clearUnplacedPieces().size());
    }

    @Test
    public void lockedPiecesStartPlacedAndTheLastSnapCompletesAndSavesOnce() throws Exception {
        // Locks indices 0 to 14, so only piece 15 is left to place.
        slice(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        // A one-slot array lets the listener lambda change the count.
        int[] completions = {0};
        board.setOnPuzzleCompleteListener(() -> completions[0]++);
        assertEquals(15, board.placedPieces.size());
        assertFalse(board.isPuzzleComplete());

        JigsawBoardView.PuzzlePiece last = board.pieces.get(15);
        // A miss at 0,0 must not count as completion.
        board.dropPiece(last, 0, 0);
        assertEquals(0, completions[0]);
        board.dropPiece(last, centreX(last), centreY(last));
        assertTrue(board.isPuzzleComplete());
        assertEquals(1, completions[0]);
        android.content.SharedPreferences prefs = activity.getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);
        // Saved progress is a JSON array of placed indices, stored per drawable id; all 16 count,
        // the 15 locked ones included.
        assertEquals(16, new JSONArray(prefs.getString("puzzle_progress_" + R.drawable.puzzle, "[]")).length());
        assertEquals(16, prefs.getInt("puzzle_size_" + R.drawable.puzzle, 0));
    }

    /**
     * Builds one event with a pointer per x,y pair, pointer ids 0 to n−1, all fingers at full
     * pressure.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 50;
        board.onTouchEvent(MotionEvent.obtain(1000, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * The first finger stays at 0,100 and the second moves along the same row, so each value in
     * spans is the distance between the fingers. The first span is the starting point and each
     * later one scales the zoom. For example, 300 → 2000 asks for about 6.7× and is held at 3;
     * from there 3000 → 300 asks for 0.1× of 3 and is held at 0.5.
     */
    private void pinch(float... spans) {
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        // Pointer index 1, shifted into the action's index bits, marks the second finger going
        // down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, spans[0], 100);
        for (int i = 1; i < spans.length; i++) touch(MotionEvent.ACTION_MOVE, 0, 100, spans[i], 100);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, spans[spans.length - 1], 100);
        touch(MotionEvent.ACTION_UP, 0, 100);
    }

    /** Of two loose pieces on one spot the top one is picked, and it keeps the grabbed point under the finger. */
    @Test
    public void aLoosePieceIsPickedFromTheTopAndKeepsTheGrabbedPointUnderTheFinger() {
        slice();
        JigsawBoardView.PuzzlePiece under = board.pieces.get(5), top = board.pieces.get(6);
        // Both drops miss their slots, so the two bitmaps overlap at 145..235 and piece 6 is the
        // later one.
        board.dropPiece(under, 190, 190); // loose pieces, 90 px bitmaps from 145,145
        board.dropPiece(top, 190, 190);
        // 170,170 lies inside both bitmaps, 25 px right of and below their top-left corner.
        touch(MotionEvent.ACTION_DOWN, 170, 170);
        touch(MotionEvent.ACTION_MOVE, 200, 130);
        touch(MotionEvent.ACTION_UP, 200, 130);
        // The 25 px grab offset is kept: 200 − 25 = 175 and 130 − 25 = 105.
        assertEquals(175, top.currentX, 0f);
        assertEquals(105, top.currentY, 0f);
        assertEquals(145, under.currentX, 0f);
    }

    @Test
    public void zoomStaysBetweenHalfAndThreePanStaysInsideAndDoubleTapResets() {
        slice();
        // A 110 px one-finger drag at zoom 1.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 120, 10);
        touch(MotionEvent.ACTION_UP, 120, 10);
        assertEquals(0f, board.getTranslationX(), 0f); // no panning at zoom 1

        pinch(300, 400, 2000);
        assertEquals(3f, board.zoomScale, 0f);
        // A 990 px drag at zoom 3 would go far past the edge.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 10);
        touch(MotionEvent.ACTION_MOVE, 1000, 10);
        touch(MotionEvent.ACTION_UP, 1000, 10);
        assertEquals(240f, board.getTranslationX(), 0f); // width * (zoom - 1) / 2

        pinch(3000, 2900, 1000, 300);
        assertEquals(0.5f, board.zoomScale, 0f);

        // Two taps 50 ms apart; zoomScale is back to 1 at once, while scale and translation only
        // reach their values after the 500 ms of looper time below.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1f, board.zoomScale, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, board.getScaleX(), 0f);
        assertEquals(0f, board.getTranslationX(), 0f);
    }
}
