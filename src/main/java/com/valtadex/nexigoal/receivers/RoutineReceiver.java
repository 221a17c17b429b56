/*
 * Drives the routine cycle. setRoutine schedules an exact broadcast for a goal's target time. When
 * that broadcast fires, onReceive records the period as failed, moves the target to the next
 * period and saves the goal on a background thread. onPostExecute then re-arms the reminder and
 * the next routine alarm on the main thread, restarts timer mode and signals ObservableRoutine
 * observers.
 */
package com.valtadex.nexigoal.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.controllers.ReminderController;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.observables.ObservableRoutine;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.utils.Formatter;

import java.util.Calendar;
import java.util.Date;

public class RoutineReceiver extends BroadcastReceiver {

    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {

        final AlarmReceiver mAlarmReceiver = new AlarmReceiver();

        // A missing Goal_ID reads as 0 and stops processing here.
        final Long mReceivedID = intent.getLongExtra("Goal_ID", 0);

        if (mReceivedID == 0) {
            return;
        }
        new AsyncTask<Void, Void, Goal>() {
            @Override
            protected Goal doInBackground(Void... voids) {
                Goal mGoal = DataManager.getInstance().getGoal(mReceivedID);

                if (mGoal != null) {
                    // The period that just ended is recorded as a Failure with value 0. Its key is
                    // the target time formatted with the short date format and parsed back, so the
                    // key keeps only what that format holds.
                    mGoal.addRoutineHistoryMap(Formatter.parseShortDate(Formatter.getShortDateFormat(mGoal.getTargetTime())),
                                                new Pair<>(State.Failure, 0));
                    // The next target comes from the time of the entry getLastStatus picks from
                    // the updated history, plus the routine time and type, so the history entry
                    // above must be added first.
                    mGoal.setTargetTime(RoutineController.getNextRoutineTargetTime(
                            mGoal.getLastStatus(mGoal.getRoutineHistoryMap()).getTime(), mGoal.getRoutineTime(), mGoal.getRoutineType()));
                    DataManager.getInstance().updateGoal(mGoal);
                } else {
                    // When no goal is found, null tells onPostExecute to skip all rescheduling and
                    // notification.
                    return null;
                }
                return mGoal;
            }

            @Override
            protected void onPostExecute(Goal element) {
                if (element == null) {
                    return;
                }
                // Only goals still flagged as routines are rescheduled, but observers are
                // signalled for any goal that was found.
                if (element.isRoutine()) {
                    if (element.isReminderOn() && !element.isPaused() && element.hasTime()) {
                        mAlarmReceiver.setAlarm(App.getContext(), ReminderController.getReminderTime(element), element.getId(), element.getTitle());
                    }
                    if (element.isRoutine() && !element.isPaused()) {
                        setRoutine(App.getContext(), element.getTargetTime(), element.getId(), element.getTitle());
                    }
                    // Timer mode is restarted for the new period unless the goal is paused.
                    if(element.isTimerMode() && !element.isPaused()) {
                        element.playTimerMode();
                    }
                }
                ObservableRoutine.getInstance().updateValue(null);
            }
        }.execute();
    }

    public void setRoutine(Context context, Date date, long ID, String title) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(App.getContext(), RoutineReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Goal_ID", ID);
        intent.putExtra("Goal_Title", title);

        // This uses the same ID-based request code as AlarmReceiver, but the target class differs,
        // so a goal's reminder and routine alarms stay separate PendingIntents.
        mPendingIntent = PendingIntent.getBroadcast(context, (int) ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        long mCurrentTime = java.util.Calendar.getInstance().getTimeInMillis();
        long mDelayTime = calendar.getTimeInMillis() - mCurrentTime;

        // As in AlarmReceiver, now plus the delay lands on the date's own time, and a target
        // already past fires at once.
        long mAlarmTime = System.currentTimeMillis() + mDelayTime;

        if (Build.VERSION.SDK_INT >= 23) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mAlarmTime, mPendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, mAlarmTime, mPendingIntent);
        }
    }

    public void cancelRoutine(Context context, long ID) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RoutineReceiver.class);

        // This matches the PendingIntent from setRoutine by class and request code; the Goal_ID
        // and Goal_Title extras are not compared.
        mPendingIntent = PendingIntent.getBroadcast(context, (int) ID, intent, 0);

        mAlarmManager.cancel(mPendingIntent);
    }
}
