/*
 * Binds a list of Goal objects to rows inflated from item_goal and passes taps on each row and its
 * action buttons to a GoalsAdapterListener supplied by the caller. Each full bind rebuilds the row
 * from the goal: time-left texts, the ended, due or paused info line, which action buttons show,
 * the priority colour, the tag, the indicator icons, and a highlight when the goal is in the
 * inherited selectedList. While any goal is selected, the five action buttons ignore taps, but the
 * row body and the options button still report them. A partial rebind with TIME_PAYLOAD rewrites
 * only the time-related texts, so a caller can refresh countdowns without rebinding the whole row.
 */
package com.valtadex.nexigoal.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelectorAdapter;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.utils.Formatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The list and selectedList fields used throughout come from MultiSelectorAdapter; rows read goals
 * from list by position, and selection is tested by membership in selectedList.
 */
public class GoalsRecyclerAdapter extends MultiSelectorAdapter<Goal, GoalsRecyclerAdapter.ViewHolder> {
    /**
     * Marker passed as the payload of a partial item change; the three-argument onBindViewHolder
     * compares it with ==, so callers must pass this field itself rather than an equal string.
     */
    public static String TIME_PAYLOAD = "time_payload";
    /**
     * Static, so one value is shared by every instance of this adapter; it holds the id of the
     * goal last tapped or long-pressed, not its position, and stays -1 until the first such tap.
     */
    public static long currentPressed = -1;
    private Context mContext;
    private GoalsAdapterListener listener;
    private boolean firstLoad = false;
    GoalsRecyclerAdapter adapter = this;

    public GoalsRecyclerAdapter(Context context, ArrayList<Goal> list, GoalsAdapterListener listener) {
        super(list);
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Listeners look up the goal by getAdapterPosition() at tap time, not at bind time, so they
     * follow moves without a rebind. A tap on a row that has no position, because it is being
     * removed or laid out again, is ignored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeLeft;
        TextView fullTimeLeft;
        public TextView title;
        public TextView description;
        TextView txtInfo;
        FrameLayout btnOptions;
        LinearLayout priorityLayout;
        TextView txtTag;
        FrameLayout intimeLayout;
        LinearLayout clickableLayout;

        ImageView imgTimer;
        ImageView imgSubgoals;
        ImageView imgReminder;
        ImageView imgRoutine;

        ImageView imgMoreButton;
        ImageView imgDelete;
        FrameLayout btnDelete;
        ImageView imgSetDueTime;
        FrameLayout btnSetDueTime;
        ImageView imgViewStatistics;
        FrameLayout btnViewStatistics;
        FrameLayout btnEdit;
        ImageView imgEdit;
        FrameLayout btnComplete;
        ImageView imgComplete;


        private GoalsRecyclerAdapter mAdapter;

        /**
         * Views are looked up once per holder and listeners are installed here, not in
         * onBindViewHolder, so a recycled holder keeps the same listeners and reads its goal fresh
         * on each tap.
         */
        public ViewHolder(View v) {
            super(v);
            title =  v.findViewById(R.id.txt_title);
            timeLeft = v.findViewById(R.id.tv_time_left);
            fullTimeLeft = v.findViewById(R.id.tv_time_left_full);
            btnOptions = v.findViewById(R.id.more_button);
            txtInfo = v.findViewById(R.id.txt_info);
            priorityLayout = v.findViewById(R.id.layout_priority);
            txtTag = v.findViewById(R.id.tv_tag);
            intimeLayout = v.findViewById(R.id.layout_intime);

            clickableLayout = v.findViewById(R.id.clickable_layout);
            // The row body must be clickable and long-clickable for the click and long-click
            // listeners installed below to receive both gestures.
            clickableLayout.setLongClickable(true);
            clickableLayout.setClickable(true);
            v.setLongClickable(true);


            imgTimer = v.findViewById(R.id.img_timer);
            imgSubgoals = v.findViewById(R.id.img_subgoals);
            imgReminder = v.findViewById(R.id.img_reminder);
            imgRoutine = v.findViewById(R.id.img_routine);

            imgMoreButton = v.findViewById(R.id.img_more_button);
            imgDelete = v.findViewById(R.id.img_delete_goal);
            btnDelete = v.findViewById(R.id.btn_delete_goal);
            imgSetDueTime = v.findViewById(R.id.img_set_due_time);
            btnSetDueTime = v.findViewById(R.id.btn_set_due_time);
            imgViewStatistics = v.findViewById(R.id.img_routine_statistics);
            btnViewStatistics = v.findViewById(R.id.btn_routine_statistics);
            btnEdit = v.findViewById(R.id.btn_edit);
            imgEdit = v.findViewById(R.id.img_edit_goal);
            btnComplete = v.findViewById(R.id.btn_complete);
            imgComplete = v.findViewById(R.id.img_complete);

            // Unlike the action buttons below, the options button does not check selectedList, so
            // it still reports taps while goals are selected.
            btnOptions.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = list.get(idx);
                    listener.onOptionsSelected(goal, idx, btnOptions);
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty selectedList means the list is in multi-select mode, and every
                    // action button returns early so a tap cannot act on one goal while several
                    // are selected.
                    if (!selectedList.isEmpty()) {
                        return;
                    }
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = list.get(idx);
                    listener.onDeleteGoal(goal, idx, itemView);
                }
            });

            btnSetDueTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedList.isEmpty()) {
                        return;
                    }
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = list.get(idx);
                    listener.onEditDueTime(goal, idx);
                }
            });

            btnViewStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedList.isEmpty()) {
                        return;
                    }
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = list.get(idx);
                    listener.onViewStatistics(goal, idx);
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedList.isEmpty()) {
                        return;
                    }
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = list.get(idx);
                    listener.onEditGoal(goal, idx);
                }
            });

            btnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedList.isEmpty()) {
                        return;
                    }
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = list.get(idx);
                    listener.onCompleteGoal(goal, idx);
                }
            });

            // currentPressed is set before the listener runs, so the listener can already read the
            // id of the goal that was just tapped.
            clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Goal goal = list.get(idx);
                    currentPressed = goal.getId();
                    listener.onClickGoal(goal, idx, v);
                }
            });

            // With no position the long press returns false, leaving the event unconsumed;
            // otherwise the listener's return value decides whether it is consumed.
            clickableLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    int idx = getAdapterPosition();
                    if (idx == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    Goal goal = list.get(idx);
                    currentPressed = goal.getId();
                    return listener.onLongClickGoal(goal, idx, v);
                }
            });

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // passed only so the layout's params are resolved.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_goal, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every visible field is set in both branches of each test below, because holders are
        // recycled and a value left over from another goal would otherwise stay on screen.
        Goal goal = list.get(position);

        // Set background color for selected items.
        if (selectedList.contains(list.get(position))) {
            // Change the background color.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary));
        } else {
            // Set transparent.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }

        // setTimeLeft is called on the goal before getTimeLeft and getFullTimeLeft are read below.
        goal.setTimeLeft();
        holder.title.setText(goal.getTitle());
        if (goal.hasTime()) {
            holder.timeLeft.setText(String.format( "%s left", goal.getTimeLeft()));
            holder.fullTimeLeft.setText(goal.getFullTimeLeft());
            holder.timeLeft.setVisibility(View.VISIBLE);
            holder.fullTimeLeft.setVisibility(View.VISIBLE);
        } else {
            holder.timeLeft.setVisibility(View.GONE);
            holder.fullTimeLeft.setVisibility(View.GONE);

        }


        // targetDate is used only in the running, unpaused branch; ended goals format their date
        // separately with a day/month/two-digit-year pattern.
        String targetDate = Formatter.getDateFormatSlash(goal.getTargetTime());


        // The info text colour is reset on each bind so every branch below starts from the same
        // gray.
        holder.txtInfo.setTextColor(ResourceManager.getColor(R.color.gray_777));
        // A goal without time left is treated as ended: it offers delete instead of edit and shows
        // when it ended.
        if (!goal.hasTime()){
            holder.fullTimeLeft.setTextColor(ResourceManager.getColor(R.color.colorPrimaryDark));

            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnEdit.setVisibility(View.GONE);

            // SimpleDateFormat uses the device's default locale here and is created on each bind
            // of an ended row.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            holder.txtInfo.setText(String.format("Ended at %s",sdf.format(goal.getTargetTime())));
        } else {
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnEdit.setVisibility(View.VISIBLE);

            // Paused goals get a gray countdown and the plain text Paused; running goals get the
            // alizarin colour and Due followed by targetDate.
            if (!goal.isPaused()){
                holder.fullTimeLeft.setTextColor(ResourceManager.getColor(R.color.fbutton_color_alizarin));
                holder.txtInfo.setText(String.format("Due %s ",targetDate));
            }
            else {
                holder.fullTimeLeft.setTextColor(ResourceManager.getColor(R.color.gray_custom));
                holder.txtInfo.setText(String.format("Paused",targetDate));
            }
        }


        // A routine shows the statistics button in place of the set-due-time button; the two are
        // always toggled together so exactly one of them is visible.
        if (goal.isRoutine()){
            holder.btnSetDueTime.setVisibility(View.GONE);
            holder.btnViewStatistics.setVisibility(View.VISIBLE);
        } else {
            holder.btnSetDueTime.setVisibility(View.VISIBLE);
            holder.btnViewStatistics.setVisibility(View.GONE);
        }


        // Priority 0 maps to minor, 2 to major and 3 to critical; any other value, such as 1, 4 or
        // -1, falls to default and gets the normal colour.
        int priorityColor = R.color.priority_normal;
        int priority = goal.getPriority();
        switch (priority) {
            case 0:
                priorityColor = R.color.priority_minor;
                break;
            case 2:
                priorityColor = R.color.priority_major;
                break;
            case 3:
                priorityColor = R.color.priority_critical;
                break;
            default:
                priorityColor = R.color.priority_normal;
                break;
        }
        holder.priorityLayout.setBackgroundResource(priorityColor);

        // A tag that is empty or only whitespace, such as three spaces, trims to empty and is
        // shown as Unspecified.
        if (goal.getTag().trim().isEmpty()) {
            holder.txtTag.setText("Unspecified");
        }else {
            holder.txtTag.setText(goal.getTag());
        }

        if (goal.getNumSubgoals() == 0) {
            holder.imgSubgoals.setVisibility(View.GONE);
        } else {
            holder.imgSubgoals.setVisibility(View.VISIBLE);
        }

        if (goal.isTimerMode()) {
            holder.imgTimer.setVisibility(View.VISIBLE);
        } else {
            holder.imgTimer.setVisibility(View.GONE);
        }

        if (goal.isRoutine() ) {
            holder.imgRoutine.setVisibility(View.VISIBLE);
        } else {
            holder.imgRoutine.setVisibility(View.GONE);
        }

        // Icons and button backgrounds are reloaded with their tint colours on every bind,
        // including rows bound for the first time.
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgReminder, R.drawable.ic_notifications_on_white_24dp, R.color.color_disabled);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgRoutine, R.drawable.routine_ic_white, R.color.color_disabled);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgTimer, R.drawable.alarm_clock, R.color.color_disabled);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgSubgoals, R.drawable.list_ic, R.color.color_disabled);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgMoreButton, R.drawable.show_more_button_with_three_dots, R.color.color_disabled);

        ResourceManager.loadDrawableIntoView(App.getContext(), holder.btnEdit, R.drawable.bordered_oval_gray);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgEdit, R.drawable.edit64x64, R.color.color_primary_greish);

        ResourceManager.loadDrawableIntoView(App.getContext(), holder.btnDelete, R.drawable.bordered_oval_gray);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgDelete, R.drawable.delete, R.color.color_primary_greish);

        ResourceManager.loadDrawableIntoView(App.getContext(), holder.btnSetDueTime, R.drawable.bordered_oval_gray);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgSetDueTime, R.drawable.clock, R.color.color_primary_greish);

        ResourceManager.loadDrawableIntoView(App.getContext(), holder.btnViewStatistics, R.drawable.bordered_oval_gray);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgViewStatistics, R.drawable.ic_analysis, R.color.color_primary_greish);

        ResourceManager.loadDrawableIntoView(App.getContext(), holder.btnComplete, R.drawable.bordered_oval_gray);
        ResourceManager.loadDrawableIntoImageView(App.getContext(), holder.imgComplete, R.drawable.ic_check_white_64, R.color.color_primary_greish);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the adapter's own list object, so changes made through it change what the rows show
     * once the adapter is notified.
     */
    public ArrayList<Goal> getItems() {
        return list;
    }

    /**
     * Within this file only the eight tap callbacks are called from ViewHolder; onLongClickGoal's
     * result becomes the long-click consumed flag.
     */
    public interface GoalsAdapterListener {
        void onClickGoal(Goal item, int position, View clicked);
        void onEditGoal(Goal item, int position);
        void onCompleteGoal(Goal item, int position);
        void onOptionsSelected(Goal item, int position, View clicked);
        void onOptionsCanceled(Goal item, int position);
        void onGoalChanged(Goal item, int position);
        boolean onLongClickGoal(Goal item, int position, View view);
        void onTimerOverGoal(Goal item, int position);
        void onTextSearch(ArrayList<Goal> goalsFound);
        void onDeleteGoal(Goal item, int position, View view);
        void onEditDueTime(Goal item, int position);
        void onViewStatistics(Goal item, int position);
    }

    /**
     * RecyclerView passes the payloads given to notifyItemChanged; an empty list or a first
     * payload other than TIME_PAYLOAD falls through to the full bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.size() > 0 && payloads.get(0) == TIME_PAYLOAD) {
            // Refresh only the time-related views
            Goal goal = list.get(position);
            goal.setTimeLeft();
            holder.title.setText(goal.getTitle());
            if (goal.hasTime()) {
                holder.timeLeft.setText(String.format( "%s left", goal.getTimeLeft()));
                holder.fullTimeLeft.setText(goal.getFullTimeLeft());
                holder.timeLeft.setVisibility(View.VISIBLE);
                holder.fullTimeLeft.setVisibility(View.VISIBLE);
            } else {
                holder.timeLeft.setVisibility(View.GONE);
                holder.fullTimeLeft.setVisibility(View.GONE);

            }
            // The partial path replaces the info line with a from-to range in the short date
            // format, and that text stays until the row's next full bind.
            String insertionDate = Formatter.getShortDateFormat(goal.getInsertionTime());
            String targetDate = Formatter.getShortDateFormat(goal.getTargetTime());
            holder.txtInfo.setText(String.format("from %s to %s", insertionDate, targetDate));
        }
        else {
            onBindViewHolder(holder, position);
        }
    }
}
