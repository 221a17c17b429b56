/*
 * Schedules and cancels exact alarm-clock alarms that open TimesUpActivity when a timer ends.
 * setAlarm and cancelAlarm both build the PendingIntent through one helper, so a cancel matches
 * the alarm set for the same timer id. The nested receiver only logs what it receives.
 */
package com.valtadex.nexigoal.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.ui.activities.TimesUpActivity;
import com.valtadex.nexigoal.ui.models.Timer;

public class TimerController {

    /**
     * Fetched once, when the singleton is first created.
     */
    private AlarmManager mAlarmManager;

    private static TimerController single_instance = null;
    private TimerController() {
        mAlarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
    }
    public static TimerController getInstance() {
        if (single_instance == null) {
            single_instance = new TimerController();
        }
        return single_instance;
    }

    /**
     * Does nothing for a null timer or a timer without an end time.
     */
    public void setAlarm(Timer timer) {
        if (timer == null || timer.getEndTime() == null) {
            return;
        }

        try {
            PendingIntent pendingIntent = createTimesUpIntent(timer);
            // The same PendingIntent is both the alarm-clock info the system can show and the
            // operation run when the alarm fires at the timer's end time. A SecurityException from
            // scheduling is only printed.
            mAlarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(timer.getEndTime().getTime(), pendingIntent), pendingIntent);
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilding the intent with the same timer id and target activity yields a matching
     * PendingIntent, which is removed from AlarmManager and then cancelled itself.
     */
    public void cancelAlarm(Timer timer) {

        PendingIntent pendingIntent = createTimesUpIntent(timer);
        mAlarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * The timer id is both the request code and the "TIMER_ID" extra, so each timer has its own
     * alarm. SINGLE_TOP with CLEAR_TOP reuses an existing TimesUpActivity instead of stacking a
     * new one.
     */
    private PendingIntent createTimesUpIntent(Timer timer) {

        Intent intent = new Intent(App.getContext(), TimesUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Including the timer id
        intent.putExtra("TIMER_ID", timer.getId());
        intent.putExtra("TYPE", "timer");
        return PendingIntent.getActivity(App.getContext(), timer.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only writes a debug log line when a broadcast arrives; it schedules and changes nothing.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("-", "Receiver3");

        }
    }
}
