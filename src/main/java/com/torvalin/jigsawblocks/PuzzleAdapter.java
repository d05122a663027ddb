/*
 * Fills the puzzle grid. Each card shows an image, a progress label and a tap handler that hands
 * the item to the listener. The adapter keeps its own copy of the item list, and updateList
 * replaces that copy as a whole. Every bind rereads the saved progress from the "puzzle_progress"
 * preferences, so a refreshed list also shows current percentages.
 */
package com.torvalin.jigsawblocks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The home grid: one square card a puzzle image with its saved progress, as a percentage of the
 * placed pieces ("puzzle_progress_<resId>" over "puzzle_size_<resId>"), when it has any.
 */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.ViewHolder> {
    public ArrayList<ImageItem> imageItems;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ImageItem imageItem);
    }

    public PuzzleAdapter(ArrayList<ImageItem> imageItems, OnItemClickListener listener) {
        // The list is copied, so later changes to the caller's list reach the grid only through
        // updateList.
        this.imageItems = new ArrayList<>(imageItems);
        this.listener = listener;
    }

    /** Replaces the shown items, for example with the ones a tab's filter kept. */
    public void updateList(ArrayList<ImageItem> newItems) {
        this.imageItems = new ArrayList<>(newItems);
        // Every card is rebound, which also rereads each card's saved progress.
        notifyDataSetChanged();
    }

    @Override
    public PuzzleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_puzzle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageItem imageItem = imageItems.get(position);
        holder.imageView.setImageResource(imageItem.getImageResource());
        SharedPreferences prefs = holder.itemView.getContext().getSharedPreferences("puzzle_progress", Context.MODE_PRIVATE);
        // The keys use the image resource id, so progress follows the picture rather than its
        // position in a filtered list.
        String progressJson = prefs.getString("puzzle_progress_" + imageItem.getImageResource(), null);
        int puzzleSize = prefs.getInt("puzzle_size_" + imageItem.getImageResource(), 0);
        int percentage = 0;
        if (progressJson != null && puzzleSize > 0) {
            try {
                // Multiplying by a float avoids integer truncation. For example, 18 stored entries
                // for a 24-piece puzzle gives 1800/24 = 75, shown as 75%. One entry out of 300
                // rounds to 0, so the label is hidden.
                percentage = Math.round((new JSONArray(progressJson).length() * 100f) / puzzleSize);
            } catch (JSONException e) {
                // Unreadable JSON leaves the percentage at 0, which hides the label.
                e.printStackTrace();
            }
        }
        // Set both ways, because a recycled holder keeps what an earlier bind left.
        holder.progressText.setVisibility(percentage > 0 ? View.VISIBLE : View.GONE);
        // The value is capped so that more stored entries than the saved size cannot show past
        // 100%. For example, 26 of 24 gives 108, which is shown as 100%.
        holder.progressText.setText(Math.min(percentage, 100) + "%");
        holder.itemView.setOnClickListener(v -> {
            // The lambda captures the item of this bind, so a recycled holder reports the item it
            // currently shows.
            if (listener != null) listener.onItemClick(imageItem);
        });
    }

    @Override
    public int getItemCount() {
        return imageItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView progressText;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageViewPuzzle);
            progressText = view.findViewById(R.id.textViewProgress);
        }
    }
}
