/*
 * Shared logic for the goal popup used by the create-goal dialogs: it wires the popup's controls,
 * reads them into a Goal and validates the result. Callers run initDialog from their show
 * listener, then call populateToGoal followed by isGoalValid on the positive button. The edit-time
 * dialogs call isTargetTimeValid on a picked date. initDialog and populateToGoal look up views by
 * id in the MaterialDialog's custom view, so they expect a layout with those ids to be inflated.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.chip.Chip;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.ui.custom.DateTimePicker;
import com.valtadex.nexigoal.ui.custom.RoutinePicker;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.spinners.ReminderSpinner;
import com.valtadex.nexigoal.ui.spinners.TagSpinner;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for the goal popup dialog
 */

public class GoalDialogController {

    /**
     * The cast needs a MaterialDialog whose custom view is already present, as it is inside a show
     * listener.
     */
    public static void initDialog(DialogInterface dialogInterface) {
        final MaterialDialog dialog = (MaterialDialog) dialogInterface;
        final View customView = dialog.getCustomView();

        Chip moreOptionsBtn = customView.findViewById(R.id.btn_more_options);
        moreOptionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout container = customView.findViewById(R.id.more_option_container);
                LinearLayout advancedContainer = customView.findViewById(R.id.advanced_container);
                // The reveal goes one way only: nothing here hides the advanced section again once
                // it is shown.
                container.setVisibility(View.GONE);
                advancedContainer.setVisibility(View.VISIBLE);
            }
        });


        final RoutinePicker routinePicker = customView.findViewById(R.id.routine_picker);
        // The picker starts disabled and the target-time card visible; the listener below reacts
        // only to later changes of the checkbox.
        routinePicker.setEnabled(false);
        CheckBox cbIsRoutine = customView.findViewById(R.id.cb_is_routine);
        final CardView cvTargetTime = customView.findViewById(R.id.layout_target_time);

        cbIsRoutine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A routine goal takes its time from the routine picker, so the fixed target-time
                // card is hidden; unchecking the box reverses both changes.
                if (isChecked){
                    routinePicker.setEnabled(true);
                    cvTargetTime.setVisibility(View.GONE);
                } else{
                    routinePicker.setEnabled(false);
                    cvTargetTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static Goal populateToGoal(MaterialDialog dialog) {
        // Integer division maps the seek bar's progress to a priority: 0 to 32 gives 0, 33 gives
        // 1, 66 gives 2, and 99 or 100 give 3.
        int priority = ((TickSeekBar)dialog.getCustomView().findViewById(R.id.tsb_priority)).getProgress() / 33;
        // The title is trimmed here, so leading and trailing spaces never reach the stored title.
        String title = ((EditText)dialog.getCustomView().findViewById(R.id.et_title)).getText().toString().trim();
        Date targetTime = ((DateTimePicker)dialog.getCustomView().findViewById(R.id.btn_set_due_time)).getSelectedDate();
        String tag = ((TagSpinner)dialog.getCustomView().findViewById(R.id.sp_tag)).getSelectedItem().toString();
        boolean isRoutine = ((CheckBox)dialog.getCustomView().findViewById(R.id.cb_is_routine)).isChecked();
        RoutinePicker routinePicker = dialog.getCustomView().findViewById(R.id.routine_picker);
        // The routine type and detail are read and stored even when the routine box is unchecked.
        int routineType = routinePicker.getType();
        String routineDetail = routinePicker.getTime();

        if (isRoutine){
            Date currentTime = Calendar.getInstance().getTime();
            // For a routine, the picked date is replaced by the next time that RoutineController
            // computes from now, so the date-time button's value is ignored.
            targetTime = RoutineController.getNextRoutineTargetTime(currentTime, routineDetail, routineType);
        }

        int reminderType = ((ReminderSpinner)dialog.getCustomView().findViewById(R.id.sp_reminder)).getReminderType();
        Switch isTimerModeSwitch = dialog.getCustomView().findViewById(R.id.switch_timer_mode);


        // The literal true, false and 0L arguments are the same for every goal built here; only
        // the other fields come from the dialog.
        return new Goal(title, priority, targetTime, tag,
                isRoutine, routineType,
                routineDetail, true, reminderType,
                false, 0L, isTimerModeSwitch.isChecked());
    }

    public static boolean isGoalValid(Goal goal) {
        // The title is checked before the time, so at most one toast appears per failed check.
        if (goal.getTitle().trim().isEmpty()){
            Toast.makeText(App.getContext(), "Goal title cannot be empty", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!goal.hasTime()){
            Toast.makeText(App.getContext(), "Goal target time is invalid", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean isTargetTimeValid(Date targetTime) {
        // The target is valid when it is now or later, because compareTo then returns 0 or a
        // negative value. At 10:00, a 10:00 target passes and a 09:59 target fails.
        boolean result = Calendar.getInstance().getTime().compareTo(targetTime) <= 0;
        if (!result){
            // On failure the method shows a toast as well as returning false.
            Toast.makeText(App.getContext(), "Goal target time is invalid", Toast.LENGTH_LONG).show();
        }
        return result;
    }
}
