/*
 * Declares timer storage: inserts of one or many timers, a delete, an update that takes every
 * field of one timer by id, narrower updates of running state and session status by id, and reads
 * of one timer or of all.
 */
package com.valtadex.nexigoal.data.db.dao;

import com.valtadex.nexigoal.data.db.schemas.TimerSchema;

import java.util.List;

/**
 * Timers table access. The SQL of each method is in TimerDao_Impl.
 */
public interface TimerDao {

    long insert(TimerSchema timer);

    void insertAll(List<TimerSchema> timers);

    void delete(TimerSchema timer);

    void update(long id, int position, String title, boolean isRunning, int duration, String imageResName,
                String endTime, int leftTimeSec, int alarmType, int numSessions, String sessionsStatus);

    void pause(long id);

    void play(long id);

    void updateSessionsStatus(long id, String sessionsStatus);

    TimerSchema getTimer(long timerId);

    List<TimerSchema> getAll();
}
