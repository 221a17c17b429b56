/*
 * Lazily created singleton that sets and cancels an alarm clock at a goal's target time, which
 * opens TimesUpActivity with the goal id and type "goal". setAlarm and cancelAlarm both build
 * their PendingIntent through createTimesUpIntent. The intents therefore match on action and
 * request code, and cancel finds the intent that set put in place.
 */
package com.valtadex.nexigoal.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.ui.activities.TimesUpActivity;
import com.valtadex.nexigoal.ui.models.Goal;

public class GoalController {

    private static GoalController single_instance = null;

    private AlarmManager mAlarmManager;

    private GoalController() {
        mAlarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    public static GoalController getInstance() {
        if (single_instance == null)
            single_instance = new GoalController();

        return single_instance;
    }

    /**
     * A null goal is ignored; a SecurityException from setAlarmClock is printed and not passed on,
     * so the caller cannot tell the alarm was not set.
     */
    public void setAlarm(Goal goal) {
        if (goal != null) {
            try {
                PendingIntent intent = createTimesUpIntent(goal);
                mAlarmManager.setAlarmClock(
                        new AlarmManager.AlarmClockInfo(goal.getTargetTime().getTime(), intent),
                        intent
                );
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike setAlarm, this needs a non-null goal, since the intent is built from its id.
     */
    public void cancelAlarm(Goal goal) {
        PendingIntent intent = createTimesUpIntent(goal);
        mAlarmManager.cancel(intent);
        // Cancelling the PendingIntent itself, after removing the alarm, also drops the system's
        // record of it.
        intent.cancel();
    }

    private PendingIntent createTimesUpIntent(Goal goal) {
        Intent intent = new Intent(App.getContext(), TimesUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("GOAL_ID", goal.getId());
        intent.putExtra("TYPE", "goal");
        // Its own action keeps it apart from the alarm of the timer with the same id.
        intent.setAction("goal");
        // The long id is narrowed to int for the request code; FLAG_UPDATE_CURRENT updates the
        // extras of a matching existing intent instead of making a second one.
        return PendingIntent.getActivity(App.getContext(), goal.getId().intValue(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
