package com.valtadex.nexigoal.data.db.dao;

import com.valtadex.nexigoal.data.db.schemas.DayToGoalsSchema;

import java.util.List;

/**
 * Per-day goal counts, computed from the goals table. The SQL of each method is in
 * DayToGoalsDao_Impl.
 */
public interface DayToGoalsDao {

    List<DayToGoalsSchema> getNextGoalsByDates();

    List<DayToGoalsSchema> getLast7DaysAchievements();
}
