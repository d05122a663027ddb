/*
 * Adapter for a strip of puzzle pieces that turns a mostly vertical swipe on a piece into
 * drag-and-drop, while mostly horizontal swipes go to the scrolling parent. The dragged piece
 * object travels as the drag's local state. Its row hides during the drag and reappears if no
 * target accepts the drop. draggedView remembers the view a drag started from until
 * restoreDraggedView shows it again. removePiece drops a piece from the shared list and tells the
 * listener.
 */
package com.torvalin.jigsawblocks;

import android.content.ClipData;
import android.content.ClipDescription;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PuzzlePieceAdapter extends RecyclerView.Adapter<PuzzlePieceAdapter.ViewHolder> {

    public List<JigsawBoardView.PuzzlePiece> pieces;
    public OnPieceRemovedListener removedListener;
    public View draggedView = null;

    public interface OnPieceRemovedListener {
        void onPieceRemoved(JigsawBoardView.PuzzlePiece piece);
    }

    public PuzzlePieceAdapter(List<JigsawBoardView.PuzzlePiece> pieces, OnPieceRemovedListener removedListener) {
        this.pieces = pieces;
        this.removedListener = removedListener;
    }

    // Removes the given piece from the list and notifies the listener
    public void removePiece(JigsawBoardView.PuzzlePiece piece) {
        // Removal matches by equals, and the listener runs only after the list and the view have
        // been updated.
        pieces.remove(piece);
        notifyDataSetChanged();
        if (removedListener != null) {
            removedListener.onPieceRemoved(piece);
        }
    }

    // Makes the dragged view visible again and forgets it
    public void restoreDraggedView() {
        if (draggedView != null) {
            draggedView.setVisibility(View.VISIBLE);
            draggedView = null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int pos) {
        // A recycled holder may be a row that was hidden during a drag, so its visibility is reset
        // on every bind.
        vh.itemView.setVisibility(View.VISIBLE); // Ensure always visible at bind
        JigsawBoardView.PuzzlePiece piece = pieces.get(pos);
        vh.imageView.setImageBitmap(piece.bitmap);

        // A new listener on each bind keeps its own start position and drag flag and captures the
        // piece at this position.
        vh.itemView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0, downY = 0;
            boolean dragStarted = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("PuzzlePieceAdapter", "Action Down");
                        // Coordinates are relative to the touched view. The parent is told not to
                        // intercept until the swipe direction is known.
                        downX = event.getX();
                        downY = event.getY();
                        // Tell parent not to intercept (horizontal scroll)
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        dragStarted = false;
                        // Consuming DOWN is what makes the following MOVE events reach this
                        // listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dX = event.getX() - downX;
                        float dY = event.getY() - downY;
                        Log.d("PuzzlePieceAdapter", "Action Move, dx: " + dX + ", dy: " + dY);
                        // Only strictly larger horizontal movement hands the gesture back. With dX
                        // 40 and dY 10 the parent may intercept; with dX 10 and dY 40, or equal
                        // movement, it falls through to the drag check.
                        if (Math.abs(dX) > Math.abs(dY)) {
                            // Scroll horizontally, let parent intercept and handle
                            Log.d("PuzzlePieceAdapter", "Horizontal swipe detected; letting parent handle it.");
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return false;   // Let event bubble to the parent
                        }
                        // Vertical swipe, start drag only once
                        if (!dragStarted && Math.abs(dY) > 30) {
                            // A drag starts once vertical movement passes 30 pixels, and only once
                            // per gesture. With dX 5 and dY 35 it starts; with dY 20 it keeps
                            // waiting.
                            dragStarted = true;
                            Log.d("PuzzlePieceAdapter", "Vertical swipe detected, starting drag.");
                            draggedView = v;
                            ClipData.Item clipDataItem = new ClipData.Item("PuzzlePiece");
                            // The clip carries only a plain-text label. The piece itself is passed
                            // as local state to startDragAndDrop, where drop targets read it
                            // through DragEvent.getLocalState.
                            ClipData dragData = new ClipData(
                                    "PuzzlePiece",
                                    new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                                    clipDataItem
                            );
                            // Listener on the dragged view to hide it during the drag and show
                            // it back if drag is cancelled
                            v.setOnDragListener(new View.OnDragListener() {
                                @Override
                                public boolean onDrag(View dragView, DragEvent event) {
                                    // The original row is hidden while the drag shadow is shown.
                                    if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                                        dragView.setVisibility(View.INVISIBLE); // Hide original while in drag
                                    }
                                    if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                                        // A false result means no target accepted the drop, so the
                                        // row reappears. After a successful drop it stays hidden.
                                        if (!event.getResult()) {
                                            dragView.setVisibility(View.VISIBLE);
                                        }
                                        dragView.setOnDragListener(null); // cleanup
                                    }
                                    // Returning true for DRAG_STARTED is what keeps this listener
                                    // receiving events up to DRAG_ENDED.
                                    return true;
                                }
                            });
                            // Flag 0 keeps the drag within this app's own windows.
                            v.startDragAndDrop(dragData, new View.DragShadowBuilder(v), piece, 0);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("PuzzlePieceAdapter", "Action Up/Cancel");
                        // Ending the gesture resets the flag and lets the parent intercept touches
                        // again.
                        dragStarted = false;
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_piece, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return pieces.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.puzzle_piece_image);
        }
    }
}
