/*
 * Drives a yearly routine through one missed period. The goal is created through MainController,
 * the routine alarm it schedules is found in Robolectric's shadow AlarmManager, the statistics
 * screen is opened on the goal, and the alarm's PendingIntent is fired by hand. The test then
 * checks both the goal read back in the background and the screen that stayed open: the period's
 * day is recorded as Failure, the target moves one year on, the due-date label is reloaded and the
 * alarm is set for the new target.
 */
package com.valtadex.nexigoal.routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.receivers.RoutineReceiver;
import com.valtadex.nexigoal.ui.activities.RoutineStatisticsActivity;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.utils.Formatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Date;

/** J12: when a routine's period ends unmet, it records Failure and moves to its next target. */
public class RoutineRolloverTest extends AppTestBase {

    @Test
    public void anUnmetPeriodRecordsFailureMovesTheTargetAndReloadsTheOpenScreen() throws Exception {
        startMain();
        // A yearly routine, made as the add dialog makes it; its time (00:00) is earlier in the day
        // than any moment the test runs at.
        Date target = RoutineController.getNextRoutineTargetTime(new Date(), "00:00", RoutineController.YEAR);
        Goal goal = new Goal("Check-up", 1, target, "Health", true, RoutineController.YEAR, "00:00", true, 0, false, 0L, false);
        new MainController(new MainController.GoalsControllerListener() { }).createGoal(goal, null, () -> null);
        // The alarm is polled for rather than read at once, because it is only present after
        // createGoal's work has run.
        waitFor(() -> routineAlarm() != null);
        // The trigger only has to match the computed target to within one second, not to the
        // millisecond.
        assertTrue(Math.abs(routineAlarm().getTriggerAtMs() - target.getTime()) < 1000);

        // The screen is built straight from an intent that carries the goal's id, so it shows the
        // same routine whose alarm is fired below.
        Intent intent = new Intent(App.getContext(), RoutineStatisticsActivity.class)
                .putExtra("Goal_ID", goal.getId()).putExtra("Source_Type", "APP");
        RoutineStatisticsActivity screen = Robolectric.buildActivity(RoutineStatisticsActivity.class, intent).setup().get();
        TextView lastStatus = screen.findViewById(R.id.txt_last_status);
        // Waiting for "None" first pins down the screen's initial load, so the later change of
        // this label can only come from the rollover.
        waitFor(() -> "None".contentEquals(lastStatus.getText()));

        // The period ends unmet: the routine alarm goes off.
        routineAlarm().operation.send();
        String day = Formatter.getShortDateFormat(target);
        // The label changing to the old target's short date shows two things: the open screen
        // reloaded after the receiver ran, and the failed period was filed under that day.
        waitFor(() -> day.contentEquals(lastStatus.getText()));

        Goal after = inBackground(() -> DataManager.getInstance().getGoal(goal.getId()));
        // The history is looked up with the day parsed back from its short-format text, the same
        // text the label now shows.
        assertEquals(State.Failure, after.getRoutineHistoryMap().get(Formatter.parseShortDate(day)).first);
        Calendar next = Calendar.getInstance();
        next.setTime(target);
        // The expected next target is the old one plus one calendar year. For example, a target of
        // 1 March 00:00 gives 1 March of the following year at 00:00.
        next.add(Calendar.YEAR, 1);
        // Compared as formatted strings, so only the fields that getDateFormat prints must agree.
        assertEquals(Formatter.getDateFormat(next.getTime()), Formatter.getDateFormat(after.getTargetTime()));
        assertEquals("Due Date - " + Formatter.getShortDateFormat(next.getTime()),
                ((TextView) screen.findViewById(R.id.txt_due_date)).getText().toString());
        // The alarm found now must be the rescheduled one, within one second of the new target.
        assertTrue(Math.abs(routineAlarm().getTriggerAtMs() - next.getTimeInMillis()) < 1000);
    }

    /**
     * Scans every scheduled alarm and returns the first whose saved intent targets
     * RoutineReceiver, or null when no such alarm is scheduled; other alarms are skipped.
     */
    private static ScheduledAlarm routineAlarm() {
        AlarmManager alarms = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (RoutineReceiver.class.getName().equals(fired.getComponent().getClassName())) return alarm;
        }
        return null;
    }
}
