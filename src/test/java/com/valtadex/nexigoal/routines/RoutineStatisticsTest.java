/*
 * Walks a daily routine through its statistics screen, reached the way a user reaches it. In the
 * History tab's routines list, the stats button starts the screen, and the test builds that
 * activity from the intent MainActivity started. Each tap on the day's status switch or times
 * picker is followed by a wait for the save toast; the stored history, the last-status label and
 * the chart are then compared. The jumps to the due date and to the last status, the edit dialog
 * and delete are checked against the stored goal and the screen's labels.
 */
package com.valtadex.nexigoal.routines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.rm.rmswitch.RMTristateSwitch;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.RoutineStatisticsActivity;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.utils.Formatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import it.sephiroth.android.library.numberpicker.NumberPicker;

/**
 * J14: the routine statistics screen, opened from the History tab's routines list: chart, calendar
 * days and their counts, the jumps, edit and delete.
 */
public class RoutineStatisticsTest extends AppTestBase {

    @Test
    public void recordsDaysJumpsEditsAndDeletesARoutine() throws Exception {
        MainActivity main = startMain();
        Date target = RoutineController.getNextRoutineTargetTime(new Date(), "09:00", RoutineController.DAY);
        Goal goal = new Goal("Stretch", 1, target, "Health", true, RoutineController.DAY, "09:00", true, 0, false, 0L, false);
        new MainController(new MainController.GoalsControllerListener() { }).createGoal(goal, null, () -> null);
        // Creation is taken as finished once the goal carries a nonzero id.
        waitFor(() -> goal.getId() != 0);

        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(3).performClick();
        RecyclerView routines = MainActivity.fragments.get(3).getView().findViewById(R.id.rv_routines);
        // Exactly one row is expected, since the new goal is the only routine.
        waitFor(() -> routines.getChildCount() == 1);
        routines.getChildAt(0).findViewById(R.id.btn_stats).performClick();
        // The stats button starts the activity itself; the test reuses the intent it sent so the
        // screen gets the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        RoutineStatisticsActivity screen = Robolectric.buildActivity(RoutineStatisticsActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.txt_goal_title);
        waitFor(() -> "Stretch".contentEquals(title.getText()));
        // The rule text is built from the DAY period and the 09:00 time the goal was created with.
        assertEquals("Every Day Until 09:00", text(screen, R.id.tv_routine_text));
        assertEquals("None", text(screen, R.id.txt_last_status));

        // Today becomes a Success done once; then the same day is turned into a Failure.
        screen.findViewById(R.id.btn_navigate_today).performClick();
        Calendar today = Calendar.getInstance();
        // The chosen date reads dd/MM, with the month plus one because Calendar.MONTH counts from
        // zero. For example, 5 March gives "05/03".
        assertEquals(String.format("%02d/%02d", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1),
                text(screen, R.id.txt_chosen_date));
        RMTristateSwitch status = screen.findViewById(R.id.status_calendar);
        NumberPicker times = screen.findViewById(R.id.times_picker);
        record(status);
        // Tapping child 2 of the picker is what brings today's count to 1, as the next check
        // shows.
        record(times.getChildAt(2));
        assertEquals(new Pair<>(State.Success, 1), history(goal).get(Formatter.parseShortDate(Formatter.getShortDateFormat(today.getTime()))));
        assertEquals(Formatter.getShortDateFormat(today.getTime()), text(screen, R.id.txt_last_status));
        // Data set 0 holds this year's bars, one entry per month indexed from zero, so today's
        // month must now show 1.
        BarDataSet thisYear = (BarDataSet) ((BarChart) screen.findViewById(R.id.chart)).getBarData().getDataSets().get(0);
        assertEquals(1f, thisYear.getEntries().get(today.get(Calendar.MONTH)).getY(), 0f);
        // A second tap on the same switch turns the day's Success into Failure and keeps its count
        // of 1.
        record(status);
        assertEquals(new Pair<>(State.Failure, 1), history(goal).get(Formatter.parseShortDate(Formatter.getShortDateFormat(today.getTime()))));

        // The due date (tomorrow's period) has no status yet; the last status is today's Failure.
        screen.findViewById(R.id.wrapper_next_date).performClick();
        Goal saved = inBackground(() -> DataManager.getInstance().getGoal(goal.getId()));
        // The due-date jump must land on the stored target's day, printed in the same dd/MM form.
        assertEquals(new java.text.SimpleDateFormat("dd/MM").format(saved.getTargetTime()), text(screen, R.id.txt_chosen_date));
        // State 1 of the tristate switch is what a day with no status shows; after the jump to the
        // last status it reads 0 for the Failure.
        assertEquals(1, status.getState());
        screen.findViewById(R.id.btn_last_status).performClick();
        assertEquals(0, status.getState());
        assertEquals(1, times.getProgress());

        shadowOf(screen).clickMenuItem(R.id.edit_goal);
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        settle();
        ((EditText) edit.getCustomView().findViewById(R.id.et_title)).setText("Stretch more");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        // The title label changes only after the edit has been saved and the screen reloaded.
        waitFor(() -> "Stretch more".contentEquals(title.getText()));

        shadowOf(screen).clickMenuItem(R.id.delete_goal);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the delete finishes the screen; the test then checks the toast, the store and
        // the next activity started.
        waitFor(screen::isFinishing);
        assertEquals("Goal deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(inBackground(() -> DataManager.getInstance().getGoal(goal.getId())));
        // After deleting, the screen starts MainActivity rather than returning to an earlier
        // screen.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a control of the day and waits until the screen has saved the routine. */
    private static void record(View control) {
        // Clears earlier toasts so a message left from a previous save cannot end this wait early.
        ShadowToast.reset();
        control.performClick();
        waitFor(() -> "Goal updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a fresh copy of the goal off the main thread on each call, so the map reflects every
     * save made since the last call.
     */
    private static java.util.HashMap<Date, Pair<State, Integer>> history(Goal goal) {
        return inBackground(() -> DataManager.getInstance().getGoal(goal.getId())).getRoutineHistoryMap();
    }

    private static String text(RoutineStatisticsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
