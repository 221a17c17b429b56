/*
 * Converts between the Gson schema records and the UI models for subgoals, goals and timers, and
 * offers list helpers that map each element in order. Most fields copy straight across, and dates
 * go through Formatter as strings. Two fields are packed into strings: a goal's routine history
 * becomes entries of short date, '=', state index, '&', day usage joined by '#', and a timer's
 * per-session flags become a run of '0' and '1'. Each decode method and its matching encode method
 * must stay in step so a saved value reads back as written.
 */
package com.valtadex.nexigoal.mappers;

import android.util.Pair;

import com.valtadex.nexigoal.controllers.AlarmType;
import com.valtadex.nexigoal.data.db.schemas.GoalSchema;
import com.valtadex.nexigoal.data.db.schemas.SubGoalSchema;
import com.valtadex.nexigoal.data.db.schemas.TimerSchema;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.Formatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelMapper {

    /**
     * Separators for the routine history string; String.split treats them as regular expressions,
     * and all three characters match themselves literally.
     */
    public static String DATA_SEPERATOR = "&";
    public static String DATE_SEPERATOR = "#";
    public static String ITEM_SEPERATOR = "=";

    /**
     * Builds one SubGoal per schema in the same order; an empty list gives an empty result.
     */
    public static ArrayList<SubGoal> mapSubGoals(List<SubGoalSchema> schemas) {
        ArrayList<SubGoal> list = new ArrayList<>();
        for (SubGoalSchema schema : schemas) {

            SubGoal subGoal = new SubGoal(
                    schema.id,
                    schema.position,
                    schema.title,
                    schema.isChecked,
                    schema.goalId
            );

            list.add(subGoal);
        }

        return list;
    }

    /**
     * Inverse of mapSubGoals, copying id, title, goalId, checked state and position into new
     * schema objects.
     */
    public static ArrayList<SubGoalSchema> mapToSubGoalsSchemas(List<SubGoal> subGoals) {
        ArrayList<SubGoalSchema> list = new ArrayList<>();
        for (SubGoal subGoal : subGoals) {
            SubGoalSchema schema = new SubGoalSchema();
            schema.id = subGoal.getId();
            schema.title = subGoal.getTitle();
            schema.goalId = subGoal.getGoalId();
            schema.isChecked = subGoal.isChecked();
            schema.position = subGoal.getPosition();

            list.add(schema);
        }

        return list;
    }

    /**
     * Builds a Goal from its stored form, decoding the routine history string into a map from date
     * to (state, day usage).
     */
    public static Goal mapGoal(GoalSchema schema) {
        // Each stored date string is parsed by Formatter before the Goal is built.
        Date insertionTime = Formatter.parseDate(schema.insertionTime);
        Date endTime = Formatter.parseDate(schema.endTime);
        Date targetTime = Formatter.parseDate(schema.targetTime);
        String routineHistoryString = schema.routineHistory;
        HashMap<Date, Pair<State, Integer>> routineHistoryMap = new HashMap<>();
        // Only routine goals with a non-empty history are decoded; every other goal gets an empty
        // map.
        if (schema.isRoutine && routineHistoryString != null && !routineHistoryString.isEmpty()) {
            String[] history = routineHistoryString.split(DATE_SEPERATOR);
            for (String h : history) {
                String[] data = h.split(ITEM_SEPERATOR);
                // Entries that do not split into exactly one date part and one data part are
                // skipped.
                if (data.length == 2) {
                    Date date = Formatter.parseShortDate(data[0]);
                    String[] stateData = data[1].split(DATA_SEPERATOR);
                    // stored state index is shifted by one against the enum ordinal
                    State state = State.values()[Integer.parseInt(stateData[0]) + 1];
                    // Usage defaults to 0 when the entry has no '&' part. For example, a data part
                    // of "1&3" yields State.values()[2] with usage 3, and "1" yields the same
                    // state with usage 0.
                    Integer dayUsage = 0;
                    if (stateData.length == 2) {
                        dayUsage = Integer.parseInt(stateData[1]);
                    }
                    // If two entries share a date, the later one overwrites the earlier.
                    routineHistoryMap.put(date, new Pair<>(state, dayUsage));
                }
            }
        }

        return new Goal(
                schema.id,
                insertionTime,
                schema.isActive,
                endTime,
                targetTime,
                schema.title,
                schema.priority,
                schema.completed,
                schema.redefined,
                schema.tag,
                schema.numSubgoals,
                schema.isRoutine,
                schema.routineType,
                schema.routineTime,
                routineHistoryMap,
                schema.isReminderOn,
                schema.reminderType,
                schema.isPaused,
                schema.leftTimeSec,
                schema.is_timer_mode
        );
    }

    /**
     * Inverse of mapGoal; the history map is re-encoded into the same packed string form that
     * mapGoal reads.
     */
    public static GoalSchema mapToGoalSchema(Goal goal) {

        GoalSchema schema = new GoalSchema();
        // An id of 0 leaves schema.id null.
        if (goal.getId() != 0) {
            schema.id = goal.getId();
        }

        //history
        String routineHistoryString = null;
        Map<Date, Pair<State, Integer>> routineHistoryMap = goal.getRoutineHistoryMap();
        int size = routineHistoryMap.size();
        int count = 0;
        // The history string stays null when the goal is not a routine or its map is empty, which
        // mapGoal reads back as an empty map.
        if (goal.isRoutine() && size > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Entries come out in the copied HashMap's order, not by date; mapGoal does not depend
            // on their order.
            Map<Date, Pair<State, Integer>> copyMap = new HashMap<>(routineHistoryMap);
            for (Map.Entry<Date, Pair<State, Integer>> entry : copyMap.entrySet()) {
                Date date = entry.getKey();
                Pair<State, Integer> dayData = entry.getValue();
                // Writes ordinal minus one, the inverse of the plus one applied on read: a state
                // with ordinal 2 is written as 1 and read back as values()[2].
                stringBuilder.append(Formatter.getShortDateFormat(date)).append(ITEM_SEPERATOR).append(dayData.first.ordinal() - 1).append(DATA_SEPERATOR).append(dayData.second);
                count++;
                // Places '#' only between entries, so three entries produce two separators and
                // none trail at the end.
                if (count < size) {
                    stringBuilder.append(DATE_SEPERATOR);
                }
            }
            routineHistoryString = stringBuilder.toString();
        }

        schema.title = goal.getTitle();
        schema.endTime = Formatter.getDateFormat(goal.getEndTime());

        schema.insertionTime = Formatter.getDateFormat(goal.getInsertionTime());
        schema.isActive = goal.isActive();
        schema.priority = goal.getPriority();
        schema.targetTime = Formatter.getDateFormat(goal.getTargetTime());
        schema.completed = goal.isCompleted();
        schema.redefined = goal.isRedefined();
        schema.tag = goal.getTag();
        schema.numSubgoals = goal.getNumSubgoals();
        schema.isRoutine = goal.isRoutine();
        schema.routineType = goal.getRoutineType();
        schema.routineTime = goal.getRoutineTime();
        schema.routineHistory = routineHistoryString;
        schema.isReminderOn = goal.isReminderOn();
        schema.reminderType = goal.getReminderType();
        schema.isPaused = goal.isPaused();
        // The goal's pause left time is kept in the leftTimeSec column.
        schema.leftTimeSec = goal.getPauseLeftTime();
        schema.is_timer_mode = goal.isTimerMode();

        return schema;
    }

    /**
     * Decodes each schema through mapGoal, keeping input order.
     */
    public static ArrayList<Goal> mapGoals(List<GoalSchema> schemas) {
        ArrayList<Goal> list = new ArrayList<>();
        for (GoalSchema goalSchema : schemas) {
            Goal goal = mapGoal(goalSchema);
            list.add(goal);
        }

        return list;
    }

    /**
     * Looks up the alarm by ordinal, so a stored value outside the AlarmType range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Timer mapTimer(TimerSchema schema) {
        Date endDate = Formatter.parseDate(schema.endTime);
        AlarmType alarmType = AlarmType.values()[schema.alarmType];

        ArrayList<Boolean> sessionsStatus = new ArrayList<>();
        // Session flags are decoded only when the string length equals numSessions; otherwise the
        // list stays empty. For example, "101" with 3 sessions gives [true, false, true].
        if (schema.sessionsStatus != null && schema.sessionsStatus.length() == schema.numSessions) {
            for (int i = 0; i < schema.numSessions; i++) {
                sessionsStatus.add(schema.sessionsStatus.charAt(i) == '1');
            }
        }


        // The stored long id is narrowed to int for the Timer.
        return new Timer(
                (int) schema.id,
                schema.position,
                schema.title,
                schema.isRunning,
                schema.duration,
                schema.imageResName,
                endDate,
                schema.leftTimeSec,
                alarmType,
                schema.numSessions,
                sessionsStatus
        );
    }

    /**
     * Inverse of mapTimer; an id of 0 leaves schema.id at its default of 0.
     */
    public static TimerSchema mapToTimerSchema(Timer timer) {
        TimerSchema schema = new TimerSchema();

        if (timer.getId() != 0) {
            schema.id = timer.getId();
        }

        schema.title = timer.getTitle();
        schema.position = timer.getPosition();
        schema.isChecked = timer.isChecked();
        schema.isRunning = timer.isRunning();
        schema.duration = timer.getDuration();
        schema.imageResName = timer.getImageResName();
        schema.endTime = Formatter.getDateFormat(timer.getEndTime());
        schema.leftTimeSec = timer.getPauseLeftTime();
        // Stores the enum ordinal so mapTimer can index AlarmType.values() with it.
        schema.alarmType = timer.getAlarmType().ordinal();

        schema.numSessions = timer.getNumSessions();
        StringBuilder statusStringBuilder = new StringBuilder();
        // Writes one character per entry in the sessions list, so mapTimer accepts the string only
        // if that list's size equals numSessions.
        for (int i = 0; i < timer.getSessionsStatus().size(); i++) {
            statusStringBuilder.append(timer.getSessionsStatus().get(i) ? '1' : '0');
        }

        schema.sessionsStatus = statusStringBuilder.toString();


        return schema;
    }

    /**
     * Decodes each schema through mapTimer in input order.
     */
    public static ArrayList<Timer> mapTimers(List<TimerSchema> schemas) {
        ArrayList<Timer> list = new ArrayList<>();
        for (TimerSchema timerSchema : schemas) {
            Timer timer = mapTimer(timerSchema);
            list.add(timer);
        }

        return list;
    }

    /**
     * Encodes each timer through mapToTimerSchema in input order.
     */
    public static ArrayList<TimerSchema> mapToTimerSchemas(List<Timer> timers) {
        ArrayList<TimerSchema> list = new ArrayList<>();
        for (Timer timer : timers) {
            TimerSchema timerSchema = mapToTimerSchema(timer);
            list.add(timerSchema);
        }

        return list;
    }

}
