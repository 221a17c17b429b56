/*
 * Declares the Room database base type with six DAO accessors. A concrete subclass creates the
 * tables, checks them after migrations and builds each DAO once, on first request.
 */
package com.valtadex.nexigoal.data.db;

import androidx.room.RoomDatabase;

import com.valtadex.nexigoal.data.db.dao.ConfigurationDao;
import com.valtadex.nexigoal.data.db.dao.DayToGoalsDao;
import com.valtadex.nexigoal.data.db.dao.GoalDao;
import com.valtadex.nexigoal.data.db.dao.SubGoalDao;
import com.valtadex.nexigoal.data.db.dao.TagDao;
import com.valtadex.nexigoal.data.db.dao.TimerDao;

/**
 * Kept abstract because every DAO getter is implemented in the concrete subclass.
 */
public abstract class AppDatabase extends RoomDatabase {

    public static final String DB_NAME = "nexigoal_db";

    public abstract GoalDao getGoalDao();

    public abstract SubGoalDao getSubGoalDao();

    public abstract DayToGoalsDao getDayToGoalsDao();

    public abstract TagDao getTagDao();

    public abstract ConfigurationDao getConfigurationDao();

    public abstract TimerDao getTimerDao();
}
