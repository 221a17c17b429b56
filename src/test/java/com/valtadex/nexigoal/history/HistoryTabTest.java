/*
 * Robolectric tests drive the History tab of MainActivity with goals and routines created directly
 * through MainController. Each test waits until DataManager, read on a background thread through
 * inBackground, holds the expected data, and then opens the tab by clicking navigation item 3.
 * Assertions read the tab's fragment view, MainActivity.fragments.get(3). The checks cover the
 * completed-goals header, the RecyclerView rows, the last chart column and each routine row's
 * figures, which are compared with RoutineController's own calculations. The helpers at the end
 * give a long press as a touch sequence, list goal titles, format percentages the way the rows
 * show them, and read a TextView's text.
 */
package com.valtadex.nexigoal.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.utils.Formatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * J13: the History tab lists completed goals with the last-7-days chart and the routines with
 * their figures; completed goals are deleted or done again with a new due time.
 */
public class HistoryTabTest extends AppTestBase {

    /**
     * Three goals are completed, two plain and one daily routine. Only the two plain goals are
     * expected in the completed list and the chart. One completed row is then done again with a
     * new due time, and the other is deleted.
     */
    @Test
    public void completedGoalsAreListedChartedDeletedAndDoneAgain() throws Exception {
        MainActivity main = startMain();
        // A controller with an empty listener is enough to create and complete goals without going
        // through the add dialog.
        MainController controller = new MainController(new MainController.GoalsControllerListener() { });
        for (String title : new String[]{"Read a book", "Run 5 km"}) {
            // Due one hour ahead (3,600,000 ms), so the goal is created with a target time still
            // in the future.
            Goal goal = new Goal(title, 1, new Date(System.currentTimeMillis() + 3_600_000), "Work", false, 0, "09:00", true, 0, false, 0L, false);
            controller.createGoal(goal, null, () -> null);
            // createGoal assigns the id asynchronously, so the loop waits for a non-zero id before
            // completing the same goal object.
            waitFor(() -> goal.getId() != 0);
            controller.completeGoal(goal, 0, false);
        }
        // The routine gets the next daily 09:00 target that RoutineController itself computes, so
        // its schedule matches what the app expects.
        Date target = RoutineController.getNextRoutineTargetTime(new Date(), "09:00", RoutineController.DAY);
        Goal routine = new Goal("Stretch", 1, target, "Health", true, RoutineController.DAY, "09:00", true, 0, false, 0L, false);
        controller.createGoal(routine, null, () -> null);
        waitFor(() -> routine.getId() != 0);
        controller.completeGoal(routine, 0, false);
        // The wait expects 2 after three completions: the test relies on the routine's completion
        // not counting among completed goals.
        waitFor(() -> inBackground(() -> DataManager.getInstance().getNumCompletedGoals()) == 2);

        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(3).performClick();
        // Runs pending main-looper work so the fragment has inflated and bound its lists before
        // they are read.
        settle();
        View history = MainActivity.fragments.get(3).getView();
        RecyclerView completed = history.findViewById(R.id.rv);
        assertEquals("Last Completed Goals (Total 2)", text(history, R.id.txt_num_completed));
        assertEquals(View.VISIBLE, completed.getVisibility());
        // getChildCount counts laid-out rows, so 2 means both completed goals were bound, not
        // merely held by the adapter.
        assertEquals(2, completed.getChildCount());
        ColumnChartView chart = history.findViewById(R.id.chart_bottom);
        // Column 6 is the last of seven columns, the day both goals were completed, so its single
        // value is 2.0 with zero tolerance.
        assertEquals(2f, chart.getColumnChartData().getColumns().get(6).getValues().get(0).getValue(), 0f);

        View routineRow = ((RecyclerView) history.findViewById(R.id.rv_routines)).getChildAt(0);
        // The stored routine is reloaded so the expected figures come from the same history the
        // tab was given.
        Goal stored = inBackground(() -> DataManager.getInstance().getGoal(routine.getId()));
        assertEquals("Stretch", text(routineRow, R.id.txt_routine_name));
        // Each figure is formatted with percent, e.g. a weekly statistic of 42.857 is expected as
        // "42.9%".
        assertEquals(percent(RoutineController.calcWeekStatistics(stored, 0)), text(routineRow, R.id.txt_weekly_success));
        assertEquals(percent(RoutineController.calcWeekVSLastWeekStatistics(stored)), text(routineRow, R.id.txt_comparison));
        assertEquals(percent(RoutineController.calcMonthlyStatistics(stored)), text(routineRow, R.id.txt_monthly_success));

        // Do again: the preset due time (the moment the dialog opened) is past and refused; the
        // picker's proposal is taken.
        String redone = text(completed.getChildAt(0), R.id.tv_goal);
        // The long press on row 0 opens the row's menu. Its items are looked up from the window's
        // decor view rather than from the list.
        longPress(completed, completed.getChildAt(0));
        main.getWindow().getDecorView().findViewById(R.id.do_again).performClick();
        // Taken right after the menu click, so the latest dialog is the do-again dialog.
        MaterialDialog doAgain = (MaterialDialog) ShadowDialog.getLatestDialog();
        settle();
        // The first confirm keeps the preset due time, which is already past by now, so it must be
        // refused with the toast.
        doAgain.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Goal target time is invalid", ShadowToast.getTextOfLatestToast());
        // The due-time button opens a picker whose positive button accepts its proposed time.
        doAgain.getCustomView().findViewById(R.id.btn_set_due_time).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The second confirm uses the picker's time and is expected to create the goal.
        doAgain.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Goals created successfuly", ShadowToast.getTextOfLatestToast());
        // Creation finishes off the main thread, so the test polls the active goals until the
        // redone title appears.
        waitFor(() -> titles(inBackground(() -> DataManager.getInstance().getActiveGoals())).contains(redone));

        // Delete the other completed goal.
        String deleted = text(completed.getChildAt(1), R.id.tv_goal);
        // Row 1 is still the second completed goal: doing a goal again leaves it in the completed
        // list, as the later "Total 1" confirms.
        longPress(completed, completed.getChildAt(1));
        main.getWindow().getDecorView().findViewById(R.id.delete_goal).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The deletion runs asynchronously, so the test waits on the header text before counting
        // rows.
        waitFor(() -> "Last Completed Goals (Total 1)".equals(text(history, R.id.txt_num_completed)));
        settle();
        assertEquals(1, completed.getChildCount());
        // The deleted title must be gone from the stored completed goals too, not just from the
        // list.
        assertTrue(!titles(inBackground(() -> DataManager.getInstance().getLastCompleted())).contains(deleted));
    }

    /**
     * The History tab already in view must pick up a goal completed while the activity was
     * stopped, without any new navigation.
     */
    @Test
    public void aGoalCompletedWhileAwayIsListedOnReturn() {
        MainActivity main = startMain();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(3).performClick();
        settle();
        View history = MainActivity.fragments.get(3).getView();
        // With no completed goals yet, the empty view shows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());

        // Away from the app (its goal screen, say), a goal is completed; then the app comes back.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pausing and stopping by hand leaves the same activity and fragment views alive, as when
        // the user switches away.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        // The goal is created and completed while the activity is stopped, so no visible screen
        // triggered the change.
        MainController controller = new MainController(new MainController.GoalsControllerListener() { });
        Goal goal = new Goal("Read a book", 1, new Date(System.currentTimeMillis() + 3_600_000), "Work", false, 0, "09:00", true, 0, false, 0L, false);
        controller.createGoal(goal, null, () -> null);
        waitFor(() -> goal.getId() != 0);
        controller.completeGoal(goal, 0, false);
        waitFor(() -> inBackground(() -> DataManager.getInstance().getNumCompletedGoals()) == 1);
        // Restart, start, resume is the order the framework uses on return. The tab must refresh
        // on one of these callbacks.
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // The history view captured before leaving is polled, so the refresh has to update the
        // existing views.
        waitFor(() -> "Last Completed Goals (Total 1)".equals(text(history, R.id.txt_num_completed)));
        settle();
        RecyclerView completed = history.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, completed.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, completed.getChildCount());
    }

    /**
     * A single Success record dated on the current week's first day must give a weekly figure of
     * 100%.
     */
    @Test
    public void aRecordOnTheWeeksFirstDayCountsInTheWeeklyFigure() {
        MainActivity main = startMain();
        Calendar firstDay = Calendar.getInstance();
        // Moves the calendar within its current week to the locale's first day of the week,
        // keeping the time of day.
        firstDay.set(Calendar.DAY_OF_WEEK, firstDay.getFirstDayOfWeek());
        Date target = RoutineController.getNextRoutineTargetTime(new Date(), "09:00", RoutineController.DAY);
        Goal routine = new Goal("Stretch", 1, target, "Health", true, RoutineController.DAY, "09:00", true, 0, false, 0L, false);
        // Formatting to the short date and parsing back drops whatever part of the time the short
        // format does not hold, so the record is keyed by that day.
        routine.addRoutineHistoryMap(Formatter.parseShortDate(Formatter.getShortDateFormat(firstDay.getTime())),
                new Pair<>(State.Success, 0));
        new MainController(new MainController.GoalsControllerListener() { }).createGoal(routine, null, () -> null);
        waitFor(() -> routine.getId() != 0);

        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(3).performClick();
        settle();
        View routineRow = ((RecyclerView) MainActivity.fragments.get(3).getView().findViewById(R.id.rv_routines)).getChildAt(0);
        // One success out of the one counted day gives percent(100), e.g. "100.0%" in an English
        // locale.
        assertEquals(percent(100), text(routineRow, R.id.txt_weekly_success));
    }

    /** A long press on a row, as the finger gives it: down, held past the long-press timeout, up. */
    private static void longPress(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, so this is the row's centre in the
        // coordinates the list's touch events use.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper is paused, so its clock must be advanced past the long-press timeout
        // (plus a 100 ms margin) for the pending long-press callback to run before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event reuses the down time so the framework treats both events as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Goal titles in the list's order, so a title can be checked with contains.
     */
    private static ArrayList<String> titles(ArrayList<Goal> goals) {
        ArrayList<String> titles = new ArrayList<>();
        for (Goal goal : goals) titles.add(goal.getTitle());
        return titles;
    }

    /**
     * "%.1f%%" under the default locale gives one decimal and a percent sign, e.g. 66.666 becomes
     * "66.7%".
     */
    private static String percent(double value) {
        return String.format(Locale.getDefault(), "%.1f%%", value);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
