/*
 * Shows a dialog for creating one goal and hands the result to a MainController built from the
 * caller's listener. When the dialog appears, the show listener fills in defaults: focus on the
 * title, the start-timer switch turned on, a tag preselected from the current filter and a due
 * time one hour ahead. Pressing Create reads the form into a Goal through GoalDialogController,
 * checks it, pauses it when the switch is off and asks the controller to create it. Because
 * autoDismiss is off, the dialog closes only from the create callback.
 */
package com.valtadex.nexigoal.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.ui.custom.DateTimePicker;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.spinners.TagSpinner;

import java.util.Calendar;
import java.util.concurrent.Callable;

public class AddGoalDialog {
    public static void show(FragmentManager fragmentManager, Context context, MainController.GoalsControllerListener listener, String currentTag) {
        MainController controller = new MainController(listener);

        // autoDismiss(false) below keeps the dialog open after Create, so a goal that fails the
        // check leaves the user's input in place for correction.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(R.layout.popup_goal, false)
                .titleColor(App.getContext().getResources().getColor(R.color.green_baloon))
                .positiveText("Create")
                .autoDismiss(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        MaterialDialog d = (MaterialDialog) dialogInterface;
                        View rootView = d.getCustomView();

                        EditText editText = rootView.findViewById(R.id.et_title);
                        editText.requestFocus();

                        Switch switchStartTimer = rootView.findViewById(R.id.switch_start_timer);
                        switchStartTimer.setChecked(true);

                        TagSpinner tagSpinner = rootView.findViewById(R.id.sp_tag);
                        // A null tag or the "All" filter gets the spinner's plain setup; any other
                        // tag is preselected in the spinner.
                        if (currentTag == null || currentTag.equals("All")) {
                            tagSpinner.setup(rootView);
                        } else {
                            tagSpinner.setupSelection(rootView, currentTag);
                        }

                        // date and time
                        DateTimePicker btnSetDueTime = rootView.findViewById(R.id.btn_set_due_time);
                        btnSetDueTime.init(fragmentManager);
                        Calendar current = Calendar.getInstance();
                        // Calendar.HOUR adds one hour to the current time, so a dialog opened at
                        // 14:20 proposes 15:20 as the due time.
                        current.add(Calendar.HOUR, 1);
                        btnSetDueTime.setCustomTime(current.getTime());

                        // Called last, once the title, switch, tag and due time above hold their
                        // defaults.
                        GoalDialogController.initDialog(dialogInterface);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        if (d.getCustomView() != null) {
                            Goal goal = GoalDialogController.populateToGoal(d);

                            // An invalid goal returns here with the dialog still open.
                            if (!GoalDialogController.isGoalValid(goal)) {
                                return;
                            }

                            Switch switchStartTimer = d.getCustomView().findViewById(R.id.switch_start_timer);
                            // With the switch off, the goal is marked paused and its timer stopped
                            // before it is passed to the controller.
                            if(!switchStartTimer.isChecked()) {
                                goal.setPaused(true);
                                goal.pauseTimer();
                            }

                            controller.createGoal(goal, null, new Callable<Void>() {
                                @Override
                                public Void call() {
                                    // The dialog closes only when the controller runs this
                                    // callback.
                                    d.dismiss();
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
