/*
 * Models one goal counted down toward a target time, either live from targetTime or, while paused,
 * from a stored remaining time in milliseconds. pauseTimer saves the remaining time and sets the
 * paused flag, and playTimer rebuilds targetTime as now plus that saved time, so the two must
 * alternate. getTimeLeftMS chooses its source by the paused flag, and setTimeLeft turns its result
 * into the cached display strings through TimeUtils. In timer mode, pausing and playing also drive
 * the alarm through GoalController and the countdown notification through NotificationsController,
 * keyed by the goal id. Routine goals keep a per-date history of State and integer pairs.
 */
package com.valtadex.nexigoal.ui.models;

import android.util.Pair;

import com.valtadex.nexigoal.controllers.GoalController;
import com.valtadex.nexigoal.controllers.NotificationsController;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Goal implements Comparable<Goal>, Item {

    /**
     * Set to 0 by the new-goal constructor until setId runs; the timer-mode methods use
     * id.intValue() as the notification key, so a null id throws there.
     */
    private Long id;

    private String title;
    private int priority;
    private Date insertionTime;
    private boolean isActive;
    private boolean completed;
    private boolean redefined;
    private Date endTime;
    private Date targetTime;
    /**
     * These three strings stay null until setTimeLeft fills them, and they go stale as time passes
     * until it is called again.
     */
    private String timeLeft;
    private String fullTimeLeft;
    private String fullTimeLeftShortened;
    private String tag;

    private boolean isRoutine;
    private String routineTime; //default morning
    private int routineType;
    /**
     * Keyed by date; a later put with an equal date replaces the earlier pair.
     */
    private HashMap<Date, Pair<State, Integer>> routineHistoryMap;

    private boolean isReminderOn;
    private int reminderType;

    private boolean isPaused;
    /**
     * Milliseconds left at the moment of pausing; negative if the target had already passed.
     */
    private Long pauseLeftTime;

    private boolean isTimerMode;

    private int numSubgoals;

    private static final String ROUTINE_DEFAULT_TIME = "8:00";

    /**
     * A single Calendar reused by getLastStatus, so every call returns the same instance and
     * overwrites what earlier callers hold.
     */
    private Calendar mLastStatus;

    /**
     * New-goal constructor: id 0, insertion time now, active, not completed or redefined, no end
     * time, no subgoals and an empty routine history.
     */
    public Goal(String title, int priority, Date targetTime, String tag, boolean routine, int routineType,
                String routineTime, boolean reminderOn, int reminderType, boolean paused, Long pauseLeftTime,
                boolean timerMode) {
        this.id = 0L;
        this.title = title;
        this.priority = priority;
        this.insertionTime = Calendar.getInstance().getTime();
        this.isActive = true;
        this.targetTime = targetTime;
        this.completed = false;
        this.redefined = false;
        this.tag = tag;
        this.numSubgoals = 0;

        this.isRoutine = routine;
        this.routineType = routineType;
        this.routineTime = routineTime;
        routineHistoryMap = new HashMap<>();

        this.isReminderOn = reminderOn;
        this.reminderType = reminderType;

        this.isPaused = paused;
        this.pauseLeftTime = pauseLeftTime;

        this.isTimerMode = timerMode;

        mLastStatus = Calendar.getInstance();
    }

    /**
     * Restore constructor: every field is taken as given; a null history map makes
     * addRoutineHistoryMap throw.
     */
    public Goal(Long id, Date insertionTime, boolean isActive, Date endTime, Date targetTime, String title,
                int priority, boolean completed, boolean redefined, String tag, int numSubgoals, boolean isRoutine,
                int routineType, String routineTime, HashMap<Date, Pair<State, Integer>> routineHistoryMap,
                boolean isReminderOn, int reminderType, boolean isPaused, Long pauseLeftTime, boolean isTimerMode) {
        this.id = id;
        this.insertionTime = insertionTime;
        this.isActive = isActive;
        this.endTime = endTime;
        this.targetTime = targetTime;
        this.title = title;
        this.priority = priority;
        this.completed = completed;
        this.redefined = redefined;
        this.tag = tag;
        this.numSubgoals = numSubgoals;

        this.isRoutine = isRoutine;
        this.routineType = routineType;
        this.routineTime = routineTime;
        this.routineHistoryMap = routineHistoryMap;

        this.isReminderOn = isReminderOn;
        this.reminderType = reminderType;

        this.isPaused = isPaused;
        this.pauseLeftTime = pauseLeftTime;

        this.isTimerMode = isTimerMode;

        mLastStatus = Calendar.getInstance();
    }

    public Long getId() {
        return id;
    }

    /**
     * True while now is at or before targetTime, false with no target; the paused flag is not
     * consulted.
     */
    public boolean hasTime() {
        if (targetTime == null)
            return false;
        Calendar c = Calendar.getInstance();
        return (c.getTime().compareTo(targetTime) <= 0);
    }

    /**
     * Reads the clock once, so the short and both full strings describe the same instant.
     */
    public void setTimeLeft() {
        long msTimeLeft = getTimeLeftMS();
        timeLeft = TimeUtils.getTimeShortDiff(msTimeLeft);
        String[] fullTimes = TimeUtils.getTimeDiff(msTimeLeft);
        fullTimeLeft = fullTimes[0];
        fullTimeLeftShortened = fullTimes[1];
    }

    /**
     * Remaining time is target minus now, e.g. a target 90 000 ms ahead stores 90000; a null
     * targetTime throws. Timer mode only marks the notification paused (updateDb false).
     */
    public void pauseTimer() {
        this.setPaused(true);
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(this.targetTime);
        Long diff = target.getTime().getTime() - now.getTime().getTime();
        this.setPauseLeftTime(diff);
        if (isTimerMode) {
            pauseTimerMode(false);
        }
    }

    /**
     * Rounds up to whole seconds: 1500 ms gives 2, and -1500 ms gives ceil(-1.5) = -1. Uses
     * targetTime even while paused.
     */
    public int calcEndTimeDiff() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        long diff = targetTime.getTime() - date.getTime();
        return (int)Math.ceil(diff / 1000.0);
    }

    /**
     * The pause flag is cleared and the target rebuilt before timer mode runs, so the alarm is set
     * for the new target.
     */
    public void playTimer() {
        this.setPaused(false);
        this.updateTargetTime();
        if (isTimerMode) {
            playTimerMode();
        }
    }

    /**
     * New target is now plus the saved remaining time, e.g. 60000 ms at 10:00:00 gives 10:01:00; a
     * null pauseLeftTime throws on unboxing. The local variable shadows the field.
     */
    public void updateTargetTime() {
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        Long pauseLeftTime = this.getPauseLeftTime();
        now.setTime(now.getTime() + pauseLeftTime);
        this.targetTime = now;
    }

    /**
     * Running: target minus now in ms, negative once overdue. Paused: the frozen saved value, so
     * the display stops moving.
     */
    public Long getTimeLeftMS() {
        if (!this.isPaused()) {
            Calendar now = Calendar.getInstance();
            Calendar target = Calendar.getInstance();
            target.setTime(targetTime);
            return target.getTime().getTime() - now.getTime().getTime();
        } else {
            return this.getPauseLeftTime();
        }
    }

    /**
     * Integer division truncates toward zero: 1999 ms gives 1 and -1999 ms gives -1.
     */
    public Long getTimeLeftSec() {
        Long timeInMs = this.getTimeLeftMS();
        return timeInMs / 1000;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    /**
     * With no end time, today's date is formatted instead, in the dd/MM/yy pattern.
     */
    public String getEndTimeStr() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
        if (endTime == null) {
            Date date = Calendar.getInstance().getTime();
            return format.format(date);
        }
        return format.format(endTime);
    }

    public String getFullTimeLeft() {
        return fullTimeLeft;
    }

    public String getFullTimeLeftShortened() {
        return fullTimeLeftShortened;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getInsertionTime() {
        return insertionTime;
    }

    public void setInsertionTime(Date insertionTime) {
        this.insertionTime = insertionTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getTargetTime() {
        return targetTime;
    }

    /**
     * While paused the saved remaining time is recomputed from the new target, so a later
     * playTimer resumes with it; while running only the target changes.
     */
    public void setTargetTime(Date targetTime) {
        this.targetTime = targetTime;
        if (this.isPaused) {
            Calendar now = Calendar.getInstance();
            Calendar target = Calendar.getInstance();
            target.setTime(targetTime);
            Long diff = target.getTime().getTime() - now.getTime().getTime();
            this.setPauseLeftTime(diff);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isRedefined() {
        return redefined;
    }

    public void setRedefined(boolean redefined) {
        this.redefined = redefined;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isRoutine() {
        return isRoutine;
    }

    public void setRoutine(boolean routine) {
        isRoutine = routine;
    }

    public int getRoutineType() {
        return routineType;
    }

    public void setRoutineType(int routineType) {
        this.routineType = routineType;
    }

    /**
     * A null or empty stored time reads back as ROUTINE_DEFAULT_TIME.
     */
    public String getRoutineTime() {
        if (routineTime == null || routineTime.isEmpty())
            return ROUTINE_DEFAULT_TIME;
        return routineTime;
    }

    public void setRoutineTime(String routineTime) {
        this.routineTime = routineTime;
    }

    public void addRoutineHistoryMap(Date date, Pair<State, Integer> pair) {
        routineHistoryMap.put(date, pair);
    }

    public HashMap<Date, Pair<State, Integer>> getRoutineHistoryMap() {
        return routineHistoryMap;
    }

    public void setRoutineHistoryMap(HashMap<Date, Pair<State, Integer>> routineHistoryMap) {
        this.routineHistoryMap = routineHistoryMap;
    }

    public boolean isReminderOn() {
        return isReminderOn;
    }

    public void setReminderOn(boolean reminderOn) {
        isReminderOn = reminderOn;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public int getNumSubgoals() {
        return numSubgoals;
    }

    public void setNumSubgoals(int numSubgoals) {
        this.numSubgoals = numSubgoals;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public Long getPauseLeftTime() {
        return pauseLeftTime;
    }

    public void setPauseLeftTime(Long pauseLeftTime) {
        this.pauseLeftTime = pauseLeftTime;
    }

    /**
     * Orders goals by target time, earliest first; a null target on either side throws.
     */
    @Override
    public int compareTo(Goal another) {
        return targetTime.compareTo(another.targetTime);
    }

    public boolean isTimerMode() {
        return isTimerMode;
    }

    public void setTimerMode(boolean timerMode) {
        isTimerMode = timerMode;
    }

    /**
     * Scans the given map, not the field, for its latest date and moves that day to 23:59:59,
     * keeping its milliseconds. An empty map leaves the Long.MIN_VALUE date in place.
     */
    public Calendar getLastStatus(HashMap<Date, Pair<State, Integer>> map) {
        Date lastDate = new Date(Long.MIN_VALUE);
        for (Map.Entry<Date, Pair<State, Integer>> entry : map.entrySet()) {
            Date nextDate = entry.getKey();
            if (nextDate.getTime() > lastDate.getTime()) {
                lastDate = nextDate;
            }
        }
        mLastStatus.setTime(lastDate);
        mLastStatus.set(Calendar.HOUR_OF_DAY, 23);
        mLastStatus.set(Calendar.MINUTE, 59);
        mLastStatus.set(Calendar.SECOND, 59);
        return mLastStatus;
    }

    /**
     * Called by pauseTimer with updateDb false, only in timer mode: the countdown notification
     * shows the goal paused. With updateDb true (the goal is completed, deleted or leaves timer
     * mode) the countdown and its notification are removed.
     */
    public void pauseTimerMode(boolean updateDb) {
        // The alarm is cancelled in both cases; only the notification handling differs.
        GoalController.getInstance().cancelAlarm(this);
        NotificationsController controller = NotificationsController.getInstance();
        if (updateDb) {
            controller.addAction(id.intValue(), NotificationAction.REMOVE);
            controller.cancelNotification(id.intValue());
        } else {
            controller.addAction(id.intValue(), NotificationAction.PAUSE);
        }
    }

    /**
     * Called by playTimer only in timer mode: arms the alarm screen at the target time and counts
     * the goal down in the notifications service, as Timer.playTimer does for a timer.
     */
    public void playTimerMode() {
        GoalController.getInstance().setAlarm(this);
        NotificationsController controller = NotificationsController.getInstance();
        controller.addAction(id.intValue(), NotificationAction.PLAY);
        controller.startNotificationsService(this);
    }
}
