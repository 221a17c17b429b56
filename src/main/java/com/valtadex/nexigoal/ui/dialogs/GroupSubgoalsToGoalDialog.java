/*
 * Opens the shared goal popup prefilled with a title and tag, and creates a new goal that takes a
 * given list of subgoals. Setup on show matches the expand-to-goal dialog: the start-timer switch
 * is checked, the title and tag are filled, the date-time button gets the fragment manager and
 * GoalDialogController wires the advanced options. On the positive button the Goal is built and
 * validated, and marked paused when the start-timer switch is off. It is then passed with the
 * subgoals to MainController.createGoal, whose completion callback closes the dialog.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.custom.DateTimePicker;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.valtadex.nexigoal.ui.spinners.TagSpinner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GroupSubgoalsToGoalDialog {
    /**
     * subgoals is captured as given and passed to createGoal only when the user confirms; the
     * dialog itself never reads or edits the list.
     */
    public static void show(final FragmentManager fragmentManager, final ArrayList<SubGoal> subgoals,
                            Context context, MainController.GoalsControllerListener listener,
                            final String title, final String tag) {

        final MainController controller = new MainController(listener);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_goal, false)
                .positiveText("Group Subgoals To Goal")
                .autoDismiss(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog dialog = (MaterialDialog) dialogInterface;
                        final View customView = dialog.getCustomView();
                        final Switch startTimerSwitch = customView.findViewById(R.id.switch_start_timer);
                        startTimerSwitch.setChecked(true);
                        ((EditText)customView.findViewById(R.id.et_title)).setText(title);
                        ((TagSpinner)customView.findViewById(R.id.sp_tag)).setupSelection(customView, tag);
                        ((DateTimePicker)customView.findViewById(R.id.btn_set_due_time)).init(fragmentManager);

                        // This needs the attached custom view, which is why it runs in the show
                        // listener.
                        GoalDialogController.initDialog(dialog);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        if (dialog.getCustomView() != null) {
                            final Goal goal = GoalDialogController.populateToGoal(dialog);
                            // For an invalid goal a toast has been shown, and the dialog stays
                            // open for correction because autoDismiss is off.
                            if (!GoalDialogController.isGoalValid(goal)){
                                return;
                            }
                            boolean startTimer = ((Switch) dialog.getCustomView().findViewById(R.id.switch_start_timer)).isChecked();
                            if (!startTimer){
                                // The pause is set before creation, so the goal is stored paused
                                // from the start.
                                goal.setPaused(true);
                            }

                            // Unlike ExpandToGoalDialog, this callback does not call
                            // playTimerMode; timer mode reaches the goal only through the flag
                            // that populateToGoal read from the switch.
                            controller.createGoal(goal, subgoals, new Callable<Void>() {
                                @Override
                                public Void call()  {
                                    // The dialog is closed only here, after createGoal has invoked
                                    // the callback.
                                    dialog.dismiss();
                                    return null;
                                }
                            });
                        }
                    }
                });
        builder.build();

        builder.show();
    }
}
