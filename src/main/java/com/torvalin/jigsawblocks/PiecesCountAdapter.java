/*
 * List adapter that offers piece-count values and highlights the chosen one. The selection is kept
 * as a value, not a position. Tapping a row sets that value, rebinds every row so the old
 * highlight clears, and then reports the value and its position to the listener.
 */
package com.torvalin.jigsawblocks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PiecesCountAdapter extends RecyclerView.Adapter<PiecesCountAdapter.ViewHolder> {
    public List<Integer> options;
    /**
     * Because the selection is compared by value, duplicate entries in options are highlighted
     * together. With an empty list the selection stays 0.
     */
    public int selectedOption;
    public OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int selectedValue, int adapterPosition);
    }

    public PiecesCountAdapter(List<Integer> options, OnOptionSelectedListener listener) {
        this.options = options;
        this.listener = listener;
        // Default selection: the third option if there is one, else the first
        if(options.size()>=3)
            this.selectedOption = options.get(2);
        else if(options.size()>=1){
            this.selectedOption = options.get(0);
        }

    }


    @Override
    public PiecesCountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_piece_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int value = options.get(position);
        holder.optionText.setText(String.valueOf(value));
        // A selected row gets the light primary background, text size 28 and a visible subtext.
        // Other rows get a transparent background, text size 22 and a GONE subtext.
        holder.frameLayout.setBackgroundResource( value == selectedOption ? R.drawable.shape_button_primary_light : android.R.color.transparent);
        holder.optionText.setTextSize( value == selectedOption ? 28 : 22);
        holder.subText.setVisibility( value == selectedOption ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not when it was bound. NO_POSITION
            // means the row is being removed or is waiting for a layout pass, so the tap is
            // ignored.
            int adapterPos = holder.getAdapterPosition();
            if (adapterPos == RecyclerView.NO_POSITION) return;

            this.selectedOption = value;
            // A full rebind is needed because the row that was highlighted before is not tracked
            // by position.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onOptionSelected(value, adapterPos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView optionText;
        public TextView subText;
        public View frameLayout;

        public ViewHolder(View view) {
            super(view);
            optionText = view.findViewById(R.id.option_text);
            subText = view.findViewById(R.id.textView4);
            frameLayout = view.findViewById(R.id.frameLayout);
        }
    }
}
