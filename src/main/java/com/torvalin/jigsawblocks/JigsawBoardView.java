package com.torvalin.jigsawblocks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class JigsawBoardView extends View {
    /**
     * Set by sliceImageIntoPieces; the two are always equal.
     */
    public int numRows, numCols;

    /**
     * Interface to notify listeners when the puzzle is complete.
     */
    public interface OnPuzzleCompleteListener {
        void onPuzzleComplete();
    }

    // Sound effects
    public SoundPool soundPool;
    public int snapSoundId; // Small snap sound ID
    public int placeSoundId; // Place down sound ID
    public OnPuzzleCompleteListener puzzleCompleteListener;
    /**
     * Row-major piece indices to start as snapped; read only by sliceImageIntoPieces.
     */
    public List<Integer> lockedIndices;
    public int imageResId;
    public Random random = new Random();
    public Paint outlinePaint;
    public ArrayList<PuzzlePiece> pieces; // All puzzle pieces
    public ArrayList<PuzzlePiece> placedPieces = new ArrayList<>(); // Pieces currently on the board

    // Fields for zooming and panning:
    public ScaleGestureDetector scaleDetector;

    public GestureDetector gestureDetector;
    public PuzzlePiece draggedPiece = null;
    public float dragOffsetX, dragOffsetY;
    public float zoomScale = 1.0f;


    // Additional dimensions (set in sliceImageIntoPieces)
    public int pieceWidth, pieceHeight, pieceCount;
    public int snapTolerance; // Allowance for drop accuracy (pixels)
    public Bitmap scaledImage; // The scaled puzzle image
    public boolean muted = false; // Tracks whether the user muted the jigsaw
    public JigsawBoardView(Context context) { super(context); initView(context); }
    public JigsawBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public final void initView(Context context) {
        // Initialize the SoundPool
        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .build();
        // SoundPool.load returns at once and decodes in the background; a play call before loading
        // finishes gives no sound.
        snapSoundId = soundPool.load(getContext(), R.raw.sfx_snap, 1);
        placeSoundId = soundPool.load(getContext(), R.raw.place_down_sound, 1);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // STROKE for a perimeter/wireframe look
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f); // Base width, can be adjusted
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        // Define metallic colors
        int colorDarkMetal = Color.parseColor("#333333"); // Dark grey
        int colorMidMetal = Color.parseColor("#888888"); // Mid grey
        int colorLightMetal = Color.parseColor("#BBBBBB"); // Light grey

        // Apply a linear gradient for the metallic effect across the diagonal
        LinearGradient gradient = new LinearGradient(
                0, 0, pieceWidth, pieceHeight, // Piece dimensions as known at this point
                new int[]{colorDarkMetal, colorMidMetal, colorLightMetal},
                new float[]{0.0f, 0.5f, 1.0f}, // Gradient stops
                Shader.TileMode.CLAMP);
        outlinePaint.setShader(gradient);

        // Semi-transparent black shadow
        outlinePaint.setShadowLayer(4f, 2f, 2f, Color.parseColor("#55000000"));

        // Set up scale detector for zooming
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Enable touch events
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only happens while no piece is being dragged, so moving a piece never
                // scrolls the board.
                if (draggedPiece == null) {
                    float newX = getTranslationX() - distanceX;
                    float newY = getTranslationY() - distanceY;

                    // Boundaries based on zoom scale
                    float maxTranslationX = getWidth() * Math.abs(zoomScale - 1) / 2;
                    // Pan limit is half the extra size from zooming: width 1000 at zoom 2 allows
                    // ±500 px. At zoom 1 the limit is 0, so no panning.
                    float maxTranslationY = getHeight() * Math.abs(zoomScale - 1) / 2;

                    newX = Math.max(-maxTranslationX, Math.min(newX, maxTranslationX));
                    newY = Math.max(-maxTranslationY, Math.min(newY, maxTranslationY));

                    setTranslationX(newX);
                    setTranslationY(newY);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Reset zoom and position
                animate().scaleX(1f).scaleY(1f)
                        .translationX(0).translationY(0)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                // Reset right away rather than when the animation ends, so a pinch during the
                // animation scales from 1.
                zoomScale = 1.0f;
                return true;
            }
        });
    }

    /**
     * Clears all placed pieces from the board.
     * This resets their state (marking them as not placed) and repositions them off-screen.
     */
    public void clearPuzzle() {
        if (placedPieces != null) {
            placedPieces.clear();
        }
        if (pieces != null) {
            for (PuzzlePiece piece : pieces) {
                piece.placed = false;
                // Each piece is moved one full bitmap size up and left so none of it stays
                // visible. placed is cleared, so locked pieces can be dragged again too.
                piece.currentX = -piece.bitmap.getWidth();
                piece.currentY = -piece.bitmap.getHeight();
            }
        }
        invalidate();
    }
    /**
     * Clears only the unplaced pieces from the board.
     * This returns a list of the pieces that were removed so they can be re-added to a tray,
     * while preserving the locked (completed) pieces.
     *
     * @return A list of PuzzlePiece objects that were removed from the board.
     */
    public List<PuzzlePiece> clearUnplacedPieces() {
        List<PuzzlePiece> removedPieces = new ArrayList<>();
        // Use an iterator to safely remove items from the list while iterating over it.
        Iterator<PuzzlePiece> iterator = placedPieces.iterator();
        while (iterator.hasNext()) {
            PuzzlePiece piece = iterator.next();
            // Only pieces on the board that are not snapped are removed. Their currentX and
            // currentY are left as they were.
            if (!piece.placed) {
                removedPieces.add(piece);
                iterator.remove();
            }
        }
        invalidate(); // Redraw the view with the remaining locked pieces
        return removedPieces;
    }
    /**
     * Called when a piece is dropped.
     * If the piece is released close to its correct spot, it is snapped and marked as placed;
     * otherwise, it remains as a free-placed piece, or reverts if dropped outside the board.
     *
     * @param piece the jigsaw piece that was dropped.
     * @param x     the x coordinate where the piece was dropped.
     * @param y     the y coordinate where the piece was dropped.
     * @return true if the drop was valid and the piece is now on the board.
     */
    public boolean dropPiece(PuzzlePiece piece, float x, float y) {
        if (piece.placed) return false; // Don't allow re-drop if already placed

        int bmpW = piece.bitmap.getWidth();
        int bmpH = piece.bitmap.getHeight();

        // Calculate the top-left position for the piece at the drop point:
        float targetCenterX = x - (piece == draggedPiece ? dragOffsetX : bmpW / 2f);
        // targetCenterX and targetCenterY are the bitmap's top-left corner. A piece dragged on the
        // board keeps the point that was grabbed under the finger; any other piece is centred on it.
        float targetCenterY = y - (piece == draggedPiece ? dragOffsetY : bmpH / 2f);

        // Calculate the center of the piece during drop:
        float pieceCenterX = targetCenterX + bmpW / 2f;
        // The snap test compares the piece's bitmap centre with the correct bitmap centre.
        float pieceCenterY = targetCenterY + bmpH / 2f;

        // Calculate the correct center for the piece (based on its correct position on the bitmap):
        float correctCenterX = piece.correctX + bmpW / 2f;
        float correctCenterY = piece.correctY + bmpH / 2f;

        // Log for debugging
        Log.d("JigsawBoardView", "Dropped center: (" + pieceCenterX + ", " + pieceCenterY + "), correct center: (" + correctCenterX + ", " + correctCenterY + ")");

        // If the dropped centers are within some tolerance of the correct centers,
        // snap the piece into place.
        float threshold = snapTolerance * 2;
        // The test is strict and applies to each axis separately. With pieceW 200, snapTolerance
        // is 50 and threshold is 100, so a drop snaps only if it is less than 100 px from the
        // correct centre both horizontally and vertically.
        if (Math.abs(pieceCenterX - correctCenterX) < threshold &&
                Math.abs(pieceCenterY - correctCenterY) < threshold) {

            // Snap the piece to its correct position:
            piece.currentX = piece.correctX;
            piece.currentY = piece.correctY;
            piece.placed = true;
            Log.d("JigsawBoardView", "Piece snapped to correct position.");

            if (!muted) {
                soundPool.play(snapSoundId, 1, 1, 1, 0, 1);
            }

            // Build an array of indices of all placed pieces
            JSONArray jsonArray = new JSONArray();
            if (pieces != null) {
                for (PuzzlePiece p : pieces) {
                    Log.d("JigsawBoardView", "Piece " + p.index + " placed: " + p.placed);
                    if (p.placed) {
                        jsonArray.put(p.index);
                    }
                }
            }
            String savedJson = jsonArray.toString();

            // Save the progress in SharedPreferences
            String imageKey = "puzzle_progress_" + imageResId;
            // Progress is keyed per image resource in the "puzzle_progress" file. It holds the
            // indices of every placed piece, locked ones included, plus the requested piece count.
            String countKey = "puzzle_size_" + imageResId;
            SharedPreferences prefs = getContext().getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(imageKey, savedJson);
            editor.putInt(countKey, pieceCount);
            // apply() writes asynchronously, so the call does not block the touch-up handling.
            editor.apply();
            Log.d("JigsawBoardView", "Saving progress with key: " + imageKey);
            Log.d("JigsawBoardView", "Saved puzzle progress: " + savedJson + " and puzzle size: " + pieceCount);
            // The view's context must be an Activity, or this cast throws.
            ConstraintLayout rootLayout = ((Activity) getContext())
                    .findViewById(R.id.jigsaw_fragment_root);

            if (rootLayout != null) {
                // getLeft() and getTop() are relative to the board's direct parent. The sparkle
                // lines up with the piece only when that parent shares rootLayout's origin. The
                // board's current zoom scale and pan translation are applied through its matrix.
                int boardLeft = getLeft();
                int boardTop = getTop();

                float[] corner = {piece.correctX, piece.correctY};
                getMatrix().mapPoints(corner);
                float targetX = boardLeft + corner[0];
                float targetY = boardTop + corner[1];

                // Debug logging
                Log.d("LottiePlacement", "Board getLeft: " + boardLeft + ", getTop: " + boardTop);
                Log.d("LottiePlacement", "Piece correctX: " + piece.correctX + ", correctY: " + piece.correctY);
                Log.d("LottiePlacement", "Calculated target translation: ("
                        + targetX + ", " + targetY + ")");
                // Create and configure the Lottie view
                final LottieAnimationView lottieView = new LottieAnimationView(getContext());
                lottieView.setId(View.generateViewId());
                lottieView.setAnimation("lottie_sparkle_white.json");
                // Repeat count 0 plays the animation once, so onAnimationEnd fires and the overlay
                // removes itself.
                lottieView.setRepeatCount(0);
                lottieView.playAnimation();

                // Set proper layout params
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        Math.round(bmpW * getScaleX()), Math.round(bmpH * getScaleY()));
                // Sized to the piece bitmap as currently scaled, buffers included, so the sparkle covers the same area
                // as the snapped piece.
                lottieView.setLayoutParams(params);

                // Add the view to the root (not board)
                rootLayout.addView(lottieView);

                // Position using absolute coordinates
                lottieView.setTranslationX(targetX);
                lottieView.setTranslationY(targetY);

                // Log final position
                lottieView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LottiePlacement", "Lottie view position: ("
                                + lottieView.getX() + ", " + lottieView.getY() + ")");
                    }
                });

                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rootLayout.removeView(lottieView);
                    }
                });
            }

            // Check if puzzle is complete
            if (isPuzzleComplete() && puzzleCompleteListener != null) {
                // Checked only after a successful snap, the one place a piece becomes placed
                // during play.
                puzzleCompleteListener.onPuzzleComplete();
            }

        } else {
            // The drop was not near the correct spot. Check if it's within the board bounds.
            float boardWidth = getWidth();
            float boardHeight = getHeight();
            // x and y are in this view's own coordinates, so the board is the rectangle from 0,0
            // to getWidth(), getHeight().
            if (x < 0 || x > boardWidth || y < 0 || y > boardHeight) {
                // If dropped outside the board, revert to its original location.
                piece.currentX = piece.originalX;
                // originalX and originalY hold where the piece was when it was picked up on
                // ACTION_DOWN.
                piece.currentY = piece.originalY;
                Log.d("JigsawBoardView", "Piece dropped outside board; reverting to original position.");
            } else {
                // Dropped in a neutral location on the board. Place the piece where it was dropped.
                piece.currentX = targetCenterX;
                piece.currentY = targetCenterY;
                Log.d("JigsawBoardView", "Piece dropped at new location.");
                if (!muted) {
                    soundPool.play(placeSoundId, 1, 1, 1, 0, 1);
                }
            }
        }

        // Prevents duplicates when a piece already on the board is dragged again. A piece coming
        // from outside is added here, even when it was reverted to its original position.
        if (!placedPieces.contains(piece)) {
            placedPieces.add(piece);
        }
        // Redraw the board to show the new state.
        invalidate();
        // The only false result is for a piece that was already placed; reverted drops still
        // return true.
        return true;
    }







    /**
     * Checks if all puzzle pieces are in place.
     *
     * @return true if the puzzle is complete; false otherwise.
     */
    public boolean isPuzzleComplete() {
        // Returns false before slicing, so an unloaded board never reports completion.
        if (pieces == null) return false; // no pieces loaded
        for (PuzzlePiece p : pieces) {
            if (!p.placed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draw all pieces that are on the board.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pieces are drawn in list order, so later-added pieces cover earlier ones. Pieces not in
        // placedPieces are never drawn.
        for (PuzzlePiece piece : placedPieces) {
            canvas.save();
            canvas.translate(piece.currentX, piece.currentY);
            canvas.drawBitmap(piece.bitmap, 0, 0, null);
            canvas.restore();
        }
    }

    /**
     * onTouchEvent is overridden to support dragging of pieces.
     * When a touch begins on an unplaced piece's region, that piece is “picked up”.
     * Subsequent move events update its position. On a touch up or cancel, the piece is re-dropped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With two or more fingers, stop the parent from taking the gesture so pinch zoom reaches
        // the scale detector.
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Both detectors get every event, before the drag switch below, so they track the whole
        // gesture even when a piece drag consumes it.
        boolean scaleResult = scaleDetector.onTouchEvent(event);
        boolean gestureResult = gestureDetector.onTouchEvent(event);

        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Iterate over pieces on the board to see if one is touched
                // Search from the end so the topmost drawn piece is found first.
                for (int i = placedPieces.size() - 1; i >= 0; i--) {
                    PuzzlePiece piece = placedPieces.get(i);
                    // Snapped or locked pieces cannot be picked up.
                    if (piece.placed) continue;
                    float localX = touchX - piece.currentX;
                    float localY = touchY - piece.currentY;
                    // The cheap bitmap-rectangle test runs first. Only hits inside it build a
                    // Region for the exact jigsaw outline, so taps in the transparent buffer miss.
                    if (piece.bounds.contains((int) localX, (int) localY)) {
                        // Check if the touch is inside the jigsaw shape
                        Region region = new Region();
                        RectF rect = new RectF();
                        piece.piecePath.computeBounds(rect, true);
                        // The clip region is the path's own bounds, so the region covers exactly
                        // the shape.
                        region.setPath(piece.piecePath, new Region((int) rect.left, (int) rect.top,
                                (int) rect.right, (int) rect.bottom));

                        if (region.contains((int) localX, (int) localY)) {
                            draggedPiece = piece;
                            piece.originalX = piece.currentX;
                            piece.originalY = piece.currentY;
                            // Keeps the point that was grabbed under the finger while moving.
                            dragOffsetX = touchX - piece.currentX;
                            dragOffsetY = touchY - piece.currentY;
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedPiece != null) {
                    // Update the dragged piece's position based on the touch movement.
                    draggedPiece.currentX = touchX - dragOffsetX;
                    draggedPiece.currentY = touchY - dragOffsetY;
                    invalidate();  // Redraw to show the moving piece
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedPiece != null) {
                    dropPiece(draggedPiece, touchX, touchY);
                    draggedPiece = null;
                    invalidate();
                    return true;
                }
                break;
        }
        // Events not used for dragging fall through to pan, pinch and double-tap handling.
        return scaleResult || gestureResult || super.onTouchEvent(event);
    }


    // Listen for two-finger pinch scaling
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Set dynamic pivot at the focus point between the fingers
            setPivotX(detector.getFocusX());
            // The pivot follows the fingers so the zoom stays centred where the user pinches.
            // zoomScale is clamped to 0.5–3 before the short 50 ms animation, so it always matches
            // the last requested scale.
            setPivotY(detector.getFocusY());

            // Adjust zoom level
            zoomScale *= detector.getScaleFactor();

            // Limit zoom between 0.5x and 3x
            zoomScale = Math.max(0.5f, Math.min(zoomScale, 3.0f));

            // Smoothly animate zoom
            animate().scaleX(zoomScale)
                    .scaleY(zoomScale)
                    .setDuration(50)
                    .setInterpolator(new LinearInterpolator())
                    .start();
            return true;
        }
    }

    /**
     * Class representing a single puzzle piece.
     */
    public static class PuzzlePiece {
        public Bitmap bitmap;
        public Path piecePath;
        public float originalX, originalY;
        public float correctX, correctY;
        public float currentX, currentY;
        public boolean placed = false;
        public Rect bounds;  // Bounds used for touch detection.
        public int index;
        public PuzzlePiece(Bitmap bitmap,Path piecePath, float correctX, float correctY) {
            this.bitmap = bitmap;
            this.piecePath = piecePath;
            this.correctX = correctX;
            this.correctY = correctY;

            // bounds is in piece-local coordinates with its origin at the bitmap's top-left,
            // matching the touch point minus currentX and currentY.
            this.bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Helper method to slice the image map into puzzle pieces.
     * Creates pieces with jigsaw-style edges between adjacent pieces while
     * leaving a transparent “buffer” around each piece based on snapTolerance.
     */
    public List<PuzzlePiece> sliceImageIntoPieces(ImageItem imageItem, int count) {
        ArrayList<PuzzlePiece> pieces = new ArrayList<>();
        // imageResId is the key suffix under which dropPiece saves progress, so it must be set
        // before any drop.
        imageResId = imageItem.getImageResource();

        // Decode the full image (scaling to our board size)
        Bitmap fullImage = BitmapFactory.decodeResource(getResources(), imageItem.getImageResource());
        // Before layout getWidth() is 0, so the image's own width is used and the board is treated
        // as square at that size.
        int boardSize = getWidth();
        if (boardSize == 0) {
            boardSize = fullImage.getWidth(); // fallback if view dimensions not set yet
        }
        scaledImage = Bitmap.createScaledBitmap(fullImage, boardSize, boardSize, true);

        pieceCount = count;
        // The grid is floor(sqrt(count)) on each side, so count should be a perfect square: 16
        // gives 4x4. With 10 the grid is 3x3 (9 pieces) while pieceCount stays 10. A count of 0
        // gives 0 columns and the division below throws.
        numCols = (int) Math.sqrt(count);
        numRows = numCols; // assuming a square puzzle

        // Integer division drops the remainder. A 1000 px board with 3 columns gives 333 px pieces
        // and leaves a 1 px strip of the image unused.
        int pieceW = boardSize / numCols;
        pieceWidth = pieceW;
        int pieceH = pieceW; // square pieces for consistency
        pieceHeight = pieceH;
        outlinePaint.setShader(new LinearGradient(
                0, 0, pieceWidth, pieceHeight,
                new int[]{Color.parseColor("#333333"), Color.parseColor("#888888"), Color.parseColor("#BBBBBB")},
                new float[]{0.0f, 0.5f, 1.0f},
                Shader.TileMode.CLAMP));
        // snapTolerance sets both the bitmap buffer width and, doubled in dropPiece, the snap
        // radius. With pieceW 200 it is 50.
        snapTolerance = pieceWidth / 4;
        Log.d("JigsawBoardView", "boardSize: " + boardSize + ", numCols: " + numCols + ", pieceWidth: " + pieceWidth);
        // Create edge arrays for connections between pieces (1 or -1 = tab or hole, 0 = flat edge)
        int[][] horizontalEdges = new int[numRows][numCols];
        int[][] verticalEdges = new int[numRows][numCols];
        int[][] rightEdges = new int[numRows][numCols];
        int[][] bottomEdges = new int[numRows][numCols];

        // Randomly generate the tab/hole patterns
        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
                // Set top edge (mirror of the piece above, flat on the first row)
                horizontalEdges[row][col] = row == 0 ? 0 : -bottomEdges[row-1][col];

                // Set left edge (mirror of the piece to the left, flat on the first column)
                verticalEdges[row][col] = col == 0 ? 0 : -rightEdges[row][col-1];

                // Generate right edge (except at the last column)
                rightEdges[row][col] = col == numCols-1 ? 0 : (random.nextBoolean() ? 1 : -1);

                // Generate bottom edge (except at the last row)
                bottomEdges[row][col] = row == numRows-1 ? 0 : (random.nextBoolean() ? 1 : -1);
            }
        }

        int index = 0;
        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
                // Determine how much extra transparent buffer we add on each side:
                int bufferLeft = (col == 0) ? 0 : snapTolerance;
                int bufferTop = (row == 0) ? 0 : snapTolerance;
                int bufferRight = (col == numCols - 1) ? 0 : snapTolerance;
                int bufferBottom = (row == numRows - 1) ? 0 : snapTolerance;

                // The final bitmap dimensions include the buffer space for edge matching
                int bitmapWidth = pieceW + bufferLeft + bufferRight;
                int bitmapHeight = pieceH + bufferTop + bufferBottom;

                // Create a transparent bitmap for the piece.
                Bitmap pieceBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(pieceBitmap);

                // Get edge configurations for this piece
                int top = horizontalEdges[row][col];
                int right = rightEdges[row][col];
                int bottom = bottomEdges[row][col];
                int left = verticalEdges[row][col];

                // Create the jigsaw path for this piece
                Path piecePath = new Path();
                // centerX and centerY equal pieceW and pieceH, the cell size without buffers, not
                // a centre. The path runs clockwise around that cell, offset by the left and top
                // buffers: top edge left to right, then right, then bottom, then left.
                float centerX = bitmapWidth - bufferLeft - bufferRight;
                float centerY = bitmapHeight - bufferTop - bufferBottom;
                // Worked example with pieceW 200: tabSize is 60, tabDepth is 51, and each tab or
                // hole base spans midPoint ± 48.
                float tabSize = Math.min(centerX, centerY) * 0.30f; // Size of the tabs
                float tabDepth = tabSize * 0.85f; // How far the tabs stick out

                // Start at top-left corner (accounting for buffers)
                piecePath.moveTo(bufferLeft, bufferTop);

                // Add top edge with tab
                if (top != 0) {
                    float midPoint = bufferLeft + centerX/2;
                    float tabWidth = tabSize * 0.8f; // Makes the base of tabs wider
                    piecePath.lineTo(midPoint - tabWidth, bufferTop);

                    if (top > 0) { // Tab outward
                        float controlWidth = tabSize * 0.6f; // Controls the curve shape
                        float topPeak = bufferTop - tabDepth;

                        // Tab curve
                        piecePath.cubicTo(
                                midPoint - tabWidth + controlWidth, bufferTop,
                                midPoint - controlWidth, bufferTop - tabDepth * 0.6f,
                                midPoint - tabSize * 0.5f, bufferTop - tabDepth * 0.8f // Wider tab neck
                        );
                        piecePath.cubicTo(
                                midPoint - tabSize * 0.3f, topPeak,  // Wider tab top
                                midPoint + tabSize * 0.3f, topPeak,  // Wider tab top
                                midPoint + tabSize * 0.5f, bufferTop - tabDepth * 0.8f // Wider tab neck
                        );
                        piecePath.cubicTo(
                                midPoint + controlWidth, bufferTop - tabDepth * 0.6f,
                                midPoint + tabWidth - controlWidth, bufferTop,
                                midPoint + tabWidth, bufferTop
                        );
                    } else { // Hole inward
                        float controlWidth = tabSize * 0.6f;
                        float holeDepth = bufferTop + tabDepth;

                        // Hole curve
                        piecePath.cubicTo(
                                midPoint - tabWidth + controlWidth, bufferTop,
                                midPoint - controlWidth, bufferTop + tabDepth * 0.6f,
                                midPoint - tabSize * 0.5f, bufferTop + tabDepth * 0.8f // Wider hole neck
                        );
                        piecePath.cubicTo(
                                midPoint - tabSize * 0.3f, holeDepth,  // Wider hole bottom
                                midPoint + tabSize * 0.3f, holeDepth,  // Wider hole bottom
                                midPoint + tabSize * 0.5f, bufferTop + tabDepth * 0.8f // Wider hole neck
                        );
                        piecePath.cubicTo(
                                midPoint + controlWidth, bufferTop + tabDepth * 0.6f,
                                midPoint + tabWidth - controlWidth, bufferTop,
                                midPoint + tabWidth, bufferTop
                        );
                    }
                    piecePath.lineTo(bufferLeft + centerX, bufferTop);
                } else {
                    piecePath.lineTo(bufferLeft + centerX, bufferTop);
                }

                // Add right edge with tab
                if (right != 0) {
                    float midPoint = bufferTop + centerY/2;
                    float tabWidth = tabSize * 0.8f;
                    piecePath.lineTo(bufferLeft + centerX, midPoint - tabWidth);

                    // On the right edge a negative code draws the outward tab. This matches the
                    // left-edge rule below, where a neighbour's -1 is negated to 1 and drawn as a
                    // hole.
                    if (right < 0) { // Tab outward
                        float controlWidth = tabSize * 0.6f;
                        float rightPeak = bufferLeft + centerX + tabDepth;

                        // Tab curve
                        piecePath.cubicTo(
                                bufferLeft + centerX, midPoint - tabWidth + controlWidth,
                                bufferLeft + centerX + tabDepth * 0.6f, midPoint - controlWidth,
                                bufferLeft + centerX + tabDepth * 0.8f, midPoint - tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                rightPeak, midPoint - tabSize * 0.3f,
                                rightPeak, midPoint + tabSize * 0.3f,
                                bufferLeft + centerX + tabDepth * 0.8f, midPoint + tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                bufferLeft + centerX + tabDepth * 0.6f, midPoint + controlWidth,
                                bufferLeft + centerX, midPoint + tabWidth - controlWidth,
                                bufferLeft + centerX, midPoint + tabWidth
                        );
                    } else { // Hole inward
                        float controlWidth = tabSize * 0.6f;
                        float holeDepth = bufferLeft + centerX - tabDepth;

                        // Hole curve
                        piecePath.cubicTo(
                                bufferLeft + centerX, midPoint - tabWidth + controlWidth,
                                bufferLeft + centerX - tabDepth * 0.6f, midPoint - controlWidth,
                                bufferLeft + centerX - tabDepth * 0.8f, midPoint - tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                holeDepth, midPoint - tabSize * 0.3f,
                                holeDepth, midPoint + tabSize * 0.3f,
                                bufferLeft + centerX - tabDepth * 0.8f, midPoint + tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                bufferLeft + centerX - tabDepth * 0.6f, midPoint + controlWidth,
                                bufferLeft + centerX, midPoint + tabWidth - controlWidth,
                                bufferLeft + centerX, midPoint + tabWidth
                        );
                    }
                    piecePath.lineTo(bufferLeft + centerX, bufferTop + centerY);
                } else {
                    piecePath.lineTo(bufferLeft + centerX, bufferTop + centerY);
                }

                // Add bottom edge with tab
                if (bottom != 0) {
                    float midPoint = bufferLeft + centerX/2;
                    float tabWidth = tabSize * 0.8f;
                    piecePath.lineTo(midPoint + tabWidth, bufferTop + centerY);

                    if (bottom > 0) { // Tab outward
                        float controlWidth = tabSize * 0.6f;
                        float bottomPeak = bufferTop + centerY + tabDepth;

                        // Tab curve
                        piecePath.cubicTo(
                                midPoint + tabWidth - controlWidth, bufferTop + centerY,
                                midPoint + controlWidth, bufferTop + centerY + tabDepth * 0.6f,
                                midPoint + tabSize * 0.5f, bufferTop + centerY + tabDepth * 0.8f
                        );
                        piecePath.cubicTo(
                                midPoint + tabSize * 0.3f, bottomPeak,
                                midPoint - tabSize * 0.3f, bottomPeak,
                                midPoint - tabSize * 0.5f, bufferTop + centerY + tabDepth * 0.8f
                        );
                        piecePath.cubicTo(
                                midPoint - controlWidth, bufferTop + centerY + tabDepth * 0.6f,
                                midPoint - tabWidth + controlWidth, bufferTop + centerY,
                                midPoint - tabWidth, bufferTop + centerY
                        );
                    } else { // Hole inward
                        float controlWidth = tabSize * 0.6f;
                        float holeDepth = bufferTop + centerY - tabDepth;

                        // Hole curve
                        piecePath.cubicTo(
                                midPoint + tabWidth - controlWidth, bufferTop + centerY,
                                midPoint + controlWidth, bufferTop + centerY - tabDepth * 0.6f,
                                midPoint + tabSize * 0.5f, bufferTop + centerY - tabDepth * 0.8f
                        );
                        piecePath.cubicTo(
                                midPoint + tabSize * 0.3f, holeDepth,
                                midPoint - tabSize * 0.3f, holeDepth,
                                midPoint - tabSize * 0.5f, bufferTop + centerY - tabDepth * 0.8f
                        );
                        piecePath.cubicTo(
                                midPoint - controlWidth, bufferTop + centerY - tabDepth * 0.6f,
                                midPoint - tabWidth + controlWidth, bufferTop + centerY,
                                midPoint - tabWidth, bufferTop + centerY
                        );
                    }
                    piecePath.lineTo(bufferLeft, bufferTop + centerY);
                } else {
                    piecePath.lineTo(bufferLeft, bufferTop + centerY);
                }

                // Add left edge with tab
                if (left != 0) {
                    float midPoint = bufferTop + centerY/2;
                    float tabWidth = tabSize * 0.8f;
                    piecePath.lineTo(bufferLeft, midPoint + tabWidth);

                    // A negative left code draws an outward tab. It comes from a left neighbour
                    // whose right code was 1, which that neighbour drew as a hole.
                    if (left < 0) { // Tab outward
                        float controlWidth = tabSize * 0.6f;
                        float leftPeak = bufferLeft - tabDepth;

                        // Tab curve
                        piecePath.cubicTo(
                                bufferLeft, midPoint + tabWidth - controlWidth,
                                bufferLeft - tabDepth * 0.6f, midPoint + controlWidth,
                                bufferLeft - tabDepth * 0.8f, midPoint + tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                leftPeak, midPoint + tabSize * 0.3f,
                                leftPeak, midPoint - tabSize * 0.3f,
                                bufferLeft - tabDepth * 0.8f, midPoint - tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                bufferLeft - tabDepth * 0.6f, midPoint - controlWidth,
                                bufferLeft, midPoint - tabWidth + controlWidth,
                                bufferLeft, midPoint - tabWidth
                        );
                    } else { // Hole inward
                        float controlWidth = tabSize * 0.6f;
                        float holeDepth = bufferLeft + tabDepth;

                        // Hole curve
                        piecePath.cubicTo(
                                bufferLeft, midPoint + tabWidth - controlWidth,
                                bufferLeft + tabDepth * 0.6f, midPoint + controlWidth,
                                bufferLeft + tabDepth * 0.8f, midPoint + tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                holeDepth, midPoint + tabSize * 0.3f,
                                holeDepth, midPoint - tabSize * 0.3f,
                                bufferLeft + tabDepth * 0.8f, midPoint - tabSize * 0.5f
                        );
                        piecePath.cubicTo(
                                bufferLeft + tabDepth * 0.6f, midPoint - controlWidth,
                                bufferLeft, midPoint - tabWidth + controlWidth,
                                bufferLeft, midPoint - tabWidth
                        );
                    }
                    piecePath.lineTo(bufferLeft, bufferTop);
                } else {
                    piecePath.lineTo(bufferLeft, bufferTop);
                }

                // Close the path to complete the shape
                piecePath.close();

                // Draw the piece with a transparent background and clipped image portion
                // First, clip to our jigsaw piece path
                canvas.clipPath(piecePath);

                // Calculate the source rectangle including the buffer
                int sourceX = col * pieceW - bufferLeft;
                // The source rectangle reaches snapTolerance into neighbouring cells only on sides
                // that have a buffer. Outer pieces therefore never read outside the scaled image:
                // the last column ends at numCols * pieceW, which is no more than boardSize.
                int sourceY = row * pieceH - bufferTop;
                Rect src = new Rect(sourceX, sourceY, sourceX + bitmapWidth, sourceY + bitmapHeight);
                // The path clip set on this canvas is still active for both draws below. Image
                // pixels outside the jigsaw shape stay transparent, and only the inner half of the
                // outline stroke is kept, about 2 px of the 4 px width.
                Rect dst = new Rect(0, 0, bitmapWidth, bitmapHeight);

                // Draw using the source rectangle to clip the image appropriately
                canvas.drawBitmap(scaledImage, src, dst, null);

                // Draw the piece's outline using the custom jigsaw path
                canvas.drawPath(piecePath, outlinePaint);

                // Set the correct position for the piece.
                // The drawing offset is (col*pieceW - bufferLeft).
                float correctX = col * pieceW - bufferLeft;
                float correctY = row * pieceH - bufferTop;
                // correctX and correctY equal the source offset, so drawing the bitmap at that
                // point puts its pixels over the same part of the full image. For an interior
                // piece at column 2 with pieceW 200 and buffer 50, correctX is 350.
                PuzzlePiece piece = new PuzzlePiece(pieceBitmap, piecePath, correctX, correctY);
                // Indices are row-major (row * numCols + col). lockedIndices and the saved
                // progress JSON both use this numbering.
                piece.index = index;
                // Check if this piece is marked as locked.
                if (lockedIndices != null && lockedIndices.contains(index)) {
                    // Locked pieces start snapped and on the board. lockedIndices must be set
                    // before this method runs for this to take effect.
                    piece.currentX = piece.correctX;
                    piece.currentY = piece.correctY;
                    piece.placed = true;
                    Log.d("JigsawBoardView", "Piece " + index + " is locked at (" + piece.correctX + ", " + piece.correctY + ")");
                    if (!placedPieces.contains(piece)) {
                        placedPieces.add(piece);
                    }
                } else {
                    // Unlocked pieces start one full bitmap size up and left of the origin, so no
                    // part of them is drawn even if they are added to the board.
                    piece.currentX = -bitmapWidth;
                    piece.currentY = -bitmapHeight;
                    Log.d("JigsawBoardView", "Piece " + index + " is not locked.");
                }
                pieces.add(piece);
                index++;
            }

        }
        // The same list is stored in the field and returned to the caller.
        return this.pieces = pieces;
    }


    // Sets whether sound effects are played
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setOnPuzzleCompleteListener(OnPuzzleCompleteListener listener) {
        this.puzzleCompleteListener = listener;
    }

    public void setLockedIndices(List<Integer> lockedIndices) {
        this.lockedIndices = lockedIndices;
    }
}
