/*
 * Declares the goal operations: an insert that returns an id, a delete, a full update of one goal
 * by id, narrower updates for completion, time running out and subgoal count, and queries that
 * list or count goals.
 */
package com.valtadex.nexigoal.data.db.dao;

import com.valtadex.nexigoal.data.db.schemas.GoalSchema;

import java.util.List;

/**
 * Goals table access. The SQL of each method is in GoalDao_Impl.
 */
public interface GoalDao {

    long insert(GoalSchema goal);

    void delete(GoalSchema goal);

    void update(long id, String title, int priority, String targetTime, String tag, boolean isActive,
                String endTime, boolean isRoutine, int routineType, String routineTime, String routineHistory,
                boolean isReminderOn, int reminderType, boolean isPaused, long leftTimeSec,
                boolean is_timer_mode);

    void complete(long id, String endTime);

    void timeOver(long id, String endTime);

    void updateNumSubgoals(long id, int numSubgoals);

    GoalSchema getGoal(long id);

    List<GoalSchema> getAll();

    List<GoalSchema> getAllActive();

    int getNumAllActive();

    List<GoalSchema> getAllActiveToday();

    int getNumCompletedGoalsToday();

    List<GoalSchema> getAchievements();

    List<GoalSchema> getRoutines();

    int getNumCompletedGoals();

    List<GoalSchema> getGoalByDay(String start, String end);

    List<GoalSchema> getGoalByTag(String tag);

    List<GoalSchema> getGoalByTagToday(String tag);

    /**
     * Gives counts without tag names, so a count's place in the list is its only link to a tag;
     * TagDao_Impl.getAll returns the tags in the order these are paired with.
     */
    List<Integer> getNumGoalsPerTag();

    List<Integer> getNumGoalsPerTagToday();

    List<GoalSchema> getRemindedGoals();
}
