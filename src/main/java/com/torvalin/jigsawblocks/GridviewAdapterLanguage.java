/*
 * Grid adapter that shows one language per cell, with a title from one list and a subtitle from a
 * parallel list at the same index. getCount follows titles, so subtitles must hold at least as
 * many entries, or getView throws IndexOutOfBoundsException.
 */
package com.torvalin.jigsawblocks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridviewAdapterLanguage extends BaseAdapter {

    public Activity activity;
    public ArrayList<String> titles, subtitles;


    public GridviewAdapterLanguage(Activity activity, ArrayList<String> listStorage, ArrayList<String> subtitles, ArrayList<Integer> flags) {
        this.titles = listStorage;
        this.subtitles = subtitles;
        this.activity = activity;
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;

        LayoutInflater assetManager = activity.getLayoutInflater();

        // A new cell is inflated once and stores its two label views in a ViewHolder set as its
        // tag. Recycled cells read that holder back and skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = assetManager.inflate(R.layout.language_tablecell1, null);

            holder.txtViewTitle = convertView.findViewById(R.id.LABEL1);


            holder.txtViewTitle1 = convertView.findViewById(R.id.LABEL3);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtViewTitle.setText(titles.get(position));


        holder.txtViewTitle1.setText(subtitles.get(position));

        return convertView;
    }

    public static class ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewTitle1;


    }
}
