/*
 * Runs after the device boots and re-registers goal alarms, since AlarmManager alarms do not
 * survive a reboot. The goal query runs on an AsyncTask background thread. onPostExecute then
 * schedules on the main thread: AlarmReceiver.setAlarm for reminders and
 * RoutineReceiver.setRoutine for routine rollovers.
 */
package com.valtadex.nexigoal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.controllers.ReminderController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.models.Goal;

import java.util.ArrayList;
import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

    private static final long milMinute = 60000;
    private static final long milHour = 3600000;
    private static final long milDay = 86400000;
    private static final long milWeek = 604800000;
    private static final long milMonth = 2592000000L;

    private String mTitle;
    private String mDate;
    private String[] mDateSplit;
    private String[] mTimeSplit;
    private String mActive;
    private String mRepeat;
    private String mRepeatNo;
    private String mTime;
    private String mRepeatType;
    private long mRepeatTime;
    private Calendar mCalendar;

    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinute;

    private AlarmReceiver mAlarmReceiver;
    private RoutineReceiver mRoutineReceiver;
    private long mReceivedID;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only BOOT_COMPLETED is acted on; other actions fall through and do nothing.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            mAlarmReceiver = new AlarmReceiver();
            mRoutineReceiver = new RoutineReceiver();

            new AsyncTask<Void, Void, ArrayList<Goal>>() {
                @Override
                protected ArrayList<Goal> doInBackground(Void... params) {

                    return DataManager.getInstance().getRemindedGoals();
                }

                @Override
                protected void onPostExecute(ArrayList<Goal> goals) {
                    // Each goal is checked for both kinds of alarm, so a routine goal with a
                    // reminder gets two alarms, one handled by each receiver class.
                    for (Goal element : goals) {
                        mReceivedID = element.getId();
                        mCalendar = ReminderController.getReminderTime(element);

                        // A reminder is restored only when it is on, the goal is not paused and
                        // the goal has a time. The reminder calendar above is computed either way.
                        if (element.isReminderOn() && !element.isPaused() && element.hasTime()) {
                            mAlarmReceiver.setAlarm(context, mCalendar, mReceivedID, element.getTitle());
                        }

                        // A routine alarm is restored for every routine goal that is not paused,
                        // whether or not it has a reminder.
                        if (element.isRoutine() && !element.isPaused()) {
                            mRoutineReceiver.setRoutine(App.getContext(), element.getTargetTime(), element.getId(), element.getTitle());
                        }
                    }
                }
            }.execute();
        }
    }
}
