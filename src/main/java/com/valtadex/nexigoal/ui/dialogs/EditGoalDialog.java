/*
 * Edits one existing goal in the same popup_goal layout the add dialog uses. The show listener
 * loads the goal's values into the form, hides the start-timer switch and shows either the routine
 * options or the target time, depending on whether the goal is a routine. Update reads the form
 * into a temporary Goal through GoalDialogController, validates it and only then copies its fields
 * onto the original goal, adjusts its timer and passes it to the controller's updateGoal. Cancel
 * closes without changes; autoDismiss is off, so a failed check keeps the dialog open.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.custom.DateTimePicker;
import com.valtadex.nexigoal.ui.custom.RoutinePicker;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.spinners.ReminderSpinner;
import com.valtadex.nexigoal.ui.spinners.TagSpinner;
import com.warkiz.tickseekbar.TickSeekBar;

public class EditGoalDialog {
    public static void show(FragmentManager fragmentManager, Context context, MainController.GoalsControllerListener listener, Goal goal) {
        MainController controller = new MainController(listener);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_goal, false)
                .titleColor(App.getContext().getResources().getColor(R.color.green_baloon))
                .positiveText("Update")
                .neutralText("Cancel")
                .autoDismiss(false)
                .showListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog d = (MaterialDialog) dialogInterface;
                        View rootView = d.getCustomView();

                        TextView title = rootView.findViewById(R.id.textTitle);
                        title.setText("Edit");

                        Switch switchStartTimer = rootView.findViewById(R.id.switch_start_timer);
                        // The Update path below never reads this switch, so it is hidden while
                        // editing.
                        switchStartTimer.setVisibility(View.GONE);

                        Switch switchTimerMode = rootView.findViewById(R.id.switch_timer_mode);
                        switchTimerMode.setChecked(goal.isTimerMode());

                        EditText editText = rootView.findViewById(R.id.et_title);
                        editText.setText(goal.getTitle());

                        TickSeekBar priorityBtn = rootView.findViewById(R.id.tsb_priority);
                        // The seek bar works in steps of 33, so priority 2 is shown as progress
                        // 66; the multi-goal priority dialog divides by 33 for the reverse.
                        priorityBtn.setProgress(goal.getPriority() * 33);

                        TagSpinner tagSpinner = rootView.findViewById(R.id.sp_tag);
                        String tag = goal.getTag();
                        // A goal with a null or empty tag is shown as "Unspecified" so the spinner
                        // has an entry to select.
                        if (tag == null || tag.isEmpty()) {
                            tag = "Unspecified";
                        }
                        tagSpinner.setupSelection(rootView, tag);

                        ReminderSpinner reminderSpinner = rootView.findViewById(R.id.sp_reminder);
                        reminderSpinner.setReminder(goal.getReminderType());

                        // Called after the title, tag and reminder are filled and before the
                        // routine state below is applied.
                        GoalDialogController.initDialog(dialogInterface);

                        FrameLayout moreOptionButton = rootView.findViewById(R.id.more_option_container);
                        LinearLayout moreOptionContainer = rootView.findViewById(R.id.advanced_container);
                        CardView targetTimeContainer = rootView.findViewById(R.id.layout_target_time);

                        CheckBox cbIsRoutine = rootView.findViewById(R.id.cb_is_routine);
                        cbIsRoutine.setChecked(goal.isRoutine());

                        // A routine goal opens with the advanced options expanded, and its
                        // more-options button and target time hidden; any other goal shows the
                        // target time.
                        if (cbIsRoutine.isChecked()) {
                            moreOptionButton.setVisibility(View.GONE);
                            moreOptionContainer.setVisibility(View.VISIBLE);
                            targetTimeContainer.setVisibility(View.GONE);
                        } else {
                            targetTimeContainer.setVisibility(View.VISIBLE);
                        }

                        // date and time
                        DateTimePicker btnSetDueTime = rootView.findViewById(R.id.btn_set_due_time);
                        btnSetDueTime.init(fragmentManager);
                        // The picker opens on the goal's stored target time rather than on a new
                        // default.
                        btnSetDueTime.setCustomTime(goal.getTargetTime());

                        //edit routine picker
                        RoutinePicker routinePicker = rootView.findViewById(R.id.routine_picker);
                        routinePicker.setType(goal.getRoutineType());
                        routinePicker.setTime(goal.getRoutineTime());

                    }

                }).onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if (d.getCustomView() != null) {
                            Goal editedGoal = GoalDialogController.populateToGoal(d);

                            // A rejected target time returns before any field of the goal is
                            // changed.
                            if (!GoalDialogController.isTargetTimeValid(editedGoal.getTargetTime())) {
                                return;
                            }

                            // Validates the edited values. A failure returns before the goal is
                            // touched and leaves the dialog open.
                            if (!GoalDialogController.isGoalValid(editedGoal)) {
                                return;
                            }

                            // Fields are copied onto the original object instead of replacing it,
                            // so the object the caller passed in is the one sent to updateGoal;
                            // every edit also marks it active again.
                            goal.setActive(true);
                            goal.setTargetTime(editedGoal.getTargetTime());
                            goal.setTitle(editedGoal.getTitle());
                            goal.setPriority(editedGoal.getPriority());
                            goal.setTag(editedGoal.getTag());

                            goal.setRoutine(editedGoal.isRoutine());
                            goal.setRoutineType(editedGoal.getRoutineType());
                            goal.setRoutineTime(editedGoal.getRoutineTime());

                            goal.setReminderOn(editedGoal.isReminderOn());
                            goal.setReminderType(editedGoal.getReminderType());

                            goal.setTimerMode(editedGoal.isTimerMode());

                            // Turning timer mode off pauses it; turning it on resumes only a goal
                            // that is not paused, so a paused goal stays paused.
                            if (!goal.isTimerMode()) {
                                goal.pauseTimerMode(true);
                            } else if (! goal.isPaused()) {
                                goal.playTimerMode();
                            }

                            controller.updateGoal(goal, 0, true);
                            // Closes only after updateGoal has been called.
                            d.dismiss();
                        }
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                // Cancel closes without touching the goal.
                d.dismiss();
            }
        });
        builder.build();
        builder.show();
    }
}
