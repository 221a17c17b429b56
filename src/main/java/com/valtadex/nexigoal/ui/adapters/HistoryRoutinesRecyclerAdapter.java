/*
 * Shows one row per routine with its title and three success percentages computed by
 * RoutineController each time the row is bound. It is a plain RecyclerView adapter with its own
 * list, so unlike the other goal adapters it has no selection state or highlight. The stats button
 * on each row opens RoutineStatisticsActivity for that row's goal, passing the goal id and a
 * source-type extra.
 */
package com.valtadex.nexigoal.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.activities.RoutineStatisticsActivity;
import com.valtadex.nexigoal.ui.models.Goal;

import java.util.ArrayList;
import java.util.Locale;

public class HistoryRoutinesRecyclerAdapter extends RecyclerView.Adapter<HistoryRoutinesRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private int mItemLayout;

    private ArrayList<Goal> mList;

    /**
     * The list is stored as given, so later changes to it show up only after the adapter is
     * notified.
     */
    public HistoryRoutinesRecyclerAdapter(Context context, ArrayList<Goal> list, int itemLayout) {
        this.mList = list;
        this.mContext = context;
        this.mItemLayout  = itemLayout;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout btnStats;
        TextView txtRoutineName;
        TextView txtWeeklySuccess;
        TextView txtComparison;
        TextView txtMonthlySuccess;
        ImageView imgStats;

        public ViewHolder(View itemView){
            super(itemView);

            btnStats = itemView.findViewById(R.id.btn_stats);
            txtRoutineName = itemView.findViewById(R.id.txt_routine_name);
            txtWeeklySuccess = itemView.findViewById(R.id.txt_weekly_success);
            txtComparison = itemView.findViewById(R.id.txt_comparison);
            txtMonthlySuccess = itemView.findViewById(R.id.txt_monthly_success);
            imgStats = itemView.findViewById(R.id.img_stats);

            btnStats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = getAdapterPosition();
                    // A row being removed or laid out again has no position
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = mList.get(idx);

                    openActivity(goal);
                }
            });
        }

        /**
         * The Intent is built with the application context but started from mContext; CLEAR_TOP
         * makes an existing RoutineStatisticsActivity instance in the task come to the front with
         * the activities above it closed, rather than stacking a second one.
         */
        private void openActivity(Goal goal) {
            Intent intent = new Intent(App.getContext(), RoutineStatisticsActivity.class);
            // The receiving activity reads the goal id under the key Goal_ID and the origin under
            // Source_Type, both as written here.
            intent.putExtra("Goal_ID", goal.getId());
            intent.putExtra("Source_Type", "APP");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Goal goal = mList.get(position);

        holder.txtRoutineName.setText(goal.getTitle());

        // The three statistics are recomputed on every bind, including when a row scrolls back
        // into view, because nothing is cached per goal.
        double weeklySuccess = RoutineController.calcWeekStatistics(goal, 0);
        // Formatting uses the device locale with one decimal and a literal percent sign, so 66.666
        // shows as 66.7% with a point separator or 66,7% where the locale uses a comma.
        holder.txtWeeklySuccess.setText(String.format(Locale.getDefault(), "%.1f%%", weeklySuccess));

        double comparison = RoutineController.calcWeekVSLastWeekStatistics(goal);
        holder.txtComparison.setText(String.format(Locale.getDefault(), "%.1f%%", comparison));

        double monthlySuccess = RoutineController.calcMonthlyStatistics(goal);
        holder.txtMonthlySuccess.setText(String.format(Locale.getDefault(), "%.1f%%", monthlySuccess));

        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgStats, R.drawable.ic_analysis, R.color.green_soft);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
