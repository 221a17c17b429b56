/*
 * Drives the Goals tab, the Today tab and the goal screen through Robolectric as a user would,
 * then checks both what the views show and what DataManager holds. Each test starts the main
 * activity and taps the app's own buttons, dialogs, pickers and selection menus. The private
 * helpers at the bottom turn those steps into view lookups and synthetic touches: openAdd,
 * addGoal, pickDue and pickDateTime fill the add and edit form, row, titles and badge read the
 * lists and tag strip, and stored, subgoalsOf and seed reach the data layer through inBackground.
 * Dialogs are fetched with ShadowDialog.getLatestDialog, so every helper that reads one depends on
 * the step just before it having opened that dialog.
 */
package com.valtadex.nexigoal.goals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.haibin.calendarview.MonthView;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.RoutineStatisticsActivity;
import com.valtadex.nexigoal.ui.activities.ViewGoalActivity;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.warkiz.tickseekbar.TickSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import nl.dionsegijn.konfetti.KonfettiView;

/** J3-J7, J9 and J10: the Goals and Today tabs and the goal screen, driven as a user drives them. */
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every row of the short lists to be laid out
public class GoalJobsTest extends AppTestBase {

    /**
     * Three goals are added and only Tax has its priority seek bar pushed to 99. The expected
     * order Tax, Essay, Gym puts the higher priority first, then the earlier due time at equal
     * priority (Essay in 2 days before Gym in 3).
     */
    @Test
    public void goalsTabSortsCountsDownFiltersByTagAndByCalendarDay() throws Exception {
        MainActivity main = startMain();
        View goals = MainActivity.fragments.get(0).getView();
        MaterialDialog add = openAdd(goals);
        select(add.getCustomView(), R.id.sp_tag, "Study");
        addGoal(add, "Essay", days(2));
        addGoal(openAdd(goals), "Gym", days(3));
        add = openAdd(goals);
        ((TickSeekBar) add.getCustomView().findViewById(R.id.tsb_priority)).setProgress(99f);
        addGoal(add, "Tax", days(3));
        assertEquals(Arrays.asList("Tax", "Essay", "Gym"), titles(goals));

        // The countdown text is read, then passSecond moves both the wall clock and the main
        // looper forward, so a different text shows the row refreshes by itself.
        TextView left = row(goals, "Gym").findViewById(R.id.tv_time_left_full);
        String before = left.getText().toString();
        passSecond();
        assertNotEquals(before, ((TextView) row(goals, "Gym").findViewById(R.id.tv_time_left_full)).getText().toString());

        // The All badge counts all three goals and Study counts only Essay. Work has no goal, so
        // badge finds a tag title with a single child and returns null.
        assertEquals("3", badge(goals, "All"));
        assertEquals("1", badge(goals, "Study"));
        assertNull(badge(goals, "Work"));
        findByText(goals.findViewById(R.id.magic_indicator8), "Study").performClick();
        settle();
        assertEquals(Collections.singletonList("Essay"), titles(goals));
        findByText(goals.findViewById(R.id.magic_indicator8), "All").performClick();
        settle();
        assertEquals(3, titles(goals).size());

        // The month cell's scheme carries the count of goals due that day: one on day +2 (Essay)
        // and two on day +3 (Gym and Tax).
        assertEquals("1", dayCell(goals, days(2)).getScheme());
        assertEquals("2", dayCell(goals, days(3)).getScheme());
        // Tapping a day narrows the list to goals due then and writes that date into the header in
        // the dd MMMM, yyyy pattern.
        tapDay(goals, days(2));
        assertEquals(Collections.singletonList("Essay"), titles(goals));
        assertEquals(new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault()).format(days(2).getTime()),
                ((TextView) goals.findViewById(R.id.tv_calendar_selected)).getText().toString());
        // Nothing is due today, so going back to today empties the list and shows the empty view.
        goals.findViewById(R.id.btn_navigate_today).performClick();
        settle();
        assertTrue(titles(goals).isEmpty());
        assertEquals(View.VISIBLE, goals.findViewById(R.id.empty_view).getVisibility());

        // Tapping the current month opens the year grid and hides the bottom navigation; picking
        // Mar closes it, restores the navigation and shows March of this year.
        goals.findViewById(R.id.fl_current).performClick();
        settle();
        assertEquals(View.VISIBLE, goals.findViewById(R.id.fl_year).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navigation).getVisibility());
        findByText(goals.findViewById(R.id.calendarView), "Mar").performClick();
        settle();
        assertEquals(View.GONE, goals.findViewById(R.id.fl_year).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
        assertTrue(findByText(goals.findViewById(R.id.calendarView), "March " + days(0).get(Calendar.YEAR)).isShown());
    }

    /**
     * Progress 66 on the seek bar is expected to store priority 2, and the "10 min before"
     * reminder choice is expected to store reminder type 2, with timer mode on and the goal
     * running.
     */
    @Test
    public void addGoalStoresItsFieldsAndRefusesAPastDueTimeAndTheLimit() {
        startMain();
        View goals = MainActivity.fragments.get(0).getView();
        MaterialDialog add = openAdd(goals);
        View form = add.getCustomView();
        ((TickSeekBar) form.findViewById(R.id.tsb_priority)).setProgress(66f);
        select(form, R.id.sp_tag, "Health");
        form.findViewById(R.id.btn_more_options).performClick();
        select(form, R.id.sp_reminder, "10 min before");
        ((Switch) form.findViewById(R.id.switch_timer_mode)).setChecked(true);
        Calendar due = days(2);
        addGoal(add, "Swim", due);
        Goal swim = stored("Swim");
        assertEquals(2, swim.getPriority());
        assertEquals("Health", swim.getTag());
        assertEquals(due.getTime(), swim.getTargetTime());
        assertTrue(swim.isReminderOn() && swim.isTimerMode() && !swim.isPaused() && !swim.isRoutine());
        assertEquals(2, swim.getReminderType());
        assertEquals("Health", ((TextView) row(goals, "Swim").findViewById(R.id.tv_tag)).getText().toString());
        assertEquals(View.VISIBLE, row(goals, "Swim").findViewById(R.id.img_timer).getVisibility());

        // With start timer off, routine checked and no due time picked, the goal is stored as a
        // paused routine targeted at 09:00, and its row says Paused and shows the routine icon.
        add = openAdd(goals);
        form = add.getCustomView();
        ((Switch) form.findViewById(R.id.switch_start_timer)).setChecked(false);
        form.findViewById(R.id.btn_more_options).performClick();
        ((CheckBox) form.findViewById(R.id.cb_is_routine)).setChecked(true);
        addGoal(add, "Stretch", null);
        Goal stretch = stored("Stretch");
        assertTrue(stretch.isRoutine() && stretch.isPaused());
        assertEquals("09:00", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(stretch.getTargetTime()));
        assertEquals("Paused", ((TextView) row(goals, "Stretch").findViewById(R.id.txt_info)).getText().toString());
        assertEquals(View.VISIBLE, row(goals, "Stretch").findViewById(R.id.img_routine).getVisibility());

        // Midnight today is already past, so Create is refused with a toast and the dialog stays
        // open for correction.
        add = openAdd(goals);
        ((EditText) add.getCustomView().findViewById(R.id.et_title)).setText("Too late");
        pickDue(add, dayStartCal());
        add.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals("Goal target time is invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        // Seeds Live 2 to Live 49, which is 48 goals; with Swim and Stretch that makes 50, so the
        // next Create hits the limit and the count stays at 50.
        for (int i = 2; i < 50; i++) seed("Live " + i, 60);
        add.dismiss();
        add = openAdd(goals);
        ((EditText) add.getCustomView().findViewById(R.id.et_title)).setText("One more");
        add.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals("you've reached your limit (50 live goals)", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertEquals(50, stored().size());
    }

    /**
     * A title of spaces counts as empty, so the refusal happens before anything is stored.
     */
    @Test
    public void anEmptyTitleIsRefused() {
        startMain();
        MaterialDialog add = openAdd(MainActivity.fragments.get(0).getView());
        ((EditText) add.getCustomView().findViewById(R.id.et_title)).setText("   ");
        add.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals("Goal title cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        assertTrue(stored().isEmpty());
    }

    /**
     * The edit form is reached three ways: the row's edit button, the row's due-time button, and
     * the first item of the row's more popup.
     */
    @Test
    public void editAGoalAndSetItsDueTimeFromTheRowAndTheMorePopup() {
        startMain();
        View goals = MainActivity.fragments.get(0).getView();
        addGoal(openAdd(goals), "Essay", days(2));
        addGoal(openAdd(goals), "Gym", days(3));

        // The edit dialog is the add form with the title Edit and the current title filled in;
        // raising the priority to 3 moves Gym twice ahead of Essay.
        row(goals, "Gym").findViewById(R.id.btn_edit).performClick();
        settle();
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Edit", ((TextView) edit.getCustomView().findViewById(R.id.textTitle)).getText().toString());
        EditText title = edit.getCustomView().findViewById(R.id.et_title);
        assertEquals("Gym", title.getText().toString());
        title.setText("Gym twice");
        ((TickSeekBar) edit.getCustomView().findViewById(R.id.tsb_priority)).setProgress(99f);
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        // waitFor polls the stored goals by the new title, since the old title stays stored until
        // the update is written.
        waitFor(() -> stored("Gym twice") != null);
        settle();
        assertEquals(3, stored("Gym twice").getPriority());
        assertEquals(Arrays.asList("Gym twice", "Essay"), titles(goals));

        // The row's due-time button opens the date and time picker straight away, without the
        // form, and the row's info text then contains the new date as dd/MM/yy.
        row(goals, "Essay").findViewById(R.id.btn_set_due_time).performClick();
        settle();
        Calendar due = days(5);
        pickDateTime(due);
        waitFor(() -> due.getTime().equals(stored("Essay").getTargetTime()));
        settle();
        assertTrue(((TextView) row(goals, "Essay").findViewById(R.id.txt_info)).getText().toString()
                .contains(new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(due.getTime())));

        // Item 0 of the more popup opens the edit dialog; in the next test item 2 of the same
        // popup deletes the goal.
        row(goals, "Essay").findViewById(R.id.more_button).performClick();
        settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        settle();
        edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.getCustomView().findViewById(R.id.et_title)).setText("Long essay");
        Calendar later = days(6);
        pickDue(edit, later);
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> stored("Long essay") != null);
        settle();
        assertEquals(later.getTime(), stored("Long essay").getTargetTime());
        assertEquals(Arrays.asList("Gym twice", "Long essay"), titles(goals));
    }

    /**
     * The media info provider gives every source an empty MediaInfo so the shadow player accepts
     * the app's sound, and the create listener keeps each player's shadow so the applause can be
     * checked.
     */
    @Test
    public void completeDeleteAndCleanGoals() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startMain();
        View goals = MainActivity.fragments.get(0).getView();
        addGoal(openAdd(goals), "Essay", days(2));
        MaterialDialog add = openAdd(goals);
        add.getCustomView().findViewById(R.id.btn_more_options).performClick();
        ((CheckBox) add.getCustomView().findViewById(R.id.cb_is_routine)).setChecked(true);
        addGoal(add, "Run", null);
        Date firstRun = stored("Run").getTargetTime();

        // Completing Essay and confirming raises the completed count to 1, drops it from the list,
        // starts the confetti and plays R.raw.applause on the first player created.
        row(goals, "Essay").findViewById(R.id.btn_complete).performClick();
        settle();
        yes();
        waitFor(() -> inBackground(() -> DataManager.getInstance().getNumCompletedGoals()) == 1);
        settle();
        assertEquals(Collections.singletonList("Run"), titles(goals));
        assertTrue(((KonfettiView) goals.findViewById(R.id.konfettiView)).isActive());
        assertEquals(R.raw.applause, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Completing a routine keeps it stored: its target moves exactly one day later and Success
        // is recorded under the start of the day of the old target.
        row(goals, "Run").findViewById(R.id.btn_complete).performClick();
        settle();
        yes();
        waitFor(() -> !firstRun.equals(stored("Run").getTargetTime()));
        Goal run = stored("Run");
        Calendar next = Calendar.getInstance();
        next.setTime(firstRun);
        next.add(Calendar.DATE, 1);
        assertEquals(next.getTime(), run.getTargetTime());
        Calendar day = Calendar.getInstance();
        day.setTime(firstRun);
        assertEquals(State.Success, run.getRoutineHistoryMap().get(dayStart(day)).first);

        // Item 2 of the more popup, once confirmed, deletes the routine, leaving no stored goals.
        row(goals, "Run").findViewById(R.id.more_button).performClick();
        settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        settle();
        yes();
        waitFor(() -> stored().isEmpty());

        // Ended was due 30 minutes ago, so its row shows the delete button; cleaning ended goals
        // keeps only Keep, and cleaning all empties the list.
        seed("Ended", -30);
        addGoal(openAdd(goals), "Keep", days(2));
        assertEquals(View.VISIBLE, row(goals, "Ended").findViewById(R.id.btn_delete_goal).getVisibility());
        clean(goals, R.id.delete_ended_btn);
        waitFor(() -> stored().size() == 1);
        settle();
        assertEquals("All ended goals deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Keep"), titles(goals));
        clean(goals, R.id.delete_all_btn);
        waitFor(() -> stored().isEmpty());
        settle();
        assertEquals("All goals deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, goals.findViewById(R.id.empty_view).getVisibility());

        // The applause's player is released once it has played to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /**
     * A long press opens selection with Gym, a plain tap adds Tax, and the contextual bar's title
     * shows the count 2.
     */
    @Test
    public void multiSelectSetsPriorityDueTimeTagPausesCompletesAndDiscards() {
        MainActivity main = startMain();
        View goals = MainActivity.fragments.get(0).getView();
        addGoal(openAdd(goals), "Essay", days(2));
        addGoal(openAdd(goals), "Gym", days(3));
        addGoal(openAdd(goals), "Tax", days(4));

        row(goals, "Gym").findViewById(R.id.clickable_layout).performLongClick();
        settle();
        row(goals, "Tax").findViewById(R.id.clickable_layout).performClick();
        settle();
        assertEquals("2", actionBar(main).getTitle().toString());
        Dialog last = ShadowDialog.getLatestDialog();
        // While selecting, the row's complete button must open no dialog, so the latest dialog is
        // still the one captured just before the tap.
        row(goals, "Tax").findViewById(R.id.btn_complete).performClick(); // row buttons wait while selecting
        settle();
        assertSame(last, ShadowDialog.getLatestDialog());
        // Raising the priority of both selected goals to 3 puts Gym, then Tax by their due times,
        // ahead of Essay.
        tapAction(main, R.id.edit_goal_priority);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TickSeekBar) dialog.getCustomView().findViewById(R.id.tsb_priority)).setProgress(99f);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> stored("Gym").getPriority() == 3 && stored("Tax").getPriority() == 3);
        settle();
        assertEquals(Arrays.asList("Gym", "Tax", "Essay"), titles(goals));

        // Each later step opens a fresh selection with a long press, since finishing an action is
        // expected to end the previous one.
        row(goals, "Essay").findViewById(R.id.clickable_layout).performLongClick();
        settle();
        tapAction(main, R.id.edit_goal_target_time);
        Calendar due = days(5);
        pickDateTime(due);
        waitFor(() -> due.getTime().equals(stored("Essay").getTargetTime()));

        row(goals, "Essay").findViewById(R.id.clickable_layout).performLongClick();
        settle();
        tapAction(main, R.id.edit_goal_tag);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        select(dialog.getCustomView(), R.id.sp_tag, "Work");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Work".equals(stored("Essay").getTag()));

        row(goals, "Essay").findViewById(R.id.clickable_layout).performLongClick();
        settle();
        row(goals, "Gym").findViewById(R.id.clickable_layout).performClick();
        tapAction(main, R.id.play_pause_goals);
        waitFor(() -> stored("Essay").isPaused() && stored("Gym").isPaused());
        settle();
        assertEquals("Paused", ((TextView) row(goals, "Gym").findViewById(R.id.txt_info)).getText().toString());

        // Gym is completed and Tax is discarded, so of the three goals only Essay remains and the
        // completed count is 1; a discard does not add to it.
        row(goals, "Gym").findViewById(R.id.clickable_layout).performLongClick();
        settle();
        tapAction(main, R.id.complete_goals);
        yes();
        waitFor(() -> stored("Gym") == null);
        row(goals, "Tax").findViewById(R.id.clickable_layout).performLongClick();
        settle();
        tapAction(main, R.id.discard_goal);
        yes();
        waitFor(() -> stored().size() == 1);
        settle();
        assertEquals(Collections.singletonList("Essay"), titles(goals));
        assertEquals(1, (int) inBackground(() -> DataManager.getInstance().getNumCompletedGoals()));
    }

    /**
     * The Today tab lists only goals due today, shows today's date as EEEE, dd MMMM, and counts
     * goals completed today.
     */
    @Test
    public void todayTabListsTodaysGoalsAndCountsThoseCompletedToday() throws Exception {
        MainActivity main = startMain();
        // Milliseconds left until the next midnight. At 23:58:30 this is 90,000, below the 180,000
        // limit, so the test sleeps 91 seconds and starts in the new day.
        long toMidnight = dayStart(days(1)).getTime() - System.currentTimeMillis();
        if (toMidnight < 180_000) Thread.sleep(toMidnight + 1000); // a goal due at 23:59 must stay due today
        View goals = MainActivity.fragments.get(0).getView();
        // Tonight is due at 23:59 today and Later in two days, so only Tonight belongs on the
        // Today tab.
        Calendar tonight = days(0);
        tonight.set(Calendar.HOUR_OF_DAY, 23);
        tonight.set(Calendar.MINUTE, 59);
        addGoal(openAdd(goals), "Tonight", tonight);
        addGoal(openAdd(goals), "Later", days(2));

        View today = tab(main, 1);
        assertEquals(Collections.singletonList("Tonight"), titles(today));
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(new Date()),
                ((TextView) today.findViewById(R.id.txt_today)).getText().toString());
        assertEquals("0 completed", ((TextView) today.findViewById(R.id.txt_num_completed)).getText().toString());
        assertEquals("1", badge(today, "All"));

        // Completing Tonight from the Today tab removes it there and raises the completed text
        // from 0 to 1.
        row(today, "Tonight").findViewById(R.id.btn_complete).performClick();
        settle();
        yes();
        waitFor(() -> stored().size() == 1);
        settle();
        assertTrue(titles(today).isEmpty());
        assertEquals("1 completed", ((TextView) today.findViewById(R.id.txt_num_completed)).getText().toString());
    }

    /**
     * The row tap only records a start intent, so the test builds ViewGoalActivity itself from
     * that intent, which must carry the goal's id as Goal_ID.
     */
    @Test
    public void goalScreenShowsTheGoalAndWorksItsSubgoalsAndMenu() throws Exception {
        MainActivity main = startMain();
        View goals = MainActivity.fragments.get(0).getView();
        MaterialDialog add = openAdd(goals);
        select(add.getCustomView(), R.id.sp_tag, "Personal");
        addGoal(add, "Trip", days(2));
        long id = stored("Trip").getId();
        row(goals, "Trip").findViewById(R.id.clickable_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(id, open.getLongExtra("Goal_ID", 0));
        ViewGoalActivity screen = Robolectric.buildActivity(ViewGoalActivity.class, open).setup().get();
        settle();
        assertEquals("Trip", text(screen, R.id.txt_goal_title));
        assertEquals("Personal", text(screen, R.id.txt_tag));
        assertEquals("Remind Me On time", text(screen, R.id.txt_reminder));
        assertTrue(text(screen, R.id.txt_routine).startsWith("Due "));
        // The goal is due in just under two days, so the countdown's leading field reads 01; after
        // passSecond the text must have changed.
        String countdown = text(screen, R.id.txt_time_left);
        assertTrue(countdown.startsWith("01    "));
        passSecond();
        assertNotEquals(countdown, text(screen, R.id.txt_time_left));

        // Four subgoals are added through the input dialog. Pack is renamed, Tickets is checked,
        // the first row is dragged below the next and Hotel is deleted. That turns Pack, Tickets,
        // Hotel, Visa into Tickets (checked), Pack bags, Visa.
        RecyclerView subgoals = screen.findViewById(R.id.flexible_rv);
        for (String title : new String[]{"Pack", "Tickets", "Hotel", "Visa"}) {
            screen.findViewById(R.id.chip_add_subgoal).performClick();
            settle();
            typeAndTap(title, DialogAction.POSITIVE);
        }
        findByText(subgoals, "Pack").performClick();
        settle();
        typeAndTap("Pack bags", DialogAction.POSITIVE);
        ((View) findByText(subgoals, "Tickets").getParent()).findViewById(R.id.checkBox).performClick();
        drag(subgoals, 0, 1);
        findByText(subgoals, "Hotel").performLongClick();
        settle();
        tapAction(screen, R.id.delete);
        yes();
        settle();
        assertEquals("[Tickets x, Pack bags, Visa]", subgoalsOf(id));

        // Submitting Visa with the negative button opens the add form filled with the goal title,
        // a dash and the subgoal title. The new goal takes the parent's Personal tag, and the
        // screen then opens it by its id.
        findByText(subgoals, "Visa").performClick();
        settle();
        typeAndTap("Visa", DialogAction.NEGATIVE);
        MaterialDialog expand = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Trip - Visa", ((EditText) expand.getCustomView().findViewById(R.id.et_title)).getText().toString());
        pickDue(expand, days(3));
        expand.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> stored("Trip - Visa") != null);
        settle();
        assertEquals("Personal", stored("Trip - Visa").getTag());
        Intent expanded = shadowOf(screen).getNextStartedActivity();
        assertEquals((long) stored("Trip - Visa").getId(), expanded.getLongExtra("Goal_ID", 0));

        // Selecting two subgoals and grouping them fills the title with the subgoal count; the new
        // goal, made a routine here, owns exactly those two subgoals.
        findByText(subgoals, "Tickets").performLongClick();
        settle();
        findByText(subgoals, "Visa").performClick();
        tapAction(screen, R.id.group_into_goal);
        MaterialDialog group = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Trip - 2 subgoals", ((EditText) group.getCustomView().findViewById(R.id.et_title)).getText().toString());
        group.getCustomView().findViewById(R.id.btn_more_options).performClick();
        ((CheckBox) group.getCustomView().findViewById(R.id.cb_is_routine)).setChecked(true);
        group.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> stored("Trip - 2 subgoals") != null);
        settle();
        assertEquals("[Tickets, Visa]", subgoalsOf(stored("Trip - 2 subgoals").getId()));
        // Only this routine's screen is expected to show the statistics item. Deleting from its
        // menu shows a toast and starts MainActivity.
        ViewGoalActivity routine = Robolectric.buildActivity(ViewGoalActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        settle();
        Toolbar routineBar = routine.findViewById(R.id.toolbar);
        assertTrue(routineBar.getMenu().findItem(R.id.view_statistics).isVisible());
        routineBar.getMenu().performIdentifierAction(R.id.view_statistics, 0);
        assertEquals(RoutineStatisticsActivity.class.getName(),
                shadowOf(routine).getNextStartedActivity().getComponent().getClassName());
        routineBar.getMenu().performIdentifierAction(R.id.delete_goal, 0);
        settle();
        yes();
        waitFor(() -> stored("Trip - 2 subgoals") == null);
        settle();
        assertEquals("Goal deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(routine).getNextStartedActivity().getComponent().getClassName());

        // Editing from the toolbar of the first screen renames the goal, and the title view
        // follows the stored change.
        Toolbar bar = screen.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.edit_goal, 0);
        settle();
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.getCustomView().findViewById(R.id.et_title)).setText("Trip to Rome");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> stored("Trip to Rome") != null);
        settle();
        assertEquals("Trip to Rome", text(screen, R.id.txt_goal_title));

        // Completing from the chip starts the confetti; the positive button of the dialog that
        // follows starts MainActivity.
        screen.findViewById(R.id.chip_complete_goal).performClick();
        settle();
        yes();
        waitFor(() -> stored("Trip to Rome") == null);
        settle();
        assertTrue(((KonfettiView) screen.findViewById(R.id.konfettiView)).isActive());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The All tag is tapped three times, then one second of main looper time passes. Exactly one
     * changed item for the single row means the repeated taps add no further updates per second.
     */
    @Test
    public void rowsTickOnceASecondAfterTagTaps() {
        startMain();
        View goals = MainActivity.fragments.get(0).getView();
        addGoal(openAdd(goals), "Essay", days(2));
        for (int i = 0; i < 3; i++) {
            findByText(goals.findViewById(R.id.magic_indicator8), "All").performClick();
            settle();
        }
        int[] changes = new int[1];
        ((RecyclerView) goals.findViewById(R.id.rv)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changes[0] += itemCount;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, changes[0]);
    }

    /**
     * The latch from slowDatabase is held while the screen is built and released afterwards. The
     * screen must then stay open, show the title and keep its edit menu item visible.
     */
    @Test
    public void theGoalScreenKeepsItsMenuWhenBuiltBeforeTheGoalLoads() {
        MainActivity main = startMain();
        View goals = MainActivity.fragments.get(0).getView();
        addGoal(openAdd(goals), "Trip", days(2));
        row(goals, "Trip").findViewById(R.id.clickable_layout).performClick();
        CountDownLatch slow = slowDatabase();
        ViewGoalActivity screen = Robolectric.buildActivity(ViewGoalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        slow.countDown();
        settle();
        assertFalse(screen.isFinishing());
        assertEquals("Trip", text(screen, R.id.txt_goal_title));
        Toolbar bar = screen.findViewById(R.id.toolbar);
        assertTrue(bar.getMenu().findItem(R.id.edit_goal).isVisible());
    }

    /**
     * The goal is deleted before the screen opens for it with Source_Type OUTSIDE, so the screen
     * must start MainActivity and finish itself.
     */
    @Test
    public void aGoalScreenOpenedFromOutsideForAGoneGoalClosesForTheMainScreen() {
        startMain();
        seed("Gone", 60);
        Goal gone = stored("Gone");
        inBackground(() -> { DataManager.getInstance().deleteGoal(gone); return null; });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewGoalActivity.class)
                .putExtra("Goal_ID", gone.getId()).putExtra("Source_Type", "OUTSIDE");
        ViewGoalActivity screen = Robolectric.buildActivity(ViewGoalActivity.class, open).setup().get();
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    // ---- helpers: a user's taps on the app's own views and dialogs ----

    /** now plus n days, whole minutes, as the pickers give it */
    private static Calendar days(int n) {
        // Zeroing seconds and milliseconds lets a picked time equal the stored target with
        // Date.equals. Called at 14:05:37.250 with n = 2, it gives the day after tomorrow at
        // 14:05:00.000.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar dayStartCal() {
        // Midnight at the start of today, which is always in the past and so serves as an invalid
        // due time.
        Calendar day = Calendar.getInstance();
        day.setTime(dayStart(day));
        return day;
    }

    private static Date dayStart(Calendar c) {
        // Works on a clone so the caller's calendar is unchanged; the routine history is read with
        // this key.
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    private static void passSecond() throws InterruptedException {
        // The real sleep moves System.currentTimeMillis past a second, and idleFor runs
        // main-thread tasks delayed by up to a second, so both kinds of refresh get their chance.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    private static View tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(index).performClick();
        settle();
        return MainActivity.fragments.get(index).getView();
    }

    private static MaterialDialog openAdd(View tab) {
        // Returns the latest dialog, which must be the add form the button just opened.
        tab.findViewById(R.id.btn_add).performClick();
        settle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the title, picks the due time (when given) and taps Create, then waits for the goal. */
    private static void addGoal(MaterialDialog add, String title, Calendar due) {
        ((EditText) add.getCustomView().findViewById(R.id.et_title)).setText(title);
        if (due != null) pickDue(add, due);
        add.getActionButton(DialogAction.POSITIVE).performClick();
        // stored(title) returns the first goal with that title, so reusing a title that is already
        // stored would end this wait at once.
        waitFor(() -> stored(title) != null);
        settle();
    }

    private static void pickDue(MaterialDialog form, Calendar due) {
        // The form's due-time button opens the picker dialog that pickDateTime then fills.
        form.getCustomView().findViewById(R.id.btn_set_due_time).performClick();
        settle();
        pickDateTime(due);
    }

    private static void pickDateTime(Calendar c) {
        // The latest dialog must be the picker, a single AlertDialog holding both a DatePicker and
        // a TimePicker. Calendar.MONTH and updateDate both count months from 0, so the month
        // passes through unchanged.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        find(root, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        find(root, TimePicker.class).setHour(c.get(Calendar.HOUR_OF_DAY));
        find(root, TimePicker.class).setMinute(c.get(Calendar.MINUTE));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void select(View form, int spinnerView, String item) {
        // find descends from the given view, since the spinner may sit inside a wrapper. The wait
        // lets the adapter fill before the items are scanned; a missing item leaves the selection
        // unchanged and fails the assertion.
        Spinner spinner = find(form.findViewById(spinnerView), Spinner.class);
        waitFor(() -> spinner.getCount() > 0);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        assertEquals(item, spinner.getSelectedItem());
    }

    private static void yes() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    private static void typeAndTap(String text, DialogAction button) {
        // Fills the txt_input field of the latest dialog, so it only fits the single-field input
        // dialogs such as the subgoal prompt.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_input)).setText(text);
        dialog.getActionButton(button).performClick();
        settle();
    }

    private static void clean(View goals, int choice) {
        // Opens the clean dialog, taps the chosen option, accepts it, then accepts the
        // confirmation that follows.
        goals.findViewById(R.id.btn_clean).performClick();
        settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(choice).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        yes();
    }

    /** Taps an item of the selection bar the long press opened (shown or in its overflow). */
    private static void tapAction(android.app.Activity activity, int item) {
        settle();
        // Goes through the ActionMenuView inside the contextual bar, so an item can be triggered
        // whether it is shown or in the overflow.
        find(actionBar(activity), ActionMenuView.class).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    private static ActionBarContextView actionBar(android.app.Activity activity) {
        // The first ActionBarContextView under the window's decor view, or null when no selection
        // bar has been added.
        return find(activity.getWindow().getDecorView(), ActionBarContextView.class);
    }

    /** Drags a row by its handle down past the next row. */
    private static void drag(RecyclerView list, int from, int rows) {
        // Positions are taken relative to the list, 5 px inside the handle. With a 100 px row and
        // rows = 1 the finger ends 120 px lower, a fifth of a row past the next row's edge.
        int[] handle = new int[2], origin = new int[2];
        list.getChildAt(from).findViewById(R.id.handle).getLocationInWindow(handle);
        list.getLocationInWindow(origin);
        float x = handle[0] - origin[0] + 5, y = handle[1] - origin[1] + 5;
        float to = y + list.getChildAt(from).getHeight() * (rows + 0.2f);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, with the main looper idled after each, give the drag handling a
        // gradual gesture instead of a jump.
        for (int k = 1; k <= 10; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, y + (to - y) * k / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    /** The cell of the Goals tab's month grid for that day (the calendar stand-in keeps its cells). */
    private static com.haibin.calendarview.Calendar dayCell(View goals, Calendar day) throws Exception {
        // The cells live in a private mItems field of MonthView's superclass, read by reflection.
        // A cell's month counts from 1 while Calendar.MONTH counts from 0, hence the +1; the
        // result is null when the day is not in the month shown.
        Field items = MonthView.class.getSuperclass().getDeclaredField("mItems");
        items.setAccessible(true);
        for (Object cell : (List<?>) items.get(find(goals, MonthView.class))) {
            com.haibin.calendarview.Calendar c = (com.haibin.calendarview.Calendar) cell;
            if (c.getYear() == day.get(Calendar.YEAR) && c.getMonth() == day.get(Calendar.MONTH) + 1
                    && c.getDay() == day.get(Calendar.DAY_OF_MONTH)) return c;
        }
        return null;
    }

    private static void tapDay(View goals, Calendar day) throws Exception {
        // The grid has 7 columns and 6 rows, and the touch lands at the centre of the cell. Index
        // 9, for example, is column 2 of row 1, so x = 2.5 × width / 7 and y = 1.5 × height / 6.
        Field items = MonthView.class.getSuperclass().getDeclaredField("mItems");
        items.setAccessible(true);
        MonthView month = find(goals, MonthView.class);
        int index = ((List<?>) items.get(month)).indexOf(dayCell(goals, day));
        float x = (index % 7 + 0.5f) * month.getWidth() / 7, y = (index / 7 + 0.5f) * month.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The count badge next to a tag of the tag strip, or null when it has none. */
    private static String badge(View tab, String tag) {
        // The tag's text view sits in a title group whose second child, when present, holds the
        // count.
        ViewGroup title = (ViewGroup) findByText(tab.findViewById(R.id.magic_indicator8), tag).getParent();
        return title.getChildCount() > 1 ? ((TextView) title.getChildAt(1)).getText().toString() : null;
    }

    private static View row(View tab, String title) {
        // Only rows that are laid out are children of the list, which is why the test class asks
        // for a tall screen. A missing title fails with the titles that were found.
        RecyclerView list = tab.findViewById(R.id.rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findByText(list.getChildAt(i).findViewById(R.id.txt_title), title) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + titles(tab));
    }

    private static List<String> titles(View tab) {
        // Titles in child order, which is the order on screen from the top.
        RecyclerView list = tab.findViewById(R.id.rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return titles;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ArrayList<Goal> stored() {
        // The tests treat a goal missing from this list as completed, discarded or deleted.
        return inBackground(() -> DataManager.getInstance().getActiveGoals());
    }

    private static Goal stored(String title) {
        // First goal with exactly this title, or null.
        for (Goal goal : stored()) if (goal.getTitle().equals(title)) return goal;
        return null;
    }

    private static String subgoalsOf(long goalId) {
        // Titles in stored order, each checked one marked with " x". For example a checked Tickets
        // followed by Visa gives "[Tickets x, Visa]".
        List<String> titles = new ArrayList<>();
        for (SubGoal s : inBackground(() -> DataManager.getInstance().getSubGoalsByGoalId(goalId))) {
            titles.add(s.getTitle() + (s.isChecked() ? " x" : ""));
        }
        return titles.toString();
    }

    /** A live goal stored directly, minutes from now (negative: already ended). */
    private static void seed(String title, int minutes) {
        // The 60_000L literal keeps the multiplication in long arithmetic; with -30 the goal was
        // due 30 minutes ago.
        Date due = new Date(System.currentTimeMillis() + minutes * 60_000L);
        inBackground(() -> {
            DataManager.getInstance().createGoal(new Goal(title, 0, due, "Unspecified", false, 0, "09:00",
                    true, 0, false, 0L, false), null);
            return null;
        });
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match in child order, or null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
