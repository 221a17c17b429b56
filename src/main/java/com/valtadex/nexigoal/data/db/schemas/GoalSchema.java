/*
 * Stored form of a goal that Gson reads and writes under snake_case names. ModelMapper turns it
 * into a Goal and back: the three date fields hold strings made by Formatter, and routineHistory
 * holds a packed string that mapGoal decodes and mapToGoalSchema builds.
 */
package com.valtadex.nexigoal.data.db.schemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoalSchema {
    @Expose
    @SerializedName("insertion_time")
    public String insertionTime;

    @Expose
    @SerializedName("end_time")
    public String endTime;

    @Expose
    @SerializedName("target_time")
    public String targetTime;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("tag")
    public String tag;

    /**
     * Left null by mapToGoalSchema when the goal's id is 0.
     */
    @Expose
    public Long id;

    @Expose
    @SerializedName("is_active")
    public boolean isActive;

    @Expose
    @SerializedName("num_subgoals")
    public int numSubgoals;

    @Expose
    @SerializedName("priority")
    public int priority;

    @Expose
    @SerializedName("is_completed")
    public boolean completed;

    @Expose
    @SerializedName("is_redefined")
    public boolean redefined;

    @Expose
    @SerializedName("is_routine")
    public boolean isRoutine;

    @Expose
    @SerializedName("routine_type")
    public int routineType;

    @Expose
    @SerializedName("routine_time")
    public String routineTime;

    /**
     * Entries of short date, '=', state index, '&', day usage, joined by '#'; read only when
     * isRoutine is true.
     */
    @Expose
    @SerializedName("routine_history")
    public String routineHistory;

    @Expose
    @SerializedName("is_reminder_on")
    public boolean isReminderOn;

    @Expose
    @SerializedName("reminder_type")
    public int reminderType;

    @Expose
    @SerializedName("is_paused")
    public boolean isPaused;

    /**
     * Filled from Goal.getPauseLeftTime() and passed back to Goal by mapGoal.
     */
    @Expose
    @SerializedName("left_time_sec")
    public long leftTimeSec;

    @Expose
    @SerializedName("is_timer_mode")
    public boolean is_timer_mode;
}
