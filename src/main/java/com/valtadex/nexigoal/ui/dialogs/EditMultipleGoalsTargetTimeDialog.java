/*
 * Lets the user pick one target date and time for every goal currently selected in a
 * multi-selection list, then applies it to each of them. A SwitchDateTimeDialogFragment is set up
 * with a lower bound at the start of today, 24-hour mode and a default one hour ahead. Its
 * positive-button callback checks the chosen time with GoalDialogController.isTargetTimeValid,
 * updates each selected Goal through a MainController built from the listener, and then ends the
 * selector's action mode. The MultiSelector's selectedList and mapPositions are read inside the
 * callback, so they reflect the selection when the user confirms, not when the dialog opened.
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
import com.valtadex.nexigoal.ui.custom.MultiSelector.MultiSelector;
import com.valtadex.nexigoal.ui.models.Goal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class EditMultipleGoalsTargetTimeDialog {
    public static void show(FragmentManager fragmentManager, Context context,
                            MainController.GoalsControllerListener listener, ArrayList<Goal> goals,
                            final MultiSelector<Goal> multiSelector) {
        // The controller is captured by the button callback; every goal update goes through it and
        // reports to the given listener.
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

        // The lower bound is midnight at the start of today rather than the current moment, so
        // earlier hours of today can still be picked here and are refused only later by
        // isTargetTimeValid.
        dialog.setMinimumDateTime(new GregorianCalendar(year, month, day).getTime());
        // Calendar months are zero-based, so 11 is December: the upper bound is 27 December fifty
        // years after the current year.
        dialog.setMaximumDateTime(new GregorianCalendar(year + 50, 11, 27).getTime());
        try { //Get default
            dialog.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
        }
        // Set listener for date
        dialog.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());

                boolean isTargetTimeValid = GoalDialogController.isTargetTimeValid(date);
                // A time earlier than now stops here, before any selected goal is touched.
                if (!isTargetTimeValid){
                    Toast.makeText(App.getContext(), "Goal target time is invalid", Toast.LENGTH_LONG).show();
                    return;
                }

                for (int i = 0; i < multiSelector.selectedList.size(); i++){
                    // The position comes from mapPositions keyed by the goal; unboxing throws
                    // NullPointerException for a goal with no entry there.
                    int position = multiSelector.mapPositions.get(multiSelector.selectedList.get(i));
                    Goal goal = multiSelector.selectedList.get(i);
                    // Each goal is reactivated, and playTimerMode is called only when it is in
                    // timer mode and not paused, before it is saved; this dialog passes false to
                    // updateGoal where the single-goal dialog passes true.
                    goal.setTargetTime(date);
                    goal.setActive(true);
                    if (goal.isTimerMode() && !goal.isPaused()){
                        goal.playTimerMode();
                    }
                    controller.updateGoal(goal, position, false);
                }
                // mActionMode can be null when no action mode is open; otherwise it is finished
                // after all goals have been updated, even when the selection was empty.
                if (multiSelector.mActionMode != null){
                    multiSelector.mActionMode.finish();
                }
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
        // GregorianCalendar is lenient by default, so hour + 1 past 23 rolls over: at 23:40 the
        // default becomes 00:40 on the next day.
        dialog.setDefaultDateTime(new GregorianCalendar(year, month, day, hour+1, min).getTime());
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, "dateTimeFragment");
        }
    }
}
