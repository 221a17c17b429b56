/*
 * Feeds a RecyclerView one row per Cover, inflating item_cover for each new holder and filling in
 * its image and name when a position is bound.
 */
package com.valtadex.nexigoal.ui.custom.covers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.models.Cover;

import java.util.ArrayList;

/**
 * Lists the timer covers, each as its image above its name. TimerActivity reads the name back
 * from tvName to find the drawable.
 */
public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so the caller must notify the adapter after
     * changing it.
     */
    private ArrayList<Cover> mCovers;

    public CoverAdapter(ArrayList<Cover> covers) {
        this.mCovers = covers;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCover;
        TextView tvName;

        /**
         * The two views are looked up once per holder and reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cover, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Cover cover = mCovers.get(position);
        holder.imgCover.setImageResource(cover.getDrawable());
        holder.tvName.setText(cover.getTitle());
    }

    @Override
    public int getItemCount() {
        return mCovers.size();
    }
}
