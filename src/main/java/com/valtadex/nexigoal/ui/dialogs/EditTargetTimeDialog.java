/*
 * Lets the user pick a new target date and time for one goal and saves it at the given list
 * position. It configures a SwitchDateTimeDialogFragment in the same way as the multi-goal
 * variant: a lower bound at the start of today, an upper bound of 27 December fifty years ahead,
 * 24-hour mode and a default one hour from now. On confirmation the time is checked with
 * GoalDialogController.isTargetTimeValid. The goal is then reactivated, playTimerMode is called
 * when applicable, and MainController.updateGoal stores it.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.models.Goal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class EditTargetTimeDialog {
    public static void show(FragmentManager fragmentManager, Context context, MainController.GoalsControllerListener listener, Goal goal, int position) {
        final MainController controller = new MainController(listener);

        final SwitchDateTimeDialogFragment dialog = SwitchDateTimeDialogFragment.newInstance(
                ResourceManager.getString(R.string.label_datetime_dialog),
                ResourceManager.getString(android.R.string.ok),
                ResourceManager.getString(android.R.string.cancel)
        );
        // Assign values
        dialog.setTimeZone(TimeZone.getDefault());
        // Get today
        Calendar now = Calendar.getInstance();
        final int year = now.get(Calendar.YEAR);
        final int month = now.get(Calendar.MONTH);
        final int day = now.get(Calendar.DAY_OF_MONTH);
        final int hour = now.get(Calendar.HOUR_OF_DAY);
        final int min = now.get(Calendar.MINUTE);

        dialog.set24HoursMode(true);
        dialog.setHighlightAMPMSelection(false);

        // Midnight today, not now: a time earlier today passes the picker's bound but fails
        // isTargetTimeValid.
        dialog.setMinimumDateTime(new GregorianCalendar(year, month, day).getTime());
        dialog.setMaximumDateTime(new GregorianCalendar(year + 50, 11, 27).getTime());
        try { //Get default
            dialog.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
        }
        // Set listener for date
        dialog.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                boolean isTargetTimeValid = GoalDialogController.isTargetTimeValid(date);
                // Past times return here, leaving the goal unchanged.
                if (!isTargetTimeValid){
                    Toast.makeText(App.getContext(), "Goal target time is invalid", Toast.LENGTH_LONG).show();
                    return;
                }

                // The Goal passed in is changed in place, so the caller's object already holds the
                // new time before updateGoal runs.
                goal.setTargetTime(date);
                goal.setActive(true);
                // Only a goal in timer mode that is not paused gets playTimerMode; a paused goal
                // keeps its paused state.
                if (goal.isTimerMode() && !goal.isPaused()){
                    goal.playTimerMode();
                }
                controller.updateGoal(goal, position, true);
            }

            @Override
            public void onNegativeButtonClick(Date date) {
                // Date is get on cancel
            }

            @Override
            public void onNeutralButtonClick(Date date) {

            }
        });
        dialog.startAtCalendarView();
        // The calendar is lenient, so hour + 1 at 23:xx rolls over to 00:xx on the next day.
        dialog.setDefaultDateTime(new GregorianCalendar(year, month, day, hour+1, min).getTime());
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, "dateTimeFragment");
        }
    }
}
