/*
 * Opens the shared goal popup prefilled with a title and tag, and turns its contents into a new
 * goal with no subgoals. On show it checks the start-timer switch, fills the title and tag, passes
 * the fragment manager to the date-time button and lets GoalDialogController wire the advanced
 * options. On the positive button GoalDialogController builds and validates the Goal, and the
 * start-timer switch decides whether the goal starts paused. MainController.createGoal then stores
 * it, and its completion callback calls playTimerMode when requested before closing the dialog.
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
import com.valtadex.nexigoal.ui.spinners.TagSpinner;

import java.util.concurrent.Callable;

public class ExpandToGoalDialog {
    public static void show(final FragmentManager fragmentManager, Context context,
                            MainController.GoalsControllerListener listener, final String title, final String tag) {

        final MainController controller = new MainController(listener);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_goal, false)
                .positiveText("Expand To Goal")
                .autoDismiss(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog dialog = (MaterialDialog) dialogInterface;
                        final View customView = dialog.getCustomView();
                        final Switch startTimerSwitch = customView.findViewById(R.id.switch_start_timer);
                        // The timer is on by default; the user has to clear this switch to create
                        // the goal paused.
                        startTimerSwitch.setChecked(true);
                        ((EditText)customView.findViewById(R.id.et_title)).setText(title);
                        ((TagSpinner)customView.findViewById(R.id.sp_tag)).setupSelection(customView, tag);
                        ((DateTimePicker)customView.findViewById(R.id.btn_set_due_time)).init(fragmentManager);

                        // This needs the custom view to be attached, which is why it runs from the
                        // show listener.
                        GoalDialogController.initDialog(dialog);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        if (dialog.getCustomView() != null) {
                            final Goal goal = GoalDialogController.populateToGoal(dialog);
                            if (!GoalDialogController.isGoalValid(goal)){
                                // isGoalValid has already shown a toast; returning keeps the
                                // dialog open because autoDismiss is off.
                                return;
                            }
                            boolean startTimer = ((Switch) dialog.getCustomView().findViewById(R.id.switch_start_timer)).isChecked();
                            if (!startTimer){
                                // The pause is set before createGoal, so the stored goal already
                                // carries the paused state.
                                goal.setPaused(true);
                            }

                            controller.createGoal(goal, null, new Callable<Void>() {
                                @Override
                                public Void call() {
                                    // The switch is read from the dialog when the callback runs,
                                    // and a paused goal never gets playTimerMode, even with timer
                                    // mode on.
                                    boolean isPlayTimerMode = ((Switch) dialog.getCustomView().findViewById(R.id.switch_timer_mode)).isChecked();
                                    if (isPlayTimerMode && !goal.isPaused()){
                                        goal.playTimerMode();
                                    }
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
