package com.valtadex.nexigoal.data.db.dao;

import com.valtadex.nexigoal.data.db.schemas.SubGoalSchema;

import java.util.List;

/**
 * SubGoals table access. The SQL of each method is in SubGoalDao_Impl.
 */
public interface SubGoalDao {

    List<SubGoalSchema> getSubGoalsByGoalId(long goalId);

    void insertAll(List<SubGoalSchema> subGoals);

    void deleteSubgoals(long goalId);
}
