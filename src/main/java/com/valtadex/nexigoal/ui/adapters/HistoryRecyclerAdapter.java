/*
 * Shows finished goals as rows with their title and end-time text, inflating whatever item layout
 * the caller passes in. It keeps no list of its own: goals and selection come from the inherited
 * list and selectedList fields of MultiSelectorAdapter, and a goal in selectedList is drawn in the
 * primary colour. Rows are made clickable and long-clickable, but no listeners are installed in
 * this class.
 */
package com.valtadex.nexigoal.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelectorAdapter;
import com.valtadex.nexigoal.ui.models.Goal;

import java.util.ArrayList;

public class HistoryRecyclerAdapter extends MultiSelectorAdapter<Goal, HistoryRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private int mItemLayout;

    public HistoryRecyclerAdapter(Context context, ArrayList<Goal> list, int itemLayout) {
        super(list);
        this.mContext = context;
        this.mItemLayout  = itemLayout;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle;
        TextView textStatus;

        public ViewHolder(View itemView){
            super(itemView);
            textTitle =  itemView.findViewById(R.id.tv_goal);
            textStatus = itemView.findViewById(R.id.tv_status);
            itemView.setLongClickable(true);
            itemView.setClickable(true);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Goal goal = list.get(position);

        holder.textTitle.setText(goal.getTitle());
        String sStatus = goal.getEndTimeStr();
        holder.textStatus.setText(sStatus);

        // Both branches set a colour, so a recycled row that was selected is reset to the normal
        // colour when it shows an unselected goal.
        if (selectedList.contains(list.get(position))) {
            // Change the background color.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_normal_state));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
