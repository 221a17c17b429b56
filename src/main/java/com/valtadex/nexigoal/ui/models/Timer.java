/*
 * Counts down a duration in whole seconds, held as an absolute end time while running and as
 * seconds left while not. pauseTimer and playTimer switch between the two forms, and each also
 * updates the alarm through TimerController and the notification through
 * TimersNotificationsController. setupTimer resets to the full duration and clears both.
 * addSeconds and setLeftTime edit whichever form is current and re-arm the alarm when running. A
 * list of session flags is kept beside the session count.
 */
package com.valtadex.nexigoal.ui.models;

import com.valtadex.nexigoal.controllers.AlarmType;
import com.valtadex.nexigoal.controllers.TimerController;
import com.valtadex.nexigoal.controllers.TimersNotificationsController;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Timer {

    private int mId;
    private int mPosition;
    private String mTitle;
    private boolean mChecked;
    private boolean mRunning;
    /**
     * Full length in seconds.
     */
    private int mDuration;
    private String mImageResName;
    /**
     * Absolute finish while running; null for a new or reset timer.
     */
    private Date mEndTime;
    /**
     * Seconds left while not running; starts equal to the duration.
     */
    private int mPauseLeftTime;
    private AlarmType mAlarmType;

    private int mNumSessions;
    private ArrayList<Boolean> mSessionsStatus;

    public Timer(int id, int position, String title, boolean running, int duration, String imageResName,
                 Date endTime, int pauseLeftTime, AlarmType alarmType, int numSessions, ArrayList<Boolean> sessionsStatus) {
        this.mId = id;
        this.mPosition = position;
        this.mTitle = title;
        this.mChecked = false;
        this.mRunning = running;
        this.mDuration = duration;
        this.mImageResName = imageResName;
        this.mEndTime = endTime;
        this.mPauseLeftTime = pauseLeftTime;
        this.mAlarmType = alarmType;
        this.mNumSessions = numSessions;
        this.mSessionsStatus = sessionsStatus;
    }

    /**
     * New timer: stopped, no end time, the full duration left, one session not done.
     */
    public Timer(int id, int position, String title, int duration, String imageResName, AlarmType alarmType) {
        this.mId = id;
        this.mPosition = position;
        this.mTitle = title;
        this.mChecked = false;
        this.mRunning = false;
        this.mDuration = duration;
        this.mImageResName = imageResName;
        this.mEndTime = null;
        this.mPauseLeftTime = duration;
        this.mAlarmType = alarmType;
        this.mNumSessions = 1;
        this.mSessionsStatus = new ArrayList<>();
        mSessionsStatus.add(false);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setRunning(boolean running) {
        this.mRunning = running;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * E.g. 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723.
     */
    public void setDuration(int hours, int minutes, int seconds) {
        this.mDuration = hours * 3600 + minutes * 60 + seconds;
    }

    public String getImageResName() {
        return mImageResName;
    }

    public void setImageResName(String imageResName) {
        this.mImageResName = imageResName;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        this.mEndTime = endTime;
    }

    /**
     * True while now is at or before the end time; false with none.
     */
    public boolean hasTime() {
        if (mEndTime == null)
            return false;
        Calendar c = Calendar.getInstance();
        return (c.getTime().compareTo(mEndTime) <= 0);
    }

    /**
     * With no end time the full duration is returned; otherwise it rounds up, e.g. 4200 ms left
     * gives 5 seconds.
     */
    public int calcEndTimeDiff() {
        if (mEndTime == null)
            return mDuration;
        Calendar cal = Calendar.getInstance();
        long diff = mEndTime.getTime() - cal.getTime().getTime();
        return (int)Math.ceil(diff / 1000.0);
    }

    /**
     * The remaining seconds are computed from the end time before the alarm is cancelled; with no
     * end time this saves the full duration.
     */
    public void pauseTimer() {
        this.setRunning(false);
        int seconds = this.calcEndTimeDiff();
        TimerController controller = TimerController.getInstance();
        controller.cancelAlarm(this);
        this.setPauseLeftTime(seconds);
        TimersNotificationsController notificationsController = TimersNotificationsController.getInstance();
        notificationsController.addAction(mId, NotificationAction.PAUSE);
    }

    /**
     * The new end is now plus the saved seconds, e.g. 90 s left gives an end 90 s away; it is set
     * before setAlarm so the alarm uses it.
     */
    public void playTimer() {
        this.setRunning(true);
        int seconds = this.getPauseLeftTime();
        TimerController controller = TimerController.getInstance();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, seconds);
        this.setEndTime(c.getTime());
        controller.setAlarm(this);
        TimersNotificationsController notificationsController = TimersNotificationsController.getInstance();
        notificationsController.addAction(mId, NotificationAction.PLAY);
        notificationsController.startNotificationsService(this);
    }

    public int getPauseLeftTime() {
        return mPauseLeftTime;
    }

    public void setPauseLeftTime(int pauseLeftTime) {
        this.mPauseLeftTime = pauseLeftTime;
    }

    public AlarmType getAlarmType() {
        return mAlarmType;
    }

    public void setAlarmType(AlarmType alarmType) {
        this.mAlarmType = alarmType;
    }

    /**
     * Cancels the alarm and notification, sends REMOVE, and leaves the timer stopped with the full
     * duration left and no end time.
     */
    public void setupTimer() {
        int duration = this.getDuration();
        TimerController controller = TimerController.getInstance();
        controller.cancelAlarm(this);
        TimersNotificationsController timersNotificationsController = TimersNotificationsController.getInstance();
        timersNotificationsController.cancelNotification(mId);
        timersNotificationsController.addAction(mId, NotificationAction.REMOVE);
        this.setPauseLeftTime(duration);
        this.mRunning = false;
        this.mPauseLeftTime = this.mDuration;
        this.mEndTime = null;
    }

    /**
     * Running: shifts the end time and re-arms the alarm, returning the new seconds left; with no
     * end time the alarm stays cancelled and the duration is returned. Stopped: adds to the saved
     * seconds, e.g. 30 + 15 = 45.
     */
    public int addSeconds(int sec) {
        TimerController controller = TimerController.getInstance();
        controller.cancelAlarm(this);
        if (this.mRunning) {
            Date endTime = this.getEndTime();
            if (endTime != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(endTime);
                c.add(Calendar.SECOND, sec);
                this.setEndTime(c.getTime());
                controller.setAlarm(this);
            }
            return this.calcEndTimeDiff();
        } else {
            this.mPauseLeftTime = this.mPauseLeftTime + sec;
            return this.mPauseLeftTime;
        }
    }

    public boolean setLeftTime(int hour, int minute, int second) {
        // The check reads indices 1, 2 and 3 of this array as hours, minutes and seconds; if they
        // hold 1, 30 and 0, then 1:29:59 passes and 1:30:00 or 0:00:00 fails.
        int[] durationHMS = TimeUtils.getHMSFromSeconds(this.getDuration());
        // the new left time must be non-zero and shorter than the full duration
        boolean isValidTime = ((hour != 0 || minute != 0 || second != 0) && (hour < durationHMS[1]
                || hour == durationHMS[1] && (minute < durationHMS[2]
                || minute == durationHMS[2] && second < durationHMS[3])));

        if (!isValidTime) {
            return false;
        }
        // Running: the new end is now plus these seconds and the alarm is re-armed. Stopped: only
        // the saved seconds change.
        int leftTime = hour * 3600 + minute * 60 + second;
        TimerController controller = TimerController.getInstance();
        controller.cancelAlarm(this);
        if (this.mRunning) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.SECOND, leftTime);
            this.setEndTime(c.getTime());
            controller.setAlarm(this);
        } else {
            this.mPauseLeftTime = leftTime;
        }
        return true;
    }

    public int getNumSessions() {
        return mNumSessions;
    }

    /**
     * Rebuilds the status list with every session marked false, discarding earlier statuses.
     */
    public void setNumSessions(int numSessions) {
        mNumSessions = numSessions;
        ArrayList<Boolean> tempList = new ArrayList<>();
        for (int i = 0; i < numSessions; i++) {
            tempList.add(false);
        }
        setSessionsStatus(tempList);
    }

    public ArrayList<Boolean> getSessionsStatus() {
        return mSessionsStatus;
    }

    /**
     * Stores the list itself without changing mNumSessions.
     */
    public void setSessionsStatus(ArrayList<Boolean> sessionsStatus) {
        mSessionsStatus = sessionsStatus;
    }

}
